/*
 * Link entity joining a contact-info row to one chosen multi-value option. Its identity is solely
 * the embedded key holding both references, so each pair appears at most once in
 * survey_contact_multivalue_relation.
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
@Table(name = "survey_contact_multivalue_relation")
public class SurveyContactMultivalueRelation implements Serializable {
	private static final long serialVersionUID = 8536840606781674382L;

	private SurveyContactMultivalueRelationId map;

	@EmbeddedId
	@AttributeOverrides( {
			@AttributeOverride(name = "contact_id", column = @Column(name = "contact_id", nullable = false)),
			@AttributeOverride(name = "field_multivalue_id", column = @Column(name = "field_multivalue_id", nullable = false)) })
	public SurveyContactMultivalueRelationId getMap() {
		return map;
	}

	/**
	 * The key must be set with both references before saving, as it is the row's only data.
	 */
	public void setMap(SurveyContactMultivalueRelationId map) {
		this.map = map;
	}

}
