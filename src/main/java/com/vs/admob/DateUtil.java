/*
 * Static date helpers built on Calendar in the default time zone and locale, centred on a month
 * value: a millisecond time that normalize truncates to local midnight on the 1st. getYear and
 * getMonth read fields from such times, and getLong builds them back. getYMs, forYM and
 * forYM_reverse step month by month between two times, yielding zero-based (year, month) pairs.
 * The formatting helpers return a new DateFormat on each call.
 */
package com.vs.admob;

import android.util.Pair;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class DateUtil {

	/**
	 * Each format getter builds a new SimpleDateFormat, so callers never share one; that class is
	 * not thread-safe.
	 */
	public static String format_MM_yyyy(final long dateLong) {
		return format(dateLong, new SimpleDateFormat("MM/yyyy"));
	}
	public static DateFormat getChartAxisXFormat() {
		return new SimpleDateFormat("MM/yy");
	}
	public static DateFormat getShortFormat() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm");
	}
	public static DateFormat getShortNoTimeFormat() {
		return new SimpleDateFormat("dd/MM/yyyy");
	}
	public static DateFormat getLongFormat() {
		// Z writes the zone as a numeric offset such as +0300.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	}
	/**
	 * Parsing starts at the beginning of the string and need not use all of it; text with no date
	 * there throws ParseException.
	 */
	public static long parse(String string, DateFormat format) throws ParseException {
			return format.parse(string).getTime();
	}
	/**
	 * The long is boxed, and DateFormat reads a Number as milliseconds since the epoch.
	 */
	public static String format(long dateLong, DateFormat format) {
		return format.format(dateLong);
	}
	public static String format(Date date, DateFormat format) {
		return format.format(date);
	}

	/**
	 * Read in the default time zone, so the same instant can give a different day on a device set
	 * to another zone.
	 */
	public static int getDayOfMonth(long yearMonthLong) {
		return longToCalendar(yearMonthLong).get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Last millisecond of the same local day, 23:59:59.999.
	 */
	public static Date getEndOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	public static Date getStartOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static long getEndOfDay(long dateLong) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateLong);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendarToLong(calendar);
	}

	public static long calendarToLong(Calendar calendar) {
		return calendar.getTimeInMillis();
	}

	public static long getStartOfDay(long dateLong) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateLong);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	//год, месяц
	public static long getLong(int year, int month) {
		// Month is zero-based as in Calendar.MONTH: getLong(2018, 0) is 1 January 2018 at local
		// midnight.
		return dateToLong(getDate(year, month, 1));
	}

	public static Date getDate(int year, int month, int dayOfMonth) {
		// Calendar is lenient by default, so out-of-range fields roll over: month 12 of 2017
		// becomes January 2018.
		Calendar date = Calendar.getInstance();
		date.set(Calendar.YEAR, year);
		date.set(Calendar.MONTH, month);
		date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTime();
	}

	public static long getLong(int year, int month, int dayOfMonth) {
		return getDate(year, month, dayOfMonth).getTime();
	}

	public static long dateToLong(Date ymDate) {
		return ymDate.getTime();
	}

	public static Date getDate(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Calendar getCalendar(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Calendar DateToCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static Date longToDate(long dateLong) {
		return new Date(dateLong);
	}

	public static Calendar longToCalendar(long dateLong) {
		return DateToCalendar(longToDate(dateLong));
	}

	public static int getMonth(long yearMonthLong) {
		return DateToCalendar(longToDate(yearMonthLong)).get(Calendar.MONTH);
	}

	public static int getYear(long yearMonthLong) {
		return DateToCalendar(longToDate(yearMonthLong)).get(Calendar.YEAR);
	}

	public static String getMonthDisplayName(long yearMonthLong) {
		return DateToCalendar(longToDate(yearMonthLong)).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
	}

	//полных. между 31.01.2017 и 01.02.2018 разница 1 год, хотя на самом деле 366 дней
	public static int getDiffYears(long first, long last) {
		Calendar a = longToCalendar(first);
		Calendar b = longToCalendar(last);
		// Counts whole years: 15 June 2017 to 14 June 2018 gives 2018 - 2017 = 1, then the same
		// month with 15 > 14 drops it to 0; if last precedes first the result is negative.
		int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
		if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
				(a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
			diff--;
		}
		return diff;
	}

	public static Pair<Integer, Integer> getPrevYearAndMonth(Integer year, Integer month) {
		// Wraps January back to the previous December: (2018, 0) becomes (2017, 11); other months
		// simply drop by one.
		if (month == 0) {
			year = year - 1;
			month = 11;
		}
		else {
			month = month - 1;
		}
		return new Pair<>(year, month);
	}

	public static List<Pair<Integer, Integer>> getYMs(long from, long to){
		List<Pair<Integer, Integer>> ymList = new ArrayList<>();
		// Both ends are cut to the 1st of their month and max is moved one month on, so to's month
		// is included: 15 November 2017 to 3 February 2018 yields (2017, 10), (2017, 11), (2018,
		// 0), (2018, 1); if from's month is after to's, the list is empty.
		Calendar min = longToCalendar(getLong(getYear(from), getMonth(from)));
		Calendar max = longToCalendar(getLong(getYear(to), getMonth(to)));
		max.add(Calendar.MONTH, 1);
		for(Date d = min.getTime(); min.before(max); d = min.getTime()) {
			long l = dateToLong(d);
			ymList.add(new Pair<>(getYear(l), getMonth(l)));
			min.add(Calendar.MONTH, 1);
		}
		return ymList;
	}

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static int getNowYear() {
		return getYear(getNow());
	}

	public static int getNowMonth() {
		return getMonth(getNow());
	}

	public static Pair<Integer, Integer> getYM(long yearMonthLong) {
		return new Pair<>(getYear(yearMonthLong), getMonth(yearMonthLong));
	}

	public static long getNextMonth1st(long yearMonthLong) {
		// Normalizing before adding keeps the day at 1, so 31 January goes to 1 February instead
		// of being clamped to the end of February.
		return normalize(addNMonths(normalize(yearMonthLong), 1));
	}

	public static Pair<Integer, Integer> getNowYM() {
		return getYM(getNow());
	}

	public static void forYM(long from, long to, IYM iym) throws Exception {
		Calendar min = longToCalendar(getLong(getYear(from), getMonth(from)));
		Calendar max = longToCalendar(getLong(getYear(to), getMonth(to)));
		max.add(Calendar.MONTH, 1);
		for(Date d = min.getTime(); min.before(max); d = min.getTime()) {
			long l = dateToLong(d);
			// Same walk as getYMs, but a false return from runYM stops it, and an exception from
			// runYM propagates to the caller.
			if (iym.runYM(new Pair<>(getYear(l), getMonth(l)))) {
				min.add(Calendar.MONTH, 1);
			}
			else {
				break;
			}
		}
	}

	public static void forYM_reverse(long from, long to, IYM iym) throws Exception {
		Calendar min = longToCalendar(getLong(getYear(from), getMonth(from)));
		Calendar max = longToCalendar(getLong(getYear(to), getMonth(to)));
		// min is moved one month back so after() still admits from's month; the walk runs from
		// to's month down to from's, both included.
		min.add(Calendar.MONTH, -1);
		for(Date d = max.getTime(); max.after(min); d = max.getTime()) {
			long l = dateToLong(d);
			if (iym.runYM(new Pair<>(getYear(l), getMonth(l)))) {
				max.add(Calendar.MONTH, -1);
			}
			else {
				break;
			}
		}
	}

	public static long addNDays(long yearMonthLong, int i) {
		Calendar calendar = longToCalendar(yearMonthLong);
		// Adding days carries across month and year ends.
		calendar.add(Calendar.DAY_OF_MONTH, i);
		return calendarToLong(calendar);
	}

	public static long addNMonths(long yearMonthLong, int i) {
		Calendar calendar = longToCalendar(yearMonthLong);
		// Adding months clamps the day to the target month's length: 31 January plus one month is
		// 28 or 29 February.
		calendar.add(Calendar.MONTH, i);
		return calendarToLong(calendar);
	}

	public static boolean equalsYearAndMonth(long yearMonthLong, Pair<Integer, Integer> yearAndMonth) {
		// The Integer pair values are unboxed for comparison, so a null element throws
		// NullPointerException.
		return getYear(yearMonthLong) == yearAndMonth.first
				&& getMonth(yearMonthLong) == yearAndMonth.second;
	}

	public static int compareYearAndMonth(long yearMonthLong, Pair<Integer, Integer> yearAndMonth) {
		// Compares the 1st of each month, so day and time are ignored: negative when the time's
		// month is earlier, zero when the months are equal.
		return Long.valueOf(normalize(yearMonthLong)).compareTo( getLong(yearAndMonth.first, yearAndMonth.second) );
	}

	public static long normalize(long yearMonthLong) {
		// Truncates to local midnight on the 1st of the same month.
		return getLong(getYear(yearMonthLong), getMonth(yearMonthLong));
	}

	public interface IYM {
		boolean runYM(Pair<Integer, Integer> ym) throws Exception;
	}

	public static boolean isSameDay(long dateLong0, long yearMonthLong) {
		// Same calendar day in the default zone; time of day is ignored.
		return getDayOfMonth(dateLong0) == getDayOfMonth(yearMonthLong) &&
				getMonth(dateLong0) == getMonth(yearMonthLong) &&
				getYear(dateLong0) == getYear(yearMonthLong);
	}

}
