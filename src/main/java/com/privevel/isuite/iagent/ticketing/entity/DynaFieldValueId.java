/*
 * Composite key of DynaFieldValue, made of the DynaField and the Ticket the value belongs to, both
 * mapped as required many-to-one joins. equals and hashCode combine the two references so that
 * Hibernate can match keys held in different instances. Both delegate to the entities' own equals
 * and hashCode.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Embeddable
public class DynaFieldValueId implements Serializable {

	private static final long serialVersionUID = 5019702670341129279L;

	private DynaField field;
    private Ticket ticket;
    
    @ManyToOne
    @JoinColumn(name="field_id", nullable=false)
	public DynaField getField() {
		return field;
	}

	public void setField(DynaField field) {
		this.field = field;
	}

	@ManyToOne
    @JoinColumn(name="ticket_id",nullable=false)
	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}
	
	public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if ( !(other instanceof DynaFieldValueId) ) return false;
        DynaFieldValueId castOther = (DynaFieldValueId) other;
        // Two ids match when, for both ticket and field, the parts are the same reference or are
        // both non-null and equal; two ids with both parts null are therefore equal.
        return ( (this.getTicket()==castOther.getTicket()) || ( this.getTicket()!=null && castOther.getTicket()!=null && this.getTicket().equals(castOther.getTicket()) ) )
            && ( (this.getField()==castOther.getField()) || ( this.getField()!=null && castOther.getField()!=null && this.getField().equals(castOther.getField()) ) );
    }
    
    public int hashCode() {
        int result = 17;
        // A null part contributes 0; the ticket is mixed in first, then the field, each time
        // multiplying by 37 from a seed of 17.
        result = 37 * result + ( getTicket() == null ? 0 : this.getTicket().hashCode() );
        result = 37 * result + ( getField() == null ? 0 : this.getField().hashCode() );
        return result;
    }
}
