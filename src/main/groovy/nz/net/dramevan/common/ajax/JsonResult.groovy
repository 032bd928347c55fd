/*
 * Holds an AjaxStatus and one untyped data value, both passed through the constructor.
 */
package nz.net.dramevan.common.ajax

import groovy.transform.CompileStatic

@CompileStatic
class JsonResult {

    AjaxStatus status
    def data

    JsonResult(AjaxStatus status, Object data) {
        this.status = status
        this.data = data
    }
}
