/*
 * Records the value one dynamic field held in one ticket history entry, stored in
 * dyna_field_history with a composite index on history_id and field_id for lookups by entry and
 * field. Each row points to its DynaField, which the join column requires, and to its
 * TicketHistory, whose join column allows null. The value is kept as text of at most 100
 * characters. toXML renders the field name and value as a small XML fragment, escaping markup
 * through the inherited xmlText helper.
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

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Index;

@Entity
@Table(name = "dyna_field_history")
@org.hibernate.annotations.Table(
        indexes = {
                            @Index(
                                        name = "dyna_field_history_index",
                                        columnNames = {"history_id", "field_id"}
                            )
                },
                appliesTo = "dyna_field_history")
public class DynaFieldHistory extends AbstractEntity implements Serializable {

	private Integer dynaFieldHistoryId;
	private String value;
	private DynaField field;
	private TicketHistory ticketHistory;

	@Id
	@GeneratedValue(generator="dynaFieldHistoryIdGenerator")
    @GenericGenerator(
            name="dynaFieldHistoryIdGenerator",
            strategy="org.hibernate.id.enhanced.SequenceStyleGenerator"
    )
	@Column(name = "dyna_field_history_id")
	public Integer getDynaFieldHistoryId() {
		return dynaFieldHistoryId;
	}

	public void setDynaFieldHistoryId(Integer dynaFieldHistoryId) {
		this.dynaFieldHistoryId = dynaFieldHistoryId;
	}

	@Column(name = "value", nullable = true, length = 100)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@ManyToOne
    @JoinColumn(name = "field_id", nullable = false)
	public DynaField getField() {
		return field;
	}

	public void setField(DynaField field) {
		this.field = field;
	}

	@ManyToOne
    @JoinColumn(name="history_id")
	public TicketHistory getTicketHistory() {
		return ticketHistory;
	}

	// Takes the whole TicketHistory entity, despite the parameter name.
	public void setTicketHistory(TicketHistory historyId) {
		this.ticketHistory = historyId;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("dynaFieldHistoryId = " + dynaFieldHistoryId);
		buf.append(", value = " + value);
		buf.append(", field = " + field);
		// Only the history id is printed, not the whole TicketHistory, which keeps the line short;
		// a null history leaves this part out.
		if (ticketHistory != null) {
			buf.append(", historyId = " + ticketHistory.getHistoryId());
		}
		return buf.toString();
	}

    public String toXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<dynaFieldHistory>");
        // Reads field.getFieldName() with no null check, so field must be set first; a null value
        // becomes <value>null</value>, and a value such as a<b is written as a&lt;b.
        xml.append("<fieldName>" + xmlText(field.getFieldName()) + "</fieldName>");
        xml.append("<value>" + xmlText(value) + "</value>");
        xml.append("</dynaFieldHistory>");
        return xml.toString();
    }
}
