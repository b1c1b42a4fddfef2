/*
 * Data access for Status entities on a Hibernate session that the caller opens and commits. Reads
 * go through single- or two-property HQL lookups, an id lookup and a per-site named query. Deletes
 * flush pending changes before running a bulk HQL delete, and log the value and the number of rows
 * removed.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.Status;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class StatusDao {
	
	private final static Logger logger = Logger.getLogger(StatusDao.class);

	public void saveUpdate(Session session, Status status) throws HibernateException {
		session.saveOrUpdate(status);
	}
	
	public void saveUpdate(Session session, List<Status> status) throws HibernateException {
		for (Status s : status) {
			saveUpdate(session, s);
		}
	}

	@SuppressWarnings("unchecked")
	public List<Status> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from Status where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<Status> findByProperty(Session session, String propertyName, Object value,String propertyName2, Object value2) throws HibernateException {
		// The second property is tested with HQL is, and value2 is written into the query text
		// rather than bound. It must therefore be text that is valid after is, such as null or not
		// null.
		Query query = session.createQuery("from Status where " + propertyName + " = :value and "+ propertyName2 + " is "+value2);
		query.setParameter("value", value);
		return query.list();
	}

	public Status findbyId(Session session, int id) throws HibernateException {
		List<Status> list = findByProperty(session, "statusId", id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		
		// Flushing first writes pending session changes to the database, so the bulk delete, which
		// runs directly in SQL, sees them.
		session.flush();
		logger.info("deleteStatus dao===++++++++++++++"+value);
		Query query = session.createQuery("delete from Status where "
				+ propertyName + " = :value");
		query.setParameter("value", value);
		int count = query.executeUpdate();
		logger.info("deleteStatus dao===++++++++++++++"+count);
		return count;
	}

	public int deleteById(Session session, int id) throws HibernateException {
		logger.info("deleteStatus dao==="+id);
		return deleteByProperty(session, "statusId", id);
	}

	@SuppressWarnings("unchecked")
	public List<Status> findAll(Session session, int siteId) throws HibernateException {
		// Binds siteId to the named query statusSiteWise, so that query must declare a siteId
		// parameter.
		Query namedQuery = session.getNamedQuery("statusSiteWise");
		namedQuery.setParameter("siteId", siteId);
		return namedQuery.list();
	}
}
