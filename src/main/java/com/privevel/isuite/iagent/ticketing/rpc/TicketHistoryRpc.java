/*
 * Exposes a ticket's history, its attached document names and a document's bytes to remote
 * callers. Each method builds a new TicketHistoryBO per call and passes its arguments straight
 * through. A TicketingException is logged and then rethrown unchanged.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.isuite.iagent.ticketing.bo.updated.TicketHistoryBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.TicketHistory;

import java.util.List;

import org.apache.log4j.Logger;

public class TicketHistoryRpc extends AbstractRpc {

	private static final Logger logger = Logger.getLogger(TicketHistoryRpc.class);

	/**
	 * The ticket id is a long here, while getDocNames and download take an int.
	 */
	public List<TicketHistory> getHistory(long ticketId) throws TicketingException{
		try {
			return new TicketHistoryBO().getHistory(ticketId);
		} catch (TicketingException e) {
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * @param ticketId
	 * @return
	 * @throws TicketingException
	 */
	public List<String> getDocNames(int ticketId) throws TicketingException {
		try {
			return new TicketHistoryBO().getDocNames(ticketId);
		} catch (TicketingException e) {
			logger.error(e);
			throw e;
		}
	}

	/**
	 * @param ticketId
	 * @param docName
	 * @return
	 * @throws TicketingException
	 */
	public byte[] download(int ticketId, String docName)
			throws TicketingException {
		try {
			return new TicketHistoryBO().download(ticketId, docName);
		} catch (TicketingException e) {
			logger.error(e);
			throw e;
		}
	}
}
