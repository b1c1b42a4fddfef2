package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.NamedQuery;

/**
 * 
 * 
 *         The persistent class for the ticket database table.
 * 
 * 
 */
@org.hibernate.annotations.NamedQueries({
		@NamedQuery(name = "ticketSiteWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId"),
		@NamedQuery(name = "ticketSiteWise", query = "from Ticket where site.siteId = :siteId order by createdOn desc"),
		@NamedQuery(name = "ticketSiteGroupWise", query = "from Ticket where site.siteId = :siteId and group.groupId = :groupId order by createdOn desc"),
		@NamedQuery(name = "ticketSiteGroupWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId"),
		@NamedQuery(name = "ticketStatusWise", query = "from Ticket where site.siteId = :siteId and status.statusId = :statusId order by createdOn desc"),
		@NamedQuery(name = "ticketStatusWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and status.statusId = :statusId"),
		@NamedQuery(name = "ticketStatusGroupWise", query = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and status.statusId = :statusId order by createdOn desc"),
		@NamedQuery(name = "ticketStatusGroupWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and status.statusId = :statusId"),
		@NamedQuery(name = "findTicketWithinADateRange", query = "from Ticket where createdOn >= :startDate and createdOn <= :endDate and site.siteId = :siteId order by createdOn desc"),
		@NamedQuery(name = "countTicketWithinADateRange", query = "select count(*) from Ticket where createdOn >= :startDate and createdOn <= :endDate and site.siteId = :siteId"),
		@NamedQuery(name = "ticketsForSlaCheck", query = "from Ticket where status.statusId != :statusId and createdOn >= :fromDate and severity.severityId !=null"),
		@NamedQuery(name = "ticketSeverityGroupWise", query = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and severity.severityId = :severityId order by createdOn desc"),
		@NamedQuery(name = "ticketSeverityGroupWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and severity.severityId = :severityId"),
		@NamedQuery(name = "ticketSeverityWise", query = "from Ticket where site.siteId = :siteId and severity.severityId = :severityId order by createdOn desc"),
		@NamedQuery(name = "ticketSeverityWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and severity.severityId = :severityId"),
		@NamedQuery(name = "ticketAssigneeGroupWise", query = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and assignedTo = :assignedTo order by createdOn desc"),
		@NamedQuery(name = "ticketAssigneeWise", query = "from Ticket where site.siteId = :siteId and assignedTo = :assignedTo order by createdOn desc"),
		@NamedQuery(name = "ticketAssigneeGroupWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and assignedTo = :assignedTo"),
		@NamedQuery(name = "ticketAssigneeWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and assignedTo = :assignedTo"),
		@NamedQuery(name = "ticketSlaCrossedGroupWise", query = "from Ticket where site.siteId = :siteId and group.groupId = :groupId and slaCrossed = :slaCrossed order by createdOn desc"),
		@NamedQuery(name = "ticketSlaCrossedWise", query = "from Ticket where site.siteId = :siteId and slaCrossed = :slaCrossed order by createdOn desc"),
		@NamedQuery(name = "ticketSlaCrossedGroupWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and group.groupId = :groupId and slaCrossed = :slaCrossed"),
		@NamedQuery(name = "ticketSlaCrossedWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and slaCrossed = :slaCrossed"),
		@NamedQuery(name = "ticketCallerNumberWiseCount", query = "select count(*) from Ticket where site.siteId = :siteId and callerNumber = :callerNumber"),
		@NamedQuery(name = "ticketCallerWise", query = "from Ticket where site.siteId = :siteId and callerNumber = :callerNumber order by createdOn desc"),
		@NamedQuery(name = "ticketCallerGroupWise", query = NamedQueries.TICKETS_CALLER_NUMBER_GROUP_WISE),
		@NamedQuery(name = "ticketCallerNumberGroupWiseCount", query = NamedQueries.TICKETS_CALLER_NUMBER_GROUP_WISE_COUNT) })
@Entity
@Table(name = "ticket")
@org.hibernate.annotations.Table(appliesTo = "ticket", indexes = {
		@Index(name = "ticket_index", columnNames = { "created_on",
				"status_id", "site_id", "group_id" }),
		@Index(name = "ticket_sla_index", columnNames = { "status_id",
				"all_sla_passed" }) })
public class Ticket extends AbstractEntity implements Serializable {
	private static final long serialVersionUID = -345409301154761366L;
	private Long ticketId;
	private Status status;
	private Timestamp createdOn;
	private String source;
	private String description;
	private String created_by;
	private String assignedTo;
	private String slaCrossed;
	private Integer slaTriggerTime;
	private String allSlaPassed;
	private String subject;
	private Site site;
	private Group group;
	private Severity severity;
	private String callerNumber;
	private List<DynaFieldValue> dynaFieldValues = new ArrayList<DynaFieldValue>(
			0);

	public Ticket() {
	}

	@Id
	@GeneratedValue(generator = "ticketIdGenerator")
	@GenericGenerator(name = "ticketIdGenerator", strategy = "com.privevel.isuite.iagent.ticketing.entity.TicketSequenceStyleGenerator", parameters = {
			@org.hibernate.annotations.Parameter(name = "initial_value", value = "1000001"),
			@org.hibernate.annotations.Parameter(name = "sequence_name", value = "sequence_ticket") })
	@Column(name = "ticket_id")
	public Long getTicketId() {
		return this.ticketId;
	}

	public void setTicketId(Long ticketId) {
		this.ticketId = ticketId;
	}

	@ManyToOne
	@JoinColumn(name = "status_id", nullable = false)
	public Status getStatus() {
		return this.status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	@Column(name = "created_on", nullable = false)
	public Timestamp getCreatedOn() {
		return this.createdOn;
	}

	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}

	@Column(name = "source", nullable = true, length = 10)
	public String getSource() {
		return this.source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Column(name = "description", length = 2000, nullable = false)
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "created_by", length = 10, nullable = true)
	public String getCreated_by() {
		return created_by;
	}

	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}

	@Column(name = "assigned_to", nullable = true, length = 300)
	public String getAssignedTo() {
		return this.assignedTo;
	}

	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	@Column(name = "is_sla_crossed", nullable = true, length = 10)
	public String getSlaCrossed() {
		return slaCrossed;
	}

	public void setSlaCrossed(String slaCrossed) {
		this.slaCrossed = slaCrossed;
	}

	@Column(name = "sla_trigger_time", nullable = true)
	public Integer getSlaTriggerTime() {
		return slaTriggerTime;
	}

	public void setSlaTriggerTime(Integer slaTriggerTime) {
		this.slaTriggerTime = slaTriggerTime;
	}

	@Column(name = "all_sla_passed", nullable = true, length = 5)
	public String getAllSlaPassed() {
		return allSlaPassed;
	}

	public void setAllSlaPassed(String allSlaPassed) {
		this.allSlaPassed = allSlaPassed;
	}

	@Column(name = "subject", nullable = false, length = 200)
	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@ManyToOne
	@JoinColumn(name = "site_id", nullable = false)
	public Site getSite() {
		return this.site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	@ManyToOne
	@JoinColumn(name = "group_id", nullable = false)
	public Group getGroup() {
		return this.group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	@ManyToOne
	@JoinColumn(name = "severity_id", nullable = true)
	public Severity getSeverity() {
		return this.severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	@Column(name = "caller_number", nullable = true, length = 50)
	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	@OneToMany(mappedBy = "id.ticket")
	@LazyCollection(value = LazyCollectionOption.FALSE)
	@Cascade({ CascadeType.SAVE_UPDATE })
	public List<DynaFieldValue> getDynaFieldValues() {
		return dynaFieldValues;
	}

	public void setDynaFieldValues(List<DynaFieldValue> dynaFieldValues) {
		this.dynaFieldValues = dynaFieldValues;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ticketId = " + ticketId);
		builder.append(", status = " + status);
		builder.append(", createdOn = " + createdOn);
		builder.append(", source = " + source);
		builder.append(", description = " + description);
		builder.append(", created_by = " + created_by);
		builder.append(", assignedTo = " + assignedTo);
		builder.append(", slaCrossed = " + slaCrossed);
		builder.append(", subject = " + subject);
		builder.append(", callerNumber = " + callerNumber);
		builder.append(", site = " + site);
		builder.append(", group = " + group);
		builder.append(", severity = " + severity);
		return builder.toString();
	}

	public String toXML() {
		StringBuilder xmlWS = new StringBuilder();
		xmlWS.append("<ticket>");
		xmlWS.append("<ticketId>" + ticketId + "</ticketId>");
		xmlWS.append(status.toXML());
		xmlWS.append("<createdOn>" + createdOn + "</createdOn>");
		xmlWS.append("<source>" + source + "</source>");
		xmlWS.append("<description>" + xmlText(description) + "</description>");
		if (callerNumber != null)
			xmlWS.append("<callerNumber>" + callerNumber + "</callerNumber>");
		else
			xmlWS.append("<callerNumber></callerNumber>");
		xmlWS.append("<created_by>" + created_by + "</created_by>");
		xmlWS.append("<assignedTo>" + assignedTo + "</assignedTo>");
		xmlWS.append("<slaCrossed>" + slaCrossed + "</slaCrossed>");
		xmlWS.append("<slaTriggerTime>" + slaTriggerTime + "</slaTriggerTime>");
		xmlWS.append("<allSlaPassed>" + allSlaPassed + "</allSlaPassed>");
		xmlWS.append("<subject>" + xmlText(subject) + "</subject>");
		xmlWS.append(site.toXML());
		xmlWS.append(group.toXML());
		if (severity == null) {
			xmlWS.append("<ticketSLA>");
			xmlWS.append("<severityId></severityId>");
			xmlWS.append("<severity></severity>");
			xmlWS.append("<severityAr></severityAr>");
			xmlWS.append("</ticketSLA>");
		} else
			xmlWS.append(severity.toXML());
		if (dynaFieldValues != null) {
			for (DynaFieldValue dynaFieldValue : dynaFieldValues) {
				xmlWS.append(dynaFieldValue.toXML());
			}
		}

		xmlWS.append("</ticket>");

		return xmlWS.toString();
	}

	/**
	 * This method is used to fetch ticket details along with ticket document
	 * information.
	 * 
	 * @param documents
	 *            the documents of this ticket
	 * @return String (xml)
	 * */
	public String toXMLWITHDOC(List<TicketDocument> documents) {
		StringBuilder xmlWS = new StringBuilder();
		xmlWS.append("<ticket>");
		xmlWS.append("<ticketId>" + ticketId + "</ticketId>");
		xmlWS.append(status.toXML());
		xmlWS.append("<createdOn>" + createdOn + "</createdOn>");
		xmlWS.append("<source>" + source + "</source>");
		xmlWS.append("<description>" + xmlText(description) + "</description>");
		if (callerNumber != null)
			xmlWS.append("<callerNumber>" + callerNumber + "</callerNumber>");
		else
			xmlWS.append("<callerNumber></callerNumber>");
		xmlWS.append("<created_by>" + created_by + "</created_by>");
		xmlWS.append("<assignedTo>" + assignedTo + "</assignedTo>");
		xmlWS.append("<slaCrossed>" + slaCrossed + "</slaCrossed>");
		xmlWS.append("<slaTriggerTime>" + slaTriggerTime + "</slaTriggerTime>");
		xmlWS.append("<allSlaPassed>" + allSlaPassed + "</allSlaPassed>");
		xmlWS.append("<subject>" + xmlText(subject) + "</subject>");
		xmlWS.append(site.toXML());
		xmlWS.append(group.toXML());
		if (severity == null) {
			xmlWS.append("<ticketSLA>");
			xmlWS.append("<severityId></severityId>");
			xmlWS.append("<severity></severity>");
			xmlWS.append("<severityAr></severityAr>");
			xmlWS.append("</ticketSLA>");
		} else
			xmlWS.append(severity.toXML());
		if (dynaFieldValues != null) {
			for (DynaFieldValue dynaFieldValue : dynaFieldValues) {
				xmlWS.append(dynaFieldValue.toXML());
			}
		}
		if (documents != null && documents.size() > 0) {
			for (TicketDocument document : documents) {
				xmlWS.append("<document>");
				xmlWS.append(document.toXML());
				xmlWS.append("</document>");
			}
		}

		xmlWS.append("</ticket>");

		return xmlWS.toString();
	}
}
