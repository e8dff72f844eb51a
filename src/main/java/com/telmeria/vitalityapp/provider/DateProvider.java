package com.telmeria.vitalityapp.provider;

import java.util.Calendar;
import java.util.Date;

/**
 * The DateProvider class provides today's date and the date helpers built on it.
 * Instance method for today rather than static, so a subclass can return a fixed day.
 */
public class DateProvider {

    /**
     * Gets the current date and time.
     *
     * @return {@link java.util.Date} now
     */
    public Date getToday() {
        return new Date();
    }

    /**
     * Tells whether the day falls in 2016 or later, when the 2016 terms of service apply.
     */
    public static boolean isThisDayBeyond2016(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        return calendar.get(Calendar.YEAR) >= 2016;
    }

    /**
     * Returns the date moved by the given number of days (negative moves back), time of day kept.
     */
    public static Date daysOffsetFromDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Returns the same day at 00:00:00.000.
     */
    public static Date cleanTimeInfo(Date date) {
        return setTimeOfDay(date, 0, 0, 0, 0);
    }

    /**
     * Returns the same day at 23:59:59.999.
     */
    public static Date setTimeToEndOfDay(Date date) {
        return setTimeOfDay(date, 23, 59, 59, 999);
    }

    private static Date setTimeOfDay(Date date, int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }
}
