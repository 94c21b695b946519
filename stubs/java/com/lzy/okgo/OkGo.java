// Stand-in for OkGo 3 (not served by any registry): real HTTP on okhttp3, only the members the app calls.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry point: builds requests and holds the one OkHttpClient and the main-thread Handler that
 * delivers every callback.
 */
public class OkGo {

    /**
     * Connect, read and write timeout, as OkGo's default.
     */
    public static final long DEFAULT_MILLISECONDS = 60000;

    private static OkGo instance;

    private Application context;

    private final Handler mDelivery;

    private OkHttpClient okHttpClient;

    private OkGo() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /**
     * Called once from Application.onCreate.
     */
    public OkGo init(Application app) {
        context = app;
        getOkHttpClient();
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Main-thread Handler: callbacks update the UI, so they are all posted here.
     */
    public Handler getDelivery() {
        return mDelivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    /**
     * Cancels every queued or running request carrying this tag. A cancelled request calls none of
     * its callbacks any more.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
