// Stand-in for OkGo 3 (not served by any registry): real HTTP on okhttp3, only the members the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Request callbacks. convertResponse runs on okhttp's worker thread; every other method runs on
 * the main thread, in the order onStart, uploadProgress*, downloadProgress*, onSuccess or
 * onError, onFinish.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    /**
     * Never called here: nothing is cached.
     */
    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    /**
     * Turns the raw reply into the body handed to onSuccess. A throw makes it an error.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
