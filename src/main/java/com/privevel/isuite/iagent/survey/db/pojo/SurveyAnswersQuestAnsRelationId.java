/*
 * Composite key embedded in SurveyAnswersQuestAnsRelation, made of two many-to-one references.
 * Their join columns, answer_id and question_answers_id, become the link table's key columns.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Embeddable
public class SurveyAnswersQuestAnsRelationId implements Serializable {
	private static final long serialVersionUID = 7843648141476019850L;
	private SurveyAnswers surveyAnswers;
    private SurveyQuestionAnswers surveyQuestionAnswers;
    
    /**
     * Both join columns are non-nullable, so both references need to be set before the owning link
     * row is saved.
     */
    @ManyToOne
    @JoinColumn(name="answer_id", nullable=false)
    public SurveyAnswers getSurveyAnswers() {
		return surveyAnswers;
	}
    public void setSurveyAnswers(SurveyAnswers surveyAnswers) {
		this.surveyAnswers = surveyAnswers;
	}
    
    @ManyToOne
    @JoinColumn(name="question_answers_id", nullable=false)
	public SurveyQuestionAnswers getSurveyQuestionAnswers() {
		return surveyQuestionAnswers;
	}
	public void setSurveyQuestionAnswers(
			SurveyQuestionAnswers surveyQuestionAnswers) {
		this.surveyQuestionAnswers = surveyQuestionAnswers;
	}
	
    
}
