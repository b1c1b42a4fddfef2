/*
 * Process-wide registry of ticket event listeners that routes new and edited ticket events to
 * them. getInstance builds one instance lazily, with double-checked locking on a volatile field,
 * and the listeners are kept in a synchronized Vector in registration order. fireNewTicketEvent
 * calls each listener whose site is All_SITES or equals the event's site. fireEditTicketEvent
 * applies the same site test, and also requires that the listener's edit activities include
 * ALL_ACTIVITIES or the fired activity.
 */
package com.privevel.isuite.iagent.ticketing.event;

import java.util.Vector;

public class TicketListenersPool {
	private Vector<TicketEventListener> listeners = new Vector<TicketEventListener>();
	private static volatile TicketListenersPool instance = null;

	private TicketListenersPool() {

	}

	/**
	 * Monitor for the creation step in getInstance; only its identity matters.
	 */
	private static Byte[] Just_For_Lock = new Byte[1];

	public static TicketListenersPool getInstance() {
		if (instance == null) {
			synchronized (Just_For_Lock) {
				if (instance == null)
					instance = new TicketListenersPool();
			}
		}
		return instance;
	}

	/**
	 * Replaces any listener already registered with the same id, so ids stay unique in the pool;
	 * a listener without an id replaces none. The new listener goes last.
	 */
	public void addNewTicketEventListener(TicketEventListener listener) {
		TicketEventListener existing = getListenerByID(listener.getId());
		if (existing != null)
			listeners.remove(existing);
		listeners.add(listener);
	}

	public void removeNewticketEventListener(TicketEventListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Linear scan that returns the first listener whose getId equals the given id, or null when
	 * none does.
	 */
	private TicketEventListener getListenerByID(String id) {
		TicketEventListener listener = null;
		for (TicketEventListener listener1 : listeners) {
			if (id != null && id.equals(listener1.getId())) {
				listener = listener1;
				break;
			}
		}
		return listener;
	}

	public void fireNewTicketEvent(String ticketData, String site) throws RuntimeException {

		for (TicketEventListener listener : listeners) {
			// Example: a listener on All_SITES gets every event, while one on site "A" gets only
			// events fired with site "A".
			if (listener.getSite().equals(TicketEventListener.All_SITES))
				listener.newTicketCreated(ticketData);
			else {
				if (site.equals(listener.getSite()))
					listener.newTicketCreated(ticketData);
			}
		}
	}

	public void fireEditTicketEvent(String ticketData, String site, TicketEventListener.EditActivity activity) throws RuntimeException {
		System.out.println("event fired");
		for (TicketEventListener listener : listeners) {
			if (listener.getSite().equals(TicketEventListener.All_SITES) || site.equals(listener.getSite()))
				for (TicketEventListener.EditActivity activity1 : listener.getEditActivities()) {
					// The break means each listener gets ticketEdited at most once per event, even
					// when its array lists both ALL_ACTIVITIES and the fired activity.
					if (activity1 == TicketEventListener.EditActivity.ALL_ACTIVITIES || activity1 == activity) {
						listener.ticketEdited(ticketData);
						break;
					}
				}
		}
	}
}
