/*
 * Supplies the default registered Ebean server to Spring, configured from JVM system properties;
 * depending on myAgentLoaderSupport makes those properties merged before loadFromProperties reads
 * them.
 */
package nz.net.dramevan.common.ebean

import com.avaje.ebean.EbeanServer
import com.avaje.ebean.EbeanServerFactory
import com.avaje.ebean.config.ServerConfig

import org.springframework.beans.factory.FactoryBean
import org.springframework.context.annotation.DependsOn
import org.springframework.stereotype.Component

@Component
@DependsOn('myAgentLoaderSupport')
public class MyEbeanServerFactory implements FactoryBean<EbeanServer> {

  public EbeanServer getObject() throws Exception {
    return createEbeanServer()
  }

  public Class<?> getObjectType() {
    return EbeanServer.class
  }

  /**
   * Because this returns true, Spring caches the server, so the fresh build in getObject is
   * normally used once.
   */
  public boolean isSingleton() {
    return true
  }

  private EbeanServer createEbeanServer() {
    ServerConfig config = new ServerConfig()
    config.name = 'default'
    config.defaultServer = true
    config.register = true
    config.loadFromProperties(System.properties)
    EbeanServerFactory.create(config)
  }

}
