/*
 * Static date helpers: completed-year counts, parsing of several ISO-like date strings in UTC,
 * locale-cached date formats, time and duration strings, and bucketing a timestamp into a day or
 * period relative to today. The methods share static Calendar and SimpleDateFormat instances that
 * each call mutates, so callers must not use them from more than one thread at once. Parsing and
 * the two UTC formatters work together: a date-only string becomes UTC midnight, and formatting in
 * UTC shows that same calendar day in any time zone.
 */
package net.bravidor.util;

import android.util.Pair;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static final long DAY_IN_MILLIS = 86400000L;
    private static final Date reusableDate = new Date();
    /**
     * todayCalendar and scratchCalendar are reused by yearsSince, isSameDay and relativeDay in the
     * default time zone.
     */
    private static final Calendar todayCalendar = Calendar.getInstance();
    private static final Calendar scratchCalendar = Calendar.getInstance();
    private static final SimpleDateFormat time24Format = new SimpleDateFormat("H:mm");
    private static final SimpleDateFormat time12Format = new SimpleDateFormat("h:mm a");
    /**
     * Locale of the three cached date formats below; a change of locale resets all three together.
     */
    private static Locale currentLocale;
    private static DateFormat shortDateFormat = null;
    private static DateFormat mediumDateFormat = null;
    private static DateFormat longDateFormat = null;

    /**
     * Counts completed years between then and now, taking one off when this year's month and day
     * have not yet been reached. With a year difference of 10, then at month 5 day 20 and now at
     * month 5 day 19, greaterThanYear is false and the result is 9; on day 20 it is 10. A future
     * then gives a negative count.
     */
    public static int yearsSince(final long then) {
        scratchCalendar.setTimeInMillis(then);
        final int thenYear = scratchCalendar.get(Calendar.YEAR);
        final int thenMonth = scratchCalendar.get(Calendar.MONTH);
        final int thenDay = scratchCalendar.get(Calendar.DAY_OF_MONTH);

        scratchCalendar.setTimeInMillis(now());
        final int nowYear = scratchCalendar.get(Calendar.YEAR);
        final int nowMonth = scratchCalendar.get(Calendar.MONTH);
        final int nowDay = scratchCalendar.get(Calendar.DAY_OF_MONTH);
        boolean greaterThanYear = true;
        if (nowMonth < thenMonth) {
            greaterThanYear = false;
        } else {
            if (nowMonth == thenMonth) {
                greaterThanYear = nowDay >= thenDay;
            }
        }
        int yearsSince = nowYear - thenYear;
        if (!greaterThanYear) {
            yearsSince -= 1;
        }
        return yearsSince;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Tries the formats in order and takes the first one that consumes the whole string; a partial
     * match such as "yyyy-MM-dd" against a longer timestamp is rejected by the index check and
     * later formats are tried. The Boolean is true when the match has a year (format index above
     * 1); the "--MM-dd" forms give false with the epoch year. No match gives (null, true).
     */
    public static Pair<Long, Boolean> parseDate(final String date) {
        final ParsePosition position = new ParsePosition(0);
        for (int formatIndex = 0; formatIndex < parseFormats.length; formatIndex++) {
            final SimpleDateFormat format = parseFormats[formatIndex];
            // The same ParsePosition is reused, so its index must go back to 0 before each
            // attempt.
            position.setIndex(0);
            final Date result = format.parse(date, position);

            if (result != null && position.getIndex() == date.length()) {
                return new Pair<Long, Boolean>(result.getTime(), formatIndex > 1);
            }
        }
        return new Pair<Long, Boolean>(null, true);
    }

    /**
     * Formats the date with a localized date format of the given style. The formats are cached
     * until the locale changes.
     */
    public static String formatDate(final long date, final DateFormatStyle style) {
        DateFormat result = null;
        // The locale is derived from the skin name, so a skin change invalidates the cached
        // formats.
        final Locale newLocale = AppHelper.parseLocale(ThemeSettings.getSkinName());
        if (currentLocale == null || !currentLocale.equals(newLocale)) {
            // All three are cleared so each is rebuilt lazily for the new locale the next time its
            // style is asked for.
            shortDateFormat = mediumDateFormat = longDateFormat = null;
            currentLocale = newLocale;
        }
        switch (style) {
        case LONG:
            if (longDateFormat == null) {
                longDateFormat = DateFormat.getDateInstance(DateFormat.LONG, newLocale);
            }
            result = longDateFormat;
            break;
        case SHORT:
            if (shortDateFormat == null) {
                shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, newLocale);
            }
            result = shortDateFormat;
            break;
        case MEDIUM:
            if (mediumDateFormat == null) {
                mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, newLocale);
            }
            result = mediumDateFormat;
            break;
        }
        return result.format(new Date(date));
    }

    /**
     * Formats the time in 24-hour or 12-hour form. Note: This is not thread safe.
     */
    public static String formatTime(final long time, final boolean is24HourFormat) {
        // reusableDate is shared static state, which is why this method must not run on two
        // threads at once.
        reusableDate.setTime(time);
        if (is24HourFormat) {
            return time24Format.format(reusableDate);
        } else {
            return time12Format.format(reusableDate);
        }
    }

    /**
     * Tests to see if two timestamps are within the same calendar day by comparing their day of
     * year and year.
     */
    public static boolean isSameDay(final long time1, final long time2) {
        // Compares in the default time zone; day of year alone would match the same day in
        // different years, hence the year check.
        todayCalendar.setTimeInMillis(time1);
        scratchCalendar.setTimeInMillis(time2);

        return todayCalendar.get(Calendar.DAY_OF_YEAR) == scratchCalendar.get(Calendar.DAY_OF_YEAR)
                && todayCalendar.get(Calendar.YEAR) == scratchCalendar.get(Calendar.YEAR);
    }

    /**
     * True for the constants declared from TODAY through SUNDAY inclusive, so the result depends
     * on the declaration order of RelativeDay.
     */
    public static boolean isWeekday(final RelativeDay relativeDay) {
        return relativeDay.ordinal() >= RelativeDay.TODAY.ordinal()
            && relativeDay.ordinal() <= RelativeDay.SUNDAY.ordinal();
    }

    /**
     * Buckets a timestamp against local midnight today: today (future times included), yesterday,
     * a weekday name for the five days before yesterday, then this month, the previous month and
     * anything older. If today is Wednesday, a time three days back falls in the weekday window
     * and returns SUNDAY.
     */
    public static RelativeDay relativeDay(final long time) {
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        // set with six fields leaves the millisecond field as it was, so the next line zeroes it
        // for an exact midnight.
        scratchCalendar.set(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH),
            todayCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        scratchCalendar.set(Calendar.MILLISECOND, 0);
        final long todayStart = scratchCalendar.getTimeInMillis();
        if (time >= todayStart) {
            return RelativeDay.TODAY;
        }
        if (time >= todayStart - DateUtils.DAY_IN_MILLIS) {
            return RelativeDay.YESTERDAY;
        }
        // Today's midnight minus six days: together with the two checks above this covers exactly
        // seven calendar days.
        if (time >= todayStart - 7 * DateUtils.DAY_IN_MILLIS + DateUtils.DAY_IN_MILLIS) {
            scratchCalendar.setTimeInMillis(time);
            switch (scratchCalendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return RelativeDay.SUNDAY;
            case Calendar.MONDAY:
                return RelativeDay.MONDAY;
            case Calendar.TUESDAY:
                return RelativeDay.TUESDAY;
            case Calendar.WEDNESDAY:
                return RelativeDay.WEDNESDAY;
            case Calendar.THURSDAY:
                return RelativeDay.THURSDAY;
            case Calendar.FRIDAY:
                return RelativeDay.FRIDAY;
            case Calendar.SATURDAY:
                return RelativeDay.SATURDAY;
            }
        }

        // MILLISECOND is still 0 here, because when the weekday branch is taken its switch always
        // returns.
        scratchCalendar.set(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), 1,
            0, 0, 0);
        final long monthStart = scratchCalendar.getTimeInMillis();
        if (time >= monthStart) {
            return RelativeDay.THIS_MONTH;
        }
        // Stepping one day back from this month's start lands in the previous month, so taking its
        // day 1 also handles January back to December of the previous year.
        scratchCalendar.setTimeInMillis(monthStart - DateUtils.DAY_IN_MILLIS);
        scratchCalendar.set(scratchCalendar.get(Calendar.YEAR),
            scratchCalendar.get(Calendar.MONTH), 1, 0, 0, 0);
        final long prevMonthStart = scratchCalendar.getTimeInMillis();
        if (time >= prevMonthStart) {
            return RelativeDay.PREV_MONTH;
        }
        return RelativeDay.LONG_AGO;
    }

    /**
     * duration is in seconds: 3725 gives 1 hour, 2 minutes, 5 seconds, "01:02:05"; 125 gives
     * "02:05", since hours are shown only when non-zero.
     */
    public static String formatDuration(final long duration) {
        final long hours = duration / 3600L;
        final long minutes = (duration - hours * 3600L) / 60L;
        final long seconds = duration - hours * 3600L - minutes * 60L;

        String result;

        if (hours == 0L) {
            result = String.format("%02d:%02d", minutes, seconds);
        } else {
            result = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

        return result;
    }

    private static DateFormat fullDateFormat = null;

    /**
     * Uses the device's long date format in UTC, built on the first call and kept afterwards.
     */
    public static String formatLongDate(final long timestamp) {
        if (fullDateFormat == null) {
            fullDateFormat = android.text.format.DateFormat.getLongDateFormat(AppHelper.getContext());
            fullDateFormat.setTimeZone(utcZone);
        }
        return fullDateFormat.format(new Date(timestamp));
    }

    private static DateFormat formatDayMonth = null;

    /**
     * Pattern "d MMMM" in the default locale, formatted in UTC.
     */
    public static String formatDayMonth(final long timestamp) {
        if (formatDayMonth == null) {
            formatDayMonth = new SimpleDateFormat("d MMMM");
            formatDayMonth.setTimeZone(utcZone);
        }
        return formatDayMonth.format(new Date(timestamp));
    }

    /**
     * Static initializers run in textual order, so this is set before the static block below
     * applies it to the parse formats.
     */
    public static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    /**
     * Order matters to parseDate: the two year-less forms must stay at indexes 0 and 1 for its
     * year flag to be correct.
     */
    private static final SimpleDateFormat parseFormats[] = new SimpleDateFormat[] {
            new SimpleDateFormat("--MM-dd", Locale.US),
            new SimpleDateFormat("--MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US),
            new SimpleDateFormat("yyyy-MM-dd", Locale.US),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", Locale.US),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US),
            new SimpleDateFormat("yyyyMMdd", Locale.US),
            new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS'Z'", Locale.US),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US),
            new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'", Locale.US), };

    static {
        // Lenient parsing lets out-of-range fields roll over; UTC makes date-only strings parse to
        // UTC midnight.
        for (int i = 0; i < parseFormats.length; i++) {
            final SimpleDateFormat format = parseFormats[i];
            format.setLenient(true);
            format.setTimeZone(utcZone);
        }
    }
}
