/*
 * Reads ticket history and the documents attached to it, and hands the results to callers outside
 * the data layer. Each method opens its own Hibernate session from the inherited getSession,
 * passes the query to a DAO and closes the session in a finally block. Hibernate failures, and in
 * the document methods any other exception as well, are logged and rethrown wrapped in
 * TicketingException, so callers handle one checked type. Only the history lookup runs inside an
 * explicit transaction; the document methods query on the bare session.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.TicketDocumentDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.TicketHistoryDao;
import com.privevel.isuite.iagent.ticketing.entity.TicketHistory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TicketHistoryBO extends TicketingBaseDao {
	private final static Logger logger = Logger.getLogger(TicketHistoryBO.class);
	
	/**
	 * If findAll throws, the transaction is still active, so the finally block rolls it back
	 * before the session is closed.
	 */
	public List<TicketHistory> getHistory(final long ticketId) throws TicketingException {
		List<TicketHistory> result = null;
		Session session = getSession();
		Transaction transaction = null; 
		try {
			transaction = session.beginTransaction();
			result = new TicketHistoryDao().findAll(session, ticketId);
			transaction.commit();
			return result;
		} catch (HibernateException e) {
			logger.error("unable to get ticket history for ticket id " + ticketId, e);
			throw new TicketingException("unable to get ticket history for ticket id " + ticketId, e);
		} finally {
			if(transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
			if(session != null) {
				session.close();
			}
		}
	}
	
/**
 * The general catch gives non-Hibernate runtime failures from the DAO the same log line and the
 * same exception type as Hibernate ones.
 */
public List<String> getDocNames(int historyId) throws TicketingException {
		
		Session session = getSession();
		try {
			return new TicketDocumentDao().getDocNames(session, historyId);
		} catch (HibernateException e) {
			logger.error("exception while getting attached document names for history id "+historyId,e);
			throw new TicketingException("exception while getting attached document names for history id "+historyId,e);
		} catch (Exception e) {
			logger.error("exception while getting attached document names for history id "+historyId,e);
			throw new TicketingException("exception while getting attached document names for history id "+historyId,e);
		} finally {
			if(session != null) {
				session.close();
			}
		}	
	}

/**
 * Copies the blob into memory 1024 bytes at a time; a 2500-byte document takes reads of 1024, 1024
 * and 452 bytes before read returns -1. The copy has to finish before the finally block closes the
 * session that the blob came from. A null blob from the DAO fails on getBinaryStream and reaches
 * the general catch as a TicketingException.
 */
public byte[] download(int historyId, String documentName) throws TicketingException {
	
	Session session = getSession();
	Blob blob = null;
	try {
		blob = new TicketDocumentDao().download(session, historyId, documentName);
		
		byte[] buffer = new byte[1024];
		InputStream inputStream = blob.getBinaryStream();
		int bytesRead = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		 // Testing >= 0 keeps the loop going through a zero-length read; only -1 ends it.
		 while ((bytesRead = inputStream.read(buffer)) >= 0) {
		      baos.write(buffer, 0, bytesRead);
		 }
		 inputStream.close();
		return baos.toByteArray();
	} catch (HibernateException e) {
		logger.error("exception while downloading document name = " + documentName + " for historyId = "+historyId,e);
		throw new TicketingException("exception while downloading document name = " + documentName + " for historyId = "+historyId,e);
	} catch (Exception e) {
		logger.error("exception while downloading document name = " + documentName + " for historyId = "+historyId,e);
		throw new TicketingException("exception while downloading document name = " + documentName + " for historyId = "+historyId,e);
	} finally {
		if(session != null) {
			session.close();
		}
	}	
}
}
