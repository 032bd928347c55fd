/*
 * Stand-in for the scanner of the classpath scanner library com.bluetrainsoftware.classpathscanner,
 * which no registry serves. It walks the directories and jars of a class loader, offers every
 * resource to each registered listener and delivers the streams of those the listener picks.
 */
package com.bluetrainsoftware.classpathscanner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ClasspathScanner {

    private static final ClasspathScanner INSTANCE = new ClasspathScanner();

    private final List<ResourceScanListener> listeners = new ArrayList<>();

    public static ClasspathScanner getInstance() {
        return INSTANCE;
    }

    public synchronized void registerResourceScanner(ResourceScanListener listener) {
        listeners.add(listener);
    }

    /**
     * Scans the class path of the loader, and of its parents when includeParents is set. The
     * application class loader's path is the java.class.path of this JVM.
     */
    public synchronized void scan(ClassLoader loader, boolean includeParents) throws Exception {
        Set<File> locations = new LinkedHashSet<>();
        for (ClassLoader cl = loader; cl != null; cl = includeParents ? cl.getParent() : null) {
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
        for (ResourceScanListener listener : listeners) {
            listener.scanAction(ResourceScanListener.ScanAction.STARTING);
            for (File location : locations) {
                if (location.exists() && listener.isInteresting(
                        new ResourceScanListener.InterestingResource(location.toURI().toURL())) != null) {
                    scanLocation(listener, location);
                }
            }
            listener.scanAction(ResourceScanListener.ScanAction.COMPLETE);
        }
    }

    private void scanLocation(ResourceScanListener listener, File location) throws Exception {
        List<ResourceScanListener.ScanResource> found = new ArrayList<>();
        if (location.isDirectory()) {
            Path root = location.toPath();
            try (Stream<Path> paths = Files.walk(root)) {
                for (Path path : paths.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String name = root.relativize(path).toString().replace(File.separatorChar, '/');
                    found.add(new ResourceScanListener.ScanResource(name, path.toUri().toURL()));
                }
            }
            for (ResourceScanListener.ScanResource picked : listener.resource(found)) {
                try (InputStream in = picked.resolvedUrl.openStream()) {
                    listener.deliver(picked, in);
                }
            }
            return;
        }
        try (JarFile jar = new JarFile(location)) {
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    found.add(new ResourceScanListener.ScanResource(entry.getName(),
                            new URL("jar:" + location.toURI() + "!/" + entry.getName())));
                }
            }
            for (ResourceScanListener.ScanResource picked : listener.resource(found)) {
                try (InputStream in = jar.getInputStream(jar.getEntry(picked.resourceName))) {
                    listener.deliver(picked, in);
                }
            }
        }
    }
}
