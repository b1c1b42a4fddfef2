package com.privevel.isuite.iagent.ticketing;

import com.privevel.iagent.common.pojo.AbstractCallDetails;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.event.TPTMessage;
import com.privevel.isuite.iagent.ticketing.event.TicketCreateValidator;

import java.util.List;
import java.util.Vector;

/**
 * A site's create validator for the tests: refuses subjects starting "refuse", asks to confirm
 * those starting "confirm", and records the confirmations it is sent.
 */
public class TestValidator implements TicketCreateValidator {

	static final List<Boolean> confirmations = new Vector<Boolean>();

	public TPTMessage validate(Site site, String ticketXml, AbstractCallDetails ticketData) {
		TPTMessage message = new TPTMessage();
		message.setEligibleToCreate(!ticketXml.contains("<subject>refuse") && !ticketXml.contains("<subject>confirm"));
		message.setConfirmationFlag(ticketXml.contains("<subject>confirm"));
		message.setCustomizedMessage(message.isEligibleToCreate() ? "checked" : "not for this site");
		return message;
	}

	public void sendConfirmation(Site site, String ticketXml, boolean result, AbstractCallDetails ticketData) {
		confirmations.add(result);
	}
}
