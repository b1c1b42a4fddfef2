/*
 * Dependency value listener that maps the lookup "1 hour", in any letter case, to "10" and
 * anything else, null included, to "9".
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.DynaField;

public class Sample2DynamicFieldDependencyValueListener implements DynamicFieldDependencyValueListener {

	public Object getValue(DynaField dependentField, String selectedLookup) throws Exception {
		if ("1 hour".equalsIgnoreCase(selectedLookup))
			return "10";
		return "9";
	}

}
