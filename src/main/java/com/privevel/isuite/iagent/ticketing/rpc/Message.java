/*
 * Serializable value object carrying a ticket id, a message text and a confirmation flag.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import java.io.Serializable;

public class Message implements Serializable {
	
	private static final long serialVersionUID = -7650639211831539258L;
	private  String ticketId;
	private  String customizedMessage;
    /**
     * A primitive, so it is never null. It stays false unless set by the three-argument
     * constructor or by its setter.
     */
    private boolean confirmationFlag;
	/**
	 * The two-argument form leaves confirmationFlag at its default of false.
	 */
	public Message(String ticketId, String customizedMessage) {
		super();
		this.ticketId = ticketId;
		this.customizedMessage = customizedMessage;
	}
	
	public Message(String ticketId, String customizedMessage,
			boolean confirmationFlag) {
		super();
		this.ticketId = ticketId;
		this.customizedMessage = customizedMessage;
		this.confirmationFlag = confirmationFlag;
	}

	public String getTicketId() {
		return ticketId;
	}
	public String getCustomizedMessage() {
		return customizedMessage;
	}

	public boolean isConfirmationFlag() {
		return confirmationFlag;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public void setCustomizedMessage(String customizedMessage) {
		this.customizedMessage = customizedMessage;
	}

	public void setConfirmationFlag(boolean confirmationFlag) {
		this.confirmationFlag = confirmationFlag;
	}

}
