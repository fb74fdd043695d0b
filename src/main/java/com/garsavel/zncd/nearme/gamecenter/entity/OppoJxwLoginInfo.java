package com.garsavel.zncd.nearme.gamecenter.entity;

/**
 * Answer of api/jxwoppo/userCheck (declared in RetrofitService, not called).
 */
public class OppoJxwLoginInfo {
    private int code;
    private String msg;
}
