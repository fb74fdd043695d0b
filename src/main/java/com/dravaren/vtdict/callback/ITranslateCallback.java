package com.dravaren.vtdict.callback;

import com.dravaren.vtdict.entity.VTOCRBean;

public interface ITranslateCallback {
    /**
     * 字句翻译结果
     * @param data
     * @param x ROI左上角指尖坐标
     * @param y
     * @param elapsedTime 当前计数的耗时
     */
    void onVTDictSuccess(VTOCRBean data, double x, double y, long elapsedTime);
    /**
     * Receives both network failure codes and non-zero server codes from OcrFactory.
     */
    void onVTDictError(int errCode, String errMsg);
}
