/*
 * Callback interface that takes one URL per underlay WAR, JAR or directory; each method may throw
 * any Exception.
 */
package nz.net.dramevan.common.scanner;

import java.net.URL;

public interface Notifier {

    public void underlayWar(URL url) throws Exception;

    public void jar(URL jarURL) throws Exception;

    /**
     * Called for a directory URL.
     */
    public void dir(URL dirURL) throws Exception;

}
