package com.privevel.isuite.license;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Hardware addresses of this machine.
 */
public class NetworkInfo {

	/**
	 * @return true when mac is a hardware address of this machine, compared without case and
	 *         separators.
	 */
	public static boolean checkMACAddress(String mac) throws IOException {
		if (mac == null) {
			return false;
		}
		String wanted = mac.replaceAll("[^0-9A-Fa-f]", "");
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			byte[] address = interfaces.nextElement().getHardwareAddress();
			if (address == null) {
				continue;
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : address) {
				hex.append(String.format("%02X", b));
			}
			if (hex.toString().equalsIgnoreCase(wanted)) {
				return true;
			}
		}
		return false;
	}
}
