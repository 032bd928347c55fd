/*
 * Ebean test entity with a Long id, a name and an enable flag that starts true, marked
 * SoftDeleteEntity.
 */
package nz.net.dramevan.common.ebean

import groovy.transform.CompileStatic
import javax.persistence.Entity
import javax.persistence.Id
import nz.net.dramevan.common.ebean.domain.SoftDeleteEntity

@CompileStatic
@Entity
class Gizmo implements SoftDeleteEntity {
    @Id
    Long id
    String name
    boolean enable = true
}
