/*
 * Empty abstract base; subclasses inherit Serializable and nothing else from it.
 */
package nz.net.dramevan.common.dao.bean

public abstract class Bean implements Serializable{
}
