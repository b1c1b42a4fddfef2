package com.privevel.isuite.iagent.ticketing.report;

/**
 * A status label, in English and Arabic, with the HQL that counts its tickets.
 */
public class StatusWithQuery {

	private String status;
	private String statusAr;
	private String query;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusAr() {
		return statusAr;
	}

	public void setStatusAr(String statusAr) {
		this.statusAr = statusAr;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	@Override
	public String toString() {
		return status + ": " + query;
	}
}
