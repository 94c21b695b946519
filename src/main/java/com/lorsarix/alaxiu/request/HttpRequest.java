package com.lorsarix.alaxiu.request;

import com.lorsarix.alaxiu.request.inter.IHttpRequest;
import com.lzy.okgo.OkGo;

public class HttpRequest implements IHttpRequest {
    private String tag;

    public HttpRequest(String tag) {
        this.tag = tag;
    }

    @Override
    public void cancel() {
        // Cancels every OkGo request tagged with this string.
        OkGo.getInstance().cancelTag(tag);
    }

}
