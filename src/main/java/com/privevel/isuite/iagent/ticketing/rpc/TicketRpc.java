/*
 * Serves ticket operations to a Flex client: adding tickets with or without documents and call
 * details, paging and counting tickets, advanced search, bulk close and assign, updates, summary
 * counts and document download. Every method builds a fresh TicketBO or AdvanceSearchBO and
 * delegates, so no state is kept between calls except the static logger. Most methods log a
 * TicketingException and rethrow it as is. The addTicket variants also wrap any other exception in
 * a TicketingException. The siteId-only overloads pass 0 as the userId to the matching overload.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.iagent.common.pojo.AbstractCallDetails;
import com.privevel.iagent.gui.general.handler.CallDetailsHandler;
import com.privevel.isuite.iagent.ticketing.bo.updated.AdvanceSearchBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.AdvanceSearchParams;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.entity.TicketHistory;
import com.privevel.isuite.iagent.ticketing.report.TicketAtGlance;
import com.privevel.isuite.iagent.ticketing.report.TicketCount;

import flex.messaging.io.ObjectProxy;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Methods are overloaded by argument type, so the Java type chosen at the call site decides which
 * one runs. countTickets(Long) counts by user while countTickets(int) counts by site.
 */
public class TicketRpc extends AbstractRpc {

	private static final Logger logger = Logger.getLogger(TicketRpc.class);

	/**
	 * @param ticket
	 * @return
	 * @throws TicketingException
	 */
	public Message addTicket(Ticket ticket, boolean confirmation) throws TicketingException {

		try {
			logger.debug("confirmation: "+confirmation);
			// The confirmation flag is logged first and then handed to the business object; this
			// class does not interpret it.
			return new TicketBO().addTicket(ticket, confirmation);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		} catch (Exception e) {
			// Any non-ticketing failure, including a runtime exception, is logged and wrapped so
			// that callers only ever receive a TicketingException.
			logger.error(e);
			throw new TicketingException(e);
		}
	}

	/**
	 * @param ticket
	 * @param docs
	 * @return
	 * @throws TicketingException
	 */
	public Message addTicket(Ticket ticket,List<Document> docs, boolean confirmation) throws TicketingException {

		// Unlike the single-ticket overload, this one logs nothing and only rethrows or wraps, so
		// failures reach the caller unlogged.
		try {
			return new TicketBO().addTicket(ticket,docs, confirmation);
		} catch (TicketingException axe) {
			throw axe;
		} catch (Exception e) {
			throw new TicketingException(e);
		}
	}
	
	/**
	 * @param ticket
	 * @throws TicketingException
	 */
	public Message addTicketWithCalldetails(Ticket ticket, 
			flex.messaging.io.ObjectProxy objectProxy, boolean confirmation) throws TicketingException {

		try {
			logger.debug("confirmation: "+confirmation);
			// The Flex ObjectProxy is first turned into an AbstractCallDetails. A conversion
			// failure that is not a TicketingException ends in the generic catch and is wrapped.
			AbstractCallDetails callDetails = new CallDetailsHandler()
					.convertFlexObjectToCallDetails(objectProxy);
		
			return new TicketBO().addTicketWithCallDetails(ticket, callDetails, confirmation);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		} catch (Exception e) {
			logger.error(e);
			throw new TicketingException(e);
		}

	}
	
	
	/**
	 * @param ticket
	 * @param docs
	 * @throws TicketingException
	 */
	public Message addTicketWithCalldetails(Ticket ticket,List<Document> docs,
			flex.messaging.io.ObjectProxy objectProxy, boolean confirmation) throws TicketingException {

		try {
			// Same conversion as the overload above, with the document list passed along. Neither
			// exception path logs here.
			AbstractCallDetails callDetails = new CallDetailsHandler()
					.convertFlexObjectToCallDetails(objectProxy);
		
			return new TicketBO().addTicketWithCallDetails(ticket,docs, callDetails, confirmation);
		} catch (TicketingException axe) {
			throw axe;
		} catch (Exception e) {
			throw new TicketingException(e);
		}

	}

	/**
	 * @param userId
	 * @return
	 * @throws TicketingException
	 */
	public List<Ticket> getTickets(long userId) throws TicketingException {
		try {
			return new TicketBO().getTickets(userId);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}

	/**
	 * No row count is passed, so the business object decides the page size from startIndex alone.
	 */
	public List<Ticket> getTickets(int siteId, int userId, int startIndex) throws TicketingException {

		try {
			return new TicketBO().getTickets(siteId, userId, startIndex);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}
	
	public List<Ticket> getTickets(int siteId, int userId, int rowCount, int startIndex) throws TicketingException {
		try {
			return new TicketBO().getTickets(siteId, userId, rowCount, startIndex);
		} catch (TicketingException exception) {
			logger.error(exception);
			throw exception;
		}
	}


	/**
	 * 
	 * @param siteId
	 * @param userId
	 * @param properties
	 * @param rowCount
	 * @param startIndex
	 * @return
	 * @throws TicketingException
	 */
	public List<Ticket> getTickets(int siteId, int userId, SiteProperties properties,
			int rowCount, int startIndex) throws TicketingException {
		try {
			return new TicketBO().getTickets(siteId, userId, properties,
					rowCount, startIndex);
		} catch (TicketingException exception) {
			logger.error(exception);
			throw exception;
		}
	}

	 /**
	  * No try/catch here. Any TicketingException or runtime exception from the search reaches the
	  * caller without being logged by this class.
	  */
	 public List<Ticket> findTickets(final int siteId, final int userId ,final int rowCount,final int startIndex,final AdvanceSearchParams advanceSearchParams) throws TicketingException {
		 // Logs the raw parameters at debug level before the search runs.
		 logger.debug("siteId = "+siteId+", groupId = "+userId +", startIndx = "+rowCount +" , endIndx = "+ startIndex + ", params = "+advanceSearchParams );
			return new AdvanceSearchBO().findTickets(siteId, userId, rowCount, startIndex, advanceSearchParams);
		}
	 
	 /**
	  * Counts tickets for the same search criteria as findTickets, so a client can size its pages.
	  * Exceptions propagate unlogged.
	  */
	 public long countFoundTickets(final int siteId, final int userId ,final AdvanceSearchParams advanceSearchParams) throws TicketingException {
		 logger.debug("siteId = "+siteId+", groupId = "+userId +", params = "+advanceSearchParams );
			return new AdvanceSearchBO().countFoundTickets(siteId, userId, advanceSearchParams);
		}
	 
	 /**
	  * Site-wide count for the search criteria, with no user filter argument.
	  */
	 public long countFoundTickets(final int siteId, final AdvanceSearchParams advanceSearchParams) throws TicketingException {
		 logger.debug("siteId = "+siteId+", params = "+advanceSearchParams );
			return new AdvanceSearchBO().countFoundTickets(siteId, advanceSearchParams);
		}
	
	/**
	 * 
	 * @param siteId
	 * @param userId
	 * @param properties
	 * @return
	 * @throws TicketingException
	 */
	public long countTickets(int siteId, int userId, SiteProperties properties)
			throws TicketingException {
		try {
			return new TicketBO().countTickets(siteId, userId, properties);
		} catch (TicketingException exception) {
			logger.error(exception);
			throw exception;
		}
	}

	/**
	 * 
	 * @param siteId
	 * @param properties
	 * @return
	 * @throws TicketingException
	 */
	public long countTickets(int siteId, SiteProperties properties)
			throws TicketingException {
		try {
			// Delegates with userId 0 to the three-argument overload, which already logs a
			// failure, so one error is logged twice.
			return countTickets(siteId, 0, properties);
		} catch (TicketingException exception) {
			logger.error(exception);
			throw exception;
		}
	}

	/**
	 * 
	 * @param siteId
	 * @param properties
	 * @param maxCount
	 * @param startIndex
	 * @return
	 * @throws TicketingException
	 */
	public List<Ticket> getTickets(int siteId, SiteProperties properties,
			int maxCount, int startIndex) throws TicketingException {
		try {
			// Uses userId 0 through the five-argument getTickets, which logs first. The same
			// double logging as in countTickets applies.
			return getTickets(siteId, 0, properties, maxCount, startIndex);
		} catch (TicketingException exception) {
			logger.error(exception);
			throw exception;
		}
	}

	/**
	 * The boxed Long parameter keeps this overload apart from countTickets(int siteId). Passing an
	 * int value selects the site count instead.
	 */
	public long countTickets(Long userId) throws TicketingException {
		try {
			return new TicketBO().countTickets(userId);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}

	public long countTickets(int siteId)
			throws TicketingException {
		try {
			return new TicketBO().countTickets(siteId);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}

	public long countTickets(int siteId, int userId)
			throws TicketingException {
		try {
			return new TicketBO().countTickets(siteId, userId);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}
	
	/**
	 * @param tickets
	 * @param closedBy
	 * @return
	 * @throws TicketingException
	 */
	public int closeMultiple(final List<Ticket> tickets, final String closedBy, final String remarks)throws TicketingException {
		try {
			// The business object takes remarks before closedBy. The arguments are reordered here
			// to match that order.
			return new TicketBO().closeMultiple(tickets, remarks, closedBy);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}

	/**
	 * @param tickets
	 * @param assignee
	 * @param assignedBy
	 * @return
	 * @throws TicketingException
	 */
	public int assignMultiple(final List<Ticket> tickets, final String assignee, final String assignedBy, final String remarks) throws TicketingException {
		try {
			// Remarks are moved ahead of assignee and assignedBy to match the business object's
			// argument order. The returned int comes straight from it.
			return new TicketBO().assignMultiple(tickets, remarks, assignee, assignedBy);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}


	/**
	 * @param ticket
	 * @throws TicketingException
	 */
	public void updateTicket(final Ticket ticket, TicketHistory ticketHistory, List<Document> documents)
			throws TicketingException {
		try {
			new TicketBO().updateTicket(ticket, ticketHistory, documents);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}
	/**
	 * @param ticket
	 * @throws TicketingException
	 */
	public void updateTicket(final Ticket ticket, TicketHistory ticketHistory)
			throws TicketingException {
		try {
			// Reuses the three-argument business call, with null as the document list, for updates
			// that carry no attachments.
			new TicketBO().updateTicket(ticket, ticketHistory, null);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}

	/**
	 * 
	 * @param siteId
	 * @param scope
	 * @return
	 * @throws TicketingException
	 */
	public List<TicketCount> getTicketAtGlance(final int siteId, final TicketAtGlance.Scope scope)
			throws TicketingException {
		try {
			return new TicketBO().getTicketAtGlance(siteId, scope);
		} catch (TicketingException axe) {
			// Unlike the other methods, this one logs a message together with the exception, so
			// the stack trace is recorded.
			logger.error("exception while getting ticket at glance ",axe);
			throw axe;
		}
		
	}

	/**
	 * @param ticketId
	 * @return
	 * @throws TicketingException
	 */
	public List<String> getDocNames(Long ticketId) throws TicketingException {
		try {
			// Takes a Long, while TicketHistoryRpc.getDocNames takes an int. The business object
			// differs as well: TicketBO here, TicketHistoryBO there.
			return new TicketBO().getDocNames(ticketId);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}

	/**
	 * @param ticketId
	 * @param docName
	 * @return
	 * @throws TicketingException
	 */
	public byte[] download(Long ticketId, String docName)
			throws TicketingException {
		try {
			// Returns whatever byte array TicketBO gives for the named document. A
			// TicketingException is logged and rethrown.
			return new TicketBO().download(ticketId, docName);
		} catch (TicketingException axe) {
			logger.error(axe);
			throw axe;
		}
	}

	
}
