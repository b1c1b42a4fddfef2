/*
 * Serializable outcome of a ticket creation validation, built with the no-argument constructor and
 * then filled through setters. It says whether the ticket may be created (true by default) and
 * whether a confirmation is needed (false by default). It also carries an optional custom message
 * text.
 */
package com.privevel.isuite.iagent.ticketing.event;

import java.io.Serializable;

public final class TPTMessage implements Serializable {
	private static final long serialVersionUID = 4906153077719427103L;

	private boolean isEligibleToCreate = true;

	private boolean confirmationFlag = false;

	/**
	 * Null until set; SampleValidator sets it to an empty string.
	 */
	private String customizedMessage;

	public TPTMessage() {

	}

	public boolean isEligibleToCreate() {
		return isEligibleToCreate;
	}

	public void setEligibleToCreate(boolean isEligibleToCreate) {
		this.isEligibleToCreate = isEligibleToCreate;
	}

	public String getCustomizedMessage() {

		return customizedMessage;
	}

	public void setCustomizedMessage(String customizedMessage) {
		this.customizedMessage = customizedMessage;
	}

	public boolean isConfirmationFlag() {
		return confirmationFlag;
	}

	public void setConfirmationFlag(boolean confirmationFlag) {
		this.confirmationFlag = confirmationFlag;
	}

}
