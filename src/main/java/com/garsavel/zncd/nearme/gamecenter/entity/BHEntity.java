package com.garsavel.zncd.nearme.gamecenter.entity;

import android.graphics.Bitmap;

/**
 * One stroke frame of a character: its number text and its image (url, bytes or bitmap).
 */
public class BHEntity {
    private String bhNum;
    private byte[] bytes;
    private Bitmap bitmap;
    private String url;

    public String getBhNum() {
        return bhNum;
    }

    public void setBhNum(String bhNum) {
        this.bhNum = bhNum;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
