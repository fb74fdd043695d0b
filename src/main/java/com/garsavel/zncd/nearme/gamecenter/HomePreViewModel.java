/*
 * Opens and closes the camera preview as the surface and setup state allow. openCamera acts only
 * when the surface exists, init has been marked successful, a preview callback is set and the
 * camera is not already open. Surface callbacks drive opening and closing. The preview sizes are
 * read on the first open. Switching sizes closes the camera, waits one second, builds a new
 * controller at the chosen size on the last surface holder, and reopens it.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.garsavel.zncd.nearme.gamecenter.camera.AbstractVTCameraCtrl;
import com.garsavel.zncd.nearme.gamecenter.camera.Size;
import com.garsavel.zncd.nearme.gamecenter.camera.VTCameraCtrl;
import com.garsavel.zncd.nearme.gamecenter.camera.VTCameraPreview;
import com.dravaren.vtloginsdk.utils.DeviceConfig;

import java.util.List;

public class HomePreViewModel extends ViewModel {

    private final static String TAG = "HomePreViewModel";
    private Context mContext;
    private VTCameraCtrl vtCameraCtrl;
    /**
     * Guards against opening twice and lets closeCamera skip a controller that was never opened.
     */
    private boolean cameraIsOpen = false;
    private boolean isInitSuccess = false;
    private List<Size> previewSizes;
    private AbstractVTCameraCtrl.ICameraPreviewCallback callback;
    private boolean surfaceState = false;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Requested preview size, 640 by 480 until onPreviewSize picks an entry from previewSizes.
     */
    private int width = 640;
    private int height = 480;


    public HomePreViewModel(Context context) {
        mContext = context;
        vtCameraCtrl = new VTCameraCtrl(mContext);

    }

    /**
     * Setting this does not open the camera; the next openCamera call, for example from surface
     * creation, does.
     */
    public void setInitSuccess(boolean status) {
        isInitSuccess = status;
        Log.e("zzj","width="+width+",height="+height);
    }

    public void setCallback(AbstractVTCameraCtrl.ICameraPreviewCallback callback) {
        this.callback = callback;
    }

    public VTCameraPreview.SurfaceStateCallback getSurfaceStateCallbacks() {
        return surfaceStateCallbacks;
    }

    private VTCameraPreview.SurfaceStateCallback surfaceStateCallbacks = new VTCameraPreview.SurfaceStateCallback() {
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // The holder is kept so that a controller rebuilt by onPreviewSize can draw on the
            // same surface.
            mSurfaceHolder = holder;
            vtCameraCtrl.setSurfaceHolder(holder);
            surfaceState = true;
            openCamera();
        }

        @Override
        public void onSurfaceChanged() {

        }

        @Override
        public void onSurfaceDestroyed() {
            vtCameraCtrl.setSurfaceHolder(null); // 清空setHolder和surface的引用

            surfaceState = false;
            // closeCamera does nothing unless the camera was opened.
            closeCamera();
        }
    };

    public void openCamera() {
        if (surfaceState && isInitSuccess && !cameraIsOpen && null != callback) {
            vtCameraCtrl.openCamera(DeviceConfig.get().getCameraId(), width, height, callback);
            // Sizes are read only from the first controller that opens and are kept across
            // controller rebuilds.
            if (previewSizes == null) {
                previewSizes = vtCameraCtrl.getPreviewSizes();
            }
            cameraIsOpen = true;
        }
    }

    public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallbackRaw,
                            Camera.PictureCallback pictureCallbackJpeg) {
        if (vtCameraCtrl != null) {
            vtCameraCtrl.takePicture(shutterCallback, pictureCallbackRaw, pictureCallbackJpeg);
        }
    }

    /**
     * 获取预览尺寸(动态切换)
     */
    public List<Size> getPreviewSizes() {
        return previewSizes;
    }

    //动态切换预览尺寸
    public void onPreviewSize(final int position) {
        // A position at or past the end of the list is ignored, and so is a call made before any
        // camera has opened.
        if (previewSizes != null && position < previewSizes.size()) {
            closeCamera();
            // new Handler() binds to the calling thread's looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A camera opened during the delay (a second switch, a new surface) is closed
                    // before its controller is replaced.
                    closeCamera();
                    Size size = previewSizes.get(position);
                    width = size.getWidth();
                    height = size.getHeight();
                    // A fresh controller replaces the old one; openCamera still checks the
                    // surface, init and callback flags before opening it.
                    vtCameraCtrl = new VTCameraCtrl(mContext);
                    vtCameraCtrl.setSurfaceHolder(mSurfaceHolder);
                    openCamera();
                }
            }, 1000);
        }
    }


    public void closeCamera() {
        // The flag is reset only after a real close, so a second call does nothing.
        if (cameraIsOpen && vtCameraCtrl != null) {
            vtCameraCtrl.closeCamera();
            cameraIsOpen = false;
        }
    }
}
