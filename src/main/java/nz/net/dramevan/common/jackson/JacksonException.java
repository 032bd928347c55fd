package nz.net.dramevan.common.jackson;

/**
 * Checked exception wrapping any failure of JSON conversion.
 */
public class JacksonException extends Exception {

    public JacksonException(Throwable cause) {
        super(cause);
    }
}
