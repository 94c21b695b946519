// Stand-in for OkGo 3 (not served by any registry): real HTTP on okhttp3, only the members the app calls.
package com.lzy.okgo.model;

import okhttp3.Call;

/**
 * Result handed to the callbacks. A success carries the converted body; an error carries the
 * exception, no body, and the raw response only when the server answered.
 */
public final class Response<T> {

    private T body;

    private Throwable throwable;

    private boolean isFromCache;

    private Call rawCall;

    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(boolean isFromCache, T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.isFromCache = isFromCache;
        response.body = body;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(boolean isFromCache, Call rawCall, okhttp3.Response rawResponse, Throwable throwable) {
        Response<T> response = new Response<>();
        response.isFromCache = isFromCache;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        response.throwable = throwable;
        return response;
    }

    public T body() {
        return body;
    }

    /**
     * HTTP status code, or -1 when no response came back (offline, timeout, refused).
     */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    /**
     * HTTP reason phrase; for an error without one, the exception's text.
     */
    public String message() {
        if (rawResponse != null && rawResponse.message() != null && rawResponse.message().length() > 0) {
            return rawResponse.message();
        }
        if (throwable != null) {
            return throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
        }
        return null;
    }

    public Throwable getException() {
        return throwable;
    }
}
