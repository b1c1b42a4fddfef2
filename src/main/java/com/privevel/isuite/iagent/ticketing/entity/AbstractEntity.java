package com.privevel.isuite.iagent.ticketing.entity;

/**
 * Base class for all ticketing entities. 
 *
 */
public abstract class AbstractEntity {
	
	/**
	 * The text of an XML element: &amp;, &lt; and &gt; become entities, and a null is written as
	 * the text null.
	 */
	protected static String xmlText(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
