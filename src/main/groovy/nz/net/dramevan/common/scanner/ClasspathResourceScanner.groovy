/*
 * Collects image files from classpath jars and directories into a static map keyed by web path,
 * but only for locations that declare a jawr.image.servletPath. scan checks the requested
 * extensions against the MIME table and puts them in the shared list that isAcceptable reads.
 * It then hands MultiModuleConfigScanner a Notifier whose jar and underlay-war callbacks go to
 * checkJar and whose dir callback goes to checkDir. Each location is first gathered into a local
 * map while its jawr properties are read. Once a servlet path is found, addClasspathResource
 * copies the matching entries into the shared map with META-INF/resources prefixes stripped, and a
 * key already present raises DuplicateJawrFileException.
 */
package nz.net.dramevan.common.scanner

import groovy.io.FileType
import java.util.jar.JarEntry
import java.util.jar.JarFile

import org.apache.commons.io.FilenameUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClasspathResourceScanner {

  /**
   * Thrown from addClasspathResource when a stripped resource path is already held in the shared
   * map from an earlier location.
   */
  static class DuplicateJawrFileException extends RuntimeException {
    DuplicateJawrFileException(String resourcePath) {
      super("Duplicate resource '${resourcePath}' detected on classpath")
    }
  }
  // ---------------------------------------------------------------------------
  // Fields
  // ---------------------------------------------------------------------------

  protected final static Logger log = LoggerFactory.getLogger(this)
  /**
   * Property key read from jawr properties files; its value is one servlet path or a
   * comma-separated list of them.
   */
  protected final static String JAWR_RESOURCE_SERVLET = "jawr.image.servletPath"

  /**
   * Keys act as the whitelist for scan's extensions and give each ResourceFile its mimeType;
   * lookup is by exact, case-sensitive extension.
   */
  private final static Map<String, String> imgMimeMap = new HashMap<>(20)
  static {
    imgMimeMap.put("bmp", "image/bmp")
    imgMimeMap.put("gif", "image/gif")
    imgMimeMap.put("jpg", "image/jpeg")
    imgMimeMap.put("jpe", "image/jpeg")
    imgMimeMap.put("jpeg", "image/jpeg")
    imgMimeMap.put("png", "image/png")
    imgMimeMap.put("ief", "image/ief")
    imgMimeMap.put("tiff", "image/tiff")
    imgMimeMap.put("tif", "image/tiff")
    imgMimeMap.put("ras", "image/x-cmu-raster")
    imgMimeMap.put("pnm", "image/x-portable-anymap")
    imgMimeMap.put("pbm", "image/x-portable-bitmap")
    imgMimeMap.put("pgm", "image/x-portable-graymap")
    imgMimeMap.put("ppm", "image/x-portable-pixmap")
    imgMimeMap.put("rgb", "image/x-rgb")
    imgMimeMap.put("xbm", "image/x-xbitmap")
    imgMimeMap.put("xpm", "image/x-xpixmap")
    imgMimeMap.put("xwd", "image/x-xwindowdump")
    imgMimeMap.put("svg", "image/svg+xml")
    imgMimeMap.put("svgz", "image/svg+xml")
    imgMimeMap.put("wbmp", "image/vnd.wap.wbmp")

  }

  /**
   * Shared result map filled across all locations and returned by scan; each scan starts a new one.
   */
  private static Map<String, ResourceFile> resources = new HashMap<>()
  /**
   * Read by isAcceptable; scan replaces its entries with the requested extensions.
   */
  private static final List<String> extensions = new ArrayList<>()

  // ---------------------------------------------------------------------------
  // Public interfaces
  // ---------------------------------------------------------------------------

  static Map<String, ResourceFile> scan(List<String> exts) throws InvalidFileResourceException {
    // Groovy truth rejects both a null and an empty list here.
    if (!exts) {
      throw new InvalidFileResourceException("Incorrect arguments for ClasspathResourceScanner")
    }
    exts.each {
      // An extension with no MIME entry fails the whole call before anything is scanned or added
      // to extensions.
      if (!imgMimeMap.get(it)) {
        throw new InvalidFileResourceException("$it is unsupported classapth resource")
      }
    }
    resources = new HashMap<>()
    extensions.clear()
    extensions.addAll(exts)

    def resourcesNotifier = new Notifier() {
      void underlayWar(URL url) throws Exception {
        checkJar(resources, url)
      }

      @Override
      void jar(URL url) throws Exception {
        checkJar(resources, url)
      }

      @Override
      void dir(URL url) throws Exception {
        // Directory locations are searched only in their WEB-INF and META-INF children.
        checkDir(resources, url, "WEB-INF", "META-INF")
      }
    }
    MultiModuleConfigScanner.scan(resourcesNotifier)

    // Guarded so the per-entry lookup loop runs only when debug output is on.
    if (log.isDebugEnabled()) {
      resources.keySet().each { String path ->
        ResourceFile resourceFile = resources.get( path )
        log.debug "Found resources '${path}' under ${resourceFile.expect}"
      }
    }
    return resources

  }


  // ---------------------------------------------------------------------------
  // Private Implementation
  // ---------------------------------------------------------------------------



  protected static void addImageFiles(Map<String, ResourceFile> imageFiles, String path, ResourceFile imageFile) {
    imageFiles[path] = imageFile
  }

  protected static void checkJar(Map<String, ResourceFile> imageFiles ,URL url ) {
    // Entries are gathered locally first because the servlet path that filters them may come from
    // a properties file listed after them in the jar.
    Map <String, ResourceFile> localResourceFiles = new HashMap<>()
    boolean includedResources = false
    String [] resourcePath = null
    // File(URI) accepts only file: URIs, so a URL with another scheme throws here.
    File f = new File(url.toURI())
    if (f.exists()) {
      JarFile jarFile = new JarFile(f)
      for (JarEntry entry in jarFile.entries()) {
        // Properties entries of size zero or unknown size (-1) are skipped, and any name matching
        // these prefixes is never treated as an image.
        if ((entry.name.startsWith("META-INF/jawr-") || entry.name.startsWith("WEB-INF/jawr-") || entry.name.startsWith("META-INF/resources/WEB-INF/jawr-") || entry.name.startsWith("META-INF/jawr.")) && entry.name.endsWith(".properties") && entry.size > 0) {
          Properties properties = new Properties()
          properties.load(jarFile.getInputStream(entry))
          // If several properties files set the key, the last one read decides the paths; for
          // example '/img,/icons' splits to ['/img','/icons'], while ',/img' has its comma at
          // index 0 and stays one path.
          if (properties.getProperty(JAWR_RESOURCE_SERVLET) ) {
            includedResources = true
            resourcePath = properties.getProperty(JAWR_RESOURCE_SERVLET).indexOf(',') > 0 ? properties.getProperty(JAWR_RESOURCE_SERVLET).split(',') : [properties.getProperty(JAWR_RESOURCE_SERVLET)]
          }
        } else {
          if (isAcceptable(entry.name)) {
            ResourceFile resourceFile = new ResourceFile()
            resourceFile.file = f
            resourceFile.expect = entry.name
            resourceFile.size = entry.getSize()
            // The jar file's own timestamp is used, not the entry's.
            resourceFile.lastModified = f.lastModified()
            resourceFile.mimeType = imgMimeMap.get(FilenameUtils.getExtension(entry.name))
            // The whole entry is read into memory here.
            resourceFile.content = jarFile.getInputStream(entry).getBytes()
            // Keyed by full entry name, such as META-INF/resources/img/a.png, which
            // addClasspathResource later strips to a web path.
            addImageFiles(localResourceFiles, entry.name, resourceFile)
          }
        }
      }
      jarFile.close()
    }
    // A jar without a servlet path contributes nothing, however many images it holds.
    if (includedResources) {
      addClasspathResource(imageFiles, localResourceFiles, resourcePath)
    }
  }

  /**
   * Each name in expected is a subdirectory of the location; the local map and servlet path are
   * shared across all of them.
   */
  protected static void checkDir(Map<String, ResourceFile> imageFiles ,URL url, String... expected) {
    final Map <String, ResourceFile> localResourceFiles = new HashMap<>()
    Boolean includedResources = false
    String [] resourcePath = null
    for (String expect in expected) {
      File f = new File(url.toURI())
      File file = new File(f, expect)
      // Nested folders are walked too, as jar entries are.
      if (file.directory) file.eachFileRecurse(FileType.FILES) { File jFile ->
        if (jFile.name.startsWith("jawr-") && jFile.name.endsWith(".properties")) {
          Properties properties = new Properties()
          jFile.withReader { properties.load(it) }
          if (properties.getProperty(JAWR_RESOURCE_SERVLET)) {
            includedResources = true
            resourcePath = properties.getProperty(JAWR_RESOURCE_SERVLET).indexOf(',') > 0 ? properties.getProperty(JAWR_RESOURCE_SERVLET).split(',') : [properties.getProperty(JAWR_RESOURCE_SERVLET)]
          }
        } else {
          if (isAcceptable(jFile.name)) {
            ResourceFile resourceFile = new ResourceFile()
            resourceFile.file = jFile
            // expect stays null for directory files; only jar entries record their entry name.
            resourceFile.expect = null
            resourceFile.size = jFile.length()
            resourceFile.mimeType = imgMimeMap.get(FilenameUtils.getExtension(jFile.name) )
            resourceFile.lastModified = jFile.lastModified()
            resourceFile.content = jFile.getBytes()
            // Keyed by the path under the location, such as META-INF/resources/img/a.png, as jar
            // entries are.
            addImageFiles(localResourceFiles , f.toURI().relativize(jFile.toURI()).path, resourceFile)
          }
        }

      }
    }
    if (includedResources) {
      addClasspathResource(imageFiles, localResourceFiles, resourcePath)
    }
  }


  /**
   * Compares the text after the last dot, so 'a.PNG' does not match an accepted 'png'.
   */
  protected static boolean isAcceptable(final String filename) {
    String fileExtension = FilenameUtils.getExtension(filename)
    return extensions.contains(fileExtension)
  }

  // Keeps only resources under one of the servlet paths and strips the META-INF/resources prefixes from their keys
  protected static void addClasspathResource(Map<String, ResourceFile> classpathResources, Map<String, ResourceFile> resourceFileMap , String... servletPath) {
    // Only paths starting with a servlet path, bare or under META-INF/resources or
    // META-INF/resources/WEB-INF, are kept. The longer prefix is removed first; otherwise
    // 'META-INF/resources/WEB-INF/img/a.png' would become '/WEB-INF/img/a.png' instead of
    // '/img/a.png'. Every occurrence is removed, not only a leading one.
    classpathResources.putAll(
        resourceFileMap
            .findAll { String path, ResourceFile resourceFile ->
               servletPath.find { String rPath ->
                 path.startsWith("META-INF/resources/WEB-INF$rPath/") || path.startsWith("META-INF/resources$rPath/") || path.startsWith("$rPath/")
               }
            }.collectEntries { String path, ResourceFile resourceFile ->
                 String resourcePath = path.replaceAll("META-INF/resources/WEB-INF", "").replaceAll("META-INF/resources", "" )
                 // Checked against the shared map only; collectEntries finishes before putAll
                 // runs, so a duplicate throws without adding any entry from this location.
                 if (classpathResources.get(resourcePath)) {
                   throw new DuplicateJawrFileException(resourcePath)
                 }

                 return [resourcePath, resourceFile]
              })
  }

  // ---------------------------------------------------------------------------
  // Scanner Exception
  // ---------------------------------------------------------------------------

  static class InvalidFileResourceException extends RuntimeException {
    /**
     * Thrown by scan for a null or empty list, or for an extension without a MIME entry.
     */
    InvalidFileResourceException(String message) {
      super(message)
    }
  }

}
