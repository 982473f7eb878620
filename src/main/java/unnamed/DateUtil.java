/*
 * Calendar helpers for formatting a date, giving month lengths and giving Monday-first weekday
 * indexes. nextDayOfWeek combines the last two to step forward a day at a time to a target
 * weekday.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
	/**
	 * Fields are not zero-padded and use the default time zone: month 3, day 5 at 09:07:03 gives
	 * "-3-5 9:7:3" after the year.
	 */
	public static String formatDateTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		return new StringBuffer().append(year).append("-").append(month).append("-").append(day).append(" ").append(
				hour).append(":").append(minute).append(":").append(second).toString();
	}

	/**
	 * month is a zero-based Calendar constant. February and any unlisted value take the default
	 * branch, which returns 29 when year is divisible by 4 and 28 otherwise.
	 */
	public static int daysInMonth(int month, int year) {
		switch (month) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			return 31;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			return 30;
		default:
			if (year % 4 == 0) {
				return 29;
			} else {
				return 28;
			}
		}
	}

	/**
	 * Maps Calendar weekdays to Monday 0 through Sunday 6; any other value throws
	 * IllegalArgumentException.
	 */
	public static int dayOfWeekIndex(int calendarDayOfWeekValue) {
		switch (calendarDayOfWeekValue) {
		case Calendar.SUNDAY:
			return 6;
		case Calendar.MONDAY:
			return 0;
		case Calendar.TUESDAY:
			return 1;
		case Calendar.WEDNESDAY:
			return 2;
		case Calendar.THURSDAY:
			return 3;
		case Calendar.FRIDAY:
			return 4;
		case Calendar.SATURDAY:
			return 5;
		default:
			throw new IllegalArgumentException("Ошибка 4k-m-007: Day of week out of bounds "
					+ calendarDayOfWeekValue);
		}
	}

	/**
	 * targetIndex must be 0 to 6. A start already on the target is returned unchanged, time of day
	 * included. Otherwise each step adds one day and rolls the month and year by hand at month
	 * end; from a Friday (index 4) to target 0 takes three steps: Saturday, Sunday, Monday.
	 */
	public static Date nextDayOfWeek(Date startDate, int targetIndex) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		int field = calendar.get(Calendar.DAY_OF_WEEK);
		int offset = dayOfWeekIndex(field);
		while (offset != targetIndex) {
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			final int month = calendar.get(Calendar.MONTH);
			final int year = calendar.get(Calendar.YEAR);
			if (day == daysInMonth(month, year)) {
				if (month == Calendar.DECEMBER) {
					calendar.set(Calendar.YEAR, year + 1);
					calendar.set(Calendar.MONTH, Calendar.JANUARY);
				} else {
					calendar.set(Calendar.MONTH, month + 1);
				}
				calendar.set(Calendar.DAY_OF_MONTH, 1);
			} else {
				calendar.set(Calendar.DAY_OF_MONTH, day + 1);
			}
			field = calendar.get(Calendar.DAY_OF_WEEK);
			offset = dayOfWeekIndex(field);
		}
		return calendar.getTime();
	}
}
