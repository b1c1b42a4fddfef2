package com.privevel.isuite.iagent.ticketing.dao.updated;

import com.privevel.isuite.iagent.ticketing.entity.Ticket;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Dao layer to handle DB operations like CRUD for Ticket
 *
 */
public class TicketDao {

	/**
	 * Adds new ticket in DB
	 * @param session
	 * @param ticket
	 * @return
	 * @throws HibernateException
	 */
	public Serializable addTicket(Session session, Ticket ticket)
	throws HibernateException {
		// save assigns the identifier and returns it. From here on the ticket is persistent in
		// this session, so later changes to it are flushed with the session.
		return session.save(ticket);
	}
	
	/**
	 * Updates passed ticket object in DB
	 * @param session
	 * @param ticket
	 * @throws HibernateException
	 */
	public void update(Session session, Ticket ticket)
	throws HibernateException {
		// update reattaches a detached ticket. Hibernate throws if this session already holds a
		// different instance with the same identifier.
		session.update(ticket);
	}
	
	/**
	 * Counts the total number of rows available in Ticket table of DB
	 * @param session
	 * @return
	 * @throws HibernateException
	 */
	public long countAll(Session session) throws HibernateException {
		// The count is parsed from its text form, so the result is a long whatever numeric type
		// the query returns.
		return Long.parseLong((session.createQuery("select count(*) from Ticket")).uniqueResult().toString());
	}

	/**
	 * Counts the rows of Ticket table having the given ticket id
	 * @param session
	 * @param ticketId
	 * @return
	 * @throws HibernateException
	 */
	public long countAll(Session session, long ticketId) throws HibernateException {
		Query query = session.createQuery("select count(*) from Ticket where ticketId = :ticketId");
		query.setParameter("ticketId", ticketId);
		
		// Each ticket id is expected to appear at most once, so the result is 0 or 1.
		return Long.parseLong(query.uniqueResult().toString());
	}

	/**
	 * Counts tickets of a site (and group, if not 0) matching the given filters and dynamic field values.
	 * @param s
	 * @param siteId
	 * @param groupId
	 * @param params
	 * @param dynaFieldIds
	 * @param dynaFieldValues
	 * @return
	 * @throws HibernateException
	 */
	public long countAll(Session s, int siteId, int groupId, Map<String, Object> params, Map<Integer, Object> dynaFieldIds,
			Map<Integer, Object> dynaFieldValues) throws HibernateException {
		
		
		// This query and the one built in the filtered findAll must apply the same conditions, so
		// a count matches the pages that findAll returns.
		StringBuilder qs = new StringBuilder("select count(*) from Ticket as t ");
		
		Set<Integer> keys = dynaFieldIds.keySet();
		
		// With no dynamic fields there is no join, and only the ticket's own columns are filtered.
		if(keys.size() > 0) {
			// One join per field, so that each field's test applies to a value row of its own.
			for(int joinIndex = 0; joinIndex < keys.size(); joinIndex++) {
				qs.append("right outer join t.dynaFieldValues as df" + joinIndex + " ");
			}
			qs.append("where ");
			
			int paramIndex = 0;
			// Each field adds one id test and one value placeholder, each ending in "and ". For
			// field ids 5 and 9 this gives "df0.id.field.fieldId = 5 and df0.value = :dfValue0 and
			// df1.id.field.fieldId = 9 and df1.value = :dfValue1 and ".
			for(Integer fid : keys) {
				qs.append("df" + paramIndex + ".id.field.fieldId = "+ fid
						 + " and df" + paramIndex + ".value = :dfValue" + paramIndex++ + " and ");
			}
		}
		else {
			// The leading space keeps "where" apart from the alias when no join is appended.
			qs.append(" where ");
		}


		// The site condition must follow straight after the field loop, because the loop leaves a
		// trailing "and ".
		qs.append("t.site.siteId = :siteId ");
		
		// A groupId of 0 means tickets of every group in the site.
		if(groupId != 0) {
			qs.append("and t.group.groupId = :groupId ");
		}
		
		if(params.get("frmDate") != null) {
			// The date is inserted as quoted text and compared against createdOn, so it must be in
			// a form the database accepts. Single quotes in it are doubled so the value cannot end
			// the literal early.
			qs.append("and t.createdOn >= '" + String.valueOf(params.get("frmDate")).replace("'", "''") + "' ");
		}
		
		if(params.get("toDate") != null) {
			qs.append("and t.createdOn <= '" + String.valueOf(params.get("toDate")).replace("'", "''") + "' ");
		}
		
		if(params.get("status.statusId") != null) {
			qs.append("and t.status.statusId = :statusId ");
		}
		
		if(params.get("severity.severityId") != null) {
			// This clause has no trailing space, so it must stay last, or the next clause must
			// start with a space.
			qs.append("and t.severity.severityId = :severityId");
		}

		
		// Every placeholder in the string must be bound and every bound name must appear in it,
		// since Hibernate rejects a parameter name the query does not contain. The binding
		// conditions below therefore mirror the ones above.
		Query query = s.createQuery(qs.toString());
		
		query.setParameter("siteId", siteId);
		
		if(params.get("status.statusId") != null) {
			// The value is trimmed and parsed as an int. A non-numeric value throws
			// NumberFormatException before the query runs.
			query.setParameter("statusId", Integer.valueOf(String.valueOf(params.get("status.statusId")).trim()));
		}
		
		if(params.get("severity.severityId") != null) {
			query.setParameter("severityId", Integer.valueOf(String.valueOf(params.get("severity.severityId")).trim()));
		}
		
		if(groupId != 0) {
			query.setParameter("groupId", groupId);
		}
		
		int valueIndex = 0;
		// This iterates the same key set as the builder loop, so dfValueN binds the value of the
		// same field. The maps must not change in between. A field with no entry in
		// dynaFieldValues is bound as the text "null".
		for(Integer fid : keys) {
			query.setParameter("dfValue" + valueIndex++, String.valueOf(dynaFieldValues.get(fid)));
		}
		
		// The cast relies on count(*) coming back as a Long.
		return (Long) query.uniqueResult();
		
	}

	/**
	 * Counts number of data of Ticket table between define start date and end date.
	 * @param s
	 * @param startDate
	 * @param endDate
	 * @param siteId
	 * @return
	 * @throws HibernateException
	 */
	public long countAll(Session s, String startDate, String endDate, int siteId) throws HibernateException {
		// The date bounds are passed as strings to the named query defined in the mappings.
		Query q = s.getNamedQuery("countTicketWithinADateRange");
		
		q.setParameter("startDate", startDate);
		q.setParameter("endDate", endDate);
		q.setParameter("siteId", siteId);
		
		return Long.parseLong(q.uniqueResult().toString());
	}
	
	/**
	 * Returns those data from Ticket table, created between start date and end date in defined range.
	 * @param s
	 * @param startDate
	 * @param endDate
	 * @param siteId
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findAll(Session s, String startDate, String endDate, int siteId,
			int firstResult, int maxResults) throws HibernateException {
		
		 Query q = s.getNamedQuery("findTicketWithinADateRange");
		 
		 q.setParameter("startDate", startDate);
		 q.setParameter("endDate", endDate);
		 q.setParameter("siteId", siteId);
		 // firstResult is the zero-based offset of the first row and maxResults the page size.
		 q.setFirstResult(firstResult);
		 q.setMaxResults(maxResults);
		 
		 return q.list();
	}

	
	public List<Ticket> findAll(Session s, Long ticketId) throws HibernateException {
		// The result is an empty list when no ticket has this id.
		Query query = s.createQuery("from Ticket where ticketId = :ticketId");
		query.setParameter("ticketId", ticketId);
		return query.list();
	}

	/**
	 * Returns tickets of a site (and group, if not 0) matching the given filters and dynamic field values.
	 * @param s
	 * @param siteId
	 * @param groupId
	 * @param firstResult
	 * @param maxResults
	 * @param conditionalParam
	 * @param dynaFieldIds
	 * @param dynaFieldValues
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findAll(Session s, int siteId, int groupId, int firstResult, int maxResults, 
			Map<String, Object> conditionalParam,
			Map<Integer, Object> dynaFieldIds,
			Map<Integer, Object> dynaFieldValues) 
	throws HibernateException {
		
		
		// Builds the same conditions as the filtered countAll. Any change here must be made there
		// too, or paging totals will disagree.
		StringBuilder qs = new StringBuilder("from Ticket as t ");
		
		Set<Integer> keys = dynaFieldIds.keySet();
		
		if(keys.size() > 0) {
			for(int joinIndex = 0; joinIndex < keys.size(); joinIndex++) {
				qs.append("right outer join t.dynaFieldValues as df" + joinIndex + " ");
			}
			qs.append("where ");
			
			int paramIndex = 0;
			for(Integer fid : keys) {
				qs.append("df" + paramIndex + ".id.field.fieldId = "+ fid
						 + " and df" + paramIndex + ".value = :dfValue" + paramIndex++ + " and ");
			}
		}
		else {
			// The leading space keeps "where" apart from the alias when no join is appended.
			qs.append(" where ");
		}

		qs.append("t.site.siteId = :siteId ");
		
		if(groupId != 0) {
			qs.append("and t.group.groupId = :groupId ");
		}

		if(conditionalParam.get("frmDate") != null) {
			qs.append("and t.createdOn >= '" + String.valueOf(conditionalParam.get("frmDate")).replace("'", "''") + "' ");
		}
		
		if(conditionalParam.get("toDate") != null) {
			qs.append("and t.createdOn <= '" + String.valueOf(conditionalParam.get("toDate")).replace("'", "''") + "' ");
		}
		
		if(conditionalParam.get("status.statusId") != null) {
			qs.append("and t.status.statusId = :statusId ");
		}
		
		if(conditionalParam.get("severity.severityId") != null) {
			qs.append("and t.severity.severityId = :severityId");
		}

		
		Query query = s.createQuery(qs.toString());
		query.setParameter("siteId", siteId);
		
		if(conditionalParam.get("status.statusId") != null) {
			// A non-numeric status throws NumberFormatException after trimming.
			query.setParameter("statusId", Integer.valueOf(String.valueOf(conditionalParam.get("status.statusId")).trim()));
		}
		
		if(conditionalParam.get("severity.severityId") != null) {
			query.setParameter("severityId", Integer.valueOf(String.valueOf(conditionalParam.get("severity.severityId")).trim()));
		}
		
		if(groupId != 0) {
			query.setParameter("groupId", groupId);
		}
		
		int valueIndex = 0;
		for(Integer fid : keys) {
			// This uses the same key set and order as the builder loop, so each dfValueN binds the
			// value of the same field.
			query.setParameter("dfValue" + valueIndex++, String.valueOf(dynaFieldValues.get(fid)));
		}
		
		// Paging counts result rows, and with the join those rows are ticket and field-value
		// pairs.
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		
		System.out.println("\n \n \n " + qs.toString() + "\n \n");
		
		List tickets = query.list();
		
		// With the dynamic field join each row is an Object[] whose first element is the ticket
		if(keys.size() > 0) {
			List<Ticket> list = new ArrayList<Ticket>();
			// With the join each row is an Object[], so only its first element is kept. The
			// unchecked cast relies on that shape.
			for(Object row[] : (List<Object[]>) tickets) {
				list.add((Ticket) row[0]);
			}
			
			return list;
		}
		else {
			// Without the join the rows are already Ticket entities.
			return tickets;
		}
		
	}

	/**
	 * Saves or update ticket in DB
	 * @param s
	 * @param ticket
	 * @throws HibernateException
	 */
	public void updateTicket(Session s, Ticket ticket) throws HibernateException {
		// saveOrUpdate inserts when the ticket's identifier is unsaved and updates otherwise.
		s.saveOrUpdate(ticket);
	}
	
	/**
	 * Updates list of tickets in DB 
	 * @param s
	 * @param ticket
	 * @throws HibernateException
	 */
	public void updateTicket(Session s, List<Ticket> ticket) throws HibernateException {
		// Each ticket goes through update, one at a time in list order. An exception stops the
		// loop, leaving earlier tickets attached to the session.
		for(Ticket t : ticket) {
			this.update(s, t);
		}
	}

	/**
	 * Returns all the tickets of a particular Site.
	 * @param session
	 * @param siteId
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findAll(Session session, int siteId, int firstResult,
			int maxResults) throws HibernateException {
		// The named query and its parameter names are defined in the mappings, and the parameter
		// names here must match them.
		Query query = session.getNamedQuery("ticketSiteWise");
		query.setParameter("siteId", siteId);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns number of tickets of a particular Site.
	 * @param session
	 * @param siteId
	 * @return
	 * @throws HibernateException
	 */
	public long countAll(Session session, int siteId) throws HibernateException {
		Query query = session.getNamedQuery("ticketSiteWiseCount");
		query.setParameter("siteId", siteId);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Counts tickets having the given ticket id.
	 * @param session
	 * @param ticketNo
	 * @param siteId
	 * @return
	 * @throws HibernateException
	 */
	public long countAll(Session session, Long ticketNo, int siteId) throws HibernateException {
		
		Query query = session.createQuery("select count(*) from Ticket where ticketId = :ticketId");
		query.setParameter("ticketId", ticketNo);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Counts total tickets of a site assigned to a particular group.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @return
	 * @throws HibernateException
	 */
	public long countAll(Session session, int siteId, int groupId)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketSiteGroupWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		return (Long)query.uniqueResult();
	}

	/**
	 * Returns all the tickets assigned to a group and belongs to a Site.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findAll(Session session, int siteId, int groupId, int firstResult, int maxResults)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketSiteGroupWise");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns all the tickets of a particular status filtered by site.
	 * @param session
	 * @param siteId
	 * @param statusId
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findByStatus(Session session, int siteId, int statusId, int firstResult, int maxResults)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketStatusWise");
		query.setParameter("siteId", siteId);
		query.setParameter("statusId", statusId);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns tickets filtered by any property and
	 *   associated to the particular site.
	 * @param session
	 * @param siteId
	 * @param propertyName
	 * @param propertyValue
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findByProperty(Session session, int siteId, String propertyName, String propertyValue,
			int firstResult, int maxResults) throws HibernateException {
		// The property name is checked before it is concatenated into the query. The value is
		// quoted with its single quotes doubled, and a null value becomes the text 'null'.
		Query query = session.createQuery("from Ticket where site.siteId = :siteId and "
				+ checkPropertyName(propertyName) + " = '" + String.valueOf(propertyValue).replace("'", "''") + "'");
		query.setParameter("siteId", siteId);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns all the tickets of a particular status assigned to a group and filtered by site.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param statusId
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findByStatus(Session session, int siteId, int groupId, int statusId,
			int firstResult, int maxResults)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketStatusGroupWise");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("statusId", statusId);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns all the tickets of a particular site and a particular severity assigned to a group.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param severityId
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findBySeverity(Session session, int siteId, int groupId, int severityId,
			int firstResult, int maxResults)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketSeverityGroupWise");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("severityId", severityId);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}

	/**
	 * Returns all the tickets of a particular severity assigned to a Site.
	 * @param session
	 * @param siteId
	 * @param severityId
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findBySeverity(Session session, int siteId, int severityId,
			int firstResult, int maxResults)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketSeverityWise");
		query.setParameter("siteId", siteId);
		query.setParameter("severityId", severityId);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}

	/**
	 * Returns all the tickets of a particular assignee in a site and a group respectively.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param assignedTo
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findByAssignee(Session session, int siteId, int groupId, String assignedTo,
			int firstResult, int maxResults)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketAssigneeGroupWise");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("assignedTo", assignedTo);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns all the tickets of a particular assignee in a site.
	 * @param session
	 * @param siteId
	 * @param assignedTo
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findByAssignee(Session session, int siteId, String assignedTo,
			int firstResult, int maxResults)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketAssigneeWise");
		query.setParameter("siteId", siteId);
		query.setParameter("assignedTo", assignedTo);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns all the tickets belonging to a group and a site, provided by a particular caller number.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param callerNumber
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findByCallerNumber(Session session, int siteId, int groupId, String callerNumber,
		int firstResult, int maxResults) throws HibernateException {
		Query query = session.getNamedQuery("ticketCallerGroupWise");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("callerNumber", callerNumber);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns all the tickets belonging to a site, provided by a particular caller number.
	 * @param session
	 * @param siteId
	 * @param callerNumber
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findByCallerNumber(Session session, int siteId,  String callerNumber,
		int firstResult, int maxResults) throws HibernateException {
		Query query = session.getNamedQuery("ticketCallerWise");
		query.setParameter("siteId", siteId);
		query.setParameter("callerNumber", callerNumber);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns all the tickets for which SLA has been crossed.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param slaCrossed
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findBySlaCrossed(Session session, int siteId, int groupId, String slaCrossed,
			int firstResult, int maxResults) throws HibernateException {
		Query query = session.getNamedQuery("ticketSlaCrossedGroupWise");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("slaCrossed", slaCrossed);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Returns all the tickets for which SLA has been crossed.
	 * @param session
	 * @param siteId
	 * @param slaCrossed
	 * @param firstResult
	 * @param maxResults
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> findBySlaCrossed(Session session, int siteId, String slaCrossed,
			int firstResult, int maxResults) throws HibernateException {
		Query query = session.getNamedQuery("ticketSlaCrossedWise");
		query.setParameter("siteId", siteId);
		query.setParameter("slaCrossed", slaCrossed);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}

	/**
	 * Returns number of tickets for which SLA has been crossed for a specific group.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param slaCrossed
	 * @return
	 * @throws HibernateException
	 */
	public long countBySlaCrossed(Session session, int siteId, int groupId, 
			String slaCrossed)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketSlaCrossedGroupWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("slaCrossed", slaCrossed);
		return (Long)query.uniqueResult();
	}

	/**
	 * Returns number of tickets for which SLA has been crossed for a specific site.
	 * @param session
	 * @param siteId
	 * @param slaCrossed
	 * @return
	 * @throws HibernateException
	 */
	public long countBySlaCrossed(Session session, int siteId, String slaCrossed)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketSlaCrossedWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("slaCrossed", slaCrossed);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Returns number of tickets belonging to group and a site, provided by a particular caller number.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param callerNumber
	 * @return
	 * @throws HibernateException
	 */
	public long countByCallerNumber(Session session, int siteId, int groupId, 
			String callerNumber)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketCallerNumberGroupWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("callerNumber", callerNumber);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Returns number of tickets belonging to site, provided by a particular caller number.
	 * @param session
	 * @param siteId
	 * @param callerNumber
	 * @return
	 * @throws HibernateException
	 */
	public long countByCallerNumber(Session session, int siteId, String callerNumber)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketCallerNumberWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("callerNumber", callerNumber);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Returns number of all the tickets belonging to a site and group and assigned to a particular user.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param assignedTo
	 * @return
	 * @throws HibernateException
	 */
	public long countByAssignee(Session session, int siteId, int groupId,
			String assignedTo) throws
	HibernateException {
		Query query = session.getNamedQuery("ticketAssigneeGroupWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("assignedTo", assignedTo);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Returns number of all the tickets belonging to a site and assigned to a particular user.
	 * @param session
	 * @param siteId
	 * @param assignedTo
	 * @return
	 * @throws HibernateException
	 */
	public long countByAssignee(Session session, int siteId, String assignedTo)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketAssigneeWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("assignedTo", assignedTo);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Returns number of tickets belonging to a particular site and group of a specific Severity.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param severityId
	 * @return
	 * @throws HibernateException
	 */
	public long countBySeverity(Session session, int siteId, int groupId, int severityId)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketSeverityGroupWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("severityId", severityId);
		return (Long)query.uniqueResult();
	}

	/**
	 * Returns number of tickets belonging to a site of a specific Severity.
	 * @param session
	 * @param siteId
	 * @param severityId
	 * @return
	 * @throws HibernateException
	 */
	public long countBySeverity(Session session, int siteId, int severityId)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketSeverityWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("severityId", severityId);
		return (Long)query.uniqueResult();
	}

	/**
	 * Returns number of tickets of a particular status and site.
	 * @param session
	 * @param siteId
	 * @param statusId
	 * @return
	 * @throws HibernateException
	 */
	public long countByStatus(Session session, int siteId, int statusId)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketStatusWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("statusId", statusId);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Returns number of tickets of a particular status, site and group.
	 * @param session
	 * @param siteId
	 * @param groupId
	 * @param statusId
	 * @return
	 * @throws HibernateException
	 */
	public long countByStatus(Session session, int siteId, int groupId,
			int statusId)
	throws HibernateException {
		Query query = session.getNamedQuery("ticketStatusGroupWiseCount");
		query.setParameter("siteId", siteId);
		query.setParameter("groupId", groupId);
		query.setParameter("statusId", statusId);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * Returns the tickets not in the given status to be checked for SLA, starting from a given date.
	 * @param session
	 * @param statusId
	 * @param firstResult
	 * @param maxResults
	 * @param fromDate
	 * @return
	 * @throws HibernateException
	 */
	public List<Ticket> getTicketsForSLACheck(Session session, int statusId,
			int firstResult, int maxResults, Date fromDate)
	throws HibernateException {
		// fromDate is a java.sql.Date, so only the date part is bound.
		Query query = session.getNamedQuery("ticketsForSlaCheck");
		query.setParameter("statusId", statusId);
		query.setParameter("fromDate", fromDate);
		query.setFirstResult(firstResult);
		query.setMaxResults(maxResults);
		List<Ticket> tickets = query.list();
		return tickets;
	}
	
	/**
	 * Accepts only dotted Java identifiers such as "status.statusId", because the name is
	 * concatenated into HQL. Names with spaces, quotes or operators throw
	 * IllegalArgumentException.
	 */
	private static String checkPropertyName(String propertyName) {
		if(propertyName == null || propertyName.length() == 0) {
			throw new IllegalArgumentException("Invalid property name: " + propertyName);
		}
		// The limit of -1 keeps trailing empty pieces, so "status." and "a..b" are rejected
		// instead of being trimmed.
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
		// A valid name is returned unchanged so it can be used inline.
		return propertyName;
	}
	
}
