/*
 * Business operations for group membership rows. Each call opens its own session from the
 * inherited getSession and closes it in a finally block, so no session outlives a call. Writes run
 * in one transaction per call. On a HibernateException the error is logged, the transaction is
 * rolled back only if it is still active, a failed rollback is only logged, and the original error
 * is rethrown as TicketingException. Membership is replaced rather than merged: saveOrUpdate first
 * clears the rows for each user type and group it sees, then saves the whole list.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.GroupUserDao;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.GroupUser;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GroupUserBO extends TicketingBaseDao {
	private static final Logger logger = Logger.getLogger(GroupUserBO.class);

	/**
	 * The deletes and the save share one transaction, so a failure at any point leaves the old
	 * rows in place. Example: users of types A and B in group 5 clear the (A, 5) and (B, 5) rows,
	 * then every user in the list is saved; rows of a third type in group 5 are left alone.
	 */
	public void saveOrUpdate(List<GroupUser> groupUsers) throws TicketingException {
		Transaction trx = null;
		Session session = getSession();
		try {
			GroupUserDao groupUserDao = new GroupUserDao();
			trx = session.beginTransaction();
			for (GroupUser groupUser : groupUsers) {
				int gId = groupUser.getId().getGroup().getGroupId();
				String userType = groupUser.getUserType();
				groupUserDao.deleteByUserTypewithGroup(session, userType, gId);
			}
			groupUserDao.saveUpdate(session, groupUsers);
			trx.commit();
		} catch (HibernateException he) {
			logger.error("unable to add or update group User ", he);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("unable to add or update group User ", he);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Filters on the group id nested inside the composite id of each row; no transaction is begun
	 * for this read.
	 */
	public List<GroupUser> getGroupUsers(Group group) {
		Session session = getSession();
		try {
			GroupUserDao groupUserDao = new GroupUserDao();
			return groupUserDao.findByProperty(session, "id.group.groupId", group.getGroupId());
		} finally {
			if (session != null)
				session.close();
		}
	}

	public void deleteAllGroupUsers(Group group) {
		Session session = getSession();
		try {
			GroupUserDao groupUserDao = new GroupUserDao();
			groupUserDao.deleteByGroupId(session, group.getGroupId());
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Runs the same delete as the first step of saveOrUpdate, but commits it on its own without
	 * saving anything.
	 */
	public void deleteAllByGroupAndUserType(Group group, String userType) throws TicketingException {
		Session session = getSession();
		Transaction trx = null;
		try {
			GroupUserDao groupUserDao = new GroupUserDao();
			trx = session.beginTransaction();
			System.out.println("UserType : " + userType + " Group Id : " + group.getGroupId());
			groupUserDao.deleteByUserTypewithGroup(session, userType, group.getGroupId());
			trx.commit();
		} catch (HibernateException he) {
			logger.error("unable to add or update group User ", he);
			try {
				if (trx != null && trx.isActive()) {
					trx.rollback();
				}
			} catch (HibernateException hibernateException) {
				logger.error("unable to rollback ", hibernateException);
			}
			throw new TicketingException("unable to add or update group User ", he);
		} finally {
			if (session != null)
				session.close();
		}
	}

}
