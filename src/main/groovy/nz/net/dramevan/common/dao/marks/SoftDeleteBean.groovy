/*
 * Marks beans that support soft delete, exposing their enable flag.
 */
package nz.net.dramevan.common.dao.marks

/**
 * <p>
 *      necessary interface for soft delete
 * <br>
 * </p>
 */
interface SoftDeleteBean {
    boolean isEnable()
}
