/*
 * Manages severities that belong to a group, opening a session per call and closing it in finally.
 * saveUpdate links the severity to the group loaded by id. It then stamps that group's site with
 * the current time and user in the same transaction, so editing a severity also counts as a change
 * to its site. Write failures are logged, rolled back if the transaction is still active, and
 * rethrown as TicketingException.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.GroupDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SeverityDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SiteDao;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.Severity;
import com.privevel.isuite.iagent.ticketing.entity.Site;

import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class SeverityBO extends TicketingBaseDao {
	private static final Logger logger = Logger.getLogger(SeverityBO.class);

	/**
	 * groupId must name an existing group that has a site, since the group's site is read right
	 * after the severity is saved. The severity save and the site stamp commit or roll back
	 * together.
	 */
	public void saveUpdate(Severity severity, String userId, int groupId) throws TicketingException {
		Transaction trx = null;
		Session session = getSession();
		try {
			GroupDao groupDao = new GroupDao();
			SeverityDao severityDao = new SeverityDao();
			trx = session.beginTransaction();
			Group group = groupDao.findById(session, groupId);
			severity.setGroup(group);
			severityDao.saveUpdate(session, severity);
			Site site = group.getSite();
			site.setLastModifiedOn(new Timestamp(System.currentTimeMillis()));
			site.setModifiedBy(userId);
			new SiteDao().saveUpdate(session, site);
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
	 * Matches on the id of the severity's group; this is a read, so no transaction is begun.
	 */
	public List<Severity> getSeverities(int groupId) throws TicketingException {
		Session session = getSession();
		try {
			SeverityDao severityDao = new SeverityDao();
			return severityDao.findByProperty(session, "group.groupId", groupId);
		} catch (HibernateException e) {
			logger.error("\n\nexception while getting severities for group id " + groupId, e);
			throw new TicketingException("exception while getting severities for group id " + groupId, e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Only the severity's own id is used for the delete, and the int that deleteById returns is
	 * printed. userId and groupId play no part here.
	 */
	public void deleteSeverityValue(Severity severity, String userId, int groupId) throws TicketingException {
		Transaction trx = null;
		Session session = getSession();
		try {
			SeverityDao severityDao = new SeverityDao();
			trx = session.beginTransaction();
			int delete = severityDao.deleteById(session, severity.getSeverityId().intValue());
			System.out.println("dleted= " + delete);
			trx.commit();
			logger.debug("in bo..........");
		} catch (HibernateException e) {
			logger.error("unable to delete SlaValue ", e);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("unable to delete SlaValue ", e);
		} finally {
			if (session != null)
				session.close();
		}
	}
}
