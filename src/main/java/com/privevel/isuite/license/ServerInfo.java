/*
 * Carries one server's uid and its in-use license tokens; the inform thread fills and sends it
 * periodically, and the verify thread reads the received copies to count licenses per application
 * across servers.
 */
package com.privevel.isuite.license;

import java.io.Serializable;
import java.util.List;

/**
 * This object is sent over to and fetched from other servers.
 */
public class ServerInfo implements Serializable {

  private static final long serialVersionUID = -4091039114452987167L;
  private String id;
  private long lastUpdate;
  private List<LicenseToken> licenseInUse;
  private int justForDebugLicenseCount = 0;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public long getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(long lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public List<LicenseToken> getLicenseInUse() {
    return licenseInUse;
  }

  public void setLicenseInUse(List<LicenseToken> licenseInUse) {
    this.licenseInUse = licenseInUse;
    // The count is captured at set time, so toString can show a size that differs from the list if
    // the caller keeps changing that same list.
    this.justForDebugLicenseCount = (licenseInUse == null ? 0 : licenseInUse.size()) ;
  }

  @Override
  public String toString() {
    return "id:" + id + ",lastupdate:" + lastUpdate + " licenseinuse_count:"
    + justForDebugLicenseCount + ", details:" + licenseInUse;
  }
}
