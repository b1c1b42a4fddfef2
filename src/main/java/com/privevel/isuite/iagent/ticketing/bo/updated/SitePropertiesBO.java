/*
 * Reads and writes per-site properties, each call on its own session that is closed in finally.
 * Writes run in a transaction. On a HibernateException it is rolled back if still active and the
 * error is rethrown as TicketingException. Reads begin no transaction and also wrap
 * HibernateException as TicketingException. saveUpdate also stamps the owning site with the time
 * and user, so a property change shows up as a site change. Properties can be read by site id and
 * category, or without any site id through findByProperty and getCommonProperties.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SiteDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SitePropertiesDao;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;

import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SitePropertiesBO extends TicketingBaseDao {
	private static final Logger logger = Logger.getLogger(SitePropertiesBO.class);

	/**
	 * siteId must name an existing site, since its fields are set after the property is saved. A
	 * property id of 0 marks a new row: the id is cleared to null and the site is attached before
	 * saving. An existing id, say 40, is saved as given and gets the site attached only after the
	 * save.
	 */
	public void saveUpdate(SiteProperties siteProperties, String userId, int siteId) throws TicketingException {
		logger.debug("SiteProperties details = " + siteProperties + ", userId = " + userId);
		Transaction trx = null;
		Session session = getSession();
		try {
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			SiteDao siteDao = new SiteDao();
			trx = session.beginTransaction();
			Site site = siteDao.findById(session, siteId);
			if (siteProperties.getPropertyId() == 0) {
				siteProperties.setPropertyId(null);
			 
				siteProperties.setSite(site);
			}
			
			sitePropertiesDao.saveUpdate(session, siteProperties);
			logger.debug("SiteProperties details = " + siteProperties + ", siteId = " + site.getSiteId());
			// Runs for new and existing rows alike, so the object the caller passed in refers to
			// the loaded site once the method returns.
			siteProperties.setSite(site);
			site.setLastModifiedOn(new Timestamp(System.currentTimeMillis()));
			site.setModifiedBy(userId);
			// The site stamp is saved in the same transaction as the property, so both commit or
			// neither does.
			new SiteDao().saveUpdate(session, site);
			trx.commit();
		} catch (HibernateException he) {
			logger.error("", he);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("", he);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Runs the same DAO query as getSiteProperties, taking the id from the site object.
	 */
	public List<SiteProperties> findAll(Site site, String category) throws TicketingException {
		Session session = getSession();
		try {
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			return sitePropertiesDao.getSiteProperties(session, site.getSiteId(), category);
		} catch (HibernateException e) {
			logger.error("unable to get site properties for  " + site + " and category = " + category, e);
			throw new TicketingException("unable to get site properties for  " + site + " and category = " + category, e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Takes a bare site id and boxes it to Integer for the DAO; errors name that id.
	 */
	public List<SiteProperties> getSiteProperties(int siteId, String category) throws TicketingException {
		Session session = getSession();
		try {
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			return sitePropertiesDao.getSiteProperties(session, Integer.valueOf(siteId), category);
		} catch (HibernateException e) {
			logger.error("unable to get Site Properties for siteid = " + siteId, e);
			throw new TicketingException("unable to get Site Properties for siteid = " + siteId, e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	public List<String> getAllCategories(int siteId) throws TicketingException {
		Session session = getSession();
		try {
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			return sitePropertiesDao.getAllCategories(session, siteId);
		} catch (HibernateException e) {
			logger.error("unable to get Site Categories for siteid = " + siteId, e);
			throw new TicketingException("unable to get Site Categories for siteid = " + siteId, e);
		} finally {
			if (session != null)
				session.close();
		}
	}
	
	/**
	 * No site id is passed: the common row of the property is read.
	 */
	public SiteProperties findByProperty(String propertyName) throws TicketingException {
		Session session = getSession();
		try {
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			return sitePropertiesDao.findByProperty(session, propertyName);
		} catch (HibernateException e) {
			logger.error("unable to get Site Property");
			throw new TicketingException("unable to get Site Site Property");
		} finally {
			if (session != null)
				session.close();
		}
	}
	
	public List<SiteProperties> getCommonProperties(String category) throws TicketingException {
		Session session = getSession();
		try {
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			return sitePropertiesDao.getCommonProperties(session, category);
		} catch (HibernateException e) {
			logger.error("unable to get Site Property");
			throw new TicketingException("unable to get Site Site Property");
		} finally {
			if (session != null)
				session.close();
		}
	}
	
	/**
	 * Deletes rows whose propertyId equals the argument, in a transaction of their own.
	 */
	public void deleteSiteProperties(int propertyId) throws TicketingException {
		Session session = getSession();
		Transaction trx = null;
		try {
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			trx = session.beginTransaction();
			sitePropertiesDao.deleteByProperty(session, "propertyId", propertyId);
			logger.error("unable to get Site Properties for propertyId = " + propertyId);
			trx.commit();
		} catch (HibernateException e) {
			logger.error("", e);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("Unable to delete Properties.", e);
		} finally {
			if (session != null)
				session.close();
		}
	}
	
	/**
	 * Removes every property of a site, the same step SiteBO.deleteSite runs before its site
	 * delete, but here the site row itself stays.
	 */
	public void deletePropertiesBySiteId(int siteId) throws TicketingException {
		Session session = getSession();
		Transaction trx = null;
		try {
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			trx = session.beginTransaction();
			sitePropertiesDao.deleteByProperty(session, "site.siteId", siteId);
			trx.commit();
		} catch (HibernateException e) {
			logger.error("", e);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("Unable to delete Properties.", e);
		} finally {
			if (session != null)
				session.close();
		}
	}
}
