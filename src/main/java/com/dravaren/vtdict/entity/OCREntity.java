package com.dravaren.vtdict.entity;

import java.io.Serializable;

/**
 * The OCR part of a translation result: the recognised text.
 */
public class OCREntity implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
