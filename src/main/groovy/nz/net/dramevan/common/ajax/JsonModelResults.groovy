/*
 * Pairs an AjaxStatus with a list of BaseBean models, both given to the constructor.
 */
package nz.net.dramevan.common.ajax

import nz.net.dramevan.common.dao.bean.BaseBean

class JsonModelResults {
	AjaxStatus status
	List<BaseBean> data
	
	JsonModelResults (AjaxStatus status, List<BaseBean> data) {
		this.status = status
		this.data = data
	} 
}
