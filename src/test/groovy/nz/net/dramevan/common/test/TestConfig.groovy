/*
 * Test Spring context: H2 in memory, a Hibernate SessionFactory (also the JPA EntityManagerFactory)
 * with Spring transactions, a message source, and the library's repository and JSON beans.
 */
package nz.net.dramevan.common.test

import javax.sql.DataSource
import nz.net.dramevan.common.dao.repository.EntityRepositoryImpl
import nz.net.dramevan.common.jackson.JacksonHelper
import nz.net.dramevan.common.jpa.SqlService
import nz.net.dramevan.common.logger.LogServiceImpl
import org.hibernate.SessionFactory
import org.springframework.context.annotation.AnnotationConfigApplicationContext
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration
import org.springframework.context.support.StaticMessageSource
import org.springframework.jdbc.datasource.DriverManagerDataSource
import org.springframework.orm.hibernate5.HibernateTransactionManager
import org.springframework.orm.hibernate5.LocalSessionFactoryBean
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.annotation.EnableTransactionManagement
import org.springframework.transaction.support.TransactionCallback
import org.springframework.transaction.support.TransactionTemplate

/**
 * Component scanning picks up beans from the EntityRepositoryImpl and JacksonHelper packages;
 * proxyTargetClass makes transactional proxies subclasses, so beans can be looked up by concrete
 * class.
 */
@Configuration
@EnableTransactionManagement(proxyTargetClass = true)
@ComponentScan(basePackageClasses = [EntityRepositoryImpl, JacksonHelper])
class TestConfig {

    private static AnnotationConfigApplicationContext context

    /**
     * Synchronized, so concurrent callers build only one context; it is closed only by whoever
     * calls close on it.
     */
    static synchronized AnnotationConfigApplicationContext getContext() {
        context ?: (context = new AnnotationConfigApplicationContext(TestConfig))
    }

    static <R> R inTransaction(Closure<R> work) {
        // Reads the context field directly, so getContext must have run first; the closure
        // receives the TransactionStatus and its return value is the result.
        new TransactionTemplate(context.getBean(PlatformTransactionManager)).execute(work as TransactionCallback<R>)
    }

    @Bean
    DataSource dataSource() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, which this
        // data source opens afresh each time.
        new DriverManagerDataSource('jdbc:h2:mem:test;DB_CLOSE_DELAY=-1', 'sa', '')
    }

    @Bean
    LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
        // Only this test package is scanned for entities, so Widget, Note and Gadget are mapped
        // and Gizmo is not.
        def factory = new LocalSessionFactoryBean(dataSource: dataSource, packagesToScan: [TestConfig.package.name] as String[])
        // The schema is built at startup and dropped when the factory closes.
        factory.hibernateProperties.setProperty('hibernate.hbm2ddl.auto', 'create-drop')
        factory
    }

    @Bean
    HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
        new HibernateTransactionManager(sessionFactory)
    }

    @Bean
    GadgetRepository gadgetRepository() {
        new GadgetRepository()
    }

    @Bean
    SqlService sqlService() {
        new SqlService()
    }

    @Bean
    LogServiceImpl logService() {
        new LogServiceImpl()
    }

    @Bean
    StaticMessageSource messageSource() {
        def source = new StaticMessageSource()
        // Registered under the default locale, so LogService can resolve widget.saved.
        source.addMessage('widget.saved', Locale.default, 'Widget saved')
        source
    }
}
