/*
 * Dependency value listener that returns the selected lookup string unchanged as the dependent
 * field's value, null included.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.DynaField;

public class SampleDynamicFieldDependencyValueListener implements DynamicFieldDependencyValueListener {

	public Object getValue(DynaField dependentField, String selectedLookup) throws Exception {
		return selectedLookup;
	}

}
