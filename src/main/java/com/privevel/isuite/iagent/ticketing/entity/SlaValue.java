/*
 * Defines one SLA escalation step for a severity, stored in sla_values and indexed by severity_id.
 * It holds a required sla number, a required escalation level, the free-text columns emails,
 * mobiles and users of up to 2000 characters each, and a required implClass name. Each row owns
 * the link behind Severity.slaValues through the required severity_id join. toXML nests the
 * severity's own XML fragment, so rendering a step also renders its severity.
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
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "sla_values")
@org.hibernate.annotations.Table(
        indexes = {
            @Index(
                    name = "sla_value_indx",
                    columnNames = {"severity_id"}
            )
                   },
         appliesTo = "sla_values")
public class SlaValue extends AbstractEntity implements Serializable {
	private static final long serialVersionUID = 8773699281867439621L;
	
	private Integer slaId;
	private Integer sla;
	private Integer escalationLevel;
	private String emails;
    private String mobiles;
	private String users;
	private Severity severity;
    private String implClass;

	@Id
	@GeneratedValue(generator = "slaSequenceGenerator")
	@GenericGenerator(
			name = "slaSequenceGenerator",
			strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator",
			parameters = @Parameter(name = "sequence_name", value="sla_sequence")
	)
	@Column(name = "sla_id")
	public Integer getSlaId() {
		return slaId;
	}
	
	public void setSlaId(Integer slaId) {
		this.slaId = slaId;
	}

	@Column(name = "sla", nullable = false)
	public Integer getSla() {
		return sla;
	}
	
	public void setSla(Integer sla) {
		this.sla = sla;
	}

	@Column(name = "esc_lvl", nullable = false)
	public Integer getEscalationLevel() {
		return escalationLevel;
	}
	
	public void setEscalationLevel(Integer escalationLevel) {
		this.escalationLevel = escalationLevel;
	}

	@Column(name = "emails", nullable = true, length = 2000)
	public String getEmails() {
		return emails;
	}
	
	public void setEmails(String emails) {
		this.emails = emails;
	}

    @Column(name = "mobiles", nullable = true, length = 2000)
    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    @Column(name = "users", nullable = true, length = 2000)
	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

    // Owning side of the relation: the severity set here decides the stored severity_id, and a
    // null fails the not-null join column on flush.
    @ManyToOne
    @JoinColumn(name = "severity_id", nullable = false)
	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

    // Required, up to 1000 characters; it is stored and returned but neither printed by toString
    // nor written by toXML.
    @Column(name = "impl_class", nullable = false, length = 1000)
    public String getImplClass() {
        return implClass;
    }

    public void setImplClass(String implClass) {
        this.implClass = implClass;
    }

    @Override
	public String toString() {
		
		// Prints the severity through Severity.toString, which in turn includes its group; mobiles
		// and implClass are omitted.
		StringBuilder buf = new StringBuilder();
		buf.append("slaId = " + slaId);
		buf.append(", sla = " + sla);
		buf.append(", escalationLevel = " + escalationLevel);
		buf.append(", emails = " + emails);
		buf.append(", users = " + users);
		buf.append(", severity = " + severity);
		return buf.toString();
	}

    public String toXML() {
        StringBuilder xml = new StringBuilder();
        // Values are concatenated without xmlText, and a null field appears as the text null, for
        // example <emails>null</emails>; mobiles and implClass are not written.
        xml.append("<slaValue><slaId>" + slaId + "</slaId>" +
                "<sla>" + sla + "</sla>" +
                "<escalationLevel>" + escalationLevel + "</escalationLevel>" +
                "<emails>" + emails + "</emails>" +
                "<users>" + users + "</users>");
        // A null severity leaves the element out. Otherwise the severity's ticketSLA element is
        // wrapped, as in <severity><ticketSLA>…</ticketSLA></severity>.
        if(severity!=null){
            xml.append("<severity>" + severity.toXML() + "</severity>");
        }
        xml.append("</slaValue>");
        return xml.toString();
    }

}
