/*
 * Runs a word-reading practice screen. It opens a book file through the JwarEngine singleton,
 * loads the "word" item for the current page number, and parses it into voices, one per ViewPager
 * item. The learner records the current voice's English text, and SingEngine scores it with core
 * type en.word.score. getResultFromServer stores each score with StudyRecorderUtil under book
 * name, start page pns and voice index, and every page or item change looks that record up again
 * to restore the score or fall back to plain text. The prev and next buttons step pageNum through
 * playPoi, and the shared fields pns, mCurrentPosition, mCurrentSentence and tokenId must be set
 * before a sentence is scored or replayed.
 */
package com.garsavel.singsound.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.singsound.adapter.SentencePagerAdapter;
import com.garsavel.singsound.bean.sentence.SentenceCode;
import com.garsavel.singsound.config.ColorConfig;
import com.garsavel.singsound.config.WordConfig;
import com.garsavel.singsound.utils.ClickReadParser;
import com.garsavel.singsound.utils.ClickReadPlayer;
import com.garsavel.singsound.utils.DialogUtils;
import com.garsavel.singsound.utils.EnWordView;
import com.garsavel.singsound.utils.SPUtils;
import com.garsavel.singsound.utils.StudyRecorderUtil;
import com.garsavel.singsound.utils.audiodialog.AudioRecoderDialog;
import com.garsavel.singsound.utils.audiodialog.AudioRecoderUtils;
import com.garsavel.singsound.widget.BtnView;
import com.garsavel.singsound.widget.RippleImageView;
import com.xs.SingEngine;
import com.xs.utils.AiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordReadActivity extends BaseCloudActivity implements View.OnClickListener, AudioRecoderUtils.OnAudioStatusUpdateListener, View.OnTouchListener {

    ImageButton preView;
    ImageButton nextView;
    ViewPager viewPager;
    /**
     * One-based index of the "word" and "kwld" items. It defaults to 1 from the intent and is
     * forced to 1 when no book name is given. playPoi clamps it to the range 1 to size - 1.
     */
    int pageNum;
    String bookName;
    /**
     * Book file path from the intent, handed unchanged to JwarEngine.open.
     */
    String mPath;
    /**
     * Last page number of the loaded word item, read from its "pne" field. It is used only in the
     * unit label.
     */
    int pne;
    private TextView mUnitTv;
    /**
     * Unit name taken from the "kwld" item of the same page number. It is shown above the page
     * range in mUnitTv.
     */
    String mUnit;
    /**
     * Holds one inflated view per voice. The list is cleared and refilled on every page load, so
     * its size always equals crVoices.size() when it is handed to the adapter.
     */
    private List<View> mViewList = new ArrayList<>();
    private SentencePagerAdapter mSentencePagerNewAdapter;

    private TextView zjTitle;
    private TextView zjCntitle;
    ImageButton myaudio;

    /**
     * Index into crVoices of the sentence being practised. Every page load sets it to 1, and a
     * pager selection sets it to position + 1. Together with bookName and pns it is the key for
     * stored study records, and it indexes the player's voice list.
     */
    private int mCurrentPosition = 0;
    private AudioRecoderUtils mRecoderUtils;
    private AudioRecoderDialog mRecoderDialog;
    private int isRealTime = 0;

    private SingEngine mSingEngine;
    /**
     * Always crVoices.get(mCurrentPosition). Its yc text is the reference text sent for scoring
     * and its zc text fills the Chinese title.
     */
    private ClickReadParser.CrVoice mCurrentSentence;

    private BtnView mWordView;
    private View stoprecord;
    private TextView overallTv;
    private RippleImageView mRippleImageView;
    ClickReadPlayer clickReadPlayer;
    private EnWordView enWordView;
    /**
     * Voices of the loaded word page. The list stays null until a word item has been parsed, and
     * initData uses that to decide whether the book still needs opening.
     */
    List<ClickReadParser.CrVoice> crVoices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

        // Loads the book only when initContentView has not already produced a voice list.
        if (crVoices == null) {
            openJwar();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_word_read);
        Intent intent = getIntent();
        if (intent != null) {
            bookName = intent.getStringExtra("bookName");
            mPath = intent.getStringExtra("path");
            pageNum = intent.getIntExtra("pageNum", 1);
        }

        // Without a book name from the intent, a fixed name is used and the page is reset to 1, so
        // the label and study-record keys still have a value.
        if (TextUtils.isEmpty(bookName)) {
            bookName = "MyBook";
            pageNum = 1;
        }
        // The player must exist before openJwar, which hands it the parsed page.
        clickReadPlayer = new ClickReadPlayer(this);
        // initUI must run before openJwar, because openJwar sets the visibility of preView and
        // nextView and writes to mUnitTv.
        initUI();
        openJwar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clickReadPlayer != null) {
            clickReadPlayer.release();
        }
        // Stops a running evaluation so no result arrives after the views are gone.
        if (mSingEngine != null) {
            mSingEngine.stop();
        }
        // Closes the shared engine instance, so the book is closed for every user of
        // JwarEngine.getInstance(), not just this screen.
        JwarEngine.getInstance().close();
    }

    private void initUI() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecoderUtils = new AudioRecoderUtils();
        //录音回调
        mRecoderUtils.setOnAudioStatusUpdateListener(this);
        //录音弹窗
        mRecoderDialog = new AudioRecoderDialog(this);
        mRecoderDialog.setShowAlpha(0.98f);

        enWordView = findViewById(R.id.enWordView);
        enWordView.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only a press replays, not the release. Tutor audio is paused first so the two
                // sounds do not overlap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickReadPlayer.pause();
                    if (mSingEngine != null) {
                        mSingEngine.stopPlayBack();
                    }
                    // Recordings are kept as files named after the token id of the last scored
                    // attempt. If that file exists it is played directly, otherwise the engine's
                    // own playback of its last recording is used.
                    String filePath = AiUtil.getFilesDir(getApplicationContext()).getPath() + "/record/" + tokenId + ".wav";
                    Log.e("zzj", "path=" + filePath);
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (mSingEngine != null) {
                            mSingEngine.playWithInterrupt(filePath);
                        }
                    } else if (mSingEngine != null) {
                        mSingEngine.playback();
                    }
                }

                // Returning false leaves the event unconsumed, so EnWordView's own touch handling
                // still runs after the replay starts.
                return false;
            }
        });

        mWordView = findViewById(R.id.bt_word);
        mWordView.setOnClickListener(this);
        // press and hold the record button to record (onTouch)
        mWordView.setOnTouchListener(this);

        mRippleImageView = findViewById(R.id.rippleImageView);
        stoprecord = findViewById(R.id.stoprecord);
        mRippleImageView.setOnClickListener(this);

        preView = findViewById(R.id.bt_prev);
        preView.setOnClickListener(this);
        nextView = findViewById(R.id.bt_next);
        nextView.setOnClickListener(this);
        findViewById(R.id.yplay).setOnClickListener(this);
        myaudio = findViewById(R.id.myaudio);
        myaudio.setOnClickListener(this);
        zjTitle = findViewById(R.id.zjtitle);
        zjCntitle = findViewById(R.id.zjcntitle);
        overallTv = findViewById(R.id.zhpf);
        mUnitTv = findViewById(R.id.unit);

        viewPager = findViewById(R.id.viewPager1);
        // Keeps two items on each side alive, so the scaled neighbours stay drawn while the pager
        // scrolls.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.y100));
        // crVoices is non-null here only when a voice list already exists when initUI runs. On the
        // first pass from initContentView it is still null and this block is skipped.
        if (crVoices != null) {
            mCurrentPosition = 1;
            mCurrentSentence = crVoices.get(mCurrentPosition);
            // The query uses the same key that getResultFromServer writes: bookName, start page
            // pns, voice index and type 1.
            StudyRecorderUtil.StudyRecord studyRecord = StudyRecorderUtil.queryStudyRecord(this, bookName, pns, mCurrentPosition, 1);
            if (studyRecord != null) {
                setOverall(studyRecord.overall);
                try {
                    JSONObject jsonObject = new JSONObject(studyRecord.result);
                    enWordView.setViewInfo(jsonObject);
                    enWordView.setVisibility(View.VISIBLE);
                    myaudio.setVisibility(View.VISIBLE);
                    setPhoneString(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                zjTitle.setText(mCurrentSentence.yc);
                zjCntitle.setText(mCurrentSentence.zc);
            }
        }
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        //缩放
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                //position是现在Fragment和起相对位置的偏移量
                float abs = Math.abs(position - 0.4f);
                // Scale is 1 - 0.8 * (position - 0.4)^2, so a page at offset 0.4 is full size. The
                // centred page (0) is 1 - 0.8*0.16 = 0.872, and the next page (1) is 1 - 0.8*0.36
                // = 0.712.
                float v = 1 - (float) (abs * abs * 0.8);
                page.setScaleY(v);
                page.setScaleX(v);
            }
        });
    }

    /**
     * Opens the book at mPath and shows the word item at pageNum. The pager, labels and stored
     * score are built only when the page has more than two voices. If the file fails to open,
     * nothing is changed.
     */
    private void openJwar() {
        JwarEngine jwar = JwarEngine.getInstance();
        Log.e("zzj", "path=" + mPath);
        if (jwar.open(mPath)) {

            jwar.getItemTotal("word");
            com.alibaba.fastjson.JSONObject wordObject = jwar.getItemObject("word", pageNum);
            Log.e("zzj", "object=" + wordObject);
            // The previous button appears only past the first item. The next button is always
            // shown here, and playPoi refines both later.
            preView.setVisibility(pageNum > 1 ? View.VISIBLE : View.INVISIBLE);
            nextView.setVisibility(View.VISIBLE);
            // With no word item for this page, the label falls back to the book name with ".JWAR"
            // removed, for example "Book1.JWAR" becomes "Book1", and no voices are loaded.
            if (wordObject == null) {
                mUnitTv.setText(bookName.replace(".JWAR", ""));
                return;
            }
            mUnit = ClickReadParser.getUnit(jwar.getItemObject("kwld", pageNum));
            ClickReadParser.CrPage wordPage = ClickReadParser.parseWordPage(wordObject);
            crVoices = wordPage.getVoices();
            // pns must be set before the study-record lookup below and before any scoring. It is
            // also what playPoi compares to decide whether a page is already shown.
            pns = wordObject.getIntValue("pns");
            pne = wordObject.getIntValue("pne");
            // Hands the parsed page to the player, the same call playPoi makes on each page
            // change.
            clickReadPlayer.play(wordPage, 1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Three or more voices are needed. The first shown sentence is index 1, and
                    // onPageSelected ignores the last two pager items.
                    if (crVoices != null && crVoices.size() > 2) {
                        Log.e("zzj", "crVoices=" + crVoices.size());
                        LayoutInflater inflater = getLayoutInflater();
                        mViewList.clear();
                        for (int i = 0; i < crVoices.size(); i++) {
                            View view = inflater.inflate(R.layout.item_cn_sentences_new_pager, null);
                            mViewList.add(view);
                        }
                        mSentencePagerNewAdapter = new SentencePagerAdapter(WordReadActivity.this, mViewList, crVoices);
                        viewPager.setAdapter(mSentencePagerNewAdapter);
                        mCurrentPosition = 1;
                        mCurrentSentence = crVoices.get(mCurrentPosition);
                        // Label example: unit "Unit 3" with pages 12 to 13 gives "Unit 3" and
                        // "(P12-P13)" on two lines.
                        mUnitTv.setText(mUnit + "\n(P" + pns + "-P" + pne + ")");
                        zjTitle.setText(mCurrentSentence.yc);
                        zjCntitle.setText(mCurrentSentence.zc);
                        StudyRecorderUtil.StudyRecord studyRecord = StudyRecorderUtil.queryStudyRecord(WordReadActivity.this, bookName, pns, mCurrentPosition, 1);
                        if (studyRecord != null) {
                            setOverall(studyRecord.overall);
                            // Restoring tokenId lets the replay buttons find the saved recording
                            // of this sentence.
                            tokenId = studyRecord.tokenId;
                            try {
                                JSONObject jsonObject = new JSONObject(studyRecord.result);
                                enWordView.setViewInfo(jsonObject);
                                enWordView.setVisibility(View.VISIBLE);
                                myaudio.setVisibility(View.VISIBLE);
                                setPhoneString(jsonObject);
                            } catch (JSONException e) {
                                // A stored result that is not valid JSON is treated like no
                                // record: plain texts are shown and the score and word views are
                                // hidden.
                                e.printStackTrace();
                                zjTitle.setText(mCurrentSentence.yc);
                                zjCntitle.setText(mCurrentSentence.zc);
                                overallTv.setVisibility(View.GONE);
                                enWordView.setVisibility(View.GONE);
                                myaudio.setVisibility(View.GONE);
                            }

                        } else {
                            zjTitle.setText(mCurrentSentence.yc);
                            zjCntitle.setText(mCurrentSentence.zc);
                            overallTv.setVisibility(View.GONE);
                            enWordView.setVisibility(View.GONE);
                            myaudio.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the word item at pageNum after clamping it, and returns whether the caller's stepping
     * loop may stop. It returns false only when the item is missing or repeats the shown page and
     * pageNum is not at either end. The item count comes from "kwld", so for size 10 pageNum is
     * kept between 1 and 9.
     */
    private boolean playPoi() {
        JwarEngine jwar = JwarEngine.getInstance();
        int size = jwar.getItemTotal("kwld");
        Log.e("zzj", "size=" + size);
        if (pageNum < 1) {
            pageNum = 1;
        } else if (pageNum > size - 1) {
            pageNum = size - 1;
        }
        // Button state follows the clamped page: at 1 only next shows, at size - 1 only prev
        // shows, and in between both show.
        if (pageNum < 2) {
            preView.setVisibility(View.INVISIBLE);
            nextView.setVisibility(View.VISIBLE);
        } else {
            if (pageNum >= size - 1) {
                preView.setVisibility(View.VISIBLE);
                nextView.setVisibility(View.INVISIBLE);
            } else {
                preView.setVisibility(View.VISIBLE);
                nextView.setVisibility(View.VISIBLE);
            }
        }
        com.alibaba.fastjson.JSONObject wordObject = jwar.getItemObject("word", pageNum);
        Log.e("zzj", "object=" + wordObject + ",pageNum=" + pageNum);
        // A missing word item away from the ends returns false, so onClick keeps stepping in the
        // same direction. At an end the loop stops on the empty item.
        if (wordObject == null) {
            if (pageNum == 1 || pageNum == size - 1) {
                return true;
            } else {
                return false;
            }
        }
        mUnit = ClickReadParser.getUnit(jwar.getItemObject("kwld", pageNum));
        int ps = wordObject.getIntValue("pns");
        Log.e("zzj", "ps=" + ps + ",pns=" + pns);
        // Consecutive kwld items can share one word page. An equal start page means that page is
        // already shown, so the caller moves on. If items 4 and 5 both start at page 12, pressing
        // next from 4 passes over 5. At the first or last item there is nowhere further to go.
        if (ps == pns) {
            return pageNum == 1 || pageNum == size - 1;
        }
        // From here the page is new. pns and pne are updated first because the label and the
        // record lookup below read them.
        pns = ps;
        pne = wordObject.getIntValue("pne");
        // The pager is moved back to item 0 and the old voice list emptied before the new page is
        // parsed in.
        viewPager.setCurrentItem(0);
        if (crVoices != null) {
            crVoices.clear();
        }
        ClickReadParser.CrPage wordPage = ClickReadParser.parseWordPage(wordObject);
        crVoices = wordPage.getVoices();
        clickReadPlayer.play(wordPage, 1);
        if (crVoices != null && crVoices.size() > 2) {
            Log.e("zzj", "crVoices=" + crVoices.size());
            LayoutInflater inflater = getLayoutInflater();
            mViewList.clear();
            for (int i = 0; i < crVoices.size(); i++) {
                View view = inflater.inflate(R.layout.item_cn_sentences_new_pager, null);
                mViewList.add(view);
            }
            // Old child views are removed before the adapter gets the new lists. An existing
            // adapter is reused with setData and notifyDataSetChanged rather than replaced.
            viewPager.removeAllViews();
            mCurrentPosition = 1;
            mCurrentSentence = crVoices.get(mCurrentPosition);
            if (mSentencePagerNewAdapter != null) {
                mSentencePagerNewAdapter.setData(mViewList, crVoices);
                mSentencePagerNewAdapter.notifyDataSetChanged();

            } else {
                mSentencePagerNewAdapter = new SentencePagerAdapter(WordReadActivity.this, mViewList, crVoices);
                viewPager.setAdapter(mSentencePagerNewAdapter);
            }
            mUnitTv.setText(mUnit + "\n(P" + pns + "-P" + pne + ")");
            zjTitle.setText(mCurrentSentence.yc);
            zjCntitle.setText(mCurrentSentence.zc);
            StudyRecorderUtil.StudyRecord studyRecord = StudyRecorderUtil.queryStudyRecord(WordReadActivity.this, bookName, pns, mCurrentPosition, 1);
            if (studyRecord != null) {
                setOverall(studyRecord.overall);
                tokenId = studyRecord.tokenId;
                try {
                    JSONObject jsonObject = new JSONObject(studyRecord.result);
                    enWordView.setViewInfo(jsonObject);
                    enWordView.setVisibility(View.VISIBLE);
                    myaudio.setVisibility(View.VISIBLE);
                    setPhoneString(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    zjTitle.setText(mCurrentSentence.yc);
                    zjCntitle.setText(mCurrentSentence.zc);
                    overallTv.setVisibility(View.GONE);
                    enWordView.setVisibility(View.GONE);
                    myaudio.setVisibility(View.GONE);
                }
            } else {
                zjTitle.setText(mCurrentSentence.yc);
                zjCntitle.setText(mCurrentSentence.zc);
                overallTv.setVisibility(View.GONE);
                enWordView.setVisibility(View.GONE);
                myaudio.setVisibility(View.GONE);
            }
        }
        // true also covers a page with two or fewer voices, which plays but leaves the pager and
        // labels as they were.
        return true;
    }

    @Override
    protected void getInitSingEngine(SingEngine engine) {
        if (engine != null) {
            Log.e("3-----------", "engine init  success");
            mSingEngine = engine;
        }
    }

    /**
     * Token id of the sentence's last scored attempt. It comes from the server result or from a
     * restored study record, and it names the recording file under the record directory.
     */
    private String tokenId;

    @Override
    protected void getResultFromServer(final JSONObject result) {
        Log.e("zzj", "result=" + result);
        tokenId = result.optString("tokenId");
        int overall = 0;
        if (result.has("result")) {
            JSONObject sentenceResultObject = result.optJSONObject("result");
            if (sentenceResultObject != null) {
                try {
                    overall = sentenceResultObject.getInt("overall");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StudyRecorderUtil.insertStudyRecord(this, bookName, tokenId, 1, pns, mCurrentPosition, overall, result.toString());
            }
        }

        Log.e("zzj", "o=" + overall);
        // Plays the learner's recording back right after scoring.
        mSingEngine.playback();
        final int finalOverall = overall;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the loading dialog opened when the record button was released, then shows
                // the score and colours the words from the same result.
                DialogUtils.closeLoadingDialog();
                setOverall(finalOverall);
                setPhoneString(result);
                enWordView.setViewInfo(result);
                enWordView.setVisibility(View.VISIBLE);
                myaudio.setVisibility(View.VISIBLE);
            }
        });
    }


    private void setTokenToCache(JSONObject object) {
        try {
            if (object.has("tokenId")) {
                String tokenid = object.getString("tokenId");//音频id
                Log.e("zzj", "tokenid=" + tokenid);
                SPUtils.put(this, "cloud_cn_sentece" + mCurrentPosition, tokenid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void getResultFromServerRealTime(final JSONObject result) {
        Log.e("zzj", "getResultFromServerRealTime=" + result);
        // Forwards each partial result to the adapter for the item of the current sentence.
        runOnUiThread(() -> mSentencePagerNewAdapter.
                setRealTimeString(mCurrentPosition, result));
    }

    @Override
    protected void getResultFromServerError(int ret, String errMsg) {
        Log.e("zzj", "getResultFromServerError=" + ret + ",msg=" + errMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the loading dialog is closed on error. The previous score and texts stay on
                // screen.
                DialogUtils.closeLoadingDialog();
            }
        });
    }

    @Override
    protected void stopSingEngineSuccess() {
        runOnUiThread(() -> {
                    // Once the engine has stopped, the level recorder and its dialog are shut as
                    // well.
                    mRecoderUtils.stopRecord();
                    mRecoderDialog.dismiss();
                }
        );
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each button steps pageNum once, then keeps stepping while playPoi returns false. Because
        // playPoi clamps pageNum and returns true at either end, the loop ends there.
        if (id == R.id.bt_prev) {
            --pageNum;
            while (!playPoi()) {
                --pageNum;
            }
        } else if (id == R.id.bt_next) {
            ++pageNum;
            while (!playPoi()) {
                ++pageNum;
            }
        } else if (id == R.id.yplay) {
            if (clickReadPlayer != null) {
                // Replays the tutor audio of the current sentence.
                clickReadPlayer.playListVoice(mCurrentPosition);
            }
        } else if (id == R.id.rippleImageView) {
            if (mRippleImageView != null) {
                mRippleImageView.stopWaveAnimation();
            }
            stoprecord.setVisibility(View.GONE);
            mWordView.setVisibility(View.VISIBLE);
            // Tapping the ripple ends recording. The word button comes back and the engine is
            // stopped, which leads to a scoring result or an error callback.
            stop();
        } else if (id == R.id.bt_word) {
            // Tapping the word button swaps it for the ripple animation, silences both players,
            // and starts a scored recording of the current sentence.
            mWordView.setVisibility(View.GONE);
            stoprecord.setVisibility(View.VISIBLE);
            mRippleImageView.startWaveAnimation();
            clickReadPlayer.pause();
            if (mSingEngine != null) {
                mSingEngine.stopPlayBack();
            }
            start();
        } else if (id == R.id.enWordView) {
            clickReadPlayer.pause();
            if (mSingEngine != null) {
                mSingEngine.stopPlayBack();
            }
            // Same replay rule as the touch listener: the saved file for tokenId if it exists,
            // else the engine's last recording.
            String filePath = AiUtil.getFilesDir(getApplicationContext()).getPath() + "/record/" + tokenId + ".wav";
            Log.e("zzj", "path=" + filePath);
            File file = new File(filePath);
            if (file.exists()) {
                if (mSingEngine != null) {
                    mSingEngine.playWithInterrupt(filePath);
                }
            } else {
                if (mSingEngine != null) {
                    mSingEngine.playback();
                }
            }
        } else if (id == R.id.myaudio) {
            clickReadPlayer.pause();
            if (mSingEngine != null) {
                mSingEngine.stopPlayBack();
            }
            String noteAudio = AiUtil.getFilesDir(getApplicationContext()).getPath() + "/record/" + tokenId + ".wav";
            Log.e("zzj", "path=" + noteAudio);
            File note = new File(noteAudio);
            if (note.exists()) {
                if (mSingEngine != null) {
                    mSingEngine.playWithInterrupt(noteAudio);
                }
            } else {
                if (mSingEngine != null) {
                    mSingEngine.playback();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing starts both the engine evaluation and the level recorder and shows the
        // recording dialog. Releasing stops both and shows a loading dialog until
        // getResultFromServer or getResultFromServerError closes it. Both cases return true, so
        // this listener consumes those events.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                mRecoderUtils.startRecord();
                mRecoderDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
                return true;
            case MotionEvent.ACTION_UP:
                stop();
                mRecoderUtils.stopRecord();
                mRecoderDialog.dismiss();
                DialogUtils.showLoadingDialog(this, "\u8bf7\u7a0d\u540e...");
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the start config from the current sentence's English text with a full mark of 100 and
     * word scoring. Any exception, including one from a not yet delivered engine, is caught and
     * only printed, so no recording starts then.
     */
    private void start() {
        //开始录音
        try {
            JSONObject dict = new JSONObject();
            dict.put("refText", mCurrentSentence.yc);//参考文本
            dict.put("rank", 100);//满分值
            dict.put("coreType", "en.word.score");//评测类型
            JSONObject jsonObject = mSingEngine.buildStartJson("guest", dict);
            mSingEngine.setStartCfg(jsonObject);
            mSingEngine.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stop() {
        if (mSingEngine != null) {
            mSingEngine.stop();
        }
    }

    @Override
    public void onUpdate(double db) {
        // The level is truncated to an int for the dialog, so 42.7 shows as 42.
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
        Log.e("zzj", "onRecordStop");
        // Posted to the UI thread because it changes views. It restores the word button and hides
        // the ripple.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRippleImageView.stopWaveAnimation();
                stoprecord.setVisibility(View.GONE);
                mWordView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onPlayCompeleted() {

    }


    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting pager item size - 2 or later is ignored and the current sentence stays as
            // it was. With five voices, selecting item 3 changes nothing.
            if ((position + 2) >= crVoices.size()) {
                return;
            }
            // Pager item p shows voice p + 1, so item 0 selects voice 1, matching the index set
            // when a page loads.
            mCurrentPosition = position + 1;
            mCurrentSentence = crVoices.get(mCurrentPosition);
            // Selecting an item plays that sentence's tutor audio straight away.
            clickReadPlayer.playListVoice(mCurrentPosition);

            mUnitTv.setText(mUnit + "\n(P" + pns + "-P" + pne + ")");
            StudyRecorderUtil.StudyRecord studyRecord = StudyRecorderUtil.queryStudyRecord(WordReadActivity.this, bookName, pns, mCurrentPosition, 1);
            Log.e("zzj", "mCurrentPosition=" + mCurrentPosition + ",studyRecord=" + studyRecord);
            if (studyRecord != null) {

                setOverall(studyRecord.overall);
                // tokenId follows the selected sentence, so replay buttons play this sentence's
                // recording.
                tokenId = studyRecord.tokenId;
                try {
                    JSONObject jsonObject = new JSONObject(studyRecord.result);
                    enWordView.setViewInfo(jsonObject);
                    enWordView.setVisibility(View.VISIBLE);
                    myaudio.setVisibility(View.VISIBLE);
                    setPhoneString(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();

                    zjTitle.setText(mCurrentSentence.yc);
                    zjCntitle.setText(mCurrentSentence.zc);
                    overallTv.setText(null);
                    overallTv.setVisibility(View.GONE);
                    enWordView.setVisibility(View.GONE);
                    myaudio.setVisibility(View.GONE);

                }

            } else {
                zjTitle.setText(mCurrentSentence.yc);
                zjCntitle.setText(mCurrentSentence.zc);
                overallTv.setText(null);
                overallTv.setVisibility(View.GONE);
                enWordView.setVisibility(View.GONE);
                myaudio.setVisibility(View.GONE);

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Shows the score as the number followed by "分", with only that last character at half size.
     * For 72 the span covers index 2 to 3. Colour bands: below 60 is red, 60 to 85 is gray, above
     * 85 is green, so 72 shows gray.
     */
    private void setOverall(int overall) {
        RelativeSizeSpan relativeSizeSpan;
        relativeSizeSpan = new RelativeSizeSpan(0.5f); // 设为原字体大小的一半
        SpannableString spannableString = new SpannableString(overall + "分");
        spannableString.setSpan(relativeSizeSpan,
                spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        overallTv.setText(spannableString);

        int color;
        if (overall < 60) {
            color = ContextCompat.getColor(this, R.color.colorRed);
        } else if (overall <= 85) {
            color = ContextCompat.getColor(this, R.color.colorGray);
        } else {
            color = ContextCompat.getColor(this, R.color.colorGreen);
        }

        overallTv.setTextColor(color);
        overallTv.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the English title as coloured HTML from the per-word scores in a result, then
     * resets the Chinese title. It needs mCurrentSentence to be set. The last list entry is never
     * appended, and entries containing "..." with score 10 are skipped.
     */
    private void setPhoneString(JSONObject result) {
        List<SentenceCode> enSentenceList = WordConfig.getEnSentenceList(result);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < enSentenceList.size(); i++) {
            if (i != enSentenceList.size() - 1) {
                String word = enSentenceList.get(i).charStr;
                double score = enSentenceList.get(i).score;
                Log.e("zzj", word + "," + score);
                if (word.contains("...") && score == 10) {
                    continue;
                }
                // -1 is checked first so it goes gray and not red. 120 can only be reached above
                // 85: 50 is red, 70 gray, 120 yellow, 90 green.
                if (score == -1) {
                    sb.append(String.format(ColorConfig.mGrayFormat, word));
                } else if (score < 60f) {
                    sb.append(String.format(ColorConfig.mRedFormat, word));
                } else if (score <= 85) {
                    sb.append(String.format(ColorConfig.mGrayFormat, word));
                } else if (score == 120) {
                    sb.append(String.format(ColorConfig.mYellowFormat, word));
                } else {
                    sb.append(String.format(ColorConfig.mGreenFormat, word));
                }
            }
        }
        zjTitle.setText(Html.fromHtml(sb.toString()));
        zjCntitle.setText(mCurrentSentence.zc);
    }


    /**
     * Start page of the loaded word item. It is -1 until a page loads. It serves as a key for
     * study records, and playPoi compares it with a new item's start page to tell whether that
     * page is already shown.
     */
    int pns = -1;
}
