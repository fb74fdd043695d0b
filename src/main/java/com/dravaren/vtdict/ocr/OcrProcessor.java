/*
 * Base for OCR image processors. processImage forwards a frame and point to the subclass's
 * processImageInternal, passing null for rgb and bookId and -1 for sharpText and rgbOrientation.
 * setCallback does nothing here unless a subclass overrides it.
 */
package com.dravaren.vtdict.ocr;

import android.graphics.PointF;

import com.dravaren.vtdict.callback.IOCRCallback;

public abstract class OcrProcessor {

    /**
     * 处理图片
     * @param imageData   传入原始图片
     * @param w           图片宽度
     * @param h           图片高度
     * @param lowCoordinate 指定x,y坐标
     */
    public void processImage(byte[] imageData, int w, int h, PointF lowCoordinate){
        processImageInternal(imageData, w, h, lowCoordinate,
                null, null, -1, -1);
    }
    public void setCallback(IOCRCallback callback){}
    protected abstract void processImageInternal(byte[] imageData, int w, int h, PointF lowCoordinate,
                                                 byte[] rgb, String bookId, int sharpText, int rgbOrientation);
}
