// Stand-in for OkGo 3 (not served by any registry): real HTTP on okhttp3, only the members the app calls.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/**
 * Hands the reply body over as text (charset from Content-Type, UTF-8 by default).
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return body.string();
    }
}
