/*
 * Entity for one survey question with its text, a data type and a group; both are mandatory
 * many-to-one references. Its answer options are SurveyQuestionAnswers rows that hold the foreign
 * key back here. They are fetched eagerly in id order and saved or deleted together with the
 * question.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "survey_question")
public class SurveyQuestion {
    
    private Integer id;
    private SurveyDatatype surveyDatatype;
    private SurveyGroup surveyGroup;
    private String question;
    /**
     * Initialised empty so a question built by either constructor can take options without a null
     * check; the setter can replace it.
     */
    private Set<SurveyQuestionAnswers> surveyQuestionAnswerses =  new HashSet<SurveyQuestionAnswers>();

    public SurveyQuestion(){
    }
    
    /**
     * Leaves the answer options empty. To add options, put them in the set and also set their
     * surveyQuestion property, because that side owns the link.
     */
    public SurveyQuestion(Integer id, SurveyDatatype surveyDatatype,
            SurveyGroup surveyGroup, String question) {
        this.id = id;
        this.surveyDatatype = surveyDatatype;
        this.surveyGroup = surveyGroup;
        this.question = question;
    }

    /**
     * The id is drawn from the survey_hibernate_sequence shared with the contact entities and is
     * assigned when a new question is saved.
     */
    @Id
    @GeneratedValue(generator = "survey_sequence")    
    @GenericGenerator(name = "survey_sequence", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator",
            parameters = {@Parameter(name = "sequence_name",
                    value = "survey_hibernate_sequence")})
    @Column(name = "id")
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    
    @ManyToOne(targetEntity=SurveyDatatype.class)
    @JoinColumn(name = "datatype_id", nullable = false)
    public SurveyDatatype getSurveyDatatype() {
        return surveyDatatype;
    }
    public void setSurveyDatatype(SurveyDatatype surveyDatatype) {
        this.surveyDatatype = surveyDatatype;
    }
    
    @ManyToOne(targetEntity=SurveyGroup.class)
    @JoinColumn(name = "group_id", nullable = false)
    public SurveyGroup getSurveyGroup() {
        return surveyGroup;
    }
    public void setSurveyGroup(SurveyGroup surveyGroup) {
        this.surveyGroup = surveyGroup;
    }
    
    @Column(name = "question", nullable = false, length = 200)
    public String getQuestion() {
        return question;
    }
    public void setQuestion(String question) {
        this.question = question;
    }
    
    @OneToMany(fetch = FetchType.EAGER, mappedBy="surveyQuestion")
    @OrderBy("id")
    @Cascade({CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    public Set<SurveyQuestionAnswers> getSurveyQuestionAnswerses() {
        return surveyQuestionAnswerses;
    }
    public void setSurveyQuestionAnswerses(
            Set<SurveyQuestionAnswers> surveyQuestionAnswerses) {
        this.surveyQuestionAnswerses = surveyQuestionAnswerses;
    }
}
