package com.privevel.iagent.gui.general.exception;

/**
 * Thrown when a call's details sent by the client cannot be read.
 */
public class CallDetailsExpection extends Exception {

	private static final long serialVersionUID = 1L;

	public CallDetailsExpection(String message) {
		super(message);
	}
}
