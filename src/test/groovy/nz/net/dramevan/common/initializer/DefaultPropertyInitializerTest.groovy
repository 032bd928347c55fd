/*
 * Runs bathe's initializer processor in an isolated class loader to show that
 * DefaultPropertyInitializer turns default.properties files it finds into -Pclasspath arguments.
 * Its output is checked once with both files present and once with none.
 */
package nz.net.dramevan.common.initializer

import bathe.BatheInitializer
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DefaultPropertyInitializerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    // bathe-booter's own processor, loaded apart from the test class path with the given resources
    String[] runBathe(File resources) {
        // Code-source locations of bathe, the initializer and the Groovy runtime, the only jars
        // the isolated loader gets.
        def jars = [BatheInitializer, DefaultPropertyInitializer, GroovyObject].collect { it.protectionDomain.codeSource.location }
        // The platform parent hides the test class path, so only the temporary resources directory
        // can supply default.properties.
        def loader = new URLClassLoader(([resources.toURI().toURL()] + jars) as URL[], ClassLoader.platformClassLoader)
        // The processor is reached reflectively because its class belongs to the other loader; it
        // returns the rewritten argument array.
        loader.loadClass('bathe.BatheInitializerProcessor').newInstance().process(['a', 'b'] as String[], 'app.Main', loader)
    }

    @Test
    void batheRunsItAndPutsFoundDefaultsInFront() {
        File resources = folder.newFolder('with')
        new File(resources, 'META-INF').mkdirs()
        new File(resources, 'default.properties').text = 'x=1'
        new File(resources, 'META-INF/default.properties').text = 'y=2'
        // The META-INF file comes ahead of the root one, and both come before the original
        // arguments.
        assert runBathe(resources) as List == ['-Pclasspath:/META-INF/default.properties', '-Pclasspath:/default.properties', 'a', 'b']
        // With no default files, the arguments pass through unchanged.
        assert runBathe(folder.newFolder('without')) as List == ['a', 'b']
    }
}
