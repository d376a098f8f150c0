/*
 * Formats epoch-millisecond times into date strings and accessibility descriptions for a date
 * picker, using the picker's locale-aware format helpers. Single dates drop the year when it
 * matches today's year. Ranges decide the year for each end by comparing the two ends with each
 * other and with today. A SimpleDateFormat, when passed, overrides every year rule.
 */
package unnamed;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.android.material.R;
import com.google.android.material.datepicker.DatePickerDates;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateFormats {

    /**
     * Range without a custom format, so the year rules apply.
     */
    public static Pair createRange(Long start, Long end) {
        return createRange(start, end, null);
    }

    public static Pair createRange(Long start, Long end, SimpleDateFormat format) {
        // Missing ends stay null, and a lone present end is formatted the way formatDate formats a
        // single date.
        if (start == null && end == null) {
            return Pair.create(null, null);
        }
        if (start == null) {
            return Pair.create(null, formatDate(end, format));
        }
        if (end == null) {
            return Pair.create(formatDate(start, format), null);
        }
        // These calendars are read only by the year rules below, because a custom format returns
        // before them.
        Calendar today = DatePickerDates.getTodayCalendar();
        Calendar startCalendar = DatePickerDates.getUtcCalendar();
        startCalendar.setTimeInMillis(start);
        Calendar endCalendar = DatePickerDates.getUtcCalendar();
        endCalendar.setTimeInMillis(end);
        if (format != null) {
            Date startDate = new Date(start.longValue());
            Date endDate = new Date(end.longValue());
            return Pair.create(format.format(startDate), format.format(endDate));
        }
        // In the same past year only the end shows it, for example "Mar
        // 3 – Apr 9, 2019". In the current year neither end shows it.
        if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
            if (startCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                return Pair.create(formatFullDate(start, Locale.getDefault()), formatFullDate(end, Locale.getDefault()));
            }
            return Pair.create(formatFullDate(start, Locale.getDefault()), formatYearDate(end, Locale.getDefault()));
        }
        // Ends in different years both carry their year.
        return Pair.create(formatYearDate(start, Locale.getDefault()), formatYearDate(end, Locale.getDefault()));
    }

    /**
     * The smart date is wrapped first by the today template when isToday is set, then by the start
     * template if isStart is set, or else by the end template if isEnd is set. isStart wins when
     * both flags are set, and with neither flag the smart date is returned as it is.
     */
    public static String getDescription(Context context, long timeInMillis, boolean isToday, boolean isStart, boolean isEnd) {
        String formatSmartDate = formatSmartDate(timeInMillis);
        if (isToday) {
            formatSmartDate = String.format(context.getString(R.string.mtrl_picker_today_description), formatSmartDate);
        }
        if (isStart) {
            return String.format(context.getString(R.string.mtrl_picker_start_date_description), formatSmartDate);
        }
        if (!isEnd) {
            return formatSmartDate;
        }
        return String.format(context.getString(R.string.mtrl_picker_end_date_description), formatSmartDate);
    }

    public static String formatDate(long timeInMillis) {
        return formatDate(timeInMillis, null);
    }

    public static String formatDate(long timeInMillis, SimpleDateFormat format) {
        if (format != null) {
            return format.format(new Date(timeInMillis));
        }
        // Current-year dates use the month-day form without a year; dates in other years add the
        // year.
        if (isInCurrentYear(timeInMillis)) {
            return formatFullDate(timeInMillis);
        }
        return formatYearDate(timeInMillis);
    }

    public static String formatFullDate(long timeInMillis) {
        return formatFullDate(timeInMillis, Locale.getDefault());
    }

    public static String formatFullDate(long timeInMillis, Locale locale) {
        return DatePickerDates.getAbbrMonthDayFormat(locale).format(new Date(timeInMillis));
    }

    public static String formatShortDate(long timeInMillis) {
        return formatShortDate(timeInMillis, Locale.getDefault());
    }

    public static String formatShortDate(long timeInMillis, Locale locale) {
        return DatePickerDates.getMonthWeekdayDayFormat(locale).format(new Date(timeInMillis));
    }

    /**
     * Current-year times use the month-weekday-day pattern; other years go to formatMonthDay,
     * whose pattern also carries the year.
     */
    public static String formatSmartDate(long timeInMillis) {
        if (isInCurrentYear(timeInMillis)) {
            return formatShortDate(timeInMillis);
        }
        return formatMonthDay(timeInMillis);
    }

    /**
     * Picks the current-year navigation text when year equals today's year; both templates receive
     * the year as their format argument.
     */
    public static String getYearDescription(Context context, int year) {
        if (DatePickerDates.getTodayCalendar().get(Calendar.YEAR) == year) {
            return String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), year);
        }
        return String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description), year);
    }

    /**
     * Month and year only, from the picker's year-month pattern in the default locale.
     */
    public static String formatMonthYear(long timeInMillis) {
        return DatePickerDates.getYearMonthFormat(Locale.getDefault()).format(new Date(timeInMillis));
    }

    public static String formatYearDate(long timeInMillis) {
        return formatYearDate(timeInMillis, Locale.getDefault());
    }

    public static String formatYearDate(long timeInMillis, Locale locale) {
        return DatePickerDates.getYearAbbrMonthDayFormat(locale).format(new Date(timeInMillis));
    }

    public static String formatMonthDay(long timeInMillis) {
        return formatMonthDay(timeInMillis, Locale.getDefault());
    }

    public static String formatMonthDay(long timeInMillis, Locale locale) {
        return DatePickerDates.getYearMonthWeekdayDayFormat(locale).format(new Date(timeInMillis));
    }

    /**
     * Compares the year of the picker's today calendar with the year of the time set on a UTC
     * calendar.
     */
    public static boolean isInCurrentYear(long timeInMillis) {
        Calendar today = DatePickerDates.getTodayCalendar();
        Calendar calendar = DatePickerDates.getUtcCalendar();
        calendar.setTimeInMillis(timeInMillis);
        return today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }
}
