/*
 * Entity for one allowed option of a dynamic contact field, with the option text in value.
 * Contact-info rows select options through SurveyContactMultivalueRelation rows, whose embedded
 * key points back here. Those link rows are loaded eagerly with the option and saved or deleted
 * along with it, so deleting an option also removes every link row in its set.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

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

@Entity
@Table(name = "survey_dyna_contact_field_multi_values")
public class SurveyDynaContactFieldMultiValues {
	private Integer id;

    private SurveyDynaContactField surveyDynaContactField;
    
	private String value;

	/**
	 * Empty by default so new options can gather link rows without a null check; the four-argument
	 * constructor and the setter replace the set with the one given.
	 */
	private Set<SurveyContactMultivalueRelation> surveyContactMultivalueRelations = new HashSet<SurveyContactMultivalueRelation>();

	public SurveyDynaContactFieldMultiValues() {
	}

	/**
	 * Sets no link rows, so the set stays empty.
	 */
	public SurveyDynaContactFieldMultiValues(Integer id, SurveyDynaContactField surveyDynaContactField, String value) {
		this.id = id;
    	this.surveyDynaContactField = surveyDynaContactField;
		this.value = value;
	}

	public SurveyDynaContactFieldMultiValues(
			Integer id,
			SurveyDynaContactField surveyDynaContactField,
			String value,
			Set<SurveyContactMultivalueRelation> surveyContactMultivalueRelations) {
		this.id = id;
        this.surveyDynaContactField = surveyDynaContactField;
		this.value = value;
		this.surveyContactMultivalueRelations = surveyContactMultivalueRelations;
	}

    /**
     * Uses the same generator and sequence as SurveyContactInfo and SurveyQuestion, so the id is
     * drawn from survey_hibernate_sequence when the entity is saved.
     */
    @Id 
    @GeneratedValue(generator = "survey_sequence")    
    @GenericGenerator(name = "survey_sequence", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator",
            parameters = {@Parameter(name = "sequence_name", value = "survey_hibernate_sequence")})
	@Column(name = "id", unique = false, nullable = false, insertable = true, updatable = true)
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
    
    /**
     * Because field_id is non-nullable, each option belongs to exactly one dynamic field.
     */
    @ManyToOne(targetEntity=SurveyDynaContactField.class)
	@JoinColumn(name = "field_id", unique = false, nullable = false, insertable = true, updatable = true)
	public SurveyDynaContactField getSurveyDynaContactField() {
		return this.surveyDynaContactField;
	}

	public void setSurveyDynaContactField(SurveyDynaContactField surveyDynaContactField) {
		this.surveyDynaContactField = surveyDynaContactField;
	}
    
	/**
	 * Unlike SurveyContactInfo.value, this column is non-nullable and capped at 100 characters.
	 */
	@Column(name = "value", unique = false, nullable = false, insertable = true, updatable = true, length = 100)
	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * mappedBy names a property path inside the link's embedded key, so field_multivalue_id in the
	 * link table owns the association.
	 */
	@OneToMany(mappedBy = "map.surveyDynaContactFieldMultiValueses")
	@LazyCollection(LazyCollectionOption.FALSE)
    @Cascade({CascadeType.SAVE_UPDATE, CascadeType.DELETE})
	public Set<SurveyContactMultivalueRelation> getSurveyContactMultivalueRelations() {
		return this.surveyContactMultivalueRelations;
	}

	public void setSurveyContactMultivalueRelations(
			Set<SurveyContactMultivalueRelation> surveyContactMultivalueRelations) {
		this.surveyContactMultivalueRelations = surveyContactMultivalueRelations;
	}
}
