/*
 * Maps one selectable option of a dynamic field to a row of dyna_combobox_value, holding the
 * required option text, an optional valueAr text and the owning DynaField. Ids come from
 * Hibernate's enhanced sequence generator. Unlike Severity and SlaValue, no sequence_name
 * parameter is set, so the generator's default naming applies. The many-to-one link to the field
 * joins on field_id and cascades only detach.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "dyna_combobox_value")
public class DynaComboBoxValue extends AbstractEntity implements Serializable {

    private static final long serialVersionUID = 1683845134156045392L;
    private Integer valueId;
    private String value;
    private String valueAr;
    private DynaField field;


    @Id
    @GeneratedValue(generator="dynaComboxValueIdGenerator")
    @GenericGenerator(
            name="dynaComboxValueIdGenerator",
            strategy="org.hibernate.id.enhanced.SequenceStyleGenerator"
    )
    @Column(name = "value_id")
    public Integer getValueId() {
        return valueId;
    }

    public void setValueId(Integer valueId) {
        this.valueId = valueId;
    }

    /**
     * Required and limited to 1000 characters, so the schema rejects a null option text.
     */
    @Column(name = "value", length = 1000, nullable = false)
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Column(name = "value_ar", nullable = true, length = 1000)
    public String getValueAr() {
        return valueAr;
    }

    public void setValueAr(String valueAr) {
        this.valueAr = valueAr;
    }
    
    /**
     * Only detach cascades, so the DynaField must already be persistent when an option pointing at
     * it is saved; a transient field is not saved along with it.
     */
    @ManyToOne
    @JoinColumn(name = "field_id")
    @Cascade(value = {CascadeType.DETACH})
    public DynaField getField() {
        return field;
    }

    public void setField(DynaField field) {
        this.field = field;
    }

    @Override
   	public String toString() {
   		StringBuilder buf = new StringBuilder();
   		buf.append("valueId = " + valueId);
   		buf.append(", value = " + value);
   		buf.append(", valueAr = " + valueAr);
   		// Both branches print the same text for a null field, because string concatenation of null
   		// also yields null; a non-null field is printed through DynaField.toString.
   		if (field != null) {
   			buf.append(", field = " + field);
   		} else {
   			buf.append(", field = null");
   		}
   		return buf.toString();
   	}
}
