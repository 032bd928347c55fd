/*
 * JPA test entity for GadgetRepository, with a required name, a long notes column and an enabled
 * flag, exposed through isEnable, that JpaTest uses for soft delete.
 */
package nz.net.dramevan.common.test

import javax.persistence.Column
import javax.persistence.Entity
import nz.net.dramevan.common.dao.bean.BaseEntity
import nz.net.dramevan.common.dao.marks.SoftDeleteBean

@Entity
class Gadget extends BaseEntity implements SoftDeleteBean {
    @Column(nullable = false)
    String name
    Boolean enabled = true
    @Column(length = 4000)
    String notes

    boolean isEnable() { enabled }
}
