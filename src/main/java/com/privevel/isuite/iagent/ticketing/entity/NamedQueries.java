/*
 * Collects HQL query strings as constants for Ticket, SiteProperties, Status and TicketHistory
 * lookups, and callers must bind every :name parameter a string contains. Ticket queries mostly
 * come in pairs: a list ordered newest first by createdOn, and a select count(*) with the same
 * filter and no ordering, suited to paging and totals. Every ticket query except
 * TICKET_FOR_SLA_CHECK is scoped by :siteId.
 */
package com.privevel.isuite.iagent.ticketing.entity;

public class NamedQueries {
	
	/**
	 * A bare ordering suffix with a leading space, for appending to a where clause; it matches the
	 * ordering used by the list queries here.
	 */
	public final static String order_by = " order by createdOn desc";
	public final static String TICKETS_SITE_WISE = "from Ticket where site.siteId = :siteId order by createdOn desc";	
	/**
	 * Each *_COUNT string repeats its list query's where clause exactly, so the reported total and
	 * the listed rows cover the same tickets.
	 */
	public final static String TICKETS_SITE_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId";
	public final static String TICKETS_STATUS_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and status.statusId = :statusId";
	public final static String TICKETS_STATUS_WISE = "from Ticket where site.siteId = :siteId and status.statusId = :statusId order by createdOn desc";
	/**
	 * Group-scoped variants add group.groupId = :groupId to the site filter, so a ticket must
	 * match both the site and the group.
	 */
	public final static String TICKETS_STATUS_GROUP_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and status.statusId = :statusId";
	public final static String TICKETS_STATUS_GROUP_WISE = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and status.statusId = :statusId order by createdOn desc";
	public final static String TICKETS_SEVERITY_GROUP_WISE = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and severity.severityId = :severityId order by createdOn desc";
	public final static String TICKETS_SEVERITY_GROUP_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and severity.severityId = :severityId";
	public final static String TICKETS_SEVERITY_WISE = "from Ticket where site.siteId = :siteId and severity.severityId = :severityId order by createdOn desc";	
	public final static String TICKETS_SEVERITY_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and severity.severityId = :severityId";
	/**
	 * assignedTo is compared as a whole property, not through a path, so :assignedTo must be bound
	 * with a value of that property's own type.
	 */
	public final static String TICKETS_ASSIGNEE_GROUP_WISE = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and assignedTo = :assignedTo order by createdOn desc";
	public final static String TICKETS_ASSIGNEE_GROUP_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and assignedTo = :assignedTo";
	public final static String TICKETS_ASSIGNEE_WISE = "from Ticket where site.siteId = :siteId and assignedTo = :assignedTo order by createdOn desc";
	public final static String TICKETS_ASSIGNEE_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and assignedTo = :assignedTo";
	public final static String TICKETS_CALLER_NUMBER_GROUP_WISE = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and callerNumber = :callerNumber order by createdOn desc";
	public final static String TICKETS_CALLER_NUMBER_GROUP_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and callerNumber = :callerNumber";
	public final static String TICKETS_CALLER_NUMBER_WISE = "from Ticket where site.siteId = :siteId and callerNumber = :callerNumber order by createdOn desc";
	public final static String TICKETS_CALLER_NUMBER_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and callerNumber = :callerNumber";
	/**
	 * Same filter and ordering as TICKETS_CALLER_NUMBER_WISE, and the group pair below repeats
	 * TICKETS_CALLER_NUMBER_GROUP_WISE, so either name gives the same rows.
	 */
	public final static String TICKETS_BY_CALLER_NUMBER = "from Ticket where site.siteId = :siteId and callerNumber = :callerNumber order by createdOn desc";
    public final static String TICKETS_BY_CALLER_NUMBER_COUNT = "select count(*) from Ticket where site.siteId = :siteId and callerNumber = :callerNumber";
    public final static String TICKETS_BY_GROUP_CALLER_NUMBER_WISE = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and callerNumber = :callerNumber order by createdOn desc";
    public final static String TICKETS_BY_GROUP_CALLER_NUMBER_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and callerNumber = :callerNumber";
    public final static String TICKETS_SITE_GROUP_WISE = "from Ticket where site.siteId = :siteId and group.groupId = :groupId order by createdOn desc";	
	public final static String TICKETS_SITE_GROUP_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId";
	public final static String TICKETS_SLA_CROSSED_GROUP_WISE = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and slaCrossed = :slaCrossed order by createdOn desc";
	public final static String TICKETS_SLA_CROSSED_GROUP_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and slaCrossed = :slaCrossed";
	public final static String TICKETS_SLA_CROSSED_WISE = "from Ticket where site.siteId = :siteId and slaCrossed = :slaCrossed order by createdOn desc";	
	public final static String TICKETS_SLA_CROSSED_WISE_COUNT = "select count(*) from Ticket where site.siteId = :siteId and slaCrossed = :slaCrossed";
	/**
	 * Both bounds are inclusive, so a ticket created exactly at :startDate or at :endDate is
	 * returned.
	 */
	public final static String TICKET_SEARCH_WITHIN_A_DATE_RANGE = "from Ticket where createdOn >= :startDate and createdOn <= :endDate and site.siteId = :siteId order by createdOn desc";
	public final static String TICKET_COUNT_WITHIN_A_DATE_RANGE = "select count(*) from Ticket where createdOn >= :startDate and createdOn <= :endDate and site.siteId = :siteId";
	/**
	 * Not site-scoped: it looks across every site for tickets whose status differs from :statusId
	 * and that were created on or after :fromDate.
	 */
	public final static String TICKET_FOR_SLA_CHECK = "from Ticket where status.statusId != :statusId and createdOn >= :fromDate and severity.severityId !=null";
    /**
     * The category condition sits outside the parentheses, so it applies to both alternatives of
     * the or.
     */
    public final static String SITE_PROPERTIES_CATEGORY_WISE = "from SiteProperties where category = :category and (site.siteId = :siteId or site.siteId = null)";
    public final static String SITE_PROPERTIES_COMMON_EMAIL_CONFIGURATION = "from SiteProperties where category = :category and site.siteId = null";
	/**
	 * Looks up one named property for one site, with no category filter and no alternative for
	 * rows without a site.
	 */
	public final static String GET_ON_CREATE_FLAG = "from SiteProperties where property = :property and site.siteId = :siteId";
	/**
	 * Uses is NULL, so statuses that have no site come back together with the site's own.
	 */
	public final static String STATUS_SITE_WISE = "from Status where site.siteId = :siteId or site.siteId is NULL";
    /**
     * History entries of one ticket, most recent update first.
     */
    public final static String HISTORY_TICKET_WISE = "from TicketHistory where ticket.ticketId = :ticketId order by updatedOn desc";
}
