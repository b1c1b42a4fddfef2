package com.privevel.iagent;

import com.privevel.isuite.license.LeasedLicenseJMXServerImplMBean;
import com.privevel.isuite.license.ServerInfo;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.messages.CommandMessage;
import flex.messaging.messages.Message;
import flex.messaging.util.UUIDUtils;
import flex.messaging.validators.ClassDeserializationValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web app of src/main/webapp once per test run, as jetty:run does, with one other
 * iSuite server named in its context params (a JMX peer kept here), and calls it as a Flex client.
 */
public final class TestWebApp {

	public static final int PEER_JMX_PORT = 55181;

	/** The last licenses in use that the web app sent to its peer. */
	public static volatile ServerInfo peerReceived;

	private static String url;

	public static synchronized String url() throws Exception {
		if (url == null) {
			MBeanServer peer = MBeanServerFactory.newMBeanServer();
			peer.registerMBean(new StandardMBean(new LeasedLicenseJMXServerImplMBean() {
				public void updateInUseCount(ServerInfo serverInfo) {
					peerReceived = serverInfo;
				}
			}, LeasedLicenseJMXServerImplMBean.class), new ObjectName("com.privevel.isuite.license:type=LeasedLicenseManager"));
			JMXConnectorServerFactory.newJMXConnectorServer(
					new JMXServiceURL("service:jmx:jmxmp://localhost:" + PEER_JMX_PORT), null, peer).start();

			Server server = new Server(0);
			WebAppContext ctx = new WebAppContext("src/main/webapp", "/");
			ctx.setParentLoaderPriority(true);
			ctx.setInitParameter("ISuiteServerIP1", "127.0.0.1");
			ctx.setInitParameter("ISuiteServerPort1", String.valueOf(PEER_JMX_PORT));
			server.setHandler(ctx);
			server.start();
			url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return url;
	}

	/** Calls "Destination.method" through the AMF channel, reading the project's types back. */
	public static Object call(String operation, Object... args) throws Exception {
		return call(true, operation, args);
	}

	/** Calls "Destination.method", reading what comes back as maps (for types without a no-arg constructor). */
	public static Object callUntyped(String operation, Object... args) throws Exception {
		return call(false, operation, args);
	}

	private static Object call(boolean typed, String operation, Object... args) throws Exception {
		ClassDeserializationValidator validator = new ClassDeserializationValidator();
		validator.addAllowClassPattern("com\\.privevel\\..*");
		validator.addAllowClassPattern("java\\..*");
		SerializationContext context = new SerializationContext();
		context.setDeserializationValidator(validator);
		SerializationContext.setSerializationContext(context);
		AMFConnection amf = new AMFConnection();
		amf.setInstantiateTypes(typed);
		amf.connect(url() + "/messagebroker/amf", context);
		try {
			return amf.call(operation, args);
		} finally {
			amf.close();
		}
	}

	/** A messaging client on the polling channel. */
	public static class Subscriber {
		private final String flexClientId = UUIDUtils.createUUID();
		private final AMFConnection amf = new AMFConnection();

		public Subscriber(String destination) throws Exception {
			amf.connect(url() + "/messagebroker/amfpolling");
			CommandMessage subscribe = command(CommandMessage.SUBSCRIBE_OPERATION);
			subscribe.setDestination(destination);
			subscribe.setClientId(UUIDUtils.createUUID());
			amf.call("null", subscribe);
		}

		/** The messages that arrived since the last poll. */
		public List<Message> poll() throws Exception {
			Object body = ((Message) amf.call("null", command(CommandMessage.POLL_OPERATION))).getBody();
			List<Message> messages = new ArrayList<Message>();
			for (Object o : body instanceof Object[] ? Arrays.asList((Object[]) body)
					: body instanceof Collection ? (Collection<?>) body : new ArrayList<Object>()) {
				messages.add((Message) o);
			}
			return messages;
		}

		private CommandMessage command(int operation) {
			CommandMessage command = new CommandMessage(operation);
			command.setMessageId(UUIDUtils.createUUID());
			command.setHeader("DSId", flexClientId);
			command.setHeader("DSEndpoint", "my-polling-amf");
			return command;
		}
	}
}
