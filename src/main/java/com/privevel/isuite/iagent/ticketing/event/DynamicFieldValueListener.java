/*
 * Contract for computing a dynamic field's value from its field id and the ticket data.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.iagent.common.pojo.AbstractCallDetails;

public interface DynamicFieldValueListener {

	public String getValue(int fieldId, AbstractCallDetails ticketData) throws Exception;

}
