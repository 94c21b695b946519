// Stand-in for the Hyphenate chat SDK (not served by any registry): a plain in-memory chat service, only the members the app calls.
package com.hyphenate;

/**
 * Result of an asynchronous chat-service operation (login, logout).
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
