/*
 * Static forwarders to Material's package-private UtcDates, so code outside the datepicker package
 * gets the same calendars and ICU date formats the picker itself builds. Each call returns what
 * UtcDates returns, passing the caller's locale unchanged to the format methods.
 */
package com.google.android.material.datepicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Opens the date picker's own UTC calendars and formats (package-private in Material) to the app's
 * date helpers (unnamed.DateFormats).
 */
public final class DatePickerDates {
    /**
     * Private constructor: the class only holds static methods, so no instance can be made.
     */
    private DatePickerDates() {}

    public static Calendar getTodayCalendar() {
        return UtcDates.getTodayCalendar();
    }

    public static Calendar getUtcCalendar() {
        return UtcDates.getUtcCalendar();
    }

    /**
     * The returned type is android.icu.text.DateFormat, not java.text.DateFormat.
     */
    public static android.icu.text.DateFormat getAbbrMonthDayFormat(Locale locale) {
        return UtcDates.getAbbrMonthDayFormat(locale);
    }

    public static android.icu.text.DateFormat getYearAbbrMonthDayFormat(Locale locale) {
        return UtcDates.getYearAbbrMonthDayFormat(locale);
    }

    public static android.icu.text.DateFormat getMonthWeekdayDayFormat(Locale locale) {
        return UtcDates.getMonthWeekdayDayFormat(locale);
    }

    public static android.icu.text.DateFormat getYearMonthWeekdayDayFormat(Locale locale) {
        return UtcDates.getYearMonthWeekdayDayFormat(locale);
    }

    public static android.icu.text.DateFormat getYearMonthFormat(Locale locale) {
        return UtcDates.getYearMonthFormat(locale);
    }
}
