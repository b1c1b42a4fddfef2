/*
 * Checked exception that the ticketing business layer throws in place of Hibernate and other
 * failures; all four constructors pass the message and cause straight to Exception.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

public class TicketingException extends Exception {
	
	private static final long serialVersionUID = 7536892102506106672L;

	public TicketingException() {
		super();
	}

	public TicketingException(Throwable cause) {
		super(cause);
	}
	
	public TicketingException(String message, Throwable cause) {
		super(message, cause);
	}

	public TicketingException(String message) {
		super(message);
	}

}
