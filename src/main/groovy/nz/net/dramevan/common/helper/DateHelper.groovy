/*
 * Renders dates as text in three fixed patterns: date-time, date, and time. Each pattern has
 * overloads taking java.util.Date, Joda DateTime or epoch milliseconds; the DateTime and long
 * versions convert to Date and delegate, so formatting happens only in the Date overloads, in the
 * JVM's default time zone.
 */
package nz.net.dramevan.common.helper

import groovy.transform.CompileStatic
import org.joda.time.DateTime

@CompileStatic
class DateHelper {

  /**
   * HH is the 24-hour clock, so 3 pm renders as 15:00:00.
   */
  public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
  public static final String DATE_FORMAT = "yyyy-MM-dd"
  public static final String TIME_FORMAT = "HH:mm:ss"

  private DateHelper() {}

  public static String renderDateTime(Date date) {
    return date.format(DATETIME_FORMAT)
  }

  public static String renderDateTime(DateTime dateTime) {
    return renderDateTime(dateTime.toDate())
  }

  /**
   * Takes milliseconds since the epoch, so 0 gives 1970-01-01 00:00:00 under UTC.
   */
  public static String renderDateTime(long timestamp) {
    return renderDateTime(new Date(timestamp))
  }

  public static String renderDate(Date date) {
    return date.format(DATE_FORMAT)
  }

  public static String renderDate(DateTime dateTime) {
    return renderDate(dateTime.toDate())
  }

  public static String renderDate(long timestamp) {
    return renderDate(new Date(timestamp))
  }

  public static String renderTime(Date date) {
    return date.format(TIME_FORMAT)
  }

  public static String renderTime(DateTime dateTime) {
    return renderTime(dateTime.toDate())
  }

  public static String renderTime(long timestamp) {
    return renderTime(new Date(timestamp))
  }

  public static String getCurrentDatetime() {
    return renderDateTime(new Date())
  }

  public static String getCurrentDate() {
    return renderDate(new Date())
  }

  public static String getCurrentTime() {
    return renderTime(new Date())
  }
}
