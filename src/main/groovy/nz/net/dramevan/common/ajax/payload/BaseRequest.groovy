/*
 * Abstract Serializable type with no members; it can only be extended, and subclasses supply every
 * field.
 */
package nz.net.dramevan.common.ajax.payload

abstract class BaseRequest implements Serializable {

}
