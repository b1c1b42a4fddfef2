/*
 * Reads, saves and deletes severities for a group through SeverityBO. Only getSeverities logs
 * failures before rethrowing them.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.isuite.iagent.ticketing.bo.updated.SeverityBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.Severity;

import java.util.List;

import org.apache.log4j.Logger;

public class SeverityRpc  extends AbstractRpc{
	
	private static final Logger logger = Logger.getLogger(SeverityRpc.class);
	
	public List<Severity> getSeverities(int groupId) throws TicketingException{
		try{
		return new SeverityBO().getSeverities(groupId);
		}catch(TicketingException te){
			logger.error(te);
			throw te;
		}
	}

	public void saveSeverityValue(Severity severity, String loggedInUserId, int groupId) throws TicketingException {
		// A severity id of 0 reaches SeverityBO.saveUpdate as null.
		if(severity.getSeverityId()==0){
			severity.setSeverityId(null);
		}
		new SeverityBO().saveUpdate(severity, loggedInUserId, groupId);
	}

	/**
	 * Deletes the severity and then reloads the group's severities from the same SeverityBO, so
	 * the caller gets the list as it stands after the delete.
	 */
	public List<Severity> deleteSeverityValue(Severity severity,
			String loggedInUserId, int groupId) throws TicketingException {
			logger.debug("deleting severity.........");
			SeverityBO bo=new SeverityBO();
			bo.deleteSeverityValue(severity,loggedInUserId, groupId);
		return bo.getSeverities(groupId);
	}

}
