package com.privevel.isuite.license;

/**
 * Receives the licenses in use of other servers and keeps them in JMXManager.
 */
public class LeasedLicenseJMXServerImpl implements LeasedLicenseJMXServerImplMBean {

	@Override
	public void updateInUseCount(ServerInfo serverInfo) {
		JMXManager.getInstance().addServerInfo(serverInfo);
	}
}
