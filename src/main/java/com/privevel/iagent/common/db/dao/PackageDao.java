/*
 * Loads every Package row of one type through the ticketing session that TicketingBaseDao hands
 * out, and closes that session before returning, whether the query worked or not. A
 * HibernateException from opening the session, building the query or running it is wrapped in
 * IAgentDataAccessException with the type in its message.
 */
package com.privevel.iagent.common.db.dao;

import com.privevel.iagent.common.db.exception.IAgentDataAccessException;
import com.privevel.iagent.common.db.pojo.Package;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Dao for Package.
 */
public class PackageDao extends TicketingBaseDao {

	@SuppressWarnings("unchecked")
	public List<Package> findAll(String type) throws IAgentDataAccessException {
		// Declared outside the try so the finally block can close it; it stays null only when
		// getSession throws, and then nothing is closed.
		Session session = null;
		try {
			session = getSession();
			Query query = session.createQuery("from Package where type = :type");
			query.setParameter("type", type);
			// list() reads all matching rows before the finally block closes the session; a type
			// with no rows gives an empty list.
			return query.list();
		} catch (HibernateException e) {
			throw new IAgentDataAccessException("unable to load packages of type " + type, e);
		} finally {
			if (session != null)
				session.close();
		}
	}
}
