/*
 * Maps one row of the status table, a required status name of up to 50 characters tied optionally
 * to a Site. It registers one HQL query, statusSiteWise, and renders its id and name as XML.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NamedQuery;

/**
 * A ticket status; those with no site are shared by every site.
 */
@org.hibernate.annotations.NamedQueries(@NamedQuery(name = "statusSiteWise", query = NamedQueries.STATUS_SITE_WISE))
@Entity
@Table(name = "status")
public class Status extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer statusId;
	private String status;
	private Site site;

	public Status() {
	}

	@Id
	@GeneratedValue(generator = "statusIdGenerator")
	@GenericGenerator(name = "statusIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "status_id")
	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	@Column(name = "status", nullable = false, length = 50)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Eagerly fetched by JPA default as a ManyToOne; a null site stores a null site_id.
	 */
	@ManyToOne
	@JoinColumn(name = "site_id", nullable = true)
	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	/**
	 * The element is named ticketStatus, not status, and holds only the id and the name. The name
	 * goes through xmlText, and a null id prints as the text null.
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<ticketStatus>");
		xml.append("<statusId>" + statusId + "</statusId>");
		xml.append("<status>" + xmlText(status) + "</status>");
		xml.append("</ticketStatus>");
		return xml.toString();
	}
}
