/*
 * Maps one row of the survey table, the root that the survey's pages and contact fields point to
 * through their survey_id columns. Like every survey entity here, it is read and written through
 * sessions that SurveyBaseDao opens and its DAOs close.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A survey: its pages, contact fields and the calls that answer it refer to it.
 */
@Entity
@Table(name = "survey")
public class Survey implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Date createdDate;
	private Date modifiedDate;

	public Survey() {
	}

	/**
	 * The id comes from survey_hibernate_sequence, the same sequence that every survey entity here
	 * names. An id is therefore unique across all of these survey tables, and the ids within one
	 * table need not be consecutive.
	 */
	@Id
	@GeneratedValue(generator = "survey_sequence")
	@GenericGenerator(name = "survey_sequence", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator",
			parameters = {@Parameter(name = "sequence_name", value = "survey_hibernate_sequence")})
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * TIMESTAMP keeps the time of day as well as the date; nothing in this class sets either date,
	 * so they stay null until a caller sets them.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_date")
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modified_date")
	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
