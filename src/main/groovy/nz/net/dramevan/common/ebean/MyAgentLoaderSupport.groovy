/*
 * Prepares Ebean settings for a Spring bean at startup: it merges Ebean's default properties, the
 * JVM system properties and, if enabled, test properties back into system properties, then sets
 * which packages the agent loader scans.
 */
package nz.net.dramevan.common.ebean

import com.avaje.ebean.config.PropertyMap
import com.avaje.ebean.springsupport.AgentLoaderSupport

import javax.annotation.PostConstruct

import org.springframework.stereotype.Component

@Component('myAgentLoaderSupport')
public class MyAgentLoaderSupport extends AgentLoaderSupport {

  @PostConstruct
  public void init() {
    updateSystemProperties()
    this.debug = 1
    this.packages = System.getProperty('search.packages',
        System.getProperty('packages', 'nz.net.dramevan,io.osnz'))
  }

  private void updateSystemProperties() {
    Properties ebeanProperties = PropertyMap.defaultProperties()
    // Applied after the defaults so explicit system properties override them; test properties are
    // applied last and override both.
    ebeanProperties.putAll(System.properties)

    if (PropertyMap.loadTestProperties()) {
      ebeanProperties.putAll(PropertyMap.testProperties())
    }
    System.properties.putAll(ebeanProperties)
  }

}
