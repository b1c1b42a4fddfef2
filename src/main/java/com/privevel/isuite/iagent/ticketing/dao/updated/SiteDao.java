/*
 * Data access for Site entities on a Hibernate session managed by the caller. It provides save,
 * property and id lookups, bulk deletes, and two listings: one of all sites and one of active
 * sites.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.Site;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class SiteDao{

	public void saveUpdate(Session session, Site site) throws HibernateException {
		session.saveOrUpdate(site);
	}
	
	public void saveUpdate(Session session, List<Site> sites) throws HibernateException {
		for (Site s : sites) {
			saveUpdate(session, s);
		}
	}

	public List<Site> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from Site where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}

	/**
	 * A siteId that matches no row gives null, not an exception.
	 */
	public Site findById(Session session, int id) throws HibernateException {
		List<Site> list = findByProperty(session, "siteId", id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from Site where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}
	
	public int deleteById(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "siteId", id);
	}

	/**
	 * A Criteria query with no restrictions, so inactive sites are included.
	 */
	@SuppressWarnings({ "unchecked" })
	public List<Site> findAll(Session session) {
		return session.createCriteria(Site.class).list();
	}
	
	@SuppressWarnings("unchecked")
	public List<Site> findAllActive(Session session) {
		Query query = session.createQuery("from Site where isActive = 1");
		return query.list();
	}
}
