/*
 * Mutable holder for three strings and a FramesBean from the base SDK package, set and read
 * through plain accessors; it does not implement Serializable.
 */
package com.dravaren.vtdict.entity;

import com.dravaren.basesdk.service.base.book.FramesBean;

public class VTOcrResult {
    private String text;
    private String textId;
    private String rects;

    /**
     * Null until setFramesBean is called; the getter returns the same reference that was set.
     */
    private FramesBean framesBean;

    public FramesBean getFramesBean() {
        return framesBean;
    }

    public String getRects() {
        return rects;
    }

    public String getText() {
        return text;
    }

    public String getTextId() {
        return textId;
    }

    public void setFramesBean(FramesBean framesBean) {
        this.framesBean = framesBean;
    }

    public void setRects(String rects) {
        this.rects = rects;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }
}
