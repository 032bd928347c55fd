/*
 * Generic Hibernate repository for BaseBean entities that reads and writes through the session
 * bound to the current transaction. Every read is a Criteria query on BaseBean limited to enabled
 * rows, which a caller can narrow with a closure or with a map of equality matches. Writes go
 * through safePersist, which runs the save or delete, flushes, and returns a status map rather
 * than throwing. The injected Jackson helper serializes both log details and JSON responses.
 */
package nz.net.dramevan.common.dao.repository

import java.sql.SQLException
import javax.inject.Inject
import javax.validation.ValidationException
import nz.net.dramevan.common.ajax.AjaxStatus
import nz.net.dramevan.common.dao.bean.BaseBean
import nz.net.dramevan.common.jackson.JacksonHelperApi
import org.hibernate.Criteria
import org.hibernate.Session
import org.hibernate.SessionFactory
import org.hibernate.criterion.Restrictions
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.context.MessageSource
import org.springframework.stereotype.Repository
import org.springframework.transaction.annotation.Propagation
import org.springframework.transaction.annotation.Transactional

@Repository("entityRepositoryImpl")
@Transactional(readOnly = true, propagation = Propagation.SUPPORTS)
class EntityRepositoryImpl<T extends BaseBean> implements EntityRepository<T> {

    private static final Logger LOG = LoggerFactory.getLogger(EntityRepositoryImpl.class)

    @Inject
    MessageSource messageSource

    @Inject
    SessionFactory sessionFactory

    @Inject
    JacksonHelperApi jacksonHelperApi

    EntityRepositoryImpl() {
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    T findById(String id) {
        // The id string is parsed as a long, so a non-numeric id throws NumberFormatException, and
        // the row is looked up across the mapped BaseBean subclasses and then cast to T.
        currentSession.createCriteria(BaseBean.class).add(Restrictions.idEq(Long.parseLong(id))).uniqueResult()
    }

    List<T> findAllBy(Closure closure = null) {
        Criteria criteria = currentSession.createCriteria(BaseBean.class)
        // Only enabled rows are returned, the same filter findAll applies.
        criteria.add(Restrictions.eq("enabled", true))
        if (closure) {
            try {
                // The closure adds its own restrictions to the criteria; a failure is logged and
                // thrown on, so no query runs with only part of the restrictions.
                closure.call(criteria)
            } catch (SQLException e) {
                LOG.error("SQL Error of $BaseBean because of ${e.message}")
                throw e
            } catch (Exception e) {
                LOG.error("Error in $BaseBean because of ${e.message}")
                throw e
            }
        }
        criteria.list()
    }

    /**
     * Adds an equality restriction for each entry of the given map, calling the closure after each one
     */
    List<T> findAllBy(Map<?, ?> matches, Closure closure = null) {
        // With matches [a: 1, b: 2], eq(a, 1) is added and the closure is called, then eq(b, 2) is
        // added and the closure is called again. A null or empty map means the closure never runs.
        return findAllBy({ criteria ->
            matches?.each{k, v ->
                criteria.add(Restrictions.eq(k, v))
                if (closure) {
                    return closure.call(criteria)
                }
            }
        })
    }

    /**
     * Finds the first entry matching the given map of QBE values
     */
    T findBy(Map<?, ?> matches) {
        List results = findAllBy(matches)
        // An empty list has size 0, which Groovy treats as false, so null is returned.
        return results.size() ? results.get(0) : null
    }

    List<T> findAll() {
        Criteria criteria = currentSession.createCriteria(BaseBean.class)
        criteria.add(Restrictions.eq("enabled", true))
        criteria.list()
    }

    Map safePersistSaveOrUpdate(T entity) {
        safePersist(entity, {
            currentSession.saveOrUpdate(entity)
        })
    }

    Map safePersistDelete(T entity) {
        safePersist(entity, {
            currentSession.delete(entity)
        })
    }

    protected Map safePersist(T entity, Closure operation) {
        Map responseData = null
        try {
            operation.call(entity)
            // Flushing sends the SQL now, so constraint errors are caught below instead of at
            // commit.
            currentSession.flush()
        } catch (ValidationException e) {
            responseData = [message: e.message]
            LOG.info(buildMessage("Error validating ${entity.class.simpleName} changes because of ${e.message}", responseData))
        }
        catch (SQLException e) {
            responseData = [message: e.message]
            LOG.error(buildMessage("SQL Error of ${entity.class.simpleName} changes because of ${e.message}", responseData))
        }
        catch (Exception e) {
            responseData = [message: e.message]
            LOG.error(buildMessage("Error persisting ${entity.class.simpleName} changes because of ${e.message}", responseData))
        }
        // responseData is set only in the catch blocks, so it is non-null exactly when the
        // operation or flush failed.
        if(responseData) {
            if(entity.id != null) {
                // Evicting an entity that has an id keeps its failed changes from being flushed
                // again later in the same session.
                currentSession.evict(entity)
            }
            return [status: AjaxStatus.ERROR_DATABASE_PERSIST, data: responseData]
        }
        return [status: AjaxStatus.OK]
    }

    protected Map jsonResponse(AjaxStatus status, Map response = [:]) {
        // The response map carries the status, the serialized body and the JSON content type.
        return [status: status, text: jacksonHelperApi.jsonSerialize(response), contentType: "application/json"]
    }

    protected Session getCurrentSession() {
        return sessionFactory.currentSession
    }

    protected String buildMessage(String message, Map data) {
        return message + ": " + jacksonHelperApi.jsonSerialize(data)
    }
}
