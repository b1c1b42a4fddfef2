/*
 * Data access for DynaFieldValue entities over a Hibernate session supplied by the caller. It
 * saves one entity or many with saveOrUpdate, and offers a lookup and a bulk delete keyed on any
 * single property named in the HQL text. There is no by-id helper, so callers pass the property
 * name themselves.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.DynaFieldValue;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class DynaFieldValueDao{
	
	public void saveUpdate(Session session, DynaFieldValue dfv) throws HibernateException {
			session.saveOrUpdate(dfv);		
	}
	
	public void saveUpdate(Session session, List<DynaFieldValue> dfvs) throws HibernateException {
		for (DynaFieldValue dfv : dfvs) {
			saveUpdate(session, dfv);
		}
	}

	public List<DynaFieldValue> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from DynaFieldValue where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from DynaFieldValue where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}

}
