/*
 * Response payload carrying an error message and a map of related context values.
 */
package nz.net.dramevan.common.ajax.payload

public class ErrorResponse extends BaseResponse
{
  String error
  Map<String, ? extends Object> context
}
