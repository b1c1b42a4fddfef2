/*
 * Data access for Severity entities over a Hibernate session that the caller owns and commits.
 * Lookups and deletes take a property name placed into the HQL, with the value bound as a
 * parameter; the by-id helpers use severityId.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.Severity;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class SeverityDao{

	@SuppressWarnings("unchecked")
	public List<Severity> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from Severity where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}

	public void saveUpdate(Session session, Severity severity) throws HibernateException {
		session.saveOrUpdate(severity);
	}
	
	public void saveUpdate(Session session, List<Severity> severities) throws HibernateException {
		for (Severity s : severities) {
			saveUpdate(session, s);
		}
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from Severity where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}

	/**
	 * Returns how many rows the bulk delete removed, which is 0 if the id is absent.
	 */
	public int deleteById(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "severityId", id);
	}

	/**
	 * Returns the first row whose severityId matches, or null when there is none.
	 */
	public Severity findById(Session session, int id) throws HibernateException {
		List<Severity> list = findByProperty(session, "severityId", id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
}
