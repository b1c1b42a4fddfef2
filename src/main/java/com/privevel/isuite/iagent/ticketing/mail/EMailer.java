/*
 * Sends one plain-text ticket notification over SMTP and records it in media history; it is a
 * Runnable for use on its own thread. The constructor sets this mailer's email limit from the
 * emailLimit label and builds its SMTP properties and sender credentials from the site's
 * MailServerProps settings. setMailData must then fill in the subject, body, ticket and recipients
 * before run. run checks a send counter shared by all instances: below the limit it sends the mail
 * and stores one history row per recipient; otherwise it only stores the rows.
 */
package com.privevel.isuite.iagent.ticketing.mail;

import com.privevel.isuite.iagent.ticketing.bo.updated.MediaHistoryBO;
import com.privevel.isuite.iagent.ticketing.entity.MediaHistory;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.sla.MultiLevelSLA;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

public class EMailer implements Runnable {

	private static final Logger logger = Logger.getLogger(EMailer.class);
	private String senderId;
	private String senderPswd;
	private String recipients[];
	private String subjectTxt;
	private String messageTxt;
	private Ticket ticket;
	private String context;
	/**
	 * Labels and URL are read from MultiLevelSLA.commonLabels when each instance is built, so
	 * later changes to that map reach only new mailers.
	 */
	private String siteLabel = MultiLevelSLA.commonLabels.get("siteLabel");
	private String groupLabel = MultiLevelSLA.commonLabels.get("groupLabel");
	private String severityLabel = MultiLevelSLA.commonLabels.get("severityLabel");
	private String ticketingURL = MultiLevelSLA.commonLabels.get("ticketingUrl");
	private static final String EMAIL_SERVER = "email_server";
	private static final String DEDICATED_ID = "email_dedicated_emailid";
	private static final String PASSWORD = "password";
	private static final String AUTHENTICATION = "email_authentication";
	private static final String PROTOCOL = "email_protocol";
	private static final String PORT = "email_port";
	/**
	 * Shared by every instance. countSentEmail adds one on each run that gets that far, and
	 * setSentEmailsCount is the only other writer.
	 */
	private static int sentEmailsCount = 0;
	private String emaillimit = MultiLevelSLA.commonLabels.get("emailLimit");
	/**
	 * This mailer's cap, compared with the shared counter; it is set once in the constructor.
	 */
	private int emaillimitCount;

	public EMailer(Site site) {
		// Example: "500" gives 500, and "abc" logs the parse error and gives 300, as do null,
		// blank and "null". " 500" with spaces also fails parseInt, which does not trim, and gives
		// 300.
		if (null == emaillimit || emaillimit.trim().equalsIgnoreCase("null") || emaillimit.trim().equalsIgnoreCase("")) {
			emaillimitCount = 300;
		} else {
			try {
				emaillimitCount = Integer.parseInt(emaillimit);
			} catch (NumberFormatException e) {
				logger.error("Error while fetchinhg emaillimit Count "+e.getMessage());
				emaillimitCount = 300;
			}
		}
		// Writes this instance's props from the site's settings.
		configureMailSystem(site);
	}

	public void run() {
		// With no recipients, nothing is sent, counted or recorded.
		if (recipients == null || recipients.length < 1)
			return;
		// SMTPAuthenticator supplies the session with the sender id and password taken from the
		// site settings.
		Session session = Session.getInstance(props, new SMTPAuthenticator());
		session.setDebug(true);
		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(senderId));
			// Entries that are null, blank or the text "null" are skipped.
			List<InternetAddress> destAddresses = new ArrayList<InternetAddress>();
			String mailid = null;
			for (int i = 0; i < recipients.length; i++) {
				mailid = recipients[i];
				logger.debug(" Email id of recipient is " + mailid);
				if (!(null == mailid || mailid.trim().equalsIgnoreCase("null") ||  mailid.trim().equalsIgnoreCase(""))) {
					logger.debug(" Email id of recipient is " + mailid);
					destAddresses.add(new InternetAddress(recipients[i]));
				}
			}
			// If every entry was skipped, the TO list is empty; JavaMail's Transport.send then
			// throws a MessagingException, which the catch below logs.
			message.setRecipients(Message.RecipientType.TO, destAddresses.toArray(new InternetAddress[0]));
			message.setSubject(subjectTxt);
			message.setContent(messageTxt, "text/plain; charset=UTF-8");
			// The shared count rises on every call, sent or not. Example with limit 300: calls
			// that see 0 to 299 send, while the one that sees 300 and all later ones of any
			// instance only record, until setSentEmailsCount lowers the counter.
			if (countSentEmail(emaillimitCount)) {
				// sending email
				logger.debug("sentEmailsCount" + sentEmailsCount);
				Transport.send(message);
				logger.debug("Email Send Succes fully" + sentEmailsCount);
				// record the sent emails in media_history

				List<MediaHistory> emails = new ArrayList<MediaHistory>();
				Timestamp timestamp = new Timestamp(System.currentTimeMillis());
				// One row per recipients entry, including entries left out of the TO list, all
				// with the same timestamp and the medium "email".
				for (int j = 0; j < recipients.length; j++) {
					emails.add(new MediaHistory(timestamp, recipients[j], context, messageTxt, "email", ticket));
				}
				logger.debug("Inserting the data in to media history table");
				MediaHistoryBO mediaHistoryBO = new MediaHistoryBO();
				mediaHistoryBO.saveOrUpdate(emails);
				logger.debug("data saved in to media history table");
			} else {// only inserting data into media history

				List<MediaHistory> emails = new ArrayList<MediaHistory>();
				Timestamp timestamp = new Timestamp(System.currentTimeMillis());
				for (int j = 0; j < recipients.length; j++) {
					// Rows on this path are tagged "emails", unlike "email" on the sending path,
					// so that value tells the two paths apart.
					emails.add(new MediaHistory(timestamp, recipients[j], context, messageTxt, "emails", ticket));
				}
				logger.debug("Inserting the data in to media history table,");
				logger.warn("******* >>> NOT sending emails, threshold reached of 150, Just logging");
				MediaHistoryBO mediaHistoryBO = new MediaHistoryBO();
				mediaHistoryBO.saveOrUpdate(emails);
				logger.debug("data saved in to media history table");
			}

		} catch (AddressException e) {
			logger.error(e.getMessage());
		} catch (MessagingException e) {
			logger.error(e.getMessage());
		} catch (HibernateException e) {
			logger.error("unable to insert in media history table " + e.getMessage());
		} catch (Exception e) {
			logger.error("unexpected exception while delivering mails " + e.getMessage());
		}

	}

	/**
	 * Builds the body from the ticket id, site, group and severity, plus the labels and URL. The
	 * ticket, its site, group and severity must be non-null. messagePrefix comes before the
	 * ticket id, and context is stored as the history context.
	 */
	public void setMailData(String subject, String messagePrefix, String context, Ticket ticket, String recipients[]) {
		subjectTxt = subject;
		StringBuilder message = new StringBuilder().append(messagePrefix).append(ticket.getTicketId()).append("\n").append(siteLabel).append(" : ").append(ticket.getSite().getSiteName()).append("\n").append(groupLabel).append(" : ").append(ticket.getGroup().getGroupName())
				.append("\n").append(severityLabel).append(" : ").append(ticket.getSeverity().getSeverity()).append("\n\n\n").append("URL : ").append(ticketingURL).append("\n\n\n\n").append("Please Take Care Of This Ticket ");
		// Logs the same body as messageTxt, minus messagePrefix.
		logger.debug(
				new StringBuilder().append(ticket.getTicketId()).append("\n").append(siteLabel).append(" : ").append(ticket.getSite().getSiteName()).append("\n").append(groupLabel).append(" : ").append(ticket.getGroup().getGroupName()).append("\n").append(severityLabel)
						.append(" : ").append(ticket.getSeverity().getSeverity()).append("\n\n\n").append("URL : ").append(ticketingURL).append("\n\n\n\n").append("Please Take Care Of This Ticket ").toString());
		messageTxt = message.toString();
		this.context = context;
		this.ticket = ticket;
		// The array reference is kept, not copied, so changes the caller makes before run appear
		// in the send and in the history rows.
		this.recipients = recipients;
	}

	/**
	 * As an inner class it reads the enclosing mailer's senderId and senderPswd when the session
	 * asks for authentication.
	 */
	private class SMTPAuthenticator extends Authenticator {
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(senderId, senderPswd);
		}
	}

	/**
	 * Uses the site's map from MailServerProps, or the common map when the site has none. The
	 * first getInstance call loads those settings from the database and can throw
	 * IllegalStateException, which reaches the caller of the EMailer constructor.
	 */
	private void configureMailSystem(Site site) throws IllegalStateException {
		MailServerProps configurator = MailServerProps.getInstance();
		logger.debug("\n going to mail system configuration 1.\n" + site.getSiteId());
		Map<String, String> systemprops = configurator.getProperties(site.getSiteId());
		logger.debug("\n going to mail system configuration 2.\n");
		props = new Properties();
		// Properties rejects null values, so a key missing from the map throws at its put and
		// skips every put after it; the error is only logged.
		try {
			logger.debug("\n going to mail system configuration 4.\n");
			props.put("mail.smtp.host", systemprops.get(EMAIL_SERVER));
			logger.debug("\n mail.smtp.host .\n" + systemprops.get(EMAIL_SERVER));
			props.put("mail.smtp.auth", systemprops.get(AUTHENTICATION));
			logger.debug("\n mail.smtp.auth .\n" + systemprops.get(AUTHENTICATION));
			props.put("mail.smtp.port", systemprops.get(PORT));
			logger.debug("\n PORT .\n" + systemprops.get(PORT));
			props.put("mail.smtp.user", systemprops.get(DEDICATED_ID));
			logger.debug("\n user .\n" + systemprops.get(DEDICATED_ID));
			props.put("mail.smtp.password", systemprops.get(PASSWORD));
			logger.debug("\nPASSWORD\n********");
			// STARTTLS is enabled for every site, whatever its settings say.
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.transport.protocol", systemprops.get(PROTOCOL));
			logger.debug("\n PROTOCOL \n" + systemprops.get(PROTOCOL));
		} catch (Exception e) {
			logger.error("\n error in mail system configuration .\n" + e.getMessage());
		}
		logger.debug("\n going to mail system configuration .\n");
		if (logger.isDebugEnabled()) {
			// mail.debug follows this class's debug log level.
			props.put("mail.debug", true);
		} else {
			props.put("mail.debug", false);
		}
		// Read outside the try from the same map. They feed both the From address in run and
		// SMTPAuthenticator.
		senderId = systemprops.get(DEDICATED_ID);
		senderPswd = systemprops.get(PASSWORD);
		logger.debug("\nmail system configured.\n");
	}

	/**
	 * The mail settings of this EMailer's site, from configureMailSystem.
	 */
	private Properties props;

	/**
	 * Counts one more email, one mailer thread at a time, and tells whether it was under the limit.
	 */
	private static synchronized boolean countSentEmail(int limit) {
		// The post-increment compares the old value: with limit 300 and a counter of 299, it
		// returns true and leaves 300, and the next call returns false.
		return sentEmailsCount++ < limit;
	}

	public static synchronized int getSentEmailsCount() {
		return sentEmailsCount;
	}

	/**
	 * Lets callers reset the shared counter, for example to 0, so that sending resumes.
	 */
	public static synchronized void setSentEmailsCount(int sentEmailsCount) {
		EMailer.sentEmailsCount = sentEmailsCount;
	}

}
