/*
 * Keeps a shared record of license usage reported by other servers and exchanges it over JMX. The
 * first getInstance call registers the local license MBean, starts a JMXMP connector server,
 * starts a background sweeper and builds the object name used for remote calls. addServerInfo
 * stores a reported entry stamped with its arrival time, and the sweeper drops entries that stop
 * being refreshed. informOtherServers pushes this server's info to each peer's updateInUseCount
 * operation and forgets that peer's entries when the push throws.
 */
package com.privevel.isuite.license;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.log4j.Logger;

public class JMXManager {

    private static Logger log = Logger.getLogger(JMXManager.class);

    /**
     * Sweep interval of the cleanup thread: 30,000 ms.
     */
    private static final long VERIFY_LICENSE_TIMER = 30 * 1000;

    /**
     * Age beyond which an entry is dropped: 60,000 ms. With 30-second sweeps, an entry is removed
     * somewhere between 60 and 90 seconds after its last update.
     */
    private static final long INVALID_SERVER_TIMER = 60 * 1000;

    /**
     * The same name registers the local MBean and addresses the operation on peers, so each peer
     * must expose its MBean under it.
     */
    private static final String OBJECT_NAME = "com.privevel.isuite.license:type=LeasedLicenseManager";

    private static JMXManager thisInstance = null;

    /**
     * A Vector, so single calls are synchronized. The list is shared by addServerInfo, the cleanup
     * thread and informOtherServers.
     */
    private static List<ServerInfo> othersLicenseInUse = new Vector<ServerInfo>();

    private static ObjectName serverManagerObjectName = null;

    /**
     * Replaces an entry with the same id in place or appends a new one, so entries added here stay
     * one per id. The timestamp is set before either branch, so the sweeper measures age from
     * receipt.
     */
    public void addServerInfo(ServerInfo serverInfo) {
        serverInfo.setLastUpdate(System.currentTimeMillis());
        for (int i = 0; i < othersLicenseInUse.size(); i++) {
            ServerInfo info = othersLicenseInUse.get(i);
            if (info.getId().equals(serverInfo.getId())) {
                log.debug("Got Info from a server: " + serverInfo);
                othersLicenseInUse.set(i, serverInfo);
                return;
            }
        }
        log.debug("Adding - Got Info from a server: " + serverInfo);
        othersLicenseInUse.add(serverInfo);
    }

    /**
     * Returns the live shared list, so callers see later additions and removals made by other
     * threads.
     */
    public List<ServerInfo> getOthersLicenseInUse() {
        return othersLicenseInUse;
    }

    private static void cleanOthersLicenses() {
        // The thread loops forever and is not marked daemon, so the process keeps running after
        // main returns.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        // Interruption is ignored and the loop carries on.
                        Thread.sleep(VERIFY_LICENSE_TIMER);
                    } catch (InterruptedException e1) {
                    }
                    Iterator<ServerInfo> iter = othersLicenseInUse.iterator();
                    while (iter.hasNext()) {
                        ServerInfo serverInfo = iter.next();
                        long curTime = System.currentTimeMillis();
                        // Entries stamped later than the current clock are skipped, not removed.
                        // Example: lastUpdate 1,000 and now 62,000 gives age 61,000 > 60,000, so
                        // the entry is removed; at now 61,000 the age is exactly 60,000 and the
                        // entry stays.
                        if (curTime > serverInfo.getLastUpdate()) {
                            if (curTime - serverInfo.getLastUpdate() > INVALID_SERVER_TIMER) {
                                log.debug("Removing a server info which was active earlier." + serverInfo);
                                iter.remove();
                            }
                        }
                    }
                }
            }
        });
        t.start();

    }

    private static Byte[] justForLock = new Byte[1];

    private JMXManager() {
    }

    /**
     * Lazily creates the singleton under a lock. The re-check inside the block keeps two racing
     * first callers from both starting the JMX server and the sweeper.
     */
    public static JMXManager getInstance() {
        if (thisInstance == null) {
            if (justForLock == null) {
                return null;
            }
            synchronized (justForLock) {
                if (thisInstance == null) {
                    thisInstance = new JMXManager();
                    initializeJMX();
                    cleanOthersLicenses();
                    try {
                        // Set after initializeJMX returns. invokeOperation reads this field, so it
                        // stays null if building the name fails.
                        serverManagerObjectName = new ObjectName(OBJECT_NAME);
                    } catch (MalformedObjectNameException e) {
                        log.error("Unable to create correct data for JMX-licensing.", e);
                    } catch (NullPointerException e) {
                        log.error("Unable to create correct data for JMX-licensing.", e);
                    }
                }
            }
        }
        return thisInstance;
    }

    public void informOtherServers(List<ISuiteServer> iSUiteServers, ServerInfo serverInfo) {
        // A null or empty server list sends nothing.
        if (iSUiteServers == null || iSUiteServers.size() < 1) {
            return;
        }
        log.debug("Informing another server about my licenses: " + serverInfo);
        for (ISuiteServer server : iSUiteServers) {
            // Servers without a JMX URL are skipped with a warning.
            if (server.getJmxUrl() == null) {
                log.warn("JmxUrl for " + server + " is empty.");
                continue;
            }

            try {
                // When connecting fails, getJMXConnector returns null and invokeOperation then
                // throws a NullPointerException, which the catch below handles. Errors that
                // invokeOperation catches itself are only logged, so they leave the peer's entries
                // in place.
                invokeOperation(getJMXConnector(server.getJmxUrl()), "updateInUseCount", new Object[] { serverInfo });
            } catch (Throwable e) {
                // An unreachable server is considered dead; drop its licenses.
                Iterator<ServerInfo> iter = othersLicenseInUse.iterator();
                while (iter.hasNext()) {
                    ServerInfo tmpServerInfo = iter.next();
                    // An entry belongs to the peer when its id equals the peer's IP.
                    if (tmpServerInfo.getId().equals(server.getIp())) {
                        log.info("Seems like a server " + server.getIp() + " is dead. Removing its liceses.");
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Logs and returns null instead of throwing when the connection fails.
     */
    private static JMXConnector getJMXConnector(JMXServiceURL serviceURL) {
        try {
            return JMXConnectorFactory.connect(serviceURL);
        } catch (java.io.IOException e) {
            log.error("Unable to connect to " + serviceURL + " - " + e.getMessage());
        }
        return null;
    }

    private Object invokeOperation(JMXConnector connector, String operationName, Object[] params) {
        MBeanServerConnection mbsc = null;
        Object obj = null;
        try {
            mbsc = connector.getMBeanServerConnection();
            // The signature declares a single ServerInfo parameter, so params must hold exactly
            // one ServerInfo. On any caught exception the method returns null.
            obj = mbsc.invoke(serverManagerObjectName, operationName, params, new String[] { ServerInfo.class.getName() });
            // The connector is closed only after a successful invoke.
            connector.close();
        } catch (InstanceNotFoundException e) {
            log.error("Unable to invoke " + operationName + " on " + connector, e);
        } catch (MBeanException e) {
            log.error("Unable to invoke " + operationName + " on " + connector, e);
        } catch (ReflectionException e) {
            log.error("Unable to invoke " + operationName + " on " + connector, e);
        } catch (java.io.IOException e) {
            log.error("Unable to invoke " + operationName + " on " + connector, e);
        }
        return obj;
    }

    /**
     * Registers LeasedLicenseJMXServerImpl on the platform MBean server, then exposes that server
     * through a JMXMP connector. If registration fails, the connector is not started; in every
     * case errors are only logged.
     */
    private static void initializeJMX() {
        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        LeasedLicenseJMXServerImpl serverManagerMBean = new LeasedLicenseJMXServerImpl();
        try {
            // This is a local name, separate from the static field that getInstance fills
            // afterwards.
            ObjectName serverManagerObjectName = new ObjectName(OBJECT_NAME);
            mBeanServer.registerMBean(serverManagerMBean, serverManagerObjectName);
            try {
                String port = System.getProperty("isuite.jmx.port", "55080");
                log.info("Going to Start JMX server on " + port);
                JMXServiceURL url = new JMXServiceURL("service:jmx:jmxmp://localhost:" + port);
                JMXConnectorServer cs = JMXConnectorServerFactory.newJMXConnectorServer(url, null, mBeanServer);
                cs.start();
                log.info("License Server Started.");
                return;
            } catch (MalformedURLException e) {
                log.error(e);
            } catch (IOException e) {
                log.error(e);
            }
            log.info("JMX License Server Not Started.");
        } catch (MalformedObjectNameException e) {
            log.error("could not start JMX.", e);
        } catch (InstanceAlreadyExistsException e) {
            log.error("could not start JMX.", e);
        } catch (MBeanRegistrationException e) {
            log.error("could not start JMX.", e);
        } catch (NotCompliantMBeanException e) {
            log.error("could not start JMX.", e);
        }
    }

    public static void main(String[] args) {
        // Creating the singleton starts the license server, and the cleanup thread keeps the
        // process alive.
        getInstance();
    }
}
