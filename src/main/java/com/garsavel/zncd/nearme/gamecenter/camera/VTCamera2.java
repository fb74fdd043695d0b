package com.garsavel.zncd.nearme.gamecenter.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera through camera2: opens the cameraId-th camera at the supported size nearest
 * width x height, shows the preview on the surface and hands each frame, as NV21, to the callback.
 * takePicture delivers a JPEG to the Camera1-style callbacks.
 */
public class VTCamera2 {
    private final Context mContext;
    private CameraDevice mDevice;
    private CameraCaptureSession mSession;
    private ImageReader mFrameReader;
    private ImageReader mJpegReader;
    private HandlerThread mThread;
    private Handler mHandler;
    private List<Size> mSizes;

    public VTCamera2(Context context) {
        mContext = context;
    }

    public void openCamera(int cameraId, int width, int height,
                           AbstractVTCameraCtrl.ICameraPreviewCallback callback, SurfaceHolder holder) {
        open(cameraId, width, height, callback, holder.getSurface(), null);
    }

    public void openCamera(int cameraId, int width, int height,
                           AbstractVTCameraCtrl.ICameraPreviewCallback callback, SurfaceTexture texture) {
        open(cameraId, width, height, callback, null, texture);
    }

    @SuppressLint("MissingPermission")
    private void open(int cameraId, int width, int height, final AbstractVTCameraCtrl.ICameraPreviewCallback callback,
                      Surface surface, SurfaceTexture texture) {
        closeCamera();
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            String id = manager.getCameraIdList()[cameraId];
            StreamConfigurationMap map = manager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            mSizes = new ArrayList<>();
            Size best = new Size(width, height);
            int bestDistance = Integer.MAX_VALUE;
            for (android.util.Size s : map.getOutputSizes(ImageFormat.YUV_420_888)) {
                Size size = new Size(s.getWidth(), s.getHeight());
                mSizes.add(size);
                int distance = Math.abs(s.getWidth() - width) + Math.abs(s.getHeight() - height);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = size;
                }
            }
            if (texture != null) {
                texture.setDefaultBufferSize(best.getWidth(), best.getHeight());
                surface = new Surface(texture);
            }
            final Surface preview = surface;
            mThread = new HandlerThread("VTCamera2");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
            mFrameReader = ImageReader.newInstance(best.getWidth(), best.getHeight(), ImageFormat.YUV_420_888, 2);
            mFrameReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = reader.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    byte[] nv21 = toNv21(image);
                    image.close();
                    if (callback != null) {
                        callback.onPreview(nv21, 1, nv21.length);
                    }
                }
            }, mHandler);
            mJpegReader = ImageReader.newInstance(best.getWidth(), best.getHeight(), ImageFormat.JPEG, 1);
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    mDevice = device;
                    startSession(device, preview);
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                }
            }, mHandler);
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void startSession(final CameraDevice device, final Surface preview) {
        try {
            device.createCaptureSession(Arrays.asList(preview, mFrameReader.getSurface(), mJpegReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            mSession = session;
                            try {
                                CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                builder.addTarget(preview);
                                builder.addTarget(mFrameReader.getSurface());
                                session.setRepeatingRequest(builder.build(), null, mHandler);
                            } catch (CameraAccessException | RuntimeException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            session.close();
                        }
                    }, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private static byte[] toNv21(Image image) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] out = new byte[w * h * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int yRow = planes[0].getRowStride(), yPixel = planes[0].getPixelStride();
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                out[j * w + i] = y.get(j * yRow + i * yPixel);
            }
        }
        ByteBuffer u = planes[1].getBuffer(), v = planes[2].getBuffer();
        int uvRow = planes[1].getRowStride(), uvPixel = planes[1].getPixelStride();
        int pos = w * h;
        for (int j = 0; j < h / 2; j++) {
            for (int i = 0; i < w / 2; i++) {
                int index = j * uvRow + i * uvPixel;
                out[pos++] = v.get(index);
                out[pos++] = u.get(index);
            }
        }
        return out;
    }

    public void closeCamera() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mDevice != null) {
            mDevice.close();
            mDevice = null;
        }
        if (mFrameReader != null) {
            mFrameReader.close();
            mFrameReader = null;
        }
        if (mJpegReader != null) {
            mJpegReader.close();
            mJpegReader = null;
        }
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
        }
    }

    public List<Size> getCameraPreviewSize() {
        return mSizes;
    }

    public void takePicture(Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        if (mSession == null || mDevice == null) {
            return;
        }
        mJpegReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireNextImage();
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                image.close();
                // No raw picture here, as Camera1 does when it has none.
                if (raw != null) {
                    raw.onPictureTaken(null, null);
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(data, null);
                }
            }
        }, mHandler);
        try {
            if (shutter != null) {
                shutter.onShutter();
            }
            CaptureRequest.Builder builder = mDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mJpegReader.getSurface());
            mSession.capture(builder.build(), null, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
