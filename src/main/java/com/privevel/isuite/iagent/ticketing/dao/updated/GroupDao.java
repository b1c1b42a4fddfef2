/*
 * Data access for Group entities over a Hibernate session owned by the caller. It offers save,
 * lookup by one property, lookup by groupId, bulk delete and a full listing.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.Group;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class GroupDao{

	public void saveUpdate(Session session, Group group) throws HibernateException {
		session.saveOrUpdate(group);
	}
	
	public void saveUpdate(Session session, List<Group> groups) throws HibernateException {
		for (Group g : groups) {
			saveUpdate(session, g);
		}
	}

	/**
	 * The property name is typed Object and joined into the HQL by string concatenation, so its
	 * toString result becomes part of the query.
	 */
	public List<Group> findByProperty(Session session, Object propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from Group where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}

	public Group findById(Session session, int id) throws HibernateException {
		List<Group> list = findByProperty(session, "groupId", id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from Group where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}
	
	/**
	 * Returns the count from executeUpdate, which is 0 when no group has that id.
	 */
	public int deleteById(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "groupId", id);
	}

	/**
	 * Lists every Group row with no filter and no ordering, so the order is whatever the database
	 * returns.
	 */
	public List<Group> findAll(Session session) throws HibernateException {
		return session.createQuery("from Group").list();
	}

	}
