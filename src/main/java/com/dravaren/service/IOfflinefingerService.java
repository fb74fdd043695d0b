package com.dravaren.service;

import android.content.Context;

import com.dravaren.service.listener.IOfflinefingerCallback;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;

/**
 * 离线指读对外接口
 */
public interface IOfflinefingerService {
    /**
     * 设置授权回调
     *
     * @param initializeCallback
     */
    void setAuthLicenseCallback(InitializeCallback initializeCallback);

    /**
     * 设置指尖识别回调
     */
    void setDetectFingerCallback(IOfflinefingerCallback callback);

    /**
     * 调用此函数进行初始化
     *
     * @param context 上下文信息
     */
    void init(Context context);

    /**
     * 授权license
     */
    void authLicense(String content);


    /**
     * 设置预览图片大小
     *
     * @param width
     * @param height
     */
    void setPreviewDataSize(int width, int height);

    /**
     * 识别手指指尖x，y
     *
     * @param data
     * @param width 输入的图片的宽
     * @param height 输入的图片的高
     */
    void detect(byte[] data, int width, int height);

    /**
     * 识别手指指尖x，y
     *
     * @param rawData  SDK回调给sdk原始图片数据
     * @param data     输入要识别的图片
     * @param width    输入的图片的宽
     * @param height   输入的图片的高
     */
    void detect(byte[] rawData, byte[] data, int width, int height);

    /**
     * 销毁对象
     */
    void onDestroy();


}
