/*
 * Tests the licence code inside the running web app: the JMX server, token registration and expiry
 * as a peer server sees them, and the over-limit and unlicensed-package messages on the LicenseE
 * destination. Tests change the LicenseManager and JMXManager singletons directly, then set off
 * work with LicenseRPC calls. Results arrive asynchronously, so the tests poll for them:
 * awaitPeerToken reads TestWebApp.peerReceived, and awaitMessage polls a Subscriber while sending
 * heartbeats for the clients. Limits that one test sets on the singletons are never reset.
 */
package com.privevel.isuite.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privevel.iagent.TestWebApp;
import com.privevel.iagent.common.db.dao.PackageDao;
import com.privevel.iagent.common.db.pojo.Package;

import flex.messaging.messages.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The licence part as the web app runs it: no licence files, so every port stays 0 unless a test
 * sets it through LicenseManager, behind the check.
 */
public class LicenseRPCTest {

	private static final String OVER_LIMIT = "Concurrent connections for this application has exceeded the licensed ports. --- ";
	/**
	 * If the isuite.jmx.port property is missing, getInteger returns null and unboxing it fails
	 * while the class is being initialised.
	 */
	private static final int JMX_PORT = Integer.getInteger("isuite.jmx.port");

	@BeforeClass
	public static void start() throws Exception {
		TestWebApp.url();
	}

	@Test
	public void startRefusesWithoutLicenceFilesAndRunsTheJmxServer() throws Exception {
		assertFalse(new File("src/main/webapp/license").exists());
		assertTrue(isLicenseMBeanServed(JMX_PORT));
	}

	@Test
	public void jmxManagerMainStartsTheJmxServerAlone() throws Exception {
		// Starts a child JVM on the same classpath that runs only JMXManager's main method, on its
		// own port.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Disuite.jmx.port=55182",
				"-cp", System.getProperty("java.class.path"), JMXManager.class.getName()).inheritIO().start();
		try {
			boolean served = false;
			// Tries up to 40 times, 500 ms apart, so the child has about 20 s to serve the MBean.
			for (int i = 0; i < 40 && !served; i++) {
				Thread.sleep(500);
				served = isLicenseMBeanServed(55182);
			}
			assertTrue(served);
		} finally {
			// Destroying the child in finally stops it from outliving the test when the assertion
			// fails.
			process.destroy();
		}
	}

	@Test
	public void tokensAreKeptRefreshedRemovedAndFreedWithoutHeartbeat() throws Exception {
		TestWebApp.call("LicenseRPC.registerLicense", "10.0.2.1-iCoach");
		TestWebApp.call("LicenseRPC.registerLicense", "10.0.2.2-iCoach");
		// The first heartbeat time is kept so that a later token can be shown to carry a newer
		// one.
		final long firstBeat = awaitPeerToken("10.0.2.1-iCoach", t -> t != null).getLastHeartBeatReceived();
		assertEquals("10.0.2.2", awaitPeerToken("10.0.2.2-iCoach", t -> t != null).getIp());

		TestWebApp.call("LicenseRPC.registerHeartBeat", "10.0.2.1-iCoach");
		awaitPeerToken("10.0.2.1-iCoach", t -> t.getLastHeartBeatReceived() > firstBeat);
		TestWebApp.call("LicenseRPC.deRegisterLicense", "10.0.2.2-iCoach");
		awaitPeerToken("10.0.2.2-iCoach", t -> t == null);
		// no more heartbeats: freed between 30 and 40 s after the last one
		awaitPeerToken("10.0.2.1-iCoach", t -> t == null);
	}

	@Test
	public void clientsPastTheLimitInLoginOrderGetTheErrorButRemoteOnesNever() throws Exception {
		LicenseManager.getInstance().setIvisionPorts(2);
		TestWebApp.Subscriber subscriber = new TestWebApp.Subscriber("LicenseE");
		TestWebApp.call("LicenseRPC.registerLicense", "10.0.3.1-iVision");
		// The 5 ms gap gives the two clients different login times, so their login order is
		// defined.
		Thread.sleep(5);
		TestWebApp.call("LicenseRPC.registerLicense", "10.0.3.2-iVision");

		// another server holds one client that logged in before ours and one after
		ServerInfo other = new ServerInfo();
		other.setId("10.9.9.9");
		other.setLicenseInUse(new Vector<LicenseToken>(Arrays.asList(remoteToken("10.9.9.1-iVision", 1),
				remoteToken("10.9.9.2-iVision", System.currentTimeMillis() + 3600000))));
		ISuiteServer self = new ISuiteServer();
		self.setIp("127.0.0.1");
		self.setJmxUrl(new JMXServiceURL("jmxmp", "127.0.0.1", JMX_PORT));
		// Hands the other server's licence list to this server over JMXMP, addressed to self.
		JMXManager.getInstance().informOtherServers(Arrays.asList(self), other);
		assertEquals("10.9.9.9", JMXManager.getInstance().getOthersLicenseInUse().get(0).getId());

		List<Message> messages = awaitMessage(subscriber, OVER_LIMIT + "10.0.3.2-iVision", "10.0.3.1-iVision", "10.0.3.2-iVision");
		// One more poll picks up any messages sent just after the expected one, so they are
		// checked too.
		messages.addAll(subscriber.poll());
		for (Message message : messages) {
			String body = (String) message.getBody();
			// Neither the client within the limit nor any remote client may be sent a message.
			assertFalse(body, body.endsWith("10.0.3.1-iVision") || body.contains("10.9.9."));
		}
		TestWebApp.call("LicenseRPC.deRegisterLicense", "10.0.3.1-iVision");
		TestWebApp.call("LicenseRPC.deRegisterLicense", "10.0.3.2-iVision");
	}

	@Test
	public void enabledInboundPackagesThatTheLicenceDoesNotListAreReported() throws Exception {
		PackageDao dao = new PackageDao();
		Session session = dao.getSession();
		session.beginTransaction();
		// All package rows are cleared, so only the five saved here count.
		session.createQuery("delete from Package").executeUpdate();
		String enabled = Base64.getEncoder().encodeToString("xTRUE".getBytes());
		session.save(pkg("/iagent/ticketapp.swf", "inbound", enabled));
		session.save(pkg("/iagent/kb.swf", "inbound", Base64.getEncoder().encodeToString("TRUE".getBytes())));
		session.save(pkg("/iagent/financialapp.swf", "inbound", enabled));
		session.save(pkg("/iagent/workflow.swf", "outbound", enabled));
		session.save(pkg("/iagent/campaign.swf", "inbound", "A"));
		session.getTransaction().commit();
		session.close();

		LicenseManager.getInstance().setIagentPorts(5);
		LicenseManager.getInstance().setIagentPackages("Financial");
		// Called only after the rows are committed and the licensed package list is set.
		LicenseManager.loadiAgentPackages();
		TestWebApp.Subscriber subscriber = new TestWebApp.Subscriber("LicenseE");
		TestWebApp.call("LicenseRPC.registerLicense", "10.0.5.1-iAgent");

		List<Message> messages = awaitMessage(subscriber,
				"Following iAgent package(s) are not licensed. [Ticketing, CallDisposition] --- 10.0.5.1-iAgent",
				"10.0.5.1-iAgent");
		Message message = messages.get(messages.size() - 1);
		// The message is addressed to the client's own destination.
		assertEquals("10.0.5.1-iAgent", message.getHeader("destination"));
		TestWebApp.call("LicenseRPC.deRegisterLicense", "10.0.5.1-iAgent");
	}

	private static boolean isLicenseMBeanServed(int port) throws Exception {
		// An IOException means nothing answers on that port yet, so the result is false and the
		// caller can retry.
		try (JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL("jmxmp", "localhost", port))) {
			return connector.getMBeanServerConnection().isRegistered(
					new ObjectName("com.privevel.isuite.license:type=LeasedLicenseManager"));
		} catch (java.io.IOException notYet) {
			return false;
		}
	}

	/** Waits up to 50 s for the peer to receive a state of the token that passes the check. */
	private static LicenseToken awaitPeerToken(String destination, Predicate<LicenseToken> check) throws Exception {
		for (int i = 0; i < 100; i++) {
			ServerInfo info = TestWebApp.peerReceived;
			if (info != null) {
				LicenseToken found = null;
				// If several tokens match, the last one wins; when none matches, found stays null
				// and is still passed to check.
				for (LicenseToken token : info.getLicenseInUse()) {
					if (token.getDestinationName().equals(destination)) {
						found = token;
					}
				}
				if (check.test(found)) {
					return found;
				}
			}
			Thread.sleep(500);
		}
		throw new AssertionError("the peer never saw the expected state of " + destination);
	}

	/** Polls for up to 50 s, heart-beating the clients, until a message with the body arrives last. */
	private static List<Message> awaitMessage(TestWebApp.Subscriber subscriber, String body, String... clients)
			throws Exception {
		List<Message> received = new ArrayList<Message>();
		// Up to 25 rounds 2 s apart; messages received before the expected one are returned along
		// with it.
		for (int i = 0; i < 25; i++) {
			for (String client : clients) {
				TestWebApp.call("LicenseRPC.registerHeartBeat", client);
			}
			List<Message> polled = subscriber.poll();
			for (Message message : polled) {
				received.add(message);
				if (body.equals(message.getBody())) {
					return received;
				}
			}
			Thread.sleep(2000);
		}
		throw new AssertionError("no message \"" + body + "\" among " + received);
	}

	private static LicenseToken remoteToken(String destination, long loginTime) {
		LicenseToken token = new LicenseToken();
		token.setDestinationName(destination);
		token.setIp(destination.substring(0, destination.indexOf('-')));
		token.setApplication("iVision");
		token.setLoginTime(loginTime);
		// The heartbeat is set to now, the same as for a live client.
		token.setLastHeartBeatReceived(System.currentTimeMillis());
		return token;
	}

	private static Package pkg(String url, String type, String status) {
		Package p = new Package();
		p.setUrl(url);
		p.setType(type);
		p.setStatus(status);
		return p;
	}
}
