/*
 * Declares an abstract class with no members; only subclasses can be instantiated.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

public abstract class AbstractRpc {

}
