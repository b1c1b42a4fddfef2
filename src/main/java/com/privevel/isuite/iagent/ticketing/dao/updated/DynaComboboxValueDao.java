/*
 * Data access for DynaComboBoxValue entities, driven entirely by the Hibernate session each caller
 * passes in, so the transaction and the session's lifetime stay with the caller. Lookups and bulk
 * deletes put the property name into the query text and bind only the value as a parameter; the
 * by-id methods fix that name to valueId.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.DynaComboBoxValue;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class DynaComboboxValueDao{
	
	public void saveUpdate(Session session, DynaComboBoxValue dynaComboBoxValues) throws HibernateException {
		session.saveOrUpdate(dynaComboBoxValues);
	}
	
	/**
	 * Saves each element in list order through the single-entity overload; an empty list does
	 * nothing.
	 */
	public void saveUpdate(Session session, List<DynaComboBoxValue> dynaComboBoxValues) throws HibernateException {
		for (DynaComboBoxValue dbv : dynaComboBoxValues) {
			saveUpdate(session, dbv);
		}
	}

	public List<DynaComboBoxValue> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from DynaComboBoxValue where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}

	public DynaComboBoxValue findById(Session session, int id) throws HibernateException {
		List<DynaComboBoxValue> list = findByProperty(session, "valueId", id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from DynaComboBoxValue where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}

	public int deleteById(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "valueId", id);
	}

	}
