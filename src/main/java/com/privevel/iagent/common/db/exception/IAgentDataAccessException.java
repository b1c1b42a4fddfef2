package com.privevel.iagent.common.db.exception;

/**
 * Thrown when iAgent data cannot be read from or written to the database.
 */
public class IAgentDataAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public IAgentDataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
