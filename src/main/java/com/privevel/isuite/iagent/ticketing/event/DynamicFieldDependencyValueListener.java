/*
 * Contract for computing a dependent dynamic field's value from that field and the selected lookup
 * string.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.DynaField;

public interface DynamicFieldDependencyValueListener {

	public Object getValue(DynaField dependentField, String selectedLookup) throws Exception;

}
