/*
 * Adds a non-null ACTIVE flag column to the inherited entity mapping, and new instances start out
 * active.
 */
package nz.net.dramevan.common.dao.bean

import groovy.transform.CompileStatic

import javax.persistence.Column
import javax.persistence.MappedSuperclass

/**
 * Base mapped superclass used for all Entities.
 * 
 * Gives id, activated, datecreated and dateupdated.
 */

@CompileStatic
@MappedSuperclass
abstract class BaseEntityBean extends EntityBean {

	@Column(name = 'ACTIVE', nullable = false)
	Boolean activated = true

}
