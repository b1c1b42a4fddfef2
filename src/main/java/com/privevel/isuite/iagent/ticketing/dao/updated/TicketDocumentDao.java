package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.TicketDocument;

import java.sql.Blob;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 
 * Dao layer to handle DB operations like CRUD for ticket document
 *
 */
public class TicketDocumentDao {
	
	/**
	 * Add new Doc of any Ticket in DB
	 * @param session
	 * @param doc
	 * @throws HibernateException
	 */
	public void add(Session session, TicketDocument doc) throws HibernateException {
		// The document becomes persistent in this session and is inserted at flush.
		session.save(doc);
	}
	
	/**
	 * Saves document in DB associated to any Ticket
	 * @param s
	 * @param docs
	 * @throws HibernateException
	 */
	public void add(Session s, List<TicketDocument> docs) throws HibernateException {
		
		// Documents are saved in list order. An exception stops the loop, and documents saved
		// earlier remain in the session.
		for(TicketDocument doc : docs) {
			add(s, doc);
		}
	}
	
	/**
	 * Get Doc name of any Ticket from DB
	 * @param s
	 * @param ticketId
	 * @return list of Doc name
	 * @throws HibernateException
	 */
	public List<String> getDocNames(Session s, Long ticketId) throws HibernateException {
		// Returns an empty list when the ticket has no documents.
		Query q = s.createQuery("select name from TicketDocument where ticket.ticketId = :ticketId");
		q.setParameter("ticketId", ticketId);
		return q.list();
	}

	/**
	 * Get Doc name from DB which is associated with any unique 'History' of a Ticket
	 * @param s
	 * @param historyId
	 * @return list of Doc name
	 * @throws HibernateException
	 */
	public List<String> getDocNames(Session s, int historyId) throws HibernateException {
		Query q = s.createQuery("select name from TicketDocument where history.historyId = :historyId");
		q.setParameter("historyId", historyId);
		return q.list();
	}
	
	/**
	 * Download the Docs from DB, which are associated to any unique Ticket
	 * @param s
	 * @param ticketId
	 * @param docName
	 * @return
	 * @throws HibernateException
	 */
	public Blob download(Session s, Long ticketId, String docName) throws HibernateException {
		// Returns null when nothing matches. Hibernate throws NonUniqueResultException if two
		// documents of the ticket share this name.
		Query q = s.createQuery("select content from TicketDocument where ticket.ticketId = :ticketId and name = :name");
		q.setParameter("ticketId", ticketId);
		q.setParameter("name", docName);
		return (Blob)q.uniqueResult();
	}

	/**
	 * Download the Docs from DB, which are associated to 'History' of any unique Ticket document
	 * @param s
	 * @param historyId
	 * @param docName
	 * @return
	 * @throws HibernateException
	 */
	public Blob download(Session s, int historyId, String docName) throws HibernateException {
		// Returns null when nothing matches, and throws if several documents of this history share
		// the name.
		Query q = s.createQuery("select content from TicketDocument where history.historyId = :historyId and name = :name");
		q.setParameter("historyId", historyId);
		q.setParameter("name", docName);
		return (Blob)q.uniqueResult();
	}
	
	/**
	 * Get name of any Document from DB of a Ticket, associated by 'Document Id'
	 * @param s
	 * @param docId
	 * @return
	 * @throws HibernateException
	 */
	public String getDocName(Session s, int docId) throws HibernateException {
		Query q = s.createQuery("select name from TicketDocument where documentId = :documentId");
		q.setParameter("documentId", docId);
		// uniqueResult returns null when no document has this id, and toString then throws
		// NullPointerException.
		return q.uniqueResult().toString();
	}

}
