/*
 * Holds a file's metadata and raw bytes, with content kept behind explicit accessors.
 */
package nz.net.dramevan.common.scanner

class ResourceFile {
    File file
    String expect
    long lastModified
    private byte[] content
    long size
    String mimeType

    byte[] getContent() {
        return content
    }

    // varargs setter, so bytes may be passed singly or as an array
    void setContent(byte... content) {
        // The array is stored as given, not copied.
        this.content = content
    }
}
