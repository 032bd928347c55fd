/*
 * Gathers every classpath resource whose file name is ebean.properties, in any letter case, and
 * merges their contents into one Properties object. scanAction(STARTING) replaces that object with
 * an empty one, clears the scanned flag and starts a timer. resource() picks the matching
 * resources, and deliver() loads each picked stream and merges its entries in, so a key in a later
 * file overrides the same key from an earlier one. scanAction(COMPLETE) sets scanned, which
 * SystemPropertyWrapper checks before copying the merged set.
 */
package nz.net.dramevan.common.ebean

import com.bluetrainsoftware.classpathscanner.ResourceScanListener
import com.bluetrainsoftware.classpathscanner.ResourceScanListener.InterestAction
import com.bluetrainsoftware.classpathscanner.ResourceScanListener.InterestingResource
import com.bluetrainsoftware.classpathscanner.ResourceScanListener.ScanAction
import com.bluetrainsoftware.classpathscanner.ResourceScanListener.ScanResource
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EbeanResourceScanListener implements ResourceScanListener {
  private static final Logger log = LoggerFactory.getLogger(EbeanResourceScanListener)
  /**
   * Replaced by a new object at each scan start, so code holding the old reference keeps the
   * previous scan's values.
   */
  Properties ebeanProperties = new Properties()
  private long startTime
  boolean scanned = false
  List<ScanResource> resources = new ArrayList<>()

  @Override
  List<ScanResource> resource(List<ScanResource> scanResources) throws Exception {
    // The same list is reused and returned, so each call returns only the matches from its own
    // batch.
    resources.clear()
    for (ScanResource scanResource : scanResources) {
      // When the name has no slash, lastIndexOf gives -1 and substring(0) keeps the whole name;
      // "config/Ebean.Properties" yields "Ebean.Properties", which matches.
      int position = scanResource.resourceName.lastIndexOf('/')
      String resourceName = scanResource.resourceName.substring(position+1)
      if ("ebean.properties".equalsIgnoreCase(resourceName)) {
        log.info("Loading ${scanResource.resolvedUrl.path}".toString())
        resources.add(scanResource)
      }
    }

    return resources
  }

  @Override
  void deliver(ScanResource scanResource, InputStream inputStream) {
    Properties properties = new Properties()
    try {
      properties.load(inputStream)
      if (log.debugEnabled) {
        log.debug("Loaded ${scanResource.resolvedUrl.path}".toString())
        properties.entrySet()?.each { Map.Entry<Object, Object> item ->
          // password values are masked, as in SystemPropertyWrapper.getKey
          log.debug("${item.key} : ${item.key.toString().toLowerCase().contains('password') ? '**' : item.value}".toString())
        }
      }
    } catch (IOException ex) {
      // Entries read before the failure stay in properties and are still merged below.
      log.error('Failed to load {}', scanResource.resolvedUrl.toString())
    }

    ebeanProperties.putAll(properties)
  }

  @Override
  InterestAction isInteresting(InterestingResource interestingResource) {
    return InterestAction.ONCE
  }

  @Override
  void scanAction(ScanAction action) {
    if (action == ScanAction.STARTING) {
      // A fresh object, not a clear(), so each scan's results start from empty.
      ebeanProperties = new Properties()
      startTime = System.currentTimeMillis()
      scanned = false
    } else if (action == ScanAction.COMPLETE) {
      long endTime = System.currentTimeMillis()
      scanned = true
      // In Groovy, dividing a long by 1000 gives a decimal, so 1500 ms logs as 1.5.
      log.info('Scaned all ebean.properties to load {} properties, and takes {} seconds', ebeanProperties.size(), (endTime - startTime) / 1000)
    }
  }
}
