/*
 * Crops a camera frame around a fingertip point and uploads the crop for OCR, reporting the
 * outcome to an ITranslateCallback. processImageInternal hands each frame to a ProcessTask through
 * AsyncExecutor. The task scales the point, fills paramConfig, crops into resultImage, and then
 * calls buildParams and requestOcr. ProcessTask and SaveDebugTask read and write flipType,
 * rotation, imageFormat, paramConfig, startTime and resultImage directly. Set the callbacks,
 * language, count and format before frames arrive. loadCloudParams may replace the default flip
 * and rotation.
 */
package com.dravaren.vtdict.ocr;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.Environment;

import com.google.gson.Gson;
import com.dravaren.vtdict.network.OcrLoader;
import com.dravaren.vtdict.callback.DebugListener;
import com.dravaren.vtdict.callback.ITranslateCallback;
import com.dravaren.vtdict.entity.DeviceCloudEntity;
import com.dravaren.vtdict.entity.VTOCRBean;
import com.dravaren.vtdict.entity.VTOCREntity;
import com.dravaren.vtdict.support.AsyncExecutor;
import com.dravaren.vtloginsdk.network.base.BaseEntityT;
import com.dravaren.vtloginsdk.network.base.BaseObserver;
import com.dravaren.vtloginsdk.utils.DeviceConfig;
import com.dravaren.vtloginsdk.utils.DeviceUtils;
import com.dravaren.vtloginsdk.utils.LogUtils;

import java.util.HashMap;

public class OcrFactory extends OcrProcessor {
    static final String TAG = "AbsOCRFactory";
    private String langType;
    int flipType;
    int rotation;
    private int count;
    private Gson gson;
    private Context context;
    ITranslateCallback translateCallback;
    private OcrLoader ocrLoader = new OcrLoader();

    DebugListener debugListener;

    int imageFormat;

    /**
     * ProcessTask sets this before cropping and resets it before the request, so ocrTime covers
     * only the request and its response.
     */
    long startTime;
    static final String DEBUG_SAVE_DIR = Environment.getExternalStorageDirectory().getPath()+"/ocr-debug-save";
    /**
     * Reused for every frame: [0] and [1] hold the fingertip scaled to frame size, and [2] and [3]
     * hold the crop width and height from DeviceConfig.
     */
    int[] paramConfig;

    byte[] resultImage = null;

    boolean saveDebugImage = false;

    public OcrFactory(Context context){
        this.context = context;
        initDefaults();
    }

    /**
     * These values stay in use until setters or loadCloudParams change them: language zh_en, flip
     * 2, rotation 90, count 1 and NV21 input.
     */
    private void initDefaults(){
        langType = "zh_en";
        this.ocrLoader = new OcrLoader();
        gson = new Gson();
        paramConfig = new int[4];
        this.flipType = 2;
        this.rotation = 90;
        this.count = 1;
        this.imageFormat = ImageFormat.NV21;
    }

    public void setCount(int count){
        this.count = count;
    }

    public void setTranslateCallback(ITranslateCallback translateCallback){
        this.translateCallback = translateCallback;
    }

    public void loadCloudParams(){
        //获取cloudParams的信息，flipType和rotate
        String cloudParams = DeviceConfig.get().getCloudParams();
        // When parsing yields null, the current flip and rotation are kept and only a log line is
        // written.
        DeviceCloudEntity cp = gson.fromJson(cloudParams, DeviceCloudEntity.class);
        if(cp != null){
            this.flipType = cp.getFlip_type();
            this.rotation = cp.getRotate();
            LogUtils.d(TAG, "cloud:"+cloudParams+" , cp.flipType:"+cp.getFlip_type()+" , cp.rotation:"+cp.getRotate() );
        }else{
            LogUtils.d(TAG, "cp == null");
        }
    }

    public void setDebugListener(DebugListener listener){
        this.debugListener = listener;
    }

    //是否保存识别图片
    public void setSaveDebugImage(boolean saveDebugImage) {
        this.saveDebugImage = saveDebugImage;
    }

    @Override
    protected void processImageInternal(byte[] data, int width, int height,
                                        PointF lowCoordinate, byte[] rgb,
                                        String bookId, int sharpText, int rgbOrientation) {
        // Only data, width, height and the point go to the task, which crops, times and uploads
        // the frame.
        AsyncExecutor.execute(new ProcessTask(this, width, lowCoordinate, data, height));
    }

    /**
     * Transport failures go to onVTDictError. A server payload with a nonzero code is also
     * reported as an error, with its code and message. On success, the original unscaled point is
     * passed along with the result.
     */
    public void requestOcr(HashMap param, byte[] imageData, PointF point){
        if(this.ocrLoader != null){
            this.ocrLoader.recognizeImage(param, imageData)
                    .subscribe(new BaseObserver<VTOCREntity>() {
                        @Override
                        protected void onFailure(int errCode, String errMsg) {
                            LogUtils.d(TAG, "onFailure: code:"+errCode+" , errMsg:"+errMsg);
                            if(translateCallback != null){
                                translateCallback.onVTDictError(errCode, errMsg);
                            }
                        }

                        @Override
                        protected void onSuccess(BaseEntityT<VTOCREntity> data, long elapsedTime) {
                            // If the envelope or its payload is null, neither the translate
                            // callback nor the debug listener is called.
                            if(data != null && data.getData() != null){
                                VTOCREntity serverData = data.getData();
                                if(translateCallback != null){
                                    if(serverData.getCode() == 0){
                                        translateCallback.onVTDictSuccess(data.getData().getData(), point.x, point.y, elapsedTime);
                                    }else{
                                        translateCallback.onVTDictError(serverData.getCode(), serverData.getMsg());
                                    }
                                }

                                if(debugListener != null) {
                                    long endTime = System.currentTimeMillis();
                                    long t = endTime - startTime;

                                    debugListener.ocrTime(t);

                                    // With no OCR bean, a fresh InfosBean supplies the position
                                    // and OCR time given to cutImageFinger.
                                    VTOCRBean.InfosBean infos;
                                    if(data.getData().getData() != null) {
                                        infos = data.getData().getData().getInfos();
                                    }else {
                                        infos = new VTOCRBean.InfosBean();
                                    }
                                    debugListener.cutImageFinger(imageData, infos.getX(), infos.getY(),
                                            infos.getOcr_time());

                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds the form fields sent with the image. x and y are the already scaled paramConfig
     * values, and count and langType come from the setters or defaults.
     */
    final HashMap buildParams(int x, int y){
        HashMap params = new HashMap();
        params.put("deviceId", DeviceUtils.getDeviceId(context));
        params.put("lowCoordinate.x", String.valueOf(x));
        params.put("lowCoordinate.y", String.valueOf(y));
        params.put("model", DeviceUtils.getDeviceBrand());
        params.put("count", String.valueOf(this.count));
        params.put("langType", this.langType);
        return params;
    }

    public void setLangType(String langType){
        this.langType = langType;
    }

    public void setImageFormat(int format){
        this.imageFormat = format;
    }
}
