/*
 * Reads, saves and deletes site properties through a new SitePropertiesBO on each call, logging
 * each TicketingException before rethrowing it. Properties are grouped by a category string, and
 * getFilters fixes that category to filters.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.isuite.iagent.ticketing.bo.updated.SitePropertiesBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;

import java.util.List;

import org.apache.log4j.Logger;

public class SitePropRpc  extends AbstractRpc{

private static final Logger logger = Logger.getLogger(SitePropRpc.class);
	
	/**
	 * On failure, the log line names the site id and the category but leaves out the exception
	 * itself, which is rethrown.
	 */
	public List<SiteProperties> getFilters(Site site) throws TicketingException{
		try{
		return new SitePropertiesBO().findAll(site, "filters");
		}catch(TicketingException te){
			logger.error("unable to get site properties for  siteId = "+site.getSiteId()+" and category = filters");
			throw te;
		}
	}
	
	public void saveUpdate(SiteProperties siteProp, String loggedInUserId, int siteId) throws TicketingException{
		try{
		new SitePropertiesBO().saveUpdate(siteProp, loggedInUserId, siteId);
		}catch (TicketingException te) {
			logger.error(te);
			throw te;
		}
	}

	public List<SiteProperties> getSiteProperties(int siteId,String category)
			throws TicketingException {
		try{
	    return new SitePropertiesBO().getSiteProperties(siteId,category);
		}catch (TicketingException te) {
			logger.error(te);
			throw te;
		}
	}

	public List<String> getAllCategories(int siteId) throws TicketingException {
		try{
			return new SitePropertiesBO().getAllCategories(siteId);
			}catch (TicketingException te) {
				logger.error(te);
				throw te;
			}
	}


	/**
	 * This error-level message is logged on every call, before the delete runs and whatever its
	 * outcome.
	 */
	public void deleteSiteProperties(int propId) throws TicketingException {
		try{
			logger.error("unable to get Site Properties for propertyId = "+propId);
			new SitePropertiesBO().deleteSiteProperties(propId);
			}catch(TicketingException te){
				logger.error("unable to delete Properties ",te);
				throw te;
			}	
	}

	/**
	 * Takes only a category and no site, unlike getSiteProperties.
	 */
	public List<SiteProperties> getCommonLabelProperties(String propCategory) throws TicketingException{
		try{
			return new SitePropertiesBO().getCommonProperties(propCategory);
			}catch (TicketingException te) {
				logger.error(te);
				throw te;
			}
	}
}
