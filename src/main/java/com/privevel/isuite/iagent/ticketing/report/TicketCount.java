/*
 * Carries one report figure: a label in English and Arabic and a count held as a String.
 */
package com.privevel.isuite.iagent.ticketing.report;

import java.io.Serializable;

/**
 * The number of tickets under a label, in English and Arabic.
 */
public class TicketCount implements Serializable {

	private static final long serialVersionUID = 1L;
	private String label;
	private String labelAr;
	/**
	 * Held as a String, so the count travels as text and has to be parsed before any arithmetic.
	 */
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelAr() {
		return labelAr;
	}

	public void setLabelAr(String labelAr) {
		this.labelAr = labelAr;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
