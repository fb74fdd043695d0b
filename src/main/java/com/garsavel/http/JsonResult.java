package com.garsavel.http;

/**
 * The server's answer envelope: code 0 is success, 401 an invalid token.
 */
public class JsonResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
