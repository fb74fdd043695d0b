/*
 * Shows the sentences of one page of a book package one at a time, plays their reference audio,
 * records the learner reading the current sentence, and displays the returned score with each word
 * coloured. initContentView reads the intent, builds the slide animations, calls initUI to wire
 * the views and then openJwar, which opens the package at mPath, parses page pageNum into crVoices
 * and fills the ViewPager. Prev/next buttons call playPoi to load another page, and swipes go
 * through MyOnPageChangeListener; both keep mCurrentPosition and mCurrentSentence in step with
 * crVoices. Holding the word button calls start() and releasing it calls stop();
 * getResultFromServer then saves a study record and switches to the result panel. The result panel
 * (enSentenceView and japaneseBackground shown, control hidden) and the practice panel (control
 * shown) are toggled by the same visibility steps throughout.
 */
package com.garsavel.singsound.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.garsavel.singsound.utils.EnSentenceView;
import com.garsavel.singsound.utils.SPUtils;
import com.garsavel.singsound.utils.StudyRecorderUtil;
import com.garsavel.singsound.utils.audiodialog.AudioRecoderDialog;
import com.garsavel.singsound.utils.audiodialog.AudioRecoderUtils;
import com.garsavel.singsound.widget.RippleImageView;
import com.xs.SingEngine;
import com.xs.utils.AiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch and recorder-status listener, so the buttons wired in initUI all
 * route into onClick, and the word button also into onTouch.
 */
public class SentenceReadActivity extends BaseCloudActivity implements View.OnClickListener, AudioRecoderUtils.OnAudioStatusUpdateListener, View.OnTouchListener {


    /**
     * Book name from the intent; used in the unit label fallback and as part of every study-record
     * key.
     */
    String bookName;
    /**
     * Item index read from the package under "kwld"; prev/next change it and playPoi clamps it.
     */
    int pageNum;
    /**
     * Plays the reference audio of the loaded page; created in initContentView and released in
     * onDestroy.
     */
    ClickReadPlayer clickReadPlayer;
    /**
     * Voices of the loaded page. Page loading and swipes only ever make indexes 1 to size-2
     * current, which is why pages with fewer than three voices are rejected.
     */
    List<ClickReadParser.CrVoice> crVoices;
    /**
     * Path of the package file from the intent, handed to JwarEngine.open.
     */
    String mPath;
    /**
     * Slide animations built in initContentView. The show/hidden pair moves a view by one of its
     * own heights from below or to below; the JP pair does the same from above.
     */
    TranslateAnimation mShowAction;
    TranslateAnimation mHiddenAction;
    TranslateAnimation mJPShowAction;
    TranslateAnimation mJPHiddenAction;
    /**
     * Replay icon placed on the last character of the sentence text in zjTitle; decoded once in
     * initUI.
     */
    ImageSpan replaySpan;

    /**
     * pageStart comes from the page object's "pn" value and pageEnd is one more; both only feed
     * the unit label.
     */
    int pageStart;
    int pageEnd;

    /**
     * One inflated view per voice, handed to the pager adapter; cleared and rebuilt on each page
     * load.
     */
    private List<View> mViewList = new ArrayList<>();
    private SentencePagerAdapter mSentencePagerNewAdapter;
    private TextView mUnitTv;
    private EnSentenceView enSentenceView;
    /**
     * japaneseBackground, control and show are switched together between the result and practice
     * panels.
     */
    View japaneseBackground;
    View control;
    ImageButton preView;
    ImageButton nextView;
    ImageButton myaudio;
    ViewPager viewPager;
    View show;
    private TextView zjTitle;
    private TextView zjCntitle;
    private TextView overallTv;
    /*********************************************************
     * Record 录音
     **************************************************/
    private AudioRecoderDialog mRecoderDialog;
    private AudioRecoderUtils mRecoderUtils;
    private RippleImageView mRippleImageView;
    private ImageView mWordView;

    /*********************************************************
     * SingEngine 评测
     **************************************************/
    private SingEngine mSingEngine;
    /**
     * Index into crVoices of the sentence being practised; set to 1 on each page load and to pager
     * position + 1 on a swipe, and used for playback, record lookup and record saving.
     */
    private int mCurrentPosition = 0;
    /**
     * Always set right after mCurrentPosition as crVoices.get(mCurrentPosition); start() and
     * setPhoneString read it.
     */
    private ClickReadParser.CrVoice mCurrentSentence;
    private int isRealTime = 0;
    /**
     * Taken from the latest server result or a stored study record; it names the wav file that the
     * myaudio button looks for.
     */
    private String tokenId;
    /**
     * Stop control shown in place of the word button while recording.
     */
    private View stoprecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initData() {
        if (crVoices == null) {
            openJwar();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sentence_read);
        Intent intent = getIntent();
        if (intent != null) {
            bookName = intent.getStringExtra("bookName");
            mPath = intent.getStringExtra("path");
            pageNum = intent.getIntExtra("pageNum", 1);
        }
        // An empty book name falls back to "MyBook" on page 1, so record keys and the unit label
        // always have a name.
        if (TextUtils.isEmpty(bookName)) {
            bookName = "MyBook";
            pageNum = 1;
        }
        // From Y delta 1.0 to 0.0 slides a view up from one full height below into place in 500
        // ms; mHiddenAction reverses it.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);

        // Same as the pair above with -1.0, so the background slides in from above and leaves
        // upwards.
        mJPShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mJPShowAction.setDuration(500);
        mJPHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mJPHiddenAction.setDuration(500);
        // Created before openJwar, which starts playback on the player.
        clickReadPlayer = new ClickReadPlayer(this);
        // initUI must come before openJwar, because openJwar touches preView, nextView, mUnitTv
        // and viewPager.
        initUI();
        openJwar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clickReadPlayer.release();
        if (mSingEngine != null) {
            mSingEngine.stop();
        }
        JwarEngine.getInstance().close();
    }

    /**
     * Looks up and wires every view, builds the recorder and its level dialog, and installs the
     * pager listener and page scaling.
     */
    private void initUI() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecoderUtils = new AudioRecoderUtils();
        // The activity receives level updates (onUpdate) and stop events (onRecordStop) from this
        // recorder.
        mRecoderUtils.setOnAudioStatusUpdateListener(this);
        replaySpan = new ImageSpan(BitmapFactory.decodeResource(getResources(), R.drawable.replay));
        mRecoderDialog = new AudioRecoderDialog(this);
        mRecoderDialog.setShowAlpha(0.98f);
        enSentenceView = findViewById(R.id.enSentenceView);
        enSentenceView.setOnClickListener(this);
        mWordView = findViewById(R.id.bt_word);
        show = findViewById(R.id.show);
        control = findViewById(R.id.control);
        japaneseBackground = findViewById(R.id.jpbg);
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
        zjTitle.setOnClickListener(this);
        // Lets long sentence texts scroll inside their TextViews instead of being cut off.
        zjTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        zjCntitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        viewPager = findViewById(R.id.viewPager1);
        // Keeps two pages on each side of the current one alive, so neighbouring sentences stay
        // drawn during swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.y100));
        // Within initContentView this runs before openJwar, so crVoices is still null here unless
        // it was loaded earlier.
        if (crVoices != null) {
            mCurrentPosition = 1;
            mCurrentSentence = crVoices.get(mCurrentPosition);
            StudyRecorderUtil.StudyRecord studyRecord = StudyRecorderUtil.queryStudyRecord(SentenceReadActivity.this, bookName, pageNum, mCurrentPosition, 0);
            if (studyRecord != null) {//有记录直接获取数据
                setOverall(studyRecord.overall);
                // The record's result is the JSON text saved by getResultFromServer; parsing it
                // again restores the coloured sentence and score.
                try {
                    JSONObject jsonObject = new JSONObject(studyRecord.result);
                    enSentenceView.setViewInfo(jsonObject);
                    enSentenceView.startAnimation(mShowAction);
                    enSentenceView.setVisibility(View.VISIBLE);
                    japaneseBackground.startAnimation(mJPShowAction);
                    japaneseBackground.setVisibility(View.VISIBLE);
                    control.startAnimation(mHiddenAction);
                    control.setVisibility(View.GONE);
                    show.setVisibility(View.GONE);
                    setPhoneString(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {//无记录需要练习
                // Plain text without the replay icon, unlike the page-load paths.
                zjTitle.setText(mCurrentSentence.yc);
                zjCntitle.setText(mCurrentSentence.zc);
            }
        }
        // Switches from the result panel back to the practice controls.
        findViewById(R.id.hiden).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enSentenceView.startAnimation(mHiddenAction);
                enSentenceView.setVisibility(View.GONE);
                japaneseBackground.startAnimation(mJPHiddenAction);
                japaneseBackground.setVisibility(View.GONE);
                control.startAnimation(mShowAction);
                control.setVisibility(View.VISIBLE);
                show.setVisibility(View.VISIBLE);
            }
        });
        // Switches from the practice controls back to the result panel.
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enSentenceView.startAnimation(mShowAction);
                enSentenceView.setVisibility(View.VISIBLE);
                japaneseBackground.startAnimation(mJPShowAction);
                japaneseBackground.setVisibility(View.VISIBLE);
                control.startAnimation(mHiddenAction);
                control.setVisibility(View.GONE);
                show.setVisibility(View.GONE);
            }
        });
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Scales each page by 1 - 0.8 * (position - 0.4)², so it is largest just right of centre.
        // Example: position 0 gives 1 - 0.8 * 0.16 = 0.872, and position 1 gives 1 - 0.8 * 0.36 =
        // 0.712.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float s = Math.abs(position - 0.4f);
                s = (float) (1 - s * s * 0.8);
                page.setScaleY(s);
                page.setScaleX(s);
            }
        });
    }


    /**
     * Opens the package and loads page pageNum. If open fails, or the page is missing or has fewer
     * than three voices, crVoices stays unset or short and the pager is left empty.
     */
    private void openJwar() {
        JwarEngine mJwarEngine = JwarEngine.getInstance();
        Log.e("zzj", "path=" + mPath);
        if (mJwarEngine.open(mPath)) {

            // Fetches the page object for pageNum from the "kwld" items; null when that page has
            // none.
            com.alibaba.fastjson.JSONObject object = mJwarEngine.getItemObject("kwld", pageNum);
            Log.e("zzj", "object=" + object);
            // The previous button is shown from page 2 up, as in playPoi.
            if (pageNum > 1) {
                preView.setVisibility(View.VISIBLE);
            } else {
                preView.setVisibility(View.INVISIBLE);
            }
            nextView.setVisibility(View.VISIBLE);
            // Without a page object only the book name, minus its ".JWAR" suffix, is shown.
            if (object == null) {
                mUnitTv.setText(bookName.replace(".JWAR", ""));
                return;
            }
            ClickReadParser.CrPage mPage = ClickReadParser.parsePage(object);
            crVoices = mPage.getVoices();
            // Fewer than three voices leaves no index 1 with a voice on each side, so the page is
            // treated as empty.
            if (crVoices.size() < 3) {
                mUnitTv.setText(bookName.replace(".JWAR", ""));
                return;
            }
            clickReadPlayer.play(mPage, 1);

            // Example: a "pn" of 12 makes the label end in "(P12-P13)".
            pageStart = object.getInteger("pn");
            pageEnd = pageStart + 1;
            // Pager and text updates are posted to the UI thread; on the UI thread this runs at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (crVoices != null && crVoices.size() > 2) {
                        Log.e("zzj", "crVoices=" + crVoices.size());
                        LayoutInflater inflater = getLayoutInflater();
                        mViewList.clear();
                        View view;
                        // One page view per voice, including the first and last, which swipes
                        // never make current.
                        for (int i = 0; i < crVoices.size(); i++) {
                            view = inflater.inflate(R.layout.item_cn_sentences_new_pager, null);
                            mViewList.add(view);
                        }

                        mSentencePagerNewAdapter = new SentencePagerAdapter(SentenceReadActivity.this, mViewList, crVoices);
                        viewPager.setAdapter(mSentencePagerNewAdapter);
                        mCurrentPosition = 1;
                        mCurrentSentence = crVoices.get(mCurrentPosition);
                        mUnitTv.setText(mCurrentSentence.unit + "\n(P" + pageStart + "-P" + pageEnd + ")");
                        // Two spaces are appended and the image span covers only the last one.
                        // Example: "Hi" becomes "Hi  ", length 4, span [3,4), so a space stays
                        // between the text and the replay icon.
                        String sentence = mCurrentSentence.yc + "  ";
                        int count = sentence.length();
                        SpannableString spannableString = new SpannableString(sentence);
                        spannableString.setSpan(replaySpan, count - 1, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        zjTitle.setText(spannableString);
                        zjCntitle.setText(mCurrentSentence.zc);
                        // Looks up a saved evaluation for this book, page and sentence index; if
                        // one exists, the result panel opens directly.
                        StudyRecorderUtil.StudyRecord studyRecord = StudyRecorderUtil.queryStudyRecord(SentenceReadActivity.this, bookName, pageNum, mCurrentPosition, 0);
                        if (studyRecord != null) {//有记录直接获取数据
                            setOverall(studyRecord.overall);
                            tokenId = studyRecord.tokenId;
                            try {
                                JSONObject jsonObject = new JSONObject(studyRecord.result);
                                enSentenceView.setViewInfo(jsonObject);
                                enSentenceView.startAnimation(mShowAction);
                                enSentenceView.setVisibility(View.VISIBLE);
                                japaneseBackground.startAnimation(mJPShowAction);
                                japaneseBackground.setVisibility(View.VISIBLE);
                                control.startAnimation(mHiddenAction);
                                control.setVisibility(View.GONE);
                                show.setVisibility(View.GONE);
                                setPhoneString(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                sentence = mCurrentSentence.yc + "  ";
                                count = sentence.length();
                                spannableString = new SpannableString(sentence);
                                spannableString.setSpan(replaySpan, count - 1, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                zjTitle.setText(spannableString);
                                zjCntitle.setText(mCurrentSentence.zc);
                                overallTv.setVisibility(View.GONE);
                                enSentenceView.setVisibility(View.GONE);
                                japaneseBackground.setVisibility(View.GONE);
                                control.startAnimation(mShowAction);
                                control.setVisibility(View.VISIBLE);
                                show.setVisibility(View.GONE);
                            }

                        } else {//无记录需要练习
                            sentence = mCurrentSentence.yc + "  ";
                            count = sentence.length();
                            spannableString = new SpannableString(sentence);
                            spannableString.setSpan(replaySpan, count - 1, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            zjTitle.setText(spannableString);
                            zjCntitle.setText(mCurrentSentence.zc);
                            overallTv.setVisibility(View.GONE);
                            enSentenceView.setVisibility(View.GONE);
                            japaneseBackground.setVisibility(View.GONE);
                            control.startAnimation(mShowAction);
                            control.setVisibility(View.VISIBLE);
                            show.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads page pageNum after clamping it. Returns true when a page was loaded or when a boundary
     * page turned out empty, and false when an inner page is empty, so onClick keeps stepping.
     */
    private boolean playPoi() {
        JwarEngine mJwarEngine = JwarEngine.getInstance();

        // Item count for the "kwld" key; the highest page used is size - 1.
        int size = mJwarEngine.getItemTotal("kwld");
        Log.e("zzj", "size=" + size);
        // Clamps pageNum to [1, size - 1]. Example: with size 10, a request for page 12 becomes 9
        // and one for 0 becomes 1.
        if (pageNum < 1) {
            pageNum = 1;
        } else if (pageNum > size - 1) {
            pageNum = size - 1;
        }

        // Hides prev on the first page and next on the last page, so the click loops cannot be
        // started past either end.
        if (pageNum < 2) {
            preView.setVisibility(View.INVISIBLE);
            nextView.setVisibility(View.VISIBLE);
        } else if (pageNum >= size - 1) {
            preView.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.INVISIBLE);
        } else {
            preView.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.VISIBLE);
        }

        com.alibaba.fastjson.JSONObject object = mJwarEngine.getItemObject("kwld", pageNum);
        Log.e("zzj", "object=" + object + ",pageNum=" + pageNum);
        // An empty page returns true only at page 1 or size - 1, so the step loop stops at the
        // ends and leaves the old content shown. Example: size 10, next from 5, page 6 empty gives
        // false, so onClick tries 7.
        if (object == null) {
            return pageNum == 1 || pageNum == size - 1;
        }
        ClickReadParser.CrPage mPage = ClickReadParser.parsePage(object);
        if (mPage.getVoices().size() < 3) {
            return pageNum == 1 || pageNum == size - 1;
        }
        // getIntValue is used here, while openJwar uses getInteger; both give the label's start
        // page.
        pageStart = object.getIntValue("pn");
        pageEnd = pageStart + 1;

        // Resets the pager to the first item before the data underneath it is replaced.
        viewPager.setCurrentItem(0);
        if (crVoices != null) {
            // Empties the previous page's list before the field is pointed at the new page's
            // voices.
            crVoices.clear();
        }
        crVoices = mPage.getVoices();
        clickReadPlayer.play(mPage, 1);
        if (crVoices != null && crVoices.size() > 2) {
            Log.e("zzj", "crVoices=" + crVoices.size());
            LayoutInflater inflater = getLayoutInflater();
            mViewList.clear();
            View view;
            for (int i = 0; i < crVoices.size(); i++) {
                view = inflater.inflate(R.layout.item_cn_sentences_new_pager, null);
                mViewList.add(view);
            }
            // Drops the old page views from the pager before the adapter is given the new list.
            viewPager.removeAllViews();

            mCurrentPosition = 1;
            mCurrentSentence = crVoices.get(mCurrentPosition);
            // Reuses the adapter built by openJwar when there is one; otherwise this is the first
            // successful load and a new adapter is attached.
            if (mSentencePagerNewAdapter != null) {
                mSentencePagerNewAdapter.setData(mViewList, crVoices);
                mSentencePagerNewAdapter.notifyDataSetChanged();
            } else {

                mSentencePagerNewAdapter = new SentencePagerAdapter(this, mViewList, crVoices);
                viewPager.setAdapter(mSentencePagerNewAdapter);
            }
            mUnitTv.setText(mCurrentSentence.unit + "\n(P" + pageStart + "-P" + pageEnd + ")");
            // Same record check as in openJwar: a stored result opens the result panel, and a
            // missing or unparsable one opens the practice panel.
            StudyRecorderUtil.StudyRecord studyRecord = StudyRecorderUtil.queryStudyRecord(SentenceReadActivity.this, bookName, pageNum, mCurrentPosition, 0);
            if (studyRecord != null) {//有记录直接获取数据
                setOverall(studyRecord.overall);
                tokenId = studyRecord.tokenId;
                try {
                    JSONObject jsonObject = new JSONObject(studyRecord.result);
                    enSentenceView.setViewInfo(jsonObject);
                    enSentenceView.startAnimation(mShowAction);
                    enSentenceView.setVisibility(View.VISIBLE);
                    japaneseBackground.startAnimation(mJPShowAction);
                    japaneseBackground.setVisibility(View.VISIBLE);
                    control.startAnimation(mHiddenAction);
                    control.setVisibility(View.GONE);
                    show.setVisibility(View.GONE);
                    setPhoneString(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    String sentence = mCurrentSentence.yc + "  ";
                    int count = sentence.length();
                    SpannableString spannableString = new SpannableString(sentence);
                    spannableString.setSpan(replaySpan, count - 1, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    zjTitle.setText(spannableString);
                    zjCntitle.setText(mCurrentSentence.zc);
                    overallTv.setVisibility(View.GONE);
                    enSentenceView.setVisibility(View.GONE);
                    japaneseBackground.setVisibility(View.GONE);
                    control.startAnimation(mShowAction);
                    control.setVisibility(View.VISIBLE);
                    show.setVisibility(View.GONE);
                }

            } else {//无记录需要练习
                String sentence = mCurrentSentence.yc + "  ";
                int count = sentence.length();
                SpannableString spannableString = new SpannableString(sentence);
                spannableString.setSpan(replaySpan, count - 1, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                zjTitle.setText(spannableString);
                zjCntitle.setText(mCurrentSentence.zc);
                overallTv.setVisibility(View.GONE);
                enSentenceView.setVisibility(View.GONE);
                japaneseBackground.setVisibility(View.GONE);
                control.startAnimation(mShowAction);
                control.setVisibility(View.VISIBLE);
                show.setVisibility(View.GONE);
            }

        }
        // Reached after a page with at least three voices has been loaded into the pager.
        return true;
    }

    @Override
    protected void getInitSingEngine(SingEngine mSingEngine) {
        if (mSingEngine != null) {
            Log.e("1-----------", "engine init  success");
            this.mSingEngine = mSingEngine;
        }

    }

    @Override
    protected void getResultFromServer(JSONObject result) {
        Log.e("zzj", "result=" + result);
        // optString returns an empty string when "tokenId" is absent, so tokenId is never null
        // after a result.
        tokenId = result.optString("tokenId");
        int overall = 0;
        // The score stays 0 when "result" or its "overall" is missing or unreadable; the record is
        // saved only when a "result" object exists.
        if (result.has("result")) {
            JSONObject resultDeatile = result.optJSONObject("result");
            if (resultDeatile != null) {
                try {
                    overall = resultDeatile.getInt("overall");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Saved under the same book, page and sentence index that the record lookups use,
                // so revisiting this sentence restores the result.
                StudyRecorderUtil.insertStudyRecord(SentenceReadActivity.this, bookName, tokenId, 0, pageNum, mCurrentPosition, overall, result.toString());
            }
        }
        Log.e("zzj", "o=" + overall);
        // Replays the learner's recording once the score is in.
        if (mSingEngine != null) {
            mSingEngine.playback();
        }
        // Copied into a final local so the UI runnable can read it, since overall is reassigned above.
        int finalOverall = overall;
        // Closes the loading dialog opened on ACTION_UP in onTouch, then shows score, coloured
        // words and the result panel.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.closeLoadingDialog();
                setOverall(finalOverall);
                setPhoneString(result);
                enSentenceView.setViewInfo(result);
                enSentenceView.startAnimation(mShowAction);
                enSentenceView.setVisibility(View.VISIBLE);
                japaneseBackground.startAnimation(mJPShowAction);
                japaneseBackground.setVisibility(View.VISIBLE);
                control.startAnimation(mHiddenAction);
                control.setVisibility(View.GONE);
                show.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Stores the input's tokenId in shared preferences under a key ending in the sentence index.
     * Example: index 2 gives "cloud_cn_sentece2". Any exception is printed and ignored.
     */
    private void setTokenToCache(com.alibaba.fastjson.JSONObject inputJson) {
        try {
            if (inputJson.get("tokenId") != null) {
                String tokenId = inputJson.getString("tokenId");
                Log.e("zzj", "tokenid=" + tokenId);
                SPUtils.put(SentenceReadActivity.this, "cloud_cn_sentece" + mCurrentPosition, tokenId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getResultFromServerRealTime(JSONObject result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSentencePagerNewAdapter.setRealTimeString(mCurrentPosition, result);
            }
        });
    }

    @Override
    protected void getResultFromServerError(int type, String errInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.closeLoadingDialog();
            }
        });
    }

    @Override
    protected void stopSingEngineSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecoderUtils.stopRecord();
                mRecoderDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_prev) {
            // Steps back one page and keeps stepping while playPoi reports an empty inner page.
            // Example: from page 3, an empty page 2 gives false, and page 1 then returns true even
            // if empty.
            pageNum--;
            while (true) {
                if (playPoi() == true) {
                    break;
                } else {
                    pageNum--;
                }
            }


        } else if (id == R.id.bt_next) {
            pageNum++;
            while (true) {
                if (playPoi() == true) {
                    break;
                } else {
                    pageNum++;
                }
            }
        } else if (id == R.id.zjtitle || id == R.id.yplay) {
            if (mSingEngine != null) {
                mSingEngine.stopPlayBack();
            }
            //播放当前句子
            clickReadPlayer.playListVoice(mCurrentPosition);

        } else if (id == R.id.myaudio) {
            // Pauses the reference audio and any playback before replaying the learner's
            // recording.
            clickReadPlayer.pause();
            if (mSingEngine != null) {
                mSingEngine.stopPlayBack();
            }
            // Example: tokenId "abc" gives files-dir + "/record/abc.wav".
            String path = AiUtil.getFilesDir(getApplicationContext()).getPath() + "/record/" + tokenId + ".wav";
            Log.e("zzj", "path=" + path);
            // A saved wav for the current token is played; otherwise the engine replays its last
            // recording.
            if (new File(path).exists()) {

                if (mSingEngine != null) {
                    mSingEngine.playWithInterrupt(path);
                }
            } else {
                if (mSingEngine != null) {
                    mSingEngine.playback();
                }
            }


        } else if (id == R.id.rippleImageView) {
            // Tapping the ripple view ends a recording: it restores the word button and stops
            // evaluation.
            mRippleImageView.stopWaveAnimation();
            stoprecord.setVisibility(View.GONE);
            mWordView.setVisibility(View.VISIBLE);
            stop();
        } else if (id == R.id.bt_word) {
            // Swaps the word button for the stop control, starts the ripple, and silences other
            // audio before evaluation starts.
            mWordView.setVisibility(View.GONE);
            stoprecord.setVisibility(View.VISIBLE);
            mRippleImageView.startWaveAnimation();
            clickReadPlayer.pause();
            if (mSingEngine != null) {
                mSingEngine.stopPlayBack();
            }
            start();
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Returning true consumes the event; any other action, such as a move, returns false.
            case MotionEvent.ACTION_UP:
                stop();
                mRecoderUtils.stopRecord();
                mRecoderDialog.dismiss();
                // Closed again in getResultFromServer or getResultFromServerError.
                DialogUtils.showLoadingDialog(SentenceReadActivity.this, "请稍后...");
                return true;
            // start() configures the engine with the current sentence before the level recorder
            // and centred dialog start.
            case MotionEvent.ACTION_DOWN:
                start();
                mRecoderUtils.startRecord();
                mRecoderDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts one evaluation of the current sentence; any exception is printed and no evaluation
     * runs.
     */
    private void start() {
        try {
            JSONObject refJson = new JSONObject();
            // The current sentence's yc is the reference text, with rank 100 and core type
            // "en.sent.score".
            refJson.put("refText", mCurrentSentence.yc);
            refJson.put("rank", 100);
            refJson.put("coreType", "en.sent.score");
            JSONObject startJson = mSingEngine.buildStartJson("guest", refJson);
            // The start configuration must be set before start() so the engine uses this sentence.
            mSingEngine.setStartCfg(startJson);
            mSingEngine.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void stop() {
        // Does nothing until getInitSingEngine has supplied an engine.
        if (mSingEngine != null) {
            mSingEngine.stop();
        }
    }


    @Override
    public void onUpdate(double db) {
        if (null != mRecoderDialog) {
            mRecoderDialog.setLevel((int) db);
        }
    }

    @Override
    public void onRecordStop() {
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

    @Override
    public void onRecordLengthOut() {

    }

    /**
     * Shows the score followed by "分" drawn at half size.
     */
    private void setOverall(int overall) {
        RelativeSizeSpan mRelativeSizeSpan = new RelativeSizeSpan(0.5f);
        SpannableString spannableString = new SpannableString(overall + "分");
        // The span covers only the final character, the unit after the number.
        spannableString.setSpan(mRelativeSizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        overallTv.setText(spannableString);
        int color;
        // Below 60 is red, 60 to 85 gray, above 85 green. Example: 85 is gray and 86 is green.
        if (overall < 60) {
            color = ContextCompat.getColor(SentenceReadActivity.this, R.color.colorRed);
        } else if (overall <= 85) {
            color = ContextCompat.getColor(SentenceReadActivity.this, R.color.colorGray);
        } else {
            color = ContextCompat.getColor(SentenceReadActivity.this, R.color.colorGreen);
        }
        overallTv.setTextColor(color);
        overallTv.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the sentence as HTML with each item coloured by its score, then adds the replay icon
     * and the current sentence's zc line.
     */
    private void setPhoneString(JSONObject result) {

        List<SentenceCode> list = WordConfig.getEnSentenceList(result);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The last item of the list is never appended.
            if (i != list.size() - 1) {
                String text = list.get(i).charStr;
                double score = list.get(i).score;
                Log.e("zzj", text + "," + score);
                // Items containing "..." with a score of exactly 10 are left out.
                if (text.contains("...") && score == 10) {
                    continue;
                }
                // -1 is tested first, so it is gray even though it is below 60. 120 is tested
                // after the 85 cutoff, so it reaches yellow; other scores above 85 are green.
                // Example: 50 red, 70 gray, 90 green.
                if (score == -1) {
                    sb.append(String.format(ColorConfig.mGrayFormat, text));
                } else if (score < 60) {
                    sb.append(String.format(ColorConfig.mRedFormat, text));
                } else if (score <= 85) {
                    sb.append(String.format(ColorConfig.mGrayFormat, text));
                } else if (score == 120) {
                    sb.append(String.format(ColorConfig.mYellowFormat, text));
                } else {
                    sb.append(String.format(ColorConfig.mGreenFormat, text));
                }
            }

        }

        // A new span is decoded on each call rather than reusing the field.
        ImageSpan replaySpan = new ImageSpan(BitmapFactory.decodeResource(getResources(), R.drawable.replay));
        // concat keeps the colour spans of the parsed HTML.
        CharSequence sentence = TextUtils.concat(Html.fromHtml(sb.toString()), "  ");
        Log.e("gz_html_1", sentence.toString());
        // As elsewhere, the icon replaces the second of the two trailing spaces.
        int count = sentence.length();
        SpannableString spannableString = new SpannableString(sentence);
        spannableString.setSpan(replaySpan, count - 1, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        zjTitle.setText(spannableString);
        // Reads mCurrentSentence, so it must be set before this is called.
        zjCntitle.setText(mCurrentSentence.zc);


    }

    /**
     * Maps a pager position p to sentence index p + 1 and reloads the text, audio, label and
     * record state for that sentence.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override

        public void onPageScrollStateChanged(int state) {

        }


        @Override

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override

        public void onPageSelected(int position) {
            // Positions whose index p + 1 would be the last voice or beyond are ignored. Example:
            // with 5 voices, positions 0 to 2 map to indexes 1 to 3, while positions 3 and 4
            // return early and keep the previous sentence.
            if (position + 2 >= crVoices.size()) {
                return;
            }
            // Index is set before the voice plays and before the record lookup, since both read
            // mCurrentPosition.
            mCurrentPosition = position + 1;
            mCurrentSentence = crVoices.get(mCurrentPosition);
            clickReadPlayer.playListVoice(mCurrentPosition);
            mUnitTv.setText(mCurrentSentence.unit + "\n(P" + pageStart + "-P" + pageEnd + ")");
            // Same lookup key as the page-load paths: book, page and sentence index.
            StudyRecorderUtil.StudyRecord studyRecord = StudyRecorderUtil.queryStudyRecord(SentenceReadActivity.this, bookName, pageNum, mCurrentPosition, 0);
            Log.e("zzj", "mCurrentPosition=" + mCurrentPosition + ",studyRecord=" + studyRecord);

            if (studyRecord != null) {//有记录直接获取数据
                setOverall(studyRecord.overall);
                tokenId = studyRecord.tokenId;
                try {
                    JSONObject jsonObject = new JSONObject(studyRecord.result);
                    enSentenceView.setViewInfo(jsonObject);
                    enSentenceView.startAnimation(mShowAction);
                    enSentenceView.setVisibility(View.VISIBLE);
                    japaneseBackground.startAnimation(mJPShowAction);
                    japaneseBackground.setVisibility(View.VISIBLE);
                    control.startAnimation(mHiddenAction);
                    control.setVisibility(View.GONE);
                    show.setVisibility(View.GONE);
                    setPhoneString(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    String sentence = mCurrentSentence.yc + "  ";
                    int count = sentence.length();
                    SpannableString spannableString = new SpannableString(sentence);
                    spannableString.setSpan(replaySpan, count - 1, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    zjTitle.setText(spannableString);
                    zjCntitle.setText(mCurrentSentence.zc);
                    // Clears the previous sentence's score text as well as hiding it.
                    overallTv.setText(null);
                    overallTv.setVisibility(View.GONE);
                    enSentenceView.setVisibility(View.GONE);
                    japaneseBackground.setVisibility(View.GONE);
                    control.startAnimation(mShowAction);
                    control.setVisibility(View.VISIBLE);
                    show.setVisibility(View.GONE);
                }

            } else {//无记录需要练习
                String sentence = mCurrentSentence.yc + "  ";
                int count = sentence.length();
                SpannableString spannableString = new SpannableString(sentence);
                spannableString.setSpan(replaySpan, count - 1, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                zjTitle.setText(spannableString);
                zjCntitle.setText(mCurrentSentence.zc);
                overallTv.setText(null);
                overallTv.setVisibility(View.GONE);
                enSentenceView.setVisibility(View.GONE);
                japaneseBackground.setVisibility(View.GONE);
                control.startAnimation(mShowAction);
                control.setVisibility(View.VISIBLE);
                show.setVisibility(View.GONE);
            }

        }

    }

}
