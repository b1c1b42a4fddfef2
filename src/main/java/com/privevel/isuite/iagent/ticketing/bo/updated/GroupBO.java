/*
 * Manages the ticketing groups of a site through Hibernate: saving and deleting groups, finding
 * the groups a user may see, listing a site's groups and listing a group's members. Each write
 * runs in one transaction that also stamps the owning site with the current time and the acting
 * user, so the group change and the site stamp commit or roll back together. Every single-item
 * method opens and closes its own session. The list overloads call the single-item method once per
 * element, so each element commits on its own and a failure stops the loop with earlier elements
 * already committed.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.admin.dao.UserDAO;
import com.privevel.iagent.admin.pojo.UserBean;
import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.GroupDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.GroupUserDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SiteDao;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.GroupUser;
import com.privevel.isuite.iagent.ticketing.entity.Site;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GroupBO extends TicketingBaseDao {

	private static final Logger logger = Logger.getLogger(GroupBO.class);

	/**
	 * Loads the site by id and sets it on the group before saving, so the group always ends up
	 * linked to siteId. The site's modification fields are then updated in the same transaction.
	 */
	public void saveUpdate(Group group, String updatedBy, int siteId) throws TicketingException {
		Session session = this.getSession();
		Transaction tx = null;
		try {
			SiteDao sd = new SiteDao();
			GroupDao gd = new GroupDao();
			tx = session.beginTransaction();
			Site site = sd.findById(session, siteId);
			group.setSite(site);
			gd.saveUpdate(session, group);
			site.setLastModifiedOn(new Timestamp(System.currentTimeMillis()));
			site.setModifiedBy(updatedBy);
			new SiteDao().saveUpdate(session, site);
			tx.commit();
		} catch (HibernateException hExp) {
			logger.error("unable to add or update group ", hExp);
			try {
				// Rollback is tried only while the transaction is still active; a failed rollback
				// is logged and the original exception is the one rethrown.
				if (tx != null && tx.isActive())
					tx.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new TicketingException("unable to add or update group ", hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * One transaction per group, in list order; the first failure throws and the remaining groups
	 * are not saved.
	 */
	public void saveUpdate(List<Group> groups, String updatedBy, int siteId) throws TicketingException {
		for (Group gr : groups) {
			saveUpdate(gr, updatedBy, siteId);
		}
	}

	// delete group from database
	public void delete(int groupId, int siteId, String lastModifiedBy) throws TicketingException {
		Session session = this.getSession();
		Transaction tx = null;
		try {
			GroupDao gd = new GroupDao();
			SiteDao sdao = new SiteDao();
			tx = session.beginTransaction();
			// The group is deleted by its id alone. siteId only picks which site gets the
			// modification stamp and is not checked against the group.
			gd.deleteByProperty(session, "groupId", groupId);
			Site site = sdao.findById(session, siteId);
			site.setLastModifiedOn(new Timestamp(System.currentTimeMillis()));
			site.setModifiedBy(lastModifiedBy);
			sdao.saveUpdate(session, site);
			tx.commit();
		} catch (HibernateException hExp) {
			logger.error("unable to delete group ", hExp);
			try {
				if (tx != null && tx.isActive())
					tx.rollback();
			} catch (HibernateException hExp2) {
				logger.error("unable to rollback while deleting group ", hExp2);
			}
			throw new TicketingException("unable to delete group ", hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Only the group's id is used.
	 */
	public void delete(Group group, int siteId, String lastModifiedBy) throws TicketingException {
		delete(group.getGroupId(), siteId, lastModifiedBy);
	}

	/**
	 * Deletes one group per transaction; a failure leaves the earlier deletions committed.
	 */
	public void delete(List<Group> groups, int siteId, String lastModifiedBy) throws TicketingException {
		for (Group grp : groups) {
			delete(grp.getGroupId(), siteId, lastModifiedBy);
		}
	}

	// get groups data according to user for which user can see tickets
	public List<Group> getGroups(String userId) throws TicketingException {
		// Walks every active site and each of its groups. A group is kept if its access-to-all
		// flag parses as true, otherwise only if a GroupUser row links userId to that group.
		// Boolean.parseBoolean gives true only for "true" in any case, so a null or other flag
		// falls back to the membership lookup.
		Session session = this.getSession();
		try {
			List<Group> groupList = new ArrayList<Group>();
			SiteDao sd = new SiteDao();
			GroupDao gd = new GroupDao();
			List<Site> siteList = sd.findAllActive(session);
			for (Site s : siteList) {
				List<Group> groups = gd.findByProperty(session, "site.siteId", s.getSiteId());
				for (Group g : groups) {
					if (Boolean.parseBoolean(g.getAccessToAllFlag())) {
						groupList.add(g);
					} else {
						GroupUserDao go = new GroupUserDao();
						GroupUser gu = go.findByProperty(session, "id.userId", userId, "id.group.groupId", g.getGroupId());
						if (gu != null) {
							groupList.add(g);
						}
					}
				}
			}
			// An empty result is an error, not an empty list. This TicketingException is thrown
			// inside the try and is not caught by the HibernateException handler, so it reaches
			// the caller as is.
			if (groupList.size() <= 0)
				throw new TicketingException(
						"you does not belongs to any group. Please contact to your administrator.");
			return groupList;
		} catch (HibernateException hExp) {
			logger.error("unable to retrieve groups for user id " + userId, hExp);
			throw new TicketingException("unable to retrieve groups for user id " + userId, hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// Get groups according to site
	public List<Group> getGroupsBySite(Site site) throws TicketingException {
		Session session = this.getSession();
		try {
			// Only the site id is read, and groups are returned whatever the site's active state.
			return new GroupDao().findByProperty(session, "site.siteId", site.getSiteId());
		} catch (HibernateException hExp) {
			logger.error("Exception catched while getting groups ", hExp);
			throw new TicketingException("Exception catched while getting groups ", hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Lists each member of the group as "userId : firstName". The first name is filled only when
	 * the user is found and has both a first and a last name; otherwise it is empty, giving for
	 * example "u1 : ".
	 */
	public List<String> getUsers(Group group) throws TicketingException {
		Session session = this.getSession();
		try {
			List<GroupUser> groupUserList = new GroupUserDao().findByProperty(session, "id.group.groupId",
					group.getGroupId());
			List<String> userdata = new ArrayList<String>();
			// A null list from the DAO is logged and yields an empty list, not null.
			if (groupUserList != null) {
				for (GroupUser entry : groupUserList) {
					// User details come through UserDAO, not through the session opened here.
					UserBean user = new UserDAO().findUser(entry.getId().getUserId());
					String firstName = "";
					if (user != null && user.getFirstName() != null && user.getLastName() != null) {
						firstName = user.getFirstName();
					}
					userdata.add(entry.getId().getUserId() + " : " + firstName);
				}
			} else {
				logger.debug("\nNo users found for group " + group.getGroupName() + " id is = " + group.getGroupId()
						+ "\n");
			}
			return userdata;
		} catch (HibernateException hExp) {
			logger.error("exception while getting users for group " + group.getGroupName(), hExp);
			throw new TicketingException("exception while getting users for group " + group.getGroupName(), hExp);
		} catch (Exception exp) {
			logger.error("exception while getting users for group " + group.getGroupName(), exp);
			throw new TicketingException("exception while getting users for group " + group.getGroupName(), exp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
