/*
 * Abstract camera controller contract: open a camera by index and size, streaming preview frames
 * to ICameraPreviewCallback, take a picture through android.hardware.Camera callbacks, and close
 * it.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.hardware.Camera;

public abstract class AbstractVTCameraCtrl {
    public abstract void openCamera(int index, int width, int height, ICameraPreviewCallback callback);

    public abstract void closeCamera();

    public abstract void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback rawPictureCallback, Camera.PictureCallback jpegPictureCallback);

    public interface ICameraPreviewCallback {
        void onPreview(byte[] data, int bytePerPixel, int size);
    }
}
