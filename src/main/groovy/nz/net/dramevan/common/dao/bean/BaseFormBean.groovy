/*
 * Empty abstract base that gives its subclasses Serializable without adding members.
 */
package nz.net.dramevan.common.dao.bean

public abstract class BaseFormBean implements Serializable{
}
