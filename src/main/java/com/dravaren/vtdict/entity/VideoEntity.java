/*
 * Serializable holder for an int videoTime and four strings. It is the type of the video field in
 * ExplainEntity and ExplainBean, so it is written along with them when they are serialized.
 */
package com.dravaren.vtdict.entity;

import java.io.Serializable;

public class VideoEntity implements Serializable {

    /**
     * Reads 0 until setVideoTime is called, while the string fields read null.
     */
    private int videoTime;
    private String tag;
    private String videoUrl;
    private String thumbUrl;
    private String detail;

    public String getDetail() {
        return detail;
    }

    public String getTag() {
        return tag;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
