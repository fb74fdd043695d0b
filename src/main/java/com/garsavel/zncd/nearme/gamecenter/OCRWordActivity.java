/*
 * Runs the finger-reading screen. Preview frames go from HomePreViewModel through the preview
 * callback into SdkManager for recognition. The SDK's callbacks are each posted to the UI thread:
 * a detected fingertip plays a sound, a recognised word is shown, and errors are toasted.
 * openCamera is called after the licence initialises and again after a camera permission result.
 * showWord puts a result page into R.id.ocr_fragment and hides the camera view; onDestroy closes
 * the camera, destroys the SDK and releases the player.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravaren.vtdict.SdkManager;
import com.dravaren.vtdict.callback.IFingerCallback;
import com.dravaren.vtdict.callback.ITranslateCallback;
import com.dravaren.vtdict.entity.VTOCRBean;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.singsound.utils.MusicPlayer;
import com.garsavel.zncd.nearme.gamecenter.camera.AbstractVTCameraCtrl;
import com.garsavel.zncd.nearme.gamecenter.camera.VTCameraCtrl1;
import com.garsavel.zncd.nearme.gamecenter.camera.VTCameraPreview;

/**
 * Finger reading: the camera preview goes to the OCR SDK; a fingertip plays the tip sound, and the
 * word found under it is shown on the offline word page (OCRWordFragment), or the character page
 * (HanZiOCRWordFragment) for Chinese. The SDK's licence comes from the setting
 * "preference"/{@link #PREF_LICENSE} (empty by default); the camera opens only once the licence has
 * been accepted.
 */
public class OCRWordActivity extends BaseActivity {
    public static final String PREF_LICENSE = "ocr_license";
    /**
     * This request code is sent with the permission request, but onRequestPermissionsResult checks
     * the camera permission directly rather than this code.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /** The word or character OCR found, which the result pages look up. */
    public String oldWord;
    /** The camera view; the result pages show it again when they close. */
    public View splash;
    /**
     * Set to the same view as splash in onCreate.
     */
    public View splash_layout;

    private TextView status;
    private HomePreViewModel viewModel;
    /**
     * Created in startSdk; the preview callback and onDestroy check it for null before use.
     */
    private SdkManager sdkManager;
    private MusicPlayer musicPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_word);
        splash = findViewById(R.id.splash);
        splash_layout = splash;
        status = findViewById(R.id.ocr_status);
        musicPlayer = new MusicPlayer(this);

        viewModel = new HomePreViewModel(this);
        VTCameraPreview preview = findViewById(R.id.preview);
        preview.setSurfaceStateCallback(viewModel.getSurfaceStateCallbacks());
        // Each frame goes to the SDK with the preview size VTCameraCtrl1 reports; bytePerPixel and
        // size are not used.
        viewModel.setCallback(new AbstractVTCameraCtrl.ICameraPreviewCallback() {
            @Override
            public void onPreview(byte[] data, int bytePerPixel, int size) {
                if (sdkManager != null) {
                    sdkManager.startOCRRecognize(data, VTCameraCtrl1.getPreWidth(), VTCameraCtrl1.getPreHeight());
                }
            }
        });

        // startSdk runs whether or not permission is already held; the answer arrives later in
        // onRequestPermissionsResult.
        if (!PermissionUtil.hasPermission(this)) {
            ActivityCompat.requestPermissions(this, PermissionUtil.perssions, REQUEST_PERMISSIONS);
        }
        startSdk();
    }

    private void startSdk() {
        // Each call builds a new manager. Both callbacks are attached before initLicense is
        // called.
        sdkManager = new SdkManager();
        sdkManager.init(this);
        sdkManager.setITranslateCallback(new ITranslateCallback() {
            @Override
            public void onVTDictSuccess(final VTOCRBean data, double x, double y, long elapsedTime) {
                // Posted to the UI thread because showWord changes fragments and views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean, null word or empty text is ignored; surrounding spaces are
                        // trimmed, so " apple " is looked up as "apple".
                        if (data != null && data.getWord() != null && !TextUtils.isEmpty(data.getWord().getWord())) {
                            showWord(data.getWord().getWord().trim());
                        }
                    }
                });
            }

            @Override
            public void onVTDictError(int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTextToast(OCRWordActivity.this, errMsg);
                    }
                });
            }
        });
        sdkManager.setIFingerCallback(new IFingerCallback() {
            @Override
            public void onFingerFail(int errCode, String msg) {
            }

            @Override
            public void onFingerDetectSuccess(float low_x, float low_y) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each detected fingertip starts the tip sound; fingertip failures and
                        // images are not handled.
                        musicPlayer.startPlay();
                    }
                });
            }

            @Override
            public void onFingerImage(byte[] data, int x, int y) {
            }
        });
        // Returns an empty string when the key is absent, and that value is passed on unchanged.
        String license = getSharedPreferences("preference", Context.MODE_PRIVATE).getString(PREF_LICENSE, "");
        sdkManager.initLicense(license, new InitializeCallback() {
            @Override
            public boolean onSetupParamsBeforeSuccess() {
                return true;
            }

            @Override
            public void onInitSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The init flag is set before openCamera is called, both on the UI thread.
                        viewModel.setInitSuccess(true);
                        viewModel.openCamera();
                    }
                });
            }

            @Override
            public void onInitFail(final long errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ocr_init_fail takes the message first and the code second; the same text
                        // goes to the status line and to a toast.
                        String text = getString(R.string.ocr_init_fail, errorMessage, errorCode);
                        status.setText(text);
                        ToastUtil.showTextToast(OCRWordActivity.this, text);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the current camera permission decides the outcome, so any permission result either
        // opens the camera or shows the no-camera text.
        if (PermissionUtil.isPermissionGranted(this, Manifest.permission.CAMERA)) {
            viewModel.openCamera();
        } else {
            status.setText(R.string.ocr_no_camera);
        }
    }

    /**
     * Looks the word up on its page: a page already open searches again, otherwise it opens and
     * reads oldWord. The camera view is hidden while a page is open.
     */
    private void showWord(String word) {
        // Set before the page is added, so a newly added page can read the word from here.
        oldWord = word;
        boolean chinese = MainActivity.isContainChinese(word);
        // When isContainChinese is true the character page is used, otherwise the word page; the
        // cast below follows the same flag.
        Fragment page = chinese ? HanZiOCRWordFragment.newInstance() : OCRWordFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every fragment other than page is removed in the same transaction, leaving only this
        // result page in the container.
        for (Fragment other : fm.getFragments()) {
            if (other != page) {
                transaction.remove(other);
            }
        }
        // An already added page is reused: the removals are committed and the page searches the
        // new word directly. Otherwise the page is added and reads oldWord itself.
        if (page.isAdded()) {
            transaction.commit();
            if (chinese) {
                ((HanZiOCRWordFragment) page).search(word);
            } else {
                ((OCRWordFragment) page).search(word);
            }
        } else {
            transaction.add(R.id.ocr_fragment, page).commit();
        }
        // Hidden in both branches, after the transaction is committed.
        splash.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The camera is closed before the SDK is destroyed, then the player is released.
        viewModel.closeCamera();
        if (sdkManager != null) {
            sdkManager.destroy();
        }
        musicPlayer.release();
        super.onDestroy();
    }
}
