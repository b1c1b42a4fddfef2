package com.privevel.iagent.common.init;

import com.privevel.isuite.iagent.ticketing.sla.SlaEngine;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Keeps the web app's real path, ending in a separator, for the classes that read files under it,
 * and runs the ticketing SLA engine while the web app runs.
 */
public class IAgentStartupListener implements ServletContextListener {

	private static String contextPath;

	public static String getContextPath() {
		return contextPath;
	}

	@Override
	public void contextInitialized(ServletContextEvent ce) {
		String path = ce.getServletContext().getRealPath("/");
		contextPath = path.endsWith(File.separator) ? path : path + File.separator;
		SlaEngine.getInstance().start();
	}

	@Override
	public void contextDestroyed(ServletContextEvent ce) {
		SlaEngine.getInstance().stop();
	}
}
