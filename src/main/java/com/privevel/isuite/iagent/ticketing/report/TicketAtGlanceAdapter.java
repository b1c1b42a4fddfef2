/*
 * Runs the queries a subclass supplies and turns each count into a TicketCount. countTickets calls
 * the abstract createQuery, executes every query through the Hibernate session from
 * TicketingBaseDao and copies each status's labels onto the result.
 */
package com.privevel.isuite.iagent.ticketing.report;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class TicketAtGlanceAdapter extends TicketingBaseDao implements TicketAtGlance {

	private static final Logger logger = Logger.getLogger(TicketAtGlanceAdapter.class);
	/**
	 * Held on the instance and replaced on each countTickets call, so calls on one instance share
	 * this field.
	 */
	private Map<String, StatusWithQuery> queryMap;

	@Override
	public List<TicketCount> countTickets(Integer siteId,Scope scope) throws TicketingException {
		try {
			List<TicketCount> counts = new ArrayList<TicketCount>();
			queryMap = createQuery(siteId, scope);
			// A null map becomes a TicketingException, which the catch below wraps in a second
			// TicketingException.
			if (queryMap == null) {
				logger.error("\n\n query map found null for ticket count reports.. \n received query map is -- "
						+ queryMap);
				throw new TicketingException(
						"\n\n query map found null for ticket count reports.. \n received query map is -- "
								+ queryMap);
			}
			
			System.out.println("\n\n\n queryMap"+queryMap);
			for (String lbl:queryMap.keySet()) {
				System.out.println("lbl"+lbl);
				StatusWithQuery q = queryMap.get(lbl);
				System.out.println("query"+q.getQuery());
				System.out.println("getStatus"+q.getStatus());
				System.out.println("getStatusAr"+q.getStatusAr());
				// count(*) is read as a Long. The value is stored as text, so a null result
				// becomes the string null.
				Long ticketCount = (Long) getSession().createQuery(q.getQuery())
						.uniqueResult();
				TicketCount count = new TicketCount();
				count.setLabel(q.getStatus());
				count.setLabelAr(q.getStatusAr());
				count.setValue(ticketCount + "");
				counts.add(count);
			}
			return counts;
		} catch (Exception e) {
			// Catches every exception, including the one thrown for a null map, so any failure
			// reaches the caller as a new TicketingException wrapping the cause.
			logger.error("exception while getting ticket at glance ", e);
			throw new TicketingException(
					"exception while getting ticket at glance ", e);
		}
	}

	public abstract Map<String, StatusWithQuery> createQuery(Integer siteId, Scope scope) throws TicketingException;
	
}
