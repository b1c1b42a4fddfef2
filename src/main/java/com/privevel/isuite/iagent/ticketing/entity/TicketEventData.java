package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

public class TicketEventData implements Serializable {
	private static final long serialVersionUID = 6095632103711299999L;
	private Integer siteId;
	private Integer groupId;
	private Integer startIndx;
	private Integer endIndx;
	private SiteProperties filter;
	private AdvanceSearchParams params;

	public Integer getSiteId() {
		return siteId;
	}

	public void setSiteId(Integer siteId) {
		this.siteId = siteId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getStartIndx() {
		return startIndx;
	}

	public void setStartIndx(Integer startIndx) {
		this.startIndx = startIndx;
	}

	public Integer getEndIndx() {
		return endIndx;
	}

	public void setEndIndx(Integer endIndx) {
		this.endIndx = endIndx;
	}

	public SiteProperties getFilter() {
		return filter;
	}

	public void setFilter(SiteProperties filter) {
		this.filter = filter;
	}

	public AdvanceSearchParams getParams() {
		return params;
	}

	public void setParams(AdvanceSearchParams params) {
		this.params = params;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("siteId = " + siteId);
		builder.append(", groupId = " + groupId);
		builder.append(", startIndx = " + startIndx);
		builder.append(", endIndx = " + endIndx);
		if (filter != null)
			builder.append(", filter = " + filter);
		if (params != null)
			builder.append(", params = " + params);
		return builder.toString();
	}
}
