/*
 * Maps one row of survey_answer_quet_ans_rel, a link between a survey answer and a question
 * answer. Its entire identity is the embedded composite key held in map, so the entity stores
 * nothing besides that pair.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "survey_answer_quet_ans_rel")
public class SurveyAnswersQuestAnsRelation implements Serializable {
	private static final long serialVersionUID = 6267852871136943235L;
	/**
	 * Must be set before the row is persisted, since it is the entity's only identifier and its
	 * only data.
	 */
	private SurveyAnswersQuestAnsRelationId map;
    
    @EmbeddedId
    @AttributeOverrides( {
        @AttributeOverride(name="answer_id", column = @Column(name="answer_id", nullable=false) ),
        @AttributeOverride(name="question_answers_id", column = @Column(name="question_answers_id", nullable=false) )
    } )
    public SurveyAnswersQuestAnsRelationId getMap() {
		return map;
	}
    public void setMap(SurveyAnswersQuestAnsRelationId map) {
		this.map = map;
	}
}
