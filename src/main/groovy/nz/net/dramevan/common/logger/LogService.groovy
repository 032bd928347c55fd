/*
 * Contract for turning a message key and a data map into loggable text.
 */
package nz.net.dramevan.common.logger

import groovy.transform.CompileStatic

@CompileStatic
public interface LogService {
    String logMessage(final String message, final Map data)

    String logMessageWithJSON(final String message, final Map data)

}
