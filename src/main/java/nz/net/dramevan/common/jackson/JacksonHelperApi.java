/*
 * Declares conversion of objects to JSON strings and back, failing with JacksonException.
 */
package nz.net.dramevan.common.jackson;

public interface JacksonHelperApi {

    String jsonSerialize(Object value) throws JacksonException;

    <T> T jsonDeserialize(final String value, final Class<T> beanType) throws JacksonException;
}
