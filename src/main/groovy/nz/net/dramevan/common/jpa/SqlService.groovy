/*
 * Runs raw SQL outside the managed persistence context. It opens a new Hibernate session from the
 * injected EntityManager's session factory and lends that session's JDBC connection to a closure.
 * executeSql and paramSql each build such a closure and log their own exceptions. process closes
 * the connection and session whether the closure returns or throws.
 */
package nz.net.dramevan.common.jpa

import groovy.sql.Sql

import java.sql.Connection
import java.sql.Statement

import javax.persistence.EntityManager
import javax.persistence.PersistenceContext

import org.hibernate.Session
import org.hibernate.internal.SessionImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SqlService {

    private static final Logger LOG = LoggerFactory.getLogger(SqlService)

    @PersistenceContext
    EntityManager entityManager

    String oracleClobToString(def clob) {
        // The parameter is untyped; any java.sql.Clob (Oracle's CLOB among them) is read through
        // its character stream.
        return clob.characterStream.text
    }

    /**
     * Runs an update statement on a freshly opened session; failures are logged, not thrown.
     */
    void executeSql(String sql) {
        process(openSession()) { Connection connection ->
            Statement s = null

            try {
                s = connection.createStatement()
                // The update count is returned from the closure, but process ignores it.
                return s.executeUpdate(sql)
            } catch (Exception ex) {
                LOG.warn("Unable to process $sql", ex)
            } finally {
                if (s != null)
                    s.close()
            }
        }
    }

    /**
     * Runs a parameterised query on a freshly opened session and hands each row to the closure;
     * failures are logged, not thrown.
     */
    void paramSql(String sql, List<Object> params, Closure c) {
        process(openSession()) { Connection connection ->
            Sql q = null
            try {
                q = new Sql(connection)
                return q.eachRow(sql, params, c)
            } catch (Exception ex) {
                LOG.warn("Unable to process $sql", ex)
            } finally {
                if (q != null)
                    q.close()
            }
        }
    }

    protected void process(Session session, Closure c) {
        // Casts to SessionImpl to reach the JDBC connection beneath the session.
        Connection connection = ((SessionImpl) session).connection()

        try {
            c(connection)
        }
        catch (Throwable th) {
            connection.close()
            session.close()
            throw th
        }

        connection.close()
        session.close()
    }

    protected Session getCurrentSession() {
        // getDelegate returns Object, and Groovy casts it to Session on return, which works when
        // Hibernate is the JPA provider.
        return entityManager.getDelegate()
    }

    protected Session openSession() {
        // Each call opens a separate session rather than reusing the one bound to the current
        // persistence context.
        return currentSession.getSessionFactory().openSession()
    }
}
