package nz.net.dramevan.common.scanner;

/**
 * Holds the coordinates of an artifact:
 * <li>Group ID
 * <li>Artifact ID
 * <li>Version
 */
public class ArtifactVersion {

    /**
     * All fields are public, with no checks, and stay null until assigned.
     */
    public String groupId;
    public String artfiactId;
    public String version;

}
