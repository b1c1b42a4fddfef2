/*
 * Holds one client's license record: the destination name, the ip and application parsed from it,
 * login and last heartbeat times, and a flag that queues license-violation messages for that
 * client; tokens are kept in the in-use list and sent to other servers inside a ServerInfo.
 */
package com.privevel.isuite.license;

import java.io.Serializable;

public class LicenseToken implements Serializable{
  private String ip;
  private String destinationName;
  /**
   * Epoch milliseconds; the verify thread drops the token once this is more than 30 seconds old.
   */
  private long lastHeartBeatReceived;
  private String application;
  private long loginTime;
  private boolean sendErrorMessage;

  public long getLastHeartBeatReceived() {
    return lastHeartBeatReceived;
  }

  public void setLastHeartBeatReceived(long lastHeartBeatReceived) {
    this.lastHeartBeatReceived = lastHeartBeatReceived;
  }

  public String getDestinationName() {
    return destinationName;
  }

  public void setDestinationName(String destinationName) {
    this.destinationName = destinationName;
  }

  public String getIp() {
    return ip;
  }

  /**
   * The value "NA" marks a token received from another server, which validateAppLicense never
   * flags.
   */
  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getApplication() {
    return application;
  }

  public void setApplication(String application) {
    this.application = application;
  }

  public long getLoginTime() {
    return loginTime;
  }

  public void setLoginTime(long loginTime) {
    this.loginTime = loginTime;
  }

  public boolean isSendErrorMessage() {
    return sendErrorMessage;
  }

  /**
   * Set true when the token's sorted position is at or past the app's licensed port count; cleared
   * for every token when the count fits.
   */
  public void setSendErrorMessage(boolean sendErrorMessage) {
    this.sendErrorMessage = sendErrorMessage;
  }

  @Override
  public String toString() {
    return "Application:" + application + ",IP:" + ip + ",loginTime:"
    + loginTime + ",Destination:" + destinationName + " , isSendErrorMessage:"
    + isSendErrorMessage() + " , lastHeartBeatReceived:" + lastHeartBeatReceived;
  }
}
