/*
 * Checks the Ebean helpers without the shared Spring test context. One test shows where
 * SystemPropertyWrapper looks for keys, one starts a separate Spring context for the default Ebean
 * server, and one shows MyEbeanServerConfig filling in missing connection properties. Each test
 * clears the system properties it sets, or closes the context it builds, in a finally block so
 * later tests start clean.
 */
package nz.net.dramevan.common.ebean

import com.avaje.ebean.EbeanServer
import nz.net.dramevan.common.ebean.config.MyEbeanServerConfig
import org.junit.Test
import org.springframework.context.annotation.AnnotationConfigApplicationContext

class EbeanTest {

    @Test
    void wrapperLooksKeysUpInSystemPropertiesScannedFilesAndDefaults() {
        // Set under the dataSource. prefix, while the wrapper is asked for the bare key below.
        System.setProperty('dataSource.poolName', 'fromSystem')
        try {
            def wrapper = new SystemPropertyWrapper()
            assert wrapper.get('poolName', 'd') == 'fromSystem'
            // These keys have no system property, so their expected values come from the wrapper's
            // other sources.
            assert wrapper.get('maxConnections', 'd') == '7'
            assert wrapper.get('batchSize', 'd') == '20'
            assert wrapper.get('ddl.run', 'd') == 'true'
            assert wrapper.get('minConnections', 'd') == '1'
            // A key found nowhere returns the default given by the caller.
            assert wrapper.get('nowhere', 'fallback') == 'fallback'
        } finally {
            System.clearProperty('dataSource.poolName')
        }
    }

    @Test
    void springStartsTheDefaultServerThatSavesAndFinds() {
        def context = new AnnotationConfigApplicationContext(MyAgentLoaderSupport, MyEbeanServerFactory)
        try {
            EbeanServer server = context.getBean(EbeanServer)
            def gizmos = ['cog', 'gear'].collect { new Gizmo(name: it) }
            server.saveAll(gizmos)
            // Only gear starts with g, so the like filter leaves out cog.
            assert server.find(Gizmo).where().like('name', 'g%').findList()*.name == ['gear']
            assert server.find(Gizmo, gizmos[0].id).name == 'cog'
            // An id that was never saved gives null rather than an exception.
            assert server.find(Gizmo, 987654L) == null
        } finally {
            context.close()
        }
    }

    @Test
    void serverConfigCopiesUrlAndCredentialsWithoutReplacing() {
        def keys = ['ebean.url', 'database.url', 'ebean.username', 'database.username', 'database.password', 'ebean.password']
        System.setProperty('ebean.url', 'jdbc:h2:mem:cfg')
        System.setProperty('ebean.username', 'ebeanUser')
        System.setProperty('database.username', 'givenUser')
        System.setProperty('database.password', 'secret')
        try {
            def config = new MyEbeanServerConfig()
            // Each missing side is filled from the other and existing values are kept: ebean.url
            // fills database.url, database.password fills ebean.password, and both usernames stay
            // as they were set.
            assert keys.collect { System.getProperty(it) } == ['jdbc:h2:mem:cfg', 'jdbc:h2:mem:cfg', 'ebeanUser', 'givenUser', 'secret', 'secret']
            assert config.name == 'default' && config.defaultServer && config.ddlGenerate
        } finally {
            // The properties the constructor set are cleared too, not only the ones set by the
            // test.
            keys.each { System.clearProperty(it) }
        }
    }
}
