/*
 * Ticket creation validator that approves every ticket. validate returns a new message that allows
 * creation, asks for no confirmation and carries an empty custom message. sendConfirmation only
 * prints the confirmation result between banner lines to standard output.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.iagent.common.pojo.AbstractCallDetails;
import com.privevel.isuite.iagent.ticketing.entity.Site;

public class SampleValidator implements TicketCreateValidator {

	public TPTMessage validate(Site site, String group, AbstractCallDetails ticketData) throws Exception {
		TPTMessage message = new TPTMessage();
		message.setEligibleToCreate(true);
		message.setConfirmationFlag(false);
		message.setCustomizedMessage("");
		return message;
	}

	public void sendConfirmation(Site site, String group, boolean result, AbstractCallDetails ticketData) throws Exception {
		System.out.println("*******************************************************");
		System.out.println("confirmation received " + result);
		System.out.println("*******************************************************");
	}

}
