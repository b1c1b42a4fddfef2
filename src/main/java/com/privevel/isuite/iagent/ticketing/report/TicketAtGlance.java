/*
 * Declares per-site ticket counting by status over a time scope, plus the status id constants that
 * implementers put into their queries.
 */
package com.privevel.isuite.iagent.ticketing.report;

import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;

import java.util.List;

public interface TicketAtGlance {

	Integer OPEN=1;
	Integer PENDING=2;
	Integer CLOSE=3;
	Integer WorkInProgress=4;
	
	public List<TicketCount> countTickets(Integer siteId,Scope scope) throws TicketingException;
	
	

	public enum Scope {
		TODAY, WEEK, MONTH, YEAR
	}

	
}
