// Stand-in for OkGo 3 (not served by any registry): real HTTP on okhttp3, only the members the app calls.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One HTTP request: URL, tag, headers and params, built in a chain and sent by execute on
 * okhttp's async queue.
 *
 * @param <T> type of the converted body
 * @param <R> the concrete request type, returned by the chained setters
 */
public abstract class Request<T, R extends Request> {

    /**
     * At most one upload progress report per this many milliseconds, plus the final one.
     */
    private static final long PROGRESS_INTERVAL = 100;

    protected String url;

    protected Object tag;

    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    /**
     * OkGo.getInstance().cancelTag(tag) cancels the request.
     */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * A later value for the same name replaces the earlier one. A null value is skipped.
     */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /**
     * GET sends them in the query string, the body requests as form fields. Null keys or values
     * are skipped; a null map adds nothing.
     */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The body to send, or null for a request without one.
     */
    protected abstract RequestBody generateRequestBody();

    /**
     * The okhttp request for this method, with the given (possibly null) body.
     */
    protected abstract okhttp3.Request generateRequest(RequestBody body);

    /**
     * Builder with the URL, the headers and the tag.
     */
    protected okhttp3.Request.Builder requestBuilder(String url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    /**
     * Sends the request. onStart runs on the main thread before anything is sent; the result and
     * onFinish follow there too. HTTP 404 and 5xx count as errors; other codes go through
     * convertResponse to onSuccess.
     * The callback may convert to a subtype of T: OkGo.get(url) gives T = Object, and a
     * FileCallback still fits.
     */
    public void execute(Callback<? extends T> callback) {
        start(callback);
    }

    private <X> void start(final Callback<X> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send(callback);
        } else {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    send(callback);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <X> void send(final Callback<X> callback) {
        Request<X, ? extends Request> self = (Request) this;
        callback.onStart(self);

        final Call call;
        try {
            RequestBody body = generateRequestBody();
            if (body != null) {
                body = new ProgressRequestBody(body, callback);
            }
            call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(body));
        } catch (Exception e) {
            // A URL okhttp cannot parse, for example.
            callback.onError(Response.<X>error(false, null, null, e));
            callback.onFinish();
            return;
        }

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.<X>error(false, call, null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        deliver(call, callback, Response.<X>error(false, call, response,
                                new IOException("服务器错误 HTTP " + code + " " + response.message())), false);
                        return;
                    }
                    X body = callback.convertResponse(response);
                    deliver(call, callback, Response.success(false, body, call, response), true);
                } catch (Throwable t) {
                    deliver(call, callback, Response.<X>error(false, call, response, t), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the outcome and onFinish to the main thread, unless the call was cancelled.
     */
    private static <X> void deliver(final Call call, final Callback<X> callback, final Response<X> response,
                                    final boolean success) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    /**
     * Counts the bytes written to the socket and reports them as uploadProgress on the main
     * thread.
     */
    private static final class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;

        private final Callback<?> callback;

        ProgressRequestBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final Handler delivery = OkGo.getInstance().getDelivery();
            ForwardingSink counting = new ForwardingSink(sink) {
                private long current;
                private long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    current += byteCount;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL || current == total) {
                        lastReport = now;
                        final Progress progress = new Progress(current, total);
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.uploadProgress(progress);
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
