/*
 * SLA value check that returns false for tickets whose status id equals
 * TicketAtGlance.WorkInProgress and true for every other status.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.report.TicketAtGlance;

public class WorkInProgressStatusSlaValueCheckListener implements SlaValueCheckListener {

	public Boolean check(Ticket ticket) throws Exception {
		Boolean valueCheck = true;
		if (ticket.getStatus().getStatusId().equals(TicketAtGlance.WorkInProgress))
			valueCheck = false;
		return valueCheck;
	}

}
