/*
 * Maps one holiday of a site, kept as an 8-character date string. The site is held only as its
 * numeric id, not as a link to a Site.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A holiday of a site, as "ddMMyyyy".
 */
@Entity
@Table(name = "holidays")
public class Holidays implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer siteId;
	private String value;

	public Holidays() {
	}

	/**
	 * Ids come from this entity's own sequence generator.
	 */
	@Id
	@GeneratedValue(generator = "holidaysIdGenerator")
	@GenericGenerator(name = "holidaysIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * A plain NOT NULL number, so nothing checks that a site with this id exists.
	 */
	@Column(name = "site_id", nullable = false)
	public Integer getSiteId() {
		return siteId;
	}

	public void setSiteId(Integer siteId) {
		this.siteId = siteId;
	}

	/**
	 * Exactly 8 characters fit the ddMMyyyy form: two digits for the day, two for the month and
	 * four for the year. The column is NOT NULL.
	 */
	@Column(name = "value", nullable = false, length = 8)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
