/*
 * A checked exception declared by the survey RPC methods; its constructors pass an optional
 * message and cause to Exception.
 */
package com.privevel.isuite.iagent.survey.exception;

public class SurveyException extends Exception {

	private static final long serialVersionUID = -4586665009675055961L;

	public SurveyException() {
	}

	public SurveyException(Throwable t) {
		super(t);
	}

	public SurveyException(String message, Throwable t) {
		super(message, t);
	}

	public SurveyException(String message) {
		super(message);
	}

}
