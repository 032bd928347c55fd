/*
 * Hibernate test entity whose id, activated flag and timestamps come from the model
 * BaseEntityBean.
 */
package nz.net.dramevan.common.test

import javax.persistence.Entity
import nz.net.dramevan.common.model.BaseEntityBean

@Entity
class Note extends BaseEntityBean {
    String text
}
