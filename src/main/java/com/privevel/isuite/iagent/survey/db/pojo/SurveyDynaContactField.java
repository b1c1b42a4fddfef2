/*
 * Maps one contact field that a survey asks for. It requires both its survey and its datatype, and
 * it owns the set of allowed values used when the datatype is a choice type. That set is loaded
 * with the field, so it can still be read after the session is closed, and it is saved and deleted
 * along with the field.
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
 * A contact field that a survey asks for, of one datatype; choice types have multi-values.
 */
@Entity
@Table(name = "survey_dyna_contact_field")
public class SurveyDynaContactField implements Serializable {

	/**
	 * The id comes from the shared survey sequence.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * survey_id is NOT NULL: a contact field must belong to a survey before it is flushed.
	 */
	private Survey survey;
	/**
	 * datatype_id is NOT NULL as well; the datatype decides whether the multi-values set is used.
	 */
	private SurveyDatatype surveyDatatype;
	/**
	 * Starts as an empty set, so a new field, or a field of a non-choice type, returns an empty
	 * set rather than null.
	 */
	private Set<SurveyDynaContactFieldMultiValues> surveyDynaContactFieldMultiValueses = new HashSet<SurveyDynaContactFieldMultiValues>();

	public SurveyDynaContactField() {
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

	@ManyToOne
	@JoinColumn(name = "survey_id", nullable = false)
	public Survey getSurvey() {
		return survey;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}

	@ManyToOne
	@JoinColumn(name = "datatype_id", nullable = false)
	public SurveyDatatype getSurveyDatatype() {
		return surveyDatatype;
	}

	public void setSurveyDatatype(SurveyDatatype surveyDatatype) {
		this.surveyDatatype = surveyDatatype;
	}

	/**
	 * Saving or deleting the field saves or deletes its multi-values.
	 */
	@OneToMany(mappedBy = "surveyDynaContactField")
	@LazyCollection(LazyCollectionOption.FALSE)
	@Cascade({CascadeType.SAVE_UPDATE, CascadeType.DELETE})
	public Set<SurveyDynaContactFieldMultiValues> getSurveyDynaContactFieldMultiValueses() {
		// Each value's own surveyDynaContactField property holds the foreign key, so a value added
		// here must also point back to this field, or the cascaded save leaves it unlinked.
		return surveyDynaContactFieldMultiValueses;
	}

	public void setSurveyDynaContactFieldMultiValueses(Set<SurveyDynaContactFieldMultiValues> surveyDynaContactFieldMultiValueses) {
		this.surveyDynaContactFieldMultiValueses = surveyDynaContactFieldMultiValueses;
	}
}
