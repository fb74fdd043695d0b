/*
 * Runs a single-word speaking test. The word, its translation and a reference sound arrive as
 * intent extras. The user records by tapping a button or by holding one of two hardware keys, and
 * a SingEngine session scores the recording against the word. The engine arrives through
 * getInitSingEngine and is kept in mSingEngine, which start, stop and the playback handlers then
 * use. When a result arrives, getResultFromServer keeps its tokenId, which later names the saved
 * recording file, and paints the score and per-letter colours on the UI thread.
 */
package com.garsavel.singsound.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.singsound.bean.sentence.SentenceCode;
import com.garsavel.singsound.config.ColorConfig;
import com.garsavel.singsound.config.WordConfig;
import com.garsavel.singsound.utils.DialogUtils;
import com.garsavel.singsound.utils.EnWordView;
import com.garsavel.singsound.utils.audiodialog.AudioRecoderDialog;
import com.garsavel.singsound.utils.audiodialog.AudioRecoderUtils;
import com.garsavel.singsound.widget.RippleImageView;
import com.garsavel.singsound.widget.WaveVoiceView;
import com.xs.SingEngine;
import com.xs.utils.AiUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click, touch and recorder-status listener, so most buttons share the
 * one onClick switch and AudioRecoderUtils reports levels and stops straight to this object.
 */
public class WordRDActivity extends BaseCloudActivity implements View.OnClickListener, AudioRecoderUtils.OnAudioStatusUpdateListener, View.OnTouchListener {
    private ImageView mWordView;
    private TextView click_zw;
    private SingEngine mSingEngine;
    private String word;
    /**
     * Shown under the word in zjCntitle and, when toggled by click_zw, in zw_fanyi.
     */
    private String fanyi;
    /**
     * Either a run of digits, used as a sound number, or any other text, which is handed to
     * playUrl; see the yplay case.
     */
    private String snsound;
    private TextView pc_text;
    private RelativeLayout pc_fs;
    private AudioRecoderDialog mRecoderDialog;
    private AudioRecoderUtils mRecoderUtils;
    /**
     * Replaced by each server result. It is an empty string when the result has no tokenId
     * (optString's default) and null before the first result, so the recording path then ends in
     * "null.wav".
     */
    private String tokenId;
    private TextView zw_fanyi;
    private TextView no_pingce;
    private View stoprecord;
    /**
     * Plays back the learner's own recording. It stays hidden until a result arrives or recording
     * is stopped, because before that there is nothing of theirs to play.
     */
    ImageView myaudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The layout must be set before initUI, whose findViewById calls would otherwise find
        // nothing.
        setContentView(R.layout.activity_word_pc_new);
        Intent intent = getIntent();

        // All three extras are null when absent. A null word is passed to the engine as refText.
        // Callers put the word as a CharSequence, and snsound as a URL String or as the Integer
        // index of the dictionary's "peng" sound.
        CharSequence w = intent.getCharSequenceExtra("word");
        word = w == null ? null : w.toString();
        fanyi = intent.getStringExtra("fanyi");
        // getExtras() is null when the intent carries no extras. Reading the raw object and
        // calling toString accepts both forms, so an Integer 7 becomes "7", which later passes the
        // digits check in onClick.
        Object sn = intent.getExtras() == null ? null : intent.getExtras().get("snsound");
        snsound = sn == null ? null : sn.toString();
        initUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reference sound and the engine session so neither keeps playing or recording
        // after the screen closes.
        JwarEngine.getHanziInstance().stopVoice();
        if(mSingEngine != null){
            mSingEngine.stop();
        }
    }

    @Override
    protected void initData() {

    }

    private void initUI() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView wn = findViewById(R.id.word_name_title);
        wn.setText("口语评测");

        // The recorder reports decibel levels to onUpdate, which drives mRecoderDialog, and
        // reports its own stop to onRecordStop.
        mRecoderUtils = new AudioRecoderUtils();
        mRecoderUtils.setOnAudioStatusUpdateListener(this);
        mRecoderDialog = new AudioRecoderDialog(this);
        mRecoderDialog.setShowAlpha(0.98f);
        enWordView = findViewById(R.id.enWordView);
        // On a press over the scored word, other audio is stopped and the learner's attempt is
        // replayed. Returning false leaves the event unconsumed, so the view's own handling still
        // runs.
        enWordView.setTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    JwarEngine.getHanziInstance().stopVoice();
                    mSingEngine.stopPlayBack();
                    // The saved take is looked up by tokenId. If the file exists it is played with
                    // interruption; otherwise the engine's own playback of the last take is used.
                    String path=AiUtil.getFilesDir(getApplicationContext()).getPath()+"/record/"+tokenId+".wav";
                    Log.e("zzj", "path=" + path);
                    if (new File(path).exists()){
                        mSingEngine.playWithInterrupt(path);
                    }else {
                        mSingEngine.playback();
                    }
                }
                return false;
            }
        });


        musicBar = findViewById(R.id.musicbar);
        music_layout = findViewById(R.id.music_layout);
        bt_word_cx = findViewById(R.id.bt_word_cx);
        bt_word_cx.setOnClickListener(this);
        click_zw = findViewById(R.id.click_zw);
        zw_fanyi = findViewById(R.id.zw_fanyi);
        click_zw.setOnClickListener(this);
        pc_text = findViewById(R.id.pc_text);
        pc_fs = findViewById(R.id.pc_fs);
        mWordView = findViewById(R.id.bt_word);
        mWordView.setOnClickListener(this);
        mRippleImageView = findViewById(R.id.rippleImageView);
        stoprecord=findViewById(R.id.stoprecord);
        stoprecord.setOnClickListener(this);
        mRippleImageView.setOnClickListener(this);
        zjTitle = findViewById(R.id.zjtitle);
        zjCntitle = findViewById(R.id.zjcntitle);
        overallTv = findViewById(R.id.zhpf);

        no_pingce = findViewById(R.id.no_pingce);


        findViewById(R.id.yplay).setOnClickListener(this);
        myaudio=findViewById(R.id.myaudio);
        myaudio.setOnClickListener(this);
        myaudio.setVisibility(View.GONE);
        // Plain text for now; setPhoneString later replaces it with per-letter coloured HTML.
        zjTitle.setText(word);
        zjCntitle.setText(fanyi);
    }

    @Override
    protected void getInitSingEngine(SingEngine engine) {
        if (engine != null) {
            Log.e("2-----------", "engine init  success");
            mSingEngine = engine;
        }

    }

    @Override
    protected void getResultFromServer(org.json.JSONObject result) {
        Log.e("zzj", "result=" + result);
        tokenId = result.optString("tokenId");
        int overall = 0;
        if (result.has("result")) {
            JSONObject jsonObject = result.optJSONObject("result");
            if (jsonObject != null) {
                try {
                    overall = jsonObject.getInt("overall");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("zzj", "o=" + overall);
        // Playback starts on the callback's own thread, before the posted UI updates run.
        mSingEngine.playback();
        // A final copy is needed because the anonymous Runnable can only capture effectively final
        // locals.
        int finalOverall = overall;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.closeLoadingDialog();
                mRecoderUtils.stopRecord();
                WordRDActivity.this.setOverall(finalOverall);
                setPhoneString(result);
                enWordView.setViewInfo(result);
                pc_text.setText("" + finalOverall);
                // Reveals the score panel, the coloured word and the replay button, and hides the
                // no_pingce placeholder.
                pc_fs.setVisibility(View.VISIBLE);
                no_pingce.setVisibility(View.GONE);
                enWordView.setVisibility(View.VISIBLE);
                myaudio.setVisibility(View.VISIBLE);


            }
        });


    }

    @Override
    protected void getResultFromServerRealTime(JSONObject result) {
        // Real-time results are only logged; the posted Runnable is empty.
        Log.e("zzj", "getResultFromServerRealTime=" + result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    @Override
    protected void getResultFromServerError(int error, String msg) {
        // An error only closes the loading dialog; the record and stop controls keep whatever
        // state they had.
        Log.e("zzj", "getResultFromServerError=" + error + ",msg=" + msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.closeLoadingDialog();
            }
        });

    }

    @Override
    public void onPlayCompeleted() {

    }


    @Override
    protected void stopSingEngineSuccess() {
        WordRDActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecoderUtils.stopRecord();
                mRecoderDialog.dismiss();
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yplay:
                if (mSingEngine != null){
                    mSingEngine.stopPlayBack();
                }
                // A string of digits such as "12" is parsed to 12 and played from the dictionary.
                // A null value, or anything with a non-digit, goes to playUrl as it is.
                if (snsound != null && snsound.matches("\\d+")) {
                    // the sound number of the "peng" classify, in whichever engine opened the dictionary
                    int n = Integer.parseInt(snsound);
                    // The main instance is tried first. If it has no "peng" item at n, the hanzi
                    // instance is used instead.
                    JwarEngine je = JwarEngine.getInstance().getItemData("peng", n) != null ? JwarEngine.getInstance() : JwarEngine.getHanziInstance();
                    je.playVoice(this, "peng", n);
                } else {
                    JwarEngine.getHanziInstance().playUrl(this, snsound);
                }
                break;
            // Tapping the ripple ends the take: the wave animation stops, the stop control is
            // swapped back for the record button, and the engine is stopped. The score then
            // arrives through getResultFromServer.
            case R.id.rippleImageView:
                if (mRippleImageView != null) {
                    mRippleImageView.stopWaveAnimation();
                }
                stoprecord.setVisibility(View.GONE);
                mWordView.setVisibility(View.VISIBLE);
                stop();
                break;
            // The first recording. The reference voice and any playback are stopped before
            // start(), so neither is still sounding while the engine records.
            case R.id.bt_word:
                mWordView.setVisibility(View.GONE);
                musicBar.startRecord();
                music_layout.setVisibility(View.VISIBLE);
                stoprecord.setVisibility(View.VISIBLE);
                myaudio.setVisibility(View.GONE);
                mRippleImageView.startWaveAnimation();
                JwarEngine.getHanziInstance().stopVoice();
                if(mSingEngine != null){
                    mSingEngine.stopPlayBack();
                }
                    start();
                break;
            // The retry path matches bt_word, except that this button hides itself instead of
            // mWordView.
            case R.id.bt_word_cx:

                stoprecord.setVisibility(View.VISIBLE);
                musicBar.startRecord();

                music_layout.setVisibility(View.VISIBLE);
                bt_word_cx.setVisibility(View.GONE);
                myaudio.setVisibility(View.GONE);
                mRippleImageView.startWaveAnimation();
                JwarEngine.getHanziInstance().stopVoice();
                if(mSingEngine != null){
                    mSingEngine.stopPlayBack();
                }
                    start();

                break;
            // The same replay logic as the touch listener on enWordView, but here each engine call
            // is guarded against a null engine.
            case R.id.enWordView:
                JwarEngine.getHanziInstance().stopVoice();
                if(mSingEngine != null){
                    mSingEngine.stopPlayBack();
                }
                String path=AiUtil.getFilesDir(getApplicationContext()).getPath()+"/record/"+tokenId+".wav";
                Log.e("zzj", "path=" + path);
                if (new File(path).exists()){
                    if(mSingEngine != null){
                    mSingEngine.playWithInterrupt(path);
                    }
                }else {
                    if(mSingEngine != null){
                    mSingEngine.playback();
                    }
                }
                break;

            case R.id.myaudio:
                JwarEngine.getHanziInstance().stopVoice();

                if(mSingEngine != null){
                    mSingEngine.stopPlayBack();
                }
                // Uses the same tokenId-based path as enWordView, so both controls replay the same
                // file.
                String path2=AiUtil.getFilesDir(getApplicationContext()).getPath()+"/record/"+tokenId+".wav";
                Log.e("zzj", "path=" + path2);
                if (new File(path2).exists()){
                    if(mSingEngine != null){
                    mSingEngine.playWithInterrupt(path2);
                    }
                }else {
                    if(mSingEngine != null){
                        mSingEngine.playback();
                    }
                }


                break;

            case R.id.click_zw:
                // clickFY flips on each tap, showing or clearing the translation and swapping the
                // arrow icon and text colour to match.
                if (!clickFY) {
                    zw_fanyi.setVisibility(View.VISIBLE);
                    zw_fanyi.setText(fanyi);
                    clickFY = true;

                    Drawable up = getResources().getDrawable(R.drawable.icon_xiala_yellow);
                    //设置图片的大小
                    up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    click_zw.setCompoundDrawables(up, null, null, null);
                    click_zw.setTextColor(Color.parseColor("#FF9910"));


                } else {
                    zw_fanyi.setVisibility(View.GONE);
                    zw_fanyi.setText("");
                    clickFY = false;
                    Drawable up = getResources().getDrawable(R.drawable.icon_xiala_blue);
                    //设置图片的大小
                    up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    click_zw.setCompoundDrawables(up, null, null, null);
                    click_zw.setTextColor(Color.parseColor("#01B9FF"));
                }
                break;
            // Only visibility changes here: the retry and replay controls return, the wave bar
            // stops, and the placeholder is hidden.
            case R.id.stoprecord:

                bt_word_cx.setVisibility(View.VISIBLE);
                musicBar.stopRecord();
                music_layout.setVisibility(View.GONE);
                myaudio.setVisibility(View.VISIBLE);
                stoprecord.setVisibility(View.GONE);
                if (no_pingce.getVisibility() == View.VISIBLE) {
                    no_pingce.setVisibility(View.GONE);
                }

                break;


        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                return true;
            }
            case MotionEvent.ACTION_UP: {

                return true;
            }
        }
        return false;
    }


    /**
     * The request names the word as refText, a rank of 100 and the word-score core type, and is
     * built under the user "guest". Any failure, including a null engine, is printed and no
     * recording starts, although the caller has already switched the UI into its recording state.
     */
    private void start() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refText", word);
            jsonObject.put("rank", 100);
            jsonObject.put("coreType", "en.word.score");
            JSONObject cfg = mSingEngine.buildStartJson("guest", jsonObject);
            mSingEngine.setStartCfg(cfg);
            mSingEngine.start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        if(mSingEngine != null){
            mSingEngine.stop();
        }
    }

    @Override
    public void onUpdate(double db) {
        if (mRecoderDialog != null) {
            mRecoderDialog.setLevel((int) db);
        }
    }

    @Override
    public void onRecordLengthOut() {
        Log.e("zzj", "onRecordLengthOut");
    }


    @Override
    public void onRecordStop() {
        Log.e("zzj", "-------------onRecordStop");
        WordRDActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRippleImageView.stopWaveAnimation();
                musicBar.stopRecord();
                music_layout.setVisibility(View.GONE);
                stoprecord.setVisibility(View.GONE);
                bt_word_cx.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * Bands: below 60 is red, 60 through 85 is gray, above 85 is green. So 85 shows gray and 86
     * green.
     */
    private void setOverall(int overall) {
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        SpannableString overallStr = new SpannableString(overall + "分");
        // The span covers only the final character, so the number keeps full size and the 分 suffix
        // is drawn at half size.
        overallStr.setSpan(sizeSpan, overallStr.length() - 1, overallStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        overallTv.setText(overallStr);
        int col;
        if (overall < 60) {
            col = ContextCompat.getColor(this, R.color.colorRed);
        } else if (overall <= 85) {
            col = ContextCompat.getColor(this, R.color.colorGray);
        } else {
            col = ContextCompat.getColor(this, R.color.colorGreen);
        }
        overallTv.setTextColor(col);
        overallTv.setVisibility(View.VISIBLE);
    }

    private void setPhoneString(JSONObject result) {
        // Each entry of the parsed list is wrapped in a colour format and joined into one HTML
        // string; the last entry is never appended. Score -1 gives gray, below 60 red, 60 to 85
        // gray, exactly 120 yellow, and anything else green. So 50 is red, 90 green and 120
        // yellow. An empty list leaves an empty title.
        List<SentenceCode> enList = WordConfig.getEnSentenceList(result);
        StringBuilder enString = new StringBuilder();
        for (int i = 0; i < enList.size(); i++) {
            if (i != enList.size() - 1) {
                String text = enList.get(i).charStr;
                double score = enList.get(i).score;
                Log.e("zzj", text + "," + score);
                // The two unbraced ifs nest, so an entry is skipped only when its text contains
                // "..." and its score is exactly 10.
                if (text.contains("..."))
                    if (score == 10)
                        continue;
                if (score == -1) {
                    enString.append(String.format(ColorConfig.mGrayFormat, text));
                } else if (score < 60) {
                    enString.append(String.format(ColorConfig.mRedFormat, text));
                } else if (score <= 85) {
                    enString.append(String.format(ColorConfig.mGrayFormat, text));
                } else if (score == 120) {
                    enString.append(String.format(ColorConfig.mYellowFormat, text));
                } else {
                    enString.append(String.format(ColorConfig.mGreenFormat, text));
                }
            }
        }
        // fromHtml turns the markup from the ColorConfig formats into styled text.
        zjTitle.setText(Html.fromHtml(enString.toString()));
        zjCntitle.setText(fanyi);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holding a key makes Android repeat onKeyDown. This flag makes only the first press trigger
     * bt_word, until onKeyUp clears it.
     */
    Boolean isPCing = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("dz", "onKeyDown keyCode:" + keyCode + " event:" + event);
        if (!isPCing) {
            // Either of these two scan codes starts recording through the same path as tapping
            // bt_word.
            if (event.getScanCode() == 189 || event.getScanCode() == 188) {
                isPCing = true;
                findViewById(R.id.bt_word).callOnClick();
            }
        }
        // The event still goes to the superclass, so default key handling such as back keeps
        // working.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d("dz", "onKeyUp keyCode:" + keyCode + " event:" + event);
        if (event.getScanCode() == 189 || event.getScanCode() == 188) {
            // Clearing the flag lets the next press of the key start a new take.
            isPCing = false;
            // releasing the key ends the evaluation, as the ripple click does
            mRippleImageView.callOnClick();
        }
        // Releasing the search key ends the current evaluation.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            stop();
        }
        // As in onKeyDown, default handling of the release is kept.
        return super.onKeyUp(keyCode, event);

    }


    /**
     * A wave bar started with each take and stopped when recording ends or is stopped.
     */
    WaveVoiceView musicBar;
    private TextView overallTv;
    RelativeLayout music_layout;
    /**
     * True while the translation panel is shown; it decides which branch click_zw takes.
     */
    boolean clickFY = false;
    private ImageView bt_word_cx;
    private RippleImageView mRippleImageView;
    private EnWordView enWordView;
    /**
     * zjTitle holds the word (later coloured per letter) and zjCntitle its translation.
     */
    private TextView zjTitle, zjCntitle;
}
