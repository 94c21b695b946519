/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * A file sent in a multipart request (or stored by the server), kept in memory.
 */
package stubbackend;

public final class FilePart {
    public final String fieldName;
    public final String fileName;
    public final String contentType;
    public final byte[] data;

    public FilePart(String fieldName, String fileName, String contentType, byte[] data) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.contentType = contentType == null ? "application/octet-stream" : contentType;
        this.data = data;
    }
}
