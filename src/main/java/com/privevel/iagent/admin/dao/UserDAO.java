package com.privevel.iagent.admin.dao;

import com.privevel.iagent.admin.pojo.UserBean;
import com.privevel.iagent.common.db.dao.TicketingBaseDao;

import org.hibernate.HibernateException;

/**
 * Dao for UserBean.
 */
public class UserDAO extends TicketingBaseDao {

	/**
	 * Reads through this thread's session and leaves it open: the ticketing BOs call it while
	 * they hold that session, and close it themselves.
	 * @return the user with this id, or null when there is none
	 */
	public UserBean findUser(String userId) throws HibernateException {
		return (UserBean) getSession().get(UserBean.class, userId);
	}
}
