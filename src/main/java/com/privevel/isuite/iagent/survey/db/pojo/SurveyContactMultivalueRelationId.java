/*
 * Composite key for SurveyContactMultivalueRelation, made of a many-to-one reference to
 * SurveyContactInfo (contact_id) and one to SurveyDynaContactFieldMultiValues
 * (field_multivalue_id). equals and hashCode compare these two references so that two key objects
 * naming the same pair are treated as one key.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Embeddable
public class SurveyContactMultivalueRelationId implements Serializable {

	private static final long serialVersionUID = 7291901740698912349L;

	private SurveyContactInfo surveyContactInfo;

	private SurveyDynaContactFieldMultiValues surveyDynaContactFieldMultiValueses;

	@ManyToOne
	@JoinColumn(name = "contact_id", nullable = false)
	public SurveyContactInfo getSurveyContactInfo() {
		return surveyContactInfo;
	}

	public void setSurveyContactInfo(SurveyContactInfo surveyContactInfo) {
		this.surveyContactInfo = surveyContactInfo;
	}

	@ManyToOne
	@JoinColumn(name = "field_multivalue_id", nullable = false)
	public SurveyDynaContactFieldMultiValues getSurveyDynaContactFieldMultiValueses() {
		return surveyDynaContactFieldMultiValueses;
	}

	public void setSurveyDynaContactFieldMultiValueses(
			SurveyDynaContactFieldMultiValues surveyDynaContactFieldMultiValueses) {
		this.surveyDynaContactFieldMultiValueses = surveyDynaContactFieldMultiValueses;
	}

	/**
	 * Compares both references null-safely. Neither referenced entity class overrides equals, so
	 * two keys match only when they hold the very same instances.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		SurveyContactMultivalueRelationId that = (SurveyContactMultivalueRelationId) o;

		if (surveyContactInfo != null ? !surveyContactInfo
				.equals(that.surveyContactInfo)
				: that.surveyContactInfo != null)
			return false;
		if (surveyDynaContactFieldMultiValueses != null ? !surveyDynaContactFieldMultiValueses
				.equals(that.surveyDynaContactFieldMultiValueses)
				: that.surveyDynaContactFieldMultiValueses != null)
			return false;

		return true;
	}

	/**
	 * Combines the two hashes as 31 * first + second, with 0 for a null side. For example, hashes
	 * 7 and 3 give 31*7+3 = 220, and a null contact info with an option hash of 3 gives 3.
	 */
	public int hashCode() {
		int result;
		result = (surveyContactInfo != null ? surveyContactInfo.hashCode() : 0);
		result = 31
				* result
				+ (surveyDynaContactFieldMultiValueses != null ? surveyDynaContactFieldMultiValueses
						.hashCode()
						: 0);

		return result;
	}

}
