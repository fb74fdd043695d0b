package com.dravaren.vtdict.callback;

import com.dravaren.basesdk.service.loc.impl.alg.Point2f;
import com.dravaren.vtdict.entity.VTOcrResult;
import com.dravaren.vtdict.model.VTBRBookDataModel;

public interface IOCRCallback {

    /**
     * ocr返回识别文字
     *
     * @param data
     * @param cutImage 识别所用图像
     * @param cutWidth
     * @param cutHeight
     */
    void onOCRSuccess(VTOcrResult data, byte[] cutImage, int cutWidth, int cutHeight);

    /**
     * ocr识别失败
     *
     * @param msg
     */
    void onOCRError(String msg);

    /**
    * 指尖识别失败，未检测到手指，或检测多个手指
    * @param errCode 错误码
    * @param msg
    */
    void onFingerError(int errCode, String msg);

    /**
     * Receives fingertip and ROI points as Point2f arrays and returns a boolean to the caller.
     */
    boolean onFingerSuccess(Point2f[] fingers, Point2f[] rois);

    /**
     * 但翻译开启时，加载请求，此时应恢复播放翻译内容
     */
    void willOnLoadBookResources();

    /**
     * 书籍识别结果
     *
     * @param data
     */
    void onBookRecognize(VTBRBookDataModel data);

    /**
     * 加载完bookResuorces后回调接口
     */
    void onLoadedBookResource();

    /**
     * Failure counterpart of onBookRecognize, carrying an error number and message.
     */
    void onBookRecognizeFail(int errno, String msg);

}
