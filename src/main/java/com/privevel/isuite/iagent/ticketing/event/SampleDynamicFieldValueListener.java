/*
 * Dynamic field value listener that returns the fixed text "Test" for every field id and every
 * ticket.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.iagent.common.pojo.AbstractCallDetails;

public class SampleDynamicFieldValueListener implements DynamicFieldValueListener {

	public String getValue(int fieldId, AbstractCallDetails ticketData) throws Exception {
		return "Test";
	}

}
