/*
 * Hibernate test entity with a required name and an enabled flag that starts true.
 */
package nz.net.dramevan.common.test

import javax.persistence.Column
import javax.persistence.Entity
import nz.net.dramevan.common.dao.bean.BaseEntityBean

@Entity
class Widget extends BaseEntityBean {
    @Column(nullable = false)
    String name
    Boolean enabled = true
}
