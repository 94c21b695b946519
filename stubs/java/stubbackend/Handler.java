/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * One route of the server. It returns the reply's "data" (Map, List, String, Number, Boolean,
 * null), a Page for paged lists, or a FilePart to send raw bytes; it throws ApiException to fail.
 */
package stubbackend;

public interface Handler {
    Object handle(Request request) throws ApiException;
}
