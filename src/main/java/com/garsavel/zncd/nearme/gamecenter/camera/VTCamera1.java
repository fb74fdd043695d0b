/*
 * Runs the preview through the old Camera API. Each openCamera overload goes through open,
 * attaches the given holder or texture, and starts the preview. open releases any earlier camera,
 * picks the supported size closest to the request, forces NV21 and publishes the applied size. It
 * then installs a buffered frame callback. takePicture does nothing while no camera is open.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera through android.hardware.Camera: opens camera cameraId at the supported preview size
 * nearest width x height (kept in preWidth/preHeight), and hands each NV21 frame to the callback.
 */
public class VTCamera1 {
    /**
     * Static, so every instance and reader shares one value. Each open overwrites it, and
     * closeCamera leaves the last value in place.
     */
    public static int preWidth;
    public static int preHeight;

    /**
     * Null while closed; closeCamera resets it, so a second close does nothing.
     */
    private Camera mCamera;
    /**
     * Null until the first open; getCameraPreviewSize returns this list as it is.
     */
    private List<Size> mSizes;

    public VTCamera1(Context context) {
    }

    public void openCamera(int cameraId, int width, int height,
                           AbstractVTCameraCtrl.ICameraPreviewCallback callback, SurfaceHolder holder) {
        Camera camera = open(cameraId, width, height, callback);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    public void openCamera(int cameraId, int width, int height,
                           AbstractVTCameraCtrl.ICameraPreviewCallback callback, SurfaceTexture texture) {
        Camera camera = open(cameraId, width, height, callback);
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    private Camera open(int cameraId, int width, int height, final AbstractVTCameraCtrl.ICameraPreviewCallback callback) {
        // Camera.open on an id that is still held throws, so any previous camera is released
        // first.
        closeCamera();
        mCamera = Camera.open(cameraId);
        Camera.Parameters parameters = mCamera.getParameters();
        mSizes = new ArrayList<>();
        Size best = null;
        for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
            Size size = new Size(s.width, s.height);
            mSizes.add(size);
            // Distance is the summed absolute difference, and a tie keeps the earlier size. For
            // example, asking for 1280x720 with 1280x960 (distance 240) and 1920x1080 (distance
            // 1000) on offer picks 1280x960.
            if (best == null || distance(size, width, height) < distance(best, width, height)) {
                best = size;
            }
        }
        // best stays null only when the list is empty, and then the camera's default size is kept.
        if (best != null) {
            parameters.setPreviewSize(best.getWidth(), best.getHeight());
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        // Read back from the camera rather than taken from best, so preWidth/preHeight hold the
        // size the driver actually applied.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        preWidth = size.width;
        preHeight = size.height;
        final int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        // NV21 is 12 bits per pixel, so 640x480 needs 640 * 480 * 12 / 8 = 460800 bytes.
        final int frameSize = preWidth * preHeight * bitsPerPixel / 8;
        // With buffered callbacks a frame is delivered only into a queued buffer. One buffer is
        // queued here, and each callback queues the next one.
        mCamera.addCallbackBuffer(new byte[frameSize]);
        mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // A new buffer for the next frame: this one stays with whoever keeps it.
                camera.addCallbackBuffer(new byte[frameSize]);
                if (data != null && callback != null) {
                    // The middle argument is integer division: 12 / 8 = 1.
                    callback.onPreview(data, bitsPerPixel / 8, data.length);
                }
            }
        });
        return mCamera;
    }

    private static int distance(Size size, int width, int height) {
        return Math.abs(size.getWidth() - width) + Math.abs(size.getHeight() - height);
    }

    public void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before stop and release, so no frame is delivered for a
            // released camera.
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public List<Size> getCameraPreviewSize() {
        return mSizes;
    }

    /**
     * Takes a picture; the preview starts again after the JPEG has been delivered.
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(shutter, raw, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (jpeg != null) {
                    jpeg.onPictureTaken(data, camera);
                }
                // This API stops the preview when a picture is taken, so the preview is restarted
                // after the JPEG callback returns.
                camera.startPreview();
            }
        });
    }
}
