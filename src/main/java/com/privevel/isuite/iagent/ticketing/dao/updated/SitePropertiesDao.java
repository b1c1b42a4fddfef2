/*
 * Reads and writes SiteProperties rows, which either belong to one site or, with no site, hold
 * values common to all sites. Several reads rely on named queries defined outside this class and
 * bound here by parameter name, so the names siteId, category and property must match those
 * definitions. The other reads filter on the site id in inline HQL, or pick only the common row
 * for a property.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class SitePropertiesDao {
	
private static Logger log = Logger.getLogger(SitePropertiesDao.class);

	public void saveUpdate(Session session, SiteProperties siteProperties) throws HibernateException {
		session.saveOrUpdate(siteProperties);
	}
	
	public void saveUpdate(Session session, List<SiteProperties> siteProperties) throws HibernateException {
		for (SiteProperties ge : siteProperties) {
			saveUpdate(session, ge);
		}
	}

	@SuppressWarnings("unchecked")
	public List<SiteProperties> getSiteProperties(Session session, Integer siteId,String category) throws HibernateException {
		// The named query siteProperties must declare both a siteId and a category parameter,
		// because Hibernate rejects setParameter for a name the query lacks.
		Query namedQuery = session.getNamedQuery("siteProperties");
		namedQuery.setParameter("siteId", siteId);
		namedQuery.setParameter("category", category);
		return namedQuery.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<SiteProperties> getCommonProperties(Session session,String category) throws HibernateException {
		// Takes only a category and no site id, so whatever the named query
		// commonEmailConfiguration selects is not narrowed by site here.
		Query namedQuery = session.getNamedQuery("commonEmailConfiguration");
		namedQuery.setParameter("category", category);
		return namedQuery.list();
	}

	public SiteProperties getSendMailFlag(Session session, Integer siteId, String property) throws HibernateException {
		// uniqueResult gives null when the named query finds no row and throws when it finds
		// several, so the query must match at most one row per site and property.
		Query namedQuery = session.getNamedQuery("getOnCreateFlag");
		namedQuery.setParameter("property", property);
		namedQuery.setParameter("siteId", siteId);
		return (SiteProperties) namedQuery.uniqueResult();
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("DELETE from SiteProperties where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}

	/**
	 * The argument is matched against the property column rather than used as a field name. Only
	 * the common row, the one with no site, is read, so the rows that sites have of their own
	 * under the same name do not count.
	 */
	public SiteProperties findByProperty(Session session, String propertyName) throws HibernateException {
		Query query = session.createQuery("from SiteProperties where property = :property and site is null");
		query.setParameter("property", propertyName);
		return (SiteProperties) query.uniqueResult();
	}
	
	@SuppressWarnings("unchecked")
	public List<SiteProperties> getSiteProperties(Session session, int siteId) throws HibernateException {
		Query query = session.createQuery("from SiteProperties where site.siteId = :siteId or site.siteId = null");
		query.setParameter("siteId", siteId);
		return query.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getAllCategories(Session session, int siteId) throws HibernateException {
		// DISTINCT removes repeated category names, so each category appears once however many
		// properties share it.
		Query query = session.createQuery(" SELECT DISTINCT category from SiteProperties where site.siteId = :siteId or site.siteId = null");
		query.setParameter("siteId", siteId);
		return query.list();
	}
}
