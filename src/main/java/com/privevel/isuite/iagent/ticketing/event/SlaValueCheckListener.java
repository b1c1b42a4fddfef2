/*
 * Contract for a Boolean check on a ticket, as the SLA value check listeners implement it.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.Ticket;

public interface SlaValueCheckListener {

	public Boolean check(Ticket ticket) throws Exception;

}
