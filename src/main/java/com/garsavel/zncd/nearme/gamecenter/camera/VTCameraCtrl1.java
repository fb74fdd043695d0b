/*
 * Drives a VTCamera1 and chooses where its preview is drawn. openCamera passes the stored
 * SurfaceHolder if one is set. Otherwise it passes a SurfaceTexture, which it creates on first
 * need and reuses on later opens until closeCamera releases it. Open and close run under a static
 * lock, so they are serialized across all instances of this class. takePicture and getPreviewSizes
 * call VTCamera1 directly, without the lock.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

public class VTCameraCtrl1 extends AbstractVTCameraCtrl {
	private static final String TAG = VTCameraCtrl.class.getSimpleName();
	private static final Object lock = new Object();
	
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Created by an open without a holder and released by closeCamera.
	 */
	private SurfaceTexture mSurfaceTexture;
	private VTCamera1 mCamera1;
	private int mPreviewWidth = 0;
	private int mPreviewHeight = 0;
	
	public VTCameraCtrl1(Context context) {
		mCamera1 = new VTCamera1(context);
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	@Override
	public void openCamera(int cameraId, int width, int height,
			ICameraPreviewCallback iCameraPreviewCallback) {
		// If setSurfaceHolder has been called with a non-null holder, that holder wins over any
		// texture left from an earlier open.
		synchronized (lock) {
			// Without a surface holder the preview goes to an off-screen texture
			if (mSurfaceHolder != null) {
				mCamera1.openCamera(cameraId, width, height, iCameraPreviewCallback, mSurfaceHolder);
			} else {
				if (mSurfaceTexture == null) {
					mSurfaceTexture = new SurfaceTexture(10);
				}
				mCamera1.openCamera(cameraId, width, height, iCameraPreviewCallback, mSurfaceTexture);
			}
		}
	}

	@Override
	public void closeCamera() {
		synchronized (lock) {
			// The camera is closed first so that it stops drawing into the texture before the
			// texture is released. Nulling the field makes the next holder-less open create a new
			// texture.
			mCamera1.closeCamera();
			if (mSurfaceTexture != null) {
				mSurfaceTexture.release();
				mSurfaceTexture = null;
			}
		}
	}

	public List<Size> getPreviewSizes() {
		if (mCamera1 != null) {
			return mCamera1.getCameraPreviewSize();
		}
		return null;
	}

	@Override
	public void takePicture(Camera.ShutterCallback shutcallback,
			Camera.PictureCallback rawCallback, Camera.PictureCallback jpegCallback) {
		mCamera1.takePicture(shutcallback, rawCallback, jpegCallback);
	}
	
	/**
	 * Reads static fields of VTCamera1, so the value is shared by every instance rather than tied
	 * to this controller.
	 */
	public static int getPreWidth() {
		return VTCamera1.preWidth;
	}
	
	public static int getPreHeight() {
		return VTCamera1.preHeight;
	}
}
