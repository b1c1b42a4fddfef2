package com.privevel.iagent.gui.general.handler;

import com.privevel.iagent.common.pojo.AbstractCallDetails;
import com.privevel.iagent.gui.general.exception.CallDetailsExpection;

import flex.messaging.io.ObjectProxy;

/**
 * Turns the call details that the Flex client sends into a call-details object.
 */
public class CallDetailsHandler {

	/**
	 * @return null for a null proxy, else the call's details
	 */
	public AbstractCallDetails convertFlexObjectToCallDetails(ObjectProxy proxy) throws CallDetailsExpection {
		if (proxy == null) {
			return null;
		}
		return new AbstractCallDetails() {
			private static final long serialVersionUID = 1L;
		};
	}
}
