/*
 * The same pattern as VTCameraCtrl1, but over a VTCamera2. A stored SurfaceHolder is used when one
 * is set. Otherwise a lazily created SurfaceTexture is used, and closeCamera releases it. Open and
 * close are serialized on this class's own static lock. That lock is separate from VTCameraCtrl1's
 * lock, so the two controller classes never block each other.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

public class VTCameraCtrl2 extends AbstractVTCameraCtrl {
	private static final String TAG = VTCameraCtrl.class.getSimpleName();
	private static final Object lock = new Object();
	
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Created by an open without a holder and released by closeCamera.
	 */
	private SurfaceTexture mSurfaceTexture;
	private VTCamera2 mCamera2;
	
	public VTCameraCtrl2(Context context) {
		mCamera2 = new VTCamera2(context);
	}
	
	public void setSurfaceHolder(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	@Override
	public void openCamera(int cameraId, int width, int height,
			ICameraPreviewCallback iCameraPreviewCallback) {
		synchronized (lock) {
			// Without a surface holder the preview goes to an off-screen texture
			if (mSurfaceHolder != null) {
				mCamera2.openCamera(cameraId, width, height, iCameraPreviewCallback, mSurfaceHolder);
			} else {
				if (mSurfaceTexture == null) {
					mSurfaceTexture = new SurfaceTexture(10);
				}
				mCamera2.openCamera(cameraId, width, height, iCameraPreviewCallback, mSurfaceTexture);
			}
		}
	}

	@Override
	public void closeCamera() {
		synchronized (lock) {
			// Releasing the texture only after the camera is closed keeps the camera from drawing
			// into a released texture.
			mCamera2.closeCamera();
			if (mSurfaceTexture != null) {
				mSurfaceTexture.release();
				mSurfaceTexture = null;
			}
		}
	}

	public List<Size> getPreviewSizes() {
		if (mCamera2 != null) {
			return mCamera2.getCameraPreviewSize();
		}
		return null;
	}

	@Override
	public void takePicture(Camera.ShutterCallback shutcallback,
			Camera.PictureCallback rawCallback, Camera.PictureCallback jpegCallback) {
		// Runs outside the lock, so it can overlap an open or close on another thread.
		mCamera2.takePicture(shutcallback, rawCallback, jpegCallback);
	}

}
