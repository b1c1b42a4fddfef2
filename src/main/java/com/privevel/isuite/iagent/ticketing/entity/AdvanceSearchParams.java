/*
 * Carries the criteria of an advanced ticket search: a date range, a status id, a severity id and
 * a set of dynamic field values. Each one is optional, since the dates and ids are nullable
 * references. It is a plain serializable holder with accessors and a toString for logging, and it
 * does no validation, so a null or an end date before the start date passes through unchanged.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;
import java.sql.Date;
import java.util.HashSet;
import java.util.Set;

public class AdvanceSearchParams implements Serializable {

    private static final long serialVersionUID = -8877069771840933654L;
    private Date startDate;
    private Date endDate;
    private Integer statusId;
    private Integer severityId;

    /**
     * Starts as an empty set, so getDynafields returns a non-null set until setDynafields is given
     * null; membership follows DynaFieldValue's equals and hashCode.
     */
    private Set<DynaFieldValue> dynafields = new HashSet<DynaFieldValue>(0);

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public Integer getSeverityId() {
        return severityId;
    }

    public void setSeverityId(Integer severityId) {
        this.severityId = severityId;
    }

    public Set<DynaFieldValue> getDynafields() {
        return dynafields;
    }

    public void setDynafields(Set<DynaFieldValue> dynafields) {
        this.dynafields = dynafields;
    }

    @Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("startDate = " + startDate);
		buf.append(", endDate = " + endDate);
		buf.append(", statusId = " + statusId);
		buf.append(", severityId = " + severityId);
		buf.append(", dynafields = " + dynafields);
		return buf.toString();
	}
}
