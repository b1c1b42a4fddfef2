package com.privevel.isuite.license;

import com.privevel.iagent.common.db.dao.PackageDao;
import com.privevel.iagent.common.db.exception.IAgentDataAccessException;
import com.privevel.iagent.common.db.pojo.Package;

import flex.messaging.MessageBroker;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This is an in-memory Manager to manage all licenses issued at this server. It also
 * verifies issued licenses with licenses issued at other server.
 */
public class LicenseManager {
  private static Logger log = Logger.getLogger(LicenseManager.class);
  /**
   * All timers are in milliseconds, e.g. 5 * 60 * 1000 = 300000.
   */
  private static final long LOAD_VALID_IAGENT_PACKAGES = 5 * 60 * 1000; // 5 mins
  private static final long VERIFY_LICENSE_TIMER = 10 * 1000; // 10 seconds
  /**
   * The verify thread checks every 10 seconds, so a silent client loses its token between 30 and
   * about 40 seconds after its last heartbeat.
   */
  private static final long EXPECTED_HEART_BEAT_TIMER = 10 * 3 * 1000; // 30 seconds
  private static final long SEND_ERROR_MSG_TIMER = 30 * 1000; // 30 seconds
  private static final long INFORM_OTHER_SERVERS_TIMER = 7 * 1000; // 7 seconds
  private static final String ERROR_MSG = "Concurrent connections for this application has exceeded the licensed ports.";
  private static final String ERROR_MSG_INVALID_PACKAGES = "Following iAgent package(s) are not licensed.";

  /**
   * Filled by the verify thread, then sent to every client and replaced with an empty list by the
   * error thread every 30 seconds.
   */
  private static ArrayList<String> invalidiAgentPackages = new ArrayList<String>();
  private static int iagentPorts;
  private static int ivisionPorts;
  private static int itoolbarPorts;
  private static int icoachPorts;
  private static int ianalyticPorts;
  private static int ihistoricPorts;
  private static boolean loadiAgentPackagesThreadStarted;
  private static String uid;

  public static void setUid(String uid) {
    LicenseManager.uid = uid;
  }

  public static void setIsuiteServersDefined(List<ISuiteServer> isuiteServersDefined) {
    LicenseManager.isuiteServersDefined = isuiteServersDefined;
  }

  private static List<ISuiteServer> isuiteServersDefined = new Vector<ISuiteServer>();
  private static Vector<String> enabledIAgentPackages = new Vector<String>();
  private static List<String> iagentLicensedPackages = new ArrayList<String>();
  private static LicenseManager thisInstance;
  /**
   * Shared by the request methods and the background threads. The same list object is handed to
   * ServerInfo on every 7-second round.
   */
  private static List<LicenseToken> inUseLicenses = new Vector<LicenseToken>();
  /**
   * Used only as the monitor for creating the single instance in getInstance.
   */
  private static Byte[] justForLock = new Byte[1];
  /**
   * Cleared by destroy. The error, verify and inform threads stop after their current sleep. The
   * package thread does not read this flag.
   */
  private static boolean running = true;

  public void destroy() {
    running = false;
    thisInstance = null;
  }

  private LicenseManager() {
    // private constructor
  }

  /**
   * Returns/creates a new instance of LicenseManager if one already doesn't exists.
   * Starts the background threads only when creating a new instance.
   * @return LicenseManager LicenseManager object.
   */
  public static LicenseManager getInstance() {
    // Double-checked creation, so the three background threads are started once per created
    // instance.
    if (thisInstance == null) {
      if (justForLock == null) {
        return null;
      }
      synchronized (justForLock) {
        if (thisInstance == null) {
          thisInstance = new LicenseManager();
          sendErrorMessages();
          verifyLicenses();
          informOtherServers();
        }
      }
    }
    return thisInstance;
  }

  /**
   * Inform other serves of this servers licenseInUse details. Other servers also
   * send the details to this server. LicenseManager will act accordingly.
   */
  private static void informOtherServers() {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setId(uid);
        while (running) { // always
          // Set again each round so the debug count in ServerInfo matches the list at send time.
          serverInfo.setLicenseInUse(inUseLicenses);
          try {
            // A failed send is only logged. The loop retries after the next 7-second sleep.
            JMXManager.getInstance().informOtherServers(isuiteServersDefined, serverInfo);
          } catch (Throwable e) {
            log.error("Unable to inform other servers, will try again in " + INFORM_OTHER_SERVERS_TIMER + " mscs.");
          }
          try {
            Thread.sleep(INFORM_OTHER_SERVERS_TIMER);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

      }
    });
    t.start();
  }

  /**
   * This method is called to register a license. If the license already exists,
   * no new license is issued.
   * @param destinationName String name of the destination to register with.
   */
  public void registerLicense(String destinationName) {
    // A repeated register for a known destination only refreshes its heartbeat, so it never takes
    // a second license.
    LicenseToken lt = exists(destinationName);
    if (lt != null) {
      log.debug("This license already exists, " + destinationName);
      lt.setLastHeartBeatReceived(System.currentTimeMillis());
      return;
    }
    LicenseToken licenseToken = generateLicenseTokenObj(destinationName);
    licenseToken.setLoginTime(System.currentTimeMillis());
    licenseToken.setLastHeartBeatReceived(System.currentTimeMillis());
    log.debug("issuing a license to " + licenseToken);
    inUseLicenses.add(licenseToken);
  }

  /**
   * This method is called to de-register a license.
   * @param destination String name of the destination to de-register.
   */
  public void deRegisterLicense(String destination) {
    log.debug("De Register a license " + destination);
    LicenseToken token = exists(destination);
    if (token == null) {
      log.debug("A request came for de register, but there was no such record.");
      return;
    }

    inUseLicenses.remove(token);
  }

  /**
   * Register a Heart Beat of a client.
   * @param destinationName String name of the destination to register license with.
   */
  public void registerHeartBeat(final String destinationName) {
    // An unknown destination is registered here. A client freed for a late heartbeat gets a
    // license again on its next beat.
    LicenseToken token = exists(destinationName);
    if (token == null) {
      log.warn("Heartbeat received for destination " + destinationName + " but there is No License issued for this destination.");
      LicenseToken ltoken = generateLicenseTokenObj(destinationName);
      ltoken.setLastHeartBeatReceived(System.currentTimeMillis());
      registerLicense(destinationName);
      return;
    }

    token.setLastHeartBeatReceived(System.currentTimeMillis());

  }

  /**
   * Method to generate a new LicenseToken object which contains licensing details.
   * @param destinationName String Name of the destination to register the license
   * @return LicenseToken LicenseToken object populated with an ip and destination name.
   */
  private LicenseToken generateLicenseTokenObj(String destinationName) {
    LicenseToken ltoken = new LicenseToken();
    ltoken.setDestinationName(destinationName);
    int dashIndex = destinationName.indexOf("-");
    String ip = destinationName.substring(0, dashIndex);
    String app = destinationName.substring(dashIndex + 1);
    ltoken.setApplication(app);
    ltoken.setIp(ip);
    return ltoken;
  }

  /**
   * Returns the license already registered with the destination, or null if there is none.
   * @param destination String name of the destination.
   * @return LicenseToken
   */
  private LicenseToken exists(String destination) {
    // Linear scan; the first token with an equal destination name wins.
    Iterator<LicenseToken> iter = inUseLicenses.iterator();
    while (iter.hasNext()) {
      LicenseToken token = iter.next();
      if (token.getDestinationName().equals(destination)) {
        return token;
      }
    }
    return null;
  }

  /**
   * A thread which sends error message periodically to clients that have
   * violated the licensing scheme.
   */
  private static void sendErrorMessages() {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        // Sleeps first, so the first messages go out 30 seconds after start.
        while (running) {
          try {
            Thread.sleep(SEND_ERROR_MSG_TIMER);
            if (!running) {
              return;
            }
          } catch (InterruptedException e) {
            //
          }
          Iterator<LicenseToken> iter = inUseLicenses.iterator();
          while (iter.hasNext()) {
            LicenseToken token = iter.next();
            if (token.isSendErrorMessage()) {
              sendMsgToClient(token, ERROR_MSG);
            }

            // The unlicensed-package message goes to every connected client, not only to flagged
            // ones.
            if (invalidiAgentPackages.size() > 0) {
              sendMsgToClient(token, ERROR_MSG_INVALID_PACKAGES + " " + invalidiAgentPackages);
            }

          }
          invalidiAgentPackages = new ArrayList<String>();
        }
      }
    });
    t.start();
  }

  /**
   * A thread is started to load valid iAgent packages that are licensed.
   */
  public static void loadiAgentPackages() {
    // The flag is set after start, and it stays set even after the thread ends. Later calls then
    // return here.
    if (loadiAgentPackagesThreadStarted) {
      return;
    }

    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        while (true) {
          // Checked each cycle. Once iAgent has 0 ports, this thread ends for good.
          if (iagentPorts == 0) {
            log.info("iAgent licenes are 0, stopping the packages thread.");
            return;
          }
          PackageDao dao = new PackageDao();
          try {
            // Only "inbound" packages count. Each URL maps to the first fragment it contains.
            // Packages with no known fragment are ignored.
            List<Package> packages = dao.findAll("inbound");
            Vector<String> tmpVec = new Vector<String>();
            Iterator<Package> iter = packages.iterator();
            while (iter.hasNext()) {
              Package curPack = iter.next();
              if (!isPackageEnabled(curPack.getStatus())) {
                continue;
              }
              if (curPack.getUrl().indexOf("ticketapp.swf") > -1) {
                log.debug("Adding Ticketing to enabled packages.");
                tmpVec.add("Ticketing");
              }
              else if (curPack.getUrl().indexOf("financialapp.swf") > -1) {
                log.debug("Adding Financial to enabled packages.");
                tmpVec.add("Financial");
              }else if (curPack.getUrl().indexOf("kb.swf") > -1) {
                log.debug("Adding KB to enabled packages.");
                tmpVec.add("kb");
              }else if (curPack.getUrl().indexOf("workflow.swf") > -1) {
                log.debug("Adding Workflow to enabled packages.");
                tmpVec.add("Workflow");
              }else if (curPack.getUrl().indexOf("campaign.swf") > -1) {
                log.debug("Adding Call Disposition to enabled packages.");
                tmpVec.add("CallDisposition");
              }
            }
            // The list is replaced whole, so readers see either the old set or the new one. After
            // a DB error the previous set stays.
            enabledIAgentPackages = tmpVec;
            log.debug("Enabled iAgent packages:" + enabledIAgentPackages);
          } catch (IAgentDataAccessException e) {
            log.error("Unable to load enabled packages from DB, for licensning purposes", e);
          }
          try {
            Thread.sleep(LOAD_VALID_IAGENT_PACKAGES);
          } catch (InterruptedException e) {
            //
          }
        }
      }
    });
    t.start();
    loadiAgentPackagesThreadStarted = true;

  }

  /**
   * A method to decode status string from Database into <strong>TRUE</strong> or
   * <strong>FALSE</strong>
   * @param status String status to be verified
   * @return true if the status is correct and TRUE
   */
  private static boolean isPackageEnabled(String status) {
    // Status is stored Base64-encoded. It counts as enabled when the decoded text contains TRUE
    // after its first character. A decode failure counts as enabled.
    try {
      status = new String(Base64.getMimeDecoder().decode(status));
      log.debug("package status is " + status);
      return (status.indexOf("TRUE") > 0);
    } catch (IllegalArgumentException e) {
      log.warn("Unable to decode a package status.");
      return true;
    }
  }

  /**
   * This is the method used to send message to a client.
   * @param licenseToken LicenseToken destination name of the client
   * @param msgText String text to be sent
   */
  private static void sendMsgToClient(LicenseToken licenseToken, String msgText) {
    log.info("Sending error message to " + licenseToken.getDestinationName());

    MessageBroker msgBroker = MessageBroker.getMessageBroker(null);
    // With no broker available, the message is dropped and only logged.
    if (msgBroker == null) {
      log.error("Couldnt get hold of MsgBroker.");
      return;
    }

    String clientID = UUIDUtils.createUUID();

    AsyncMessage msg = new AsyncMessage();
    msg.setDestination("LicenseE");
    msg.setClientId(clientID);
    msg.setMessageId(UUIDUtils.createUUID());
    msg.setTimestamp(System.currentTimeMillis());
    msg.setBody(msgText + " --- " + licenseToken.getDestinationName());
    // The target client is named both in the body and in the "destination" header.
    msg.setHeader("destination", licenseToken.getDestinationName());

    msgBroker.routeMessageToService(msg, null);
  }

  /**
   * Every 10 seconds, for each application: merge local and remote tokens, flag local tokens past
   * the port limit, record enabled but unlicensed iAgent packages, then free stale tokens.
   */
  private static void verifyLicenses() {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        int index = 0;
        while (running) {
          try {
            Thread.sleep(VERIFY_LICENSE_TIMER);
            if (!running) {
              return;
            }
          } catch (InterruptedException e) {
            //
          }

          index++;
          // Every 6th round, about once a minute, the counts and connected clients are logged.
          if (index % 6 == 0) {
            log.debug("In Use Licenses:" + inUseLicenses.size());
          }

          List<ServerInfo> servers = JMXManager.getInstance().getOthersLicenseInUse();
          for (ISuiteApps apps : ISuiteApps.values()) {
            // get app specific licences from all other servers.
            List<LicenseToken> mergedLicenes = mergeOtherMachineLicWithThis(getOtherLicInUse(apps.name(), servers),
                    filterAppLicensesInUse(apps));

            validateAppLicense(mergedLicenes, apps);
          }

          // The package check runs only when iAgent has ports.
          if (iagentPorts > 0) {
            for (String packageName : enabledIAgentPackages) {
              log.debug("Enabled iAgent Packages:" + enabledIAgentPackages);
              log.debug("Licensed iAgent Packages:" + iagentLicensedPackages);
              if (iagentLicensedPackages == null
                  && (enabledIAgentPackages == null || enabledIAgentPackages.size() == 0)) {
                log.info("iAgent is enabled but there are no package licensed and none are enabled");
                continue;
              } else if (enabledIAgentPackages != null && enabledIAgentPackages.size() > 0
                      && (iagentLicensedPackages == null || !iagentLicensedPackages.contains(packageName))) {
                log.warn("******************* " + packageName + " is enabled in iAgent but it is"
                        + " not licensed.******************");
                // Keeps each package name once per error round.
                if (!invalidiAgentPackages.contains(packageName)) {
                  invalidiAgentPackages.add(packageName);
                }
              }
            }
          }

          // And then free up licenses that are not heart beating
          StringBuffer buffer = null;
          if (index % 6 == 0) {
            buffer = new StringBuffer();
          }
          Iterator<LicenseToken> iter = inUseLicenses.iterator();
          while (iter.hasNext()) {
            LicenseToken token = iter.next();
            // For example, a last heartbeat 31000 ms ago exceeds 30000 and the token is removed.
            // Exactly 30000 ms is kept.
            if ((System.currentTimeMillis() - token.getLastHeartBeatReceived()) > EXPECTED_HEART_BEAT_TIMER) {
              log.debug("Freeing up license due to delayed heart beat " + token);
              iter.remove();
            } else if (buffer != null) {
              buffer.append(token.getDestinationName() + " , ");
            }
          }
          if (buffer != null) {
            log.debug("Currently connected clients: " + buffer.toString());
          }
        }
      }
    });
    t.start();
  }

  /**
   * An application with no matching port field gets 0 ports, so all of its local tokens are
   * flagged.
   */
  private static int getValidPorts(ISuiteApps app) {
    if (app.name().equals(ISuiteApps.iAgent.name())) {
      return iagentPorts;
    } else if (app.name().equals(ISuiteApps.iAnalytic.name())) {
      return ianalyticPorts;
    } else if (app.name().equals(ISuiteApps.iCoach.name())) {
      return icoachPorts;
    } else if (app.name().equals(ISuiteApps.iHistoric.name())) {
      return ihistoricPorts;
    } else if (app.name().equals(ISuiteApps.iToolbar.name())) {
      return itoolbarPorts;
    } else if (app.name().equals(ISuiteApps.iVision.name())) {
      return ivisionPorts;
    }
    log.warn("Invalid application type " + app.name());
    return 0;
  }

  /**
   * Tokens come sorted by LicenseComparator. Positions from validPorts onward are over the limit.
   * With 5 ports and 7 tokens, positions 5 and 6 are checked. Remote tokens count toward the total
   * but are never flagged.
   */
  private static void validateAppLicense(List<LicenseToken> tokens, ISuiteApps app) {
    if (tokens == null) {
      // No tokens on any server; flags stay unchanged.
      return;
    }
    int validPorts = getValidPorts(app);
    if (tokens.size() > validPorts ) {
      for (int i = validPorts; i < tokens.size(); i++) {
        LicenseToken token = tokens.get(i);
        if (token.getIp().equals("NA")) {
          log.debug("Not our license " + token);
        } else {
          log.debug("App:" + app.name() + ",LicenseInUse:" + tokens.size()
              + " , Valid Ports:" + validPorts + ". Client that has violated: " + token);
          token.setSendErrorMessage(true);
        }
      }
    } else {
      // Within the limit, every token's flag is cleared.
      for (LicenseToken token : tokens) {
        token.setSendErrorMessage(false);
      }
    }

  }

  /**
   * Returns null only when both sides are null. Otherwise the result contains both sides, sorted.
   */
  private static List<LicenseToken> mergeOtherMachineLicWithThis(List<LicenseToken> otherLicenses,
          List<LicenseToken> thisMachines) {
    if (otherLicenses == null && thisMachines == null) {
      return null;
    }

    if (otherLicenses == null) {
      Collections.sort(thisMachines, new LicenseComparator());
      return thisMachines;
    }

    // Without local tokens, the remote list is returned as received.
    if (thisMachines == null) {
      return otherLicenses;
    }

    // mark all of other licenses to be of other machines
    for (LicenseToken token : otherLicenses) {
      // The "NA" ip lets validateAppLicense tell remote tokens from local ones. This changes the
      // token objects held in the received ServerInfo.
      token.setIp("NA");
    }
    otherLicenses.addAll(thisMachines);
    Collections.sort(otherLicenses, new LicenseComparator());

    return otherLicenses;
  }

  /**
   * For a given application name, get Licenses in use from all other servers.
   * @param appName application name to filter Licenses on
   * @param servers list of remote Servers
   * @return list of tokens
   */
  private static List<LicenseToken> getOtherLicInUse(String appName, List<ServerInfo> servers) {
    // Never null; empty when no other server reports this application.
    List<LicenseToken> appSpecificOtherMachineLics = new Vector<LicenseToken>();
    for (ServerInfo si : servers) {
      for (LicenseToken appLic : si.getLicenseInUse()) {
        if (appLic.getApplication().equals(appName)) {
          appSpecificOtherMachineLics.add(appLic);
        }
      }
    }

    return appSpecificOtherMachineLics;
  }

  /**
   * @param suiteApps
   * @return filtered licensesInUse
   */
  private static List<LicenseToken> filterAppLicensesInUse(ISuiteApps suiteApps) {
    // Returns null instead of an empty list when no local token matches. The merge relies on this
    // to tell "none here" apart.
    List<LicenseToken> isuites = null;
    // first get the licenses in use for this system
    if (inUseLicenses == null || inUseLicenses.size() == 0) {
      return null;
    }

    Iterator<LicenseToken> iter = inUseLicenses.iterator();
    while (iter.hasNext()) {
      LicenseToken licenseToken = iter.next();

      if (suiteApps.name().equals(licenseToken.getApplication())) {
        if (isuites == null) {
          isuites = new ArrayList<LicenseToken>();
        }
        isuites.add(licenseToken);
      }
    }
    return isuites;
  }

  /**
   * @return number of valid iAgent ports
   */
  public int getIagentPorts() {
    return iagentPorts;
  }

  public void setIagentPorts(int iagentPorts) {
    LicenseManager.iagentPorts = iagentPorts;
  }

  /**
   * @return number of valid iVision ports
   */
  public int getIvisionPorts() {
    return ivisionPorts;
  }

  public void setIvisionPorts(int ivisionPorts) {
    LicenseManager.ivisionPorts = ivisionPorts;
  }

  /**
   * @return number of valid iToolbar ports
   */
  public int getItoolbarPorts() {
    return itoolbarPorts;
  }

  public void setItoolbarPorts(int itoolbarPorts) {
    LicenseManager.itoolbarPorts = itoolbarPorts;
  }

  /**
   * @return number of valid iCoach ports
   */
  public int getIcoachPorts() {
    return icoachPorts;
  }

  public void setIcoachPorts(int icoachPorts) {
    LicenseManager.icoachPorts = icoachPorts;
  }

  /**
   * @return number of valid iAnalytic ports
   */
  public int getIanalyticPorts() {
    return ianalyticPorts;
  }

  public void setIanalyticPorts(int ianalyticPorts) {
    LicenseManager.ianalyticPorts = ianalyticPorts;
  }

  /**
   * @return number of valid iHistoric ports
   */
  public int getIhistoricPorts() {
    return ihistoricPorts;
  }

  public void setIhistoricPorts(int ihistoricPorts) {
    LicenseManager.ihistoricPorts = ihistoricPorts;
  }

  /**
   * register all the packages licensed by us.
   * @param iagentPackages comma seperated list of package names.
   */
  public void setIagentPackages(String iagentPackages) {
    // Null keeps the previous list. Each call replaces it entirely. Names are not trimmed, so "A,
    // B" yields " B", which will not match "B" in contains.
    if (iagentPackages != null) {
      StringTokenizer tokenizer = new StringTokenizer(iagentPackages, ",");
      iagentLicensedPackages = new ArrayList<String>();
      while (tokenizer.hasMoreTokens()) {
        String licensedPackageName = tokenizer.nextToken();
        iagentLicensedPackages.add(licensedPackageName);
      }
    }

  }
}
