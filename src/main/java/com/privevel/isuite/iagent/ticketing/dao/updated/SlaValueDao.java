/*
 * Data access for SlaValue entities over a Hibernate session owned by the caller. It also runs two
 * aggregate reads over every SLA row: the smallest sla value and the largest per-severity sum.
 */
package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.SlaValue;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class SlaValueDao {
	
	/**
	 * Uses merge rather than saveOrUpdate, so the object passed in is copied onto a
	 * session-managed instance and itself stays detached.
	 */
	public void saveUpdate(Session session, SlaValue slaValue) throws HibernateException {
		session.merge(slaValue);
	}
	
	public void saveUpdate(Session session, List<SlaValue> slaValues) throws HibernateException {
		for (SlaValue sv : slaValues) {
			saveUpdate(session, sv);
		}
	}

	public List<SlaValue> findByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("from SlaValue where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.list();
	}

	public int deleteByProperty(Session session, String propertyName, Object value) throws HibernateException {
		Query query = session.createQuery("delete from SlaValue where " + propertyName + " = :value");
		query.setParameter("value", value);
		return query.executeUpdate();
	}

	public int deleteById(Session session, int id) throws HibernateException {
		return deleteByProperty(session, "slaId", id);
	}
	
	public Integer findMinimumSla(Session session) throws HibernateException {
		// min over no rows gives a null result, which is returned as null instead of being cast.
		Object object = session.createQuery("select min(sla) from SlaValue").uniqueResult();
		if(object != null) {
			return (Integer)object;
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public long findMaxSlaCount(Session session) throws HibernateException {
		// Sums sla per severity and keeps the largest sum; sums of 5, 12 and 7 give 12, and no
		// rows give 0.
		List<Long> list = session.createQuery("select sum(sla) from SlaValue group by severity.severityId").list();
		Long max = 0L;
		for(Long nbr : list) {
			if(nbr > max) {
				max = nbr;
			}
		}
		return max;
	}

}
