/*
 * Maps one dynamic field that a site defines for its tickets. The stored columns hold the field's
 * name, display name, order, type, what it depends on, and the class names used to fill it. The
 * value is not stored: it is kept only on the object while a ticket's fields are filled, and it is
 * lost when the field is read again from the database.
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
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * A dynamic field of a site's tickets; its listener classes fill its value from a call or from the field it depends on.
 */
@Entity
@Table(name = "dyna_field")
public class DynaField extends AbstractEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer fieldId;
	private Site site;
	private String fieldName;
	private String displayName;
	private Integer position;
	private String fieldType;
	private Integer dependency;
	private String implClass;
	private String dependencyImplClass;
	private String value;

	public DynaField() {
	}

	/**
	 * Ids come from this entity's own generator; unlike the survey entities, no sequence name is
	 * given.
	 */
	@Id
	@GeneratedValue(generator = "dynaFieldIdGenerator")
	@GenericGenerator(name = "dynaFieldIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "field_id")
	public Integer getFieldId() {
		return fieldId;
	}

	public void setFieldId(Integer fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * site_id is NOT NULL: every field belongs to one site, and that site's tickets carry it.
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
	 * The internal name is required and may be up to 100 characters; the display name is optional
	 * and may be up to 200.
	 */
	@Column(name = "field_name", nullable = false, length = 100)
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Column(name = "display_name", nullable = true, length = 200)
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Position is nullable, so a field need not have a place in the order.
	 */
	@Column(name = "position", nullable = true)
	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	@Column(name = "field_type", nullable = true, length = 50)
	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * A nullable number, so a field may have no dependency; when it has one, dependencyImplClass
	 * names the class used to fill it from the field it depends on.
	 */
	@Column(name = "dependency", nullable = true)
	public Integer getDependency() {
		return dependency;
	}

	public void setDependency(Integer dependency) {
		this.dependency = dependency;
	}

	/**
	 * Up to 1000 characters, enough to hold fully qualified class names; the column is nullable,
	 * so a field may name no class.
	 */
	@Column(name = "impl_class", nullable = true, length = 1000)
	public String getImplClass() {
		return implClass;
	}

	public void setImplClass(String implClass) {
		this.implClass = implClass;
	}

	@Column(name = "dependency_impl_class", nullable = true, length = 1000)
	public String getDependencyImplClass() {
		return dependencyImplClass;
	}

	public void setDependencyImplClass(String dependencyImplClass) {
		this.dependencyImplClass = dependencyImplClass;
	}

	@Transient
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
