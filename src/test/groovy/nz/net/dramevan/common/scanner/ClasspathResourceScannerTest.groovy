/*
 * Checks that ClasspathResourceScanner finds image files through the context class loader across a
 * directory, jars and a war. A file is kept only when its extension is requested and it lies under
 * a servlet path declared by a jawr properties file in the same archive. Keys are the resulting
 * web paths, and the values carry content and MIME type. Empty, null or unknown extension lists
 * are rejected.
 */
package nz.net.dramevan.common.scanner

import java.util.jar.JarOutputStream
import java.util.zip.ZipEntry
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ClasspathResourceScannerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    /**
     * Writes each map entry as an archive entry with the text as its bytes.
     */
    File archive(String name, Map<String, String> entries) {
        File file = folder.newFile(name)
        // The jar stream is closed inside the file stream's block, so the archive is finished
        // before the file closes.
        file.withOutputStream { out ->
            new JarOutputStream(out).withCloseable { jar ->
                entries.each { path, text -> jar.putNextEntry(new ZipEntry(path)); jar << text.bytes; jar.closeEntry() }
            }
        }
        file
    }

    @Test
    void findsMatchingImagesInDirectoriesJarsAndWars() {
        File dir = folder.newFolder('classes')
        // Directory root declaring /img: a.png matches, notes.txt has the wrong extension and
        // o.png lies outside the declared path.
        ['META-INF/jawr-images.properties': 'jawr.image.servletPath=/img', 'META-INF/resources/img/a.png': 'A',
         'META-INF/resources/img/notes.txt': 'T', 'META-INF/resources/other/o.png': 'O'].each { path, text ->
            new File(dir, path).with { parentFile.mkdirs(); it.text = text }
        }
        // Declares two paths; c.png under WEB-INF is expected as /img/c.png, and d.png outside
        // META-INF/resources is ignored.
        File jar = archive('lib.jar', ['META-INF/jawr.properties': 'jawr.image.servletPath=/img,/icons',
                'META-INF/resources/icons/b.gif': 'B', 'META-INF/resources/WEB-INF/img/c.png': 'C', 'other/d.png': 'D'])
        File war = archive('app.war', ['WEB-INF/jawr-war.properties': 'jawr.image.servletPath=/pics', 'META-INF/resources/pics/e.png': 'E'])
        // No properties file here, so f.png is not found even though it sits under img.
        File plain = archive('plain.jar', ['META-INF/resources/img/f.png': 'F'])

        Thread thread = Thread.currentThread()
        ClassLoader previous = thread.contextClassLoader
        // A null parent limits the scan to these four roots.
        thread.contextClassLoader = new URLClassLoader([dir, jar, war, plain]*.toURI()*.toURL() as URL[], (ClassLoader) null)
        try {
            Map<String, ResourceFile> found = ClasspathResourceScanner.scan(['png', 'gif'])
            assert found.keySet() == ['/img/a.png', '/icons/b.gif', '/img/c.png', '/pics/e.png'] as Set
            assert new String(found['/img/c.png'].content) == 'C' && found['/icons/b.gif'].mimeType == 'image/gif'
            // Asking only for png drops b.gif.
            assert ClasspathResourceScanner.scan(['png']).keySet() == ['/img/a.png', '/img/c.png', '/pics/e.png'] as Set
        } finally {
            thread.contextClassLoader = previous
        }
    }

    @Test
    void rejectsMissingOrUnknownExtensions() {
        // Empty, null and unknown extension lists must each throw; assert false runs only if no
        // exception was raised.
        [[], null, ['exe']].each { exts ->
            try {
                ClasspathResourceScanner.scan(exts)
                assert false
            } catch (ClasspathResourceScanner.InvalidFileResourceException expected) {
            }
        }
    }
}
