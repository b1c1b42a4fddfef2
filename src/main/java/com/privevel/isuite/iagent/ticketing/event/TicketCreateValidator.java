/*
 * Contract for deciding, from the site, group and ticket data, whether a ticket may be created.
 * Implementations are also told a boolean confirmation result for the same site, group and data.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.iagent.common.pojo.AbstractCallDetails;
import com.privevel.isuite.iagent.ticketing.entity.Site;

public interface TicketCreateValidator {

	public TPTMessage validate(Site site, String group, AbstractCallDetails ticketData) throws Exception;

	public void sendConfirmation(Site site, String group, boolean result, AbstractCallDetails ticketData) throws Exception;

}
