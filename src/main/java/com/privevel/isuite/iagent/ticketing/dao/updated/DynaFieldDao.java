/*
 * Data access for DynaField entities over a Hibernate session supplied by the caller, with the
 * same save, find and bulk-delete pattern as the other DAOs here. Property names go into the HQL
 * text, and values are bound as parameters.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.DynaField;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class DynaFieldDao{

	public void saveUpdate(Session session, DynaField dynaField) throws HibernateException {
		session.saveOrUpdate(dynaField);
	}
	
	public void saveUpdate(Session session, List<DynaField> dynaFields) throws HibernateException {
		for (DynaField df : dynaFields) {
			saveUpdate(session, df);
		}
	}

	@SuppressWarnings("unchecked")
	public List<DynaField> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		// Results are sorted by position ascending, so findById also goes through this ordering
		// and takes the first row.
		Query query = session.createQuery("from DynaField where " + propertyName + " = :value order by position ASC");
		query.setParameter("value", value);
		return query.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<DynaField> findBySiteAndFieldtype(Session session, String siteProperty, Object siteValue, String fieldTypeProperty, Object fieldTypeValue) throws HibernateException {
		Query query = session.createQuery("from DynaField where " + siteProperty + " = :siteValue and " + fieldTypeProperty + " = :fieldTypeValue");
		query.setParameter("siteValue", siteValue);
		query.setParameter("fieldTypeValue", fieldTypeValue);
		return query.list();
	}

	/**
	 * Returns null, rather than throwing, when no row has this fieldId.
	 */
	public DynaField findById(Session session, int id) throws HibernateException {
		List<DynaField> list = findByProperty(session, "fieldId", id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from DynaField where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}

	public int deleteById(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "fieldId", id);
	}

	}
