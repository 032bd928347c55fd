/*
 * Converts objects to and from JSON text through one shared Jackson mapper, set up once when the
 * class loads with Java time and Joda modules registered. The static methods do the work and wrap
 * any failure in JacksonException. The instance methods forward to them so that callers can use
 * the Spring bean through JacksonHelperApi.
 */
package nz.net.dramevan.common.jackson;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import org.springframework.stereotype.Component;

@Component
public class JacksonHelper implements JacksonHelperApi {

    /**
     * Shared by the static methods and every instance, so all callers get the same settings.
     */
    private static ObjectMapper mapper;

    static {
        mapper = new ObjectMapper(new JsonFactory()).registerModule(new JavaTimeModule()).registerModule(new JodaModule());
        // Properties whose value is null are left out of the output.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Methods named isX are not picked up as properties on their own.
        mapper.disable(MapperFeature.AUTO_DETECT_IS_GETTERS);
        // Java and Joda time values are written as ISO-8601 strings instead of numeric timestamps.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        // An object with no serializable properties is written as {} instead of raising an error.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    public static String serialize(Object o) throws JacksonException {
        try {
            return mapper.writeValueAsString(o);
        }
        catch (Exception e) {
            throw new JacksonException(e);
        }
    }

    public static <T> T deserialize(String s, Class<T> c) throws JacksonException {
        try {
            return mapper.readValue(s, c);
        }
        catch (Exception e) {
            throw new JacksonException(e);
        }
    }

    @Override
    public String jsonSerialize(Object value) throws JacksonException {
        return serialize(value);
    }

    @Override
    public <T> T jsonDeserialize(final String value, final Class<T> beanType) throws JacksonException {
        return deserialize(value, beanType);
    }

}
