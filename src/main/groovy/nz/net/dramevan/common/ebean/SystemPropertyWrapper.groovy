/*
 * Supplies Ebean configuration values through PropertiesWrapper from several layered sources
 * instead of a single properties file. The constructor registers its own EbeanResourceScanListener
 * with the shared ClasspathScanner, scans this class's class loader, and copies the listener's
 * merged ebean.properties entries into a private Properties object. get() hands each lookup to
 * getKey, which tries the 'dataSource' prefix and then the 'ebean' prefix. For each prefix,
 * getValueWithPrefix walks the sources in turn and stops at the first non-empty value.
 */
package nz.net.dramevan.common.ebean

import com.avaje.ebean.config.PropertiesWrapper
import com.bluetrainsoftware.classpathscanner.ClasspathScanner
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SystemPropertyWrapper extends PropertiesWrapper {
  private static final Logger log = LoggerFactory.getLogger(SystemPropertyWrapper)
  private Properties ebeanProperties = new Properties()
  private EbeanResourceScanListener scanListener = new EbeanResourceScanListener()
  public static final Map<String, String> DEFAULT_DATASOURCE = [
      'databaseDriver' : 'oracle.jdbc.driver.OracleDriver',
      'minConnections' : '1',
      'maxConnections' : '25',
      'heartbeatsql'   : 'select count(*) from dual',
      'isolationlevel' : 'read_committed'
  ]

  SystemPropertyWrapper() {
    // The superclass gets an empty Properties; lookups here read the scanned set instead.
    super('dataSource', 'default', new Properties())
    ClasspathScanner.getInstance().registerResourceScanner(scanListener)
    ClasspathScanner.getInstance().scan(this.getClass().getClassLoader(), true)
    loadEbeanProperties()
  }

  Properties getProperties() {
    // Returns the scanned set, so the fourth lookup step searches the same map as the second.
    return ebeanProperties
  }

  @Override
  SystemPropertyWrapper withPrefix(String prefix) {
    // The prefix is ignored; each call builds a new instance, which runs another classpath scan.
    return new SystemPropertyWrapper()
  }

  @Override
  String getServerName() {
    return 'default'
  }

  @Override
  String get(String key, String defaultValue) {
    return getKey(key, defaultValue)
  }

  protected String getKey(String key, String defaultValue) {
    String value = getValueWithPrefix('dataSource', key)

    // Groovy truth makes an empty string count as missing, so the lookup falls through to the next
    // prefix.
    if (!value) {
      value = getValueWithPrefix('ebean', key)
    }

    if (log.debugEnabled) {
      log.debug('Loaded property \'{}\' with value \'{}\'', key, 'password'.equalsIgnoreCase(key) ? '**' : (value ? value : defaultValue))
    }
    // For example, get('url', 'x') with no source defining it returns 'x'.
    return value ? value : defaultValue
  }

  // lookup order: system properties, scanned ebean.properties, defaults, then the wrapped properties
  protected String getValueWithPrefix(String prefix, String key) {
    String value = getValueWithPrefixFromProperties(prefix, key, System.getProperties())
    if (!value) {
      // Recopied on each miss, so values arrive once the scan has completed.
      loadEbeanProperties()
      value = getValueWithPrefixFromProperties(prefix, key, ebeanProperties)
    }

    if (!value) value = getValueWithPrefixFromProperties(prefix, key, DEFAULT_DATASOURCE)
    if (!value) value = getValueWithPrefixFromProperties(prefix, key, getProperties())
    if (!value) value = getValueWithPrefixFromProperties(prefix, key, super.propertyMap.asProperties())

    return value
  }

  protected String getValueWithPrefixFromProperties(String prefix, String key, Map map) {
    Properties localProperties = new Properties()
    // Copies the plain map into Properties so DEFAULT_DATASOURCE can be searched with getProperty.
    localProperties.putAll(map)
    return getValueWithPrefixFromProperties(prefix, key, localProperties)
  }

  protected String getValueWithPrefixFromProperties(String prefix, String key, Properties thisProperties) {
    String value = thisProperties.getProperty(key, null)
    // For key 'heartbeatSql' and prefix 'dataSource', the names tried are 'heartbeatSql',
    // 'dataSource.heartbeatSql', 'dataSource.heartbeatsql', then 'datasource.heartbeatsql'.
    if (!value) value = thisProperties.getProperty("${prefix}.${key}", null)
    if (!value) value = thisProperties.getProperty("${prefix}.${key.toLowerCase()}", null)
    if (!value) value = thisProperties.getProperty("${prefix.toLowerCase()}.${key.toLowerCase()}", null)

    return value
  }


  protected void loadEbeanProperties() {
    // Nothing is copied before the scan completes.
    if (scanListener.isScanned()) {
      ebeanProperties.putAll(scanListener.ebeanProperties)
    }
  }
}
