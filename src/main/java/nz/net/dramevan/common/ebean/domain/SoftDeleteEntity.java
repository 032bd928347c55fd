/*
 * Declares one contract for entities that report an enabled flag through isEnable.
 */
package nz.net.dramevan.common.ebean.domain;

public interface SoftDeleteEntity {
    boolean isEnable();
}
