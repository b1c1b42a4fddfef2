/*
 * Holds the values decrypted from the license file, filled by BeanUtils through property names, so
 * each setter name doubles as a license property key. The controller reads the ports, expiry dates
 * and packages for LicenseManager, the mac to bind the license to this machine, and salt with
 * monitorFilePwd to key the timestamp file.
 */
package com.privevel.isuite.license;

/**
 * All properties come from iSuite license file.
 */
public class LicenseInfo {

	/**
	 * Checked against this machine through NetworkInfo.checkMACAddress at startup.
	 */
	private String mac;

	/**
	 * Licensed port count per module. Zero, the default when a key is absent, leaves the module
	 * out of the status log and makes LicenseManager receive zero.
	 */
	private int iagentPorts;
	private int ivisionPorts;
	private int itoolbarPorts;
	private int icoachPorts;
	private int ianalyticPorts;
	private int ihistoricPorts;

	/**
	 * Expiry times in epoch milliseconds, compared with System.currentTimeMillis. A value of 0
	 * means no expiry notice is logged and the module is given zero ports.
	 */
	private long  iagentExpiryDate;
	private long ivisionExpiryDate;
	private long itoolbarExpiryDate;
	private long icoachExpiryDate;
	private long ianalyticExpiryDate;
	private long ihistoricExpiryDate;
	
	/**
	 * Password for the PBE key that encrypts the timestamp file. It must be present, since the
	 * controller calls toCharArray on it.
	 */
	private String monitorFilePwd;

	/**
	 * Its bytes, in the platform default charset, are the PBE salt for the timestamp file.
	 */
	private String salt;
	
	private String clientName;
	/**
	 * Passed to LicenseManager only while the iagent expiry lies in the future, and printed only
	 * when iagentPorts is above zero. A null value skips both.
	 */
	private String iagentPackages;
	
	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}
	public String getIagentPackages() {
		return iagentPackages;
	}

	public void setIagentPackages(String iagentPackages) {
		this.iagentPackages = iagentPackages;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getIagentPorts() {
		return iagentPorts;
	}

	public void setIagentPorts(int iagentPorts) {
		this.iagentPorts = iagentPorts;
	}

	public int getIvisionPorts() {
		return ivisionPorts;
	}

	public void setIvisionPorts(int ivisionPorts) {
		this.ivisionPorts = ivisionPorts;
	}

	public int getItoolbarPorts() {
		return itoolbarPorts;
	}

	public void setItoolbarPorts(int itoolbarPorts) {
		this.itoolbarPorts = itoolbarPorts;
	}

	public int getIcoachPorts() {
		return icoachPorts;
	}

	public void setIcoachPorts(int icoachPorts) {
		this.icoachPorts = icoachPorts;
	}

	public int getIanalyticPorts() {
		return ianalyticPorts;
	}

	public void setIanalyticPorts(int ianalyticPorts) {
		this.ianalyticPorts = ianalyticPorts;
	}

	public int getIhistoricPorts() {
		return ihistoricPorts;
	}

	public void setIhistoricPorts(int ihistoricPorts) {
		this.ihistoricPorts = ihistoricPorts;
	}

	public long getIagentExpiryDate() {
		return iagentExpiryDate;
	}

	public void setIagentExpiryDate(long iagentExpiryDate) {
		this.iagentExpiryDate = iagentExpiryDate;
	}

	public long getIvisionExpiryDate() {
		return ivisionExpiryDate;
	}

	public void setIvisionExpiryDate(long ivisionExpiryDate) {
		this.ivisionExpiryDate = ivisionExpiryDate;
	}

	public long getItoolbarExpiryDate() {
		return itoolbarExpiryDate;
	}

	public void setItoolbarExpiryDate(long itoolbarExpiryDate) {
		this.itoolbarExpiryDate = itoolbarExpiryDate;
	}

	public long getIcoachExpiryDate() {
		return icoachExpiryDate;
	}

	public void setIcoachExpiryDate(long icoachExpiryDate) {
		this.icoachExpiryDate = icoachExpiryDate;
	}

	public long getIanalyticExpiryDate() {
		return ianalyticExpiryDate;
	}

	public void setIanalyticExpiryDate(long ianalyticExpiryDate) {
		this.ianalyticExpiryDate = ianalyticExpiryDate;
	}

	public long getIhistoricExpiryDate() {
		return ihistoricExpiryDate;
	}

	public void setIhistoricExpiryDate(long ihistoricExpiryDate) {
		this.ihistoricExpiryDate = ihistoricExpiryDate;
	}

	public String getMonitorFilePwd() {
		return monitorFilePwd;
	}

	public void setMonitorFilePwd(String monitorFilePwd) {
		this.monitorFilePwd = monitorFilePwd;
	}
	
	
	
}
