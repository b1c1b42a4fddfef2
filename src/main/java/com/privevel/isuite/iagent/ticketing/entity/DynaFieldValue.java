/*
 * Holds the current value of one dynamic field on one ticket, in dyna_field_value keyed by the
 * pair field_id and ticket_id through the embedded DynaFieldValueId. compareTo sorts values by
 * their field's position. toXML emits the display name, the field name and the escaped value.
 * toString, toXML and compareTo all read id.getField(), so the id and its field must be set before
 * any of them is called.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name="dyna_field_value")
public class DynaFieldValue extends AbstractEntity implements Serializable, Comparable<DynaFieldValue> {

	private DynaFieldValueId id;
    private String value;
	
    @EmbeddedId
    @AttributeOverrides({ 
          @AttributeOverride(name="field", column = @Column(name="field_id", nullable = false)),
          @AttributeOverride(name="ticket", column = @Column(name="ticket_id", nullable = false)) 
   })
	public DynaFieldValueId getId() {
		return id;
	}

	public void setId(DynaFieldValueId id) {
		this.id = id;
	}
	
	@Column(name="value", nullable = true, length=100)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("fieldId = " + id.getField());
		buf.append(", value = " + value);
		return buf.toString();
	}

    public String toXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<field>");
        xml.append("<displayName>" + xmlText(id.getField().getDisplayName()) + "</displayName>");
        xml.append("<fieldName>" + xmlText(id.getField().getFieldName()) + "</fieldName>");
        xml.append("<value>" + xmlText(value) + "</value>");
        xml.append("</field>");
        return xml.toString();
    }

    @Override
    public int compareTo(DynaFieldValue o) {
        // A lower field position sorts first. Equal positions compare as 0, so a sorted set such
        // as TreeSet keeps only one of two values that share a position.
        return id.getField().getPosition().compareTo(o.getId().getField().getPosition());
    }

   	
}
