/*
 * Pairs an AjaxStatus with a single form bean, both given to the constructor.
 */
package nz.net.dramevan.common.ajax

import nz.net.dramevan.common.dao.bean.BaseFormBean

class JsonFormResult {
	AjaxStatus status
	BaseFormBean data
	
	JsonFormResult(AjaxStatus status, BaseFormBean data) {
		this.status = status
		this.data = data
	} 
}
