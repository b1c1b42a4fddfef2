/*
 * Runs a polling loop that escalates tickets one SLA level at a time, measuring working time
 * rather than clock time. Each pass of run() opens a Hibernate session and transaction. It then
 * fetches a page of tickets from the start index, using the throttle as page size and a cutoff
 * date of the longest SLA plus one day. check() marks crossings on those tickets, and run() saves
 * the page and commits. check(), getSMSImplClass() and getCommonLabelProperties() read the session
 * field, so they depend on a pass being in progress. Mails and SMS go out on separate threads.
 */
package com.privevel.isuite.iagent.ticketing.sla;

import com.privevel.isuite.iagent.ticketing.bo.updated.TicketBO;
import com.privevel.isuite.iagent.ticketing.dao.updated.HolidaysDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SitePropertiesDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SlaValueDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.TicketDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.WorkScheduleDao;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;
import com.privevel.isuite.iagent.ticketing.entity.SlaValue;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.entity.WorkSchedule;
import com.privevel.isuite.iagent.ticketing.event.SlaValueCheckListener;
import com.privevel.isuite.iagent.ticketing.mail.EMailer;
import com.privevel.isuite.iagent.ticketing.mail.MailServerProps;
import com.privevel.isuite.iagent.ticketing.report.TicketAtGlance;
import com.privevel.isuite.iagent.ticketing.mail.SMSSenderThread;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * multi level sla check engine.
 * 
 * for each ticket the next escalation level sla of its severity is checked against
 * the elapsed working time since creation; when crossed, the ticket's all_sla_passed
 * is set to that level and emails / sms are sent to the level's recipients.
 */
public class MultiLevelSLA extends AbstractSLA {
	private static final Logger logger = Logger.getLogger(MultiLevelSLA.class);

	private TicketDao dao = new TicketDao();
	
	private TicketBO ticketBO = new TicketBO();
	
	/**
	 * Set by run() at the start of each pass and closed at its end; check() and the property
	 * readers use it, so they must only be called inside a pass.
	 */
	private Session session = null;
	
	//calendar to check today's date for set sent emails count ZERO
	private int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	
	/**
	 * Static, so every engine instance shares it; the "counter" key marks that the labels were
	 * loaded, and run() loads them whenever it is absent.
	 */
	public static ConcurrentHashMap<String, String> commonLabels = new ConcurrentHashMap<String, String>();
	
	/**
	 * Mail settings read once when the object is built; check() takes the subject and message for
	 * a crossed SLA from it.
	 */
	Map<String, String> map = MailServerProps.getInstance().getProperties(0);
	
	public void run() {
		logger.debug("SLA Thread is runnable now...");
		
		Transaction tx = null;
		while(!isStopFlag()) {
			try {
				// making sentemails count of mailer to ZERO after we moved to new day.
				int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				// Only the day of month is compared, so a change of day, including the first of a
				// new month, resets the shared EMailer count.
				if(today != currentDate) {
					EMailer.setSentEmailsCount(0);
					currentDate = today;
					logger.info("Emails counter set to zero");
				}
				
				session = ticketBO.getSession();
				tx = session.beginTransaction();
				if(commonLabels.get("counter") == null) {
				
					logger.info("Populating Labels Properties first Time");
					
					getCommonLabelProperties();
				}
				
				// For Safer side
				long maxSlaValue = new SlaValueDao().findMaxSlaCount(session);
				
				 logger.debug("mx sla count: "+maxSlaValue + " minutes");
				
				// look back one more day beyond the max sla
				long maxSla = maxSlaValue + 1440;
				
				// Cutoff passed to the ticket query is the largest SLA in minutes plus 1440,
				// subtracted from now. With a largest SLA of 120 minutes the cutoff lies 1560
				// minutes, 26 hours, back.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				cal.add(Calendar.MINUTE, (int) -maxSla);
				
				logger.debug("date on wards search begin: "+new Date(cal.getTimeInMillis()));
				
				logger.debug("getStartIndx()" + getStartIndx());
				logger.debug("getThrottle()()" + getThrottle());
				setTickets(dao.getTicketsForSLACheck(session, TicketAtGlance.CLOSE, getStartIndx(), getThrottle(), new Date(cal.getTimeInMillis())));
				// An empty page means the index ran past the last ticket, so the next pass starts
				// again from 0.
				if(getTickets() == null || getTickets().size() <= 0 ) {
					logger.debug("\n\neither sla engine has been reached up to last ticket or there is not ticket created yet.\n");
					logger.debug("starting from first ticket now..");
					setStartIndx(0);
					setTickets(null);
				}
				else {
					// ticket fetched for check.
					logger.debug("ticket fetched to check: " +getTickets().size() );
				
					check();
					
					// check() only changes the ticket objects; this call saves them in the same
					// transaction. Afterwards the index moves one page forward, from 0 to 50 with
					// a throttle of 50.
					dao.updateTicket(session, getTickets());
					
					// increase the start index
					setStartIndx(getStartIndx() + getThrottle());
				}
				
				// Committing before the sleep means no transaction stays open while the thread is
				// idle.
				tx.commit();
				
				if (session != null) {
					session.close();
				}
				
				// time to sleep
				Thread.sleep(getSleepTime());
			} catch (HibernateException e) {
				// After the rollback it sleeps, and the next pass starts with the same start index.
				logger.error("\nerror while retrieving tickets or finding max sla count to check SLA ", e);
				try {
					if(tx!=null && tx.isActive()) {
						tx.rollback();
					}
				} catch (HibernateException e1) {
					logger.error("unable to rollback", e1);
				}
				if (session != null) {
					session.close();
				}
				sleepAfterFailedPass();
			} catch (InterruptedException e) {
				// An interrupted sleep is only logged: the pass has already committed and closed
				// its session, and the loop goes on until the stop flag is set.
				logger.error("\nSLA Thread has been interrupted while it is sleeping or blocked.", e);
			} catch (Throwable th) {
				// Any other error, such as a runtime exception from check(), gets the same
				// rollback and delayed retry as a Hibernate failure.
				logger.error("\nSLA Thread has been interrupted while it is sleeping or blocked.", th);
				try {
					if(tx!=null && tx.isActive()) {
						tx.rollback();
					}
				} catch (HibernateException e1) {
					logger.error("unable to rollback", e1);
				}
				if (session != null) {
					session.close();
				}
				sleepAfterFailedPass();
			}	
		} // end of while
	}// end of run method.

	/* (non-Javadoc)
	 * @see com.privevel.isuite.iagent.ticketing.sla.AbstractSLA#check()
	 */
	@Override
	public void check() {
		
		for(Ticket ticket: getTickets()) {
			SlaValueDao slaValueDao = new SlaValueDao(); 
			// Escalation values are loaded again for every ticket, by the id of its severity.
			List<SlaValue> list = slaValueDao.findByProperty(session, "severity.severityId", ticket.getSeverity().getSeverityId());

			if(list == null || list.size() == 0) {
				 logger.debug("No sla defined for severity "+ticket.getSeverity() +", and group = "+ticket.getGroup());
				continue;
			}
			
			// allSlaPassed holds the last crossed escalation level as text and must parse as an
			// integer; otherwise the exception reaches run() and the whole page is rolled back.
			if(ticket.getAllSlaPassed() != null && Integer.parseInt(ticket.getAllSlaPassed()) == findMaxSla(list)) {
				 logger.debug("ticket "+ ticket.getTicketId()+" has crossed all defined SLAs already...");
				continue;
			}
			
			SlaValue sla = findNextEscalationLvlSla(ticket.getAllSlaPassed(), list);
			 logger.debug("next sla to check for ticket "+ ticket.getTicketId()+" is "+ sla);
			 
			 // Thresholds add up, because slaTriggerTime holds the minutes of all levels crossed
			 // so far. With 30 already used and a next level of 60 minutes, the limit is 90
			 // minutes, 5,400,000 ms.
			 long slaCon;
			 if(ticket.getSlaTriggerTime() != null){
				 slaCon = ((ticket.getSlaTriggerTime() + sla.getSla()) * 60 * 1000);					 
			 } else { 
				 slaCon = (sla.getSla()  * 60 * 1000);					 
			 }
			 // Defaults to true, so if the level's listener class cannot be loaded, built, cast or
			 // run, notifications still go out.
			 boolean implementationCheck = true;
			 try
			{
				implementationCheck = ((SlaValueCheckListener)Class.forName(sla.getImplClass()).newInstance()).check(ticket);
			} 
			catch (Throwable e){
				logger.error("Error while checking status of the ticket for a SLA " + e);
			}
				// Schedules are keyed by their day value, which SlaUtils looks up as the Calendar
				// day-of-week number in string form, "2" for Monday.
				List<WorkSchedule> workSchedules = new WorkScheduleDao().findByProperty(session, "siteId", ticket.getSite().getSiteId());
				Map<String, WorkSchedule> schedules = new HashMap<String, WorkSchedule>();
				for(WorkSchedule workSchedule  : workSchedules ){
					schedules.put(workSchedule.getDay(), workSchedule);
				}
				// find holidays data.
				List<String> holidays = new HolidaysDao().findBySiteId(session, ticket.getSite().getSiteId());
				
				// Working milliseconds from creation to now, leaving out holidays and hours
				// outside the site's schedule, compared with the cumulative limit.
				if(SlaUtils.getElapsedTime(ticket.getCreatedOn(), new java.util.Date() , holidays, schedules) > slaCon) {
				logger.info("SLA Crossed >>>>>>>>>>>>>>>>>>>>>>>>");

				// Level and trigger time change even when no notification is sent, so the next
				// pass checks the following level.
				ticket.setAllSlaPassed(sla.getEscalationLevel()+"");
				if(ticket.getSlaTriggerTime() != null) {
					ticket.setSlaTriggerTime(ticket.getSlaTriggerTime() + sla.getSla());
				}
				else {
					ticket.setSlaTriggerTime( sla.getSla());
				}
				logger.debug("Validating Implementation Check, if true we need to send emails else No notification just updating ticket with next SLA values");
				if(implementationCheck)
				{
					ticket.setSlaCrossed("true");
					// get email addresses and send mail.
					String [] emails = getEmails(sla);
					List<String> gotEmails = new ArrayList<String>();
					int count = 0;
					for(String e : emails){
						// Drops null, empty and the literal text "null" in any case; three entries
						// of which two are "null" and "" leave a single address.
						if(e != null && !"null".equalsIgnoreCase(e) && !"".equals(e)) {
							gotEmails.add(e);
							count++;
						}
					}
					
					String [] validEmails = new String[count];
					for(int i = 0; i < validEmails.length; i++) {
						validEmails[i] = gotEmails.get(i);
						logger.debug("In SLA email check : >>>>>>>>>>>>>>>>>>>>>>>>>>>"+ validEmails[i] );
					}
					if(validEmails.length > 0) {
						
						EMailer mailer = new EMailer(ticket.getSite());
						String subject = map.get("subject_on_sla_passed");
						String msg = map.get("message_on_sla_passed");
						
						// Subject is the configured prefix followed by the ticket id; sending runs
						// on its own thread, so mail failures do not reach this loop.
						mailer.setMailData(subject+ticket.getTicketId(), "Good Day,\n\n\n\n"+msg, "on_sla_passed", ticket, validEmails);
						new Thread(mailer).start();
					}
					logger.info("SLA Crossed >>>>>>>>>>>>>>>>>>>>>>>> Sending SMS");
					
					if(sla.getMobiles() != null && sla.getMobiles().length() > 0) {
						logger.info("SLA Crossed >>>>>>>>>>>>>>>>>>>>>>>> Sending SMS on mobiles " + sla.getMobiles());
						// getSMSImplClass() queries the properties on every crossing; an empty
						// result means no SMS sender is configured.
						if(!"".equalsIgnoreCase(getSMSImplClass())) {
							logger.info("SLA Crossed >>>>>>>>>>>>>>>>>>>>>>>> using " + getSMSImplClass());
							SMSSenderThread smsSenderThread = new SMSSenderThread(ticket,sla.getMobiles(),getSMSImplClass());
							new Thread(smsSenderThread).start();
						}else{
							logger.info("NO SMS Implementation Class found so sending No SMS");
						}
					}else{
						logger.info("Find No Mobile Numbers with SLA");
						
					}
			}
		}
		}
		
	}

	/**
	 * When the "sms_detail" group has several "impl_class" entries the last one wins; with none
	 * the empty string is returned.
	 */
	private String getSMSImplClass(){
		
		SitePropertiesDao dao = new SitePropertiesDao();
		String impl_class = "";
		List<SiteProperties> list = dao.getCommonProperties(session, "sms_detail");
		if(list.size() > 0) {
			for(SiteProperties p : list) {
				if(p.getProperty().trim().equalsIgnoreCase("impl_class"))
					impl_class = p.getValue().trim();
			}
		}
		return impl_class;
				
	}
	/**
	 * Copies five known labels from the "labels" group, keyed by property and valued by display
	 * name, into the static map. Each must be present: ConcurrentHashMap rejects null values, so a
	 * missing one throws before "counter" is set and the next pass tries again.
	 */
	public void getCommonLabelProperties() {
		
		Map<String, String> labels = new HashMap<String, String>();
		
		SitePropertiesDao dao = new SitePropertiesDao();
		List<SiteProperties> list = dao.getCommonProperties(session, "labels");
		
		for(SiteProperties p : list) {
			labels.put(p.getProperty(), p.getDisplayName());
		}
		
		commonLabels.put("siteLabel", labels.get("site_label"));
		commonLabels.put("groupLabel", labels.get("group_label"));
		commonLabels.put("severityLabel", labels.get("severity_label"));
		commonLabels.put("emailLimit", labels.get("email_limit"));
		commonLabels.put("ticketingUrl", labels.get("ticketing_url"));
		commonLabels.put("counter", "1");
	}
}
