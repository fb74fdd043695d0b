/*
 * Crops and scales preview frames before recognition. The constructor creates a single-channel Cut
 * for the frame size, init chooses its output from DeviceConfig and returns the output size, and
 * previewData then passes each frame through it.
 */
package com.dravaren.service.utils;

import android.os.Environment;

import cn.dravaren.fdslite.Cut;

import com.dravaren.vtloginsdk.utils.DeviceConfig;

public class PreviewDataPresenter {
    private static final String TAG = "PreviewDataPresenter";
    public static final boolean DEBUG_SAVE_FRAME = false;
    private int[] outputSize;
    private int width;
    private int height;
    /**
     * Static, so each new instance replaces the Cut that every instance uses.
     */
    private static Cut cut;
    private static int cropWidth;
    private static int cropHeight;
    private static final int CHANNEL = 1;
    private static final String OCR_DEBUG_PATH = Environment.getExternalStorageDirectory().getPath() + "/ocr-debug";
    public PreviewDataPresenter(int width, int height) {
        cut = new Cut(width, height, CHANNEL, 0, 0);
    }

    public int[] init(){
        // Without a recognition region, or with a recognition height of zero, the whole frame is
        // resized to the preview size; otherwise the region is cropped and scaled to the
        // recognition height.
        if(DeviceConfig.get().getRecogRoi() == null || DeviceConfig.get().getRecogHeight() == 0){
            cut.setResize(DeviceConfig.get().getPreviewWidth(), DeviceConfig.get().getPreviewHeight());
        }else {
            cut.setCropAndScale(DeviceConfig.get().getRecogRoi().getX(),DeviceConfig.get().getRecogRoi().getY(),DeviceConfig.get().getRecogRoi().getW(),DeviceConfig.get().getRecogRoi().getH(),DeviceConfig.get().getRecogHeight());
        }
        outputSize = cut.getOutputSize();
        return outputSize;
    }
    public final byte[] previewData(byte[] data) {
        return cut.forward(data);
    }

}
