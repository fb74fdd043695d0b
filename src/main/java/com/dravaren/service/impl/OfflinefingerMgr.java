/*
 * Runs offline fingertip detection on camera frames. authLicense logs in through the login
 * presenter, a successful login fetches server parameters, and those parameters configure and
 * build the native detector that detect then feeds frames to. init must run first, and results
 * reach the caller only through the callbacks set beforehand. Detection errors 5 and 11 lead back
 * into authLicense, so isInitLicense, isReflag and errorCode tie the detect path to the setup
 * path. onDestroy and both public detect methods share the object's lock.
 */
package com.dravaren.service.impl;

import android.content.Context;

import cn.dravaren.fdslite.FDSLogic;
import cn.dravaren.fdslite.FDSParams;
import cn.dravaren.fdslite.Point;

import com.dravaren.offlinefinger.config.FdsOfflineConfig;
import com.dravaren.offlinefinger.network.ClientService;
import com.dravaren.service.IOfflinefingerService;
import com.dravaren.service.listener.IOfflinefingerCallback;
import com.dravaren.vtloginsdk.login.ILoginPresenter;
import com.dravaren.vtloginsdk.login.LoginPresenter;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;
import com.dravaren.vtloginsdk.login.info.LoginInfoStore;
import com.dravaren.vtloginsdk.network.base.BaseEntityT;
import com.dravaren.vtloginsdk.network.base.BaseObserver;
import com.dravaren.vtloginsdk.utils.DeviceConfig;
import com.dravaren.vtloginsdk.utils.LogUtils;

/**
 * 离线指读功能实现
 */
public class OfflinefingerMgr implements IOfflinefingerService {

    private static final String TAG = "OfflinefingerMgr";

    private static final int IMAGE_CHANNEL = 1;
    private FDSLogic mFdsLogic;
    private InitializeCallback mCallback;
    private IOfflinefingerCallback mOfflinefingerCallback;
    /**
     * Frame size the detector is built with and resized to: 640 by 480 until setPreviewDataSize or
     * a frame of another width changes it.
     */
    private int width = 640, height = 480;
    /**
     * Two-slot array handed to the SDK on every detect call and reused across calls.
     */
    private long[] times = new long[2];

    private Context mContext;
    /**
     * Set when SDK setup starts. A failed login or detect error 5 clears it, so the next
     * parameters build the SDK again.
     */
    private boolean isInitLicense = false;
    /**
     * Set when building the detector throws. While it is true, both public detect methods return
     * at once, until the next initSDK clears it.
     */
    private boolean initSdkError=false;
    private String license;
    /**
     * Last detect error code. It is written only when a detect callback is set and is never reset
     * here, so after error 5 every later authLicense takes the no-login path while the presenter
     * reports a finished login.
     */
    private long errorCode;
    /**
     * True while a re-login or parameter fetch started by a detect error is pending. It stops
     * detect from starting another, and stops that login from fetching parameters again.
     */
    private boolean isReflag=false;

    private ILoginPresenter loginPresenter;
    private ClientService iClientService = new ClientService();

    /**
     * Fetches the detector parameters from the server, and both outcomes clear isReflag. On
     * success it loads them into FdsOfflineConfig, but builds the SDK only if isInitLicense is
     * false, so repeated successes rebuild nothing unless that flag was cleared first.
     */
    private void getFdsOfflineParams() {
        iClientService.getFdsOfflineParameter().subscribe(new BaseObserver<String>() {

            @Override
            protected void onFailure(int code, String msg) {
                isReflag=false;
                if(mCallback != null){
                    mCallback.onInitFail(code,msg);
                }
            }

            @Override
            protected void onSuccess(BaseEntityT<String> result, long elapsedMs) {
                LogUtils.d(TAG, "getFdsOfflineParameter ="+result.getData());
                FdsOfflineConfig.init(result.getData());
                isReflag=false;
                //再初始化离线指读SDK
                if (!isInitLicense){
                    isInitLicense = true;
                    initSDK(license);
                }
            }
        });
    }

    /**
     * Builds a new detector from FdsOfflineConfig and the current width and height, so the
     * parameters must be loaded first. A RuntimeException is reported as a failure whose code is
     * bits 8 to 15 of the SDK errno: for example errno 0x0B07 gives (0x0B07 & 0xff00) >> 8 = 11.
     * Otherwise the finally block reports success.
     */
    private void initSDK(String Licence) {
        int previewSIZEX = DeviceConfig.get().getPreviewWidth();
        int previewSIZEY = DeviceConfig.get().getPreviewHeight();
        int flip = FdsOfflineConfig.getFlipType();
        int rotate = FdsOfflineConfig.getRotation();
        int kpth_lower = FdsOfflineConfig.getKptHLower();
        int kpth_upper = FdsOfflineConfig.getKptHUpper();
        int bboxh_upper = FdsOfflineConfig.getBboxHUpper();
        float bboxh_ratio = FdsOfflineConfig.getBboxRatio();
        // Cleared before the attempt, so a failure from an earlier build does not keep detect
        // blocked after this build succeeds.
        initSdkError = false;
        int crop_y_start = FdsOfflineConfig.getTopOffset();
        int crop_y_temp = FdsOfflineConfig.getBottomOffset();
        try {
            FDSParams mFdsParams = new FDSParams(width, height, IMAGE_CHANNEL);
            mFdsParams.setLicense(Licence);
            mFdsParams.setRectify(flip, rotate);
            mFdsParams.setCrop2(crop_y_start, crop_y_temp);
            mFdsParams.setNumThreads(2);
            mFdsParams.setRejection(kpth_lower, kpth_upper, bboxh_upper, bboxh_ratio);
            // An SDK from an earlier setup is released before it is replaced.
            onDestroy();
            mFdsLogic = new FDSLogic(mContext, mFdsParams);
        } catch (RuntimeException e) {
            initSdkError = true;
            if(mCallback!=null){
                long code = (FDSLogic.getErrno() & 0xff00) >> 8;
                mCallback.onInitFail(code, e.getMessage());
            }
        } finally {
            if(!initSdkError){
                if (mCallback != null) {
                    mCallback.onInitSuccess();
                }
            }
        }
    }

    @Override
    public void init(Context mContext) {
        this.mContext = mContext;
        loginPresenter = LoginPresenter.getInstance();
    }

    @Override
    public synchronized void onDestroy() {
        if (mFdsLogic != null) {
            mFdsLogic.destruct();
            mFdsLogic = null;
        }
    }

    @Override
    public void authLicense(String Licence) {
        this.license = Licence;
        if (loginPresenter == null){
            loginPresenter = LoginPresenter.getInstance();
        }
        // After error 5 from detect, with a login already done, the login is skipped: the
        // parameters are fetched again and the SDK is built anew from them.
        if (errorCode == 5 && loginPresenter.getInitFlag()) {
            isInitLicense = false;
            getFdsOfflineParams();
        } else {
            loginPresenter.authLicense(mContext,Licence,new InitializeCallback() {
                @Override
                public void onInitFail(long errorNum, String errorMsg) {
                    isInitLicense = false;
                    isReflag=false;
                    if (mCallback != null) {
                        mCallback.onInitFail(errorNum,errorMsg);
                    }
                }

                @Override
                public void onInitSuccess() {
                    // A login started from detect, with isReflag set, only clears the flag and
                    // fetches no parameters.
                    if(!isReflag){
                        getFdsOfflineParams();
                    }
                    isReflag=false;
                }

                @Override
                public boolean onSetupParamsBeforeSuccess() {
                    return false;
                }
            });
        }
    }

    @Override
    public void setAuthLicenseCallback(InitializeCallback initializeCallback) {
        mCallback = initializeCallback;
    }

    @Override
    public void setDetectFingerCallback(IOfflinefingerCallback callback) {
        mOfflinefingerCallback = callback;
    }

    @Override
    public void setPreviewDataSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (mFdsLogic != null) {
            mFdsLogic.setImageSize(this.width, this.height, IMAGE_CHANNEL);
        }
    }




    /**
     * @param data     输入的要识别的图片数据的byte[]
     * @param width    输入的图片的宽
     * @param height   输入的图片的高
     */
    @Override
    public synchronized void detect(byte[] data, int width, int height) {
        // Frames are dropped while no detector exists or while the last build failed.
        if(mFdsLogic == null || initSdkError){
            return;
        }
        // Only a change of width triggers a resize; the new height is applied along with it.
        if(width != this.width){
            setPreviewDataSize(width,height);
        }
        Point[] points = detect(data);
        // The result needs two points. The first goes to onDetectFingerSuccess and the second to
        // onDetectFingerInRealTime, and a first point with x or y at zero or below is dropped.
        if (points == null || points.length < 2 || points[0].x <= 0 || points[0].y <= 0) {
            return;
        }
        // The float results of rectifyPoint are cast to int, so 12.7 becomes 12.
        float[] rectifiedPoint = mFdsLogic.rectifyPoint(points[0].x, points[0].y);
        if (rectifiedPoint == null || rectifiedPoint.length == 0) {
            return;
        }

        if (mOfflinefingerCallback != null) {
            mOfflinefingerCallback.onDetectFingerSuccess(new Point((int)rectifiedPoint[0], (int)rectifiedPoint[1]));
        }
        if (mOfflinefingerCallback != null) {
            // If the second point fails to convert, only the real-time report is skipped; the
            // success report has already gone out.
            rectifiedPoint = mFdsLogic.rectifyPoint(points[1].x, points[1].y);
            if (rectifiedPoint != null && rectifiedPoint.length != 0) {
                mOfflinefingerCallback.onDetectFingerInRealTime(new Point((int)rectifiedPoint[0], (int)rectifiedPoint[1]));
            }
        }
    }


    /**
     * 识别手指指尖x，y
     *
     * @param rawData SDK回调给sdk原始图片数据
     * @param data  输入要识别的图片
     * @param width  输入的图片的宽
     * @param height  输入的图片的高
     */
    @Override
    public synchronized void detect(byte[] rawData,byte[] data, int width, int height) {
        // Same flow as the other detect, except that rawData is handed to the success callback.
        if(mFdsLogic == null || initSdkError){
            return;
        }
        if(width != this.width){
            setPreviewDataSize(width,height);
        }
        // Only data is detected. rawData is passed on to the callback unchanged.
        Point[] points = detect(data);
        if (points == null || points.length < 2 || points[0].x <= 0 || points[0].y <= 0) {
            return;
        }
        float[] rectifiedPoint = mFdsLogic.rectifyPoint(points[0].x, points[0].y);
        if (rectifiedPoint == null || rectifiedPoint.length == 0) {
            return;
        }

        if (mOfflinefingerCallback != null) {
            mOfflinefingerCallback.onDetectFingerSuccess(rawData,new Point((int)rectifiedPoint[0], (int)rectifiedPoint[1]));
        }
        if (mOfflinefingerCallback != null) {
            rectifiedPoint = mFdsLogic.rectifyPoint(points[1].x, points[1].y);
            if (rectifiedPoint != null && rectifiedPoint.length != 0) {
                mOfflinefingerCallback.onDetectFingerInRealTime(new Point((int)rectifiedPoint[0], (int)rectifiedPoint[1]));
            }
        }
    }

    /**
     * Runs the SDK on one frame and returns null on any RuntimeException. Errors are recorded and
     * handled only when a detect callback is set. For codes 5 and 11 it starts one
     * re-authorization, and isReflag blocks further ones until the login or parameter fetch ends.
     */
    private Point[] detect(byte[] data) {
        Point[] points;
        try {
            points = mFdsLogic.detect(data, LoginInfoStore.getVerification(), times);
        } catch (RuntimeException e) {
            if (mOfflinefingerCallback != null) {
                long errorNum = (FDSLogic.getErrno() & 0xff00) >> 8;
                errorCode = errorNum;
                if(errorNum == 11 || errorNum == 5){
                    if (!isReflag){
                        isReflag = true;
                        authLicense(license);
                    }
                }
                // The failure is reported even when a re-authorization was started.
                mOfflinefingerCallback.onDetectFingerFail(errorCode, e.getMessage());
            }
            return null;
        }
        return points;
    }
}
