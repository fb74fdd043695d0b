package com.dravaren.service.listener;

import cn.dravaren.fdslite.Point;

/**
 * The first detected point goes to onDetectFingerSuccess and the second to
 * onDetectFingerInRealTime. Both are passed through rectifyPoint first.
 */
public interface IOfflinefingerCallback {
    /**
     * 离线识别指尖坐标失败
     *
     * @param errCode 失败错误码
     * @param errMsg  失败错误信息
     */
    void onDetectFingerFail(long errCode, String errMsg);

    /**
     * 离线识别指尖坐标成功
     *
     * @param point 返回的指尖x，y
     */
    void onDetectFingerSuccess(Point point);

    /**
     * 离线实时识别指尖坐标成功
     *
     * @param point 返回的指尖x，y
     */
    void onDetectFingerInRealTime(Point point);

    /**
     * 离线识别指尖坐标成功
     *
     * @param data 返回SDK回调的原始图片数据
     * @param point 返回指尖坐标
     */
    void onDetectFingerSuccess(byte[] data,Point point);
}
