package nz.net.dramevan.common.scanner;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Walks the class path of the current thread's class loader and its parents, and hands each
 * directory, jar and war on it to the matching method of a Notifier.
 */
public class MultiModuleConfigScanner {

    private MultiModuleConfigScanner() {
    }

    public static void scan(Notifier notifier) throws Exception {
        Set<File> locations = new LinkedHashSet<>();
        for (ClassLoader cl = Thread.currentThread().getContextClassLoader(); cl != null; cl = cl.getParent()) {
            if (cl instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) cl).getURLs()) {
                    locations.add(new File(url.toURI()));
                }
            } else if (cl == ClassLoader.getSystemClassLoader()) {
                for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
                    locations.add(new File(path));
                }
            }
        }
        for (File location : locations) {
            URL url = location.toURI().toURL();
            if (location.isDirectory()) {
                notifier.dir(url);
            } else if (location.getName().endsWith(".war")) {
                notifier.underlayWar(url);
            } else if (location.getName().endsWith(".jar")) {
                notifier.jar(url);
            }
        }
    }
}
