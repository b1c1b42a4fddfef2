package com.privevel.isuite.iagent.ticketing.sla;

import com.privevel.isuite.iagent.ticketing.entity.WorkSchedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SlaUtils {
	private static final int NORMAL = 0;
	private static final int START = 1;
	private static final int END = 2;
	private static final Logger logger = Logger.getLogger(SlaUtils.class);
	/**
	 * Returns working milliseconds. Created and checked on the same day, the work time between the
	 * two counts. Otherwise the first day counts from the creation time to the end of work; later
	 * days count in full, except the day matching currentDate, which counts from the
	 * start of work to currentDate's time. Holidays count zero.
	 */
	public static long getElapsedTime(Date createdOn, Date currentDate, List<String> holidays, Map<String, WorkSchedule> workSchedules) {
		long time = 0;
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(createdOn);
		cal2.setTime(currentDate);
		int dayIndex = 0;
		while(cal1.compareTo(cal2) <= 0) {
			if(dayIndex == 0) {
				if(cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
					// created and checked on the same day: only the work time between the two
					time += processDate(cal2,END,holidays, workSchedules) - processDate(cal1,END,holidays, workSchedules);
				}
				else {
					time += processDate(cal1,START,holidays, workSchedules);
				}
			}
			else {
				if(cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
					time += processDate(cal2,END,holidays, workSchedules);
				}
				else {
					time += processDate(cal1,NORMAL,holidays, workSchedules);
				}
			}
			// cal1 steps forward one day at a time, from midnight, so the day of currentDate is
			// reached whatever its time of day.
			cal1.add(Calendar.DAY_OF_MONTH, 1);
			cal1.set(Calendar.HOUR_OF_DAY, 0);
			cal1.set(Calendar.MINUTE, 0);
			cal1.set(Calendar.SECOND, 0);
			cal1.set(Calendar.MILLISECOND, 0);
			dayIndex++;
		}
		return time;
	}

	/**
	 * START counts from the day's time to the end of work, END from the start of work to the day's
	 * time. A time at or before the start of work gives the whole working span for START and 0 for
	 * END; one at or after the end gives 0 for START and the whole working span for END.
	 */
	private static long processDate(Calendar day, int dayPart, List<String> holidays, Map<String, WorkSchedule> workSchedules) {
		// logic to check a date for calculation.
		
		// check for holiday.
		boolean isHoliday = checkHoliday(day, holidays);
		
		// check for day of the week and get the work hours for the day.
		
		if(isHoliday) {	// if a holiday
			return 0;
		}
		
		// check for normal working day
		
		int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
		
		// work start hours and minutes from work schedule.
		int startHours = getStartHours(dayOfWeek, workSchedules);
		int startMinutes = getStartMinutes(dayOfWeek, workSchedules);

		Calendar startCal = Calendar.getInstance();
		startCal.setTime(day.getTime());
		startCal.set(Calendar.HOUR_OF_DAY, startHours);
		startCal.set(Calendar.MINUTE, startMinutes);
		
		// work end hours and minutes from work schedule.
		int endHours = getEndHours(dayOfWeek, workSchedules);
		int endMinutes = getEndMinutes(dayOfWeek, workSchedules);

		Calendar endCal = Calendar.getInstance();
		endCal.setTime(day.getTime());
		endCal.set(Calendar.HOUR_OF_DAY, endHours);
		endCal.set(Calendar.MINUTE, endMinutes);
		
		// "00:00" to "00:00" means no work that day. "00:00" to "24:00" means a full day: setting
		// hour 24 on the lenient Calendar gives the next midnight, the end of such a day.
		if(startHours == 0 && startMinutes == 0 && endHours == 0 && endMinutes == 0) {	// no working hours
			return 0;
		}
		
		if(dayPart == NORMAL) {
			// day start to end
			return endCal.getTimeInMillis() - startCal.getTimeInMillis();
		}
		if(day.compareTo(startCal) <= 0) {
			// time is not after work start: a first day counts whole, a last day not at all.
			return dayPart == START ? endCal.getTimeInMillis() - startCal.getTimeInMillis() : 0;
		}
		else {
			// check if day start time is less than current time and current time is before work end time
			if(day.compareTo(startCal) > 0 && day.compareTo(endCal) < 0) {
				if(dayPart == START) {
					// if day is start of day then current to end should be taken.
					return endCal.getTimeInMillis() - day.getTimeInMillis();
				}
				else {
					// day is end
					return day.getTimeInMillis() - startCal.getTimeInMillis();
				}
			}
			else {
				// if time is after end time: a first day counts nothing, a last day whole
				return dayPart == START ? 0 : endCal.getTimeInMillis() - startCal.getTimeInMillis();				
			}
		}
	}

	private static int getEndMinutes(int dayOfWeek, Map<String, WorkSchedule> workSchedules) {
		
		// Times are "HH:mm" strings. A day missing from the map throws a NullPointerException.
		return Integer.parseInt(workSchedules.get(dayOfWeek + "").getTimeTo().split(":")[1]);
	}

	private static int getEndHours(int dayOfWeek, Map<String, WorkSchedule> workSchedules) {
		
		return Integer.parseInt(workSchedules.get(dayOfWeek + "").getTimeTo().split(":")[0]);
	}

	private static int getStartMinutes(int dayOfWeek, Map<String, WorkSchedule> workSchedules) {
		
		return Integer.parseInt(workSchedules.get(dayOfWeek + "").getTimeFrom().split(":")[1]);
	}
	
	private static int getStartHours(int dayOfWeek, Map<String, WorkSchedule> workSchedules) {
		
		return Integer.parseInt(workSchedules.get(dayOfWeek + "").getTimeFrom().split(":")[0]);
	}
	
	private static boolean checkHoliday(Calendar day,List<String> holidays ) {
				
		// Holidays must be stored as ddMMyyyy strings to match.
		String date = new SimpleDateFormat("ddMMyyyy").format(day.getTime());
		return holidays.contains(date);
	}
}
