/*
 * Persists a batch of media history entries through MediaHistoryDao, using a fresh session per
 * call that is closed in finally, so saved entities are detached afterward.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.MediaHistoryDao;
import com.privevel.isuite.iagent.ticketing.entity.MediaHistory;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class MediaHistoryBO extends TicketingBaseDao {
	private static final Logger logger = Logger.getLogger(MediaHistoryBO.class);

	/**
	 * Saves or updates the whole list in one transaction. Any HibernateException rolls back every
	 * entry and is rethrown as TicketingException.
	 */
	public void saveOrUpdate(List<MediaHistory> mediaHistories) throws TicketingException {
		// Starts null so the catch block can tell whether beginTransaction was reached before it
		// tries a rollback.
		Transaction trx = null;
		Session session = getSession();
		try {
			MediaHistoryDao mediaHistoryDao = new MediaHistoryDao();
			trx = session.beginTransaction();

			// The DAO is handed this session, so every entry joins the single transaction begun
			// above.
			mediaHistoryDao.saveUpdate(session, mediaHistories);
			trx.commit();
		} catch (HibernateException he) {
			logger.error("unable to add or update group User ", he);
			// The isActive check skips a rollback when no transaction is open; rollback errors are
			// only logged, so the original failure is what gets thrown.
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("unable to add or update group User ", he);
		} finally {
			// Runs on success and failure alike.
			if (session != null)
				session.close();
		}
	}
}
