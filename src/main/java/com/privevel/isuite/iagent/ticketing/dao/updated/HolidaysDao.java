/*
 * Data access for Holidays entities on a Hibernate session passed in by the caller. Besides the
 * usual save, find and delete helpers, it offers a per-site view that reduces rows to their value
 * strings. It also provides a full listing through the Criteria API.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.Holidays;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class HolidaysDao {
	
	public void saveUpdate(Session session, Holidays holidays) throws HibernateException {
		session.saveOrUpdate(holidays);
	}
	
	public void saveUpdate(Session session, List<Holidays> holidays) throws HibernateException {
		for (Holidays h : holidays) {
			saveUpdate(session, h);
		}
	}

	public List<Holidays> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from Holidays where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}
	
	/**
	 * Builds a new list of each matching row's getValue result in query order; a site with no
	 * holidays gives an empty list, not null.
	 */
	public List<String> findBySiteId(Session session, Integer siteId) throws HibernateException{
		List<String> list = new ArrayList<String>();
		for(Holidays hol :findByProperty(session,"siteId", siteId)){
			list.add(hol.getValue());
		}
		return list;
	}
	
	/**
	 * Takes the first row whose id matches, or returns null when none does.
	 */
	public Holidays findById(Session session, int id) throws HibernateException {
		List<Holidays> list = findByProperty(session, "id", id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from Holidays where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}

	public int deleteById(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "id", id);
	}
	
	/**
	 * A Criteria query with no restrictions returns every Holidays row.
	 */
	public List<Holidays> findAll(Session session) {
		return session.createCriteria(Holidays.class).list();
	}
}
