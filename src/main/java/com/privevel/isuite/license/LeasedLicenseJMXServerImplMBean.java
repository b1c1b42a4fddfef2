package com.privevel.isuite.license;

/**
 * The operation another server invokes through JMX to hand over its licenses in use.
 */
public interface LeasedLicenseJMXServerImplMBean {

	void updateInUseCount(ServerInfo serverInfo);
}
