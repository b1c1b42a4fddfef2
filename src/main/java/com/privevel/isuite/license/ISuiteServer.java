package com.privevel.isuite.license;

import javax.management.remote.JMXServiceURL;

/**
 * Another iSuite server named in the context params, reached through its JMX url.
 */
public class ISuiteServer {

	private String ip;
	private int port;
	private JMXServiceURL jmxUrl;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public JMXServiceURL getJmxUrl() {
		return jmxUrl;
	}

	public void setJmxUrl(JMXServiceURL jmxUrl) {
		this.jmxUrl = jmxUrl;
	}

	@Override
	public String toString() {
		return "ip:" + ip + ",port:" + port + ",url:" + jmxUrl;
	}
}
