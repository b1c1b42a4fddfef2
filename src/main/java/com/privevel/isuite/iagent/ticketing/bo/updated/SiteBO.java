/*
 * Creates, updates, lists and deletes sites, each call on its own session that is closed in
 * finally. Creating a site also seeds it with properties read from the default properties XML
 * through Commons Digester. This happens in the same transaction as the site insert, so a new site
 * is committed only together with its defaults. The fields siteProperties and defaultPropertyFile
 * carry state from saveUpdate into populateDefaultSiteProperties, so one instance should not serve
 * calls running at the same time. Deletion removes a site's properties before the site row.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.iagent.common.init.InitializerServlet;
import com.privevel.isuite.iagent.ticketing.dao.updated.SiteDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SitePropertiesDao;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SiteBO extends TicketingBaseDao {
	private static final Logger logger = Logger.getLogger(SiteBO.class);
	/**
	 * Holds the result of the last parse; null when parsing failed.
	 */
	private List<SiteProperties> siteProperties;
	/**
	 * Set by saveUpdate just before each parse, which reads it.
	 */
	private File defaultPropertyFile;

	public void saveUpdate(Site site, String userId) throws TicketingException {
		Transaction trx = null;
		Session session = getSession();
		try {
			SiteDao siteDao = new SiteDao();
			trx = session.beginTransaction();
			// A site id of 0 marks a new site: the id is cleared to null before the save, and the
			// created and modified dates get the same instant. Any other id, say 12, only
			// refreshes the modification stamp and user.
			if (site.getSiteId() == 0) {
				site.setSiteId(null);
				Date date = new Date(System.currentTimeMillis());
				site.setCreatedOn(date);
				site.setLastModifiedOn(date);
				site.setModifiedBy(userId);
				siteDao.saveUpdate(session, site);

				// a new site gets its initial properties from the default properties xml
				defaultPropertyFile = new File(InitializerServlet.getTicketingDefaultPropertyxmlPath());
				populateDefaultSiteProperties();
				// IllegalStateException is not a HibernateException, so it passes the catch below.
				// The rollback here is the only one it gets, and finally still closes the session.
				if (siteProperties == null) {
					trx.rollback();
					throw new IllegalStateException(
							"\n\nDefault properties xml file either missing or not parsed properly. Hence cannot create a new site. "
									+ "To create a new site a valid default-properties.xml file must specified.\n\n");
				}
				for (SiteProperties siteMediaProperties : siteProperties) {
					siteMediaProperties.setSite(site);
				}
				SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
				sitePropertiesDao.saveUpdate(session, siteProperties);
			} else {
				site.setLastModifiedOn(new Timestamp(System.currentTimeMillis()));
				site.setModifiedBy(userId);
				siteDao.saveUpdate(session, site);
			}
			trx.commit();
		} catch (HibernateException he) {
			logger.error("unable to insert into site table ", he);
			// Detaches everything the session holds before the rollback is attempted.
			session.clear();
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("unable to insert into site table ", he);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Each site gets its own transaction. If the third of five fails, the first two stay committed
	 * and the last two are never attempted.
	 */
	public void saveUpdate(List<Site> sites, String userId) throws TicketingException {
		for (Site site : sites) {
			saveUpdate(site, userId);
		}
	}

	public List<Site> getSites() throws TicketingException {
		Session session = getSession();
		try {
			SiteDao siteDao = new SiteDao();
			return siteDao.findAll(session);
		} catch (HibernateException e) {
			logger.error("unable to get all sites ", e);
			throw new TicketingException("unable to get all sites ", e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	public void deleteSite(int siteId) throws TicketingException {
		Transaction trx = null;
		Session session = getSession();
		try {
			SiteDao siteDao = new SiteDao();
			SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
			trx = session.beginTransaction();

			// Properties are removed first, since they refer to the site by its id; both deletes
			// commit together.
			sitePropertiesDao.deleteByProperty(session, "site.siteId", siteId);
			siteDao.deleteById(session, siteId);
			trx.commit();
		} catch (HibernateException he) {
			logger.error("Unable to delte site. One or more table contains the reference of this site id.", he);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("Unable to delte site. One or more table contains the reference of this site id.", he);
		} finally {
			if (session != null)
				session.close();
		}
	}

	public void delete(Site site) throws TicketingException {
		deleteSite(site.getSiteId());
	}

	/**
	 * Builds a list from the file. The root element becomes an ArrayList, and each property
	 * element becomes a SiteProperties whose name, value, displayName, displayNameAr, category and
	 * description children fill the matching bean properties, with name going to property. add
	 * appends each SiteProperties to the list when its element closes, so two property elements
	 * give a list of two. Any error is logged and leaves siteProperties null.
	 */
	private void populateDefaultSiteProperties() {
		siteProperties = null;
		try {
			Digester digester = new Digester();
			digester.setValidating(false);
			// External general and parameter entities are switched off, so entity references in
			// the file are not fetched.
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			digester.addObjectCreate("site-properties", ArrayList.class);
			digester.addObjectCreate("site-properties/property", SiteProperties.class);
			digester.addBeanPropertySetter("site-properties/property/name", "property");
			digester.addBeanPropertySetter("site-properties/property/value", "value");
			digester.addBeanPropertySetter("site-properties/property/displayName", "displayName");
			digester.addBeanPropertySetter("site-properties/property/displayNameAr", "displayNameAr");
			digester.addBeanPropertySetter("site-properties/property/category", "category");
			digester.addBeanPropertySetter("site-properties/property/description", "description");
			digester.addSetNext("site-properties/property", "add");

			siteProperties = (List<SiteProperties>) digester.parse(defaultPropertyFile);
		} catch (Exception e) {
			logger.error("unable to parse default property xml file " + defaultPropertyFile.getName(), e);
		}
	}
}
