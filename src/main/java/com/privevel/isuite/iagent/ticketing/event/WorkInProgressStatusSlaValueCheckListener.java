package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.Ticket;

public class WorkInProgressStatusSlaValueCheckListener implements SlaValueCheckListener {

	public Boolean check(Ticket ticket) throws Exception {
		Boolean valueCheck = true;
		// Fails the check only for status id 4. Every other status passes.
		if (ticket.getStatus().getStatusId() == 4)
			valueCheck = false;
		return valueCheck;
	}

}
