/*
 * Exposes group and group stakeholder operations, each a single call on a new GroupBO or
 * GroupStakeHolderBO. Most methods log a TicketingException and rethrow it unchanged.
 * getGroupsBySite, deleteGroup, saveOrUpdate and getAllGroups let it pass without logging.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.isuite.iagent.ticketing.bo.updated.GroupBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.GroupStakeHolderBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.GroupStakeHolder;
import com.privevel.isuite.iagent.ticketing.entity.Site;

import java.util.List;

import org.apache.log4j.Logger;

public class GroupRpc extends AbstractRpc {

	private static final Logger logger = Logger.getLogger(GroupRpc.class);

	public List<Group> getGroups(String userId)
			throws TicketingException {
		try {
			return new GroupBO().getGroups(userId);
		} catch (TicketingException te) {
			logger.error(te);
			throw te;
		}

	}

	public List<Group> getGroupsBySite(Site site) throws TicketingException {
		return new GroupBO().getGroupsBySite(site);
	}

	public void deleteGroup(Group group, int siteId, String loggedInUserId)
			throws TicketingException {
		new GroupBO().delete(group, siteId, loggedInUserId);
	}

	public void saveOrUpdate(Group group, String userId, int siteId)
			throws TicketingException {
		GroupBO bo=new GroupBO();
		// A group id of 0 is passed to GroupBO.saveUpdate as null.
		if (group.getGroupId() == 0) {
			group.setGroupId(null);
		}
		bo.saveUpdate(group, userId, siteId);
	}

	/**
	 * Makes the same call as getGroupsBySite, so both return the same list for a site.
	 */
	public List<Group> getAllGroups(Site site) throws TicketingException {
		return new GroupBO().getGroupsBySite(site);
	}

	public void saveUpdate(GroupStakeHolder groupStakeHolder, int groupId)
			throws TicketingException {
		try {
			// This error-level line is written on every call, before the save runs and whatever
			// its outcome.
			logger.error("Save update can not be called");
			new GroupStakeHolderBO().saveUpdate(groupStakeHolder, groupId);
		} catch (TicketingException te) {
			logger.error(te);
			throw te;
		}
	}

	public List<GroupStakeHolder> getGroupStakeHolder(int groupId) throws TicketingException {
		try {
			return new GroupStakeHolderBO().getGroupStakeHolder(groupId);
		} catch (TicketingException te) {
			logger.error(te);
			throw te;
		}
   
   }
	/**
	 * Unlike most failures logged here, this one is logged with the exception as the throwable, so
	 * its stack trace is recorded.
	 */
	public void deleteStakeHolder(GroupStakeHolder stakeholder) throws TicketingException {		
		try{
			new GroupStakeHolderBO().deleteStakeHolder(stakeholder);
		}catch(TicketingException te){
			logger.error("unable to delete StakeHolder ",te);
			throw te;
		}
	}
	
	public List<String> getUsers(Group group)throws TicketingException {
		try {
			return new GroupBO().getUsers(group);
		} catch (TicketingException te) {
			logger.error(te);
			throw te;
		}
		
	   }
}
