/*
 * Static string keys that code and GSP tags pass to message lookup for validation errors. Each key
 * is a dotted or plain lowercase name that must match an entry in the message bundle.
 */
package nz.net.dramevan.common.dao.validator

public abstract class ValidationConstants {

    /*
     * Constants are used for Message BundleKeys in order
     * to reduce error when typein values.
     * 
     * Constants (not an enum) is used for BundleKeys as
     * its easier to use when rendering tags in Gsp.
     * tag: message(key: ValidationConstants.REQUIRED)
     * 
     */
    public static final String REQUIRED = "required"
    public static final String TOO_SHORT = "too.short"
    public static final String TOO_LONG = "too.long"
    public static final String INVALID = "invalid"
    public static final String BLANK = "blank"

    /**
     * The private constructor stops instantiation, so these keys are only read statically.
     */
    private ValidationConstants() {}
}
