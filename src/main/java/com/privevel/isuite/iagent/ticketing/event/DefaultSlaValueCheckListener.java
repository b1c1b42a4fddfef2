/*
 * SLA value check that accepts every ticket: check returns true without reading the ticket.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.Ticket;

public class DefaultSlaValueCheckListener implements SlaValueCheckListener{

	public Boolean check(Ticket ticket) throws Exception {
		return true;
	}

}
