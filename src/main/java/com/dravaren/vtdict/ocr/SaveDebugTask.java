/*
 * Writes debug copies of one frame under DEBUG_SAVE_DIR, in a folder named by its width and
 * height. The cropped resultImage is saved as a timestamped -cutImage.jpg and the full frame as a
 * timestamped .jpg. NV21 frames are converted with YuvImage and compressed at quality 100, while
 * other formats are written unchanged.
 */
package com.dravaren.vtdict.ocr;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.dravaren.vtloginsdk.utils.FileUtils;

import java.io.ByteArrayOutputStream;

class SaveDebugTask implements Runnable{

    final ProcessTask task;

    SaveDebugTask(ProcessTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        //save rgb image for debug
        FileUtils.saveFile(task.factory.resultImage, OcrFactory.DEBUG_SAVE_DIR+"/"+task.width+"x"+task.height,
                System.currentTimeMillis()+"-cutImage.jpg");
        //save debug image
        byte[] byteArray;
        if(task.factory.imageFormat == ImageFormat.NV21){
            YuvImage image = new YuvImage(task.data, ImageFormat.NV21, task.width, task.height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The Rect spans the whole frame, so the full image is encoded without cropping.
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, stream);
            byteArray = stream.toByteArray();
        }else{
            byteArray = task.data;
        }
        FileUtils.saveFile(byteArray, OcrFactory.DEBUG_SAVE_DIR+"/"+task.width+"x"+task.height,
                System.currentTimeMillis()+".jpg");
    }
}
