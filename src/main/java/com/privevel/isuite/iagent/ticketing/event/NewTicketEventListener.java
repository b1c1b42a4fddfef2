/*
 * Ticket event listener tied to one fixed site name that prints the ticket data string of new
 * tickets to standard output. It does the same for edited tickets, but only when the pool fires a
 * status or group change.
 */
package com.privevel.isuite.iagent.ticketing.event;

public class NewTicketEventListener implements TicketEventListener {

	private static final String SITE = "Transporttrrrrr";

	public String getSite() {
		return SITE;
	}

	public void newTicketCreated(String ticketData) {
		System.out.println(ticketData);
	}

	public void ticketEdited(String ticketData) {
		System.out.println(ticketData);
	}

	public EditActivity[] getEditActivities() {
		return new EditActivity[] { EditActivity.STATUS_CHANGED, EditActivity.GROUP_CHANGED };
	}

	/**
	 * With a null id, the pool's add never replaces another listener when this one is registered.
	 */
	public String getId() {
		return null;
	}

}
