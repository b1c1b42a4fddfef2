/*
 * Runnable that sends an SMS about a ticket through an SMSSenderInterface implementation chosen by
 * class name at run time. run loads the named class, creates it with its no-argument constructor
 * and passes it the ticket and number string. Any failure, from a missing class to an error in
 * sendSMS, is logged and swallowed.
 */
package com.privevel.isuite.iagent.ticketing.mail;

import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.event.SMSSenderInterface;

import org.apache.log4j.Logger;

public class SMSSenderThread implements Runnable {
	private static final Logger logger = Logger.getLogger(SMSSenderThread.class);

	private Ticket ticket;
	private String phoneNumberList;
	private String implClass;

	public SMSSenderThread(Ticket ticket, String number, String implClass) {
		this.ticket = ticket;
		this.implClass = implClass;
		this.phoneNumberList = number;
	}

	public void run() {
		SMSSenderInterface implementation = null;
		try {
			logger.debug("getting Instance of  SMSSenderInterface for Sending SLA SMS " + implClass);
			implementation = (SMSSenderInterface) Class.forName(implClass).newInstance();
			logger.info(implClass + " Object created successfully >>>> calling sendSMS Method");
			implementation.sendSMS(ticket, phoneNumberList);
			logger.info(implClass + " sendSMS Method Called Successfully");
		} catch (Throwable e) {
			logger.error("Error while Sending SLA SMS " + e);
		}

	}
}
