/*
 * Declares a repository contract for BaseBean entities: single and list lookups by id, closure or
 * criteria map, plus save-or-update and delete returning maps.
 */
package nz.net.dramevan.common.dao.repository

import nz.net.dramevan.common.dao.bean.BaseBean

interface EntityRepository<T extends BaseBean> {

    T findById(String id)

    List<T> findAll()

    List<T> findAllBy(Closure closure)

    List<T> findAllBy(Map<?, ?> criteria)

    T findBy(Map<?, ?> criteria)

    Map safePersistSaveOrUpdate(T entity)

    Map safePersistDelete(T entity)

}
