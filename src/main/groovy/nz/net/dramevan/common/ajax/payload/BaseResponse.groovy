/*
 * Abstract Serializable type with no members; like its request counterpart, subclasses must
 * declare all state themselves.
 */
package nz.net.dramevan.common.ajax.payload

abstract class BaseResponse implements Serializable {

}
