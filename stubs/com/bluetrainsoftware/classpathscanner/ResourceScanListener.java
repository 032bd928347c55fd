/*
 * Stand-in for the listener type of the classpath scanner library com.bluetrainsoftware.classpathscanner,
 * which no registry serves. Only the members that this project calls are here.
 */
package com.bluetrainsoftware.classpathscanner;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public interface ResourceScanListener {

    enum InterestAction { ONCE }

    enum ScanAction { STARTING, COMPLETE }

    /** A directory or jar of the class path offered to the listener. */
    class InterestingResource {
        public final URL url;

        public InterestingResource(URL url) {
            this.url = url;
        }
    }

    /** One resource found in a directory or jar. */
    class ScanResource {
        public final String resourceName;
        public final URL resolvedUrl;

        public ScanResource(String resourceName, URL resolvedUrl) {
            this.resourceName = resourceName;
            this.resolvedUrl = resolvedUrl;
        }
    }

    /** Returns the resources out of the given ones whose streams the listener wants delivered. */
    List<ScanResource> resource(List<ScanResource> scanResources) throws Exception;

    void deliver(ScanResource scanResource, InputStream inputStream);

    /** Null means the directory or jar is skipped. */
    InterestAction isInteresting(InterestingResource interestingResource);

    void scanAction(ScanAction action);
}
