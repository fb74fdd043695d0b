/*
 * Common envelope of service replies; code stays -1 until a parsed reply sets it.
 */
package com.dravaren.vtloginsdk.network.base;

public class BaseEntity {

    // 错误码
    protected int code = -1;
    // 提示信息
    protected String msg;

    public BaseEntity() {
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
