/*
 * Runs one frame through cropping and upload for an OcrFactory. It scales the fingertip point from
 * preview size to frame size and stores it, with the crop size, in factory.paramConfig. It then
 * crops with CWImgUtil according to the factory's imageFormat, reports the crop time, and
 * optionally queues a SaveDebugTask. Finally it builds the form params and calls requestOcr.
 * Results and timings are kept in factory fields, so SaveDebugTask and the OCR response read what
 * this task wrote.
 */
package com.dravaren.vtdict.ocr;

import android.graphics.ImageFormat;
import android.graphics.PointF;

import com.dravaren.vtdict.support.AsyncExecutor;
import com.dravaren.vtloginsdk.login.info.LoginInfoStore;
import com.dravaren.vtloginsdk.utils.DeviceConfig;
import com.dravaren.vtloginsdk.utils.LogUtils;
import com.dravaren.wordscratch.CWImgUtil;

import java.util.Arrays;
import java.util.HashMap;

class ProcessTask implements Runnable{

    final int width;
    final int height;
    final PointF point;
    final byte[] data;
    final OcrFactory factory;

    ProcessTask(OcrFactory factory, int width, PointF point, byte[] data, int height) {
        this.factory = factory;
        this.width = width;
        this.point = point;
        this.data = data;
        this.height = height;
    }

    @Override
    public void run() {
        //指尖图像缩放
        double slaveRate = 1.0 * width / DeviceConfig.get().getPreviewWidth();
        factory.paramConfig[0] = (int)(point.x*slaveRate);
        factory.paramConfig[1] = (int)(point.y*slaveRate);

        factory.paramConfig[2] = DeviceConfig.getOCRCwWidth();
        factory.paramConfig[3] = DeviceConfig.getOCRCwHeight();
        LogUtils.d(OcrFactory.TAG, "paramConfig: "+ Arrays.toString(factory.paramConfig)
                +" , cww: "+DeviceConfig.getOCRCwWidth() +
                " , cwh: "+DeviceConfig.getOCRCwHeight()
        );

        //取第一起始时间
        factory.startTime = System.currentTimeMillis();

        try {
            // Only NV21 and JPEG are handled; any other format returns with no request and no
            // callback.
            if(factory.imageFormat == ImageFormat.NV21){
                factory.resultImage = CWImgUtil.processImg(data, width, height, factory.flipType,
                        factory.rotation, factory.paramConfig);

            }else if(factory.imageFormat == ImageFormat.JPEG){
                factory.resultImage = CWImgUtil.processImgRgb(data, width, height, factory.flipType,
                        factory.rotation, factory.paramConfig);
            }else
                return;

            long endTime = System.currentTimeMillis();
            long t = endTime - factory.startTime;

            if(factory.debugListener != null){
                factory.debugListener.cutImage(factory.resultImage, t);
            }
            //save
            if(factory.saveDebugImage){
                //save jpeg
                AsyncExecutor.execute(new SaveDebugTask(this));
            }

        LogUtils.d(OcrFactory.TAG, "OcrExp:"+ LoginInfoStore.isOcrExplain()
                +" , NoExp:"+LoginInfoStore.isNoExplain());

            // Restarting the clock here keeps the crop and save steps out of the later ocrTime.
            factory.startTime = System.currentTimeMillis();

            HashMap param = factory.buildParams(factory.paramConfig[0], factory.paramConfig[1]);
            factory.requestOcr(param, factory.resultImage, point);
        } catch (Exception e) {
            // A crop or request failure is reported to the translate callback.
            e.printStackTrace();
            if (factory.translateCallback != null) {
                // String.valueOf turns a null exception message into the text "null".
                factory.translateCallback.onVTDictError(-1, String.valueOf(e.getMessage()));
            }
        }
    }
}
