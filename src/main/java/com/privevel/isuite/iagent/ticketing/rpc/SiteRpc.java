/*
 * Saves, lists and deletes sites through a new SiteBO on each call, logging each
 * TicketingException before rethrowing it unchanged.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.isuite.iagent.ticketing.bo.updated.SiteBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.Site;

import java.util.List;

import org.apache.log4j.Logger;

public class SiteRpc extends AbstractRpc{

private static final Logger logger = Logger.getLogger(SiteRpc.class);
	
	/**
	 * Passes the acting user id along with the site. The failure log holds only the exception.
	 */
	public void saveUpdate(Site site, String loggedInUserId) throws TicketingException{
		try{
		new SiteBO().saveUpdate(site, loggedInUserId);
		}catch(TicketingException te){
			logger.error(te);
			throw te;
		}
	}

	public List<Site> getSites() throws TicketingException {
		try{
			return new SiteBO().getSites();
			}catch(TicketingException te){
				logger.error("unable to get all sites ",te);
				throw te;
			}
	}

	/**
	 * Deletes by id alone. The failure log keeps the exception, so its stack trace is recorded.
	 */
	public void deleteSite(int siteId) throws TicketingException {
		try{
			new SiteBO().deleteSite(siteId);
			}catch(TicketingException te){
				logger.error("unable to delete site ",te);
				throw te;
			}
		
	}
}
