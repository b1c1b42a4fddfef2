package com.privevel.isuite.iagent.ticketing.entity;

/**
 * Base class for all ticketing entities. 
 *
 */
public abstract class AbstractEntity {
	
}
