/*
 * Holds the shared id, audit timestamps and active flag that JPA maps into each subclass's table,
 * with lifecycle callbacks keeping the timestamps current. The creation and update times are set
 * on first save, and only the update time changes on later updates.
 */
package nz.net.dramevan.common.model

import groovy.transform.CompileStatic

import java.io.Serializable

import javax.persistence.Column
import javax.persistence.GeneratedValue
import javax.persistence.GenerationType
import javax.persistence.Id
import javax.persistence.MappedSuperclass
import javax.persistence.PrePersist
import javax.persistence.PreUpdate
import javax.persistence.Temporal
import javax.persistence.TemporalType

@CompileStatic
@MappedSuperclass
abstract class BaseEntityBean implements Serializable {

    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @Column(name = "ID")
    protected Long id

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATED_ON", nullable = false)
    protected Date dateCreated = new Date()

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATED_ON", nullable = false)
    protected Date dateUpdated = new Date()

    /**
     * Starts as true, so a new entity is active unless something sets this flag otherwise.
     */
    @Column(name = "ACTIVE", nullable = false)
    protected Boolean enabled = true

    @PrePersist
    void setupDateCreatedAndDateUpdated() {
        // One shared Date makes created and updated equal on first save, where two separate calls
        // could differ by milliseconds.
        def now = new Date()
        this.dateUpdated = now
        this.dateCreated = now
    }

    @PreUpdate
    void setupDateUpdated() {
        this.dateUpdated = new Date()
    }

    Long getId() {
        return id
    }

    Date getDateCreated() {
        return dateCreated
    }

    Date getDateUpdated() {
        return dateUpdated
    }

    /**
     * Comparing with true makes a null flag read as inactive instead of failing on unboxing.
     */
    boolean isActivated() {
        return true == enabled
    }

}
