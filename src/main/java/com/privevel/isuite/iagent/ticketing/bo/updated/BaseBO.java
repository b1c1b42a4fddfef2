/*
 * Empty abstract type with no members, so it adds no behaviour.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

public abstract class BaseBO {

}
