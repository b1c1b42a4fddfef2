/*
 * Loads the email server settings once from the site properties tables and serves them per site.
 * getInstance builds the single instance lazily with double-checked locking, and clearProps drops
 * it so that the next getInstance reloads. When use_common_configuration is true, the common
 * "email_server" rows go into one map under key 0. Otherwise each site's rows go under its site id
 * and rows without a site go under 0. getProperties returns a site's map or falls back to key 0.
 * Load failures and an empty result end as IllegalStateException, and no instance is stored.
 */
package com.privevel.isuite.iagent.ticketing.mail;

import com.privevel.isuite.iagent.ticketing.bo.updated.SiteBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.SitePropertiesBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

public final class MailServerProps {
	private static final Logger logger = Logger.getLogger(MailServerProps.class);

	private boolean useCommonConfiguration;
	/**
	 * Keyed by site id, with 0 for the common settings; each inner map goes from property name to
	 * value.
	 */
	private Map<Integer, Map<String, String>> propertyMap = new HashMap<Integer, Map<String, String>>();

	private MailServerProps() {
		logger.debug("\ninitializing email server configuration....\n");
		List<SiteProperties> properties;
		SitePropertiesBO bo;
		try {
			bo = new SitePropertiesBO();
			// Boolean.parseBoolean gives true only for "true" in any letter case, so null or any
			// other value selects per-site settings.
			useCommonConfiguration = Boolean.parseBoolean(bo.findByProperty("use_common_configuration").getValue());
			logger.debug("\n\n\n\n=====================useCommonConfiguration====================\n\n\n" + useCommonConfiguration);
			if (useCommonConfiguration) {
				properties = bo.getCommonProperties("email_server");
			} else {
				properties = new ArrayList<SiteProperties>();
				List<Site> sites = new SiteBO().getSites();
				for (Site site : sites) {
					properties.addAll(bo.getSiteProperties(site.getSiteId(), "email_server"));
				}
			}
			// Example: per-site mode in which no site has any email_server rows ends here.
			if (properties == null || properties.size() < 1)
				throw new IllegalStateException("neither common email server properties nor for any site is defined in database ");
			if (useCommonConfiguration) {
				Map<String, String> map = new HashMap<String, String>();
				for (SiteProperties siteProperties : properties) {
					map.put(siteProperties.getProperty(), siteProperties.getValue());
				}
				propertyMap.put(0, map);
			} else {
				Map<String, String> map;
				for (SiteProperties siteProperties : properties) {
					// Groups rows by site, and the common rows that each site's list also holds
					// under key 0. A later row for the same property overwrites an earlier one.
					Integer siteId = siteProperties.getSite() == null ? 0 : siteProperties.getSite().getSiteId();
					map = propertyMap.get(siteId);
					if (map == null) {
						map = new HashMap<String, String>();
						propertyMap.put(siteId, map);
					}
					map.put(siteProperties.getProperty(), siteProperties.getValue());
				}
			}
		} catch (HibernateException e) {
			logger.error("********************************************************************************");
			logger.error("unable to retrieve the email server properties from the site_properties table...", e);
			logger.error("********************************************************************************");
			throw new IllegalStateException("unable to retrieve the email server properties from the site_properties table. The system will nt be able to send emails...");
		} catch (TicketingException e) {
			logger.error("********************************************************************************");
			logger.error("unable to retrieve the email server properties from the site_properties table...", e);
			logger.error("********************************************************************************");
			throw new IllegalStateException("unable to retrieve the email server properties from the site_properties table. The system will nt be able to send emails...");
		}
	}

	/**
	 * Volatile so that a thread skipping the lock in getInstance still sees a fully built
	 * instance.
	 */
	private static volatile MailServerProps props;
	private static Byte[] Just_For_Lock = new Byte[1];

	public static MailServerProps getInstance() {
		if (props == null) {
			synchronized (Just_For_Lock) {
				if (props == null)
					props = new MailServerProps();
			}
		}
		return props;
	}

	/**
	 * returns the properties of the given site, or the common properties if
	 * none are defined for that site
	 */
	public Map<String, String> getProperties(Integer siteId) {
		// Sites without their own settings get key 0, the common settings.
		if (propertyMap.keySet().contains(siteId))
			return propertyMap.get(siteId);
		// Null when neither map exists, for example in per-site mode when every row belongs to a
		// site.
		return propertyMap.get(0);
	}

	/**
	 * Mailers already built keep the settings they copied; only later getInstance calls load the
	 * updated rows.
	 */
	public static synchronized void clearProps() {
		logger.debug("\nclearing email server properties so that the updated one can be loaded again.\n");
		props = null;
	}
}
