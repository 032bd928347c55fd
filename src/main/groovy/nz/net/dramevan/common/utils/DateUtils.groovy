/*
 * Formats dates as text in three fixed patterns, accepting java.util.Date, Joda DateTime or epoch
 * milliseconds; every overload converts to Date and calls the Date-based formatter for its
 * pattern.
 */
package nz.net.dramevan.common.utils

import org.joda.time.DateTime

class DateUtils {

    /**
     * HH is the 24-hour clock, so half past one in the afternoon renders as 13:30:00.
     */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    public static final String     DATE_FORMAT = "yyyy-MM-dd"
    public static final String     TIME_FORMAT = "HH:mm:ss"

    // Static helpers only, not meant to be instantiated
    private DateUtils() {}

    /**
     * Groovy's Date.format renders in the JVM default time zone.
     */
    static String renderDateTime(Date date) { date.format(DATETIME_FORMAT) }
    /**
     * toDate keeps the instant but drops the DateTime's own zone.
     */
    static String renderDateTime(DateTime dt) { renderDateTime(dt.toDate()) }
    /**
     * Timestamp is milliseconds since the epoch, so 0 renders as 1970-01-01 00:00:00 under UTC.
     */
    static String renderDateTime(long timestamp) { renderDateTime(new Date(timestamp)) }

    static String renderDate(Date date) { date.format(DATE_FORMAT) }
    static String renderDate(DateTime dt) { renderDate(dt.toDate()) }
    static String renderDate(long timestamp) { renderDate(new Date(timestamp)) }

    static String renderTime(Date date) { date.format(TIME_FORMAT) }
    static String renderTime(DateTime dt) { renderTime(dt.toDate()) }
    static String renderTime(long timestamp) { renderTime(new Date(timestamp)) }

    static String getCurrentDatetime() { renderDateTime(new Date()) }
    static String getCurrentDate() { renderDate(new Date()) }
    static String getCurrentTime() { renderTime(new Date()) }

}
