/*
 * Converts between calendar fields, Date objects and the app's string date patterns. The pattern
 * constants feed shared SimpleDateFormat instances, built once in the default locale, which the
 * display, submit, month and health-timestamp methods reuse. The game-period helpers build fresh
 * US-locale formatters on each call. Methods that take year, month and day go through formatDate,
 * which builds a GregorianCalendar, so their month argument is zero-based except in
 * formatForHealthTimestamp. The game-period methods log parse failures and return a fallback
 * instead of throwing.
 */
package com.telmeria.vitalityapp.util;

import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateFormatter {

	public static final String DISPLAY_DATE_FORMAT = "MMMM d, yyyy";
	public static final String DISPLAY_MMMMYYYY_DATE_FORMAT = "MMMM, yyyy";
	public static final String SUBMIT_DATE_FORMAT = "yyyy-M-d";
	public static final String MMYYYY_DATE_FORMAT = "MM/yyyy";
	public static final String HEALTH_DATA_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
	public static final String EEE_MMM_d_DATE_FORMAT = "EEE, MMM d";
	public static final String GAME_SUMMARY_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	public static final String YYYY_MM_GAME_HISTORY_DATE_FORMAT = "yyyy-MM";
	public static final String MM_GAME_HISTORY_DISPLAY_FORMAT = "MM";
    public static final String HF_MONTH_NAME = "MMMM";
    public static final String MM_DD_DISPLAY_FORMAT = "MMM dd";

	private static SimpleDateFormat displayDateFormat = new SimpleDateFormat(DISPLAY_DATE_FORMAT);
	private static SimpleDateFormat displayMMMMyyyyDateFormat = new SimpleDateFormat(DISPLAY_MMMMYYYY_DATE_FORMAT);
	private static SimpleDateFormat submitDateFormat = new SimpleDateFormat(SUBMIT_DATE_FORMAT);
	private static SimpleDateFormat mmyyyyDateFormat = new SimpleDateFormat(MMYYYY_DATE_FORMAT);
	private static SimpleDateFormat healthDataTimestampFormat = new SimpleDateFormat(HEALTH_DATA_TIMESTAMP_FORMAT);
	private static SimpleDateFormat EEEMMMdDateFormat = new SimpleDateFormat(EEE_MMM_d_DATE_FORMAT);
    private static SimpleDateFormat HF_MONTH_NAME_FORMAT = new SimpleDateFormat(HF_MONTH_NAME);

	public static String formatForDisplay(int year, int monthOfYear, int dayOfMonth) {
		return formatDate(year, monthOfYear, dayOfMonth, displayDateFormat);
	}

	public static String formatForSubmit(int year, int monthOfYear, int dayOfMonth) {
		return formatDate(year, monthOfYear, dayOfMonth, submitDateFormat);
	}

	/**
	 * GregorianCalendar months run from 0. The calendar is lenient by default, so an out-of-range
	 * day such as 32 rolls into the next month instead of failing.
	 */
	private static String formatDate(int year, int monthOfYear, int dayOfMonth, SimpleDateFormat dateFormat) {
		Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		return dateFormat.format(calendar.getTime());
	}

	
	/**
	 * Throws ParseException when the input does not match MM/yyyy. A month part of 03 comes back
	 * as the full third month name followed by the same year.
	 */
	public static String fromMMyyyyToMMMMyyyy(String mmyyyyDateString) throws ParseException {
		Date mmyyyyDate = mmyyyyDateFormat.parse(mmyyyyDateString);
		return displayMMMMyyyyDateFormat.format(mmyyyyDate);
	}
	
	/**
	 * The day is fixed at 1 because the MMMM, yyyy pattern shows no day.
	 */
	public static String formatForDisplayMMMMyyyy(int year, int monthOfYear) {
		return formatDate(year, monthOfYear, 1, displayMMMMyyyyDateFormat);
	}
	
	public static String formatMMyyyy(int year, int monthOfYear) {
		return formatDate(year, monthOfYear, 1, mmyyyyDateFormat);
	}

	/**
	 * Unlike the other field-based methods, this takes a 1-based month and subtracts 1 for
	 * GregorianCalendar, so month 1 means January. The time is local midnight, and Z appends the
	 * zone offset.
	 */
	public static String formatForHealthTimestamp(int year, int monthOfYear, int dayOfMonth) {
		return formatDate(year, monthOfYear - 1, dayOfMonth, healthDataTimestampFormat);
	}

	public static String formatForHealthTimestamp(Date date) {
		return healthDataTimestampFormat.format(date);
	}

	/**
	 * Reads the same pattern that formatForHealthTimestamp writes, so the two round-trip. A
	 * missing or malformed zone offset throws ParseException.
	 */
	public static Date parseSHealthTimestamp(String timestamp) throws ParseException {
		return healthDataTimestampFormat.parse(timestamp);
	}

	public static String formatEEEMMMd(Date date) {
		return EEEMMMdDateFormat.format(date);
	}

    public static String formatHealthyFoodsMonthName(Date date) {
        return HF_MONTH_NAME_FORMAT.format(date);
    }

	/**
	 * Turns the month part of a yyyy-MM period into a short month name in the default locale: a
	 * month part of 03 gives 3 and index 2. If the period cannot be parsed, getMonthAsStr returns
	 * an empty string and Integer.valueOf then throws NumberFormatException.
	 */
	public static String formatMonth(String gamePeriod) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getShortMonths();
		int monthInt = Integer.valueOf(getMonthAsStr(gamePeriod));
		return months[monthInt - 1];
	}

	/**
	 * Returns the two-digit month, or an empty string after logging when parsing fails.
	 */
	private static String getMonthAsStr(String gamePeriod) {
		SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_GAME_HISTORY_DATE_FORMAT, Locale.US);
		SimpleDateFormat sdfDisplayDateFormat = new SimpleDateFormat(MM_GAME_HISTORY_DISPLAY_FORMAT, Locale.US);
		String month = "";
		try {
			Date date = sdf.parse(gamePeriod);
			month = sdfDisplayDateFormat.format(date);
		} catch (ParseException e) {
			Log.e("HVITALITY", e.getMessage());
		}
		return month;
	}

	/**
	 * Compares only the two-digit month of today with that of the period, so the year is not
	 * checked. An unparsable period yields an empty string, which never matches.
	 */
	public static boolean isCurrentMonth(String gamePeriod) {
		SimpleDateFormat sdfDisplayDateFormat = new SimpleDateFormat(MM_GAME_HISTORY_DISPLAY_FORMAT, Locale.US);
		Date date = new Date();
		String currentDate = sdfDisplayDateFormat.format(date);
		String currentActiveDate = getMonthAsStr(gamePeriod);
		
		return currentActiveDate.equalsIgnoreCase(currentDate);
	}

    /**
     * Expects a timestamp with milliseconds, a literal T and no zone, and returns the abbreviated
     * month name and zero-padded day. On parse failure it logs and returns an empty string.
     */
    public static String formatMMMdd(String date) {
        String resultDate = "";
        SimpleDateFormat originalSdf = new SimpleDateFormat(GAME_SUMMARY_DATE_FORMAT, Locale.US);
        try {
            Date newDate = originalSdf.parse(date);
            SimpleDateFormat sdfDisplayDateFormat = new SimpleDateFormat(MM_DD_DISPLAY_FORMAT, Locale.US);
            resultDate = sdfDisplayDateFormat.format(newDate);
        } catch (ParseException e) {
            Log.e("HVITALITY", e.getMessage());
        }
        return resultDate;
    }

	/**
	 * A valid period gives the first day of that month at midnight. On parse failure it logs and
	 * returns the current date and time instead of throwing.
	 */
	public static Date parseyyyyMM(String month) {

		SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_GAME_HISTORY_DATE_FORMAT, Locale.US);
		Date date = new Date();
		try {
			date = sdf.parse(month);
		} catch (ParseException e) {
			Log.e("HVITALITY", e.getMessage());
		}
		return date;
	}
}
