/*
 * Maps one row of site_properties: a required property name with an optional value, display names
 * in two languages, a category and a description, linked to a Site or to none. Three HQL queries
 * are registered on the entity, and callers run them by the names given in the annotation.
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
 * A named setting of a site, or of every site when it has none, in a category.
 */
@org.hibernate.annotations.NamedQueries({
		// Each query is found by the string name given here, so renaming one breaks every lookup
		// by the old name; the HQL text itself is taken from the NamedQueries constants.
		@NamedQuery(name = "siteProperties", query = NamedQueries.SITE_PROPERTIES_CATEGORY_WISE),
		@NamedQuery(name = "commonEmailConfiguration", query = NamedQueries.SITE_PROPERTIES_COMMON_EMAIL_CONFIGURATION),
		@NamedQuery(name = "getOnCreateFlag", query = NamedQueries.GET_ON_CREATE_FLAG) })
@Entity
@Table(name = "site_properties")
public class SiteProperties extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer propertyId;
	private Site site;
	private String property;
	private String value;
	private String displayName;
	private String displayNameAr;
	private String category;
	private String description;

	public SiteProperties() {
	}

	// As in the other entities, the @Id on this getter makes Hibernate use the getters and setters
	// for every column, and the id is assigned by a sequence-style generator on first persist.
	@Id
	@GeneratedValue(generator = "sitePropertyIdGenerator")
	@GenericGenerator(name = "sitePropertyIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "property_id")
	public Integer getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(Integer propertyId) {
		this.propertyId = propertyId;
	}

	// Many properties can point at one site, and a null site stores a null site_id. As a
	// ManyToOne, the link is fetched eagerly by JPA default, so loading a property also loads its
	// Site.
	@ManyToOne
	@JoinColumn(name = "site_id", nullable = true)
	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	@Column(name = "property", nullable = false, length = 100)
	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	// Values may hold up to 2000 characters, while the property name itself is required and capped
	// at 100.
	@Column(name = "value", nullable = true, length = 2000)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Column(name = "display_name", nullable = true, length = 200)
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Column(name = "display_name_ar", nullable = true, length = 200)
	public String getDisplayNameAr() {
		return displayNameAr;
	}

	public void setDisplayNameAr(String displayNameAr) {
		this.displayNameAr = displayNameAr;
	}

	@Column(name = "category", nullable = true, length = 100)
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Column(name = "description", nullable = true, length = 1000)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
