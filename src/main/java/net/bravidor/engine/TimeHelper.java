/*
 * Static helpers for parsing ISO 8601 strings, formatting dates, times and durations, and sorting
 * timestamps into display buckets such as today, a weekday, this month or long ago. State lives in
 * shared static objects: one Date, two Calendar instances reused by the comparison and
 * classification methods, fixed time formats, and date formats built on first use. formatDate
 * caches its locale-dependent formats and rebuilds them when the Settings language maps to a
 * different Locale. The ISO parsers are lenient, fixed to UTC and tried in array order.
 */
package net.bravidor.engine;

import android.util.Pair;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {
    /**
     * Reused by every call instead of allocating new objects. Each method overwrites them before
     * reading.
     */
    private static final Date reusableDate  = new Date();
    private static final Calendar calendar = Calendar.getInstance();
    private static final Calendar secondCalendar = Calendar.getInstance();
    
    /**
     * These use the default locale and time zone. The 24-hour form gives e.g. 9:05, and the
     * 12-hour form adds the AM/PM marker.
     */
    private static final SimpleDateFormat timeFormat24 = new SimpleDateFormat("H:mm");
    private static final SimpleDateFormat timeFormat12 = new SimpleDateFormat("h:mm a");
    
    /**
     * Built lazily. formatDate resets the three locale-dependent ones when the locale changes.
     */
    private static DateFormat shortDateFormat = null;
    private static DateFormat mediumDateFormat = null;
    private static DateFormat longDateFormat = null;
    private static DateFormat systemLongDateFormat = null;
    private static DateFormat dayMonthFormat = null;
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    
    private static final SimpleDateFormat[] isoFormats;
    private static Locale locale;
    static {
        // Order matters. parseDate returns on the first pattern that consumes the whole string,
        // and the first two patterns, which lack a year, make it report false.
        isoFormats = new SimpleDateFormat[] {
                new SimpleDateFormat("--MM-dd", Locale.US),
                new SimpleDateFormat("--MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US),
                new SimpleDateFormat("yyyy-MM-dd", Locale.US),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", Locale.US),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US),
                new SimpleDateFormat("yyyyMMdd", Locale.US),
                new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS'Z'", Locale.US),
                new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US),
                new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'", Locale.US),
        };
        for (SimpleDateFormat fmt : isoFormats) {
            fmt.setLenient(true);
            fmt.setTimeZone(UTC);
        }
    }

    /**
     * @return Current time
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Parses date from a string based on various standard ISO8601 formats.
     *
     * @param dateString Input string
     * @return First - Unix timestamp in milliseconds, or null if no format matched;
     * second - false only when one of the formats without a year matched
     */
    public static Pair<Long, Boolean> parseDate (String dateString) {
        ParsePosition pp = new ParsePosition(0);

        // Loop through the array of formats checking to see which one parses the string
        for (int i = 0; i < isoFormats.length; i++) {
            SimpleDateFormat sdf = isoFormats[i];

            // Set the position in the string back to square one
            pp.setIndex(0);

            // A partial match moves the index, which is why it is reset before each attempt. A
            // string with a time part matches the plain date pattern only up to the T and leaves
            // the index short of the end, so the loop goes on to a longer pattern.
            Date date = sdf.parse(dateString, pp);

            // Make sure the entire string matched the format
            if (date != null && pp.getIndex() == dateString.length()) {
                // The flag is false only for indexes 0 and 1, the two year-less patterns,
                // including the one that carries a time.
                Boolean hasTime = false;
                if (i > 1) hasTime = true;
                return new Pair<>(date.getTime(), hasTime);
            }
        }
        // No pattern matched, so the timestamp is null and the flag is true.
        return new Pair<>(null, true);
    }
	
    public static String formatDate(long ts, DateLength length) {
        DateFormat dateFormat = null;
        // The locale comes from the Settings language, so Settings must be installed before this
        // is called.
        Locale loc = AppHelper.getLocale(Settings.getLanguage());
        // The cached formats are rebuilt only when the locale changes.
        if ((locale==null) || !locale.equals(loc)) {
            shortDateFormat = null;
            mediumDateFormat = null;
            longDateFormat = null;
            locale = loc;
        }
        // Each length keeps its own cached format, created on first use for the current locale.
        switch (length) {
            case SHORT:
                if (shortDateFormat==null) {
                    shortDateFormat = DateFormat.getDateInstance(
                            DateFormat.SHORT,loc);
                }
                dateFormat = shortDateFormat;
                break;
            case MEDIUM:
            if (mediumDateFormat==null) {
                mediumDateFormat = DateFormat.getDateInstance(
                        DateFormat.MEDIUM,loc);
            }
            dateFormat = mediumDateFormat;
            break;
            case LONG:
            if (longDateFormat==null) {
                longDateFormat = DateFormat.getDateInstance(
                        DateFormat.LONG,loc);
            }
            dateFormat = longDateFormat;
            break;
        }
        return dateFormat.format(new Date(ts));
    }

    public static String formatTime (long ts, boolean use24Format) {
        // The shared Date is overwritten and then formatted at once.
        reusableDate.setTime(ts);
        return use24Format ? timeFormat24.format(reusableDate) :
                            timeFormat12.format(reusableDate);
    }
    
    public enum DateLength {
        SHORT,
        MEDIUM,
        LONG,
    }

    /**
     * Both timestamps are read in the default time zone. Day of year and year must both match, so
     * the same day number in different years does not count as the same day.
     */
    static public boolean isSameDay(long now, long then) {
        calendar.setTimeInMillis(now);
        secondCalendar.setTimeInMillis(then);

        int dayThen = calendar.get(Calendar.DAY_OF_YEAR);
        int dayNow = secondCalendar.get(Calendar.DAY_OF_YEAR);
        int yearThen = calendar.get(Calendar.YEAR);
        int yearNow = secondCalendar.get(Calendar.YEAR);

        return (dayNow == dayThen && (yearNow == yearThen));
    }

    /**
     * True for TODAY, YESTERDAY and the seven weekday constants, which sit together in DateType's
     * declaration order.
     */
    static public boolean isNamedDay(DateType type) {
        return type.ordinal() >= DateType.TODAY.ordinal() &&
               type.ordinal() <= DateType.SUNDAY.ordinal();
    }

    /**
     * Fixed 24-hour spans, measured back from local midnight.
     */
    static private final long ONE_DAY = 24 * 60 * 60 * 1000L;
    static private final long ONE_WEEK = 7 * ONE_DAY;

    /**
     * Buckets are checked newest first. A time at or after local midnight today, including a
     * future time, is TODAY, and the 24 hours before that are YESTERDAY. The five days before that
     * get their weekday name, and anything older falls into this calendar month, then the previous
     * month, then LONG_AGO.
     */
    public static TimeHelper.DateType classifyDate(long ts) {
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 00:00 today
        secondCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // set() leaves the milliseconds untouched, so they are cleared here to get an exact
        // midnight.
        secondCalendar.set(Calendar.MILLISECOND, 0);
        final long todayStart = secondCalendar.getTimeInMillis();

        if (ts >= todayStart) {
            return TimeHelper.DateType.TODAY;
        }
        else if (ts >= (todayStart - ONE_DAY)) {
            return TimeHelper.DateType.YESTERDAY;
        }
        else if (ts >= (todayStart - ONE_WEEK + ONE_DAY)) {
            // The switch covers all seven DAY_OF_WEEK values, so a timestamp in the weekday range
            // always returns here.
            secondCalendar.setTimeInMillis(ts);
            switch (secondCalendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    return TimeHelper.DateType.SUNDAY;
                case Calendar.MONDAY:
                    return TimeHelper.DateType.MONDAY;
                case Calendar.TUESDAY:
                    return TimeHelper.DateType.TUESDAY;
                case Calendar.WEDNESDAY:
                    return TimeHelper.DateType.WEDNESDAY;
                case Calendar.THURSDAY:
                    return TimeHelper.DateType.THURSDAY;
                case Calendar.FRIDAY:
                    return TimeHelper.DateType.FRIDAY;
                case Calendar.SATURDAY:
                    return TimeHelper.DateType.SATURDAY;
            }
        }
        secondCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                1, 0, 0, 0);
        final long thisMonthStart = secondCalendar.getTimeInMillis();
        if (ts >= thisMonthStart) {
            return TimeHelper.DateType.THIS_MONTH;
        } else {
            // Stepping one day back from the first of this month lands in the previous month, even
            // across a year boundary, and that month's first day is then taken.
            secondCalendar.setTimeInMillis(thisMonthStart - ONE_DAY);
            secondCalendar.set(secondCalendar.get(Calendar.YEAR),
                    secondCalendar.get(Calendar.MONTH),
                    1, 0, 0, 0);
            final long prevMonthStart = secondCalendar.getTimeInMillis();

            if (ts >= prevMonthStart) {
                return TimeHelper.DateType.PREV_MONTH;
            }
        }
        return TimeHelper.DateType.LONG_AGO;
    }

    public static String formatDuration (long duration) {
        // Takes seconds. For example, 3725 gives h=1, m=2, s=5 and "01:02:05", while 125 gives h=0
        // and just "02:05".
        long h = duration / 3600;
        long m = (duration - h * 3600) / 60;
        long s = duration - (h * 3600 + m * 60);
        return h != 0 ?
                String.format("%02d:%02d:%02d", h,m,s) :
                String.format("%02d:%02d",  m,s);
    }

    public static String formatLongDate (long ts) {
        if (systemLongDateFormat == null) {
            // Built once from the system long date format for the context and kept afterwards. It
            // formats in UTC rather than the device time zone.
            systemLongDateFormat = android.text.format.DateFormat.getLongDateFormat(AppHelper.getContext());
            systemLongDateFormat.setTimeZone(UTC);
        }
        return systemLongDateFormat.format(new Date(ts));
    }

    public static String formatDayMonth (long ts) {
        if (dayMonthFormat == null) {
            // Built once with the default locale and formatted in UTC.
            dayMonthFormat = new SimpleDateFormat("d MMMM");
            dayMonthFormat.setTimeZone(UTC);
        }
        return dayMonthFormat.format(new Date(ts));
    }
    
    public enum DateType {
        TODAY,
        YESTERDAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY,
        SUNDAY,
        THIS_MONTH,
        PREV_MONTH,
        LONG_AGO,
        UNKNOWN
    }

    /**
     * Counts whole years elapsed, read in the default time zone. One year is subtracted when the
     * current month and day have not yet reached the original's. For example, an original of June
     * 15 checked on June 14 gives the plain year difference minus one.
     */
    public static int yearsSince (long timestamp) {
        secondCalendar.setTimeInMillis(timestamp);
        final int birthYear = secondCalendar.get(Calendar.YEAR);
        final int birthMonth = secondCalendar.get(Calendar.MONTH);
        final int birthDay = secondCalendar.get(Calendar.DAY_OF_MONTH);

        secondCalendar.setTimeInMillis(TimeHelper.now());
        final int currentYear = secondCalendar.get(Calendar.YEAR);
        final int currentMonth = secondCalendar.get(Calendar.MONTH);
        final int currentDay = secondCalendar.get(Calendar.DAY_OF_MONTH);

        return currentYear - birthYear - (
            currentMonth < birthMonth || (currentMonth == birthMonth && currentDay < birthDay) ? 1 : 0);
    }
}
