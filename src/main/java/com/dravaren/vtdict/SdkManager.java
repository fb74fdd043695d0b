/*
 * Coordinates camera-frame recognition. init wires the cloud SDK manager with recognition, finger
 * and state callbacks, an offline finger manager and an OCR factory. initLicense authorises the
 * cloud SDK, then either authorises the offline manager or reports success. Each preview frame
 * enters startOCRRecognize, which converts it and sends it to the offline manager when both the
 * local switch and the stored login state are offline, or to the cloud manager otherwise. Finger
 * hits from either path meet in onFingerSuccess, which notifies listeners and, unless picture mode
 * is set, hands the frame and fingertip to the OCR factory, while book results go to BrsPresenter.
 */
package com.dravaren.vtdict;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import cn.dravaren.fdslite.Point;

import com.dravaren.basesdk.VTBaseConfigure;
import com.dravaren.basesdk.VTBaseSDKManager;
import com.dravaren.basesdk.VTServiceManager;
import com.dravaren.basesdk.api.BrsRecognizeCallback;
import com.dravaren.basesdk.api.FingerDetectCallback;
import com.dravaren.basesdk.api.IStateDetectListenner;
import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;
import com.dravaren.basesdk.service.loc.IAlgLocNativeService;
import com.dravaren.basesdk.service.loc.impl.alg.Point2f;
import com.dravaren.basesdk.service.statedetect.IAlgStateDetectService;
import com.dravaren.service.impl.OfflinefingerMgr;
import com.dravaren.service.listener.IOfflinefingerCallback;
import com.dravaren.service.utils.PreviewDataPresenter;
import com.dravaren.vtdict.callback.DebugListener;
import com.dravaren.vtdict.callback.IFingerCallback;
import com.dravaren.vtdict.callback.IOCRCallback;
import com.dravaren.vtdict.callback.ITranslateCallback;
import com.dravaren.vtdict.ocr.OcrFactory;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;
import com.dravaren.vtloginsdk.login.info.LoginInfoStore;
import com.dravaren.vtloginsdk.utils.DeviceConfig;
import com.dravaren.vtloginsdk.utils.DeviceUtils;
import com.dravaren.vtloginsdk.utils.FileUtils;
import com.dravaren.vtloginsdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;

public class SdkManager implements ISdkService {
    private static final String TAG = SdkManager.class.getSimpleName();

    /**
     * Debug JPEGs go under this folder in one subfolder per frame size, e.g.
     * ocr-debug-save/640x480.
     */
    private final String OCR_DEBUG_PATH = Environment.getExternalStorageDirectory().getPath() + "/ocr-debug-save";

    private VTBaseSDKManager mVTBaseSDKManager;
    private BrsPresenter mBrsPresenter;
    private PreviewDataPresenter mPreviewDataPresenter;
    private Context mContext;
    private IOCRCallback mIOCRCallback;
    private IFingerCallback mIFingerCallback;
    private int pattern;
    private OcrFactory mOcrFactory;
    private IAlgLocNativeService mLocNativeService;

    private DebugListener mDebugListener;

    /**
     * Image format passed to the OCR factory when a finger hit starts picture recognition.
     */
    private int mImageFormat = ImageFormat.NV21;

    private IAlgStateDetectService iAlgStateDetectService;
    private OfflinefingerMgr mOfflinefingerMgr;
    /**
     * Set only once the offline manager's license is authorised; until then, frames on the offline
     * path are dropped.
     */
    private boolean initOfflineSuccess = false;
    private boolean isInitParam = false;
    /**
     * Local switch for offline finger detection; it takes effect only together with
     * LoginInfoStore.isOffline().
     */
    private boolean isOffline = true;//是否开启离线模式
    /**
     * Frame size last used to set up the preview presenter; a frame of another size triggers
     * initParam again.
     */
    private int ocrWidth = 640;
    private int ocrHeight = 480;
    /**
     * Processed frame width and height from PreviewDataPresenter.init, used for detector setup and
     * offline detection; null until initParam runs.
     */
    private int[] sizes;
    private String license = "";


    /**
     * Cloud book results go to the presenter; failures go straight to the OCR callback.
     */
    private BrsRecognizeCallback brsRecognizeCallback = new BrsRecognizeCallback() {
        @Override
        public void onBrsRecognizeSuccess(RecognizeEntity.BrsBean brsBean, long recognizeElapsedTime, long elapsedTime) {
            if (null != mBrsPresenter) {
                mBrsPresenter.onBrsRecognize(brsBean, recognizeElapsedTime, elapsedTime);
            }
        }

        @Override
        public void onBrsRecognizeFail(int errorCode, String errorMessage) {
            if (null != mIOCRCallback) {
                mIOCRCallback.onBookRecognizeFail(errorCode, errorMessage);
            }
        }
    };

    private FingerDetectCallback fingerDetectCallback = new FingerDetectCallback() {
        @Override
        public void onFingerDetectSuccess(Point2f[] point, Point2f[] locPoint) {
            // Reads the first point for logging, so the array must not be empty.
            LogUtils.d(TAG, "point: x = " + point[0].x + " , y = " + point[0].y);
            // Cloud finger hits are used unless both the login state and the local switch are
            // offline, which is the same case in which frames go to the offline manager.
            if ((LoginInfoStore.isOffline() && !isOffline) ||
                    !LoginInfoStore.isOffline()) {
                onFingerSuccess(null, point, locPoint);
            }
        }

        // Cloud finger failures reach only the finger callback.
        @Override
        public void onFingerDetectFail(int errorCode, String errorMessage) {
            if (null != mIFingerCallback) {
                mIFingerCallback.onFingerFail(errorCode, errorMessage);
            }
        }
    };

    private IStateDetectListenner iStateDetectListenner = new IStateDetectListenner() {
        @Override
        public void onStateDetectResult(int result) {
        }
    };

    private void initSDK() {
        mVTBaseSDKManager = new VTBaseSDKManager();
        mVTBaseSDKManager.attach(mContext);
        mVTBaseSDKManager.setBrsRecognizeCallback(brsRecognizeCallback);
        mVTBaseSDKManager.setFingerDetectCallback(fingerDetectCallback);
        mVTBaseSDKManager.setStateDetectCallback(iStateDetectListenner);

        mBrsPresenter = new BrsPresenter();
        mBrsPresenter.setLocNativeService(mLocNativeService);
    }

    /**
     * Given to the offline manager for license authorisation. On success it marks the offline path
     * ready and forwards to the caller's callback that initLicense stored in mInitCallback.
     */
    private InitializeCallback mInitializeCallback = new InitializeCallback() {
        @Override
        public boolean onSetupParamsBeforeSuccess() {
            return true;
        }

        @Override
        public void onInitSuccess() {
            LogUtils.d(TAG, "onInitSuccess");
            initOfflineSuccess = true;
            if (null != mInitCallback) {
                mInitCallback.onInitSuccess();
            }
        }

        @Override
        public void onInitFail(long errorCode, String errorMessage) {
            LogUtils.d(TAG, "onInitFail:" + errorMessage);
            if (null != mInitCallback) {
                mInitCallback.onInitFail(errorCode, errorMessage);
            }
        }
    };
    private InitializeCallback mInitCallback;

    /**
     * Offline detector results; real-time points are ignored and only final hits are used.
     */
    private IOfflinefingerCallback mIOfflinefingerCallback = new IOfflinefingerCallback() {
        @Override
        public void onDetectFingerInRealTime(Point point) {
        }

        @Override
        public void onDetectFingerSuccess(Point point) {
            // Non-positive coordinates are treated as no hit. The point is wrapped as a
            // one-element array and located through the presenter before the shared success path.
            if (point.x > 0 && point.y > 0) {
                Point2f[] point2fs = {new Point2f(point.x, point.y)};
                LogUtils.d(TAG, "point: x = " + point.x + " , y = " + point.y);
                Point2f[] locPoint = mBrsPresenter.locatePoints(point2fs);
                onFingerSuccess(null, point2fs, locPoint);
            }
        }

        @Override
        public void onDetectFingerSuccess(byte[] nv21Data, Point point) {
            if (point.x > 0 && point.y > 0) {
                Point2f[] point2fs = {new Point2f(point.x, point.y)};
                LogUtils.d(TAG, "point: x = " + point.x + " , y = " + point.y);
                Point2f[] locPoint = mBrsPresenter.locatePoints(point2fs);
                onFingerSuccess(nv21Data, point2fs, locPoint);
            }
        }

        @Override
        public void onDetectFingerFail(long errorCode, String errorMsg) {
            if (null != mIFingerCallback) {
                mIFingerCallback.onFingerFail((int) errorCode, errorMsg);
            }
        }
    };

    /**
     * Must run before initLicense succeeds in offline login state, since that path calls
     * authLicense on this manager.
     */
    private void initOfflineSDK() {
        mOfflinefingerMgr = new OfflinefingerMgr();
        mOfflinefingerMgr.init(mContext);
        mOfflinefingerMgr.setAuthLicenseCallback(mInitializeCallback);
        mOfflinefingerMgr.setDetectFingerCallback(mIOfflinefingerCallback);
    }

    @Override
    public void initLicense(String license, final InitializeCallback callback) {
        this.license = license;
        if (null != mVTBaseSDKManager) {
            mInitCallback = callback;
            mVTBaseSDKManager.initialize(license, new InitializeCallback() {
                @Override
                public boolean onSetupParamsBeforeSuccess() {
                    return true;
                }

                @Override
                public void onInitSuccess() {
                    LogUtils.d(TAG, "Store.isOffline = " + LoginInfoStore.isOffline());
                    ocrWidth = DeviceConfig.getOCRHwWidth();
                    ocrHeight = DeviceConfig.getOCRHwHeight();
                    initParam(DeviceConfig.getOCRHwWidth(), DeviceConfig.getOCRHwHeight());
                    if (LoginInfoStore.isOffline()) {
                        mOfflinefingerMgr.authLicense(license);
                    } else {
                        if (null != callback) {
                            callback.onInitSuccess();
                        }
                    }
                }

                @Override
                public void onInitFail(long errorCode, String errorMessage) {
                    if (null != callback) {
                        callback.onInitFail(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        if (mOfflinefingerMgr != null) {
            mOfflinefingerMgr.onDestroy();
            mOfflinefingerMgr.setDetectFingerCallback(null);
            mOfflinefingerMgr.setAuthLicenseCallback(null);
            mOfflinefingerMgr = null;
        }
        iAlgStateDetectService = null;
        mContext = null;
        if (null != mVTBaseSDKManager) {
            mVTBaseSDKManager.detach();
        }
        mPreviewDataPresenter = null;
        isInitParam = false;
        mLocNativeService = null;
        mOcrFactory = null;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        DeviceUtils.init(VTBaseConfigure.getUdidType());

        iAlgStateDetectService = (IAlgStateDetectService) VTServiceManager.getService(IAlgStateDetectService.class);

        mLocNativeService = (IAlgLocNativeService) VTServiceManager.getService(IAlgLocNativeService.class);
        initOfflineSDK();
        initSDK();

        mOcrFactory = new OcrFactory(mContext);
    }

    /**
     * 设置回调监听,识别监听
     *
     * @param iocrCallback
     */
    @Override
    public void setIocrCallback(IOCRCallback iocrCallback) {
        // The presenter and factory get the callback only if they exist; before init it is kept
        // only in mIOCRCallback.
        if (null != mBrsPresenter) {
            mBrsPresenter.setIocrCallback(iocrCallback);
        }
        if (mOcrFactory != null) {
            mOcrFactory.setCallback(iocrCallback);
        }
        mIOCRCallback = iocrCallback;
    }

    /**
     * 设置手指坐标监听
     *
     * @param callback
     */
    @Override
    public void setIFingerCallback(IFingerCallback callback) {
        mIFingerCallback = callback;
    }

    /**
     * 设置翻译监听
     *
     * @param translateCallback
     */
    @Override
    public void setITranslateCallback(ITranslateCallback translateCallback) {
        if (mOcrFactory != null) {
            mOcrFactory.setTranslateCallback(translateCallback);
        }
    }

    /**
     * 设置debug监听
     *
     * @param listener
     */
    @Override
    public void setDebugListener(DebugListener listener) {

        if (mOcrFactory != null) {
            mOcrFactory.setDebugListener(listener);
        }
        mDebugListener = listener;
    }

    /**
     * 设置翻译语言
     *
     * @param langType
     */
    @Override
    public void setLangType(String langType) {
        if (null == langType) {
            return;
        }
        if (null != mOcrFactory) {
            mOcrFactory.setLangType(langType);
        }
    }

    /**
     * 设置离线手指识别是否使用
     *
     * @param isOffline
     */
    @Override
    public void setOfflineFinger(boolean isOffline) {
        // Read on every frame and every cloud finger hit, so it can change while running.
        this.isOffline = isOffline;
    }

    /**
     * 设置是否拍照模式
     *
     * @param pictureTaken
     */
    @Override
    public void setPictureTaken(boolean pictureTaken) {
        // When true, finger hits no longer start picture recognition on their own.
        this.isPictureTaken = pictureTaken;
    }

    @Override
    public void setWordNum(int num) {
        if (null != mOcrFactory) {
            mOcrFactory.setCount(num);
        }
    }

    /**
     * Sets both the per-frame saving in saveImage and the factory's own debug-image saving.
     */
    public void setSaveImage(boolean isSave) {
        this.isSaveImage = isSave;
        if (mOcrFactory != null) {
            mOcrFactory.setSaveDebugImage(isSave);
        }
    }

    /**
     * Reloads the factory's cloud parameters and rebuilds the preview presenter for the new size.
     * It then passes the processed size in sizes, with DeviceConfig values, to the state detector
     * and location service.
     */
    private void initParam(int width, int height) {
        if (mOcrFactory != null) {
            mOcrFactory.loadCloudParams();
        }
        mPreviewDataPresenter = new PreviewDataPresenter(width, height);
        sizes = mPreviewDataPresenter.init();
        // sizes must hold at least two entries, since both are read here.
        LogUtils.d(TAG, "setupParams width = " + width + "  height = " + height + " , sizes[0] = " + sizes[0] + "  sizes[1] = " + sizes[1]);
        if (null != iAlgStateDetectService) {
            iAlgStateDetectService.initParams(sizes[0], sizes[1], 0, 0, sizes[0], sizes[1], 1, DeviceConfig.get().isHandleEdge() ? 1 : 0, DeviceConfig.get().isProposeHand() ? 1 : 0, DeviceConfig.get().getFingerDelay(), DeviceConfig.get().getFrontGap(), DeviceConfig.get().getCoverGap(), DeviceConfig.get().getUploadGap());
        }
        if (null != mLocNativeService) {
            mLocNativeService.initParams(DeviceConfig.get().getCloudParams(), DeviceConfig.get().getNormalImageParams(), DeviceConfig.get().getHighImageParams(), sizes[0], sizes[1]);
        }
    }

    private long readTime;

    /**
     * A size change, e.g. 640x480 to 1280x720, rebuilds parameters before the frame is processed.
     * Frames are dropped until initParam has run. The raw frame and its size are kept for
     * onFingerSuccess and saveImage.
     */
    @Override
    public void startOCRRecognize(byte[] data, int width, int height) {
        // 如果预览数据的宽高变化，重新初始化参数
        if (width != this.ocrWidth || height != this.ocrHeight) {
            this.ocrWidth = width;
            this.ocrHeight = height;
            initParam(width, height);
        }

        if (null == mPreviewDataPresenter || null == sizes) {
            return;
        }
        long startTime = System.currentTimeMillis();
        byte[] dataNV21 = mPreviewDataPresenter.previewData(data);
        long endTime = System.currentTimeMillis();
        if (null != mDebugListener) {
            mDebugListener.preTime(endTime - startTime);
        }
        // Start time for the finger latency that onFingerSuccess reports.
        readTime = System.currentTimeMillis();
        // The offline path also needs a completed offline license and receives both the raw and
        // converted frame; the cloud path receives only the converted frame.
        if (isOffline && LoginInfoStore.isOffline()) {
            if (null != mOfflinefingerMgr && initOfflineSuccess) {
                mOfflinefingerMgr.detect(data, dataNV21, sizes[0], sizes[1]);
            }
        } else {
            if (null != mVTBaseSDKManager)
                mVTBaseSDKManager.recognizeFrame(dataNV21);
        }
        imageData = data;
        imageWidth = width;
        imageHeight = height;
        saveImage();
    }

    private boolean isPictureTaken = false;
    private boolean isSaveImage = false;
    private boolean isFingerSuccess = false;
    private byte[] imageData;
    private int imageWidth;
    private int imageHeight;

    @Override
    public void startRecognizePicture(byte[] data, int width, int height, int imgFormat, float x, float y) {
        if (null != mOcrFactory) {
            PointF point = new PointF(x, y);
            mOcrFactory.setImageFormat(imgFormat);
            mOcrFactory.processImage(data, width, height, point);
        }
    }

    /**
     * Falls back to the last stored frame when the hit carries none. Setting isFingerSuccess stops
     * saveImage from writing further frames.
     */
    private void onFingerSuccess(byte[] nv21Data, Point2f[] point, Point2f[] locPoint) {
        if (null == nv21Data) {
            nv21Data = imageData;
        }
        isFingerSuccess = true;
        if (null != mDebugListener) {
            long nowTime = System.currentTimeMillis();
            mDebugListener.fingerTime(nowTime - readTime);

            // Without a located point, the debug listener gets -1, -1 as its location.
            if (locPoint != null && locPoint.length > 0) {
                mDebugListener.fingerPoint(nv21Data, (int) point[0].x, (int) point[0].y, (int) locPoint[0].x, (int) locPoint[0].y);
            } else {
                mDebugListener.fingerPoint(nv21Data, (int) point[0].x, (int) point[0].y, -1, -1);
            }
        }

        if (null != mIOCRCallback) {
            mIOCRCallback.onFingerSuccess(point, locPoint);
        }
        if (mIFingerCallback != null) {
            mIFingerCallback.onFingerDetectSuccess(point[0].x, point[0].y);
            mIFingerCallback.onFingerImage(nv21Data, imageWidth, imageHeight);
        }
        // Width and height are those of the last frame passed to startOCRRecognize.
        if (!isPictureTaken) {
            startRecognizePicture(nv21Data, imageWidth, imageHeight, mImageFormat, point[0].x, point[0].y);
        }
    }

    /**
     * Writes only while saving is on and before any finger hit. The stored frame is read as NV21,
     * compressed to JPEG at quality 100 and named by its millisecond timestamp.
     */
    private void saveImage() {
        if (isSaveImage && !isFingerSuccess) {
            final YuvImage image = new YuvImage(imageData, ImageFormat.NV21, imageWidth, imageHeight, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, stream);

            byte[] jdata = stream.toByteArray();
            FileUtils.saveFile(jdata, OCR_DEBUG_PATH + "/" + imageWidth + "x" + imageHeight, System.currentTimeMillis() + ".jpg");
        }
    }
}
