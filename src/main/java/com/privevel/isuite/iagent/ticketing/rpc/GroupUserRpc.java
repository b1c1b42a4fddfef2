/*
 * Passes group-user operations straight to a new GroupUserBO on each call, with no logging or
 * exception wrapping. getGroupUsers declares no checked exception, while the save and delete
 * methods may throw TicketingException.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.isuite.iagent.ticketing.bo.updated.GroupUserBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.Group;
import com.privevel.isuite.iagent.ticketing.entity.GroupUser;

import java.util.List;

public class GroupUserRpc {

	public void saveOrUpdate(List<GroupUser> userList) throws TicketingException{
		new GroupUserBO().saveOrUpdate(userList);
	}

	public List<GroupUser> getGroupUsers(Group group) {
	  return   new GroupUserBO().getGroupUsers(group);
	}

	public void deleteAllByGroupAndUserType(Group group, String userType) throws TicketingException {
		new GroupUserBO().deleteAllByGroupAndUserType(group,userType);
	}
}
