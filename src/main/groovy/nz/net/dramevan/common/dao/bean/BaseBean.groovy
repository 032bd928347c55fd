/*
 * Empty abstract serializable base type for persistent beans.
 */
package nz.net.dramevan.common.dao.bean

import javax.persistence.MappedSuperclass

/**
 * JPA maps no table for this class itself.
 */
@MappedSuperclass
public abstract class BaseBean implements Serializable {
}
