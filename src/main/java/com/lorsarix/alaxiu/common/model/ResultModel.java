package com.lorsarix.alaxiu.common.model;

/**
 * One reply of the backend: {status, message, data}. Status 200 is success, 401 means the token
 * expired, 2000 means no reply at all; any other value (including an HTTP error code) is a failure.
 * dataJsonStr holds the "data" value as JSON text and may be null.
 */
public class ResultModel {
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_NET_ERR = 1000;
    public static final int STATUS_JSON_ERR = 1001;

    private int status;
    private String message;
    private String dataJsonStr;

    public ResultModel(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * 没有网络
     */
    public static ResultModel netErr() {
        return new ResultModel(STATUS_NET_ERR, "网络不可用，请检查网络");
    }

    /**
     * 返回数据格式错误
     */
    public static ResultModel jsonErr() {
        return new ResultModel(STATUS_JSON_ERR, "数据解析错误");
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDataJsonStr() {
        return dataJsonStr;
    }

    public void setDataJsonStr(String dataJsonStr) {
        this.dataJsonStr = dataJsonStr;
    }
}
