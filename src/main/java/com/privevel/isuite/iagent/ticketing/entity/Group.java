/*
 * Maps one ticket group of a site and renders it as a small XML fragment for clients. The group
 * requires a site. The access-to-all flag is a string rather than a boolean, and only the exact
 * value "true" grants access to all of a site's groups. The XML carries only the id and the name.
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

/**
 * A group of a site that tickets are raised to; users see all of a site's groups when the access-to-all flag is "true".
 */
@Entity
@Table(name = "ticket_group")
public class Group extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer groupId;
	private String groupName;
	private String accessToAllFlag;
	private Site site;

	public Group() {
	}

	/**
	 * Ids come from this entity's own sequence generator, so a new group has a null id until it is
	 * saved.
	 */
	@Id
	@GeneratedValue(generator = "groupIdGenerator")
	@GenericGenerator(name = "groupIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "group_id")
	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	@Column(name = "group_name", nullable = false, length = 100)
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Up to 10 characters and nullable; a null or any value other than "true" leaves access
	 * limited.
	 */
	@Column(name = "access_to_all", nullable = true, length = 10)
	public String getAccessToAllFlag() {
		return accessToAllFlag;
	}

	public void setAccessToAllFlag(String accessToAllFlag) {
		this.accessToAllFlag = accessToAllFlag;
	}

	/**
	 * site_id is NOT NULL: a group cannot be flushed without its site.
	 */
	@ManyToOne
	@JoinColumn(name = "site_id", nullable = false)
	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	/**
	 * The id is appended as it is, so an unsaved group prints "null", while the name is passed
	 * through xmlText. For example, id 7 gives
	 * <group><groupId>7</groupId><groupName>…</groupName></group>, with xmlText's output where the
	 * dots are. The flag and the site are left out.
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<group>");
		xml.append("<groupId>" + groupId + "</groupId>");
		xml.append("<groupName>" + xmlText(groupName) + "</groupName>");
		xml.append("</group>");
		return xml.toString();
	}
}
