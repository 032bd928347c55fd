/*
 * Keeps creation and last-update timestamps for mapped entities, stored as non-null DATETIME
 * columns through the Joda Hibernate type. JPA lifecycle callbacks refresh them before writes: an
 * insert sets both, and an update sets only the update time.
 */
package nz.net.dramevan.common.dao.bean

import groovy.transform.CompileStatic

import javax.persistence.Column
import javax.persistence.MappedSuperclass
import javax.persistence.PrePersist
import javax.persistence.PreUpdate

import org.hibernate.annotations.Type
import org.joda.time.DateTime

/**
 * Base mapped superclass used for all Entities.
 * 
 * Gives id, datecreated and dateupdated.
 */

@CompileStatic
@MappedSuperclass
abstract class EntityBean extends BaseEntity {

	@Type(type = 'org.joda.time.contrib.hibernate.PersistentDateTime')
	@Column(name = 'CREATED_ON', nullable = false, columnDefinition = 'DATETIME')
	private DateTime dateCreated = new DateTime()

	@Type(type = 'org.joda.time.contrib.hibernate.PersistentDateTime')
	@Column(name = 'UPDATED_ON', nullable = false, columnDefinition = 'DATETIME')
	private DateTime dateUpdated = new DateTime()

	/**
	 * Both fields get one shared instant, so a newly inserted row has equal created and updated
	 * times.
	 */
	@PrePersist
	void setupDateCreatedAndDateUpdated() {
		dateUpdated = dateCreated = new DateTime()
	}
	
	@PreUpdate
	void setupDateUpdated() {
		this.dateUpdated = new DateTime()
	}

	DateTime getCreatedDate() {
		return dateCreated
	}

	DateTime getUpdatedDate() {
		return dateUpdated
	}
}
