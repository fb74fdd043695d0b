package com.dravaren.vtdict;

import android.content.Context;

import com.dravaren.vtdict.callback.DebugListener;
import com.dravaren.vtdict.callback.IFingerCallback;
import com.dravaren.vtdict.callback.IOCRCallback;
import com.dravaren.vtdict.callback.ITranslateCallback;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;

/**
 * OCR识别模块对外接口
 */
public interface ISdkService {

    /**
     * 调用此函数进行初始化
     * @param context 上下文信息
     */
    void init(Context context);

    /**
     *
     * @param initializeCallback
     */
    void initLicense(String license, InitializeCallback initializeCallback);

    /**
     * The OCR, translate and finger setters each register the listener for that kind of result.
     */
    void setIocrCallback(IOCRCallback ocrCallback);

    void setITranslateCallback(ITranslateCallback translateCallback);

    void setIFingerCallback(IFingerCallback fingerCallback);
    void setLangType(String langType);

    void setDebugListener(DebugListener debugListener);

    void setPictureTaken(boolean pictureTaken);

    void setWordNum(int num);

    /**
     * 销毁对象
     *
     */
    void destroy();

    /**
     * 是否开启离线识别
     *
     */
    void setOfflineFinger(boolean isOffline);


    /**
     * 调用此函数进行图片识别
     * @param data 待识别的数据
     * @param width 原始宽
     * @param height 原始高
     * @param imgFormat
     * @param x
     * @param y
     */
    void startRecognizePicture(final byte[] data, final int width, final int height, final int imgFormat, float x, float y);

    /**
     * OCR识别接口
     * @param data
     * @param width
     * @param height
     */
    void startOCRRecognize(byte[] data,int width,int height);
}
