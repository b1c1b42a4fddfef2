/*
 * Maps the row that stands for one call within the survey data; survey answers point to it through
 * their calldetails_id column, so all the answers of one call share one id.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * The call a set of survey contact infos and answers belongs to.
 */
@Entity
@Table(name = "survey_call_details_map")
public class SurveyCallDetailsMap implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;

	public SurveyCallDetailsMap() {
	}

	/**
	 * The id comes from the shared survey sequence, and SurveyAnswers stores it as calldetails_id.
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
}
