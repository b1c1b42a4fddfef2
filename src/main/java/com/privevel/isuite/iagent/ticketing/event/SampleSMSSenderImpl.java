/*
 * SMS sender that sends nothing: it ignores the ticket and only logs the given number string at
 * debug level.
 */
package com.privevel.isuite.iagent.ticketing.event;

import com.privevel.isuite.iagent.ticketing.entity.Ticket;

import org.apache.log4j.Logger;

public class SampleSMSSenderImpl implements SMSSenderInterface {
	private static Logger logger=Logger.getLogger(SampleSMSSenderImpl.class);
	public void sendSMS(Ticket ticket, String phoneNumberList) throws Throwable {
		logger.debug("SMS IMPL CLASS METHOD CALLED"+phoneNumberList);
		
	}
	
	
}
