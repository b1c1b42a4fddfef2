/*
 * Entity for one stored contact-field value: each row ties a dynamic contact field and a
 * call-details record to a text value. It may also link to chosen multi-value options through
 * SurveyContactMultivalueRelation rows, whose embedded key points back here. Those rows are loaded
 * with this entity and saved or deleted along with it.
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
@Table(name="survey_contact_info")
public class SurveyContactInfo {
	private Integer id;
    private SurveyDynaContactField surveyDynaContactField;
    private SurveyCallDetailsMap surveyCallDetailsMap;
	private String value;
	/**
	 * Starts as an empty set so a newly built instance can collect link rows without a null check;
	 * the four-argument constructor and the setter replace it with whatever set is passed.
	 */
	private Set<SurveyContactMultivalueRelation> surveyContactMultivalueRelations = new HashSet<SurveyContactMultivalueRelation>();

	public SurveyContactInfo() {
	}

	/**
	 * Leaves surveyCallDetailsMap null, yet calldetails_id is mapped non-nullable, so it has to be
	 * set before the entity is saved.
	 */
	public SurveyContactInfo(Integer id,
			SurveyDynaContactField surveyDynaContactField, String value) {
		this.id = id;
		this.surveyDynaContactField = surveyDynaContactField;
		this.value = value;
	}

	public SurveyContactInfo(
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
	 * The id comes from survey_hibernate_sequence through the generator named survey_sequence.
	 * SurveyDynaContactFieldMultiValues and SurveyQuestion draw their ids from the same sequence.
	 */
	@Id
    @GeneratedValue(generator = "survey_sequence")    
    @GenericGenerator(name = "survey_sequence", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator",
            parameters = {@Parameter(name = "sequence_name",
                    value = "survey_hibernate_sequence")})
	@Column(name = "id", unique = false, nullable = false, insertable = true, updatable = true)
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

    
	@ManyToOne(targetEntity=SurveyDynaContactField.class)
	@JoinColumn(name = "dyna_field_id", unique = false, nullable = false, insertable = true, updatable = true)
	public SurveyDynaContactField getSurveyDynaContactField() {
		return this.surveyDynaContactField;
	}

	public void setSurveyDynaContactField(
			SurveyDynaContactField surveyDynaContactField) {
		this.surveyDynaContactField = surveyDynaContactField;
	}

    
	@Column(name = "value", unique = false, nullable = true, insertable = true, updatable = true, length = 200)
	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Inverse side: mappedBy map.surveyContactInfo means each link row's own embedded key supplies
	 * contact_id. A row placed in this set is saved or deleted with this entity by the cascade,
	 * but it only links here if its key references this instance. The set is filled on load rather
	 * than on first access.
	 */
	@OneToMany(mappedBy = "map.surveyContactInfo")
	@LazyCollection(LazyCollectionOption.FALSE)
    @Cascade({CascadeType.SAVE_UPDATE, CascadeType.DELETE})
	public Set<SurveyContactMultivalueRelation> getSurveyContactMultivalueRelations() {
		return this.surveyContactMultivalueRelations;
	}

	public void setSurveyContactMultivalueRelations(
			Set<SurveyContactMultivalueRelation> surveyContactMultivalueRelations) {
		this.surveyContactMultivalueRelations = surveyContactMultivalueRelations;
	}

    @ManyToOne(targetEntity=SurveyCallDetailsMap.class)
	@JoinColumn(name = "calldetails_id", unique = false, nullable = false, insertable = true, updatable = true)
	public SurveyCallDetailsMap getSurveyCallDetailsMap() {
		return surveyCallDetailsMap;
	}
	public void setSurveyCallDetailsMap(SurveyCallDetailsMap surveyCallDetailsMap) {
		this.surveyCallDetailsMap = surveyCallDetailsMap;
	}

    
}
