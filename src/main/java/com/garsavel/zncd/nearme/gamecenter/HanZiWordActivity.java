/*
 * Shows one Chinese character entry from a dictionary file read through JwarEngine's hanzi
 * instance: its stroke frames, reading audio, header fields and several text tabs. onCreate picks
 * the dictionary path, then openJwar parses the readings passed as JSON in the intent, fills the
 * horizontal reading list, looks up the entry at index and fills every view, hiding the tab button
 * of any empty field. The hanzi view's tag holds the array of frame ids and voice's tag holds the
 * audio id; mRun and the click handlers read these tags, so openJwar must set them before any
 * click. The vocab button inserts or deletes a row in MyContentProvider keyed on word, source and
 * index.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.zncd.nearme.gamecenter.adapter.HZPinAdapter;
import com.garsavel.zncd.nearme.gamecenter.adapter.HanziBHAdapter;
import com.garsavel.zncd.nearme.gamecenter.entity.BHEntity;
import com.garsavel.zncd.nearme.gamecenter.entity.HZPinEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * Views are bound in initView before openJwar writes to them, and the panels switch through
 * onClick with currentPage tracking the single visible one.
 */
public class HanZiWordActivity extends BaseActivity {

    /**
     * Header and tab text views, filled only by openJwar when the dictionary opens.
     */
    private TextView word_name_title, bihua, bushou, jiegou, pinyin, juzi_content, ciyu_content, shiyi_content, zimi_content, fanyi_content, yingyu_content, jinyi_content;
    /**
     * Tab buttons; openJwar sets each one GONE when its field is empty and VISIBLE otherwise.
     */
    private RadioButton btn_hzzj, btn_hzsy, btn_hzcy, btn_hzjy, btn_hzfy, btn_hzzm, btn_hzyy;
    /**
     * Hidden when an animation replay starts and shown again by mRun after the last frame.
     */
    private ImageView voice_btn;

    /**
     * voice holds the current audio id as its tag; the hzword_type_content views are the panels
     * that onClick swaps, with content0 bound to the hzword_type_content0_top id.
     */
    private View voice, hzword_type_content0, hzword_type_content1, hzword_type_content2, hzword_type_content3, hzword_type_content4, hzword_type_content5, hzword_type_content6, hzword_type_content7;
    /**
     * currentPage is the panel now shown; onClick hides it before showing the next one, so only
     * one panel is visible at a time.
     */
    private View currentBtn, currentPage;
    private static final String TAG = "HanZiWordActivity";
    public String cdPath;
    /**
     * True means the entry is not stored yet, so the next vocab_btn tap inserts it.
     */
    private boolean addVocab;
    ImageView vocab;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hzword_new);

        Log.i(TAG, "onCreate: 来了");
        initView();

        // The system copy of the dictionary is tried first.
        cdPath = "/system/etc/ansystem/词典/汉字字典.JWDIC";
        File dicFile = new File(cdPath);

        // The external storage path is used without checking that it exists; openJwar logs whether
        // opening succeeded.
        if (!dicFile.exists()) {
            cdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/汉字字典.JWDIC";
        }

        // searchType 0 reads the index and reading list from the launching intent.
        openJwar(cdPath, 0);

        //检查是否已添加生词
        Cursor cursor = getContentResolver().query(MyContentProvider.TABLE_EN, new String[]{"_word"},
                "_word = \"" + word_name_title.getText() + "\" and _source = \"" + getString(R.string.hanzi_dic_name) + "\" and _poi = " + index, null, null);
        // A row for this word, source and position means it is already saved. addVocab then stays
        // false, so the next tap on vocab_btn removes it instead of adding it.
        if (cursor != null && cursor.getCount() >= 1) {
            vocab.setBackgroundResource(R.drawable.icon_sced);
            addVocab = false;
        } else {
            vocab.setBackgroundResource(R.drawable.icon_sc);
            addVocab = true;
        }
        // The cursor is closed on both branches once the icon state is set.
        if (cursor != null) {
            cursor.close();
        }

    }


    /**
     * Plays the stroke animation, one frame every 600 ms. Each run advances pngPoi and decodes the
     * frame with that id from the array in hanzi's tag, then reposts itself. For a tag of three
     * ids, frame 0 is shown when the chain is posted, and the runs show frames 1 and 2. The third
     * run finds pngPoi 3, which is not below 3, so it makes voice_btn visible. If a frame's data
     * is null, the chain stops without reposting.
     */
    Runnable mRun = new Runnable() {
        @Override
        public void run() {
            pngPoi++;
            JSONArray objArray = (JSONArray) hanzi.getTag();
            // The bound check ends the chain once every id in the tag has been shown.
            if (pngPoi < objArray.size()) {
                byte[] bhData = JwarEngine.getHanziInstance().getItemData("bhtp", objArray.getIntValue(pngPoi));
                if (bhData != null) {
                    // The frame on screen is recycled only when a new one replaces it.
                    frameBitmap.recycle();
                    frameBitmap = BitmapFactory.decodeByteArray(bhData, 0, bhData.length);
                    hanzi.setImageBitmap(frameBitmap);
                    hanzi.postDelayed(this, 600);//每0.6秒执行一次runnable.
                }
            }else if(voice_btn != null && voice_btn.getVisibility() == View.GONE){
                voice_btn.setVisibility(View.VISIBLE);
            }
        }
    };
    private TextView fanti;
    ImageView miaohong;

    /**
     * Its tag is the JSONArray of frame ids that openJwar stores; the click handlers and mRun cast
     * it back.
     */
    ImageView hanzi;

    /**
     * Both lists are handed to their adapters in initView, so openJwar fills the same instances
     * and then calls notifyDataSetChanged.
     */
    RecyclerView voice_recycle, bihua_recycle;
    private List<HZPinEntity> hzPinEntityList;
    private HZPinAdapter hzPinAdapter;
    List<BHEntity> bhList;
    HanziBHAdapter bhAdapter;
    LinearLayout voice_layout;

    /**
     * Parsed from the hanZiJson extra; every element needs py, hz and id fields.
     */
    JSONArray hanziArray;

    /**
     * Binds views, ties each adapter to its list and sets the click listeners. It reads no
     * dictionary data.
     */
    private void initView() {

        // The first tab button starts as currentBtn.
        currentBtn = findViewById(R.id.btn_hzzj);

        btn_hzzj = findViewById(R.id.btn_hzzj);
        btn_hzcy = findViewById(R.id.btn_hzcy);
        btn_hzsy = findViewById(R.id.btn_hzsy);
        btn_hzjy = findViewById(R.id.btn_hzjy);
        btn_hzfy = findViewById(R.id.btn_hzfy);
        btn_hzzm = findViewById(R.id.btn_hzzm);
        btn_hzyy = findViewById(R.id.btn_hzyy);
        voice_btn = findViewById(R.id.voice_btn);

        voice_layout = findViewById(R.id.voice_layout);

        // Readings scroll horizontally, one HZPinEntity per element of hanZiJson.
        voice_recycle = findViewById(R.id.voice_recycle);
        hzPinEntityList = new ArrayList<>();
        hzPinAdapter = new HZPinAdapter(hzPinEntityList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recycle.setLayoutManager(linearLayoutManager);
        voice_recycle.setAdapter(hzPinAdapter);

        bhList = new ArrayList<>();
        // Stroke rows also scroll horizontally, one BHEntity per frame id.
        bihua_recycle = findViewById(R.id.bihua_recycle);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        bihua_recycle.setLayoutManager(linearLayoutManager2);
        bhAdapter = new HanziBHAdapter(bhList, this);
        bihua_recycle.setAdapter(bhAdapter);

        miaohong = findViewById(R.id.miaohong);

        hanzi = findViewById(R.id.hanzi);
        pinyin = findViewById(R.id.pinyin);
        bihua = findViewById(R.id.bihua);
        bushou = findViewById(R.id.bushou);
        jiegou = findViewById(R.id.jiegou);
        voice = findViewById(R.id.voice);

        juzi_content = findViewById(R.id.juzi_content);
        ciyu_content = findViewById(R.id.ciyu_content);
        shiyi_content = findViewById(R.id.shiyi_content);
        jinyi_content = findViewById(R.id.jinyi_content);
        fanyi_content = findViewById(R.id.fanyi_content);
        zimi_content = findViewById(R.id.zimi_content);
        yingyu_content = findViewById(R.id.yingyu_content);

        hzword_type_content0 = findViewById(R.id.hzword_type_content0_top);
        // Checking btn_hzsy matches the starting panel, content1, set just below; onClick's
        // btn_hzsy case shows that same panel.
        btn_hzsy.setChecked(true);
        hzword_type_content1 = findViewById(R.id.hzword_type_content1);
        hzword_type_content2 = findViewById(R.id.hzword_type_content2);
        hzword_type_content3 = findViewById(R.id.hzword_type_content3);
        hzword_type_content4 = findViewById(R.id.hzword_type_content4);
        hzword_type_content5 = findViewById(R.id.hzword_type_content5);
        hzword_type_content6 = findViewById(R.id.hzword_type_content6);
        hzword_type_content7 = findViewById(R.id.hzword_type_content7);
        currentPage = hzword_type_content1;

        // 读音
        voice.setOnClickListener(new View.OnClickListener() {
            // Replays audio and animation from frame 0. Removing pending mRun first keeps a single
            // chain running; two chains would each advance pngPoi and skip frames.
            @Override
            public void onClick(View v) {
                if (voice_btn != null && voice_btn.getVisibility() == View.VISIBLE) {
                    voice_btn.setVisibility(View.GONE);
                }
                // v is voice, so its tag is the mp3Id set by openJwar; the cast unboxes it and
                // needs that tag already set.
                JwarEngine.getHanziInstance().playVoice(HanZiWordActivity.this, "mp3 ", (int) v.getTag());
                hanzi.removeCallbacks(mRun);
                JSONArray objArray = (JSONArray) hanzi.getTag();
                pngPoi = 0;
                byte[] bhData = JwarEngine.getHanziInstance().getItemData("bhtp", objArray.getIntValue(pngPoi));
                if (bhData != null) {
                    frameBitmap = BitmapFactory.decodeByteArray(bhData, 0, bhData.length);
                    hanzi.setImageBitmap(frameBitmap);
                    hanzi.postDelayed(mRun, 600);//每0.6秒执行一次runnable.
                }
            }
        });

        // Same restart as the voice listener, but the frame ids come from the clicked hanzi view
        // and the audio id from voice's tag.
        hanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voice_btn != null && voice_btn.getVisibility() == View.VISIBLE) {
                    voice_btn.setVisibility(View.GONE);
                }
                // 播放书写动画

                hanzi.removeCallbacks(mRun);
                JSONArray objArray = (JSONArray) v.getTag();
                pngPoi = 0;
                JwarEngine.getHanziInstance().playVoice(HanZiWordActivity.this, "mp3 ", (int) voice.getTag());
                byte[] bhData = JwarEngine.getHanziInstance().getItemData("bhtp", objArray.getIntValue(pngPoi));
                if (bhData != null) {
                    frameBitmap = BitmapFactory.decodeByteArray(bhData, 0, bhData.length);
                    hanzi.setImageBitmap(frameBitmap);
                    hanzi.postDelayed(mRun, 600);//每0.6秒执行一次runnable.

                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        word_name_title = findViewById(R.id.word_name_title);
        //加入生词本
        vocab = findViewById(R.id.vocab);
        // The same three keys, word, source and poi, are used by the insert, the delete and the
        // query in onCreate. That is how one row is found again.
        findViewById(R.id.vocab_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the entry: insert when addVocab is true, otherwise delete. The icon and
                // the flag flip together, so they always match.
                if (addVocab) {//点击加入生词本按钮
                    // Stores the title, index and pinyin shown now, with fixed subject and source
                    // strings from resources.
                    ContentValues values = new ContentValues();
                    values.put("_word", word_name_title.getText().toString());
                    values.put("_poi", index);
                    values.put("_pinyin", pinyin.getText().toString());
                    values.put("_subject", getString(R.string.chinese));
                    values.put("_source", getString(R.string.hanzi_dic_name));
                    getContentResolver().insert(MyContentProvider.TABLE_EN, values);
                    vocab.setBackgroundResource(R.drawable.icon_sced);
                    addVocab = false;
                    ToastUtil.showTextToast(HanZiWordActivity.this, getString(R.string.addword));
                } else {
                    // Deletes every row matching the title, dictionary source and index.
                    getContentResolver().delete(MyContentProvider.TABLE_EN,
                            "_word = \"" + word_name_title.getText() + "\" and _source = \"" + getString(R.string.hanzi_dic_name) + "\" and _poi = " + index, null);
                    vocab.setBackgroundResource(R.drawable.icon_sc);
                    addVocab = true;
                    ToastUtil.showTextToast(HanZiWordActivity.this, getString(R.string.removeword));

                }

            }
        });


    }


    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }


    /**
     * Maps each button id to a panel: btn_hzzj to content3, btn_hzsy to 1, btn_hzcy to 2, btn_hzjy
     * to 4, btn_hzfy to 5, btn_hzzm to 6, btn_hzyy to 7, miaohong_btn to 0. Any other id changes
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_hzzj://句子
                currentPage.setVisibility(View.GONE);
                hzword_type_content3.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content3;

                break;
            case R.id.btn_hzsy://释义
                currentPage.setVisibility(View.GONE);
                hzword_type_content1.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content1;

                break;
            case R.id.btn_hzcy://词语
                currentPage.setVisibility(View.GONE);
                hzword_type_content2.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content2;
                break;
            case R.id.btn_hzjy://近义
                currentPage.setVisibility(View.GONE);
                hzword_type_content4.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content4;
                break;
            case R.id.btn_hzfy://反义
                currentPage.setVisibility(View.GONE);
                hzword_type_content5.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content5;
                break;
            case R.id.btn_hzzm://字谜
                currentPage.setVisibility(View.GONE);
                hzword_type_content6.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content6;
                break;
            case R.id.btn_hzyy://英译
                currentPage.setVisibility(View.GONE);
                hzword_type_content7.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content7;
                break;
            case R.id.miaohong_btn://描红
                currentPage.setVisibility(View.GONE);
                hzword_type_content0.setVisibility(View.VISIBLE);
                // Audio plays only when the content0 panel is entered from another panel. A repeat
                // tap hides and then reshows the same panel without replaying.
                if (currentPage != hzword_type_content0) {
                    JwarEngine.getHanziInstance().playVoice(this, "mp3 ", (int) voice.getTag());
                }
                currentPage = hzword_type_content0;
                break;
        }
    }

    /**
     * Uses the system display density, not this activity's, and adds 0.5 so truncation rounds to
     * nearest. For example, 10 dip at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    int dp2px(float dip) {

        float density = Resources.getSystem().getDisplayMetrics().density;
        float result = (dip * density) + 0.5f;
        return (int) result;
    }

    /**
     * Dictionary item id used for the lookup in openJwar and as the _poi key of the vocab row.
     */
    int index = 0;
    /**
     * Frame position shared by mRun and the click handlers. All of them run on the main thread,
     * because View.postDelayed and click callbacks run there.
     */
    int pngPoi = 0;
    /**
     * The frame bitmap on screen now; mRun recycles it before decoding the next one.
     */
    Bitmap frameBitmap;

    String mFanyi;

    /**
     * @param path 词典地址
     * @param searchType 0.打开字典并读取传入的拼音列表，其他.使用当前选中的拼音项
     */
    public void openJwar(String path, int searchType) {
        // Sets index either from the intent or from the selected reading, opens the dictionary if
        // needed, then fills every view from the entry object.
        boolean isOpen;
        if (searchType == 0) {//打开字典显示数据

            Intent intent = getIntent();

            mFanyi = "";

            if (intent != null) {
                // A missing index extra falls back to item 0.
                index = intent.getIntExtra("index", 0);
                String jsonStr = intent.getStringExtra("hanZiJson");
                hanziArray = JSON.parseArray(jsonStr);
                int scrollToIndex = 0;

                // With no parsed array, the reading list stays empty and the adapter position is
                // set to 0.
                if (hanziArray != null) {

                    Log.e("zzz jsonObject=", hanziArray.getJSONObject(0).toJSONString());

                    // Entries are appended without clearing the list first. scrollToIndex is the
                    // position whose id equals index. For ids [12, 40, 77] and index 40 it is 1,
                    // and with no match it stays 0.
                    for (int i = 0; i < hanziArray.size(); i++) {
                        String py = hanziArray.getJSONObject(i).getString("py");
                        String hz = hanziArray.getJSONObject(i).getString("hz");
                        // getInteger's result is unboxed to int, so each element must have an id.
                        int id = hanziArray.getJSONObject(i).getInteger("id");
                        HZPinEntity hzPinEntity = new HZPinEntity();
                        hzPinEntity.setId(id);
                        hzPinEntity.setHz(hz);
                        hzPinEntity.setPy(py);

                        if (index == id) {
                            scrollToIndex = i;
                        }
                        hzPinEntityList.add(hzPinEntity);
                    }
                }

                // The position stored here is what the searchType != 0 branch reads back.
                hzPinAdapter.setCurrentPosition(scrollToIndex);
                hzPinAdapter.notifyDataSetChanged();

            }

        } else {
            // When searchType is not 0, index comes from the reading selected in the adapter, so
            // hzPinEntityList must already hold at least one entry.
            index = hzPinEntityList.get(hzPinAdapter.getCurrentPosition()).getId();
        }


        //打开字典
        isOpen = JwarEngine.getHanziInstance().mHandle != 0;
        // A non-zero mHandle counts as already open, so open is not called again.
        if (!isOpen) {
            isOpen = JwarEngine.getHanziInstance().open(path);
        }

        Log.e("zzj", "path=" + path + ",isOpen=" + isOpen);

        // If opening fails, nothing below runs and the views keep their layout defaults.
        if (isOpen) {

            // Every header field, frame id, audio id and tab text below is read from this one
            // entry object.
            JSONObject wordobject = JwarEngine.getHanziInstance().getItemObject("gall", index);
            Log.e("zzj", "index=" + index + ",wordobject=" + wordobject);

            byte[] bhData;
            String name, bsh, jg, py;
            int mp3Id;
            name = wordobject.getString("hz");
            bsh = wordobject.getString("bsh");
            wordobject.getString("ft");
            jg = wordobject.getString("jg");
            py = wordobject.getString("py");
            mp3Id = wordobject.getIntValue("py.mp3");
            JSONArray pngArray = wordobject.getJSONArray("hz.png");
            // Shows frame 0 and stores the array on hanzi for mRun. Pending runs are removed
            // before the new post, so reopening with another reading leaves one chain running.
            pngPoi = 0;
            bhData = JwarEngine.getHanziInstance().getItemData("bhtp", pngArray.getIntValue(pngPoi));
            if (bhData != null) {

                frameBitmap = BitmapFactory.decodeByteArray(bhData, 0, bhData.length);
                hanzi.setImageBitmap(frameBitmap);
                hanzi.setTag(pngArray);
                hanzi.removeCallbacks(mRun);
                hanzi.postDelayed(mRun, 600);//每0.6秒执行一次runnable.

            }

            // The stroke list is rebuilt on each call. Entry i is labelled with the number i + 1,
            // so the first frame gets 1, and a frame with null data keeps its bytes null.
            bhList.clear();
            for (int i = 0; i < pngArray.size(); i++) {
                bhData = JwarEngine.getHanziInstance().getItemData("bhtp", pngArray.getIntValue(i));
                BHEntity bhEntity = new BHEntity();
                int num = i + 1;
                bhEntity.setBhNum("第" + NumberUtil.formatInteger(num) + "画");
                bhEntity.setBytes(bhData);
                // A stroke image the dictionary lacks leaves its row without a picture.
                if (bhData != null) {
                    bhEntity.setBitmap(BitmapFactory.decodeByteArray(bhData, 0, bhData.length));
                }
                bhList.add(bhEntity);
            }
            bhAdapter.notifyDataSetChanged();


            word_name_title.setText(name);
            // The "bh" value is read as a float and truncated, so 12.0 becomes 12 before it is
            // formatted into the bihua string.
            int strokes = ((int) wordobject.getFloatValue("bh"));
            bihua.setText(getString(R.string.bihua, strokes));
            bushou.setText(bsh);
            jiegou.setText(jg);
            pinyin.setText(py);
            // The handlers for voice and hanzi, and onClick's miaohong case, read this tag.
            voice.setTag(mp3Id);
            // Audio plays each time an entry is opened.
            JwarEngine.getHanziInstance().playVoice(this, "mp3 ", mp3Id);


            // Every tab field follows the same rule: an empty or null string hides its button,
            // anything else fills the panel and shows the button.
            String shiyi = wordobject.getString("shy");
            if (TextUtils.isEmpty(shiyi)) {
                btn_hzsy.setVisibility(View.GONE);
            } else {
                // The character's occurrences in the text are drawn in blue.
                shiyi_content.setText(matcherSearchText(shiyi, name));
                btn_hzsy.setVisibility(View.VISIBLE);
            }

            String juzi = wordobject.getString("zj");
            if (TextUtils.isEmpty(juzi)) {
                btn_hzzj.setVisibility(View.GONE);
            } else {
                // Lines are numbered from 1. "A\nB" becomes "1.A\n2.B\n", with the character
                // highlighted on each line. setText for the first line replaces any earlier
                // content, and append adds the rest.
                String[] lines = juzi.split("\n");
                juzi_content.setText(matcherSearchText("1." + lines[0] + "\n", name));
                for (int i = 1; i < lines.length; i++) {
                    juzi_content.append(matcherSearchText((i + 1) + "." + lines[i] + "\n", name));
                }
                btn_hzzj.setVisibility(View.VISIBLE);
            }

            String ciyu = wordobject.getString("cy");
            if (TextUtils.isEmpty(ciyu)) {
                btn_hzcy.setVisibility(View.GONE);
            } else {
                // Newlines become two tabs, so the word list flows instead of taking one row per
                // word.
                ciyu_content.setText(matcherSearchText(ciyu.replaceAll("\n", "\t\t"), name));
                btn_hzcy.setVisibility(View.VISIBLE);
            }

            String jinyi = wordobject.getString("jy");
            if (TextUtils.isEmpty(jinyi)) {
                btn_hzjy.setVisibility(View.GONE);
            } else {
                // "||" separators are shown as "--", with no highlighting.
                jinyi = jinyi.replace("||", "--");
                jinyi_content.setText(jinyi);
                btn_hzjy.setVisibility(View.VISIBLE);
            }

            String fanyi = wordobject.getString("fy");
            if (TextUtils.isEmpty(fanyi)) {
                btn_hzfy.setVisibility(View.GONE);
            } else {
                fanyi = fanyi.replace("||", "--");
                fanyi_content.setText(fanyi);
                btn_hzfy.setVisibility(View.VISIBLE);
            }

            String zimi = wordobject.getString("zm");
            if (TextUtils.isEmpty(zimi)) {
                btn_hzzm.setVisibility(View.GONE);
            } else {
                // Riddle and English texts are shown unchanged.
                zimi_content.setText(zimi);
                btn_hzzm.setVisibility(View.VISIBLE);
            }

            String yingyu = wordobject.getString("yy");
            if (TextUtils.isEmpty(yingyu)) {
                btn_hzyy.setVisibility(View.GONE);
            } else {
                yingyu_content.setText(yingyu);
                btn_hzyy.setVisibility(View.VISIBLE);
            }

        }


    }


    //字典搜索
    private void search(final String text) {
        // Runs the lookup off the main thread. A found position starts another HanZiWordActivity
        // with that index extra, and a miss shows a dialog through runOnUiThread, because dialogs
        // must be built on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Empty text ends the thread without a lookup or a dialog.
                if ("".equals(text)) {
                    return;
                }
                JwarEngine jwarEngine = JwarEngine.getHanziInstance();
                jwarEngine.getItemTotal("g6wd");
                int poi = jwarEngine.searchKeyWord(text);
                // searchKeyWord returns -1 for no match.
                if (poi != -1) {
                    Intent intent = new Intent(HanZiWordActivity.this, HanZiWordActivity.class);
                    intent.putExtra("index", poi);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    HanZiWordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(HanZiWordActivity.this).setTitle("提示").setMessage("没有搜索到" + text).create().show();
                        }
                    });
                }
                Log.e("zzj", "poi=" + poi + ",text=" + text);
            }
        }).start();
    }

    /**
     * 将字符串中匹配关键字的部分标为蓝色
     * mcontent 完整的字符串
     * mKey 想要查找的字符串
     */
    public SpannableString matcherSearchText(String mcontent, String mKey) {
        SpannableString ss = new SpannableString(mcontent);
        // mKey is compiled as a regular expression, so any regex metacharacters in it act as
        // pattern syntax.
        Pattern p = Pattern.compile(mKey);
        Matcher m = p.matcher(ss);
        int color = Color.parseColor("#31c7ff");
        // Every match gets its own span. In "大人大" with key "大", spans cover [0,1) and [2,3) in
        // color #31c7ff.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ss.setSpan(new ForegroundColorSpan(color),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    void addDrawableInEnd(TextView textView, Activity activity, Drawable drawable, String text, boolean isPlaying) {
        // With no drawable the TextView is left untouched.
        if (drawable == null) {
            return;
        }

        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        // The icon height is the font's top-to-descent span plus 2 px, and its width keeps the
        // drawable's aspect ratio. A 40 px height with a 30x20 intrinsic drawable gives a width of
        // 40 * 30 / 20 = 60.
        int heightPx = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;

        int widthPx = heightPx * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        drawable.setBounds(0, dip2px(activity, 1), widthPx, heightPx);//注意热区和大小
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The added space is the character the image span covers when isPlaying is true; this
        // local index is the length including that space.
        text += ' ';
        int index = text.length();
        SpannableString spannableString = new SpannableString(text);
        if (isPlaying)
            spannableString.setSpan(imageSpan, index - 1, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        String hzword = word_name_title.getText().toString();
        text = text.toUpperCase();
        // Both strings are upper-cased, so an ASCII match ignores case; only the first occurrence
        // of the title is colored orange.
        int start = text.indexOf(hzword.toUpperCase());
        if (start > -1) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF954F"));
            spannableString.setSpan(colorSpan, start, start + hzword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字体对应的位置、颜色
        }
        // The subsequence runs from 0 to the full length, so the whole spanned text, including the
        // trailing space, is set.
        CharSequence subSequence = spannableString.subSequence(0, index);
        textView.setText(subSequence);


    }

    /**
     * Same rounding as dp2px, but this one uses the given context's density.
     */
    int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JwarEngine.getHanziInstance().stopVoice();
    }

    private void setBtnBg(ViewGroup view) {
        // Resets the miaohong icon, makes the given group's first child fully opaque and records
        // the group as currentBtn.
        miaohong.setBackgroundResource(R.drawable.icon_mhed_nor);
        view.getChildAt(0).setAlpha(1);
        currentBtn = view;

    }

    private void changeViewBG() {
        // Runs only when voice_layout has more than one child, and casts each child to
        // RelativeLayout.
        if (voice_layout.getChildCount() > 1) {
            for (int i = 0; i < voice_layout.getChildCount(); i++) {

                RelativeLayout relativeLayout = (RelativeLayout) voice_layout.getChildAt(i);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The call key starts an explicit activity in another package. This screen finishes only
        // if that start succeeds, because a thrown exception skips finish, and the key is still
        // passed to super either way.
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            Intent intent = new Intent();
            intent.setClassName("com.garsavel.launcher", "com.garsavel.scanpen.a19.ui.ScanPenActivity");
            try {
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return super.onKeyDown(keyCode, event);
    }
}
