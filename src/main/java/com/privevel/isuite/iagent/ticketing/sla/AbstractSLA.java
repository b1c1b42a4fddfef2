/*
 * Base for a background SLA task. The constructor reads a sleep interval and a throttle from the
 * database, falling back to defaults. Subclasses supply run() and check(). Helpers turn an
 * SlaValue's comma-separated addresses and user ids into one address array, and pick escalation
 * levels from a list of SlaValues. The tickets, startIndx and stopFlag fields are kept for
 * subclasses through accessors.
 */
package com.privevel.isuite.iagent.ticketing.sla;

import com.privevel.iagent.admin.dao.UserDAO;
import com.privevel.iagent.admin.pojo.UserBean;
import com.privevel.isuite.iagent.ticketing.bo.updated.SitePropertiesBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.SlaValueBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.SlaValue;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

public abstract class AbstractSLA implements Runnable {

	private static final Logger logger = Logger.getLogger(AbstractSLA.class);

	private List<Ticket> tickets;
	/**
	 * Milliseconds to pause between passes. It is set in the constructor and used by
	 * sleepAfterFailedPass.
	 */
	private long sleepTime;
	/**
	 * Volatile, so a value set from another thread is seen by the thread that reads it.
	 */
	private volatile boolean stopFlag;
	/**
	 * Parsed from the sla_engine_throttle site property, or 10 when the lookup throws a Hibernate
	 * or ticketing exception.
	 */
	private int throttle;
	private int startIndx;
	public abstract void check() throws Exception;

	public AbstractSLA() {

		logger.debug("constructing sla thread instance...");
		 
		
		
		{
			try {
				logger.debug("finding minimum sla value...");
				Integer minValue = new SlaValueBO().findMinimumSla();

				logger.debug("minimum sla value found is = " + minValue);

				/*
				 * If minimum sla is greater than 5 minutes then initializing sleep
				 * time to 5 minutes.
				 */
				if (minValue != null) {
					
					// The pause is capped at five minutes. A minimum SLA of 8 gives 300000 ms,
					// while 3 gives 3 * 1000 * 60 = 180000 ms.
					if (minValue > 5) {
						sleepTime = 1000 * 60 * 5;
					} else {
						sleepTime = minValue * 1000 * 60;
					}
				} else {

					logger.warn("\n\nminimum sla not found in database. Setting default sleep time as 10 minutes\n\n");

					// No minimum SLA found means 10 minutes, which is 600000 ms.
					sleepTime = 1000 * 60 * 10;
				}
			} catch (HibernateException he) {

				logger.warn("\n\nminimum sla could not be fetched from database. Setting default sleep time as 10 minutes\n\n", he);

				sleepTime = 1000 * 60 * 10;

			}
			
			try {
				// Integer.parseInt is outside both catch clauses, so a NumberFormatException from
				// it leaves the constructor.
				String value = new SitePropertiesBO().findByProperty("sla_engine_throttle").getValue();
				throttle = Integer.parseInt(value);
				
				logger.debug("sla engine throttle found in db is = " + throttle);
			}
			 catch (HibernateException he) {
				 logger.warn("\n value for SLA Engine Throttle not found in site_properties table. Using 10 as default\n");
					
					throttle = 10;
					
			} catch (TicketingException e) {
				 logger.warn("\n value for SLA Engine Throttle not found in site_properties table. Using 10 as default\n");
					
					throttle = 10;
				
			}
			 
		}
	}

	/**
	 * Returns the plain addresses first, then one slot per listed user id. A slot stays null when
	 * the user is missing, has an empty address or has "null" as its address, or when the lookup
	 * throws. For example, emails "a,b" and users "7,9" where user 9 has no address give four
	 * slots, the last of them null.
	 */
	public String[] getEmails(SlaValue slaValue) {

		String emailString[];

		String emailUserIds[];

		/*
		 * populating email ids 
		 */
		try {
			if (slaValue.getEmails() != null) {
				// split(",") does not trim entries, keeps empty middle entries and drops trailing
				// empty ones.
				emailString = slaValue.getEmails().split(",");
			} else {
				emailString = new String[0];
			}
		} catch (PatternSyntaxException pse) {
			logger
					.error(
							"\nemail ids must be defined as a string separated by comma. Invalid token found."
									+ "Unable to parse email ids hence avoiding these email ids \n\n",
							pse);

			emailString = new String[0];
		}

		/*
		 * populating user ids email
		 */
		try {
			if (slaValue.getUsers() != null) {

				emailUserIds = slaValue.getUsers().split(",");
			} else {
				emailUserIds = new String[0];
			}
		} catch (PatternSyntaxException pse) {
			logger
					.error(
							"\n\nuser ids must be defined as a string separated by comma. Invalid token found.Unable to parse user ids"
									+ " hence avoiding these users \n\n", pse);

			emailUserIds = new String[0];
		}

		/*
		 * if user ids are found in slavalue user ids field
		 */
		String extractedUserEmails[] = new String[0];

		if (emailUserIds.length > 0) {

			extractedUserEmails = new String[emailUserIds.length];

			UserDAO userDao = new UserDAO();

			/* fetching email ids of users */
			for (int count = 0; count < emailUserIds.length; count++) {

				try {
					
					// a user id with no user behind it gives no address
					UserBean user = userDao.findUser(emailUserIds[count]);
					String emailId = user == null ? null : user.getEmailId();
					
					if (emailId != null && !emailId.equals("")	&& !"null".equalsIgnoreCase(emailId) ) {
							extractedUserEmails[count] = emailId;						
					}

				} catch (HibernateException he) {
					logger.error("\n\nunable to get email id of user "
							+ emailUserIds[count], he);
				}

			}
		}

		// The array length is the sum of both parts, so unresolved users still take a slot.
		String[] finalEmails = new String[emailString.length + extractedUserEmails.length];

		for (int count = 0; count < emailString.length; count++) {
	
			finalEmails[count] = emailString[count];

		}

		for (int count = 0; count < extractedUserEmails.length; count++) {
	
			finalEmails[count + emailString.length] = extractedUserEmails[count];

		}
	
		return finalEmails;

	}

	/**
	 * Returns the highest escalation level in the list, or 0 when the list is empty or no level is
	 * above 0.
	 */
	public Integer findMaxSla(List<SlaValue> slaValues) {

		int level = 0;

		for (SlaValue slavalue : slaValues) {

			
			if (level < slavalue.getEscalationLevel()) {
				level = slavalue.getEscalationLevel();
			}

		}

		
		return level;

	}

	public SlaValue findNextEscalationLvlSla(String level,
			List<SlaValue> slaValues) {

		// Throws on an empty list. The first entry is also what is returned when no entry has the
		// next level.
		SlaValue retVal = slaValues.get(0);

		// With no current level, the entry with the lowest escalation level is chosen; on a tie,
		// the earliest of those wins.
		if (level == null) {

			for (SlaValue slaValue : slaValues) {

				if (slaValue.getEscalationLevel() < retVal
						.getEscalationLevel()) {
					retVal = slaValue;
				}

			}

		} else {

			// level must be a decimal integer string, or parseInt throws.
			int levelInt = Integer.parseInt(level);

			for (SlaValue slaValue : slaValues) {
				
				// For level "2" this picks an entry at level 3. If several match, the last one in
				// the list wins.
				if (levelInt + 1 == slaValue.getEscalationLevel()) {
					retVal = slaValue;
				}

			}

		}

		return retVal;
	}

	/**
	 * Sleeps after a failed pass as after any other, so that the same page is not read again at
	 * once.
	 */
	protected void sleepAfterFailedPass() {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			// The interrupt is logged and not rethrown, so the caller carries on as if the full
			// pause had passed.
			logger.error("\nSLA Thread has been interrupted while it is sleeping.", e);
		}
	}

	public List<Ticket> getTickets() {
		return tickets;
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	public boolean isStopFlag() {
		return stopFlag;
	}

	public void setStopFlag(boolean stopFlag) {
		this.stopFlag = stopFlag;
	}

	public int getThrottle() {
		return throttle;
	}

	public void setThrottle(int throttle) {
		this.throttle = throttle;
	}

	public int getStartIndx() {
		return startIndx;
	}

	public void setStartIndx(int startIndx) {
		this.startIndx = startIndx;
	}

}
