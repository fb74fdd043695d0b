/*
 * Hosts a SingEngine that records audio and reports JSON results, inside a window kept in sticky
 * immersive full screen. On creation the subclass builds its layout, and then the engine either
 * starts at once or starts after microphone and storage permission is granted. The engine is
 * configured and created on a worker thread. Its callbacks pass through this class to abstract
 * hooks: onReady hands the engine to getInitSingEngine, onResult and onEnd go to the result hooks,
 * and timeouts go to stopSingEngineSuccess. The engine field is shared between that worker thread
 * and the main thread.
 */
package com.garsavel.singsound.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.utils.AiUtil;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

import org.json.JSONObject;

public abstract class BaseCloudActivity extends Activity implements BaseSingEngine.OnRealTimeResultListener {

    protected static final String TAG = "CloudActivity";
    /**
     * Set to true only in onReady, once the engine reports it is ready; nothing shown sets it back
     * to false.
     */
    private Boolean mInitSingEngine = false;
    /**
     * Assigned on the worker thread in initEngine and read on the main thread, so it stays null
     * until newInstance has run there; the null checks below depend on that.
     */
    private SingEngine mSingEngine = null;
    private Thread mThread;

    /* Immersive Mode begin */
    private void restoreTransparentBars() {
        // Hides both system bars and lays the content out beneath them; with the sticky flag, a
        // swipe shows the bars only for a while before they hide again.
        final int uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Created with no looper argument while the activity is constructed on the main thread, so the
     * delayed restore also runs on the main thread.
     */
    private Handler mRestoreImmersiveModeHandler = new Handler();

    public void restoreTranslucentBarsDelayed() {
        // Applies the flags at once and again 500 ms later, so bars shown by the system during a
        // focus or resume change are hidden a second time.
        restoreTransparentBars();
        mRestoreImmersiveModeHandler.postDelayed(restoreImmersiveModeRunnable, 500);
    }

    private Runnable restoreImmersiveModeRunnable = new Runnable() {
        @Override
        public void run() {
            restoreTransparentBars();
        }
    };

    @Override
    public Resources getResources() {
        // Reapplies the AutoSize density each time resources are requested, so views inflated
        // after a resource reset still get the adapted density.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Density is converted again only when the new orientation is portrait; a change to
        // landscape keeps the current density.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AutoSize.autoConvertDensityOfGlobal(this);
        }
    }
    /* Immersive Mode end */

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs whether focus is gained or lost.
        restoreTranslucentBarsDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View decorView = getWindow().getDecorView();
        // Whenever the system shows the bars, the immersive flags are set again straight away,
        // without the 500 ms second pass.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                /*
                 * Note that system bars will only be "visible" if none of the
                 * LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                 */
                restoreTransparentBars();
            }
        });
        decorView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                restoreTransparentBars();
            }
        });

        // The subclass builds its views before the permission check, so its layout exists whether
        // the engine starts now or after the dialog.
        initContentView(savedInstanceState);

        // The engine starts here only when both recording and storage are already granted;
        // initData is not called on this path. Otherwise the dialog is shown with request code 1,
        // which doNext matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            initEngine();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode,grantResults);
    }

    /**
     * Only grantResults[0] decides, which is the RECORD_AUDIO entry because it comes first in the
     * request array. On denial, neither the engine nor initData is started.
     */
    private void doNext(int requestCode, int[] grantResults){
        // grantResults is empty when the permission request was cancelled
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initEngine();
            initData();
        }
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void initData();

    private void initEngine() {
        // Setup runs off the main thread, and completion is reported later through onReady. An
        // exception in any step is only printed, which can leave mSingEngine assigned but never
        // ready.
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    mSingEngine = SingEngine.newInstance(BaseCloudActivity.this);
                    mSingEngine.setListener(BaseCloudActivity.this);
                    //以下参数设置是可选的，可以注销掉
                    mSingEngine.setServerType(CoreProvideTypeEnum.AUTO);//服务器类型 CLOUD，NATIVE，AUTO
                    mSingEngine.setAudioType(AudioTypeEnum.WAV);//音频格式
                    mSingEngine.setWavPath(AiUtil.getFilesDir(getApplicationContext()).getPath() + "/record/");
                    mSingEngine.setOffLineSource(OffLineSourceEnum.SOURCE_EN);
                    mSingEngine.setOpenVad(true, "vad.0.1.bin");  // 设置打开前后端点检测
                    mSingEngine.setFrontVadTime(2000);
                    mSingEngine.setBackVadTime(3000);
                    mSingEngine.setNativeZip("resource_en.zip");
                    mSingEngine.setEnableContonative(1);
                    mSingEngine.setOpenWriteLog(false);
                    mSingEngine.setLogEnable(1);
                    mSingEngine.setOutputLog(true);

                    //创建初始化参数
                    String appKey = "YOUR_APP_KEY";
                    String secretKey = "YOUR_SECRET_KEY";
                    // setNewCfg runs before createEngine so the engine is created with these
                    // credentials and settings.
                    JSONObject jsonCfg = mSingEngine.buildInitJson(appKey, secretKey);
                    mSingEngine.setNewCfg(jsonCfg);
                    //创建引擎，创建成功之后才可以评测
                    mSingEngine.createEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onUpdateVolume(int volumeBar) {
    }

    @Override
    protected void onResume() {
        // Bars are restored before super.onResume, so the flags are already set when the window
        // returns.
        restoreTranslucentBarsDelayed();

        super.onResume();

        // 广播 mic_close，暂时放下麦克风控制权
        final Intent im = new Intent("com.yxg.action.yuyin_story");
        im.putExtra("command", "mic_close");//mic_open 或 mic_close  表示发送麦克风操作命令
        sendBroadcast(im);

    }
    protected abstract void stopSingEngineSuccess();
    protected abstract void getInitSingEngine(SingEngine singEngine);

    @Override
    public void onResult(final JSONObject jsonObject) {
        Log.e(TAG, "onResult: " + jsonObject.toString());
        getResultFromServer(jsonObject);
    }

    protected abstract void getResultFromServer(JSONObject jsonObject);

    @Override
    public void onEnd(final int errorId, final String message) {
        Log.e(TAG, "onEnd:[" + errorId + "]"+ "  message: " + message);
        getResultFromServerError(errorId, message);
    }

    protected abstract void getResultFromServerError(int errorId, String message);

    //前端vad超时
    @Override
    public void onFrontVadTimeOut(){
        // Cancel and the subclass hook run on the main thread; the null check skips cancel when
        // the worker thread never assigned an engine.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSingEngine != null) {
                    mSingEngine.cancel();
                }
                stopSingEngineSuccess();
            }
        });
    }

    //后端vad超时
    @Override
    public void onBackVadTimeOut(){
        // Unlike the front timeout, this path does not cancel the engine, and the hook runs on
        // whichever thread delivers the callback.
        stopSingEngineSuccess();
    }



    @Override
    public void onRecordingBuffer(byte[] data, int size) {
    }

    @Override
    public void onRealTimeEval(final JSONObject jsonObject) {
        getResultFromServerRealTime(jsonObject);
    }
    /**
     * This is the only result hook with an empty default, so subclasses override it only to
     * receive intermediate results.
     */
    protected void getResultFromServerRealTime(JSONObject jsonObject) {
    }

    @Override
    public void onReady() {
        Log.e(TAG, "onReady");
        // The flag is raised before the subclass receives the engine, which is the point from
        // which it can be used for evaluation.
        mInitSingEngine = true;
        getInitSingEngine(mSingEngine);
    }

    @Override
    protected void onStop() {
        // Sent on every stop and paired with the mic_close broadcast in onResume, so each visible
        // period of the screen is bracketed by one close and one open.
        super.onStop();

        // 广播 mic_open，交还麦克风控制权
        final Intent im = new Intent("com.yxg.action.yuyin_story");
        im.putExtra("command", "mic_open");//mic_open 或 mic_close  表示发送麦克风操作命令
        sendBroadcast(im);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine belongs to this screen: its session ends without a result and it no longer
        // calls back into the closed screen.
        if (mSingEngine != null) {
            mSingEngine.cancel();
            mSingEngine.setListener(null);
        }
    }
}
