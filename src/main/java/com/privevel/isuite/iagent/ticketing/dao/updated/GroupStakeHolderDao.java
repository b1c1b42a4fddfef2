/*
 * Data access for GroupStakeHolder entities on a session the caller manages. It provides a listing
 * for one group, saves, and bulk deletes by property or by stkId.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.GroupStakeHolder;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class GroupStakeHolderDao {
	@SuppressWarnings("unchecked")
	public List<GroupStakeHolder> findAll(Session session, Integer groupId) throws HibernateException {
		Query query = session.createQuery("from GroupStakeHolder where group.groupId = :groupId");
		query.setParameter("groupId", groupId);
		return  query.list();
	}

	public void saveUpdate(Session session, GroupStakeHolder stakeHolder) throws HibernateException {
		session.saveOrUpdate(stakeHolder);
	}
	
	public void saveUpdate(Session session, List<GroupStakeHolder> stakeHolders) throws HibernateException {
		for (GroupStakeHolder ghl : stakeHolders) {
			saveUpdate(session, ghl);
		}
	}

	/**
	 * A bulk HQL delete bypasses the session cache, so GroupStakeHolder objects already loaded in
	 * this session stay in it.
	 */
	public int deleteByProperty(Session session, String property, Object value) throws HibernateException {
		Query query = session.createQuery("delete from GroupStakeHolder where " + property + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}
	
	public int deleteById(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "stkId", id);
	}
}
