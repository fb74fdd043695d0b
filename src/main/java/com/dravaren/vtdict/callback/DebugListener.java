/*
 * Debug hooks for stage timings in milliseconds, cropped images and fingertip coordinates,
 * reported by OcrFactory and ProcessTask while they crop and upload frames.
 */
package com.dravaren.vtdict.callback;

public interface DebugListener {
    void preTime(long time);
    //图片截取耗时
    void cutImage(byte[] data, long time);
    //指尖识别及坐标耗时
    void fingerTime(long time);
    //指点坐标
    void fingerPoint(byte[] data, int low_x, int low_y, int up_x, int up_y);
    //上传截取图片
    void cutImageFinger(byte[] data, int x, int y, double ocrx);

    //上传ocr消耗时间
    void ocrTime(long time);
}
