/*
 * Creates, updates, closes, assigns, lists and counts tickets. Each public method opens its own
 * Hibernate session from the base class and closes it in finally. The four creating methods share
 * one path: save the ticket in the OPEN status inside a transaction, then ask the site's
 * configured validator whether creation may go ahead. On a refusal they return early, which leaves
 * the transaction for finally to roll back; otherwise they commit, queue notification mails
 * through sendEmails and fire listener events. Every writing method commits before it mails or
 * fires events, and each mail is sent on its own thread. The instance field data carries the XML
 * that an add or update call builds for the event it fires.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.admin.dao.UserDAO;
import com.privevel.iagent.admin.pojo.UserBean;
import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.iagent.common.pojo.AbstractCallDetails;
import com.privevel.isuite.iagent.ticketing.dao.updated.GroupStakeHolderDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.GroupUserDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SitePropertiesDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.StatusDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.TicketDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.TicketDocumentDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.TicketHistoryDao;
import com.privevel.isuite.iagent.ticketing.entity.DynaFieldValue;
import com.privevel.isuite.iagent.ticketing.entity.GroupStakeHolder;
import com.privevel.isuite.iagent.ticketing.entity.GroupUser;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.SiteProperties;
import com.privevel.isuite.iagent.ticketing.entity.Status;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;
import com.privevel.isuite.iagent.ticketing.entity.TicketDocument;
import com.privevel.isuite.iagent.ticketing.entity.TicketHistory;
import com.privevel.isuite.iagent.ticketing.event.TPTMessage;
import com.privevel.isuite.iagent.ticketing.event.TicketCreateValidator;
import com.privevel.isuite.iagent.ticketing.event.TicketEventListener;
import com.privevel.isuite.iagent.ticketing.event.TicketListenersPool;
import com.privevel.isuite.iagent.ticketing.mail.EMailer;
import com.privevel.isuite.iagent.ticketing.mail.MailServerProps;
import com.privevel.isuite.iagent.ticketing.report.SampleCount;
import com.privevel.isuite.iagent.ticketing.report.TicketAtGlance;
import com.privevel.isuite.iagent.ticketing.report.TicketAtGlanceAdapter;
import com.privevel.isuite.iagent.ticketing.report.TicketCount;
import com.privevel.isuite.iagent.ticketing.rpc.Document;
import com.privevel.isuite.iagent.ticketing.rpc.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import javax.sql.rowset.serial.SerialBlob;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TicketBO extends TicketingBaseDao {

    private static final Logger logger = Logger.getLogger(TicketBO.class);
    
    /**
     * Mail text shared by sendEmails and sendEmailsToAssignee. Subjects are read under the key
     * subject_ plus the event name and bodies under message_ plus the event name, for example
     * subject_on_create and message_on_create. The map is fetched once, when this object is built,
     * from the mail properties with argument 0.
     */
    Map<String, String> map = MailServerProps.getInstance().getProperties(0);
    
    /**
     * XML of the ticket or history entry last saved by an add or update call on this object. Each
     * such call overwrites it and later passes it to the listener event it fires. Because it is an
     * instance field, every call made on the same object reads and writes the same value.
     */
    String data = "";

    /**
     * Saves a new ticket and returns a Message holding its id, or a Message with a null id when
     * the site's validator refuses it. The insert happens before validation. A refused ticket is
     * undone because the early return leaves the transaction active, and finally then rolls it
     * back. With confirmed true, validate never returns a message, so the ticket always goes on to
     * commit and the returned text is empty.
     */
    public Message addTicket(Ticket ticket, boolean confirmed) throws TicketingException {
        TicketDao ticketDao;
        Session ses;
        Transaction tx = null;
        Long idTkt = null;
        Message mess = null;
        TPTMessage tptMessage = null;
        String valMsg = null;
        final boolean isDebug = logger.isDebugEnabled();
        // The session is taken before the try, so a failure in getSession reaches the caller
        // unwrapped and finally never runs for it.
        ses = getSession();
        
        try {
            ticketDao = new TicketDao();
            tx = ses.beginTransaction();

            // Every new ticket starts in the status whose id is TicketAtGlance.OPEN, replacing
            // whatever status the caller set. The lookup runs in the same session just before the
            // insert.
            ticket.setStatus(new StatusDao().findbyId(ses, TicketAtGlance.OPEN));
            ticket.setCreatedOn(new Timestamp(System.currentTimeMillis()));
            // The cast expects TicketDao to return the generated key as a Long. The row becomes
            // permanent only at tx.commit below: every early return or exception before that
            // leaves the transaction active, and finally undoes the insert.
            idTkt = (Long) ticketDao.addTicket(ses, ticket);
            // Stored in the shared field so that the same text goes to the validator now and to
            // the new-ticket event after the commit.
            data = ticket.toXML();
            //handling the case when confirmation is needed before creation of ticket
            tptMessage = validate(ses, ticket.getSite(), data, confirmed);
            // A null message, or one marked eligible, lets creation continue. Otherwise nothing is
            // committed. Example: the validator returns eligibleToCreate false with
            // confirmationFlag true, so the caller gets Message(null, text, true) and the insert
            // is rolled back. A later call with confirmed true makes validate call
            // sendConfirmation and return null, and that ticket is then committed.
            if (tptMessage != null && !tptMessage.isEligibleToCreate()) {
                logger.debug("ticket creation validation message retrieved is " + tptMessage + " validation failed. Checking for confirmation flag...");
                // Without the confirmation flag the refusal is final, and the two-argument Message
                // carries only the validator's text.
                if (!tptMessage.isConfirmationFlag()) {
                    logger.debug("Confirmation flag found " + tptMessage.isConfirmationFlag() + ". Can not create ticket.");
                    valMsg = tptMessage.getCustomizedMessage();
                    mess = new Message(null, valMsg);
                    return mess;
                } else {
                    logger.debug("Confirmation flag found " + tptMessage.isConfirmationFlag() + ". Asking for confirmation...");
                    valMsg = tptMessage.getCustomizedMessage();
                    // The only difference from the refusal branch is the third constructor
                    // argument, true, which is how the caller can tell a request for confirmation
                    // from a refusal.
                    mess = new Message(null, valMsg, true);
                    return mess;
                }
            }
                // Committing before the mails and events means neither runs for a ticket that
                // could still be rolled back. After this point, finally finds no active
                // transaction, so no later failure can undo the saved ticket.
                tx.commit();
                logger.debug("ticket created successfully.");
                // sendEmails reads through this session, so it must run before finally closes it.
                // It sits outside the inner try: its runtime failures go to the outer
                // RuntimeException handler and also skip the new-ticket event below.
                this.sendEmails(ses, "on_create", ticket);
                //firing new ticket event when a ticket is saved successfully in database;
                try {
                    if (isDebug) {
                        logger.debug("\nticket saved successfully. "
                                + "\nFiring new ticket event with data:\n " + data + "\n");
                    }
                    // A listener failure is logged and swallowed here, so it never stops the
                    // caller from getting the id.
                    TicketListenersPool.getInstance().fireNewTicketEvent(data, ticket.getSite().getSiteName());
                } catch (RuntimeException e) {
                    logger.error("\n*************exception in throwing event when a new ticket created.***********\n", e);
                }


            // An eligible reply from the validator can still carry text back with the id. With no
            // reply the text is empty. Example: new ticket id 42 and a null reply give
            // Message("42", "").
            if (tptMessage != null) {
                mess = new Message(idTkt + "", tptMessage.getCustomizedMessage());
            } else {
                mess = new Message(idTkt + "", "");
            }
            return mess;
        } catch (HibernateException e) {
            logger.error("unable to insert a new ticket ", e);
            throw new TicketingException("unable to insert a new ticket ", e);
        } catch (RuntimeException e) {
            // A failure before the commit goes back to the caller, and finally rolls the ticket
            // back. A mail failure after the commit ends up here too. The ticket stays saved and
            // the caller still gets its id instead of an exception.
            if (tx != null && tx.isActive()) {
                logger.error("exception while adding a new Ticket ", e);
                throw new TicketingException("exception while adding a new Ticket ", e);
            }
            logger.error("\n*************exception in sending email when a new ticket created.***********\n", e);
            if (tptMessage != null) {
                mess = new Message(idTkt + "", tptMessage.getCustomizedMessage());
            } else {
                mess = new Message(idTkt + "", "");
            }
            return mess;
        } catch (Exception e) {
            logger.error("exception while adding a new Ticket ", e);
            throw new TicketingException("exception while adding a new Ticket ", e);
        } finally {
            // Runs after every return and throw above. An active transaction here means the commit
            // never ran, whether because of a validator refusal or a failure, so the insert is
            // undone.
            if (tx != null && tx.isActive()) {
                try {
                    tx.rollback();
                } catch (HibernateException e) {
                    logger.error("unable to rollback while creating a ticket ", e);
                }
            }
            // The session is closed on every way out of the method, including after a successful
            // commit.
            if (ses.isOpen() && ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Same flow as addTicket, but the caller's documents are saved as attachments of the new
     * ticket in the same transaction, so a refused or failed creation rolls the attachments back
     * with the ticket. The validator and the new-ticket event receive XML built from the ticket
     * together with its attachment list.
     */
    public Message addTicket(Ticket ticket, List<Document> docs, boolean confirmed) throws TicketingException {
        TicketDao ticketDao;
        Session ses;
        Transaction tx = null;
        Long idTkt = null;
        Message mess = null;
        TPTMessage tptMessage = null;
        String valMsg = null;
        ses = super.getSession();

        try {
            ticketDao = new TicketDao();
            tx = ses.beginTransaction();
            ticket.setStatus(new StatusDao().findbyId(ses, TicketAtGlance.OPEN));
            ticket.setCreatedOn(new Timestamp(System.currentTimeMillis()));
            idTkt = (Long) ticketDao.addTicket(ses, ticket);

            List<TicketDocument> docList = new ArrayList<TicketDocument>();
            // Each Document becomes one TicketDocument that holds the name, the bytes in a
            // SerialBlob, and a link to the new ticket. A null docs list throws here while the
            // transaction is active, so the insert is rolled back and a TicketingException is
            // thrown. An empty list leaves docList empty.
            for (Document doc : docs) {
                TicketDocument ticketDoc = new TicketDocument();
                ticketDoc.setName(doc.getName());
                // The SerialBlob constructor declares SQLException, a checked exception that the
                // generic Exception handler below turns into a TicketingException after rolling
                // back.
                ticketDoc.setContent(new SerialBlob(doc.getData()));
                ticketDoc.setTicket(ticket);
                docList.add(ticketDoc);
            }
            // Attachments are written in the same session and transaction as the ticket, and
            // before validation, so a refusal undoes both.
            new TicketDocumentDao().add(ses, docList);
            // toXMLWITHDOC takes the attachment list, so the validator and the listeners see the
            // documents along with the ticket.
            data = ticket.toXMLWITHDOC(docList);
            //handling the case when confirmation is needed before creation of ticket
            tptMessage = validate(ses, ticket.getSite(), data, confirmed);
            if (tptMessage != null && !tptMessage.isEligibleToCreate()) {
                logger.debug("ticket creation validation message retrieved is " + tptMessage + " validation failed. Checking for confirmation flag...");
                if (!tptMessage.isConfirmationFlag()) {
                    logger.debug("Confirmation flag found " + tptMessage.isConfirmationFlag() + ". Can not create ticket.");
                    valMsg = tptMessage.getCustomizedMessage();
                    mess = new Message(null, valMsg);
                    return mess;
                } else {
                    logger.debug("Confirmation flag found " + tptMessage.isConfirmationFlag() + ". Asking for confirmation...");
                    valMsg = tptMessage.getCustomizedMessage();
                    mess = new Message(null, valMsg, true);
                    return mess;
                }
            }
                tx.commit();
                this.sendEmails(ses, "on_create", ticket);
                //firing new ticket event when a ticket is saved successfully in database;
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug("\nticket saved successfully. "
                                + "Firing new ticket event with data " + data + "\n");
                    }
                    TicketListenersPool.getInstance().fireNewTicketEvent(data, ticket.getSite().getSiteName());
                } catch (RuntimeException e) {
                    logger.error("\n*************exception in throwing event when a new ticket created.***********\n", e);
                }


            if (tptMessage != null) {
                mess = new Message(idTkt + "", tptMessage.getCustomizedMessage());
            } else {
                mess = new Message(idTkt + "", "");
            }
            return mess;
        } catch (HibernateException e) {
            logger.error("unable to insert a new ticket ", e);
            // This variant also rolls back inside the handler. finally checks isActive again, so
            // once this rollback has succeeded the second one is skipped.
            try {
                if (tx != null && tx.isActive()) {
                    tx.rollback();
                }
            } catch (HibernateException e1) {
                logger.error("Exception while doing rollback.. ", e);
            }
            throw new TicketingException("unable to insert a new ticket ", e);
        } catch (RuntimeException e) {
            if (tx != null && tx.isActive()) {
                logger.error("exception while adding a new Ticket ", e);
                throw new TicketingException("exception while adding a new Ticket ", e);
            }
            logger.error("\n*************exception in sending email when a new ticket created.***********\n", e);
            if (tptMessage != null) {
                mess = new Message(idTkt + "", tptMessage.getCustomizedMessage());
            } else {
                mess = new Message(idTkt + "", "");
            }
            return mess;
        } catch (Exception e) {
            // Checked exceptions, such as one from SerialBlob, arrive here while the transaction
            // is still open, so the ticket and its attachments are rolled back together.
            try {
                if (tx != null && tx.isActive()) {
                    tx.rollback();
                }
            } catch (HibernateException e1) {
                logger.error("Exception while doing rollback.. ", e);
            }
            logger.error("unable to insert a new ticket ", e);
            throw new TicketingException("unable to insert a new ticket ", e);
        } finally {
            if (tx != null && tx.isActive()) {
                try {
                    tx.rollback();
                } catch (HibernateException e) {
                    logger.error("unable to rollback while creating a ticket ", e);
                }
            }
            if (ses.isOpen() && ses != null) {
                ses.close();
            }
        }

    }

    /**
     * Same flow as the first addTicket, except that validateWithCalldetails also hands the call
     * details to the site's validator, for both the validate and the sendConfirmation path.
     */
    public Message addTicketWithCallDetails(Ticket ticket, AbstractCallDetails callDetails, boolean confirmed) throws TicketingException {

        TicketDao ticketDao;
        Session ses;
        Transaction tx = null;
        Long idTkt = null;
        Message mess = null;
        TPTMessage tptMessage = null;
        String valMsg = null;
        final boolean isDebug = logger.isDebugEnabled();
        ses = super.getSession();
        try {
            ticketDao = new TicketDao();
            tx = ses.beginTransaction();

            // As in addTicket, the caller's status is replaced by the OPEN status and the creation
            // time is stamped from the server clock.
            ticket.setStatus(new StatusDao().findbyId(ses, TicketAtGlance.OPEN));
            ticket.setCreatedOn(new Timestamp(System.currentTimeMillis()));
            idTkt = (Long) ticketDao.addTicket(ses, ticket);
            data = ticket.toXML();
            //handling the case when confirmation is needed before creation of ticket
            tptMessage = validateWithCalldetails(ses, ticket.getSite(), data, confirmed, callDetails);
            // A refusal or a request for confirmation returns before the commit, so finally undoes
            // the insert. A null or eligible reply lets the ticket commit.
            if (tptMessage != null && !tptMessage.isEligibleToCreate()) {
                logger.debug("ticket creation validation message retrieved is " + tptMessage + " validation failed. Checking for confirmation flag...");
                if (!tptMessage.isConfirmationFlag()) {
                    logger.debug("Confirmation flag found " + tptMessage.isConfirmationFlag() + ". Can not create ticket.");
                    valMsg = tptMessage.getCustomizedMessage();
                    mess = new Message(null, valMsg);
                    return mess;
                } else {
                    logger.debug("Confirmation flag found " + tptMessage.isConfirmationFlag() + ". Asking for confirmation...");
                    valMsg = tptMessage.getCustomizedMessage();
                    mess = new Message(null, valMsg, true);
                    return mess;
                }
            }
                tx.commit();
                logger.debug("ticket created successfully.");
                // Mails are queued after the commit and before finally closes the session that
                // sendEmails reads through.
                this.sendEmails(ses, "on_create", ticket);
                //firing new ticket event when a ticket is saved successfully in database;
                try {
                    if (isDebug) {
                        logger.debug("\nticket saved successfully. "
                                + "\nFiring new ticket event with data:\n " + data + "\n");
                    }
                    // A listener failure is only logged, so the caller still receives the new id.
                    TicketListenersPool.getInstance().fireNewTicketEvent(data, ticket.getSite().getSiteName());
                } catch (RuntimeException e) {
                    logger.error("\n*************exception in throwing event when a new ticket created.***********\n", e);
                }


            if (tptMessage != null) {
                mess = new Message(idTkt + "", tptMessage.getCustomizedMessage());
            } else {
                mess = new Message(idTkt + "", "");
            }
            return mess;
        } catch (HibernateException e) {
            logger.error("unable to insert a new ticket ", e);
            throw new TicketingException("unable to insert a new ticket ", e);
        } catch (RuntimeException e) {
            if (tx != null && tx.isActive()) {
                logger.error("exception while adding a new Ticket ", e);
                throw new TicketingException("exception while adding a new Ticket ", e);
            }
            logger.error("\n*************exception in sending email when a new ticket created.***********\n", e);
            if (tptMessage != null) {
                mess = new Message(idTkt + "", tptMessage.getCustomizedMessage());
            } else {
                mess = new Message(idTkt + "", "");
            }
            return mess;
        } catch (Exception e) {
            logger.error("exception while adding a new Ticket ", e);
            throw new TicketingException("exception while adding a new Ticket ", e);
        } finally {
            if (tx != null && tx.isActive()) {
                try {
                    tx.rollback();
                } catch (HibernateException e) {
                    logger.error("unable to rollback while creating a ticket ", e);
                }
            }
            if (ses.isOpen() && ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Combines both variants: attachments are saved with the ticket in one transaction, and the
     * call details go to the validator through validateWithCalldetails.
     */
    public Message addTicketWithCallDetails(Ticket ticket, List<Document> docs, AbstractCallDetails callDetails, boolean confirmed) throws TicketingException {

        TicketDao ticketDao;
        Session ses;
        Transaction tx = null;
        Long idTkt = null;
        Message mess = null;
        TPTMessage tptMessage = null;
        String valMsg = null;
        ses = super.getSession();
        try {
            ticketDao = new TicketDao();
            tx = ses.beginTransaction();

            ticket.setStatus(new StatusDao().findbyId(ses, TicketAtGlance.OPEN));
            ticket.setCreatedOn(new Timestamp(System.currentTimeMillis()));
            idTkt = (Long) ticketDao.addTicket(ses, ticket);

            List<TicketDocument> docList = new ArrayList<TicketDocument>();
            // Builds one TicketDocument per Document. A null docs list fails here before the
            // commit, which rolls back the ticket.
            for (Document doc : docs) {
                TicketDocument ticketDoc = new TicketDocument();
                ticketDoc.setName(doc.getName());
                ticketDoc.setContent(new SerialBlob(doc.getData()));
                ticketDoc.setTicket(ticket);
                docList.add(ticketDoc);
            }
            new TicketDocumentDao().add(ses, docList);
            data = ticket.toXMLWITHDOC(docList);
            //handling the case when confirmation is needed before creation of ticket
            tptMessage = validateWithCalldetails(ses, ticket.getSite(), data, confirmed, callDetails);
            // Same decision as in the other creating methods: any refusal returns before the
            // commit, so the ticket and its attachments are rolled back together.
            if (tptMessage != null && !tptMessage.isEligibleToCreate()) {
                logger.debug("ticket creation validation message retrieved is " + tptMessage + " validation failed. Checking for confirmation flag...");
                if (!tptMessage.isConfirmationFlag()) {
                    logger.debug("Confirmation flag found " + tptMessage.isConfirmationFlag() + ". Can not create ticket.");
                    valMsg = tptMessage.getCustomizedMessage();
                    mess = new Message(null, valMsg);
                    return mess;
                } else {
                    logger.debug("Confirmation flag found " + tptMessage.isConfirmationFlag() + ". Asking for confirmation...");
                    valMsg = tptMessage.getCustomizedMessage();
                    mess = new Message(null, valMsg, true);
                    return mess;
                }
            }
                // Past this commit, failures in mails or events no longer undo the ticket or its
                // attachments.
                tx.commit();
                logger.debug("ticket created successfully.");
                this.sendEmails(ses, "on_create", ticket);
                //firing new ticket event when a ticket is saved successfully in database;
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug("\nticket saved successfully. "
                                + "Firing new ticket event with data " + data + "\n");
                    }
                    TicketListenersPool.getInstance().fireNewTicketEvent(data, ticket.getSite().getSiteName());
                } catch (RuntimeException e) {
                    logger.error("\n*************exception in throwing event when a new ticket created.***********\n", e);
                }


            if (tptMessage != null) {
                mess = new Message(idTkt + "", tptMessage.getCustomizedMessage());
            } else {
                mess = new Message(idTkt + "", "");
            }
            return mess;
        } catch (HibernateException e) {
            logger.error("unable to insert a new ticket ", e);
            try {
                if (tx != null && tx.isActive()) {
                    tx.rollback();
                }
            } catch (HibernateException e1) {
                logger.error("Exception while doing rollback.. ", e);
            }
            throw new TicketingException("unable to insert a new ticket ", e);
        } catch (RuntimeException e) {
            if (tx != null && tx.isActive()) {
                logger.error("exception while adding a new Ticket ", e);
                throw new TicketingException("exception while adding a new Ticket ", e);
            }
            logger.error("\n*************exception in sending email when a new ticket created.***********\n", e);
            if (tptMessage != null) {
                mess = new Message(idTkt + "", tptMessage.getCustomizedMessage());
            } else {
                mess = new Message(idTkt + "", "");
            }
            return mess;
        } catch (Exception e) {
            try {
                if (tx != null && tx.isActive()) {
                    tx.rollback();
                }
            } catch (HibernateException e1) {
                logger.error("Exception while doing rollback.. ", e);
            }
            logger.error("unable to insert a new ticket ", e);
            throw new TicketingException("unable to insert a new ticket ", e);
        } finally {
            if (tx != null && tx.isActive()) {
                try {
                    tx.rollback();
                } catch (HibernateException e) {
                    logger.error("unable to rollback while creating a ticket ", e);
                }
            }
            if (ses.isOpen() && ses != null) {
                ses.close();
            }
        }

    }
    
    /**
     * Looks up the class named by the site property ticket_create_validator, builds a new instance
     * of it by reflection on every call, and hands it the ticket XML. An unconfirmed call returns
     * the validator's reply. A confirmed call only notifies the validator through sendConfirmation
     * and returns null. When the property is missing or empty, or the class cannot be loaded,
     * built or run, an unconfirmed call gets a default eligible reply with empty text, so
     * validator setup problems let creation go ahead.
     */
    private TPTMessage validate(Session ses, Site site, String xml, boolean confirmed) {
        TPTMessage tptMessage = null;
        boolean error = false;
        try {
            SitePropertiesDao sitePropDao = new SitePropertiesDao();
            // When several rows exist for the site, only the first one is used.
            List<SiteProperties> lst = sitePropDao.getSiteProperties(ses, site.getSiteId(), "ticket_create_validator");
            if (lst != null && lst.size() > 0) {
                if (lst.get(0) != null && lst.get(0).getValue() != null) {
                    // The value must be a fully qualified class name that implements
                    // TicketCreateValidator. A class that does not implement it fails the cast
                    // below with ClassCastException, which the generic handler treats like any
                    // other error.
                    Class validatorClass = Class.forName(lst.get(0).getValue());
                    // Class.newInstance needs an accessible no-argument constructor. Without one,
                    // InstantiationException or IllegalAccessException is caught below and leads
                    // to the default reply.
                    TicketCreateValidator v = (TicketCreateValidator) validatorClass.newInstance();
                    // This path has no call details, so null is passed in their place.
                    if (!confirmed) {
                        tptMessage = v.validate(site, xml, null);
                    } else {
                        // On confirmation tptMessage stays null, and addTicket reads that as
                        // permission to commit.
                        v.sendConfirmation(site, xml, confirmed, (AbstractCallDetails) null);
                    }
                } else {
                    error = true;
                    logger.warn("\n\n Implemented class of TicketCreateValidator"
                            + " not found for siteid = "
                            + site.getSiteName()
                            + ". passing TPTMessage object with true and blank "
                            + "message.");
                }
            } else {
                logger.error("\n site properties name ticket_create_validator not found"
                        + " in db for site " + site.getSiteName() + " \n");
                error = true;

            }

        } catch (IllegalAccessException ex) {
            error = true;
            logger.error("exception while getting ticket create"
                    + " validator for site = "
                    + site.getSiteName(), ex);
        } catch (ClassNotFoundException ex) {
            error = true;
            logger.error("An unavailable class name specified for"
                    + " ticket create validator for site = "
                    + site.getSiteName(), ex);
        } catch (InstantiationException ex) {
            logger.error("can not create instance of "
                    + " ticket create validator for site = "
                    + site.getSiteName(), ex);
            error = true;
        } catch (Exception e) {
            logger.error("Unexpected exception occured while using specified"
                    + " ticket create validator class for site = "
                    + site.getSiteName(), e);
            error = true;
        } finally {
            // Confirmed calls get no fallback and return null. Example: the property names a class
            // missing from the classpath, so ClassNotFoundException sets error. With confirmed
            // false, the caller gets eligibleToCreate true and an empty message, and the ticket is
            // committed.
            if (error && !confirmed) {
                logger.debug("\n using default mechanism now...\n");
                tptMessage = new TPTMessage();
                tptMessage.setEligibleToCreate(true);
                tptMessage.setCustomizedMessage("");
            }
        }
        return tptMessage;
    }

    /**
     * Same lookup, reflection and fallback as validate. The difference is that the call details go
     * to both validator methods, and an unconfirmed call returns the validator's reply directly
     * from inside the try.
     */
    private TPTMessage validateWithCalldetails(Session ses, Site site, String xml, boolean confirmed, AbstractCallDetails callDetails) {
        TPTMessage tptMessage = null;
        boolean error = false;
        try {
            SitePropertiesDao sitePropDao = new SitePropertiesDao();
            List<SiteProperties> lst = sitePropDao.getSiteProperties(ses, site.getSiteId(), "ticket_create_validator");
            if (lst != null && lst.size() > 0) {
                if (lst.get(0) != null && lst.get(0).getValue() != null) {

                    Class validatorClass = Class.forName(lst.get(0).getValue());
                    TicketCreateValidator v = (TicketCreateValidator) validatorClass.newInstance();
                    if (!confirmed) {
                        // Returning from the try still runs finally, but error is false on this
                        // path, so the validator's reply, even a null one, comes back unchanged
                        // and the debug log at the end is skipped.
                        return v.validate(site, xml, callDetails);
                    } else {
                        //confirmation received. hence send confirmation to implemented class.
                        v.sendConfirmation(site, xml, confirmed, callDetails);
                    }
                } else {
                    error = true;
                    logger.warn("\n\n Implemented class of TicketCreateValidator"
                            + " not found for siteid = "
                            + site.getSiteName()
                            + ". passing TPTMessage object with true and blank "
                            + "message.");
                }
            } else {
                logger.error("\n site properties name ticket_create_validator not found"
                        + " in db for site " + site.getSiteName() + " \n");
                error = true;

            }

        } catch (IllegalAccessException ex) {
            error = true;
            logger.error("exception while getting ticket create"
                    + " validator for site = "
                    + site.getSiteName(), ex);
        } catch (ClassNotFoundException ex) {
            error = true;
            logger.error("An unavailable class name specified for"
                    + " ticket create validator for site = "
                    + site.getSiteName(), ex);
        } catch (InstantiationException ex) {
            logger.error("can not create instance of "
                    + " ticket create validator for site = "
                    + site.getSiteName(), ex);
            error = true;
        } catch (Exception e) {
            logger.error("Unexpected exception occured while using specified"
                    + " ticket create validator class for site = "
                    + site.getSiteName(), e);
            error = true;
        } finally {
            if (error && !confirmed) {
                logger.debug("\n using default mechanism now...\n");
                tptMessage = new TPTMessage();
                tptMessage.setEligibleToCreate(true);
                tptMessage.setCustomizedMessage("");
            }
        }
        logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + tptMessage);
        return tptMessage;
    }

    /**
     * Queues one mail about the ticket to the single user with the given id, using the subject and
     * body stored in map for the event, with the ticket id appended to the subject. The user's
     * email field is used as a single address, whereas sendEmails splits user addresses on commas.
     * Nothing is sent when the user is not found or the address is null, empty, or the word null
     * in any letter case.
     */
    private void sendEmailsToAssignee(String event, Ticket tkt, final String userId) throws RuntimeException {

        boolean isDebug = logger.isDebugEnabled();
        if (isDebug) {
            logger.debug("\nsending mail to user " + userId + " while ticket no. " + tkt.getTicketId() + " assigned to him.\n");
        }

        final UserBean bean = new UserDAO().findUser(userId);
        if (bean != null && bean.getEmailId() != null && !bean.getEmailId().equalsIgnoreCase("") && !"null".equalsIgnoreCase(bean.getEmailId())) {
            EMailer mailer = new EMailer(tkt.getSite());
            String subject = map.get("subject_" + event);
            String message = map.get("message_" + event);
            // Example: event on_assign, ticket 42, and a stored subject "Ticket assigned: " give
            // the subject "Ticket assigned: 42". The body is always Good Day followed by four line
            // breaks and then the stored message.
            mailer.setMailData(subject + tkt.getTicketId(), "Good Day,\n\n\n\n" + message, event, tkt, new String[]{bean.getEmailId()});
            // The mail goes out on its own thread. This method returns once the thread starts, and
            // exceptions thrown while sending stay on that thread.
            new Thread(mailer).start();

        } else {
            logger.debug("\neither user no found in iAgent database or email id no defined.\n");
        }
    }

    /**
     * Mails a ticket's group users and group stakeholders about an event when the site's send-mail
     * flag for that event is true. Users and stakeholders each receive one mail addressed to all
     * of them, sent on separate threads. It reads through the caller's session, so callers run it
     * after their commit and before closing the session.
     */
    private void sendEmails(Session ses, final String event, final Ticket tkt) throws RuntimeException {
        final boolean isDebug = logger.isDebugEnabled();
        SiteProperties sendMailFlag = new SitePropertiesDao().getSendMailFlag(ses, tkt.getSite().getSiteId(), event);
        // A null flag means there is no row for this site and event; nothing is sent and nothing
        // is logged.
        if (sendMailFlag != null) {
            // Boolean.parseBoolean returns true only for the text true in any letter case.
            // Anything else, including null, counts as false and only produces the debug message
            // at the bottom.
            if (Boolean.parseBoolean(sendMailFlag.getValue())) {
                if (isDebug) {
                    logger.debug("\n\n" + event + " email_flag found true in site_properties "
                            + "table. Trying sending mails to group users "
                            + "and group stake holders.");
                    logger.debug("\nSending mails to group users now...");
                }

                // Users are found through the ticket's group id, so a ticket without a group
                // throws NullPointerException here, after the caller's commit.
                final List<GroupUser> groupUsers = new GroupUserDao().findByProperty(ses, "id.group.groupId", tkt.getGroup().getGroupId());

                List<String> list = new ArrayList<String>();

                logger.debug("\n mails to group users now..." + groupUsers.toString());
                int emailCount = 0;
                for (GroupUser gu : groupUsers) {
                    String[] tempArray = null;
                    UserBean uBean = new UserDAO().findUser(gu.getId().getUserId());
                    if (uBean != null && uBean.getEmailId() != null && !"null".equalsIgnoreCase(uBean.getEmailId()) && !"".equals(uBean.getEmailId())) {
                        try {
                            tempArray = (uBean.getEmailId() != null) ? uBean.getEmailId().split(",") : new String[0];
                        } catch (PatternSyntaxException e) {
                            logger.error("\nemail ids must be defined as a string separated by comma. Invalid token found."
                                    + "Unable to parse email ids hence avoiding these email ids \n\n", e);
                            tempArray = new String[0];
                        }
                        if (tempArray.length > 0) {
                            for (int j = 0; j < tempArray.length; j++) {
                                list.add(tempArray[j].trim());
                                emailCount++;
                            }
                        }
                    }
                }

                // emailCount grows together with list in the loop above, so it always equals
                // list.size() and the copy fills the array exactly.
                String[] emailIds = new String[emailCount];
                for (int j = 0; j < emailCount; j++) {
                    emailIds[j] = list.get(j);
                    logger.debug("\n mails of group users are...\n" + list.get(j));
                }
                //creating mail subject and its body
                String subject = map.get("subject_" + event);
                String message = map.get("message_" + event);
                //sending mails to group users registered just before
                if (emailIds.length > 0) {
                    // All user addresses go into one mail rather than one mail per user.
                    EMailer mailer = new EMailer(tkt.getSite());
                    mailer.setMailData(subject + tkt.getTicketId(), "Good Day,\n\n\n\n" + message, event, tkt, emailIds);
                    logger.debug("\n mailer thread start...\n");
                    new Thread(mailer).start();
                } else {
                    if (isDebug) {
                        logger.debug("\n\n email ids not found for users of group "
                                + tkt.getGroup().getGroupName() + ". Hence no mail can "
                                + "be send on ticket creat");
                    }
                }
                //sending mails to group stakeholders.
                if (isDebug) {
                    logger.debug("\n\n sending mails to group stake holders...");
                }
                GroupStakeHolderDao gshDao = new GroupStakeHolderDao();
                // Stakeholder addresses are used as stored, without splitting on commas. They pass
                // the same null, empty and literal null checks as user addresses.
                List<GroupStakeHolder> lstGSHolders = gshDao.findAll(ses, tkt.getGroup().getGroupId());
                List<String> lstEmailIds = new ArrayList<String>();
                int ct = 0;
                for (int k = 0; k < lstGSHolders.size(); k++) {
                    if (lstGSHolders.get(k) != null && lstGSHolders.get(k).getEmailId() != null
                            && !lstGSHolders.get(k).getEmailId().equals("") && !"null".equalsIgnoreCase(lstGSHolders.get(k).getEmailId())) {
                        lstEmailIds.add(lstGSHolders.get(k).getEmailId());
                        ct++;
                    }
                }
                // ct grows together with lstEmailIds, so the array is filled exactly.
                String[] arrayEmail = new String[ct];
                for (int k = 0; k < ct; k++) {
                    arrayEmail[k] = lstEmailIds.get(k);
                }
                if (arrayEmail.length > 0) {
                    // Stakeholders receive the same subject and body as the group users, in a
                    // second mail on its own thread.
                    EMailer mailer = new EMailer(tkt.getSite());
                    mailer.setMailData(subject + tkt.getTicketId(), "Good Day,\n\n\n\n" + message, event, tkt, arrayEmail);
                    new Thread(mailer).start();
                } else {
                    logger.debug("\n\n no stakeholder defined for group "
                            + tkt.getGroup().getGroupName() + "\n\n");
                }
            } else {
                logger.debug("\n\n send mail flag on_create is either not defined or "
                        + "set to false. Hence not sending mails on ticket creation for"
                        + " site = " + tkt.getSite().getSiteName());
            }
        }
    }

    /**
     * Saves changes to an existing ticket, one history entry and any new attachments in a single
     * transaction, then mails the group and fires edit events. his must not be null; a null his
     * throws before the commit and is rolled back. When his has no ticket, it is linked to tkt.
     * Each attachment is linked to both the ticket and this history entry.
     */
    public void updateTicket(Ticket tkt, TicketHistory his, List<Document> doc) throws TicketingException {
        final boolean isDebug = logger.isDebugEnabled();
        if (isDebug) {
            logger.debug("\nupdating ticket...\n");
            logger.debug("Ticket details: " + tkt + "\n");
            logger.debug("Object to save in history table: " + his);
        }
        Session ses = super.getSession();
        TicketDao ticketDao;
        TicketHistoryDao tktHstDao;
        Transaction tx = null;
        try {
            ticketDao = new TicketDao();
            tktHstDao = new TicketHistoryDao();
            tx = ses.beginTransaction();
            ticketDao.update(ses, tkt);
            if (his.getTicket() == null) {
                his.setTicket(tkt);
            }
            // The history time is always stamped here, replacing any time the caller set.
            his.setUpdatedOn(new Timestamp(System.currentTimeMillis()));
            tktHstDao.save(ses, his);

            List<TicketDocument> docList = null;
            String eventDocData = null;
            // A null or empty doc list skips attachments and leaves eventDocData null for
            // his.toXML below.
            if (doc != null && doc.size() > 0) {
                docList = new ArrayList<TicketDocument>();
                for (Document d : doc) {
                    TicketDocument ticketDoc = new TicketDocument();
                    ticketDoc.setName(d.getName());
                    ticketDoc.setContent(new SerialBlob(d.getData()));
                    ticketDoc.setHistory(his);
                    ticketDoc.setTicket(tkt);
                    docList.add(ticketDoc);
                    // Attachment XML is appended in list order with nothing between the parts. The
                    // first append starts from an empty string instead of null. Example: two
                    // documents give their two fragments joined end to end.
                    eventDocData = (eventDocData == null ? "" : eventDocData) + ticketDoc.toXML();
                }
                new TicketDocumentDao().add(ses, docList);
            }
            tx.commit();
            logger.debug("Ticket saved successfully");
            // Mails are queued before the event block and outside its try. A runtime failure in
            // sendEmails therefore skips every event for this update, and the outer handler only
            // logs it because the transaction has already committed.
            this.sendEmails(ses, "on_edit", tkt);
            //calling group changed event when group is changed
            try {
                // The event data is built from the history entry, not the ticket, with the
                // attachment XML passed in.
                data = his.toXML(eventDocData);
                if (isDebug) {
                    logger.debug("\nticket no. " + tkt.getTicketId() + " "
                            + "has been updated successfully. Firing edit ticket "
                            + "event with data " + data + "\n");
                }
                // One update can fire up to three events with the same data: GROUP_CHANGED when
                // the history records a new group, STATUS_CHANGED when it records a new status,
                // and SIMPLE_EDIT every time. Example: a history with both fields set fires all
                // three, in that order.
                if (his.getGroupChangedTo() != null) {
                    TicketListenersPool.getInstance().fireEditTicketEvent(data,
                            tkt.getSite().getSiteName(),
                            TicketEventListener.EditActivity.GROUP_CHANGED);
                }
                //calling status cahnged event when status is changed for ticket.
                if (his.getStatusChangedTo() != null) {
                    TicketListenersPool.getInstance().fireEditTicketEvent(data,
                            tkt.getSite().getSiteName(),
                            TicketEventListener.EditActivity.STATUS_CHANGED);
                }
                TicketListenersPool.getInstance().fireEditTicketEvent(data,
                        tkt.getSite().getSiteName(),
                        TicketEventListener.EditActivity.SIMPLE_EDIT);
            } catch (RuntimeException e) {
                logger.error("\n*************exception in throwing event when a ticket edited.***********\n", e);
            }
        } catch (HibernateException e) {
            logger.error("unable to update ticket", e);
            try {
                if (tx != null && tx.isActive()) {
                    tx.rollback();
                }
            } catch (HibernateException e1) {
                logger.error("unable to rollback ", e1);
            }
            throw new TicketingException("unable to update ticket ", e);
        } catch (RuntimeException e) {
            // A failure before the commit is rolled back and goes back to the caller. A mail
            // failure after the commit ends here too. The update stays committed and nothing is
            // thrown to the caller.
            if (tx != null && tx.isActive()) {
                logger.error("unable to update ticket", e);
                // The rollback happens here because this method's finally only closes the session
                // and never rolls back.
                tx.rollback();
                throw new TicketingException("unable to update ticket ", e);
            }
            logger.error("\n*************exception in sending email when a ticket edited.***********\n", e);
        } catch (Exception e) {
            logger.error("unable to update ticket", e);
            throw new TicketingException("unable to update ticket ", e);
        } finally {
            if (ses.isOpen() && ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Returns the site's tickets for the given index range, as TicketDao.findAll reads them. The
     * session is closed before the caller uses the list. Only HibernateException is wrapped; other
     * runtime exceptions reach the caller unchanged.
     */
    public List<Ticket> getTickets(int siteId, int startIndx, int endIndx) throws TicketingException {
        Session ses = super.getSession();
        try {
            TicketDao ticketDao = new TicketDao();
            List<Ticket> lstTkts = ticketDao.findAll(ses, siteId, startIndx, endIndx);
            return lstTkts;
        } catch (HibernateException e) {
            logger.error("unable to retrieve tickets for parameters: siteId = "
                    + siteId + ", startIndx = " + startIndx + ", endIndx = "
                    + endIndx, e);
            throw new TicketingException("unable to retrieve tickets for parameters: siteId = "
                    + siteId + ", startIndx = " + startIndx + ", endIndx = "
                    + endIndx, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * returns tickets according to siteid, groupid, start and end index.
     * 
     * @param siteId
     *            id of site which will be used to get tickets.
     * @param groupId
     *            id of group which will be used to get tickets.
     * @param startIndx
     *            start index.
     * @param endIndx
     *            end index.
     * @return List object of ticket objects.
     * @throws TicketingException.
     */
    public List<Ticket> getTickets(int siteId, int groupId, int startIndx, int endIndx) throws TicketingException {
        Session ses = super.getSession();
        try {
            TicketDao ticketDao = new TicketDao();
            List<Ticket> lstTkts = ticketDao.findAll(ses, siteId, groupId, startIndx, endIndx);
            return lstTkts;
        } catch (HibernateException e) {
            logger.error("unable to retrieve tickets for parameters: siteId = "
                    + siteId + ", groupId = " + groupId + ", startIndx = "
                    + startIndx + ", endIndx = " + endIndx, e);
            throw new TicketingException("unable to retrieve tickets for parameters: siteId = "
                    + siteId + ", groupId = " + groupId + ", startIndx = "
                    + startIndx + ", endIndx = " + endIndx, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Returns one page of tickets that match a single filter, with the DAO method chosen by the
     * filter's property name. A groupId of 0 searches the whole site; any other value also limits
     * the search to that group. A null filter, or a property name not listed here, returns an
     * empty list rather than all tickets.
     */
    public List<Ticket> getTickets(int siteId, int groupId, SiteProperties filter, int startIndx, int endIndx) throws TicketingException {
        Session ses = super.getSession();
        try {
            List<Ticket> lstTkts = new ArrayList<Ticket>();
            TicketDao ticketDao = new TicketDao();
            if (filter != null) {
                if (groupId != 0) {

                    // Status and severity filters carry numeric ids as text. A value that is not
                    // an integer throws NumberFormatException, which the generic handler turns
                    // into a TicketingException. Example: property status.statusId with value 3
                    // calls findByStatus with status id 3.
                    if (filter.getProperty().equals("status.statusId")) {
                        lstTkts = ticketDao.findByStatus(ses, siteId, groupId, Integer.parseInt(filter.getValue()), startIndx, endIndx);
                    } else if (filter.getProperty().equals("severity.severityId")) {
                        lstTkts = ticketDao.findBySeverity(ses, siteId, groupId, Integer.parseInt(filter.getValue()), startIndx, endIndx);
                    } else if (filter.getProperty().equals("assignedTo")) {
                        // The assignee, caller number and SLA filters pass their value on as text,
                        // without parsing.
                        lstTkts = ticketDao.findByAssignee(ses, siteId, groupId, filter.getValue(), startIndx, endIndx);
                    } else if (filter.getProperty().equals("callerNumber")) {
                        lstTkts = ticketDao.findByCallerNumber(ses, siteId, groupId, filter.getValue(), startIndx, endIndx);
                    } else if (filter.getProperty().equals("slaCrossed")) {
                        lstTkts = ticketDao.findBySlaCrossed(ses, siteId, groupId, filter.getValue(), startIndx, endIndx);
                    }
                } else {
                    if (filter.getProperty().equals("status.statusId")) {
                        lstTkts = ticketDao.findByStatus(ses, siteId, Integer.parseInt(filter.getValue()), startIndx, endIndx);
                    } else if (filter.getProperty().equals("severity.severityId")) {
                        lstTkts = ticketDao.findBySeverity(ses, siteId, Integer.parseInt(filter.getValue()), startIndx, endIndx);
                    } else if (filter.getProperty().equals("assignedTo")) {
                        lstTkts = ticketDao.findByAssignee(ses, siteId, filter.getValue(), startIndx, endIndx);
                    } else if (filter.getProperty().equals("callerNumber")) {
                        lstTkts = ticketDao.findByCallerNumber(ses, siteId, filter.getValue(), startIndx, endIndx);
                    } else if (filter.getProperty().equals("slaCrossed")) {
                        lstTkts = ticketDao.findBySlaCrossed(ses, siteId, filter.getValue(), startIndx, endIndx);
                    }
                }
            }
            return lstTkts;
        } catch (HibernateException e) {
            logger.error("unable to retrieve tickets for filter " + filter, e);
            throw new TicketingException("unable to retrieve tickets for filter "
                    + filter.getDisplayName(), e);
        } catch (Exception e) {
            logger.error("unable to retrieve tickets for filter " + filter, e);
            throw new TicketingException("unable to retrieve tickets for filter "
                    + filter.getDisplayName(), e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * returns tickets for ticketId.
     * 
     * @param ticketId
     *            id of ticket which will be used to find ticket.
     * @return Ticket object for this ticketid.
     * @throws TicketingException.
     */
    public List<Ticket> getTickets(Long ticketId) throws TicketingException {
        Session ses = super.getSession();
        TicketDao ticketDao;
        List<Ticket> lstTikets;

        try {
            ticketDao = new TicketDao();
            lstTikets = ticketDao.findAll(ses, ticketId);
            return lstTikets;
        } catch (HibernateException e) {
            logger.error("unable to find ticket for parameters ticketId = "
                    + ticketId, e);
            throw new TicketingException("unable to find ticket for parameters ticketId = "
                    + ticketId, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Delegates to TicketDao.countAll with both ids. Only HibernateException is wrapped.
     */
    public long countTickets(Long ticketId, int siteId) throws TicketingException {
        Session ses = super.getSession();
        try {
            TicketDao ticketDao = new TicketDao();
            return ticketDao.countAll(ses, ticketId, siteId);
        } catch (HibernateException e) {
            logger.error("unable to count tickets for params ticketId = "
                    + ticketId + ", siteId = " + siteId, e);
            throw new TicketingException("unable to count tickets for params ticketId = "
                    + ticketId + ", siteId = " + siteId, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * ticketId must not be null: longValue would throw NullPointerException, and that is not
     * wrapped because only HibernateException is caught.
     */
    public long countTickets(Long ticketId) throws TicketingException {
        Session ses = super.getSession();
        try {
            TicketDao ticketDao = new TicketDao();
            return ticketDao.countAll(ses, ticketId.longValue());
        } catch (HibernateException e) {
            logger.error("exception while counting tickets for ticketid " + ticketId, e);
            throw new TicketingException("exception while counting tickets for ticketid " + ticketId, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Count counterpart of the filtered getTickets. It uses the same property names and the same
     * groupId 0 rule, and returns 0 for a null filter or an unknown property.
     */
    public long countTickets(int siteId, int groupId, SiteProperties filter) throws TicketingException {
        Session ses = super.getSession();
        try {
            long tktCt = 0;
            TicketDao ticketDao = new TicketDao();
            if (filter != null) {
                if (groupId != 0) {
                    if (filter.getProperty().equals("status.statusId")) {
                        tktCt = ticketDao.countByStatus(ses, siteId, groupId, Integer.parseInt(filter.getValue()));
                    } else if (filter.getProperty().equals("severity.severityId")) {
                        tktCt = ticketDao.countBySeverity(ses, siteId, groupId, Integer.parseInt(filter.getValue()));
                    } else if (filter.getProperty().equals("assignedTo")) {
                        tktCt = ticketDao.countByAssignee(ses, siteId, groupId, filter.getValue());
                    } else if (filter.getProperty().equals("callerNumber")) {
                        tktCt = ticketDao.countByCallerNumber(ses, siteId, groupId, filter.getValue());
                    } else if (filter.getProperty().equals("slaCrossed")) {
                        tktCt = ticketDao.countBySlaCrossed(ses, siteId, groupId, filter.getValue());
                    }
                } else {
                    if (filter.getProperty().equals("status.statusId")) {
                        tktCt = ticketDao.countByStatus(ses, siteId, Integer.parseInt(filter.getValue()));
                    } else if (filter.getProperty().equals("severity.severityId")) {
                        tktCt = ticketDao.countBySeverity(ses, siteId, Integer.parseInt(filter.getValue()));
                    } else if (filter.getProperty().equals("assignedTo")) {
                        tktCt = ticketDao.countByAssignee(ses, siteId, filter.getValue());
                    } else if (filter.getProperty().equals("callerNumber")) {
                        tktCt = ticketDao.countByCallerNumber(ses, siteId, filter.getValue());
                    } else if (filter.getProperty().equals("slaCrossed")) {
                        tktCt = ticketDao.countBySlaCrossed(ses, siteId, filter.getValue());
                    }
                }
            }
            return tktCt;
        } catch (HibernateException e) {
            logger.error("exception while counting tickets for siteId = "
                    + siteId + " and groupId = " + groupId
                    + " and filter = " + filter, e);
            throw new TicketingException("exception while counting tickets for siteId = "
                    + siteId + " and groupId = " + groupId
                    + " and filter = " + filter, e);
        } catch (Exception e) {
            logger.error("exception while counting tickets for siteId = "
                    + siteId + " and groupId = " + groupId
                    + " and filter = " + filter, e);
            throw new TicketingException("exception while counting tickets for siteId = "
                    + siteId + " and groupId = " + groupId
                    + " and filter = " + filter, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * count all the ticket belonging to the site specified by the siteid
     * passed.
     */
    public long countTickets(int siteId) throws TicketingException {
        Session ses = super.getSession();
        try {
            TicketDao ticketDao = new TicketDao();
            return ticketDao.countAll(ses, siteId);
        } catch (HibernateException e) {
            logger.error("exception while counting tickets for siteId = " + siteId, e);
            throw new TicketingException("exception while counting tickets for siteId = " + siteId, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * counts tickets for the parameters siteid and groupid.
     */
    public long countTickets(int siteId, int groupId) throws TicketingException {
        Session ses = super.getSession();
        try {
            TicketDao ticketDao = new TicketDao();
            return ticketDao.countAll(ses, siteId, groupId);
        } catch (HibernateException e) {
            logger.error("exception while counting tickets for siteid = "
                    + siteId + " and groupId = " + groupId, e);
            throw new TicketingException("exception while counting tickets for siteid = "
                    + siteId + " and groupId = " + groupId, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Moves every listed ticket that is not yet closed to the Close status, records one history
     * entry for each, and commits them together. After the commit, it fires status-change events
     * on a background thread and sends on_edit mails for every listed ticket. The return value is
     * the size of the input list, not the number changed. Example: five tickets with two already
     * closed give three updates, three history rows, three events, five mail rounds and a return
     * of 5.
     */
    public int closeMultiple(List<Ticket> lstTkts, String comments, String doneBy) throws TicketingException {
        TicketDao tdao;
        List<Status> lstStatus = null;
        Transaction tx = null;
        Session ses = super.getSession();
        try {
            tdao = new TicketDao();
            // The Close status is found by its name, with the pair site.siteId and the text null
            // passed to the DAO as given. Only the first match is used below.
            lstStatus = new StatusDao().findByProperty(ses, "status", "Close", "site.siteId", "null");
            // This TicketingException is thrown inside the try, so the handlers below catch it and
            // wrap it again.
            if (lstStatus.size() < 1) {
                throw new TicketingException("unable to close tickets. status "
                        + "with name close not found in database");
            }
            // The status lookup runs before the transaction starts; only the updates and the
            // history rows are inside it.
            tx = ses.beginTransaction();
            final List<Ticket> ltemp = new ArrayList<Ticket>();
            for (Ticket tkt : lstTkts) {
                // The SLA marker is cleared on every listed ticket before the closed check, but
                // only tickets added to ltemp are passed to updateTicket.
                tkt.setSlaCrossed(null);
                // A ticket counts as closed when its status name is exactly Close, compared
                // case-sensitively.
                if (tkt.getStatus().getStatus().equals("Close")) {
                    continue;
                } else {
                    tkt.setStatus(lstStatus.get(0));
                    ltemp.add(tkt);
                }
            }
            //its time to save the status of ticket to close
            tdao.updateTicket(ses, ltemp);

            List<TicketHistory> lstHist = new ArrayList<TicketHistory>();
            for (Ticket t : ltemp) {
                TicketHistory tempHist = new TicketHistory();
                tempHist.setComments(comments);
                tempHist.setDoneBy(doneBy);
                // Records the name of the status found above, which is the same for every entry.
                tempHist.setStatusChangedTo(t.getStatus().getStatus());
                tempHist.setTicket(t);
                tempHist.setUpdatedOn(new Timestamp(System.currentTimeMillis()));
                lstHist.add(tempHist);
            }
            new TicketHistoryDao().save(ses, lstHist);
            tx.commit();
            try {
                // Events run on a new thread, so listeners cannot delay the return. The
                // surrounding catch covers only starting the thread; an exception inside run ends
                // that thread and never reaches this method. ltemp is final so the anonymous
                // thread can read it.
                new Thread() {

                    public void run() {
                        TicketListenersPool tl = TicketListenersPool.getInstance();
                        StringBuilder sb;
                        for (Ticket t : ltemp) {
                            sb = new StringBuilder();
                            sb.append(t.toXML());
                            tl.fireEditTicketEvent(sb.toString(), t.getSite().getSiteName(),
                                    TicketEventListener.EditActivity.STATUS_CHANGED);
                        }
                    }
                }.start();


            } catch (RuntimeException e) {
                logger.error("\n*************exception in throwing event when a ticket edited.***********\n", e);
            }

            // Mails go out for all listed tickets, including those that were already closed, and
            // use this session before finally closes it.
            for (Ticket t : lstTkts) {
                this.sendEmails(ses, "on_edit", t);
            }
            return lstTkts.size();
        } catch (HibernateException e) {
            logger.error("unable to close tickets " + lstTkts, e);
            throw new TicketingException("unable to close tickets "
                    + lstTkts, e);
        } catch (Exception e) {
            logger.error("unable to close tickets " + lstTkts, e);
            throw new TicketingException("unable to close tickets "
                    + lstTkts, e);
        } finally {
            // A transaction still active here means an exception came before the commit, so all
            // status changes and history rows are undone together.
            if (tx != null && tx.isActive()) {
                try {
                    tx.rollback();
                } catch (HibernateException e) {
                    logger.error("exception while rollback, ", e);
                }
            }
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Assigns every listed ticket to one user in one transaction, with a history entry for each.
     * Before that, it checks that the list is not empty, that every ticket shares the first
     * ticket's group, and that none is closed. Any failed check throws before anything is written.
     * After the commit, it fires SIMPLE_EDIT events on a background thread, mails the assignee
     * once per ticket, and sends on_edit mails per ticket.
     */
    public int assignMultiple(List<Ticket> lstTkts, String comments, final String assignee, String doneBy) throws TicketingException {
        Transaction tx = null;
        Session ses = super.getSession();
        try {
            TicketDao tktDao;
            TicketHistoryDao tktHisDao = new TicketHistoryDao();
            List<TicketHistory> lstTktHis = new ArrayList<TicketHistory>();
            // The transaction starts before the checks. A failed check leaves it active, and
            // finally rolls it back; that undoes nothing, since no write has happened yet.
            tx = ses.beginTransaction();

            if (lstTkts != null && lstTkts.size() > 0) {
                // The first ticket's group id is the reference. Example: group ids 7, 7, 9 pass
                // the first two and throw on the third.
                int grpId = lstTkts.get(0).getGroup().getGroupId();
                /*
                 * checking if tickets belonging to different or more than
                 * one group has found.
                 */
                for (Ticket tkt : lstTkts) {
                    if (tkt.getGroup().getGroupId().intValue() != grpId) {
                        logger.error("\n\ntickets of different groups has been received"
                                + " to assign to a user. An illegal state.\n\n");
                        throw new TicketingException("Tickets of different groups can not be assigned"
                                + " at a time. Please choose tickets of same groups to assign.");
                    }
                }

            } else {
                logger.error("\n\nNo selected ticket found. Can not assign!!\n\n");
                throw new TicketingException("No selected ticket found. Can not assign!!");
            }

            for (Ticket tkt : lstTkts) {
                // Closed is judged here by the status id TicketAtGlance.CLOSE, whereas
                // closeMultiple judges by the status name Close. Tickets before a closed one may
                // already hold the new assignee in memory, but nothing is saved, because the
                // exception comes before updateTicket.
                if (tkt.getStatus().getStatusId().equals(TicketAtGlance.CLOSE)) {
                    logger.error("One or more closed tickets selected. A closed ticket can not be assinged !!");
                    throw new TicketingException("One or more closed tickets selected. A closed ticket can not be assinged !!");
                }
                tkt.setAssignedTo(assignee); //finally assigning tickets
                // The history entry records the comment and who acted, with no status change. The
                // assignee is stored only on the ticket.
                TicketHistory tempHist = new TicketHistory();
                tempHist.setComments(comments);
                tempHist.setDoneBy(doneBy);
                tempHist.setTicket(tkt);
                tempHist.setUpdatedOn(new Timestamp(System.currentTimeMillis()));
                lstTktHis.add(tempHist);
            }

            tktDao = new TicketDao();
            // Tickets and history rows are written in the same transaction, so an assignment never
            // commits without its history.
            tktDao.updateTicket(ses, lstTkts);
            tktHisDao.save(ses, lstTktHis);
            tx.commit();
            //generating event when ticket assigned to someone.

            final List<Ticket> eventTickets = lstTkts;
            try {
                // Each event carries the ticket XML followed by the XML of each of its dynamic
                // field values. It is built and fired on a background thread, so listener failures
                // never reach the caller.
                new Thread() {

                    public void run() {
                        TicketListenersPool tl = TicketListenersPool.getInstance();
                        StringBuilder sb;
                        for (Ticket t : eventTickets) {
                            sb = new StringBuilder();
                            sb.append(t.toXML());
                            for (DynaFieldValue dyna : t.getDynaFieldValues()) {
                                sb.append(dyna.toXML());
                            }
                            tl.fireEditTicketEvent(sb.toString(), t.getSite().getSiteName(),
                                    TicketEventListener.EditActivity.SIMPLE_EDIT);
                        }
                    }
                }.start();
            } catch (RuntimeException e) {
                logger.error("\n*************exception in throwing event when a ticket edited.***********\n", e);
            }
            //sending emails to assignee on ticket assign.
            for (Ticket t : lstTkts) {
                // The assignee gets a separate on_assign mail for each ticket. Example: assigning
                // three tickets sends three mails to the assignee.
                this.sendEmailsToAssignee("on_assign", t, assignee);
            }
            //sending emails on ticket assign.
            //this will send mail to group users and group stake holders
            for (Ticket t : lstTkts) {
                // Every ticket here belongs to the same group, so that group's recipients receive
                // one on_edit mail per ticket.
                this.sendEmails(ses, "on_edit", t);
            }
            return lstTkts.size();

        } catch (HibernateException e) {
            logger.error("Exception while assigning tickets to user " + assignee, e);
            throw new TicketingException("Exception while assigning tickets to user " + assignee, e);
        } catch (Exception e) {
            logger.error("Exception while assigning tickets to user " + assignee, e);
            throw new TicketingException("Exception while assigning tickets to user " + assignee, e);
        } finally {
            if (tx != null && tx.isActive()) {
                try {
                    tx.rollback();
                } catch (HibernateException e) {
                    logger.error("exception while rollback ", e);
                }
            }
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Computes summary counts for a site. It uses an adapter class named by the site property
     * report, built by reflection, or SampleCount when the site has no such property. A property
     * that names a missing or unusable class does not fall back to SampleCount; the failure
     * becomes a TicketingException. The session here serves only the property lookup; the adapter
     * receives just the site id and scope.
     */
    public List<TicketCount> getTicketAtGlance(int siteId, TicketAtGlance.Scope scope) throws TicketingException {
        Session ses = super.getSession();
        try {
            TicketAtGlanceAdapter adaptor = null;
            SitePropertiesDao sitePropertiesDao = new SitePropertiesDao();
            List<SiteProperties> lstSP = sitePropertiesDao.getSiteProperties(ses, siteId, "report");
            Class adapterClass = null;
            if (lstSP != null && lstSP.size() > 0) {
                // Only the first property row is read. A null value makes Class.forName throw
                // NullPointerException, which is wrapped like any other failure.
                adapterClass = Class.forName(lstSP.get(0).getValue());
                adaptor = (TicketAtGlanceAdapter) adapterClass.newInstance();
            } else {
                logger.debug("\n\n No implementation class entry found for Ticket At Glance Count. Using default..\n\n");
                adaptor = new SampleCount();
            }
            return adaptor.countTickets(siteId, scope);
        } catch (HibernateException e) {
            logger.error("exception while getting tickets at glance ", e);
            throw new TicketingException("exception while getting tickets at glance ", e);
        } catch (Exception e) {
            logger.error("exception while getting tickets at glance ", e);
            throw new TicketingException("exception while getting tickets at glance ", e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }

    /**
     * Returns the attachment names recorded for the ticket, as TicketDocumentDao reads them.
     */
    public List<String> getDocNames(Long ticketId) throws TicketingException {
        Session ses = super.getSession();
        try {
            List<String> resultSet = new TicketDocumentDao().getDocNames(ses, ticketId);
            return resultSet;
        } catch (HibernateException e) {
            logger.error("exception while trying to get attached documents with ticket id " + ticketId, e);
            throw new TicketingException("exception while trying to get attached documents with ticket id " + ticketId, e);
        } catch (Exception e) {
            logger.error("exception while trying to get attached documents with ticket id " + ticketId, e);
            throw new TicketingException("exception while trying to get attached documents with ticket id " + ticketId, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }
    
    public byte[] download(Long ticketId, String documentName) throws TicketingException {
        Session ses = super.getSession();
        try {
            // If the DAO returns null, getBinaryStream below throws NullPointerException, which is
            // wrapped in a TicketingException.
            Blob b = new TicketDocumentDao().download(ses, ticketId, documentName);
            // 1 << 10 gives a 1024-byte copy buffer.
            byte[] buf = new byte[1 << 10];
            int n;
            // The whole content is copied while the session is still open, because finally closes
            // it before the caller gets the bytes.
            InputStream is = b.getBinaryStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // read returns -1 at the end of the stream, and with a non-empty buffer it never
            // returns 0. The loop therefore ends only at the end of the data or on an exception.
            while ((n = is.read(buf)) >= 0) {
                bos.write(buf, 0, n);
            }
            is.close();
            return bos.toByteArray();
        } catch (HibernateException e) {
            logger.error("exception while downloading document name = " + documentName + " for ticketId = " + ticketId, e);
            throw new TicketingException("exception while downloading document name = " + documentName + " for ticketId = " + ticketId, e);
        } catch (Exception e) {
            logger.error("exception while downloading document name = " + documentName + " for ticketId = " + ticketId, e);
            throw new TicketingException("exception while downloading document name = " + documentName + " for ticketId = " + ticketId, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }
    
    /**
     * Looks up one attachment's name by its document id.
     */
    public String getDocName(int docId) throws TicketingException {
        Session ses = super.getSession();
        try {
            return new TicketDocumentDao().getDocName(ses, docId);
        } catch (HibernateException e) {
            logger.error("exception while trying to get attached documents with ticket id " + docId, e);
            throw new TicketingException("exception while trying to get attached documents with ticket id " + docId, e);
        } catch (Exception e) {
            logger.error("exception while trying to get attached documents with ticket id " + docId, e);
            throw new TicketingException("exception while trying to get attached documents with ticket id " + docId, e);
        } finally {
            if (ses != null) {
                ses.close();
            }
        }
    }
}
