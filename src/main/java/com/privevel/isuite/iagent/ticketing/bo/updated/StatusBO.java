/*
 * Saves, lists and deletes ticket statuses per site, each call on its own session that is closed
 * in finally. Both saveUpdate and deleteStatus catch HibernateException and then any other
 * Exception. In each case they roll back an active transaction and rethrow as TicketingException,
 * so checked and runtime failures from their bodies reach callers as that type. saveUpdate uses
 * the status id to decide whether the status gets tied to the given site.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SiteDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.StatusDao;
import com.privevel.isuite.iagent.ticketing.entity.Site;
import com.privevel.isuite.iagent.ticketing.entity.Status;

import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class StatusBO extends TicketingBaseDao {

	private static final Logger logger = Logger.getLogger(StatusBO.class);

	/**
	 * siteId must name an existing site, because its stamp fields are written after the save.
	 * Example: id 0 becomes null and gets the site; id 2 is saved without the site being set here;
	 * id 7 gets the site.
	 */
	public void saveUpdate(Status status, int siteId, String userId) throws TicketingException {

		logger.debug("status details = " + status + ", siteId = " + siteId);
		Transaction trx = null;
		Session session = getSession();
		try {
			StatusDao statusDao = new StatusDao();
			SiteDao siteDao = new SiteDao();
			Site site = null;

			trx = session.beginTransaction();

			site = siteDao.findById(session, siteId);

			// ids up to 3 are shared statuses and are not bound to a site
			if (status.getStatusId() > 3)
				status.setSite(site);

			if (status.getStatusId() == 0) {
				status.setStatusId(null);
				status.setSite(site);
			}

			statusDao.saveUpdate(session, status);

			site.setLastModifiedOn(new Timestamp(System.currentTimeMillis()));
			site.setModifiedBy(userId);

			trx.commit();
		} catch (HibernateException he) {
			logger.error("exception while save/update status ", he);

			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (Exception e) {
				logger.error("unable to rollback ", e);
			}

			throw new TicketingException("exception while save/update status ", he);

		} catch (Exception e) {
			logger.error("exception while save/update status ", e);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (Exception e1) {
				logger.error("unable to rollback ", e1);
			}
			throw new TicketingException("exception while save/update status ", e);
		} finally {
			if (session != null)
				session.close();
		}

	}

	/**
	 * Passes the site id straight to the DAO; this is a read, so no transaction is begun.
	 */
	public List<Status> getStatuses(int siteId) throws TicketingException {
		Session session = getSession();
		try {
			StatusDao statusDao = new StatusDao();
			return statusDao.findAll(session, siteId);
		} catch (HibernateException e) {
			logger.error("unable to get statuses for siteid = " + siteId, e);
			throw new TicketingException("unable to get statuses for siteid = " + siteId, e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Deletes a status by id in its own transaction. Any failure rolls back and is rethrown as
	 * TicketingException.
	 */
	public void deleteStatus(int statusId) throws TicketingException {
		Transaction trx = null;
		Session session = getSession();
		try {
			StatusDao statusDao = new StatusDao();
			trx = session.beginTransaction();
			logger.debug("deleteStatus " + statusId);
			statusDao.deleteById(session, statusId);
			trx.commit();
		} catch (HibernateException he) {
			logger.error("Unable to delete status.", he);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("Unable to delete status.", he);
		} catch (Exception he) {
			logger.error("Unable to delete status.", he);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("Unable to delete status.", he);
		} finally {
			if (session != null)
				session.close();
		}
	}
}
