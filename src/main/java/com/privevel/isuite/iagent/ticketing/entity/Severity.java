/*
 * Maps a ticket severity level belonging to one group to the severity table, indexed on group_id.
 * It holds a required name of up to 20 characters, an optional severityAr text and the SlaValue
 * rows that point back to it. slaValues is the inverse side of SlaValue.severity and loads eagerly
 * whenever a severity is loaded. toString and toXML leave slaValues out.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;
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
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Parameter;

/**
 * Maintains ticket severities.
 *
 */
@Entity
@Table(name = "severity")
@org.hibernate.annotations.Table(
        indexes = {
                @Index(
                        name = "severity_indx",
                        columnNames = {"group_id"}
                )
        },
        appliesTo = "severity")
public class Severity extends AbstractEntity implements Serializable {
	private static final long serialVersionUID = -5823238701213427418L;
	private Integer severityId;
	private String severity;
    private String severityAr;
	private Group group;

	// Starts empty so that an unsaved severity has a non-null set. Because the mapping is
	// mappedBy, adding an SlaValue here writes nothing, and SlaValue.setSeverity must be called
	// for the row to get its severity_id.
	private Set<SlaValue> slaValues = new HashSet<SlaValue>(0);

	// Ids are drawn from the sequence named sequence_sla_value, which is a different sequence from
	// the sla_sequence used by SlaValue.
	@Id
    @GeneratedValue(generator = "severityIdGenerator")
    @GenericGenerator(
            name = "severityIdGenerator",
            strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator",
            parameters = @Parameter(name = "sequence_name", value = "sequence_sla_value")
    )
	@Column(name = "severity_id")
	public Integer getSeverityId() {
		return severityId;
	}

	public void setSeverityId(Integer severityId) {
		this.severityId = severityId;
	}

	@Column(name = "severity", nullable = false, length = 20)
	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

    @Column(name = "severity_ar", nullable = true, length = 20)
    public String getSeverityAr() {
        return severityAr;
    }

    public void setSeverityAr(String severityAr) {
        this.severityAr = severityAr;
    }

	@ManyToOne
    @JoinColumn(name = "group_id", nullable = false)
	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

    // EAGER means every load of a severity also loads its SLA rows, including severities reached
    // through SlaValue.getSeverity.
    @OneToMany(mappedBy = "severity", fetch = FetchType.EAGER)
    public Set<SlaValue> getSlaValues() {
        return slaValues;
    }

    public void setSlaValues(Set<SlaValue> slaValues) {
        this.slaValues = slaValues;
    }

    @Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("severityId = " + severityId);
		buf.append(", severity = " + severity);
        buf.append(", severityAr = " + severityAr);
		buf.append(", group = " + group);
		return buf.toString();
	}

    public String toXML(){
        StringBuilder xml = new StringBuilder();
        xml.append("<ticketSLA>");
        xml.append("<severityId>"+severityId+"</severityId>");
        xml.append("<severity>"+xmlText(severity)+"</severity>");
        // xmlText turns a null severityAr into the text null, giving
        // <severityAr>null</severityAr>; severityId is concatenated as it is, so an unsaved
        // severity writes null there too.
        xml.append("<severityAr>"+xmlText(severityAr)+"</severityAr>" + "</ticketSLA>");
        return xml.toString();
    }
}
