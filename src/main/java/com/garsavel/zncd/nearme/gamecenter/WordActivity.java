/*
 * Shows one dictionary entry read through JwarEngine, lets the user switch between its sections
 * and hear its pronunciations, and adds or removes the headword from a vocabulary table reached
 * through MyContentProvider. onCreate calls initView to bind views, adapters and listeners, then
 * openJwar to fill them from the entry whose position arrives in the "index" extra, then queries
 * the table to set the vocabulary button. search reuses the same screen for another entry:
 * initDataClick empties lists and containers and resets the tabs, page and button, then openJwar
 * fills them again. The fields addVocab, currentPage, scbMeans and mFanyi carry state between
 * these steps and the click listeners.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.singsound.ui.WordRDActivity;
import com.garsavel.zncd.nearme.gamecenter.adapter.MyWordAdapter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class WordActivity extends BaseActivity {
    private static final String TAG = "WordActivity";
    private RadioGroup radioGroup;
    RelativeLayout vocab;
    private TextView btn_word;
    private RadioButton btn_lj;
    private RadioButton btn_dydp;
    private RadioButton btn_cxbh;
    private RadioButton btn_ysc;
    private RadioButton btn_tyic;
    private RadioButton btn_fyc;
    private View word_type_content1;
    private View word_type_content2;
    private View word_type_content3;
    private View word_type_content4;
    private View word_type_content5;
    private View word_type_content6;
    private View word_type_content7;
    private View word_type_content8;
    private RadioButton btn_sy;
    private TextView word_name;
    private LinearLayout word_type;
    private LinearLayout juzi_content;
    private LinearLayout dydp_content;
    private LinearLayout cxbh_content;
    private LinearLayout ysc_content;
    private LinearLayout tyic_content;
    private LinearLayout fyc_content;
    private View voicey_btn;
    private View voicea_btn;
    private View voicezr_btn;
    ProgressDialog bar;
    /**
     * Starts as the btn_word view; setBtnBg gives it the normal background, highlights the new
     * button and then stores that button here.
     */
    private View currentBtn;
    /**
     * The content panel now on screen. onClick and initDataClick hide it before showing the chosen
     * panel and then point it at that panel.
     */
    private View currentPage;
    private TextView fayin_y;
    private TextView fayin_a;
    private View yin;
    private View mei;
    private View ziran;
    private TextView word_name_title;
    private ImageView image_add;
    private TextView vocab_text;
    /**
     * True when the headword is not in the vocabulary table, so the next tap on vocab inserts it;
     * false means the next tap deletes it.
     */
    private boolean addVocab;
    private RecyclerView tyc_recycle;
    private RecyclerView fyc_recycle;
    private RecyclerView ysc_recycle;
    MyWordAdapter adapter;
    MyWordAdapter adapterFX;
    MyWordAdapter adapterYSC;
    /**
     * These lists are handed to the three adapters in initView. openJwar appends to these same
     * lists and initDataClick clears them, each followed by notifyDataSetChanged, so the fields
     * must not be replaced with new lists.
     */
    List<String> wordList ;
    List<String> wordListFX ;
    List<String> wordListYSC ;
    /**
     * Every meaning text of the entry joined with no separator; the vocabulary insert stores it as
     * _wordMean.
     */
    String scbMeans;
    /**
     * The same meaning texts, each followed by a newline; the kypc button sends it as the "fanyi"
     * extra.
     */
    String mFanyi;
    /**
     * Set once in onCreate and reused by search, which opens this path again before each lookup.
     */
    String path ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        Log.i(TAG, "onCreate: 来了");

        // initView has to run before openJwar, which writes into the views, lists and adapters
        // that initView creates.
        initView();

        // Created here so that search can show and hide this dialog on each call.
        bar = new ProgressDialog(this);

        // Main dictionary location; openJwar tries a second fixed path when this one does not
        // open.
        path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ansystem/词典/学王词典.JWDIC" ;
        // Defaults to the first entry when there is no intent or no "index" extra.
        int index = 0;
        Intent act = getIntent();
        if (act != null){
            index = act.getIntExtra("index",0);
        }
        openJwar(path,index);

        // Uses the headword that openJwar just put into word_name. If neither dictionary path
        // opened, the query uses whatever text the layout gave that view.
        Cursor cursor_en = getContentResolver().query(MyContentProvider.TABLE_EN, new String[]{"_word"}, "_word = ?", new String[]{word_name.getText().toString()}, null);
        // A matching row means the word is already in the vocabulary table. The button then offers
        // removal, and addVocab is false.
        if (cursor_en != null && cursor_en.getCount() >=1 ){
            image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zncdsy2_yc));
            vocab_text.setText("移出生词库");
            addVocab = false;
        }else{
            image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_jr));
            vocab_text.setText("加入生词本");
            addVocab = true;
        }
        // The cursor is closed in both branches, after its count has been read.
        if(cursor_en!=null){
            cursor_en.close();
        }
    }
    private void initView() {
        // The lists exist before the adapters below receive them.
        wordList = new ArrayList<>();
        wordListFX = new ArrayList<>();
        wordListYSC = new ArrayList<>();
        // currentBtn and btn_sy both refer to the btn_word view, which is the default tab.
        currentBtn = findViewById(R.id.btn_word);
        btn_lj = findViewById(R.id.btn_lj);
        btn_dydp = findViewById(R.id.btn_dydp);
        btn_cxbh = findViewById(R.id.btn_cxbh);
        btn_ysc = findViewById(R.id.btn_ysc);
        btn_tyic = findViewById(R.id.btn_tyic);
        btn_fyc = findViewById(R.id.btn_fyc);
        btn_sy = findViewById(R.id.btn_word);
        word_name = findViewById(R.id.word_name);
        word_type = findViewById(R.id.word_type);
        juzi_content = findViewById(R.id.juzi_content);
        dydp_content = findViewById(R.id.dydp_content);
        cxbh_content = findViewById(R.id.cxbh_content);
        ysc_content = findViewById(R.id.ysc_content);
        vocab_text = findViewById(R.id.vocab_text);
        tyc_recycle = findViewById(R.id.tyc_recycle);
        // Each RecyclerView gets its own six-column GridLayoutManager, because one layout manager
        // cannot be attached to two RecyclerViews.
        final GridLayoutManager manager = new GridLayoutManager(this,6);
        tyc_recycle.setLayoutManager(manager);
        adapter = new MyWordAdapter(wordList,this);
        tyc_recycle.setAdapter(adapter);

        fyc_recycle = findViewById(R.id.fyc_recycle);
        final GridLayoutManager manager1 = new GridLayoutManager(this,6);
        fyc_recycle.setLayoutManager(manager1);
        adapterFX = new MyWordAdapter(wordListFX,this);
        fyc_recycle.setAdapter(adapterFX);

        ysc_recycle = findViewById(R.id.ysc_recycle);
        final GridLayoutManager manager2 = new GridLayoutManager(this,6);
        ysc_recycle.setLayoutManager(manager2);
        adapterYSC = new MyWordAdapter(wordListYSC,this);
        ysc_recycle.setAdapter(adapterYSC);

        tyic_content = findViewById(R.id.tyic_content);
        fyc_content = findViewById(R.id.fyc_content);
        image_add = findViewById(R.id.image_add);
        fayin_y = findViewById(R.id.fayin_y);
        // fayin_a is bound to the view with id fayin_m.
        fayin_a = findViewById(R.id.fayin_m);

        voicey_btn = findViewById(R.id.voicey_btn);

        word_type_content1 = findViewById(R.id.word_type_content1);
        word_type_content2 = findViewById(R.id.word_type_content2);
        word_type_content3 = findViewById(R.id.word_type_content3);
        word_type_content4 = findViewById(R.id.word_type_content4);
        word_type_content5 = findViewById(R.id.word_type_content5);
        word_type_content6 = findViewById(R.id.word_type_content6);
        word_type_content7 = findViewById(R.id.word_type_content7);
        word_type_content8 = findViewById(R.id.word_type_content8);
        radioGroup = findViewById(R.id.radio_group);

        // The checked default tab and currentPage both start at the first content panel, so the
        // first tab switch hides the right panel.
        btn_sy.setChecked(true);
        currentPage = word_type_content1;

        // The tag holds the sound number that openJwar takes from the "pe" object. It is set only
        // when the entry has that object; otherwise openJwar hides the yin row.
        voicey_btn.setOnClickListener((new View.OnClickListener(){
            public void onClick(View v){
                JwarEngine.getInstance().playVoice(WordActivity.this, "peng", (int)v.getTag());
            }
        }));
        // Same pattern for the "pa" object, whose row is mei.
        voicea_btn = findViewById(R.id.voicem_btn);
        voicea_btn.setOnClickListener((new View.OnClickListener(){
            public void onClick(View v){
                JwarEngine.getInstance().playVoice(WordActivity.this, "pusa", (int)v.getTag());
            }
        }));
        // Same pattern for the "pd" object, whose row is ziran; unlike "pe", this voice is never
        // played automatically.
        voicezr_btn = findViewById(R.id.voicezr_btn);
        voicezr_btn.setOnClickListener((new View.OnClickListener(){
            public void onClick(View v){
                JwarEngine.getInstance().playVoice(WordActivity.this, "pind", (int)v.getTag());
            }
        }));

        yin = findViewById(R.id.yin);
        mei = findViewById(R.id.mei);
        ziran = findViewById(R.id.ziran);

        // Opens WordRDActivity with the headword, the collected meanings and the "pe" sound
        // number, then stops any voice still playing on this screen.
        findViewById(R.id.kypc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordActivity.this, WordRDActivity.class);
                intent.putExtra("word",word_name.getText());
                intent.putExtra("fanyi",mFanyi);
                intent.putExtra("snsound",(Integer)voicey_btn.getTag());
                startActivity(intent);
                JwarEngine.getInstance().stopVoice();
            }
        });

        // Back only finishes the activity; onDestroy then stops playback.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        word_name_title = findViewById(R.id.word_name_title);

        vocab = findViewById(R.id.vocab);
        vocab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addVocab always reflects the opposite of the table state. After each insert or
                // delete, the flag, icon and label are flipped together so the next tap does the
                // reverse.
                if (addVocab){
                    // The inserted row holds the headword and scbMeans; delete below matches on
                    // _word alone.
                    ContentValues cv =new ContentValues();
                    cv.put("_word",word_name.getText().toString());
                    cv.put("_wordMean",scbMeans);
                    getContentResolver().insert(MyContentProvider.TABLE_EN, cv);
                    image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zncdsy2_yc));
                    vocab_text.setText("移出生词库");
                    addVocab = false;
                    ToastUtil.showTextToast(WordActivity.this, getString(R.string.addword));
                }else {
                    // Deletes by exact headword match, so it removes every row stored for this
                    // word.
                    getContentResolver().delete(MyContentProvider.TABLE_EN, "_word = ?", new String[]{word_name.getText().toString()});
                    image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_jr));
                    vocab_text.setText("加入生词本");
                    addVocab = true;
                    ToastUtil.showTextToast(WordActivity.this, getString(R.string.removeword));
                }
            }
        });
    }


    /**
     * Each call applies AutoSize's density conversion to the global resources before returning
     * them, so drawables and sizes loaded in this activity, including the icons above, use the
     * adapted density.
     */
    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));

        return super.getResources();
    }

    /**
     * Maps each tab id to its panel: btn_lj to 2, btn_dydp to 3, btn_cxbh to 4, btn_ysc to 5,
     * btn_tyic to 7, btn_fyc to 8 and btn_word to 1. The old panel is hidden first. Ids not listed
     * leave the page unchanged.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lj:
                currentPage.setVisibility(View.GONE);
                word_type_content2.setVisibility(View.VISIBLE);
                currentPage = word_type_content2;
                break;
            case R.id.btn_dydp:
                currentPage.setVisibility(View.GONE);
                word_type_content3.setVisibility(View.VISIBLE);
                currentPage = word_type_content3;
                break;
            case R.id.btn_cxbh:
                currentPage.setVisibility(View.GONE);
                word_type_content4.setVisibility(View.VISIBLE);
                currentPage = word_type_content4;
                break;
            case R.id.btn_ysc:
                currentPage.setVisibility(View.GONE);
                word_type_content5.setVisibility(View.VISIBLE);
                currentPage = word_type_content5;
                break;
            case R.id.btn_tyic:
                currentPage.setVisibility(View.GONE);
                word_type_content7.setVisibility(View.VISIBLE);
                currentPage = word_type_content7;
                break;
            case R.id.btn_fyc:
                currentPage.setVisibility(View.GONE);
                word_type_content8.setVisibility(View.VISIBLE);
                currentPage = word_type_content8;
                break;
            case R.id.btn_word:
                currentPage.setVisibility(View.GONE);
                word_type_content1.setVisibility(View.VISIBLE);
                currentPage = word_type_content1;
                break;
        }
    }
    /**
     * Stops playback, including the voice that openJwar starts on load, once the screen is
     * destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        JwarEngine.getInstance().stopVoice();
    }
    /**
     * Moves the highlight from the last highlighted button to btn.
     */
    private void setBtnBg( View btn){
        currentBtn.setBackgroundResource(R.mipmap.btn_nor);
        btn.setBackgroundResource(R.mipmap.btn_pre);
        currentBtn = btn;
    }
    /**
     * Opens the dictionary and fills the screen from entry index. The meaning strings are reset
     * first, so repeated calls from search do not carry the last entry's text. Views are only
     * appended here, so initDataClick must empty the containers beforehand. If neither path opens,
     * nothing on the screen changes.
     */
    private void openJwar(String path,int index){
            JwarEngine engine = JwarEngine.getInstance();
            mFanyi = "";
            scbMeans = "";
            boolean open = engine.open(path);
            if(!open){
                open = engine.open("/mnt/oem/ansystem/词典/学王词典.JWDIC") ;
            }
        Log.e("zzj", "path="+path);
            if (open) {
                JSONObject wordobject = engine.getItemObject("word", index);

                GifView gifView = findViewById(R.id.wordGif);
                // fastjson's getIntValue returns 0 for a missing "sn" key, so the gif is loaded
                // only for a positive sound number, and the view otherwise keeps what it showed
                // before.
                int gifsn = wordobject.getJSONObject("gif").getIntValue("sn");
                if (gifsn > 0) {
                    byte[] itemData = engine.getItemData("gif ", gifsn);
                    gifView.setMovieResource(itemData);
                }

                Log.e("zzj", "index=" + index + ",wordobject=" + wordobject);
                JSONObject phonetic = null;
                // The headword goes to both views. word_name feeds the vocabulary queries, the
                // kypc intent and phrase highlighting, while the title feeds the highlighting in
                // addDrawableInEnd.
                String name = wordobject.getString("nm");
                word_name_title.setText(name);
                word_name.setText(name);
                JSONArray means = wordobject.getJSONArray("eps");
                // A 180dp limit converted to pixels; only the first meaning row is capped to it.
                int max = AutoSizeUtils.dp2px(this, 180.0f);
                for (int i = 0; i < means.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.word_content, null);
                    TextView name_content = view.findViewById(R.id.word_type_name);
                    TextView fanyi = view.findViewById(R.id.word_fanyi);
                    String tx = means.getJSONObject(i).getString("tx");
                    // Splits the part-of-speech prefix from the meaning. For example, "n. apple"
                    // gives "n." and " apple". With no dot, indexOf returns -1, so meaningStart is 0,
                    // the prefix is empty and the whole text goes to fanyi.
                    int meaningStart = tx.indexOf(".") + 1;
                    String substring = tx.substring(0, meaningStart);
                    name_content.setText(substring);
                    fanyi.setText(tx.substring(meaningStart));
                    // For meanings "n. apple" and "v. run", scbMeans becomes "n. applev. run" and
                    // mFanyi becomes "n. apple\nv. run\n".
                    scbMeans += tx;
                    mFanyi += tx + "\n";
                    if (i == 0) {
                        fanyi.setMaxWidth(max);
                    }
                    word_type.addView(view);
                }

                Log.e("gz_text_tx", scbMeans);

                // The "pe" phonetic shows its text, tags its button and plays at once. "pa" below
                // is only shown and tagged, and "pd" is only tagged, with no text.
                phonetic  = wordobject.getJSONObject("pe");
                if (phonetic == null){
                    yin.setVisibility(View.GONE);
                }else{
                    yin.setVisibility(View.VISIBLE);
                    fayin_y.setText(phonetic.getString("tx"));
                    voicey_btn.setTag(phonetic.getIntValue("sn"));
                    int soundNumber = phonetic.getInteger("sn");
                    JwarEngine.getInstance().playVoice(this, "peng", soundNumber);
                }
                phonetic  = wordobject.getJSONObject("pa");
                if (phonetic == null){
                    mei.setVisibility(View.GONE);
                }else{
                    mei.setVisibility(View.VISIBLE);
                    fayin_a.setText(phonetic.getString("tx"));
                    voicea_btn.setTag(phonetic.getIntValue("sn"));

                }
                phonetic  = wordobject.getJSONObject("pd");
                if (phonetic == null){
                    ziran.setVisibility(View.GONE);
                }else{
                    ziran.setVisibility(View.VISIBLE);
                    voicezr_btn.setTag(phonetic.getIntValue("sn"));
                }
                // A missing array hides that section's tab button; initDataClick shows them again
                // for the next entry.
                JSONArray liju = wordobject.getJSONArray("exs");
                if (liju != null){
                    for (int i = 0; i < liju.size(); i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.liju_content, null);
                        TextView liju_eng = view.findViewById(R.id.liju_eng);
                        TextView liju_chn = view.findViewById(R.id.liju_chn);
                        JSONObject jsonObject = liju.getJSONObject(i);
                        String tx = jsonObject.getString("tx");
                        // Every example keeps its sound number as a tag and gets the click
                        // listener. addDrawableInEnd draws the speaker icon only when the number
                        // is above 0.
                        final int sn = jsonObject.getIntValue("sn");
                        liju_eng.setTag(sn);
                        liju_eng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int sn1 = (int) v.getTag();
                                    JwarEngine.getInstance().playVoice(WordActivity.this, "exmp", sn1);
                                    Log.e("zzj","sn="+v.getTag());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Line one of tx becomes the highlighted sentence with the icon, and line
                        // two, if present, is the translation; lines after the second are not
                        // shown. For "A\nB", liju_eng gets "A " and liju_chn gets "B".
                        String[] split = tx.split("\n");

                        addDrawableInEnd(liju_eng,this,getResources().getDrawable(R.mipmap.icon_zncdlj_voice),split[0],sn>0);
                        if (split.length > 1){
                            liju_chn.setText(split[1]);
                        }
                        juzi_content.addView(view);

                    }
                }else{
                    btn_lj.setVisibility(View.GONE);
                }

                JSONArray dydp = wordobject.getJSONArray("phs");
                if (dydp != null){
                    for (int i = 0; i < dydp.size(); i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.dydp_content, null);
                        TextView liju_eng = view.findViewById(R.id.dydp);
                        JSONObject jsonObject = dydp.getJSONObject(i);
                        String tx = jsonObject.getString("tx");
                        String word = word_name.getText().toString();
                        // Wraps every exact, case-sensitive occurrence of the headword in a
                        // colored font tag, then renders it through Html.fromHtml, so any markup
                        // characters in tx are parsed as HTML too. addDrawableInEnd instead colors
                        // only the first case-insensitive match.
                        tx = tx.replace(word,"<font color=\"#31c7ff\">"+word+"</font>");
                        liju_eng.setText(Html.fromHtml(tx));

                        dydp_content.addView(view);

                    }
                }else{
                    btn_dydp.setVisibility(View.GONE);
                }

                JSONArray cxbh = wordobject.getJSONArray("ins");
                if (cxbh != null){
                    for (int i = 0; i < cxbh.size(); i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.cxbh_content, null);
                        TextView liju_eng = view.findViewById(R.id.type);
                        TextView liju_chn = view.findViewById(R.id.text);
                        JSONObject jsonObject = cxbh.getJSONObject(i);
                        String tx = jsonObject.getString("tx");
                        // Splits on the full-width colon "：". "type：text" fills both views, a
                        // string with no such colon adds no row, and a part after a second colon
                        // is dropped.
                        String[] split = tx.split("：");
                        if (split != null && split.length >1){
                            liju_eng.setText(split[0]);
                            liju_chn.setText(split[1]);
                            cxbh_content.addView(view);
                        }

                    }
                }else{
                    btn_cxbh.setVisibility(View.GONE);
                }

                JSONArray ysc = wordobject.getJSONArray("des");
                if (ysc != null){
                    for (int i = 0; i < ysc.size(); i++) {
                        String tx = ysc.getJSONObject(i).getString("tx");
                        // This adapter is notified after each item, while the two lists below are
                        // notified once after their loop; either way the list is complete when the
                        // loop ends.
                        wordListYSC.add(tx);
                        adapterYSC.notifyDataSetChanged();

                    }
                }else{
                    btn_ysc.setVisibility(View.GONE);
                }
                // "sys" items fill wordList, shown by tyc_recycle, and "ans" items below fill
                // wordListFX, shown by fyc_recycle.
                JSONArray tyc = wordobject.getJSONArray("sys");
                if (tyc != null){
                    for (int i = 0; i < tyc.size(); i++) {
                        String tx = tyc.getJSONObject(i).getString("tx");
                        wordList.add(tx);

                    }
                    adapter.notifyDataSetChanged();
                }else{
                    btn_tyic.setVisibility(View.GONE);
                }
                JSONArray fyc = wordobject.getJSONArray("ans");
                if (fyc != null){
                    for (int i = 0; i < fyc.size(); i++) {
                        String tx = fyc.getJSONObject(i).getString("tx");
                        wordListFX.add(tx);

                    }
                    adapterFX.notifyDataSetChanged();
                }else{
                    btn_fyc.setVisibility(View.GONE);
                }

            }
    }

     /**
      * Sets text on txt with the icon drawn after it when showIcon is true. It also colors the
      * first case-insensitive match of the headword. If icon is null, nothing is set.
      */
     void addDrawableInEnd(TextView txt, Activity activity, Drawable icon, String text, boolean showIcon) {
        ImageSpan span;
        if(icon == null)
            return;
        // scale the icon to the line height of the text
        Paint.FontMetrics fm = txt.getPaint().getFontMetrics();
        // The icon height follows the text line. For example, with top -30 and descent 8,
        // textHeight is 38 + 2 = 40. A 48x32 icon then gets width 40 * 48 / 32 = 60, using integer
        // division.
        int textHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);
        int width = (int) (Math.ceil(fm.descent - fm.top) + 2)*icon.getIntrinsicWidth()/icon.getIntrinsicHeight();
        // Left inset of 4px and top inset of 1dp. The bounds end at width and textHeight, so the
        // drawn size is slightly smaller than computed.
        icon.setBounds(4, dip2px(activity, 1), width, textHeight);
        span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);

        SpannableString sp;

        // The trailing space is the slot the ImageSpan replaces: for "Hello", addString is "Hello
        // " with len 6, and the span covers 5 to 6.
        String addString = text + " " ;
        int len = addString.length();


        sp= new SpannableString(addString);
        if (showIcon)
            sp.setSpan(span, len - 1, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The match is found in uppercased copies, and that index is then applied to the original
        // string for the color span.
        String headword = word_name_title.getText().toString();
        String upperText = addString.toUpperCase();
        int index = upperText.indexOf(headword.toUpperCase());
        if(index>-1){
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#31c7ff")), index, index + headword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // subSequence(0, len) spans the whole string and keeps the spans set above.
        txt.setText(sp.subSequence(0,len));

    }
    /**
     * Rounds to the nearest pixel: 1dp at density 2.75 gives 2.75 + 0.5 = 3.25, which becomes 3.
     */
    int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Undoes what openJwar added for the previous entry: it empties the three word lists, re-reads
     * the vocabulary state for word, shows the tab buttons again, returns to the first panel and
     * empties the containers that get inflated rows.
     */
    private void initDataClick(String word) {
        if (wordList != null){
            wordList.clear();
            adapter.notifyDataSetChanged();
        }
        if (wordListFX != null){
            wordListFX.clear();
            adapterFX.notifyDataSetChanged();
        }
        if (wordListYSC != null){
            wordListYSC.clear();
            adapterYSC.notifyDataSetChanged();
        }
        // word is the headword the page shows after search(), the one insert and delete use.
        Cursor cursor_en = getContentResolver().query(MyContentProvider.TABLE_EN, new String[]{"_word"}, "_word = ?", new String[]{word}, null);
        if (cursor_en != null && cursor_en.getCount() >=1 ){
            image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zncdsy2_yc));
            vocab_text.setText("移出生词库");
            addVocab = false;
        }else{
            image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_jr));
            vocab_text.setText("加入生词本");
            addVocab = true;
        }
        if(cursor_en!=null){
            cursor_en.close();
        }

        // openJwar only hides tab buttons and never shows them, so all six are made visible here
        // before the next entry decides again.
        for (View b : new View[]{btn_lj, btn_dydp, btn_cxbh, btn_ysc, btn_tyic, btn_fyc}) b.setVisibility(View.VISIBLE);
        btn_sy.setChecked(true);
        currentPage.setVisibility(View.GONE);
        word_type_content1.setVisibility(View.VISIBLE);
        currentPage = word_type_content1;

        // openJwar appends rows to these four containers with addView, so without this step the
        // new entry's rows would follow the old ones.
        word_type.removeAllViews();
        juzi_content.removeAllViews();
        dydp_content.removeAllViews();
        cxbh_content.removeAllViews();

    }
    /**
     * Shows the progress dialog, looks up word, resets the screen for the found headword and
     * reloads it through openJwar. That second open also uses the fallback path, as onCreate does.
     */
    public void search(final String word) {
        if (!bar.isShowing()) {
            bar.show();
        }
        // Opens the main path so that searchKeyWord runs against that dictionary.
        JwarEngine.getInstance().open(path);
        // A result of -1 means no match. In that case the cleared views stay empty apart from
        // sections not reset here, and the headword still shown stays.
        final int  index = JwarEngine.getInstance().searchKeyWord(word);
        initDataClick(index != -1 ? JwarEngine.getInstance().getItemObject("word", index).getString("nm") : word_name.getText().toString());
        if (index !=(-1)){
            openJwar(path,index);
        }else{
            ToastUtil.showTextToast(this, "搜索无结果");
        }

        // runOnUiThread runs the Runnable immediately when already on the UI thread. hide, unlike
        // dismiss, keeps the dialog so the next search can show it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bar.isShowing()) {
                    bar.hide();
                }
            }
        });
    }
}
