/*
 * Stops or allows application startup on the strength of license files when the servlet context
 * starts. contextInitialized configures logging, records the local host address and the configured
 * servers, then runs its checks in order: all three files under /license must exist, an RSA
 * private key is read from the key file, the license file is decrypted into Properties and copied
 * onto a LicenseInfo, the stored start time must not be later than the clock, and the MAC must
 * match. Only when every check passes does a background thread start that pushes per-module port
 * counts to LicenseManager every thirty minutes. Every step shares state through the static
 * fields.
 */
package com.privevel.isuite.license;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.management.remote.JMXServiceURL;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class LicenseController implements ServletContextListener {

	private static Logger log = Logger.getLogger(LicenseController.class);

	/**
	 * Starts true and is cleared only by validateFiles, so one missing file is enough to stop
	 * startup.
	 */
	private static boolean filesInPlace = true;
	
	/**
	 * Set in contextInitialized before any method that reads them, and all three resolve under the
	 * web application's /license directory.
	 */
	private static File licFile = null;
	private static File keyFile = null;
	private static File timeFile = null;
	/**
	 * Filled by readPrivateKeyFromFile and then used by loadLicenseInfo, so the key must be loaded
	 * before the license is decrypted.
	 */
	private static PrivateKey privateKey;
	/**
	 * Built by loadLicenseProperties, then read by readDate, writeDate, validateMac and the
	 * refresh thread, so it must be set before any of them run.
	 */
	private static LicenseInfo licenseInfo ;
	/**
	 * Password-based cipher for the timestamp file, keyed from the license's monitorFilePwd and
	 * salt.
	 */
	private final static String ALGORITHM = "PBEWithMD5AndDES";
	/**
	 * Refresh period in milliseconds: 30 * 60 * 1000 = 1,800,000, which is thirty minutes.
	 */
	private static final long DATE_CHECKER_TIMER = 30 * 60 * 1000;

	@Override
	public void contextInitialized(ServletContextEvent ce) {
		ServletContext ctx = ce.getServletContext();

		String webInfPath = ctx.getRealPath("/WEB-INF");
		// configureAndWatch re-reads log4j.xml whenever it changes, so logging settings can change
		// without a restart.
		DOMConfigurator.configureAndWatch( webInfPath + "/log4j.xml");
		
		try {


			String licensePath = ctx.getRealPath("/license");
			licFile = new File(licensePath + "/isuite.lic");
			keyFile = new File(licensePath + "/isuite.key");
			timeFile = new File(licensePath + "/isuite.tsp");
			
			//set local uid
			LicenseManager.setUid(InetAddress.getLocalHost().getHostAddress());

			// Servers are read from init parameters before the file checks, so they are registered
			// even when a later license check stops startup.
			LicenseManager.setIsuiteServersDefined(loadIsuiteServers(ctx));
			
			JMXManager.getInstance();
			
			// Each step below logs a warning and returns early on failure. The order matters
			// because later steps read state set by earlier ones: the key decrypts the license,
			// and licenseInfo supplies the password and salt for the timestamp file and the MAC to
			// compare.
			validateFiles();
			log.debug("All files in place " + filesInPlace);
			
			if( !filesInPlace ) {
				log.warn("Due to license related issues, iSuite will not run.");
				return;
			}
			privateKey = readPrivateKeyFromFile();
			if( privateKey == null ) {
				log.warn("Unable to load the key file, iSuite will not run.");
				return;
			}
			log.debug("Key file loaded");
			
			// loadLicenseInfo decrypts the license into Properties, and loadLicenseProperties
			// returns false if any key could not be copied onto LicenseInfo.
			if( !loadLicenseProperties(loadLicenseInfo()) ) {
				log.warn("Unable to load License Properties file, iSUite will not run");
				return;
			}
			
			// Stops startup when the clock reads earlier than the last stored start time; when the
			// check passes, the current time is stored for the next start.
			if( !validateStartDate() ) {
				log.warn("iSuite will not run due to system clock set back.");
				return;
			}
			if( !validateMac() ) {
				log.warn("***************License not for this machine, isuite will not run.***************");
				return;
			}
			
			// The loop has no exit condition, and an interrupt during sleep only ends that sleep
			// early. Expiry dates are re-applied every DATE_CHECKER_TIMER, so a module whose date
			// passes while running drops to zero ports within about thirty minutes.
			new Thread(new Runnable() {
				public void run() {
					while(true) {
						log.debug("Updating License Manager with ports and timing");
						informLicenseManager();
						LicenseManager.loadiAgentPackages();
						printLicenseInfo();
						try{
						Thread.sleep(DATE_CHECKER_TIMER);
						}catch(InterruptedException e) {}
					}
				}
			}).start();
			
		} catch(Exception e) {
			// Any exception from the steps above ends up here and leaves the refresh thread
			// unstarted, for example a RuntimeException from reading the key or a failure to read
			// the timestamp file.
			log.error("error in initializing license controler", e);
		}
				
	}

	/**
	 * Reads numbered init parameters ISuiteServerIP1 with ISuiteServerPort1, then index 2, and so
	 * on, stopping at the first missing IP or before index 20. A null or zero port ends the scan.
	 * A port that fails to parse skips only that index. Each kept server gets a jmxmp
	 * JMXServiceURL built from its IP and port, and a server whose URL cannot be built is logged
	 * and left out.
	 */
	private List<ISuiteServer> loadIsuiteServers(ServletContext ctx) {
		
		List<ISuiteServer> isuiteServersDefined = new Vector<ISuiteServer>();

		int i = 1;
		
		// The bound is exclusive, so only indexes 1 to 19 are read.
		while(i < 20) {
			//read another server
			
			String serverIP = ctx.getInitParameter("ISuiteServerIP" + i);
			if(serverIP == null) {
				break;
			}
			String portStr = ctx.getInitParameter("ISuiteServerPort" + i);
			try {
				// Example: port "0" breaks out of the loop, dropping this server and every later
				// one, while port "abc" throws NumberFormatException, which is caught below and
				// skips only index i.
				if(portStr == null || Integer.parseInt(portStr) == 0) {
					log.warn("Invalid Port Defined for ip " + serverIP + " - " + portStr);
					break;
				}
			}catch(RuntimeException re) {
				log.warn("Invalid Port Defined for ip " + serverIP + " - " + portStr);
				// i must be advanced here because continue bypasses the increment at the end of
				// the loop.
				i++;
				continue;
			}
			ISuiteServer suiteServer = new ISuiteServer();
			suiteServer.setIp(serverIP);
			suiteServer.setPort(Integer.parseInt(portStr));
			
			JMXServiceURL url =null;
			try {
				url= new JMXServiceURL("jmxmp", serverIP, Integer
								.parseInt(portStr));
				suiteServer.setJmxUrl(url);
				isuiteServersDefined.add(suiteServer);
			} catch (NumberFormatException e) {
				log.error("Invalid Port defined for JMX URL, ignoring server " + suiteServer);
			} catch (MalformedURLException e) {
				log.error("Invalid JMX URL, ignoring server " + suiteServer);
				
			}
			i++;
		}
		log.info("There are total of " + isuiteServersDefined.size() + " Servers Defined. " + isuiteServersDefined);
		
		return isuiteServersDefined;
	}

	/**
	 * For each of the six modules, passes the licensed port count to LicenseManager while its
	 * expiry time in epoch milliseconds is still ahead of now, and zero once it has passed.
	 * Example: an expiry of 0, which is what an absent property leaves, is never greater than now,
	 * so that module gets zero ports. iagentPackages is forwarded only while that module is
	 * unexpired and the value is not null.
	 */
	private static void informLicenseManager() {
		
		long now = System.currentTimeMillis();
		if( licenseInfo.getIagentExpiryDate() > now ) {
			LicenseManager.getInstance().setIagentPorts(licenseInfo.getIagentPorts());
			if( licenseInfo.getIagentPackages() != null )
				LicenseManager.getInstance().setIagentPackages(licenseInfo.getIagentPackages());
		}else {
			LicenseManager.getInstance().setIagentPorts(0);
		}
		if( licenseInfo.getIanalyticExpiryDate() > now ) {
			LicenseManager.getInstance().setIanalyticPorts(licenseInfo.getIanalyticPorts());
		}else {
			LicenseManager.getInstance().setIanalyticPorts(0);
		}
		if( licenseInfo.getIcoachExpiryDate() > now ) {
			LicenseManager.getInstance().setIcoachPorts(licenseInfo.getIcoachPorts());
		}else {
			LicenseManager.getInstance().setIcoachPorts(0);
		}
		if( licenseInfo.getIhistoricExpiryDate() > now ) {
			LicenseManager.getInstance().setIhistoricPorts(licenseInfo.getIhistoricPorts());
		}else {
			LicenseManager.getInstance().setIhistoricPorts(0);
		}
		if( licenseInfo.getIvisionExpiryDate() > now ) {
			LicenseManager.getInstance().setIvisionPorts(licenseInfo.getIvisionPorts());
		}else {
			LicenseManager.getInstance().setIvisionPorts(0);
		}
		if( licenseInfo.getItoolbarExpiryDate() > now ) {
			LicenseManager.getInstance().setItoolbarPorts(licenseInfo.getItoolbarPorts());
		}else {
			LicenseManager.getInstance().setItoolbarPorts(0);
		}
		
	}

	/**
	 * Builds one warning-level log entry. It starts with an expiry notice for each module that has
	 * a nonzero expiry, at least one port and a date in the past. It then lists the packages,
	 * expiry date and port count of every module with more than zero ports, between start and end
	 * banners. The newline after the notices is added only when at least one notice was written.
	 */
	private static void printLicenseInfo() {
		StringBuffer buffer = new StringBuffer();
		long now = System.currentTimeMillis();
		if(licenseInfo.getIagentExpiryDate() > 0 && licenseInfo.getIagentPorts() > 0 && 
				now > licenseInfo.getIagentExpiryDate()) {
			buffer.append("iAgent license has expired. ");
		}
		if(licenseInfo.getItoolbarExpiryDate() > 0 && licenseInfo.getItoolbarPorts() > 0 && 
				now > licenseInfo.getItoolbarExpiryDate()){
			buffer.append("iToolbar license has expired. ");
		}
		if(licenseInfo.getIanalyticExpiryDate() > 0 && licenseInfo.getIanalyticPorts() > 0 && 
				now > licenseInfo.getIanalyticExpiryDate()) {
			buffer.append("iAnalytics license has expired. ");
		}
		if(licenseInfo.getIcoachExpiryDate() > 0 && licenseInfo.getIcoachPorts() > 0 && 
				now > licenseInfo.getIcoachExpiryDate()) {
			buffer.append("iCoach license has expired. ");
		}
		if(licenseInfo.getIhistoricExpiryDate() > 0 && licenseInfo.getIhistoricPorts() > 0 && now > licenseInfo.getIhistoricExpiryDate()) {
			buffer.append("iHistoric license has expired. ");
		}
		if(licenseInfo.getIvisionExpiryDate() > 0 && licenseInfo.getIvisionPorts() > 0 && now > licenseInfo.getIvisionExpiryDate()) {
			buffer.append("iVision license has expired. ");
		}
		if(buffer.toString().length() > 0 )
			buffer.append("\n");
		buffer.append("**********iSuiteLicense Info**********\n");
		if(licenseInfo.getIagentPorts() > 0 && licenseInfo.getIagentPackages() != null )
			buffer.append("iAgent Packages:" + licenseInfo.getIagentPackages() + "\n");
		if(licenseInfo.getIagentPorts() > 0 )
			buffer.append("iAgent ExpiryDate:" + new Date(licenseInfo.getIagentExpiryDate()) + " Ports:" + licenseInfo.getIagentPorts() + "\n");
		if(licenseInfo.getIhistoricPorts() > 0 )
			buffer.append("iHistoric ExpiryDate:" + new Date(licenseInfo.getIhistoricExpiryDate()) + " Ports:" + licenseInfo.getIhistoricPorts() +"\n");
		if(licenseInfo.getIanalyticPorts() > 0 )
			buffer.append("iAnalytic ExpiryDate:" + new Date(licenseInfo.getIanalyticExpiryDate()) + " Ports:" + licenseInfo.getIanalyticPorts() + "\n");
		if(licenseInfo.getIcoachPorts() > 0 )
			buffer.append("iCoach ExpiryDate:" + new Date(licenseInfo.getIcoachExpiryDate()) + " Ports:" + licenseInfo.getIcoachPorts() + "\n");
		if(licenseInfo.getItoolbarPorts() > 0 )
			buffer.append("iToolbar ExpiryDate:" + new Date(licenseInfo.getItoolbarExpiryDate()) + " Ports:" + licenseInfo.getItoolbarPorts() + "\n");
		if(licenseInfo.getIvisionPorts() > 0 )
			buffer.append("iVision ExpiryDate:" + new Date(licenseInfo.getIvisionExpiryDate()) + " Ports:" + licenseInfo.getIvisionPorts() + "\n");
		
			
		buffer.append("**********iSuiteLicense Info Ends**********");
		log.warn(buffer.toString());
	}

	/**
	 * Passes the licensed MAC string to NetworkInfo for comparison, and the result decides whether
	 * startup continues.
	 */
	private static boolean validateMac() throws IOException {
		
		return NetworkInfo.checkMACAddress(licenseInfo.getMac());
	}

	/**
	 * Checks all three files instead of stopping at the first, so each missing file gets its own
	 * warning.
	 */
	private void validateFiles() {
		if( !licFile.exists()) {
			log.warn("iSuite License file doesnt exists.");
			filesInPlace = false;
		}
		if( !keyFile.exists()) {
			log.warn("iSuite Key file doesnt exists.");
			filesInPlace = false;
		}
		if( !timeFile.exists()) {
			log.warn("iSuite Time file doesnt exists.");
			filesInPlace = false;

		}
	}

	/**
	 * Must run after loadLicenseProperties, because readDate and writeDate need the salt and
	 * monitorFilePwd. Equal times pass. Only a clock strictly earlier than the stored time fails,
	 * and in that case the file is left unchanged.
	 */
	private boolean validateStartDate() throws InvalidKeyException, ClassCastException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException, ClassNotFoundException {
		Date lastStartDate = readDate();
		long now = System.currentTimeMillis();
		if( now < lastStartDate.getTime() ) {
			log.warn("System clock set back. iSuite will not issue any licenses.");
			return false;
		}
		writeDate(new Date());
		return true;
	}
	
	/**
	 * Replaces the timestamp file with the given Date, serialized and passed through the PBE
	 * cipher, so it can be read back only with the same password and salt. The salt is the
	 * string's bytes in the platform default charset, with an iteration count of 1. Closing the
	 * object stream in finally closes the cipher and file streams beneath it, which writes the
	 * final padded block.
	 */
	private static void writeDate(Date date) throws IOException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {

		// write using secret key
        ObjectOutputStream oos = null;
        try {
        	PBEParameterSpec pbeParamSpec = new PBEParameterSpec(licenseInfo.getSalt().getBytes(), 1);
			PBEKeySpec desKeySpec = new PBEKeySpec(licenseInfo.getMonitorFilePwd().toCharArray());
        	SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, pbeParamSpec);
            FileOutputStream fos = new FileOutputStream(timeFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            CipherOutputStream cos = new CipherOutputStream(bos, cipher);
            oos = new ObjectOutputStream(cos);
            oos.writeObject(date);
        }
        finally {
            if (oos != null) {
                oos.flush();
                oos.close();
            }
        }				
	}
	
	/**
	 * Reverses writeDate with the same key derivation and parameters and returns the stored Date.
	 * A wrong object type surfaces as ClassCastException, and the file stream is closed in finally
	 * even when decryption or deserialization throws.
	 */
	private static Date readDate() throws IOException, ClassCastException, ClassNotFoundException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		FileInputStream fis = new FileInputStream(timeFile);
		Date date = null;
		try {
        	PBEParameterSpec pbeParamSpec = new PBEParameterSpec(licenseInfo.getSalt().getBytes(), 1);
			PBEKeySpec desKeySpec = new PBEKeySpec(licenseInfo.getMonitorFilePwd().toCharArray());
        	SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        	
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, pbeParamSpec);
            BufferedInputStream bis = new BufferedInputStream(fis);
            CipherInputStream cis = new CipherInputStream(bis, cipher);
            
            ObjectInputStream ois = new ObjectInputStream(cis);
            date = (Date)ois.readObject();
            ois.close();
		}finally {
			if(fis != null)
				fis.close();
		}
		return date;
	}
	
	/**
	 * Decrypts the license file with the RSA key from readPrivateKeyFromFile and parses the
	 * plaintext as Properties. The file is opened as an object stream, a buffer is sized from
	 * available(), and its contents go through one doFinal call as a single RSA block.
	 */
	private static Properties loadLicenseInfo() throws NoSuchAlgorithmException, NoSuchPaddingException, FileNotFoundException, IOException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {

		Cipher cipher = Cipher.getInstance("RSA");

		cipher.init(Cipher.DECRYPT_MODE, privateKey);

		ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(licFile));
		byte[] si = new byte[inputStream.available()];
		// read a single block
		inputStream.read(si);

		// Decrypt
		byte[] utf8 = cipher.doFinal(si);
		Properties props = new Properties();
		ByteArrayInputStream stream = new ByteArrayInputStream(utf8);
		props.load(stream);
		log.debug("License properties loaded");
		return props;		
	}
	
	/**
	 * Copies every property by name onto a fresh LicenseInfo, for example mac or iagentPorts, and
	 * BeanUtils converts each string value to the type its setter takes, such as int or long. A
	 * reflection failure is logged and makes the result false, but the remaining keys are still
	 * copied.
	 */
	private static boolean loadLicenseProperties(Properties properties) {
		licenseInfo = new LicenseInfo();
		Enumeration<?> enu = properties.keys();
		boolean retVal = true;
		while(enu.hasMoreElements()) {
			Object key = enu.nextElement();
			try {
				Object value = PropertyUtils.getProperty(properties, key + "");
				BeanUtils.setProperty(licenseInfo, key + "", value);
			} catch (IllegalAccessException e) {
				log.error("Unable to load License properties file ", e);
				retVal = false;
			} catch (InvocationTargetException e) {
				log.error("Unable to load License properties file ", e);
				retVal = false;
			} catch (NoSuchMethodException e) {
				log.error("Unable to load License properties file ", e);
				retVal = false;
			}
		}
		return retVal;
	}
	
	/**
	 * Reads the key file as two serialized BigIntegers, modulus then exponent, and builds an RSA
	 * private key from them. Any read, cast or key-generation failure inside the try is rethrown
	 * as a RuntimeException, which the catch in contextInitialized logs, and the stream is closed
	 * in every case.
	 */
	private static PrivateKey readPrivateKeyFromFile() throws IOException {
		
		InputStream in = new FileInputStream(keyFile);

		ObjectInputStream oin = new ObjectInputStream(new BufferedInputStream(in));

		try {
			BigInteger m = (BigInteger) oin.readObject();
			BigInteger e = (BigInteger) oin.readObject();

			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			PrivateKey pvtKey = fact.generatePrivate(keySpec);
			return pvtKey;
		} catch (Exception e) {
			throw new RuntimeException("Spurious serialisation error", e);
		} finally {
			oin.close();
		}

	}
	
	/**
	 * Hands shutdown to LicenseManager.destroy when the web application stops.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		LicenseManager.getInstance().destroy();
		
	}

	

}
