/*
 * Maps one datatype row that survey questions and contact fields point to. Only the type name is
 * kept, and other code compares it against the choice type names.
 */
package com.privevel.isuite.iagent.survey.db.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * The datatype of a question or contact field; choice types are CheckBox, List, RadioButton and ComboBox.
 */
@Entity
@Table(name = "survey_datatype")
public class SurveyDatatype implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String type;

	public SurveyDatatype() {
	}

	/**
	 * The id comes from the shared survey sequence, like every survey entity here.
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
	 * The name is required and may be up to 50 characters. A field whose type is one of the choice
	 * names has multi-values; the others have none.
	 */
	@Column(name = "type", nullable = false, length = 50)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
