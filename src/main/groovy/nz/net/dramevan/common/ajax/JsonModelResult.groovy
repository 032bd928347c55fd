/*
 * Pairs an AjaxStatus with a single BaseBean model, both given to the constructor.
 */
package nz.net.dramevan.common.ajax

import nz.net.dramevan.common.dao.bean.BaseBean

class JsonModelResult {
	AjaxStatus status
	BaseBean data
	
	JsonModelResult(AjaxStatus status, BaseBean data) {
		this.status = status
		this.data = data
	} 
}
