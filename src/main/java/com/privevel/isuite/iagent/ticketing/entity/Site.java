/*
 * Maps one row of the site table to a Hibernate entity, with the mapping annotations on the
 * getters, and renders the site's id and name as a small XML element.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A site: the tickets, groups, statuses, fields and properties of one call centre.
 */
@Entity
@Table(name = "site")
public class Site extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer siteId;
	private String siteName;
	private Date createdOn;
	private Date lastModifiedOn;
	private String modifiedBy;
	private Boolean isActive;

	public Site() {
	}

	@Id
	@GeneratedValue(generator = "siteIdGenerator")
	@GenericGenerator(name = "siteIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "site_id")
	public Integer getSiteId() {
		return siteId;
	}

	public void setSiteId(Integer siteId) {
		this.siteId = siteId;
	}

	/**
	 * Required and at most 100 characters in the mapping; every other column below may be null.
	 */
	@Column(name = "site_name", nullable = false, length = 100)
	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	@Column(name = "created_on", nullable = true)
	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	@Column(name = "last_modified_on", nullable = true)
	public Date getLastModifiedOn() {
		return lastModifiedOn;
	}

	public void setLastModifiedOn(Date lastModifiedOn) {
		this.lastModifiedOn = lastModifiedOn;
	}

	@Column(name = "modified_by", nullable = true, length = 50)
	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	@Column(name = "is_active", nullable = true)
	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Only siteId and siteName are written; the dates, the modifier and the active flag are left
	 * out. The name passes through the inherited xmlText, while the id is appended as is, so an
	 * unsaved site with a null id gives <siteId>null</siteId>.
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<site>");
		xml.append("<siteId>" + siteId + "</siteId>");
		xml.append("<siteName>" + xmlText(siteName) + "</siteName>");
		xml.append("</site>");
		return xml.toString();
	}
}
