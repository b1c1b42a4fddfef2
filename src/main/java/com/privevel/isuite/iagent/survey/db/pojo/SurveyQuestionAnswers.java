/*
 * Maps one answer option offered for a survey question; the option points to its question through
 * question_id. This is the list of choices a question offers, not a given answer: SurveyAnswers
 * keeps what was answered on a call.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * One answer option of a survey question.
 */
@Entity
@Table(name = "survey_question_answers")
public class SurveyQuestionAnswers implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private SurveyQuestion surveyQuestion;

	public SurveyQuestionAnswers() {
	}

	/**
	 * The id comes from the shared survey sequence, so option ids and answer ids never collide.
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
	 * question_id is NOT NULL: an option must belong to a question before it is flushed.
	 */
	@ManyToOne
	@JoinColumn(name = "question_id", nullable = false)
	public SurveyQuestion getSurveyQuestion() {
		return surveyQuestion;
	}

	public void setSurveyQuestion(SurveyQuestion surveyQuestion) {
		this.surveyQuestion = surveyQuestion;
	}
}
