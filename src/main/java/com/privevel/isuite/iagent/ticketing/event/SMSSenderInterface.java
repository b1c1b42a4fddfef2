/*
 * Contract for sending an SMS about a ticket to the given number string.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.Ticket;

public interface SMSSenderInterface {
	public void sendSMS(Ticket ticket, String number) throws Throwable;
}
