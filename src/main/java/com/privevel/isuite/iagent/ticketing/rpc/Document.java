package com.privevel.isuite.iagent.ticketing.rpc;

import java.io.Serializable;

/**
 * A document the client attaches to a ticket, or downloads: its name and bytes.
 */
public class Document implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private byte[] data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
