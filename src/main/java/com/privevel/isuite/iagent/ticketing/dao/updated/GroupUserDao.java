/*
 * Data access for GroupUser links between groups and user ids over a Hibernate session owned by
 * the caller. The composite key is addressed by paths such as id.group.groupId and id.userId. The
 * delete helpers fill in these paths, so callers can clear memberships by group, by user, or by
 * user type within one group.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.GroupUser;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class GroupUserDao {

	public void saveUpdate(Session session, GroupUser groupUser) throws HibernateException {
		session.saveOrUpdate(groupUser);
	}
	
	public void saveUpdate(Session session, List<GroupUser> groupUsers) throws HibernateException {
		for (GroupUser gu : groupUsers) {
			saveUpdate(session, gu);
		}
	}

	public List<GroupUser> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from GroupUser where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}
	
	/**
	 * Expects at most one row matching both equalities: uniqueResult returns null when none match
	 * and throws when more than one does.
	 */
	public GroupUser findByProperty(Session session, String propertyName, Object value, String propertyName2, Object value2) throws HibernateException {
		Query query = session.createQuery("from GroupUser where " + propertyName + " = :value and "+ propertyName2 + " = :value2");
		query.setParameter("value", value);
		query.setParameter("value2", value2);
		return (GroupUser)query.uniqueResult();
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from GroupUser where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}

	/**
	 * Deletes every membership of the group and returns how many rows were removed.
	 */
	public int deleteByGroupId(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "id.group.groupId", id);
	}
	
	
	public int deleteByUserId(Session session, String id) throws HibernateException {
		return deleteByProperty(session, "id.userId", id);
	}

	/**
	 * Removes only the rows of the given user type inside the selected group, and discards the
	 * affected-row count.
	 */
	public void deleteByUserTypewithGroup(Session session, String userType,
			int selectedGroupId) {
		Query query = session.createQuery("delete from GroupUser where userType = :userType and id.group.groupId = :groupId");
		query.setParameter("userType", userType);
		query.setParameter("groupId", selectedGroupId);
		query.executeUpdate();
	}
}
