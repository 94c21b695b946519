/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * A failed call: the server answers {status, message} with this status and message.
 */
package stubbackend;

public class ApiException extends Exception {

    /** The app treats 200 as success and 401 as an expired token. */
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;

    private static final long serialVersionUID = 1L;

    public final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    /** A refused request, with a message the app shows to the user. */
    public static ApiException fail(String message) {
        return new ApiException(BAD_REQUEST, message);
    }
}
