/*
 * Builds four HQL count queries for TicketAtGlanceAdapter.countTickets to run, one per status id
 * (OPEN, PENDING, CLOSE, WorkInProgress from TicketAtGlance). Each query counts one site's tickets
 * whose createdOn falls between a start date chosen by the scope and tomorrow's date. Each result
 * is keyed by its English label and also carries an Arabic-script label for display.
 */
package com.privevel.isuite.iagent.ticketing.report;

import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SampleCount  extends TicketAtGlanceAdapter{

	@Override
	public Map<String, StatusWithQuery> createQuery(Integer siteId, Scope scope)
			throws TicketingException {

		Map<String, StatusWithQuery> queryMap = new HashMap<String, StatusWithQuery>();
		
		java.util.Date current = new java.util.Date();
		Calendar calNow = Calendar.getInstance();
		calNow.setTime(current);
		// The end date is tomorrow because java.sql.Date prints only yyyy-mm-dd. Run at any hour
		// on day D, toDate prints D+1, so every ticket created during D still meets createdOn <=
		// toDate.
		calNow.add(Calendar.DATE, 1);
		java.sql.Date toDate=	new java.sql.Date(calNow.getTimeInMillis());
	
		// Resets the calendar after the +1 day shift. Without it, WEEK would start at D+1-6 = D-5
		// instead of D-6.
		calNow.setTime(current);
		java.sql.Date fromDate = null;
		
		// A null scope matches no branch and leaves fromDate null, which the string concatenation
		// writes into the query as the text null.
		if (scope == Scope.TODAY) {
			fromDate = new java.sql.Date(System.currentTimeMillis());
		} else if (scope == Scope.WEEK) {
			calNow.add(Calendar.DATE, -6);
			fromDate = new java.sql.Date(calNow.getTimeInMillis());
		} else if (scope == Scope.MONTH) {
			calNow.add(Calendar.MONTH, -1);
			fromDate = new java.sql.Date(calNow.getTimeInMillis());
		} else if (scope == Scope.YEAR) {
			calNow.add(Calendar.YEAR, -1);
			fromDate = new java.sql.Date(calNow.getTimeInMillis());
		}
		
		String query= "select count(*) from Ticket where site.siteId = '"+siteId+"' and createdOn >= '" + fromDate + "' and createdOn <= '" + toDate  +"' and status.statusId = '"+OPEN+"'";
		StatusWithQuery statusWithQuery= new StatusWithQuery();
		statusWithQuery.setStatus("Open");
		statusWithQuery.setStatusAr("مفتوح");
		statusWithQuery.setQuery(query);
		// HashMap keeps no insertion order, so countTickets returns the counts in whatever order
		// the key set yields.
		queryMap.put("Open",statusWithQuery );
		
		query= "select count(*) from Ticket where site.siteId = '"+siteId+"' and createdOn >= '" + fromDate + "' and createdOn <= '" + toDate  +"' and status.statusId = '"+PENDING+"'";
		statusWithQuery= new StatusWithQuery();
		statusWithQuery.setStatus("Pending");
		statusWithQuery.setStatusAr("تحت الاجراء");
		statusWithQuery.setQuery(query);
		queryMap.put("Pending",statusWithQuery );
		
		query= "select count(*) from Ticket where site.siteId = '"+siteId+"' and createdOn >= '" + fromDate + "' and createdOn <= '" + toDate  +"' and status.statusId = '"+CLOSE+"'";
		
		statusWithQuery= new StatusWithQuery();
		statusWithQuery.setStatus("Close");
		statusWithQuery.setStatusAr("اغلاق");
		statusWithQuery.setQuery(query);
		queryMap.put("Close",statusWithQuery );
		
		
		query= "select count(*) from Ticket where site.siteId = '"+siteId+"' and createdOn >= '" + fromDate + "' and createdOn <= '" + toDate  +"' and status.statusId = '"+WorkInProgress+"'";	
		statusWithQuery= new StatusWithQuery();
		statusWithQuery.setStatus("Work In Progress");
		statusWithQuery.setStatusAr("جارى العمل");
		statusWithQuery.setQuery(query);
		queryMap.put("Work In Progress",statusWithQuery );
		
		return queryMap;
	}

}
