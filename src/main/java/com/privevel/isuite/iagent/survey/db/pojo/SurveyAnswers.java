/*
 * Maps one answer row: the question it answers, the call it was given on, and the relation rows
 * that record the options chosen. Both parent links are required columns. The relation set is
 * loaded with the answer, so it can still be read after the DAO closes the session, and it is
 * saved and deleted along with the answer.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Parameter;

/**
 * The answer given on a call to one question, with the options chosen.
 */
@Entity
@Table(name = "survey_answers")
public class SurveyAnswers implements Serializable {

	/**
	 * The id is drawn from the survey-wide sequence that all survey entities share.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;
	private SurveyQuestion surveyQuestion;
	private SurveyCallDetailsMap surveyCallDetailsMap;
	/**
	 * Starts as an empty set, so the getter returns a usable set for a new answer unless the
	 * setter is given null.
	 */
	private Set<SurveyAnswersQuestAnsRelation> surveyAnswersQuestAnsRelations = new HashSet<SurveyAnswersQuestAnsRelation>();

	public SurveyAnswers() {
	}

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
	 * question_id is NOT NULL, so the question must be set before the answer is flushed, or the
	 * insert fails.
	 */
	@ManyToOne
	@JoinColumn(name = "question_id", nullable = false)
	public SurveyQuestion getSurveyQuestion() {
		return surveyQuestion;
	}

	public void setSurveyQuestion(SurveyQuestion surveyQuestion) {
		this.surveyQuestion = surveyQuestion;
	}

	/**
	 * calldetails_id is NOT NULL as well; it ties this answer to one SurveyCallDetailsMap, that
	 * is, to one call.
	 */
	@ManyToOne
	@JoinColumn(name = "calldetails_id", nullable = false)
	public SurveyCallDetailsMap getSurveyCallDetailsMap() {
		return surveyCallDetailsMap;
	}

	public void setSurveyCallDetailsMap(SurveyCallDetailsMap surveyCallDetailsMap) {
		this.surveyCallDetailsMap = surveyCallDetailsMap;
	}

	/**
	 * The relation key's map.surveyAnswers owns this link; saving or deleting the answer saves or
	 * deletes its relation rows.
	 */
	@OneToMany(mappedBy = "map.surveyAnswers")
	@LazyCollection(LazyCollectionOption.FALSE)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.DELETE})
	public Set<SurveyAnswersQuestAnsRelation> getSurveyAnswersQuestAnsRelations() {
		// This set is the inverse side of the link, so adding to it does not write the foreign key
		// by itself: each relation's map.surveyAnswers must also point to this answer, or the
		// cascaded save stores a relation that is not linked to it.
		return surveyAnswersQuestAnsRelations;
	}

	public void setSurveyAnswersQuestAnsRelations(Set<SurveyAnswersQuestAnsRelation> surveyAnswersQuestAnsRelations) {
		this.surveyAnswersQuestAnsRelations = surveyAnswersQuestAnsRelations;
	}
}
