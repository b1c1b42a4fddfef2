package com.privevel.iagent.common.db.dao;

import com.privevel.isuite.iagent.ticketing.ut.HibernateSessionFactory;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Base of the ticketing DAOs and BOs: hands out this thread's ticketing session.
 */
public class TicketingBaseDao {

	public Session getSession() throws HibernateException {
		return HibernateSessionFactory.getInstance().getTicketingSession();
	}
}
