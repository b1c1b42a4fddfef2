/*
 * Maps one row of work_schedule: the start and end time on one weekday for one site, with every
 * column required. Unlike the other entities here, it does not extend AbstractEntity and holds its
 * site as a bare id.
 */
package com.privevel.isuite.iagent.ticketing.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * The working hours of a site on one day of the week ("1" Sunday to "7" Saturday), as "HH:mm".
 */
@Entity
@Table(name = "work_schedule")
public class WorkSchedule implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer scheduleId;
	private Integer siteId;
	private String day;
	private String timeFrom;
	private String timeTo;

	public WorkSchedule() {
	}

	@Id
	@GeneratedValue(generator = "workScheduleIdGenerator")
	@GenericGenerator(name = "workScheduleIdGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@Column(name = "schedule_id")
	public Integer getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(Integer scheduleId) {
		this.scheduleId = scheduleId;
	}

	/**
	 * A plain integer column rather than a ManyToOne, so loading a schedule does not load its
	 * Site, and the link is kept only by the number.
	 */
	@Column(name = "site_id", nullable = false)
	public Integer getSiteId() {
		return siteId;
	}

	public void setSiteId(Integer siteId) {
		this.siteId = siteId;
	}

	@Column(name = "day", nullable = false, length = 1)
	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * A length of 5 fits zero-padded "HH:mm", and such strings sort in time order: "09:30" sorts
	 * before "17:00".
	 */
	@Column(name = "time_from", nullable = false, length = 5)
	public String getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}

	@Column(name = "time_to", nullable = false, length = 5)
	public String getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}
}
