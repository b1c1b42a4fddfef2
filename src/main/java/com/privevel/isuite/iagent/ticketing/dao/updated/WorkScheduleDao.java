package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.WorkSchedule;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Dao layer to management session operation of Work schedule in Hibernate 
 *
 */
public class WorkScheduleDao {
	
	/**
	 * Adds or updates a work schedule in DB 
	 * @param session
	 * @param schedule
	 * @throws HibernateException
	 */
	public void saveUpdate(Session session, WorkSchedule schedule)
	throws HibernateException {
		// Inserts when the schedule's identifier is unsaved and updates otherwise.
		session.saveOrUpdate(schedule);
	}
	
	/**
	 * Adds or updates a list of work schedules, one at a time
	 * @param session
	 * @param schedule
	 * @throws HibernateException
	 */
	public void saveUpdate(Session session, List<WorkSchedule> schedule)
	throws HibernateException {
		// Schedules are handled one at a time in list order. An exception stops the loop after the
		// earlier ones.
		for(WorkSchedule ws : schedule) {
			saveUpdate(session, ws);
		}
	}
	
	/**
	 * Searches work schedules whose property equals the given value
	 * @param session
	 * @param propertyName
	 * @param propertyValue
	 * @return list of database entry based according to property name and value
	 * @throws HibernateException
	 */
	public List<WorkSchedule> findByProperty(Session session, String propertyName,
			Object propertyValue) throws HibernateException {
		// Only the property name is concatenated, after validation. The value is bound, so its
		// type must match the property.
		Query query = session.createQuery("from WorkSchedule where " + checkPropertyName(propertyName)
				+ " = :propertyValue");
		query.setParameter("propertyValue", propertyValue);
		return query.list();
	}
	
	/**
	 * Deletes all work schedules whose property equals the given value 
	 * @param session
	 * @param propertyName
	 * @param propertyValue
	 * @return
	 * @throws HibernateException
	 */
	public int deleteByProperty(Session session, String propertyName,
			Object propertyValue) throws HibernateException {
		// This bulk delete runs directly in the database and returns the number of rows removed.
		// Schedules already loaded in the session are not updated.
		Query query = session.createQuery("delete from WorkSchedule where " + checkPropertyName(propertyName)
				+ " = :propertyValue");
		query.setParameter("propertyValue", propertyValue);
		return query.executeUpdate();
	}
	
	/**
	 * Deletes all work schedules having the same day as the given schedule 
	 * @param session
	 * @param schedule
	 * @return
	 * @throws HibernateException
	 */
	public int delete(Session session, WorkSchedule schedule)
	throws HibernateException {
		// Every schedule with this day is removed, not just the given one.
		return deleteByProperty(session, "day", schedule.getDay());
	}
	
	/**
	 * Searches all list of data in DB
	 * @param session
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<WorkSchedule> findAll(Session session) {
		// Returns every schedule with no filter or paging.
		return session.createCriteria(WorkSchedule.class).list();
	}
	
	/**
	 * Allows only dotted Java identifiers, since the name goes into the HQL text.
	 */
	private static String checkPropertyName(String propertyName) {
		if(propertyName == null || propertyName.length() == 0) {
			throw new IllegalArgumentException("Invalid property name: " + propertyName);
		}
		// The limit of -1 keeps trailing empty pieces, so a name ending in a dot is rejected.
		for(String part : propertyName.split("\\.", -1)) {
			if(part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				throw new IllegalArgumentException("Invalid property name: " + propertyName);
			}
			for(int i = 1; i < part.length(); i++) {
				if(!Character.isJavaIdentifierPart(part.charAt(i))) {
					throw new IllegalArgumentException("Invalid property name: " + propertyName);
				}
			}
		}
		return propertyName;
	}

}
