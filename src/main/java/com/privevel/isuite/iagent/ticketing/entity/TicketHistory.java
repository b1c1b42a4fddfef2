package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NamedQuery;

/**
 * 
 * 
 *         The persistent class for the ticket_history database table.
 * 
 * 
 */
@org.hibernate.annotations.NamedQueries(@NamedQuery(name = "findAllOfATicket", query = "from TicketHistory where ticket.ticketId = :ticketId order by updatedOn desc"))
@Entity
@Table(name = "ticket_history")
public class TicketHistory extends AbstractEntity implements Serializable {
	private Integer historyId;
	private Timestamp updatedOn;
	private String comments;
	private String statusChangedTo;
	private String groupChangedTo;
	private String doneBy;
	private Ticket ticket;
	private Set<DynaFieldHistory> dyanFieldHistory = new HashSet<DynaFieldHistory>(
			0);

	public TicketHistory() {
	}

	@Id
	@GeneratedValue(generator = "ticketHistoryIdGenerator")
	@GenericGenerator(name = "ticketHistoryIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "history_id")
	public Integer getHistoryId() {
		return this.historyId;
	}

	public void setHistoryId(Integer historyId) {
		this.historyId = historyId;
	}

	@Column(name = "update_time", nullable = false)
	public Timestamp getUpdatedOn() {
		return this.updatedOn;
	}

	public void setUpdatedOn(Timestamp updatedOn) {
		this.updatedOn = updatedOn;
	}

	@Column(name = "comments", nullable = false, length = 1000)
	public String getComments() {
		return this.comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Column(name = "status_changed_to", nullable = true, length = 20)
	public String getStatusChangedTo() {
		return statusChangedTo;
	}

	public void setStatusChangedTo(String statusChangedTo) {
		this.statusChangedTo = statusChangedTo;
	}

	@Column(name = "group_changed_to", nullable = true, length = 100)
	public String getGroupChangedTo() {
		return this.groupChangedTo;
	}

	public void setGroupChangedTo(String groupChangedTo) {
		this.groupChangedTo = groupChangedTo;
	}

	@Column(name = "done_by", length = 10, nullable = false)
	public String getDoneBy() {
		return this.doneBy;
	}

	public void setDoneBy(String doneBy) {
		this.doneBy = doneBy;
	}

	@ManyToOne
	@JoinColumn(name = "ticket_id", nullable = false)
	public Ticket getTicket() {
		return this.ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	@OneToMany(fetch = FetchType.EAGER, mappedBy = "ticketHistory")
	@Cascade(value = { CascadeType.SAVE_UPDATE })
	public Set<DynaFieldHistory> getDyanFieldHistory() {
		return dyanFieldHistory;
	}

	public void setDyanFieldHistory(Set<DynaFieldHistory> dyanFieldHistory) {
		this.dyanFieldHistory = dyanFieldHistory;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("historyId = " + historyId);
		builder.append(", updatedOn = " + updatedOn);
		builder.append(", comments = " + comments);
		builder.append(", statusChangedTo = " + statusChangedTo);
		builder.append(", groupChangedTo = " + groupChangedTo);
		builder.append(", doneBy = " + doneBy);
		return builder.toString();
	}

	public String toXML(String document) {
		StringBuilder xmlWS = new StringBuilder();
		xmlWS.append("<ticketHistory>");
		xmlWS.append("<historyId>" + historyId + "</historyId>");
		xmlWS.append("<updatedOn>" + updatedOn + "</updatedOn>");
		xmlWS.append("<comments>" + xmlText(comments) + "</comments>");
		if (statusChangedTo != null)
			xmlWS.append("<statusChangedTo>" + xmlText(statusChangedTo)
					+ "</statusChangedTo>");
		if (groupChangedTo != null)
			xmlWS.append("<groupChangedTo>" + xmlText(groupChangedTo)
					+ "</groupChangedTo>");
		xmlWS.append("<doneBy>" + doneBy + "</doneBy>");
		if (dyanFieldHistory != null) {
			Iterator<DynaFieldHistory> it = dyanFieldHistory.iterator();
			while (it.hasNext()) {
				DynaFieldHistory ele = it.next();
				if (ele != null)
					xmlWS.append(ele.toXML());
			}
		}
		xmlWS.append(ticket.toXML());
		if (document != null && !"null".equalsIgnoreCase(document.trim())
				&& !"".equals(document.trim())) {
			xmlWS.append("<document>");
			xmlWS.append(document);
			xmlWS.append("</document>");
		}
		xmlWS.append("</ticketHistory>");

		return xmlWS.toString();
	}

}
