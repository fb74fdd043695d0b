/*
 * Wraps exactly one of two camera controllers and forwards every call to it. The one-argument
 * constructor, and any cameraApi other than SELECT_CAMERA2, builds VTCameraCtrl1; the value 2
 * builds VTCameraCtrl2. Each constructor sets only one field, so each if/else chain below reaches
 * the one controller that exists. Call setSurfaceHolder before openCamera, because the chosen
 * controller reads the holder when the camera opens.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

public class VTCameraCtrl extends AbstractVTCameraCtrl {
	private static final String TAG = VTCameraCtrl.class.getSimpleName();
	private static final int SELECT_CAMERA1 = 1;
	private static final int SELECT_CAMERA2 = 2;
	private static final Object lock = new Object();
	private VTCameraCtrl1 mVTCameraCtrl1;
	private VTCameraCtrl2 mVTCameraCtrl2;

	public VTCameraCtrl(Context context) {
		mVTCameraCtrl1 = new VTCameraCtrl1(context);
	}
	
	// Any value other than SELECT_CAMERA2 falls back to the first implementation
	public VTCameraCtrl(Context context, int cameraApi) {
		if (cameraApi == SELECT_CAMERA2) {
			mVTCameraCtrl2 = new VTCameraCtrl2(context);
		} else {
			mVTCameraCtrl1 = new VTCameraCtrl1(context);
		}
	}

	/**
	 * Not part of the abstract contract. The holder is only stored by the chosen controller and
	 * takes effect on the next openCamera.
	 */
	public void setSurfaceHolder(SurfaceHolder holder) {
		if (mVTCameraCtrl1 != null) {
			mVTCameraCtrl1.setSurfaceHolder(holder);
		} else if (mVTCameraCtrl2 != null) {
			mVTCameraCtrl2.setSurfaceHolder(holder);
		}
	}

	@Override
	public void openCamera(int cameraId, int width, int height,
			ICameraPreviewCallback iCameraPreviewCallback) {
		if (mVTCameraCtrl1 != null) {
			mVTCameraCtrl1.openCamera(cameraId, width, height, iCameraPreviewCallback);
		} else if (mVTCameraCtrl2 != null) {
			mVTCameraCtrl2.openCamera(cameraId, width, height, iCameraPreviewCallback);
		}
	}

	@Override
	public void closeCamera() {
		if (mVTCameraCtrl1 != null) {
			mVTCameraCtrl1.closeCamera();
		} else if (mVTCameraCtrl2 != null) {
			mVTCameraCtrl2.closeCamera();
		}
	}

	/**
	 * Returns the list from the chosen controller unchanged, which may itself be null.
	 */
	public List<Size> getPreviewSizes() {
		if (mVTCameraCtrl1 != null) {
			return mVTCameraCtrl1.getPreviewSizes();
		} else if (mVTCameraCtrl2 != null) {
			return mVTCameraCtrl2.getPreviewSizes();
		}
		// Reached only if neither controller exists, which the constructors rule out.
		return null;
	}

	@Override
	public void takePicture(Camera.ShutterCallback shutcallback,
			Camera.PictureCallback rawCallback, Camera.PictureCallback jpegCallback) {
		if (mVTCameraCtrl1 != null) {
			mVTCameraCtrl1.takePicture(shutcallback, rawCallback, jpegCallback);
		} else if (mVTCameraCtrl2 != null) {
			mVTCameraCtrl2.takePicture(shutcallback, rawCallback, jpegCallback);
		}
	}

}
