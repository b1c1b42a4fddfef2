package com.privevel.iagent.common.pojo;

import java.io.Serializable;

/**
 * The details of a call, handed to the ticketing listeners and validators.
 */
public abstract class AbstractCallDetails implements Serializable {

	private static final long serialVersionUID = 1L;
}
