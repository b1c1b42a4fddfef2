/*
 * Builds ticket search criteria from an AdvanceSearchParams and hands them to TicketDao, either to
 * fetch one page of matching tickets or to count all matches for a site and group. Each public
 * method opens its own session with the inherited getSession and closes it in finally. The
 * criteria go in three maps: named properties for the date range, status and severity; a fields
 * map holding only the dynamic field ids that have a non-empty value; and a values map from every
 * dynamic field id to its value. The overloads without a group pass group id 0, and any exception
 * is logged and rethrown as TicketingException.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.TicketDao;
import com.privevel.isuite.iagent.ticketing.entity.AdvanceSearchParams;
import com.privevel.isuite.iagent.ticketing.entity.DynaFieldValue;
import com.privevel.isuite.iagent.ticketing.entity.Ticket;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class AdvanceSearchBO extends TicketingBaseDao {

	private static final Logger logger = Logger.getLogger(AdvanceSearchBO.class);

	/**
	 * Fills the three criteria maps and asks TicketDao.findAll for the rows between startIndx and
	 * endIndx. The session opened here is handed to the DAO and closed only after findAll has
	 * returned.
	 */
	public List<Ticket> findTickets(int siteId, int groupId, int startIndx, int endIndx, AdvanceSearchParams params)
			throws TicketingException {
		Session session = getSession();
		try {
			Map<String, Object> properties = new HashMap<String, Object>();
			// A date criterion is added only when both dates are set; a lone start or end date is
			// ignored.
			if (params.getStartDate() != null && params.getEndDate() != null) {
				properties.put("frmDate", params.getStartDate());
				Calendar cal = Calendar.getInstance();
				cal.setTime(params.getEndDate());
				// toDate is one calendar day after the given end date, with the time of day kept,
				// so an end date on the 10th becomes the 11th.
				cal.add(Calendar.DAY_OF_MONTH, 1);
				properties.put("toDate", new java.sql.Date(cal.getTimeInMillis()));
			}
			// A status id of null or 0 means no status filter; the severity check below follows
			// the same rule.
			if (params.getStatusId() != null && params.getStatusId() != 0) {
				properties.put("status.statusId", params.getStatusId());
			}
			if (params.getSeverityId() != null && params.getSeverityId() != 0) {
				properties.put("severity.severityId", params.getSeverityId());
			}
			Map<Integer, Object> fields = new HashMap<Integer, Object>();
			Map<Integer, Object> values = new HashMap<Integer, Object>();
			Set<DynaFieldValue> dynaFields = params.getDynafields();

			if (dynaFields != null) {
				for (DynaFieldValue dfl : dynaFields) {
					// Only non-null, non-empty values mark a field as filtered, and that entry's
					// key and value are the same field id. The values map below still records
					// every field, including null or empty ones. If two entries share a field id,
					// the one iterated last wins in both maps.
					if (dfl.getValue() != null && !dfl.getValue().equals("")) {
						fields.put(dfl.getId().getField().getFieldId(), dfl.getId().getField().getFieldId());
					}
					values.put(dfl.getId().getField().getFieldId(), dfl.getValue());
				}
			}
			TicketDao ticketDao = new TicketDao();
			return ticketDao.findAll(session, siteId, groupId, startIndx, endIndx, properties,
					fields, values);
		} catch (HibernateException exp) {
			logger.error("Exception while searching the tickets for siteId = " + siteId + ", groupId = " + groupId
					+ ", startIndx = " + startIndx + ", endIndx = " + endIndx + ", params = " + params, exp);
			throw new TicketingException("Exception while searching the tickets for siteId = " + siteId + ", groupId = "
					+ groupId + ", startIndx = " + startIndx + ", endIndx = " + endIndx + ", params = " + params, exp);
		} catch (Exception exp) {
			logger.error("Exception while searching the tickets for siteId = " + siteId + ", groupId = " + groupId
					+ ", startIndx = " + startIndx + ", endIndx = " + endIndx + ", params = " + params, exp);
			throw new TicketingException("Exception while searching the tickets for siteId = " + siteId + ", groupId = "
					+ groupId + ", startIndx = " + startIndx + ", endIndx = " + endIndx + ", params = " + params, exp);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Same search with group id 0 passed through.
	 */
	public List<Ticket> findTickets(int siteId, int startIndx, int endIndx, AdvanceSearchParams params)
			throws TicketingException {
		return findTickets(siteId, 0, startIndx, endIndx, params);
	}

	/**
	 * Builds exactly the same criteria as findTickets but has no paging. It returns
	 * TicketDao.countAll, so the count and the paged list agree when both get the same params.
	 */
	public long countFoundTickets(int siteId, int groupId, AdvanceSearchParams params) throws TicketingException {
		Session session = getSession();
		try {
			Map<String, Object> properties = new HashMap<String, Object>();
			if (params.getStartDate() != null && params.getEndDate() != null) {
				properties.put("frmDate", params.getStartDate());
				Calendar cal = Calendar.getInstance();
				cal.setTime(params.getEndDate());
				cal.add(Calendar.DAY_OF_MONTH, 1);
				properties.put("toDate", new java.sql.Date(cal.getTimeInMillis()));
			}
			if (params.getStatusId() != null && params.getStatusId() != 0) {
				properties.put("status.statusId", params.getStatusId());
			}
			if (params.getSeverityId() != null && params.getSeverityId() != 0) {
				properties.put("severity.severityId", params.getSeverityId());
			}
			Map<Integer, Object> fields = new HashMap<Integer, Object>();
			Map<Integer, Object> values = new HashMap<Integer, Object>();
			Set<DynaFieldValue> dynaFields = params.getDynafields();
			if (dynaFields != null)
				for (DynaFieldValue dfl : dynaFields) {
					if (dfl.getValue() != null && !dfl.getValue().equals("")) {
						fields.put(dfl.getId().getField().getFieldId(), dfl.getId().getField().getFieldId());
					}
					values.put(dfl.getId().getField().getFieldId(), dfl.getValue());
				}
			TicketDao ticketDao = new TicketDao();
			return ticketDao.countAll(session, siteId, groupId, properties, fields, values);
		} catch (HibernateException exp) {
			logger.error("Exception while searching the tickets for siteId = " + siteId + ", groupId = " + groupId
					+ ", startIndx = " + params, exp);
			throw new TicketingException("Exception while searching the tickets for siteId = " + siteId + ", groupId = "
					+ groupId + ", params = " + params, exp);
		} catch (Exception exp) {
			logger.error("Exception while searching the tickets for siteId = " + siteId + ", groupId = " + groupId
					+ ", startIndx = " + ", params = " + params, exp);
			throw new TicketingException("Exception while searching the tickets for siteId = " + siteId + ", groupId = "
					+ groupId + ", params = " + params, exp);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Count with group id 0 passed through.
	 */
	public long countFoundTickets(int siteId, AdvanceSearchParams params) throws TicketingException {
		return countFoundTickets(siteId, 0, params);
	}

}
