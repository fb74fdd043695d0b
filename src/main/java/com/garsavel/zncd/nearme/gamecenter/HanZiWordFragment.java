/*
 * Shows the details of one Chinese character. The word held by the hosting OCRWordActivity or
 * SearchResultActivity goes through search and queryFromNet to the network API, and the first
 * result reaches fillData. fillData fills the header, the stroke frames and seven text pages
 * behind radio-button tabs. openJwar fills the same views from a local dictionary file through
 * JwarEngine. Each request needs a token from shared preferences, which a login service bound in
 * initData supplies; reLogin refreshes the token and repeats the search held in keyWord. Most
 * tabs, and the markers paired with them, depend on Config.readOpenVipByHttp.
 */
package com.garsavel.zncd.nearme.gamecenter;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.welsara.engine.platsign.ILoginService;
import com.garsavel.VipActivity;
import com.garsavel.api.SearchApi;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.dto.ChineseDetailDto;
import com.garsavel.engine.JwarEngine;
import com.garsavel.http.CallBack;
import com.garsavel.http.Http;
import com.garsavel.http.LogUtil;
import com.garsavel.singsound.application.SSoundApplication;
import com.garsavel.singsound.config.Config;
import com.garsavel.zncd.nearme.gamecenter.adapter.HZPinFragmentAdapter;
import com.garsavel.zncd.nearme.gamecenter.adapter.HanziBHAdapter;
import com.garsavel.zncd.nearme.gamecenter.adapter.MultyPronunciationAdapter;
import com.garsavel.zncd.nearme.gamecenter.entity.BHEntity;
import com.garsavel.zncd.nearme.gamecenter.entity.HZPinEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The instance comes from SingletonHolder, so field values outlive one view. onDestroy resets
 * isFirst_Read and the login service, and initView and openJwar clear the lists before they are
 * reused.
 */
public class HanZiWordFragment extends BaseFragment {


    /**
     * Path of the local dictionary file, chosen in initView: the system copy when it exists,
     * otherwise the same relative path under external storage.
     */
    public String cdPath;
    ImageView hanzi;
    long startTime;
    RecyclerView bihua_recycle;
    private RadioButton btn_hzzj;
    private RadioButton btn_hzcy;
    private RadioButton btn_hzsy;
    private RadioButton btn_hzjy;
    private RadioButton btn_hzfy;
    private RadioButton btn_hzzm;
    private RadioButton btn_hzyy;
    private ImageView voice_btn;
    /**
     * Rows of the stroke list. fillData and openJwar clear and refill this same object and then
     * notify bhAdapter, which was built around it.
     */
    List<BHEntity> bhList;
    HanziBHAdapter bhAdapter;

    /**
     * Readings list read by openJwar. hzPinAdapter wraps this same object, so it is cleared in
     * place rather than replaced when a reused instance builds its views again.
     */
    private List<HZPinEntity> hzPinEntityList;
    RecyclerView voice_recycle;
    private HZPinFragmentAdapter hzPinAdapter;
    private RecyclerView mPronunciationRecyclerView;
    private MultyPronunciationAdapter multyPronunciationAdapter;

    /**
     * The content page now on screen. Every tab handler hides it before showing its own page and
     * storing that page here.
     */
    private View currentPage;
    private View currentBtn;
    private View voice;
    /**
     * The last searched word, kept so reLogin can repeat the same search once a new token is
     * saved.
     */
    private String keyWord;
    private boolean addVocab;
    private TextView word_name_title;

    private TextView shiyi_content;
    private TextView jinyi_content;
    private TextView fanyi_content;
    private TextView zimi_content;
    private TextView yingyu_content;
    private TextView ciyu_content;
    private TextView juzi_content;
    ImageView miaohong;

    private TextView bihua;
    private TextView bushou;
    private TextView jiegou;
    private TextView pinyin;
    private TextView fanti;
    private View hzword_type_content0;

    /**
     * Returns the one instance created when SingletonHolder is loaded, so every call gives the
     * same object and its state.
     */
    public static HanZiWordFragment newInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Dictionary rows with "id", "py" and "hz" keys, read by openJwar when searchType is 0. search
     * empties it before each request.
     */
    JSONArray hanziArray;
    String mFanyi;

    /**
     * Looks up all views and wires the adapters and click handlers. It must run before
     * initListener and any search, since both use the fields set here.
     */
    @Override
    public void initView() {
        Log.i(TAG, "initDdata: hanziwordfragment");

        // The system partition copy is tried first. File.exists decides the fallback, so a missing
        // system file switches to external storage without any error.
        cdPath = "/system/etc/ansystem/词典/汉字字典.JWDIC";
        if (!new File(cdPath).exists()) {
            cdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/汉字字典.JWDIC";
        }

        // A reused instance keeps its old list. Clearing it keeps a single object shared with the
        // adapter built below.
        if (hzPinEntityList != null) {
            hzPinEntityList.clear();
        } else {
            hzPinEntityList = new ArrayList<>();
        }

        currentBtn = view.findViewById(R.id.btn_hzzj);

        btn_hzzj = view.findViewById(R.id.btn_hzzj);
        btn_hzcy = view.findViewById(R.id.btn_hzcy);
        btn_hzsy = view.findViewById(R.id.btn_hzsy);
        btn_hzjy = view.findViewById(R.id.btn_hzjy);
        btn_hzfy = view.findViewById(R.id.btn_hzfy);
        btn_hzzm = view.findViewById(R.id.btn_hzzm);
        btn_hzyy = view.findViewById(R.id.btn_hzyy);
        voice_btn = view.findViewById(R.id.voice_btn);

        btn_syImageView = view.findViewById(R.id.btn_syImageView);
        btn_ljImageView = view.findViewById(R.id.btn_ljImageView);
        btn_dydpImageView = view.findViewById(R.id.btn_dydpImageView);
        btn_tyicImageView = view.findViewById(R.id.btn_tyicImageView);
        btn_fycImageView = view.findViewById(R.id.btn_fycImageView);
        btn_yscImageView = view.findViewById(R.id.btn_yscImageView);
        btn_cxbhImageView = view.findViewById(R.id.btn_cxbhImageView);

        voice_layout = view.findViewById(R.id.voice_layout);

        voice_recycle = view.findViewById(R.id.voice_recycle);

        hzPinAdapter = new HZPinFragmentAdapter(hzPinEntityList, this);
        // Each reading row carries its position as the view tag. Tapping one marks it selected,
        // plays that reading's audio URL and refills the whole page from its ChineseDetailDto, as
        // queryFromNet does for the first result.
        multyPronunciationAdapter = new MultyPronunciationAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                multyPronunciationAdapter.setCurSelect(position);
                ChineseDetailDto chineseDetailDto = multyPronunciationAdapter.getItemByPos(position);
                JwarEngine.getHanziInstance().playUrl(getContext(), chineseDetailDto.getPronunciationUrl());
                fillData(chineseDetailDto);
            }
        });
        mPronunciationRecyclerView = view.findViewById(R.id.multyPronunciationRecyclerView);
        mPronunciationRecyclerView.setAdapter(multyPronunciationAdapter);

        // Readings and stroke frames each scroll horizontally. Each RecyclerView gets its own
        // LinearLayoutManager, since a layout manager can be attached to only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        voice_recycle.setLayoutManager(linearLayoutManager);
        voice_recycle.setAdapter(hzPinAdapter);

        // bhList is created before bhAdapter, which keeps this object. Assigning a new list to the
        // field later would leave the adapter showing the old one.
        bhList = new ArrayList<>();

        bihua_recycle = view.findViewById(R.id.bihua_recycle);
        LinearLayoutManager ll = new LinearLayoutManager(getContext());
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        bihua_recycle.setLayoutManager(ll);

        bhAdapter = new HanziBHAdapter(bhList, getContext());
        bihua_recycle.setAdapter(bhAdapter);

        miaohong = view.findViewById(R.id.miaohong);
        hanzi = view.findViewById(R.id.hanzi);

        pinyin = view.findViewById(R.id.pinyin);
        bihua = view.findViewById(R.id.bihua);
        bushou = view.findViewById(R.id.bushou);
        jiegou = view.findViewById(R.id.jiegou);
        voice = view.findViewById(R.id.voice);

        juzi_content = view.findViewById(R.id.juzi_content);
        ciyu_content = view.findViewById(R.id.ciyu_content);
        shiyi_content = view.findViewById(R.id.shiyi_content);
        jinyi_content = view.findViewById(R.id.jinyi_content);
        fanyi_content = view.findViewById(R.id.fanyi_content);
        zimi_content = view.findViewById(R.id.zimi_content);
        yingyu_content = view.findViewById(R.id.yingyu_content);

        hzword_type_content0 = view.findViewById(R.id.hzword_type_content0_top);
        word_name_title = view.findViewById(R.id.word_name_title);

        vocab = view.findViewById(R.id.vocab);
        // The explanation tab starts checked, and its page, content1, starts as currentPage. This
        // is the same state btn_hzsy's handler would produce.
        btn_hzsy.setChecked(true);
        hzword_type_content1 = view.findViewById(R.id.hzword_type_content1);
        hzword_type_content2 = view.findViewById(R.id.hzword_type_content2);
        hzword_type_content3 = view.findViewById(R.id.hzword_type_content3);
        hzword_type_content4 = view.findViewById(R.id.hzword_type_content4);
        hzword_type_content5 = view.findViewById(R.id.hzword_type_content5);
        hzword_type_content6 = view.findViewById(R.id.hzword_type_content6);
        hzword_type_content7 = view.findViewById(R.id.hzword_type_content7);
        currentPage = hzword_type_content1;
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as tapping the character: play the reading and replay the stroke frames.
                hanzi.performClick();
            }
        });

        // Tapping the character replays the reading and restarts the stroke animation from frame
        // 0.
        hanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // voice_btn stays hidden while the frames play; mRun shows it again after the last
                // frame.
                if (voice_btn != null && voice_btn.getVisibility() == View.VISIBLE) {
                    voice_btn.setVisibility(View.GONE);
                }

                // A pending mRun is removed first, so tapping during an animation never leaves two
                // frame chains running at once.
                hanzi.removeCallbacks(mRun);
                List<?> list = (List<?>) hanzi.getTag();
                pngPoi = 0;
                JwarEngine.getHanziInstance().playUrl(getContext(), pyvoice);
                // The audio plays even when no frames exist; only the animation is skipped.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Frame 0 is shown here, and mRun advances pngPoi from 0 to 1 after 600 ms.
                Glide.with(hanzi.getContext()).load(list.get(pngPoi)).into(hanzi);
                hanzi.postDelayed(mRun, 600);
            }
        });


        // Back closes the page. In OCRWordActivity the splash layout is shown again, and this
        // fragment and the shared WordFragment are removed in one transaction. A
        // SearchResultActivity is finished.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() instanceof OCRWordActivity) {
                    OCRWordActivity act = ((OCRWordActivity) getActivity());
                    act.splash_layout.setVisibility(View.VISIBLE);
                    act.getSupportFragmentManager().beginTransaction()
                            .remove(HanZiWordFragment.this)
                            .remove(WordFragment.newInstance()).commit();
                }
                if (getActivity() instanceof SearchResultActivity) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Each tab hides currentPage and shows its own page: btn_hzsy shows content1, btn_hzcy
     * content2, btn_hzzj content3, btn_hzjy content4, btn_hzfy content5, btn_hzzm content6 and
     * btn_hzyy content7. Every tab except btn_hzsy first calls Config.readOpenVipByHttp. When that
     * returns false, the tab opens VipActivity, closes this page as the back button does and
     * returns before switching.
     */
    @Override
    public void initListener() {
        btn_hzsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicsk: 00");
                // The first click after creation or onDestroy only clears isFirst_Read and leaves
                // currentPage as it is. initView has already made content1 the current page.
                // fillData's callOnClick is one such first click.
                if (isFirst_Read) {
                    isFirst_Read = false;
                    return;
                }
                currentPage.setVisibility(View.GONE);
                hzword_type_content1.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content1;
            }
        });

        btn_hzcy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicsk: 11");
                // On false, the user is sent to VipActivity and this page closes, so the tab
                // switch below does not happen.
                if (!Config.readOpenVipByHttp(getContext())) {
                    Intent intent = new Intent(getContext(), VipActivity.class);
                    startActivity(intent);
                    if (getActivity() instanceof OCRWordActivity) {
                        OCRWordActivity act = ((OCRWordActivity) getActivity());
                        act.splash_layout.setVisibility(View.VISIBLE);
                        act.getSupportFragmentManager().beginTransaction()
                                .remove(HanZiWordFragment.this)
                                .remove(WordFragment.newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                // The stored page is hidden first and the new one stored, which keeps currentPage
                // pointing at the page on screen.
                currentPage.setVisibility(View.GONE);
                hzword_type_content2.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content2;
            }
        });

        btn_hzzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicsk: 22");
                if (!Config.readOpenVipByHttp(getContext())) {
                    Intent intent = new Intent(getContext(), VipActivity.class);
                    startActivity(intent);

                    if (getActivity() instanceof OCRWordActivity) {
                        OCRWordActivity act = ((OCRWordActivity) getActivity());
                        act.splash_layout.setVisibility(View.VISIBLE);
                        act.getSupportFragmentManager().beginTransaction()
                                .remove(HanZiWordFragment.this)
                                .remove(WordFragment.newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                currentPage.setVisibility(View.GONE);
                hzword_type_content3.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content3;
            }
        });

        btn_hzjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicsk: 33");
                if (!Config.readOpenVipByHttp(getContext())) {
                    Intent intent = new Intent(getContext(), VipActivity.class);
                    startActivity(intent);
                    if (getActivity() instanceof OCRWordActivity) {
                        OCRWordActivity act = ((OCRWordActivity) getActivity());
                        act.splash_layout.setVisibility(View.VISIBLE);
                        act.getSupportFragmentManager().beginTransaction()
                                .remove(HanZiWordFragment.this)
                                .remove(WordFragment.newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                currentPage.setVisibility(View.GONE);
                hzword_type_content4.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content4;
            }
        });

        btn_hzfy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicsk: 44");
                if (!Config.readOpenVipByHttp(getContext())) {
                    Intent intent = new Intent(getContext(), VipActivity.class);
                    startActivity(intent);
                    if (getActivity() instanceof OCRWordActivity) {
                        OCRWordActivity act = ((OCRWordActivity) getActivity());
                        act.splash_layout.setVisibility(View.VISIBLE);
                        act.getSupportFragmentManager().beginTransaction()
                                .remove(HanZiWordFragment.this)
                                .remove(WordFragment.newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                currentPage.setVisibility(View.GONE);
                hzword_type_content5.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content5;
            }
        });

        btn_hzzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicsk: 55");
                if (!Config.readOpenVipByHttp(getContext())) {
                    Intent intent = new Intent(getContext(), VipActivity.class);
                    startActivity(intent);
                    if (getActivity() instanceof OCRWordActivity) {
                        OCRWordActivity act = ((OCRWordActivity) getActivity());
                        act.splash_layout.setVisibility(View.VISIBLE);
                        act.getSupportFragmentManager().beginTransaction()
                                .remove(HanZiWordFragment.this)
                                .remove(WordFragment.newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                currentPage.setVisibility(View.GONE);
                hzword_type_content6.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content6;
            }
        });

        btn_hzyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClicsk: 66");
                if (!Config.readOpenVipByHttp(getContext())) {
                    Intent intent = new Intent(getContext(), VipActivity.class);
                    startActivity(intent);
                    if (getActivity() instanceof OCRWordActivity) {
                        OCRWordActivity act = ((OCRWordActivity) getActivity());
                        act.splash_layout.setVisibility(View.VISIBLE);
                        act.getSupportFragmentManager().beginTransaction()
                                .remove(HanZiWordFragment.this)
                                .remove(WordFragment.newInstance()).commit();
                    }
                    if (getActivity() instanceof SearchResultActivity) {
                        getActivity().finish();
                    }
                    return;
                }
                currentPage.setVisibility(View.GONE);
                hzword_type_content7.setVisibility(View.VISIBLE);
                currentPage = hzword_type_content7;
            }
        });
    }


    /**
     * Dictionary id of the entry openJwar loads. For searchType 0 it is the first row's id;
     * otherwise it is the id of the reading selected in hzPinAdapter.
     */
    int index = 0;
    /**
     * Index of the stroke frame on screen. The tap handler, openJwar and fillData reset it to 0,
     * and mRun advances it.
     */
    int pngPoi = 0;

    /**
     * Stroke animation: every 600 ms it shows the next frame from the list in hanzi's tag (URLs
     * from fillData, image bytes from openJwar). With three URLs, the caller shows frame 0, frames
     * 1 and 2 follow at 600 and 1200 ms, and at 1800 ms pngPoi reaches 3. The chain then stops
     * and voice_btn is shown again. Callers must set the tag and reset pngPoi to 0 before posting
     * it.
     */
    Runnable mRun = new Runnable() {
        @Override
        public void run() {
            pngPoi++;
            List<?> pngArray = (List<?>) hanzi.getTag();

            if (pngPoi < pngArray.size()) {
                // The tag may hold URL strings or byte arrays, and Glide's load accepts either.
                // Loading through the application context binds the request to the application's
                // lifecycle rather than to this fragment's.
                Glide.with(SSoundApplication.getInstance()).load(pngArray.get(pngPoi)).into(hanzi);
                hanzi.postDelayed(this, 600);
            } else {
                if (voice_btn != null && voice_btn.getVisibility() == View.GONE) {
                    voice_btn.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Bitmap of openJwar's first stroke frame, replaced on each call.
     */
    Bitmap frameBitmap;

    /**
     * Converts dp to pixels with the system display density, rounded to the nearest pixel. For
     * example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates to 28 px.
     */
    int dp2px(float value) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Audio URL of the current reading. fillData sets and plays it, and each tap on the character
     * plays it again.
     */
    String pyvoice;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance can be shown again, so btn_hzsy's first-click rule applies anew.
        isFirst_Read = true;
        // Stops any reading that is still playing when the page goes away.
        JwarEngine.getHanziInstance().stopVoice();
        // initData binds the login service again for the next view. As in WordFragment, an
        // unregistered connection's exception is caught and logged.
        try {
            getContext().unbindService(cnn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the reference cleared, the next queryFromNet without a token binds the service
        // again instead of using this connection's proxy.
        iLoginService = null;
    }

    /**
     * Markers paired with the tabs: btn_syImageView with btn_hzsy, btn_ljImageView with btn_hzcy,
     * btn_dydpImageView with btn_hzzj, btn_tyicImageView with btn_hzjy, btn_fycImageView with
     * btn_hzfy, btn_yscImageView with btn_hzzm, and btn_cxbhImageView with btn_hzyy. Each is shown
     * only when its section has text and Config.readOpenVipByHttp returns false.
     */
    private RelativeLayout btn_syImageView;
    private RelativeLayout btn_ljImageView;
    private RelativeLayout btn_dydpImageView;
    private RelativeLayout btn_tyicImageView;
    private RelativeLayout btn_fycImageView;
    private RelativeLayout btn_yscImageView;
    private RelativeLayout btn_cxbhImageView;
    LinearLayout voice_layout;

    /**
     * Binds the login service, whose connection stores a fresh token, and then searches for the
     * word the hosting activity holds. Other host types start no search. initView must have run
     * first, since search writes to word_name_title.
     */
    @Override
    public void initData() {
        bindLoginService();
        // Fetches the shared hanzi engine before any lookup; the returned value is not kept.
        JwarEngine.getHanziInstance();

        // The search starts while the bind is still pending, so queryFromNet may find neither a
        // token nor a service yet. reLoginOnConnect covers that case.
        if (getActivity() instanceof OCRWordActivity) {
            OCRWordActivity act = ((OCRWordActivity) getActivity());
            search(act.oldWord);
        } else if (getActivity() instanceof SearchResultActivity) {
            SearchResultActivity act = ((SearchResultActivity) getActivity());
            this.search(act.key);
        }
    }


    /**
     * The seven content pages, one per tab. currentPage tracks which of them is on screen.
     */
    private View hzword_type_content1;
    private View hzword_type_content2;
    private View hzword_type_content3;
    private View hzword_type_content4;
    private View hzword_type_content5;
    private View hzword_type_content6;
    private View hzword_type_content7;
    /**
     * True until btn_hzsy's first click after creation or the last onDestroy; that click only
     * clears the flag.
     */
    private boolean isFirst_Read = true;
    ImageView vocab;

    /**
     * Resets miaohong to its normal background, makes the button's first child fully opaque and
     * records the button as currentBtn. btn needs at least one child, because getChildAt(0)
     * returns null otherwise.
     */
    private void setBtnBg(ViewGroup btn) {
        miaohong.setBackgroundResource(R.drawable.icon_mhed_nor);
        btn.getChildAt(0).setAlpha(1);
        currentBtn = btn;
    }

    private void changeViewBG() {
        if (voice_layout.getChildCount() > 1) {
            for (int i = 0; i < voice_layout.getChildCount(); i++) {
                RelativeLayout relativeLayout = (RelativeLayout) voice_layout.getChildAt(i);
            }
        }
    }

    /**
     * Fills the page from the local dictionary file instead of the network. searchType 0 rebuilds
     * the pinyin list from hanziArray and shows its first entry. Any other value shows the entry
     * selected in hzPinAdapter, so that list must then hold the selected position.
     */
    public void openJwar(String dic, int searchType) {

        // If hanziArray is null, the readings list is left as it is and index keeps the id from
        // the previous call, so that entry is loaded again.
        if (searchType == 0) {
            if (hanziArray != null) {
                Log.e("zzz jsonObject=", hanziArray.getJSONObject(0).toJSONString());
                hzPinEntityList.clear();
                index = hanziArray.getJSONObject(0).getInteger("id");

                for (int i = 0; i < hanziArray.size(); i++) {
                    String py = hanziArray.getJSONObject(i).getString("py");
                    String hz = hanziArray.getJSONObject(i).getString("hz");
                    int id = hanziArray.getJSONObject(i).getInteger("id");
                    HZPinEntity hzPinEntity = new HZPinEntity();
                    hzPinEntity.setId(id);
                    hzPinEntity.setHz(hz);
                    hzPinEntity.setPy(py);
                    Log.e("zzz hzPinEntity=", hzPinEntity.toString());
                    hzPinEntityList.add(hzPinEntity);
                }
                // The adapter is notified once, after every row has been added.
                hzPinAdapter.notifyDataSetChanged();
            }
        } else {
            index = hzPinEntityList.get(hzPinAdapter.getCurrentPosition()).getId();
        }

        // A non-zero mHandle means the engine already has a file open, so it is reused; otherwise
        // dic is opened now. The page is filled only when opening succeeds, and a failed open
        // leaves every view as it was.
        boolean isOpen = JwarEngine.getHanziInstance().mHandle != 0;

        if (!isOpen) {
            isOpen = JwarEngine.getHanziInstance().open(dic);
        }
        Log.e("zzj", "path=" + dic + ",isOpen=" + isOpen);

        if (isOpen) {
            // Fields are read by key. With fastjson, getIntValue and getFloatValue give 0 for a
            // missing key, while getString gives null.
            JSONObject wordobject = JwarEngine.getHanziInstance().getItemObject("gall", index);

            Log.e("zzj", "index=" + index + ",wordobject=" + wordobject);

            String word = wordobject.getString("hz");
            String bushou = wordobject.getString("bsh");
            String fanti = wordobject.getString("ft");
            String jiegou = wordobject.getString("jg");
            String py = wordobject.getString("py");
            int py_mp3 = wordobject.getIntValue("py.mp3");
            JSONArray pngArray = wordobject.getJSONArray("hz.png");
            // pngPoi is reset so that mRun starts after frame 0, which is the image decoded just
            // below.
            pngPoi = 0;
            // The first stroke image is decoded and shown at once. The images of all strokes,
            // gathered in the loop below, become hanzi's tag.
            List<byte[]> frames = new ArrayList<>();
            // The first id in the image list is read here and again in the loop below.
            byte[] data = JwarEngine.getHanziInstance().getItemData("bhtp", pngArray.getIntValue(pngPoi));
            // When the first frame has no data, the tag is not replaced and no animation starts,
            // but the stroke list below is still built.
            if (data != null) {
                frameBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                hanzi.setImageBitmap(frameBitmap);
                // frames is still empty here. This method touches views, so it runs on the UI
                // thread, where mRun is posted. The loop below therefore fills the list before
                // mRun first reads it 600 ms later.
                hanzi.setTag(frames);
                hanzi.postDelayed(mRun, 600);
            }

            // Each stroke row keeps both the raw bytes and a decoded bitmap, while frames collects
            // the same byte arrays for the animation.
            bhList.clear();
            for (int i = 0; i < pngArray.size(); i++) {
                byte[] b = JwarEngine.getHanziInstance().getItemData("bhtp", pngArray.getIntValue(i));
                frames.add(b);
                BHEntity bhEntity = new BHEntity();
                // Labels are numbered from 1 through NumberUtil.formatInteger, so the row at i = 0
                // carries the formatted 1.
                bhEntity.setBhNum("第" + NumberUtil.formatInteger(i + 1) + "画");
                bhEntity.setBytes(b);
                // A stroke image the dictionary lacks leaves its row without a picture.
                if (b != null) {
                    bhEntity.setBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
                }
                bhList.add(bhEntity);
            }
            bhAdapter.notifyDataSetChanged();

            word_name_title.setText(word);//字
            // The stroke count is stored as a float and truncated for display: 9.0 shows as 9.
            float bihuaFloat = wordobject.getFloatValue("bh");

            this.bihua.setText(getString(R.string.bihua, (int) bihuaFloat));
            this.bushou.setText(bushou);
            this.jiegou.setText(jiegou);
            this.pinyin.setText(py);
            this.voice.setTag(py_mp3);

            // Plays the reading at once, by its id in the dictionary file.
            JwarEngine.getHanziInstance().playVoice(getContext(), "mp3 ", py_mp3);

            {
                // Every section follows one rule. Empty or missing text hides its tab and marker.
                // Otherwise the text is set and the tab shown, and the marker appears only when
                // Config.readOpenVipByHttp returns false; that check is called once for each
                // non-empty section.
                String shiyi = wordobject.getString("shy");
                if (TextUtils.isEmpty(shiyi)) {
                    btn_hzsy.setVisibility(View.GONE);
                    btn_syImageView.setVisibility(View.GONE);
                } else {
                    // Occurrences of the character are colored in the explanation.
                    this.shiyi_content.setText(matcherSearchText(shiyi, word));
                    btn_hzsy.setVisibility(View.VISIBLE);
                    if (!Config.readOpenVipByHttp(getContext())) {
                        btn_syImageView.setVisibility(View.VISIBLE);
                    } else {
                        btn_syImageView.setVisibility(View.GONE);
                    }
                }
            }
            {
                String juzi = wordobject.getString("zj");
                if (TextUtils.isEmpty(juzi)) {
                    btn_hzzj.setVisibility(View.GONE);
                    btn_dydpImageView.setVisibility(View.GONE);
                } else {
                    // Sentences are numbered one per line: "a\nb" becomes "1.a\n2.b\n". split
                    // drops trailing empty strings, so a closing newline adds no empty item.
                    String[] arr = juzi.split("\n");
                    this.juzi_content.setText(matcherSearchText(1 + "." + arr[0] + "\n", word));
                    for (int i = 1; i < arr.length; i++) {
                        this.juzi_content.append(matcherSearchText((i + 1) + "." + arr[i] + "\n", word));
                    }
                    btn_hzzj.setVisibility(View.VISIBLE);
                    if (!Config.readOpenVipByHttp(getContext())) {
                        btn_dydpImageView.setVisibility(View.VISIBLE);
                    } else {
                        btn_dydpImageView.setVisibility(View.GONE);
                    }
                }
            }
            {
                String ciyu = wordobject.getString("cy");
                if (TextUtils.isEmpty(ciyu)) {
                    btn_hzcy.setVisibility(View.GONE);
                    btn_ljImageView.setVisibility(View.GONE);
                } else {

                    // Newlines become two tabs, so the words run on as one block instead of one
                    // per line.
                    ciyu = ciyu.replaceAll("\n", "\t\t");

                    this.ciyu_content.setText(matcherSearchText(ciyu, word));
                    btn_hzcy.setVisibility(View.VISIBLE);

                    if (!Config.readOpenVipByHttp(getContext())) {
                        btn_ljImageView.setVisibility(View.VISIBLE);
                    } else {
                        btn_ljImageView.setVisibility(View.GONE);
                    }
                }
            }
            {
                String text = wordobject.getString("jy");
                if (TextUtils.isEmpty(text)) {
                    btn_hzjy.setVisibility(View.GONE);
                    btn_tyicImageView.setVisibility(View.GONE);
                } else {
                    // This is a literal replacement, not a pattern: "x||y" becomes "x--y".
                    text = text.replace("||", "--");
                    this.jinyi_content.setText(text);
                    btn_hzjy.setVisibility(View.VISIBLE);
                    if (!Config.readOpenVipByHttp(getContext())) {
                        btn_tyicImageView.setVisibility(View.VISIBLE);
                    } else {
                        btn_tyicImageView.setVisibility(View.GONE);
                    }
                }
            }

            {
                String text = wordobject.getString("fy");
                if (TextUtils.isEmpty(text)) {
                    btn_hzfy.setVisibility(View.GONE);
                    btn_fycImageView.setVisibility(View.GONE);
                } else {
                    text = text.replace("||", "--");
                    fanyi_content.setText(text);
                    btn_hzfy.setVisibility(View.VISIBLE);
                    if (!Config.readOpenVipByHttp(getContext())) {
                        btn_fycImageView.setVisibility(View.VISIBLE);
                    } else {
                        btn_fycImageView.setVisibility(View.GONE);
                    }
                }
            }

            {
                String text = wordobject.getString("zm");
                if (TextUtils.isEmpty(text)) {
                    btn_hzzm.setVisibility(View.GONE);
                    btn_yscImageView.setVisibility(View.GONE);
                } else {
                    zimi_content.setText(text);
                    btn_hzzm.setVisibility(View.VISIBLE);
                    if (!Config.readOpenVipByHttp(getContext())) {
                        btn_yscImageView.setVisibility(View.VISIBLE);
                    } else {
                        btn_yscImageView.setVisibility(View.GONE);
                    }
                }
            }

            {
                String text = wordobject.getString("yy");
                if (TextUtils.isEmpty(text)) {
                    btn_hzyy.setVisibility(View.GONE);
                    btn_cxbhImageView.setVisibility(View.GONE);
                } else {
                    yingyu_content.setText(text);
                    btn_hzyy.setVisibility(View.VISIBLE);
                    if (!Config.readOpenVipByHttp(getContext())) {
                        btn_cxbhImageView.setVisibility(View.VISIBLE);
                    } else {
                        btn_cxbhImageView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Sets textView to wordName plus a trailing space. With isLongword, an ImageSpan puts the
     * drawable, scaled to the text height, in place of that space. The first case-insensitive
     * match of word_name_title's text is colored. A null drawable leaves the view untouched.
     */
    void addDrawableInEnd(TextView textView, Activity activity, Drawable drawable, String wordName, boolean isLongword) {
        if (drawable == null) {
            return;
        }
        //算出文字在TextView所占的高度
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        // Height from the top of the font to its descent, plus 2 px. A span of 37.3 px gives ceil
        // 38 + 2 = 40.
        int textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
        //设置图注大小和位置
        int width = textHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        // The top bound starts 1 dp down, so the drawn height is textHeight minus 1 dp.
        drawable.setBounds(0, dip2px(activity, 1), width, textHeight);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The added space is the character the image span covers; spanEnd - 1 is its index.
        wordName = wordName + " ";
        int spanEnd = wordName.length();
        SpannableString ss = new SpannableString(wordName);
        if (isLongword) {
            ss.setSpan(span, spanEnd - 1, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        String keyWord = word_name_title.getText().toString();
        // Both sides are upper-cased, so "ab" is found at index 1 in "xABy". Only the first
        // occurrence gets the color.
        int poi = wordName.toUpperCase().indexOf(keyWord.toUpperCase());
        if (poi > -1) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF954F")), poi, poi + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // spanEnd equals the full length, so the whole spanned string is set.
        textView.setText(ss.subSequence(0, spanEnd));
    }

    /**
     * Same rounding as dp2px, but with the given context's density instead of the system's.
     */
    int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns text with every literal occurrence of keyword colored; for example, "ab" in "ab-ab"
     * colors 0–2 and 3–5. keyword must not be null, since Pattern.quote reads it.
     */
    public SpannableString matcherSearchText(String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        // the keyword is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(ss);
        int color = Color.parseColor("#31c7ff");
        // find resumes after each match, so overlapping occurrences are not both colored: "aa" in
        // "aaa" colors only 0–2.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    //根据输入的字词进行查询
    public boolean search(String oldWord) {
        // Shows the typed word as the title until a result arrives, stores it for reLogin's retry
        // and sends the request. The return value is true whatever the request does.
        Log.e("search", "search oldWord: " + oldWord);
        this.keyWord = oldWord;
        word_name_title.setText(oldWord);
        if (hanziArray != null) {
            hanziArray.clear();
        }
        queryFromNet(oldWord);
        return true;
    }

    private String token;
    private boolean reLoginOnConnect;

    /**
     * Requests the character's details. In the callback, the first entry fills the page and the
     * whole list goes to the readings row.
     */
    private void queryFromNet(String oldWord) {
        // The token is read on every call from the "preference" file, where onServiceConnected and
        // reLogin store it.
        token = SSoundApplication.instantce.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("token", null);
        // Without a token no request is sent. The login service is asked to log in again, and this
        // search ends here, unless the service was not yet connected.
        if (TextUtils.isEmpty(token)) {
            Log.i(TAG, "token为null重新登录中");
            // bindService connects asynchronously, so iLoginService may still be null at this
            // point; the service connection then logs in and repeats this search.
            if (iLoginService == null) {
                reLoginOnConnect = true;
                bindLoginService();
                return;
            }
            try {
                iLoginService.reLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // startTime only times the request for the log line in success; fillData overwrites it.
        startTime = SystemClock.elapsedRealtime();
        Http.http.createApi(SearchApi.class).chineseDetail(oldWord).enqueue(new CallBack<List<ChineseDetailDto>>() {
            @Override
            public void success(List<ChineseDetailDto> o) {
                Log.i(TAG, "汉字网络请求时间毫秒:" + (SystemClock.elapsedRealtime() - startTime));
                // The readings row gets the result list before the empty check.
                multyPronunciationAdapter.updateData(o);
                if (o == null || o.size() == 0) {
                    ToastUtil.showTextToast(getActivity(), "搜索无结果");
                } else {
                    fillData(o.get(0));
                }
            }

            @Override
            public void fail(int code, String msg) {
                // A 401 answer triggers reLogin, which refreshes the token and repeats the search.
                // Any other failure shows msg as a toast.
                if (code == 401) {//登录态过期
                    try {
                        reLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showTextToast(getActivity(), msg);
                }
            }
        });
    }

    /**
     * Runs on a background thread: ask the service to log in, wait 300 ms, then read the token and
     * save it to preferences. onPostExecute repeats the search on the UI thread with the saved
     * keyWord.
     */
    public synchronized void reLogin() {
        // The synchronized modifier covers only creating and starting this task; the background
        // work runs later without that lock.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                Log.i(TAG, "token失效重新登录中");
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // If the service is not connected, the NullPointerException is caught here and
                    // below, and the search is still repeated.
                    iLoginService.reLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The token is read 300 ms after the login request. The wait happens on the
                    // background thread, so it does not block the UI.
                    Thread.sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A null token passed to putString removes the key, so the repeated search
                    // then takes the no-token path.
                    token = iLoginService.getToken();
                    // Saved where queryFromNet reads it, so the repeated search sends the new token.
                    SSoundApplication.instantce.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("token", token).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread, so search can update views.
                search(keyWord);
            }
        }.execute();
    }

    private ILoginService iLoginService;
    /**
     * Connection used by bindLoginService and released by unbindService in onDestroy.
     */
    public ServiceConnection cnn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // asInterface wraps the binder in a proxy for calls into the service.
            iLoginService = ILoginService.Stub.asInterface(iBinder);
            try {
                token = iLoginService.getToken();
                // Only a non-empty token is written, so an empty answer leaves the stored one in
                // place.
                if (!TextUtils.isEmpty(token)) {
                    SharedPreferences sp = SSoundApplication.instantce.getSharedPreferences("preference", Context.MODE_PRIVATE);
                    sp.edit().putString("token", token).commit();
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
            // Cleared when the service disconnects, so queryFromNet binds again on its next call
            // without a token.
            iLoginService = null;
        }
    };

    /**
     * Binds by explicit package and class name; BIND_AUTO_CREATE starts the service if it is not
     * running. The result is only logged, so a failed bind leaves iLoginService null.
     */
    private void bindLoginService() {
        Intent it = new Intent();
        it.setClassName("com.garsavel.cidian.nearme.gamecenter", "com.welsara.engine.platsign.LoginService");
        boolean bindSucess = getContext().bindService(it, cnn, Context.BIND_AUTO_CREATE);
        if (bindSucess) {
            Log.i(TAG, "绑定服务成功");
        } else {
            Log.i(TAG, "绑定服务失败");
        }
    }

    /**
     * Fills every view from one network result. The stroke URLs feed the frame list and the tap
     * animation, the reading URL is stored and played, and each text section follows the same rule
     * as in openJwar. It ends by selecting the explanation tab.
     */
    public void fillData(ChineseDetailDto data) {
        startTime = SystemClock.elapsedRealtime();
        LogUtil.simpleLog("文字详情：" + data);
        String character = data.getCharacter();
        String radical = data.getRadical();
        String traditional = data.getTraditional();
        String structure = data.getStructure();
        String pronunciation = data.getPronunciation();
        // Saved so that later taps on the character can replay it.
        pyvoice = data.getPronunciationUrl();
        List<String> miaohongUrls = data.getMiaohongUrls();

        pngPoi = 0;
        if (miaohongUrls != null && miaohongUrls.size() > 0) {
            // The last URL is shown first, and the tag gets the whole list for the tap animation.
            // With a null or empty list, hanzi keeps its previous image and tag.
            Glide.with(this).load(miaohongUrls.get(miaohongUrls.size() - 1)).into(hanzi);
            hanzi.setTag(miaohongUrls);

            for (String url : miaohongUrls) {
                try {
                    // Fetches each frame into Glide's cache ahead of the animation, at the view's
                    // measured size. A failure for one URL is ignored.
                    Glide.with(this).load(url).downloadOnly(hanzi.getMeasuredWidth(), hanzi.getMeasuredHeight());
                } catch (Exception e) {

                }
            }
        }
        // Rows carry URLs here rather than bytes; bhAdapter already holds this same list.
        bhList.clear();
        if (miaohongUrls != null) {
            for (int i = 0; i < miaohongUrls.size(); i++) {
                BHEntity bhEntity = new BHEntity();
                bhEntity.setBhNum("第" + NumberUtil.formatInteger(i + 1) + "画");
                bhEntity.setUrl(miaohongUrls.get(i));
                bhList.add(bhEntity);
            }
        }
        bhAdapter.notifyDataSetChanged();

        // The title switches from the typed word to the character the server returned.
        word_name_title.setText(character);//字
        int strokes = data.getStrokes();

        this.bihua.setText(getString(R.string.bihua, strokes));
        this.bushou.setText(radical);
        this.jiegou.setText(structure);
        this.pinyin.setText(pronunciation);
        this.voice.setTag(pyvoice);

        JwarEngine.getHanziInstance().playUrl(getContext(), pyvoice);

        {
            String shiyi = data.getExplain();
            if (!TextUtils.isEmpty(shiyi)) {
                // Full-width spaces become plain spaces.
                shiyi = shiyi.replace("\u3000", " ");
                // A line break after a full stop is removed, joining the lines: "a。\nb" becomes
                // "a。b".
                shiyi = shiyi.replace("。\n", "。");
            }
            if (TextUtils.isEmpty(shiyi)) {
                btn_hzsy.setVisibility(View.GONE);
                btn_syImageView.setVisibility(View.GONE);
            } else {
                shiyi_content.setText(matcherSearchText(shiyi, character));
                btn_hzsy.setVisibility(View.VISIBLE);

                if (!Config.readOpenVipByHttp(getContext())) {
                    btn_syImageView.setVisibility(View.VISIBLE);
                } else {
                    btn_syImageView.setVisibility(View.GONE);
                }
            }
        }
        {
            String juzi = data.getSentence();
            if (!TextUtils.isEmpty(juzi)) {
                juzi = juzi.replace("\u3000", " ");
                juzi = juzi.replace("。\n", "。");
            }
            if (TextUtils.isEmpty(juzi)) {
                btn_hzzj.setVisibility(View.GONE);
                btn_dydpImageView.setVisibility(View.GONE);
            } else {
                // The split comes after the two replacements above, so only line breaks not
                // preceded by a full stop start a new numbered item.
                String[] arr = juzi.split("\n");
                this.juzi_content.setText(matcherSearchText(1 + "." + arr[0] + "\n", character));
                for (int i = 1; i < arr.length; i++) {
                    this.juzi_content.append(matcherSearchText((i + 1) + "." + arr[i] + "\n", character));
                }
                btn_hzzj.setVisibility(View.VISIBLE);
                if (!Config.readOpenVipByHttp(getContext())) {
                    btn_dydpImageView.setVisibility(View.VISIBLE);
                } else {
                    btn_dydpImageView.setVisibility(View.GONE);
                }
            }
        }
        {
            String ciyu = data.getWords();
            if (TextUtils.isEmpty(ciyu)) {
                btn_hzcy.setVisibility(View.GONE);
                btn_ljImageView.setVisibility(View.GONE);
            } else {

                ciyu = ciyu.replaceAll("\n", "\t\t");

                this.ciyu_content.setText(matcherSearchText(ciyu, character));
                btn_hzcy.setVisibility(View.VISIBLE);

                if (!Config.readOpenVipByHttp(getContext())) {
                    btn_ljImageView.setVisibility(View.VISIBLE);
                } else {
                    btn_ljImageView.setVisibility(View.GONE);
                }
            }
        }
        {
            String text = data.getSynonym();
            if (TextUtils.isEmpty(text)) {
                btn_hzjy.setVisibility(View.GONE);
                btn_tyicImageView.setVisibility(View.GONE);
            } else {
                text = text.replace("||", "--");
                this.jinyi_content.setText(text);
                btn_hzjy.setVisibility(View.VISIBLE);
                if (!Config.readOpenVipByHttp(getContext())) {
                    btn_tyicImageView.setVisibility(View.VISIBLE);
                } else {
                    btn_tyicImageView.setVisibility(View.GONE);
                }
            }
        }

        {
            String text = data.getAntonym();
            if (TextUtils.isEmpty(text)) {
                btn_hzfy.setVisibility(View.GONE);
                btn_fycImageView.setVisibility(View.GONE);
            } else {
                text = text.replace("||", "--");
                fanyi_content.setText(text);
                btn_hzfy.setVisibility(View.VISIBLE);
                if (!Config.readOpenVipByHttp(getContext())) {
                    btn_fycImageView.setVisibility(View.VISIBLE);
                } else {
                    btn_fycImageView.setVisibility(View.GONE);
                }
            }
        }

        {
            String text = data.getRiddle();
            if (TextUtils.isEmpty(text)) {
                btn_hzzm.setVisibility(View.GONE);
                btn_yscImageView.setVisibility(View.GONE);
            } else {
                zimi_content.setText(text);
                btn_hzzm.setVisibility(View.VISIBLE);
                if (!Config.readOpenVipByHttp(getContext())) {
                    btn_yscImageView.setVisibility(View.VISIBLE);
                } else {
                    btn_yscImageView.setVisibility(View.GONE);
                }
            }
        }

        {
            String text = data.getEnglish();
            if (TextUtils.isEmpty(text)) {
                btn_hzyy.setVisibility(View.GONE);
                btn_cxbhImageView.setVisibility(View.GONE);
            } else {
                yingyu_content.setText(text);
                btn_hzyy.setVisibility(View.VISIBLE);
                if (!Config.readOpenVipByHttp(getContext())) {
                    btn_cxbhImageView.setVisibility(View.VISIBLE);
                } else {
                    btn_cxbhImageView.setVisibility(View.GONE);
                }
            }
        }
        // callOnClick runs btn_hzsy's handler, which shows content1 unless this is the first click
        // since creation. setChecked then marks the tab, since callOnClick does not change the
        // checked state.
        btn_hzsy.callOnClick();
        btn_hzsy.setChecked(true);
        Log.i(TAG, "汉字fillData耗时毫秒：" + (SystemClock.elapsedRealtime() - startTime));
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_hzword_fragment_new;
    }

    /**
     * sInstance is created when the holder class is first used, which the JVM does only once, so
     * newInstance needs no locking.
     */
    public static class SingletonHolder {
        private static HanZiWordFragment sInstance = new HanZiWordFragment();
    }
}
