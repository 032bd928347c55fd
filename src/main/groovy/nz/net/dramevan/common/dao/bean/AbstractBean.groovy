/*
 * An empty abstract base class; extending it makes subclasses implement Serializable.
 */
package nz.net.dramevan.common.dao.bean

abstract class AbstractBean implements Serializable  {
	
}
