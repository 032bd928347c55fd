/*
 * Shared day-first date pattern strings for formatting and parsing dates as text.
 */
package nz.net.dramevan.common.constant

abstract class AppConstant {
    /**
     * MMM yields a locale-dependent short month name rather than digits.
     */
    public static final String DATE_FORMAT = "dd/MMM/yyyy"
    public static final String DATE_DIGIT_FORMAT = "dd/MM/yyyy"
}
