package com.lorsarix.alaxiu.request;

import com.lorsarix.alaxiu.request.inter.IHttpRequest;
import com.lzy.okgo.OkGo;

public class HttpRequest implements IHttpRequest {
    private String task;

    public HttpRequest(String task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        // Cancels every OkGo request tagged with this task string.
        OkGo.getInstance().cancelTag(task);
    }

}
