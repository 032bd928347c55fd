/*
 * Gives every subclassing JPA entity a shared Long primary key.
 */
package nz.net.dramevan.common.dao.bean

import javax.persistence.Column
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.MappedSuperclass

@MappedSuperclass
abstract class BaseEntity extends BaseBean {
    /**
     * AUTO lets the persistence provider pick how the ID value is generated.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = 'ID')
    Long id
}
