package com.privevel.iagent.common.init;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Started with the web app: keeps the path of the default site properties of a new ticketing
 * site, WEB-INF/conf/ticketing-default-properties.xml.
 */
public class InitializerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static String ticketingDefaultPropertyxmlPath;

	public static String getTicketingDefaultPropertyxmlPath() {
		return ticketingDefaultPropertyxmlPath;
	}

	@Override
	public void init() throws ServletException {
		ticketingDefaultPropertyxmlPath = getServletContext().getRealPath("/WEB-INF/conf/ticketing-default-properties.xml");
	}
}
