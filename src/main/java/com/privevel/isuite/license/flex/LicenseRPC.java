package com.privevel.isuite.license.flex;

import com.privevel.isuite.license.LicenseManager;

/**
 * Holds no state; every call passes the id unchanged to the one LicenseManager instance.
 */
public class LicenseRPC {

	/**
	 * Registers license with the passed id.
	 */
	public void registerLicense(String licenseUUID) {
		LicenseManager.getInstance().registerLicense(licenseUUID);
	}

	
	
	/**
	 * Registers heart beat for the passed id.
	 */
	public void registerHeartBeat(String licenseUUID) {
		LicenseManager.getInstance().registerHeartBeat(licenseUUID);
	}

	
	public void deRegisterLicense(String licenseUUID){
		LicenseManager.getInstance().deRegisterLicense(licenseUUID);
	}
	
	
}
