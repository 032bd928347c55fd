package nz.net.dramevan.common.dao.repository

import nz.net.dramevan.common.dao.bean.BaseBean

/**
 * Interface for a bean repository.
 * 
 */
public interface BeanRepository<T extends BaseBean> {
	/**
	 * @param id Id of the bean
	 * @return Bean
	 */
	public T getById(Long id)
	
	/**
	 * @param closure Closure on which to search
	 * @return Bean
	 */
	public T getBy(Closure closure)
	
	/**
	 * @param closure Closure on which to search
	 * @return List of beans
	 */
	public List<T> findAllBy(Closure closure)
	
	/**
	 * @return List of beans
	 */
	public List<T> findAll()
	
	/**
	 * @param closure Closure on which to count
	 * @return Number of matching records
	 */
	public int countAllBy(Closure closure)
	
	
	/**
	 * @return Number of records
	 */
	public int countAll()
	
	/**
	 * Save or update the bean.
	 * 
	 * @param bean Bean to persist
	 */
	public T persistSaveOrUpdate(T bean)
	
	/**
	 * Delete the bean.
	 * 
	 * @param bean Bean to delete
	 */
	public void persistDelete(T bean)
	
	/**
	 * Save the bean, calling the given closure.
	 *
	 * @param bean Bean to persist
	 * @param closure Closure to call
	 */
	public T safePersist(T bean, Closure closure)

}
