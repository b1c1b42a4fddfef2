/*
 * Saves, lists and deletes the stakeholders of a ticketing group through GroupStakeHolderDao, with
 * each call opening and closing its own session. Saving loads the group by id and attaches it to
 * the stakeholder before writing. Failures are logged and wrapped in TicketingException.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.GroupDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.GroupStakeHolderDao;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.GroupStakeHolder;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GroupStakeHolderBO extends TicketingBaseDao {

	private static final Logger logger = Logger.getLogger(GroupStakeHolderBO.class);

	public void saveUpdate(GroupStakeHolder stakeHolder, int groupId)
			throws TicketingException {
		logger.debug("stakeholder details = " + stakeHolder + ", groupId = " + groupId);
		Session session = this.getSession();
		Transaction tx = null;
		try {
			GroupStakeHolderDao stakeHolderDao = new GroupStakeHolderDao();
			GroupDao gd = new GroupDao();
			tx = session.beginTransaction();
			Group group = gd.findById(session, groupId);
			stakeHolder.setGroup(group);
			// An id of 0 is replaced with null before saving, so the stakeholder reaches the DAO
			// with no id.
			if (stakeHolder.getStkId() == 0)
				stakeHolder.setStkId(null);
			
			stakeHolderDao.saveUpdate(session, stakeHolder);
			tx.commit();
		} catch (HibernateException hExp) {
			logger.error("exception while save/update stakeholder", hExp);
			throw new TicketingException("exception while save/update  stakeholder", hExp);
		} catch (Exception e) {
			logger.error("exception while save/update  ", e);
			throw new TicketingException("exception while save/update stakeholder ", e);
		} finally {
			// Rollback happens here rather than in the catch blocks. After a successful commit the
			// transaction is no longer active, so this only rolls back work that failed before
			// commit, and it runs after the wrapped exception has already been thrown.
			try {
				if (tx != null && tx.isActive())
					tx.rollback();
			} catch (HibernateException hExp1) {
				logger.error("unable to rollback ", hExp1);
			}
			if (session != null) {
				session.close();
			}
		}
	}

	
	/**
	 * Returns the DAO's list for the group unchanged.
	 */
	public List<GroupStakeHolder> getGroupStakeHolder(int groupId) throws TicketingException {
		Session session = this.getSession();
		try {
			List<GroupStakeHolder> stkList = new GroupStakeHolderDao().findAll(session, groupId);
			return stkList;
		} catch (HibernateException hExp) {
			logger.error("unable to get statuses for groupId = " + groupId, hExp);
			throw new TicketingException("unable to get statuses for groupId = " + groupId, hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	public void deleteStakeHolder(GroupStakeHolder stakeHolder) throws TicketingException {
		Session ssn = this.getSession();
		Transaction trns = null;
		try {
			// Deletion uses only the stakeholder's id; its other fields are ignored.
			int stkId = stakeHolder.getStkId();
			GroupStakeHolderDao stakeHolderDao = new GroupStakeHolderDao();
			trns = ssn.beginTransaction();
			stakeHolderDao.deleteById(ssn, stkId);
			trns.commit();
		} catch (HibernateException hExp) {
			logger.error("Unable to delte StakeHolder.", hExp);
			try {
				if (trns != null && trns.isActive())
					trns.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new TicketingException("Unable to delte StakeHolder.", hExp);
		} finally {
			if (ssn != null) {
				ssn.close();
			}
		}
	}
}
