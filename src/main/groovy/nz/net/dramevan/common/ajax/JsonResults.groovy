/*
 * Holds an AjaxStatus with a list of data items; the constructor keeps the list reference it is
 * given.
 */
package nz.net.dramevan.common.ajax

import groovy.transform.CompileStatic

import java.util.List

@CompileStatic
class JsonResults {

    AjaxStatus status
    List<Object> data

    JsonResults(AjaxStatus status, List<Object> data) {
        this.status = status
        this.data = data
    }
}
