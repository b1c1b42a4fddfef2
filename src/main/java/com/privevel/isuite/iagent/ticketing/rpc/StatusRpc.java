/*
 * Lists, saves and deletes statuses through a new StatusBO on each call, logging each
 * TicketingException before rethrowing it unchanged.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.isuite.iagent.ticketing.bo.updated.StatusBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.Status;

import java.util.List;

import org.apache.log4j.Logger;

public class StatusRpc extends AbstractRpc {

private static final Logger logger = Logger.getLogger(StatusRpc.class);
	
	public List<Status> getStatuses(int siteId) throws TicketingException{
		try{
			return new StatusBO().getStatuses(siteId);
			}catch(TicketingException te){
				logger.error(te);
				throw te;
			}
	}

	/**
	 * Passes the site id and the acting user to StatusBO along with the status. The failure log
	 * holds only the exception.
	 */
	public void saveUpdate(Status obj, int siteId, String loggedInUser) throws TicketingException {
		try{
			new StatusBO().saveUpdate(obj, siteId, loggedInUser);
			}catch(TicketingException te){
				logger.error(te);
				throw te;
			}
	}
      
	
	/**
	 * Deletes by id alone. The failure log keeps the exception, so its stack trace is recorded.
	 */
	public void deleteStatus(int statusId) throws TicketingException {		
		try{
			new StatusBO().deleteStatus(statusId);
		}catch(TicketingException te){
			logger.error("unable to delete status ",te);
			throw te;
		}
	}
}
