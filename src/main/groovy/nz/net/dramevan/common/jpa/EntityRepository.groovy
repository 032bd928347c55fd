/*
 * Generic JPA repository base for BaseBean entities: subclasses supply the entity class, and
 * queries run either through the injected EntityManager or through Hibernate Criteria built on the
 * session behind it. Criteria-based lookups hand a fresh Criteria to a caller closure that adds
 * restrictions, then list the results. Writes go through safePersist, which runs a closure in the
 * Spring transaction, flushes, and returns null on failure.
 */
package nz.net.dramevan.common.jpa

import java.sql.SQLException

import javax.persistence.EntityManager
import javax.persistence.PersistenceContext

import nz.net.dramevan.common.dao.bean.BaseBean
import nz.net.dramevan.common.dao.marks.SoftDeleteBean
import nz.net.dramevan.common.dao.repository.BeanRepository

import org.hibernate.Criteria
import org.hibernate.Session
import org.hibernate.criterion.Restrictions
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.transaction.annotation.Transactional

@Transactional
abstract class EntityRepository<T extends BaseBean> implements BeanRepository<T> {
    
    private Logger log = LoggerFactory.getLogger(EntityRepository.class)

    @PersistenceContext
    EntityManager entityManager

    /**
     * Entity class that every query and lookup targets; the no-argument constructor sets it to
     * BaseBean.
     */
    Class<T> clazz

    EntityRepository() {
        this(BaseBean)
    }

    EntityRepository(Class<T> clazz) {
        this.clazz = clazz
        log.debug("Initialise a service bean for entity ${this.clazz.simpleName}" )
    }

    /**
     * Unwraps the Hibernate Session behind the EntityManager so the Criteria-based methods can
     * build their queries.
     */
    protected Session getCurrentSession() {
        return entityManager.delegate
    }
    
    T getById(Long id) {
        return entityManager.find(clazz, id)
    }
 
    T getBy(Closure operation) {
        Criteria criteria = currentSession.createCriteria(clazz)
        if (SoftDeleteBean.isAssignableFrom(clazz)) {
            criteria.add(Restrictions.eq('enabled', true))
        }
        // Limits the query to the first row; the caller's closure runs afterwards and can change
        // these bounds.
        criteria.setFirstResult(0)
        criteria.setMaxResults(1)
        // A null closure skips this step; if the closure throws, the error is logged and thrown
        // on, so no query runs with only part of the restrictions.
        if (operation) {
            try {
                operation.call(criteria)
            } catch(SQLException e) {
                log.error("SQL Error of ${clazz.name} because of ${e.message}")
                throw e
            } catch(Exception e) {
                log.error("Error in ${clazz.name} because of ${e.message}")
                throw e
            }
        }
        List results = criteria.list()
        // An empty result gives null rather than an exception.
        results.size() > 0 ? results.get(0) : null
    }
 
    List<T> findAllBy(Closure operation) {
        Criteria criteria = currentSession.createCriteria(clazz)
        if (SoftDeleteBean.isAssignableFrom(clazz)) {
            criteria.add(Restrictions.eq('enabled', true))
        }
        if (operation) {
            try {
                operation.call(criteria)
            } catch(SQLException e) {
                log.error("SQL Error of ${clazz.name} because of ${e.message}")
                throw e
            } catch(Exception e) {
                log.error("Error in ${clazz.name} because of ${e.message}")
                throw e
            }
        }
        criteria.list()
    }

    List<T> findAll() {
        // Loads every row of clazz with no filtering.
        return entityManager.createQuery("from ${clazz.name}").resultList
    }

    /**
     * Counts by loading every matching row and taking the size of that list, so the cost grows
     * with the result set.
     */
    int countAllBy(Closure operation) {
        Criteria criteria = currentSession.createCriteria(clazz)
        if (SoftDeleteBean.isAssignableFrom(clazz)) {
            criteria.add(Restrictions.eq('enabled', true))
        }
        if (operation) {
            try {
                operation.call(criteria)
            } catch(SQLException e) {
                log.error("SQL Error of ${clazz.name} because of ${e.message}")
                throw e
            } catch(Exception e) {
                log.error("Error in ${clazz.name} because of ${e.message}")
                throw e
            }
        }
        criteria.list().size()
    }

    int countAll() {
        // A null closure adds no restrictions, so this counts all rows of clazz.
        return countAllBy(null)
    }
 
    T persistSaveOrUpdate(T entity) {
        return safePersist(entity) {
            // Entities with an id go through merge, which keeps a detached copy's changes and
            // returns the managed one; new entities are persisted and returned themselves.
            if (entity.id != null) {
                entityManager.merge(entity)
            } else {
                entityManager.persist(entity)
                entity
            }            
        }
    }
 
    void persistDelete(T entity) {
        safePersist(entity) {
            if (SoftDeleteBean.isAssignableFrom(clazz)) {
                entity.enabled = false
                entityManager.merge(entity)
            } else {
                // Removes through a reference fetched by id, so the entity passed in need not be
                // managed.
                entityManager.remove(entityManager.getReference(clazz, entity.id))
            }            
        } 
    }
 
    /**
     * Runs the closure with the entity inside the Spring transaction and flushes, returning the
     * closure's result. Any exception is logged and null is returned; a null closure also returns
     * null.
     */
    T safePersist(T entity, Closure operation) {
        if (operation) {
            try {
                BaseBean freshEntity = operation.call(entity)
                entityManager.flush()
                return freshEntity
            }
            catch (Exception e) {
                log.error("Error of ${entity.class.simpleName} changes because of ${e.message}")
            }
        }
        return null
    }

}
