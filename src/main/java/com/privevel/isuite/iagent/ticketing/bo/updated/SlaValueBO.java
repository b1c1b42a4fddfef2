/*
 * Handles SLA values that hang off a severity, each call opening a session and closing it in
 * finally. Writes run in their own transaction. On a HibernateException they log, roll back if the
 * transaction is still active, and rethrow as TicketingException. Reads also wrap
 * HibernateException, except findMinimumSla, which declares HibernateException and lets it through
 * unwrapped.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SeverityDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SlaValueDao;
import com.privevel.isuite.iagent.ticketing.entity.Severity;
import com.privevel.isuite.iagent.ticketing.entity.SlaValue;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SlaValueBO extends TicketingBaseDao {
	private static final Logger logger = Logger.getLogger(SlaValueBO.class);

	/**
	 * severityId picks the severity that the value is linked to before it is saved, so it must
	 * name an existing severity. userId is only written to the debug log.
	 */
	public void saveUpdate(SlaValue slaValue, String userId, int severityId) throws TicketingException {
		logger.debug("slaValue details = " + slaValue + ", severityId = " + severityId + ",userId = " + userId);
		Transaction trx = null;
		Session session = getSession();
		try {
			SeverityDao severityDao = new SeverityDao();
			SlaValueDao slaValueDao = new SlaValueDao();
			trx = session.beginTransaction();

			Severity severity = severityDao.findById(session, severityId);
			slaValue.setSeverity(severity);
			slaValueDao.saveUpdate(session, slaValue);

			trx.commit();
		} catch (HibernateException he) {
			logger.error("unable to add or update SlaValue ", he);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("unable to add or update SlaValue ", he);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Matches on the id of the value's severity; this is a read, so no transaction is begun.
	 */
	public List<SlaValue> getSlaValues(int severityId) throws TicketingException {
		Session session = getSession();
		try {
			SlaValueDao slaValueDao = new SlaValueDao();
			return slaValueDao.findByProperty(session, "severity.severityId", severityId);
		} catch (HibernateException e) {
			logger.error("unabale to get sla values for severity " + severityId, e);
			throw new TicketingException("unabale to get sla values for severity " + severityId, e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Only the SLA id of slaValue is used; userId and severityId play no part in the delete.
	 */
	public void deleteSlaValue(SlaValue slaValue, String userId, int severityId) throws TicketingException {
		Transaction trx = null;
		Session session = getSession();
		try {
			SlaValueDao slaValueDao = new SlaValueDao();
			trx = session.beginTransaction();
			slaValueDao.deleteById(session, slaValue.getSlaId());
			trx.commit();
		} catch (HibernateException he) {
			logger.error("unable to delete SlaValue ", he);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("unable to delete SlaValue ", he);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Callers must catch HibernateException themselves, because it is not wrapped here.
	 */
	public Integer findMinimumSla() throws HibernateException {
		Session session = getSession();
		try {
			SlaValueDao slaValueDao = new SlaValueDao();
			return slaValueDao.findMinimumSla(session);
		} finally {
			if (session != null)
				session.close();
		}
	}
}
