package com.privevel.isuite.iagent.ticketing.sla;

import com.privevel.isuite.iagent.ticketing.bo.updated.TicketBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.dao.updated.SlaValueDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.TicketDao;
import com.privevel.isuite.iagent.ticketing.entity.SlaValue;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.event.TicketEventListener;
import com.privevel.isuite.iagent.ticketing.event.TicketListenersPool;
import com.privevel.isuite.iagent.ticketing.mail.EMailer;
import com.privevel.isuite.iagent.ticketing.mail.MailServerProps;
import com.privevel.isuite.iagent.ticketing.report.TicketAtGlance;

import java.sql.Date;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * single level sla check engine.
 *
 */
public class OneLevelSLA extends AbstractSLA {

	private static final Logger logger = Logger.getLogger(OneLevelSLA.class);

	private TicketDao dao = new TicketDao();
	
	private TicketBO ticketBO = new TicketBO();
	
	private Session session = null;
	
	Map<String, String> map = MailServerProps.getInstance().getProperties(0);
	
	/**
	 * default constructor.
	 */
	public OneLevelSLA() {
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Same paging loop as the multilevel engine: one transaction per page, the index wraps to
		// 0 on an empty page, then it sleeps.
		Transaction tx = null;
		while(!isStopFlag()) {
			try {
				session = ticketBO.getSession();
				tx = session.beginTransaction();
	
				// look back 24 more hours beyond the max sla
				SlaValueDao slaValueDao = new SlaValueDao();
				// Here the result is used as hours. For example, a max of 8 plus 24 searches
				// tickets created in the last 32 hours.
				long maxSlahours = slaValueDao.findMaxSlaCount(session) + 24;
				
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				cal.add(Calendar.HOUR_OF_DAY, (int) -maxSlahours);
								
				setTickets(dao.getTicketsForSLACheck(session, TicketAtGlance.CLOSE, getStartIndx(), getThrottle(), new Date(cal.getTimeInMillis())));
				if(getTickets() == null || getTickets().size() <= 0 ) {
					logger.debug("\n\neither sla engine has been reached up to last ticket or there is not ticket created yet.\n");
					logger.debug("starting from first ticket now..");
					setStartIndx(0);
					setTickets(null);
				}
				else {
					// ticket fetched for check.
					check();
					// increase the start index
					setStartIndx(getStartIndx() + getThrottle());
				}
				
				tx.commit();
				
				if (session != null) {
					session.close();
				}
				
				// time to sleep
				Thread.sleep(getSleepTime());
			} catch (HibernateException e) {
				logger.error("\nerror while retrieving tickets to check SLA ", e);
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
				logger.error("\nSLA Thread has been interrupted while it is sleeping or blocked.", e);
			}
			catch (TicketingException e) {
				logger.error("\n error while checking tickets for SLA cross.", e);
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
		}

	}

	/* (non-Javadoc)
	 * @see com.privevel.isuite.iagent.ticketing.sla.AbstractSLA#check()
	 */
	@Override
	public void check() throws TicketingException {
		// Uses plain wall-clock minutes since creation, with no schedule or holidays, against the
		// level 1 SLA only.
		TicketDao dao = new TicketDao();
		try {
			for(Ticket ticket: getTickets()) {
				// get list of sla values for given severity
				Set<SlaValue> list = ticket.getSeverity().getSlaValues();
				int sla = 0;
				SlaValue foundSlaValue = null;
				// iterate and find sla for level 1
				for(SlaValue slaValue: list) {
					// If several level 1 entries exist, the last one in set iteration order wins.
					// If none exists, sla stays 0, so any ticket older than a minute counts as
					// crossed.
					if(slaValue.getEscalationLevel() == 1) {
						foundSlaValue = slaValue;
						// get level 1 sla minutes.
						sla = slaValue.getSla();
					}
				}
	
				// get current time in ms
				long currTime = System.currentTimeMillis();
	
				// get generation time of the given ticket.
				long genTime = ticket.getCreatedOn().getTime();
	
				// calc diff in time
				int diffMin = (int) ((currTime - genTime) / (60 * 1000));
	
				// if difference is > level 1 sla then set ticket crossed sla to true
				// and send mail to email addresses.
				if( diffMin > sla) {
					ticket.setSlaCrossed("true");
	
					// UpDate
					dao.update(session, ticket);
					
					TicketListenersPool.getInstance().fireEditTicketEvent(ticket.toXML(), ticket.getSite().getSiteName(), TicketEventListener.EditActivity.SLA_CROSSED);
	
					// get email addresses; with no level 1 value there is nobody to mail
					String [] emails = foundSlaValue == null ? new String[0] : getEmails(foundSlaValue);
					if(emails.length > 0) {
						EMailer mailer = new EMailer(ticket.getSite());
						String subject = map.get("subject_on_sla_passed");
						String msg = map.get("message_on_sla_passed");
						mailer.setMailData(subject+ticket.getTicketId(), 
								msg+ticket.getTicketId()+"\n"+ticket.toString(), "on_sla_passed", ticket, emails);
						new Thread(mailer).start();
					}
				}
			}
		}catch (HibernateException e) {
			logger.error("\n unable to update ticket on sla crossed, ", e);
			// Any failure stops the remaining tickets in the page. run() logs it, rolls back and
			// sleeps, and the start index is unchanged, so the same page is read again.
			throw new TicketingException("\nexception while checking for SLA", e);
		} catch(Exception ex) {
			logger.error("\nexception while checking for SLA", ex);
			throw new TicketingException("\nexception while checking for SLA", ex);
		}

	}
}
