/*
 * Builds a log line by resolving the message through the injected Spring MessageSource, then
 * appending the data map serialized to JSON; both methods return identical text.
 */
package nz.net.dramevan.common.logger

import groovy.transform.CompileStatic

import javax.inject.Inject

import nz.net.dramevan.common.jackson.JacksonHelperApi

import org.springframework.context.MessageSource

@CompileStatic
public class LogServiceImpl implements LogService {

    @Inject
    JacksonHelperApi jacksonHelperApi

    @Inject
    MessageSource messageSource

    public String logMessage(final String message, final Map data) {
        logMessageWithJSON(message, data)
    }
    /**
     * The result is the resolved text, then ": ", then the JSON form of the map; both injected
     * beans must be set before this runs.
     */
    public String logMessageWithJSON(final String message, final Map data) {
        // the message key doubles as the default text when no translation exists
        messageSource.getMessage(message, null, message, null) + ": " + jacksonHelperApi.jsonSerialize(data)
    }
}
