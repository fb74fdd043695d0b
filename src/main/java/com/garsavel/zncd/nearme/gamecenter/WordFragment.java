/*
 * Shows one word's dictionary entry. search() normalises the text, clears the previous entry's
 * views and lists, and checks whether the word is in the vocabulary-book provider table.
 * queryFromNet then fetches the word's detail over HTTP with a saved token, and fillData builds
 * the meaning, phonetic, example, phrase and inflection rows and three word grids. When no token
 * is saved or the server answers 401, a bound login service is asked to log in again, and the
 * search reruns once the new token is stored. Tab buttons switch which word_type_content panel is
 * visible; most of them, like kypc and voicezr_btn, first check Config.readOpenVipByHttp. openJwar
 * fills the same views from a local dictionary file instead, and one shared instance from
 * SingletonHolder carries its fields between uses.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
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
import com.bumptech.glide.Glide;
import com.welsara.engine.platsign.ILoginService;
import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.VipActivity;
import com.garsavel.api.SearchApi;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.dto.WordDetailDto;
import com.garsavel.engine.JwarEngine;
import com.garsavel.http.CallBack;
import com.garsavel.http.Http;
import com.garsavel.singsound.application.SSoundApplication;
import com.garsavel.singsound.config.Config;
import com.garsavel.singsound.ui.WordRDActivity;
import com.garsavel.zncd.nearme.gamecenter.adapter.CommonUtil;
import com.garsavel.zncd.nearme.gamecenter.adapter.MyWordFragAdapter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import static android.content.ContentValues.TAG;

/**
 * initData and the listeners read views that initView finds, so initView has to run before either
 * of them; the word lists are created there too.
 */
public class WordFragment extends BaseFragment {
    /**
     * word_name holds the displayed headword and is the key used for every vocabulary-book query,
     * insert and delete; word_name_title shows the same text and supplies the word that
     * addDrawableInEnd highlights.
     */
    private TextView word_name, vocab_text, word_name_title;//单词
    /**
     * word_type receives one inflated word_content row per meaning and is emptied by initDataClick
     * before each new word.
     */
    private LinearLayout word_type;
    /**
     * Containers for example rows, phrase rows and inflection rows; initDataClick removes all
     * their children so rows from the previous word never pile up under the new one.
     */
    private LinearLayout juzi_content, dydp_content, cxbh_content;//短语
    private ImageView image_add;
    private TextView fayin_y, fayin_a;
    private RadioGroup radioGroup;
    private RadioButton btn_sy,btn_lj, btn_dydp, btn_cxbh, btn_ysc, btn_tyic, btn_fyc;
    /**
     * These markers sit beside the tabs; fillData shows a marker only when its section has content
     * and Config.readOpenVipByHttp returns false.
     */
    private RelativeLayout btn_syImageView,btn_ljImageView, btn_dydpImageView, btn_tyicImageView, btn_fycImageView, btn_yscImageView, btn_cxbhImageView;
    private View word_type_content1, word_type_content2, word_type_content3, word_type_content4, word_type_content5, word_type_content6, word_type_content7, word_type_content8;
    /**
     * yin, mei and ziran are whole rows hidden when their phonetic data is missing. The three
     * voice buttons keep what they play in their tag: an Integer sound number after openJwar, a
     * URL String after fillData.
     */
    private View yin, mei, ziran,voicey_btn,voicea_btn,voicezr_btn;
    /**
     * currentPage is the one panel left visible; every tab listener hides it, shows its own panel
     * and stores that panel here, so exactly one panel stays shown.
     */
    private View currentPage,currentBtn;
    private RelativeLayout tyic_content, fyc_content, ysc_content;
    private RecyclerView tyc_recycle, fyc_recycle, ysc_recycle;
    /**
     * Set from a provider query in initData and initDataClick, and flipped by each vocab click, so
     * the icon, label and next action stay in step.
     */
    private boolean addVocab;//是否是能加入生词本
    /**
     * Set in initView to a dictionary file under external storage; openJwar takes its path as a
     * parameter rather than reading this field.
     */
    String path;
    /**
     * The last normalised search text; reLogin() reruns search with it after obtaining a fresh
     * token.
     */
    private String keyWord;
    ProgressDialog bar;
    //调用这个方法
    public static final WordFragment newInstance() {
        // Every call returns the same object, built the first time SingletonHolder is touched, so
        // its views and lists belong to whichever host last attached it.
        return SingletonHolder.sInstance;
    }

    /**
     * vocab and kypc become INVISIBLE when a search returns nothing and VISIBLE when it returns a
     * word; vocab can also be shown by the signature check in initView.
     */
    RelativeLayout vocab;//加入生词本控制
    RelativeLayout kypc;//口语评测

    /**
     * The JVM initialises this nested class, and so the single instance, only on first access and
     * does so under its class-initialisation lock, so concurrent callers all see one object.
     */
    public static class SingletonHolder {
        private static final WordFragment sInstance = new WordFragment();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_word_fragment;
    }

    /**
     * Each adapter wraps one of the lists below by reference; the lists are only cleared and
     * appended to, never replaced, so a notifyDataSetChanged call is enough for the grid to show
     * new contents.
     */
    MyWordFragAdapter adapter;
    MyWordFragAdapter adapterFX;
    MyWordFragAdapter adapterYSC;
    //单词数据源
    List<String> wordList;
    List<String> wordListFX;
    List<String> wordListYSC;

    /**
     * Set before the network request and again when fillData starts; read only to log elapsed
     * milliseconds.
     */
    long startTime;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cnn!=null){
            try {
                getContext().unbindService(cnn);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        isFirst_Read=true;
        this.iLoginService=null;
        JwarEngine.getHanziInstance().stopVoice();
    }

    @Override
    public void initData() {
        Log.i(TAG, "initDdata: wordfragment");
        bindLoginService();
        // The word is passed as a selection argument for the "_word = ?" placeholder rather than
        // joined into the selection text; one or more matching rows counts as already saved.
        Cursor query = getContext().getContentResolver().query(MyContentProvider.TABLE_EN,new String[]{"_word"},
                "_word = ?",new String[]{word_name.getText().toString()},null);
        if (query!=null&&query.getCount()>=1) {
            image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zncdsy2_yc));
            vocab_text.setText("移出生词库");
            addVocab=false;
        }else {
            image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_jr));
            vocab_text.setText("加入生词本");
            addVocab=true;
        }
        // A provider query may return null, so the cursor is closed only after a null check,
        // whether or not it found rows.
        if (query!=null){
            query.close();
        }
        // The returned engine is not kept; later code fetches it again through the same getter
        // each time it needs it.
        JwarEngine.getHanziInstance();
        // The host type decides where the search text comes from: OCRWordActivity's oldWord or
        // SearchResultActivity's key; any other host triggers no search.
        if (getActivity() instanceof OCRWordActivity){
            search(((OCRWordActivity)getActivity()).oldWord);
        } else if (getActivity() instanceof SearchResultActivity){
            search(((SearchResultActivity)getActivity()).key);
        }
    }

    //初始化控件
    @Override
    public void initView() {
        Log.i(TAG, "initViewd: 进来了");
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/学王词典.JWDIC";
        wordList = new ArrayList<>();
        wordListFX = new ArrayList<>();
        wordListYSC = new ArrayList<>();
        ImageView image_kouyu = view.findViewById(R.id.image_kouyu);
        // The kouyu and pd markers are shown only while Config.readOpenVipByHttp returns false;
        // the setting is read once for each marker.
        if (!Config.readOpenVipByHttp(getContext())){
            image_kouyu.setVisibility(View.VISIBLE);
        }else {
            image_kouyu.setVisibility(View.GONE);
        }
        ImageView image_pd = view.findViewById(R.id.image_pd);
        if (!Config.readOpenVipByHttp(getContext())){
            image_pd.setVisibility(View.VISIBLE);
        }else {
            image_pd.setVisibility(View.GONE);
        }
        currentBtn=view.findViewById(R.id.btn_word);
        btn_lj= view.findViewById(R.id.btn_lj);
        btn_dydp= view.findViewById(R.id.btn_dydp);
        btn_cxbh= view.findViewById(R.id.btn_cxbh);
        btn_ysc= view.findViewById(R.id.btn_ysc);
        btn_tyic= view.findViewById(R.id.btn_tyic);
        btn_fyc= view.findViewById(R.id.btn_fyc);
        btn_sy= view.findViewById(R.id.btn_sy);
        btn_syImageView= view.findViewById(R.id.btn_syImageView);
        btn_ljImageView= view.findViewById(R.id.btn_ljImageView);
        btn_dydpImageView= view.findViewById(R.id.btn_dydpImageView);
        btn_tyicImageView= view.findViewById(R.id.btn_tyicImageView);
        btn_fycImageView= view.findViewById(R.id.btn_fycImageView);
        btn_yscImageView= view.findViewById(R.id.btn_yscImageView);
        btn_cxbhImageView= view.findViewById(R.id.btn_cxbhImageView);
        word_name = view.findViewById(R.id.word_name);
        word_type = view.findViewById(R.id.word_type);
        juzi_content = view.findViewById(R.id.juzi_content);
        dydp_content = view.findViewById(R.id.dydp_content);
        cxbh_content = view.findViewById(R.id.cxbh_content);
        ysc_content= view.findViewById(R.id.ysc_content);
        vocab_text= view.findViewById(R.id.vocab_text);

        // 同义词
        tyc_recycle = view.findViewById(R.id.tyc_recycle);
        // Six words per grid row, so eight synonyms fill one row of six and a second row of two.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 6);
        tyc_recycle.setLayoutManager(manager);
        // The adapter gets this fragment along with the list it displays.
        adapter = new MyWordFragAdapter(wordList, this);
        tyc_recycle.setAdapter(adapter);

        // 反义词
        fyc_recycle = view.findViewById(R.id.fyc_recycle);
        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 6);
        fyc_recycle.setLayoutManager(manager1);
        adapterFX = new MyWordFragAdapter(wordListFX, this);
        fyc_recycle.setAdapter(adapterFX);

        //衍生词
        ysc_recycle= view.findViewById(R.id.ysc_recycle);
        GridLayoutManager manager2 = new GridLayoutManager(getContext(), 6);
        ysc_recycle.setLayoutManager(manager2);
        adapterYSC=new MyWordFragAdapter(wordListYSC,this);
        ysc_recycle.setAdapter(adapterYSC);

        //同义词
        tyic_content= view.findViewById(R.id.tyic_content);
        //反义词
        fyc_content= view.findViewById(R.id.fyc_content);

        image_add = view.findViewById(R.id.image_add);
        fayin_y = view.findViewById(R.id.fayin_y);
        fayin_a= view.findViewById(R.id.fayin_m);

        //语音按钮
        voicey_btn=view.findViewById(R.id.voicey_btn);

        word_type_content1 = view.findViewById(R.id.word_type_content1);
        word_type_content2 = view.findViewById(R.id.word_type_content2);
        word_type_content3 = view.findViewById(R.id.word_type_content3);
        word_type_content4 = view.findViewById(R.id.word_type_content4);
        word_type_content5 = view.findViewById(R.id.word_type_content5);
        word_type_content6 = view.findViewById(R.id.word_type_content6);
        word_type_content7 = view.findViewById(R.id.word_type_content7);
        word_type_content8 = view.findViewById(R.id.word_type_content8);

        radioGroup= view.findViewById(R.id.radio_group);
        // Tab sy starts checked with panel 1 as currentPage, so the first tab change hides panel
        // 1.
        btn_sy.setChecked(true);
        currentPage=word_type_content1;
        // The tag is turned into a string with +"": a URL after fillData, a sound number written
        // as digits after openJwar; a button that was never tagged passes the text "null".
        voicey_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JwarEngine.getHanziInstance().playUrl(getContext(),v.getTag()+"");
            }
        });
        voicea_btn=view.findViewById(R.id.voicem_btn);
        voicea_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JwarEngine.getHanziInstance().playUrl(getContext(),v.getTag()+"");
            }
        });
        // Unlike the other two voice buttons, this one checks Config.readOpenVipByHttp before
        // playing.
        voicezr_btn=view.findViewById(R.id.voicezr_btn);
        voicezr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check fails, VipActivity is started and this screen is closed. In
                // OCRWordActivity the splash layout is shown again and this fragment is removed by
                // a transaction; SearchResultActivity is finished outright. The return then skips
                // playback. The tab listeners repeat this same sequence.
                if (!Config.readOpenVipByHttp(getContext())){
                    Log.i(TAG, "onClicdk: 00");
                    Intent intent=new Intent(getContext(),VipActivity.class);
                    startActivity(intent);
                    if (getActivity() instanceof OCRWordActivity){
                        OCRWordActivity activity= ((OCRWordActivity) getActivity());
                        activity.splash_layout.setVisibility(View.VISIBLE);
                        activity.getSupportFragmentManager().beginTransaction().remove(WordFragment.this).remove(newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                JwarEngine.getHanziInstance().playUrl(getContext(),v.getTag()+"");
            }
        });
        yin = view.findViewById(R.id.yin);
        mei=  view.findViewById(R.id.mei);
        ziran= view.findViewById(R.id.ziran);

        //口语评测

        view.findViewById(R.id.kypc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClickd: kouyupince");
                if (!Config.readOpenVipByHttp(getContext())){
                    Log.i(TAG, "onClicdk: 11");
                    Intent intent=new Intent(getContext(),VipActivity.class);
                    startActivity(intent);
                    if (getActivity() instanceof OCRWordActivity){
                        OCRWordActivity activity= ((OCRWordActivity) getActivity());
                        activity.splash_layout.setVisibility(View.VISIBLE);
                        activity.getSupportFragmentManager().beginTransaction().remove(WordFragment.this).remove(newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                Intent intent = new Intent(getContext(), WordRDActivity.class);
                // getText() returns a CharSequence, so the extra is stored as a CharSequence, not
                // a String.
                intent.putExtra("word",word_name.getText());
                intent.putExtra("fanyi",mFanyi);
                intent.putExtra("snsound",""+voicey_btn.getTag());
                startActivity(intent);
                JwarEngine.getHanziInstance().stopVoice();
            }
        });
        // Back runs the same closing steps as a failed check, with no condition on the setting.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OCRWordActivity){
                    OCRWordActivity activity= ((OCRWordActivity) getActivity());
                    activity.splash_layout.setVisibility(View.VISIBLE);
                    activity.getSupportFragmentManager().beginTransaction().remove(WordFragment.this).remove(newInstance()).commit();
                }
                if (getActivity() instanceof SearchResultActivity) {
                    getActivity().finish();
                }
            }
        });
        word_name_title=view.findViewById(R.id.word_name_title);
        //加入生词本
        vocab = view.findViewById(R.id.vocab);
        kypc = view.findViewById(R.id.kypc);
        // The vocab button is shown only from the onError callback, and only when getCustomIsbn
        // differs from the fixed string; otherwise its visibility is left to the layout and to
        // queryFromNet.
        PlatSignatureWrapper platSignatureWrapper=new PlatSignatureWrapper(getContext());
        platSignatureWrapper.start(new PlatSignatureWrapper.OnVerify() {
            @Override
            public void onError(boolean b) {
                String customIsbn=platSignatureWrapper.getCustomIsbn();
                Log.i(TAG, "尾标："+customIsbn);
                if (!"xbwzdsjb".equals(customIsbn)){
                    // Posting to the main looper runs the visibility change on the UI thread,
                    // whichever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            vocab.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        vocab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addVocab true means the word is not yet in the vocabulary book. A click then
                // inserts the word with its joined meanings; otherwise all rows for the word are
                // deleted. The icon and label flip to match.
                if (addVocab){
                    ContentValues contentValues=new ContentValues();
                    contentValues.put("_word",word_name.getText().toString());
                    contentValues.put("_wordMean",scbMeans);
                    // _wordMean stores scbMeans, every meaning concatenated with no separator; it
                    // is empty if no entry has been filled yet.
                    getContext().getContentResolver().insert(MyContentProvider.TABLE_EN,contentValues);
                    image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_zncdsy2_yc));
                    vocab_text.setText("移出生词库");
                    addVocab=false;
                    ToastUtil.showTextToast(getContext(), getString(R.string.addword));
                }else {
                    // The delete matches on the word alone, so every row stored for that word is
                    // removed in one go.
                    getContext().getContentResolver().delete(MyContentProvider.TABLE_EN,"_word = ?",
                            new String[]{word_name.getText().toString()});
                    image_add.setImageDrawable(getResources().getDrawable(R.mipmap.icon_jr));
                    vocab_text.setText("加入生词本");
                    addVocab=true;
                    ToastUtil.showTextToast(getContext(), getString(R.string.removeword));
                }
            }
        });
    }

    @Override
    public void initListener() {
        btn_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicdk: chus");
                currentPage.setVisibility(View.GONE);
                word_type_content1.setVisibility(View.VISIBLE);
                currentPage=word_type_content1;
            }
        });
        btn_lj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicdk: 33");
                if (!Config.readOpenVipByHttp(getContext())){
                    Intent intent=new Intent(getContext(),VipActivity.class);
                    startActivity(intent);
                    if (getActivity() instanceof OCRWordActivity){
                        OCRWordActivity activity= ((OCRWordActivity) getActivity());
                        activity.splash_layout.setVisibility(View.VISIBLE);
                        activity.getSupportFragmentManager().beginTransaction().remove(WordFragment.this).remove(newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                currentPage.setVisibility(View.GONE);
                word_type_content2.setVisibility(View.VISIBLE);
                currentPage=word_type_content2;
            }
        });
        // Inside a lambda, this is the fragment itself, so remove(this) needs no WordFragment.this
        // as the anonymous classes above do.
        btn_dydp.setOnClickListener(v->{
            if (!Config.readOpenVipByHttp(getContext())){
                Log.i(TAG, "onClicdk: 44");
                startActivity(new Intent(getContext(),VipActivity.class));
                if (getActivity() instanceof OCRWordActivity){
                    OCRWordActivity activity= ((OCRWordActivity) getActivity());
                    activity.splash_layout.setVisibility(View.VISIBLE);
                    activity.getSupportFragmentManager().beginTransaction().remove(this).remove(newInstance()).commit();
                }
                if (getActivity() instanceof SearchResultActivity) {
                    getActivity().finish();
                }
                return;
            }
            currentPage.setVisibility(View.GONE);
            word_type_content3.setVisibility(View.VISIBLE);
            currentPage=word_type_content3;
        });
        btn_cxbh.setOnClickListener(v->{
            Log.i(TAG, "onClicdk: 55");
            if (!Config.readOpenVipByHttp(getContext())){
                startActivity(new Intent(getContext(),VipActivity.class));
                if (getActivity() instanceof OCRWordActivity){
                    OCRWordActivity activity= ((OCRWordActivity) getActivity());
                    activity.splash_layout.setVisibility(View.VISIBLE);
                    activity.getSupportFragmentManager().beginTransaction().remove(this).remove(newInstance()).commit();
                }
                if (getActivity() instanceof SearchResultActivity) {
                    getActivity().finish();
                }
                return;
            }
            currentPage.setVisibility(View.GONE);
            word_type_content4.setVisibility(View.VISIBLE);
            currentPage=word_type_content4;
        });
        btn_ysc.setOnClickListener(v->{
            Log.i(TAG, "onClicdk: 66");
            if (!Config.readOpenVipByHttp(getContext())){
                startActivity(new Intent(getContext(),VipActivity.class));
                if (getActivity() instanceof OCRWordActivity){
                    OCRWordActivity activity= ((OCRWordActivity) getActivity());
                    activity.splash_layout.setVisibility(View.VISIBLE);
                    activity.getSupportFragmentManager().beginTransaction().remove(this).remove(newInstance()).commit();
                }
                if (getActivity() instanceof SearchResultActivity) {
                    getActivity().finish();
                }
                return;
            }
            currentPage.setVisibility(View.GONE);
            word_type_content5.setVisibility(View.VISIBLE);
            currentPage=word_type_content5;
        });
        btn_tyic.setOnClickListener(v->{
            Log.i(TAG, "onClicdk: 77");
            if (!Config.readOpenVipByHttp(getContext())){
                startActivity(new Intent(getContext(),VipActivity.class));
                if (getActivity() instanceof OCRWordActivity){
                    OCRWordActivity activity= ((OCRWordActivity) getActivity());
                    activity.splash_layout.setVisibility(View.VISIBLE);
                    activity.getSupportFragmentManager().beginTransaction().remove(this).remove(newInstance()).commit();
                }
                if (getActivity() instanceof SearchResultActivity) {
                    getActivity().finish();
                }
                return;
            }
            currentPage.setVisibility(View.GONE);
            word_type_content7.setVisibility(View.VISIBLE);
            currentPage= word_type_content7;
        });
        btn_fyc.setOnClickListener(v->{
            Log.i(TAG, "onClicdk: 88");
            if (!Config.readOpenVipByHttp(getContext())){
                startActivity(new Intent(getContext(),VipActivity.class));
                if (getActivity() instanceof OCRWordActivity){
                    OCRWordActivity activity= ((OCRWordActivity) getActivity());
                    activity.splash_layout.setVisibility(View.VISIBLE);
                    activity.getSupportFragmentManager().beginTransaction().remove(this).remove(newInstance()).commit();
                }
                if (getActivity() instanceof SearchResultActivity) {
                    getActivity().finish();
                }
                return;
            }
            currentPage.setVisibility(View.GONE);
            word_type_content8.setVisibility(View.VISIBLE);
            currentPage=word_type_content8;
        });
    }

    public void onClick(View view) {
        view.getId();
    }
    /**
     * mFanyi joins meanings with a newline after each one for WordRDActivity; scbMeans joins them
     * with no separator for the vocabulary row. openJwar and fillData both reset them first so
     * nothing carries over from the previous word.
     */
    String mFanyi;
    String scbMeans;
    /**
     * Opens the dictionary at path, falling back to a fixed second path, reads entry idx as JSON
     * and fills the views from its keys. If neither file opens, nothing is changed. Appending rows
     * assumes initDataClick has already cleared the containers.
     */
    private void openJwar(String path, int idx) {

        JwarEngine jwar = JwarEngine.getHanziInstance();
        mFanyi="";
        scbMeans="";
        boolean isOpen = jwar.open(path);
        // 打不开时改用备用词典路径
        if (!isOpen) {
            isOpen = jwar.open("/mnt/oem/ansystem/词典/学王词典.JWDIC");
        }
        Log.e("zzj",
                "path=" + path + " poi:" + idx);
        if (isOpen) {
            JSONObject wordobject = jwar.getItemObject("word", idx);

            /**
             * Gif图片
             * gifView 控件
             * sn    资源在词典的位置
             */
            GifView gifView = view.findViewById(R.id.wordGif);
            JSONObject gif = wordobject.getJSONObject("gif");
            int sn = gif.getIntValue("sn");
            // Only a positive sn loads a GIF; zero or below leaves the GifView as it was.
            if(sn > 0)
                gifView.setMovieResource(jwar.getItemData("gif ",sn));
            Log.e("zzj", "index=" + idx + ",wordobject=" + wordobject);
            String name = wordobject.getString("nm");
            word_name_title.setText(name);
            word_name.setText(name);
            JSONArray js = wordobject.getJSONArray("eps");


            // Each eps text is split after its first dot: "n. apple" gives "n." as the type and "
            // apple" as the meaning. With no dot, indexOf returns -1, so index is 0, the type is
            // empty and the whole text becomes the meaning.
            for (int k = 0; k < js.size(); k++) {
                View meaningRow = LayoutInflater.from(getContext())
                        .inflate(R.layout.word_content, null);
                TextView word_type_name = meaningRow.findViewById(R.id.word_type_name);
                TextView word_fanyi = meaningRow.findViewById(R.id.word_fanyi);
                int index;
                JSONObject meaning = js.getJSONObject(k);
                String text = meaning.getString("tx");
                index=text.indexOf(".")+1;
                word_type_name.setText(text.substring(0,index));
                word_fanyi.setText(text.substring(index));
                Log.e("gz_text_tx", text);
                mFanyi+=text+"\n";
                scbMeans+=text;
                Log.e("gz_text", mFanyi);
                // 180 dp is converted to pixels for the current screen, and only the first meaning
                // row is limited to that width.
                int maxWidth = AutoSizeUtils.dp2px(getContext(),180);
                if (k==0)
                    word_fanyi.setMaxWidth(maxWidth);
                word_type.addView(meaningRow);
                Log.e("gz_text_tx", scbMeans);
            }
            /**
             * 音标和语音
             */
            JSONObject pe = wordobject.getJSONObject("pe");
            // A missing pe object hides the yin row. When present, its sound number is stored on
            // voicey_btn and the "peng" voice plays at once as the word is shown.
            if (pe == null) {
                yin.setVisibility(View.GONE);
            } else {
                yin.setVisibility(View.VISIBLE);
                fayin_y.setText(pe.getString("tx"));
                int soundNumber = pe.getInteger("sn");
                voicey_btn.setTag(soundNumber);
                jwar.playVoice(getActivity(), "peng", soundNumber);
            }
            JSONObject pa = wordobject.getJSONObject("pa");
            if (pa == null) {
                mei.setVisibility(View.GONE);
            } else {
                mei.setVisibility(View.VISIBLE);
                fayin_a.setText(pa.getString("tx"));
                voicea_btn.setTag(pa.getIntValue("sn"));
            }

            JSONObject pd = wordobject.getJSONObject("pd");
            if (pd == null) {
                ziran.setVisibility(View.GONE);
            } else {
                ziran.setVisibility(View.VISIBLE);
                voicezr_btn.setTag(pd.getIntValue("sn"));
            }

            /**
             * 例句和中文
             */
            JSONArray exs = wordobject.getJSONArray("exs");
            // Each example's tx has the English text before the first newline and the Chinese
            // after it. Clicking the English line plays the "exmp" voice whose number is in the
            // view's tag, and the speaker icon is drawn only when that number is positive. A null
            // exs hides the lj tab and its marker; openJwar only hides tabs, and fillData is where
            // they are shown again.
            if (exs != null) {
                for (int k = 0; k < exs.size(); k++) {
                    View liju_contentView = LayoutInflater.from(getContext()).inflate(R.layout.liju_content, null);
                    TextView liju_eng = liju_contentView.findViewById(R.id.liju_eng);
                    TextView liju_chn = liju_contentView.findViewById(R.id.liju_chn);
                    JSONObject item = exs.getJSONObject(k);

                    String txt = item.getString("tx");
                    int exampleSn = item.getIntValue("sn");

                    liju_eng.setTag(exampleSn);
                    liju_eng.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                jwar.playVoice(getContext(), "exmp", (Integer) view.getTag());
                                Log.e("zzj", "sn=" + view.getTag());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    String[] split = txt.split("\n");
                    addDrawableInEnd(liju_eng,getActivity(),getResources().getDrawable(R.mipmap.icon_zncdlj_voice),split[0],
                            exampleSn>0);
                    if (split.length>1)
                    liju_chn.setText(split[1]);

                    juzi_content.addView(liju_contentView);
                }
            } else {
                btn_lj.setVisibility(View.GONE);
                btn_ljImageView.setVisibility(View.GONE);
            }

            /**
             * 短语
             */
            JSONArray phs = wordobject.getJSONArray("phs");
            if (phs != null) {
                for (int k = 0; k < phs.size(); k++) {
                    View dydp_contentView = LayoutInflater.from(getContext()).inflate(R.layout.dydp_content, null);
                    TextView dydp = dydp_contentView.findViewById(R.id.dydp);
                    JSONObject item = phs.getJSONObject(k);
                    String phrase = item.getString("tx");
                    String headword = word_name.getText().toString();
                    // replaceAll treats the headword as a regular expression, and Html.fromHtml
                    // turns the inserted font tag into colour, so every "take" in "take off"
                    // appears in blue.
                    dydp.setText(Html.fromHtml(phrase.replaceAll(headword,"<font color=\"#31c7ff\">"+headword+"</font>")));
                    dydp_content.addView(dydp_contentView);
                }
            }else {
                btn_dydp.setVisibility(View.GONE);
                btn_dydpImageView.setVisibility(View.GONE);
            }

            /**
             * 词形变换
             */
            JSONArray ins = wordobject.getJSONArray("ins");
            if (ins != null) {
                for (int k = 0; k < ins.size(); k++) {
                    View cxbh_contentView = LayoutInflater.from(getContext()).inflate(R.layout.cxbh_content, null);
                    TextView type = cxbh_contentView.findViewById(R.id.type);
                    TextView text = cxbh_contentView.findViewById(R.id.text);
                    JSONObject item = ins.getJSONObject(k);
                    String inflexion = item.getString("tx");
                    // Inflections are split on the full-width colon: "past：took" gives "past" as
                    // the type and "took" as the text; entries without that colon are skipped and
                    // add no row.
                    String[] split = inflexion.split("：");
                    if (split==null||split.length<=1){
                        continue;
                    }
                    type.setText(split[0]);
                    text.setText(split[1]);
                    cxbh_content.addView(cxbh_contentView);
                }
            }else {
                btn_cxbh.setVisibility(View.GONE);
                btn_cxbhImageView.setVisibility(View.GONE);
            }

            /**
             * 衍生词
             */
            JSONArray des = wordobject.getJSONArray("des");
            // Derived words fill the ysc grid; its adapter is notified after every single
            // addition.
            if (des != null) {
                for (int k = 0; k < des.size(); k++) {
                    JSONObject item = des.getJSONObject(k);
                    wordListYSC.add(item.getString("tx"));
                        adapterYSC.notifyDataSetChanged();
                }
            }else {
                btn_ysc.setVisibility(View.GONE);
                btn_yscImageView.setVisibility(View.GONE);
            }

            /**
             * 同义词
             */
            JSONArray sys = wordobject.getJSONArray("sys");
            // Synonyms and antonyms fill their own grids, with one notify after each whole loop;
            // initDataClick cleared the lists beforehand.
            if (sys != null) {
                for (int k = 0; k < sys.size(); k++) {
                    JSONObject item = sys.getJSONObject(k);
                    wordList.add(item.getString("tx"));
                }
                adapter.notifyDataSetChanged();
            } else {
                btn_tyic.setVisibility(View.GONE);
                btn_tyicImageView.setVisibility(View.GONE);
            }

            /**
             * 反义词
             */
            JSONArray ans = wordobject.getJSONArray("ans");
            if (ans != null) {
                for (int k = 0; k < ans.size(); k++) {
                    JSONObject item = ans.getJSONObject(k);
                    wordListFX.add(item.getString("tx"));
                }
                adapterFX.notifyDataSetChanged();
            } else {
                btn_fyc.setVisibility(View.GONE);
                btn_fycImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends a space, draws the drawable over that space when showIcon is true, colours the first
     * case-insensitive match of the title word, then sets the text. A null drawable returns before
     * setText, leaving the view's old text.
     */
    void addDrawableInEnd(TextView tv, Activity activity, Drawable drawable, String text,boolean showIcon) {
        if (drawable == null) {
            return;
        }
        Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
        // The icon height follows the line's font metrics plus 2 px: descent minus top of 40.3
        // rounds up to 41, giving 43. Width keeps the drawable's aspect ratio, so a 30×20 image
        // becomes 43*30/20 = 64.
        int textSize = (int) Math.ceil(fm.descent - fm.top) + 2;
        int width = textSize * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        drawable.setBounds(4, dip2px(activity, 1), width, textSize);
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        text+=" ";
        int length = text.length();
        SpannableString spanString = new SpannableString(text);
        if (showIcon){
            // The image span covers only the trailing space, so the sentence text itself is never
            // replaced by the icon.
            spanString.setSpan(span, length - 1, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        String key = word_name_title.getText().toString();
        String upperText = text.toUpperCase();
        // Upper-casing both strings makes the match ignore case; "Apple pie" with title "apple"
        // colours characters 0 to 5.
        int index = upperText.indexOf(key.toUpperCase());
        if (index>-1){
            ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.parseColor("#31c7ff"));
            spanString.setSpan(foregroundColorSpan,index,index+key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spanString.subSequence(0, length));
    }

    /**
     * Rounds to the nearest pixel: at a density of 2.75, 1 dp gives 2.75 + 0.5 = 3.25, which
     * becomes 3.
     */
    int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    //重新填充下数据
    private void initDataClick(String word) {
        if (wordList != null) wordList.clear();
        if (wordListFX != null) wordListFX.clear();
        if (wordListYSC != null) wordListYSC.clear();
        // The recyclers are told at once, since fillData notifies only the lists it refills.
        adapter.notifyDataSetChanged();
        adapterFX.notifyDataSetChanged();
        adapterYSC.notifyDataSetChanged();
        word_type.removeAllViews();
        juzi_content.removeAllViews();
        dydp_content.removeAllViews();
        cxbh_content.removeAllViews();
        // Same selection-argument lookup as initData, but keyed on the word being searched instead
        // of the text already on screen.
        Cursor query = SSoundApplication.getInstance().getContentResolver().query(MyContentProvider.TABLE_EN,new String[]{"_word"},
                "_word = ?",new String[]{word},null);
        if (query!=null&&query.getCount()>=1) {
            image_add.setImageDrawable(SSoundApplication.getInstance().getResources().getDrawable(R.mipmap.icon_zncdsy2_yc));
            vocab_text.setText("移出生词库");
            addVocab=false;
        }else {
            image_add.setImageDrawable(SSoundApplication.getInstance().getResources().getDrawable(R.mipmap.icon_jr));
            vocab_text.setText("加入生词本");
            addVocab=true;
        }
        if (query!=null){
            query.close();
        }
    }

    /**
     * The lower-cased form goes to initDataClick, matching the lower-cased text queryFromNet first
     * writes into word_name, so the saved check and the displayed key agree. keyWord keeps the
     * form used for the request so reLogin can repeat it. The result is always true.
     */
    public boolean search(String text) {
        String trim = CommonUtil.toUpperCase(text).toString();
        Log.e("search1", "search oldWord: "+trim);
        initDataClick(trim.toLowerCase());
        this.keyWord=trim;
        queryFromNet(trim);
        return true;
    }

    private ILoginService iLoginService;
    private  boolean isFirst_Read=true;
    /**
     * Uses an explicit intent naming the package and service class; BIND_AUTO_CREATE creates the
     * service if it is not running. The result is only logged, and each call binds cnn again.
     */
    private void bindLoginService() {
        Intent intent = new Intent();
        intent.setClassName("com.garsavel.cidian.nearme.gamecenter", "com.welsara.engine.platsign.LoginService");
        boolean bound=getContext().bindService(intent,cnn, Context.BIND_AUTO_CREATE);
        if (bound){
            Log.i(TAG, "绑定登录服务成功：com.welsara.engine.platsign.LoginService");
        }else{
            Log.i(TAG, "绑定登录服务失败：com.welsara.engine.platsign.LoginService");
        }
    }
    /**
     * ServiceConnection callbacks arrive on the main thread, after bindService has already
     * returned.
     */
    public ServiceConnection cnn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stub.asInterface wraps the binder in the AIDL proxy. Only a non-empty token is
            // saved, so an empty reply never overwrites a stored one.
            iLoginService = ILoginService.Stub.asInterface(service);
            try {
                token = iLoginService.getToken();
                if (!TextUtils.isEmpty(token)){
                    SharedPreferences preference = SSoundApplication.instantce.getSharedPreferences("preference", Activity.MODE_PRIVATE);
                    // commit writes synchronously, so the token is on disk before reLogin reads it
                    // back.
                    preference.edit().putString("token",token).commit();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // A search that found no token before the service connected logs in and runs again.
            if (reLoginOnConnect) {
                reLoginOnConnect = false;
                reLogin();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the next tokenless search bind again instead of calling
            // a dead service.
            iLoginService = null;
        }
    };
    private String token;
    /**
     * Set only when a search finds no token and no service; cleared before reLogin so a connection
     * reruns the search once.
     */
    private boolean reLoginOnConnect;

    /**
     * Puts the lower-cased word on screen, then either takes a login route when no token is stored
     * or requests the word detail and fills the views from the reply.
     */
    private void queryFromNet(String word) {
        if (!TextUtils.isEmpty(word)) {
            word_name.setText(word.toLowerCase());
        }
        SharedPreferences preference = SSoundApplication.instantce.getSharedPreferences("preference", Activity.MODE_PRIVATE);
        token = preference.getString("token", null);
        if (TextUtils.isEmpty(token)){
            Log.i(TAG, "token为null重新登录中");
            // Binding completes asynchronously, so right after bindLoginService() the reference
            // may still be null; the service connection then logs in and repeats this search.
            if (iLoginService==null){
                reLoginOnConnect = true;
                bindLoginService();
                return;
            }
            try {
                // With the service already bound, it is asked to log in directly and the method
                // returns; this path does not rerun the search the way reLogin() does.
                iLoginService.reLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        Http.http.createApi(SearchApi.class)
                .wordDetail(word)
                .enqueue(new CallBack<List<WordDetailDto>>() {

                    @Override
                    public void success(List<WordDetailDto> wordDetailDtos) {
                        Log.i(TAG, "单词网络请求时间毫秒:" + (SystemClock.elapsedRealtime() - startTime));
                        // A null or empty reply hides vocab and kypc, so the previous word cannot
                        // be saved or evaluated under an empty entry.
                        if (wordDetailDtos == null || wordDetailDtos.size() == 0) {
                            vocab.setVisibility(View.INVISIBLE);
                            kypc.setVisibility(View.INVISIBLE);
                            ToastUtil.showTextToast(getActivity(), "搜索无结果");
                            return;
                        }
                        vocab.setVisibility(View.VISIBLE);
                        kypc.setVisibility(View.VISIBLE);
                        // Only the first detail object is shown, even when the reply contains more
                        // than one.
                        fillData(wordDetailDtos.get(0));
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // HTTP 401 goes to reLogin, which refreshes the token and then reruns
                        // search; any other failure shows the server's message.
                        if (code==401){
                            try {
                                reLogin();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            ToastUtil.showTextToast(getActivity(), msg);
                        }
                    }
                });
    }
    /**
     * Asks the service to log in again off the UI thread, waits 300 ms, then reads the new token
     * and saves it to preferences. After that, search(keyWord) reruns on the UI thread.
     */
    public synchronized void reLogin(){
        // synchronized covers only creating and starting the task; the background work runs later,
        // outside the lock.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                Log.i(TAG, "token失效重新登录中");
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    iLoginService.reLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    token = iLoginService.getToken();
                    // Saved where queryFromNet reads it, so the repeated search sends the new token.
                    SSoundApplication.instantce.getSharedPreferences("preference", Activity.MODE_PRIVATE).edit().putString("token", token).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the UI thread, so search can clear and rebuild the views
                // directly.
                search(keyWord);
            }
        }.execute();

    }

    /**
     * Each text field of the reply is split on "<br>" into rows. An empty field hides its tab and
     * marker, while a filled one shows the tab and shows the marker while Config.readOpenVipByHttp
     * returns false. Finally tab sy is selected.
     */
    private void fillData(WordDetailDto wordDetailDto) {
        startTime = SystemClock.elapsedRealtime();
        mFanyi="";
        scbMeans="";
        ImageView ivGif = view.findViewById(R.id.iv_gif);
        String url = wordDetailDto.getWordGifUrl();
        // Clearing the view when no URL is given stops the previous word's GIF from staying on
        // screen.
        if (!TextUtils.isEmpty(url))
            Glide.with(this).asGif().load(url).into(ivGif);
        else
            Glide.with(this).clear(ivGif);
        String word = wordDetailDto.getWord();
        word_name_title.setText(word);
        word_name.setText(word);
        String[] eps = null;
        try {
            if (!TextUtils.isEmpty(wordDetailDto.getExplain()))
                eps = wordDetailDto.getExplain().split("<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int maxWidth = AutoSizeUtils.dp2px(getContext(), 180);
        // The null check sits in the loop condition, so a missing explanation produces no rows.
        for (int k = 0; eps != null && k < eps.length; k++) {
            View meaningRow = LayoutInflater.from(getContext())
                    .inflate(R.layout.word_content, null);
            TextView word_type_name = meaningRow.findViewById(R.id.word_type_name);
            TextView word_fanyi = meaningRow.findViewById(R.id.word_fanyi);
            String text = eps[k];
            // Same split as openJwar: "adj. red" gives "adj." and " red"; text without a dot puts
            // everything in the meaning.
            int index = text.indexOf(".") + 1;
            word_type_name.setText(text.substring(0, index));
            word_fanyi.setText(text.substring(index));
            Log.e("gz_text_tx", text);
            mFanyi += text + "\n";
            scbMeans += text;
            Log.e("gz_text", mFanyi);
            if (k == 0)
                word_fanyi.setMaxWidth(maxWidth);
            word_type.addView(meaningRow);
            Log.e("gz_text_tx", scbMeans);
        }
        String engPhonetic = wordDetailDto.getEngPhonetic();
        String engPhoneticUrl = wordDetailDto.getEngPhoneticUrl();
        // Only null hides the yin row, so an empty string still shows it; the British audio URL
        // plays as soon as the entry loads.
        if (engPhonetic == null) {
            yin.setVisibility(View.GONE);
        } else {
            yin.setVisibility(View.VISIBLE);
            fayin_y.setText(engPhonetic);
            voicey_btn.setTag(engPhoneticUrl);
            JwarEngine.getHanziInstance().playUrl(getActivity(),engPhoneticUrl);
        }
        String usaPhonetic = wordDetailDto.getUsaPhonetic();
        String usaPhoneticUrl = wordDetailDto.getUsaPhoneticUrl();
        // The mei row is hidden for both null and empty text, and its URL is stored without being
        // played.
        if (TextUtils.isEmpty(usaPhonetic)) {
            mei.setVisibility(View.GONE);
        } else {
            mei.setVisibility(View.VISIBLE);
            fayin_a.setText(usaPhonetic);
            voicea_btn.setTag(usaPhoneticUrl);
        }
        String naturalSpellUrl = wordDetailDto.getNaturalSpellUrl();
        if (TextUtils.isEmpty(naturalSpellUrl)) {
            ziran.setVisibility(View.GONE);
        } else {
            ziran.setVisibility(View.VISIBLE);
            voicezr_btn.setTag(naturalSpellUrl);
        }
        String[] exs = null;
        try {
            if (!TextUtils.isEmpty(wordDetailDto.getExample()))
                exs = wordDetailDto.getExample().split("<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exs != null && exs.length > 0) {
            for (int k = 0; k < exs.length; k++) {
                View liju_contentView = LayoutInflater.from(getContext()).inflate(R.layout.liju_content, null);
                TextView liju_eng = liju_contentView.findViewById(R.id.liju_eng);
                TextView liju_chn = liju_contentView.findViewById(R.id.liju_chn);
                String txt = exs[k];
                // An example gets a speaker icon and click listener only if the URL list has an
                // entry at its index: three examples with two URLs leave the third without either.
                boolean hasUrl = (wordDetailDto.getExampleUrlList()!=null&&wordDetailDto.getExampleUrlList().size()>k);
                if (wordDetailDto.getExampleUrlList()!=null&&wordDetailDto.getExampleUrlList().size()>k) {
                    liju_eng.setTag(wordDetailDto.getExampleUrlList().get(k));
                    liju_eng.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                JwarEngine.getHanziInstance().playUrl(getContext(), view.getTag().toString());
                                Log.e("zzj", "sn=" + view.getTag());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                int index = txt.lastIndexOf(".")+1;
                String txTemp = txt.substring(0,index);
                String chnTemp = txt.substring(index);
                String[] split = new String []{txTemp,chnTemp};
                addDrawableInEnd(liju_eng, getActivity(), getResources().getDrawable(R.mipmap.icon_zncdlj_voice), split[0],
                        hasUrl);
                // split always has two elements here, so the Chinese line is always set.
                if (split.length > 1)
                    liju_chn.setText(split[1]);
                juzi_content.addView(liju_contentView);
            }
            btn_lj.setVisibility(View.VISIBLE);
            if (!Config.readOpenVipByHttp(getContext())){
                btn_ljImageView.setVisibility(View.VISIBLE);
            }else {
                btn_ljImageView.setVisibility(View.GONE);
            }
        } else {
            btn_lj.setVisibility(View.GONE);
            btn_ljImageView.setVisibility(View.GONE);
        }
        String[] phs = null;
        try {
            if (!TextUtils.isEmpty(wordDetailDto.getPhrase()))
                phs = wordDetailDto.getPhrase().split("<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (phs != null && phs.length > 0) {
            for (int k = 0; k < phs.length; k++) {
                View dydp_contentView = LayoutInflater.from(getContext()).inflate(R.layout.dydp_content, null);
                TextView dydp = dydp_contentView.findViewById(R.id.dydp);
                String phrase = phs[k];
                String headword = word_name.getText().toString();
                // String.replace is literal, so every occurrence of the headword is wrapped in the
                // colour tag.
                dydp.setText(Html.fromHtml(phrase.replace(headword, "<font color=\"#31c7ff\">" + headword + "</font>")));
                dydp_content.addView(dydp_contentView);
            }
            btn_dydp.setVisibility(View.VISIBLE);
            if (!Config.readOpenVipByHttp(getContext())){
                btn_dydpImageView.setVisibility(View.VISIBLE);
            }else {
                btn_dydpImageView.setVisibility(View.GONE);
            }
        } else {
            btn_dydp.setVisibility(View.GONE);
            btn_dydpImageView.setVisibility(View.GONE);
        }
        String[] ins = null;
        try {
            if (!TextUtils.isEmpty(wordDetailDto.getInflexion()))
                ins = wordDetailDto.getInflexion().split("<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ins != null && ins.length > 0) {
            for (int k = 0; k < ins.length; k++) {
                View cxbh_contentView = LayoutInflater.from(getContext()).inflate(R.layout.cxbh_content, null);
                TextView type = cxbh_contentView.findViewById(R.id.type);
                TextView text = cxbh_contentView.findViewById(R.id.text);
                String inflexion = ins[k];
                String[] split = inflexion.split("：");
                if (split == null || split.length <= 1) {
                    continue;
                }
                type.setText(split[0]);
                text.setText(split[1]);
                cxbh_content.addView(cxbh_contentView);
            }
            // The tab is shown whenever the field had text, even if every entry lacked a colon and
            // was skipped.
            btn_cxbh.setVisibility(View.VISIBLE);
            if (!Config.readOpenVipByHttp(getContext())){
                btn_cxbhImageView.setVisibility(View.VISIBLE);
            }else {
                btn_cxbhImageView.setVisibility(View.GONE);
            }
        } else {
            btn_cxbh.setVisibility(View.GONE);
            btn_cxbhImageView.setVisibility(View.GONE);
        }
        String[] des = null;
        try {
            if (!TextUtils.isEmpty(wordDetailDto.getDerive()))
                des = wordDetailDto.getDerive().split("<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (des != null && des.length > 0) {
            for (int k = 0; k < des.length; k++) {
                wordListYSC.add(des[k]);
                adapterYSC.notifyDataSetChanged();
            }
            btn_ysc.setVisibility(View.VISIBLE);
            if (!Config.readOpenVipByHttp(getContext())){
                btn_yscImageView.setVisibility(View.VISIBLE);
            }else {
                btn_yscImageView.setVisibility(View.GONE);
            }
        } else {
            btn_ysc.setVisibility(View.GONE);
            btn_yscImageView.setVisibility(View.GONE);
        }
        String[] synons = null;
        try {
            if (!TextUtils.isEmpty(wordDetailDto.getSynon()))
                synons = wordDetailDto.getSynon().split("<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (synons != null && synons.length > 0) {
            for (int k = 0; k < synons.length; k++) {
                wordList.add(synons[k]);
            }
            adapter.notifyDataSetChanged();
            btn_tyic.setVisibility(View.VISIBLE);
            if (!Config.readOpenVipByHttp(getContext())){
                btn_tyicImageView.setVisibility(View.VISIBLE);
            }else {
                btn_tyicImageView.setVisibility(View.GONE);
            }
        } else {
            btn_tyic.setVisibility(View.GONE);
            btn_tyicImageView.setVisibility(View.GONE);
        }
        String[] antons = null;
        try {
            if (!TextUtils.isEmpty(wordDetailDto.getAnton()))
                antons = wordDetailDto.getAnton().split("<br>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (antons != null && antons.length > 0) {
            for (int k = 0; k < antons.length; k++) {
                wordListFX.add(antons[k]);
            }
            adapterFX.notifyDataSetChanged();
            btn_fyc.setVisibility(View.VISIBLE);
            if (!Config.readOpenVipByHttp(getContext())){
                btn_fycImageView.setVisibility(View.VISIBLE);
            }else {
                btn_fycImageView.setVisibility(View.GONE);
            }
        } else {
            btn_fyc.setVisibility(View.GONE);
            btn_fycImageView.setVisibility(View.GONE);
        }
        // callOnClick runs sy's listener, hiding whatever panel the last word left open and
        // showing panel 1; setChecked keeps the radio state in step.
        btn_sy.callOnClick();
        btn_sy.setChecked(true);
        Log.i(TAG, "单词fillData耗时毫秒："+(SystemClock.elapsedRealtime()-startTime));
    }

}
