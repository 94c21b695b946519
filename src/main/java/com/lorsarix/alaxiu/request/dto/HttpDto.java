package com.lorsarix.alaxiu.request.dto;

/**
 * The outcome of one request: the reply's status and message, and its "data" as JSON text (null
 * when the reply had none).
 */
public class HttpDto {
    private int status;
    private String message;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
