/*
 * Enumerates the six application identifiers known to the licensing package.
 */
package com.privevel.isuite.license;

public enum ISuiteApps {

    iAgent, iVision, iHistoric, iCoach, iToolbar, iAnalytic
}
