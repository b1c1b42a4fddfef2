/*
 * Contract for ticket listeners: each gives an id, a site or All_SITES, and the edit activities it
 * wants, and it receives ticket data strings.
 */
package com.privevel.isuite.iagent.ticketing.event;

public interface TicketEventListener {
	public String All_SITES = "ALL_SITES";

	public static enum EditActivity {
		ALL_ACTIVITIES, STATUS_CHANGED, SLA_CROSSED, GROUP_CHANGED,SIMPLE_EDIT
	};

	public String getId();

	public String getSite();

	public EditActivity[] getEditActivities();

	public void newTicketCreated(String ticketData);

	public void ticketEdited(String ticketData);
}
