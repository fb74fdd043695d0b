/*
 * Shows a dictionary entry for one Chinese character, with an animated stroke tracing of it.
 * initData opens the stroke-tracing engine and the character dictionary, then searches the word
 * held by the host activity. search picks the first hit's id and passes the whole hit list to
 * openJwar. openJwar builds one radio button per reading when there are several. It fills pinyin,
 * stroke count, radical, structure, stroke images and the optional text sections, and starts the
 * tracing through setText. Checking another reading re-enters openJwar with that id; initView must
 * have run first, since it assigns every view and the activity used here.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.singsound.utils.SpellUtils;
import com.solnovik.engine.miaohong.HanziAutoMHView;
import com.solnovik.engine.miaohong.MiaoHongEngine;
import com.solnovik.engine.miaohong.MiaohongHanzi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HanZiOCRWordFragment extends BaseFragment {

    private final String TAG = HanZiOCRWordFragment.class.getSimpleName();
    private OCRWordActivity activity;
    /**
     * First location tried for the tracing data; initEngines falls back to an OEM path and then to
     * a device-specific external path.
     */
    private static final String  MIAOHONG_ENGINE_PATH = Environment.getExternalStorageDirectory().toString()+"/ansystem/汉字描红/hanzimiaohong.dic";
    private static final int MSG_MH_PROGRESS = 12;
    HanziAutoMHView mHanziAutoMH;
    private View voice;
    private TextView juzi_content,shiyi_content,ciyu_content,jinyi_content
            ,fanyi_content,zimi_content,yingyu_content;
    ScrollView scroll;
    TextView hanzitext;
    private View hzword_type_content1,hzword_type_content2,hzword_type_content3
            ,hzword_type_content4,hzword_type_content5,hzword_type_content6,hzword_type_content7,
            hzword_type_content8;
    BiHuaGridViewAdapter mBiHuaGridViewAdapter;
    AllShowGridView gridView;
    RadioGroup pinyingroup;
    private TextView pinyin,bihua,bushou,jiegou;
    private Handler mHandler;
    /**
     * Colours for the first four structure parts of a traced character; setText paints any further
     * part cyan.
     */
    private static final int[] STRUCTURE_COLOR = {-539272, -5774742, -1268230, -7622916};
    /**
     * One tracing engine per fragment instance; initEngines opens it and setText queries it for
     * each character.
     */
    private MiaoHongEngine mMiaoHongEng = new MiaoHongEngine();
    /**
     * Dictionary file tried first by initData; path_oem is used only when this one fails to open.
     */
    String path = Environment.getExternalStorageDirectory().getAbsolutePath()+
            "/ansystem/词典/汉字字典.JWDIC";
    String path_oem = "/mnt/oem/ansystem/词典/汉字字典.JWDIC";
    private TextView fanti;


    /**
     * The holder class is initialised on first access, so newInstance always returns this one
     * fragment, and its fields and views carry over from one use to the next.
     */
    public static class SingletonHolder {
        private static HanZiOCRWordFragment sInstance = new HanZiOCRWordFragment();
    }

    public static HanZiOCRWordFragment newInstance() {
        return SingletonHolder.sInstance;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("zzj","hidden="+hidden);
        // Once hidden, the tracing view is set back and any playing voice is stopped, so neither
        // carries on behind another screen.
        if (hidden) {
            mHanziAutoMH.setBack();
            JwarEngine.getHanziInstance().stopVoice();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("zzj","hidden onStop");
    }

    @Override
    public void initData() {
        // The tracing engine is opened before the search because openJwar calls setText, which
        // queries it.
        initEngines();
        JwarEngine jwarEngine = JwarEngine.getHanziInstance();
        // If neither dictionary path opens, no search runs and the views keep whatever they last
        // showed.
        if (jwarEngine.open(path)){
            search(activity.oldWord);
        }else if (jwarEngine.open(path_oem)){
            search(activity.oldWord);
        }

    }

    @Override
    public void initView() {
        // The host must be an OCRWordActivity; it supplies oldWord for the search and the splash
        // view used by the back button.
        activity = (OCRWordActivity) getActivity();
        mHanziAutoMH = view.findViewById(R.id.hanzi);
        hanzitext = view.findViewById(R.id.hanzitext);
        pinyingroup = view.findViewById(R.id.pinyingroup);
        voice = view.findViewById(R.id.voice);
        scroll = view.findViewById(R.id.scroll);
        juzi_content = view.findViewById(R.id.juzi_content);
        shiyi_content = view.findViewById(R.id.shiyi_content);
        ciyu_content = view.findViewById(R.id.ciyu_content);
        jinyi_content = view.findViewById(R.id.jinyi_content);
        fanyi_content = view.findViewById(R.id.fanyi_content);
        zimi_content = view.findViewById(R.id.zimi_content);
        yingyu_content = view.findViewById(R.id.yingyu_content);
        hzword_type_content1 = view.findViewById(R.id.hzword_type_content1);
        hzword_type_content2 = view.findViewById(R.id.hzword_type_content2);
        hzword_type_content3 = view.findViewById(R.id.hzword_type_content3);
        hzword_type_content4 = view.findViewById(R.id.hzword_type_content4);
        hzword_type_content5 = view.findViewById(R.id.hzword_type_content5);
        hzword_type_content6 = view.findViewById(R.id.hzword_type_content6);
        hzword_type_content7 = view.findViewById(R.id.hzword_type_content7);
        hzword_type_content8 = view.findViewById(R.id.hzword_type_content8);
        gridView = view.findViewById(R.id.hanzipics);
        //拼音显示

        pinyin = view.findViewById(R.id.pinyin);
        bihua = view.findViewById(R.id.bihua);
        bushou = view.findViewById(R.id.bushou);
        jiegou = view.findViewById(R.id.jiegou);
        // The adapter starts with no data; openJwar gives it the stroke images of each entry it
        // shows.
        mBiHuaGridViewAdapter = new BiHuaGridViewAdapter(activity, null);
        gridView.setAdapter(mBiHuaGridViewAdapter);

    }

    @Override
    public void initListener() {
        voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JwarEngine jwarEngine = JwarEngine.getHanziInstance();
                // The tag holds the Integer voice id that openJwar sets; before any entry was
                // opened there is none and nothing plays.
                if (v.getTag() != null) {
                    jwarEngine.playVoice(activity, "mp3 ", (int) v.getTag());
                }
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back shows the activity's splash view again and removes this fragment, instead
                // of finishing the activity.
                activity.splash.setVisibility(View.VISIBLE);
                activity.getSupportFragmentManager().beginTransaction().remove(HanZiOCRWordFragment.this).commit();
            }
        });

    }


    private void initEngines() {
        // Three locations are tried in order: external storage, the OEM partition, then a physical
        // external path (API 23 and up) or the SD card path. Only the last failure is logged, and
        // with no data setText falls back to plain text.
        Boolean result = mMiaoHongEng.open(MIAOHONG_ENGINE_PATH);
        if (!result) {
            result = mMiaoHongEng.open("/mnt/oem/ansystem/汉字描红/hanzimiaohong.dic");
            if (!result) {
                String path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    path = SpellUtils.getPhysicalExternalFilePathAboveM()+
                            "/ansystem/汉字描红/hanzimiaohong.dic";

                } else {
                    path = SpellUtils.getSDCardPath() +
                            "/ansystem/汉字描红/hanzimiaohong.dic";
                }
                result = mMiaoHongEng.open(path);
                if (!result) {
                    Log.e("zzj", "mMiaoHongEng " +path);
                }
            }
        }
    }

    /**
     * @param hanzi      汉字
     * @param py         该汉字的拼音
     * @param splitPySnd 播放语音文件的index
     * @return 是否找到描红数据
     */
    public boolean setText(String hanzi, String py, int splitPySnd) {
        // Without tracing data for the character, the bare character is shown as text and false is
        // returned; otherwise the text is cleared and the tracing view takes over.
        MiaohongHanzi miaohongHanzi = mMiaoHongEng.search(hanzi);//search the chinese by API
        Log.e("zzj", "setText, hanzi: " + hanzi + ", pinyin: " + py);
        if (null == miaohongHanzi) {
            Log.e("zzj", "setText, load miaohong magic failed, text: " + hanzi + ", miaohongHanzi: " + miaohongHanzi);
            hanzitext.setText(hanzi);
            return false;
        }
        hanzitext.setText("");
        // Example: mStructureCount 6 gives indexes 0 to 3 from STRUCTURE_COLOR and indexes 4 and 5
        // cyan; a count of 0 gives an empty array.
        final int[] structureSchemes = new int[miaohongHanzi.mStructureCount];
        for (int i = 0; i < structureSchemes.length; i++) {
            structureSchemes[i] = Color.CYAN;
            if (i < STRUCTURE_COLOR.length) {
                structureSchemes[i] = STRUCTURE_COLOR[i];
            }
        }
        // The view is reset before the new engine and character are set, so strokes from the
        // previous character do not carry over.
        mHanziAutoMH.reset(); // 重置
        mHanziAutoMH.setSplitPYSnd(splitPySnd); // 设置播放语音文件的index
        mHanziAutoMH.setEngine(mMiaoHongEng);//set the chinese engine
        mHanziAutoMH.setHanzi(miaohongHanzi, null, structureSchemes);
        mHanziAutoMH.setBack();
        // Tracing does not start at once; begin is posted on the view's queue to run 200 ms later.
        mHanziAutoMH.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHanziAutoMH.begin();
            }
        }, 200);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tracing view's resources are freed together with the fragment.
        mHanziAutoMH.release();
    }

    public void openJwar(final JSONArray hanziArray, int index) {
        // The listener is detached before the group is rebuilt, so removing buttons and checking
        // the current one below cannot call openJwar again.
        pinyingroup.setOnCheckedChangeListener(null);
        pinyingroup.removeAllViews();
        pinyingroup.clearCheck();
        final JwarEngine jwarEngine = JwarEngine.getHanziInstance();
        scroll.scrollTo(0,0);
        // With a single reading no buttons are built and the group stays empty.
        if (hanziArray.size() > 1) {
            // Buttons are 105 by 32 dp with a 9 dp bottom margin, converted to pixels; every
            // button shares the one params object.
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, getResources().getDisplayMetrics());
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
            int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(w, h);
            params.bottomMargin = m;
            for (int i = 0; i < hanziArray.size(); i++) {
                JSONObject hanziSearch = hanziArray.getJSONObject(i);
                // Each button's id is the dictionary item id, so the checked id can be passed
                // straight back to openJwar as its index.
                int id = hanziSearch.getInteger("id");
                JSONObject hanziObj = jwarEngine.getItemObject("gall", id);
                String py = hanziObj.getString("py");
                RadioButton rb = new RadioButton(activity);
                pinyingroup.addView(rb);
                rb.setText(py);
                rb.setId(id);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                rb.setTextColor(Color.WHITE);
                rb.setGravity(Gravity.CENTER);
                rb.setBackgroundResource(R.drawable.pinyin_button_select);
                rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                rb.setLayoutParams(params);

                // The button for the reading being shown is checked while no listener is attached.
                if (index == id) {
                    rb.setChecked(true);
                }
            }
            // 选中其他读音时重新加载该读音的内容
            pinyingroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    openJwar(hanziArray, checkedId);
                }
            });
        }
        // 获取汉字内容
        JSONObject object = jwarEngine.getItemObject("gall", index);// 获取字典
        Log.e("zzj", "index=" + index + ",wordobject=" + object);
        String hz = object.getString("hz");//获取汉字
        String bsh = object.getString("bsh");//偏旁部首
        String jg = object.getString("jg");//汉字结构
        String pinyin = object.getString("py");
        // The voice id from "py.mp3" drives both the tracing view's sound and the voice button,
        // which keeps it as its tag.
        int voiceid = object.getIntValue("py.mp3");
        setText(hz, pinyin, voiceid);
        // The stroke count is stored as a float and truncated to an int for the formatted bihua
        // string.
        int stroke = (int) object.getFloatValue("bh");
        // One radical code point is replaced by another character before display; every other
        // radical is shown unchanged.
        bsh = ("\u2eb6".equals(bsh) ? "\u7f8a" : bsh);
        bushou.setText(bsh);
        Log.e("zzj", "bushou " + bushou.getText().toString());
        bihua.setText(activity.getResources().getString(R.string.bihua, stroke));
        jiegou.setText(jg);
        this.pinyin.setText(pinyin);
        voice.setTag(voiceid);
        JSONArray png = object.getJSONArray("hz.png");//汉字图片
        Log.e("zzj", "hzpng " + png.size());
        // The grid is redrawn with this entry's stroke images, replacing the previous entry's.
        mBiHuaGridViewAdapter.setData(png);
        mBiHuaGridViewAdapter.notifyDataSetChanged();
        String shiyi = object.getString("shy");//汉字释义
        // Each optional section is hidden when its field is null or empty, and otherwise filled
        // and shown. Visibility is set on every call because the same fragment is reused for other
        // characters.
        if (TextUtils.isEmpty(shiyi)) {
            hzword_type_content2.setVisibility(View.GONE);
        } else {
            shiyi_content.setText(matcherSearchText(shiyi, hz));
            hzword_type_content2.setVisibility(View.VISIBLE);
        }
        String ciyu = object.getString("cy");
        if (TextUtils.isEmpty(ciyu)) {
            hzword_type_content3.setVisibility(View.GONE);
        } else {
            // Newlines between words become tabs, so the word list reads as one flowing line.
            ciyu = ciyu.replace("\n","\t");
            ciyu_content.setText(matcherSearchText(ciyu,hz));
            hzword_type_content3.setVisibility(View.VISIBLE);
        }
        String juzi  = object.getString("zj");//句子
        if (TextUtils.isEmpty(juzi)) {
            hzword_type_content4.setVisibility(View.GONE);
        } else {
            juzi_content.setText(matcherSearchText(juzi,hz));
            hzword_type_content4.setVisibility(View.VISIBLE);
        }
        String jinyi = object.getString("jy");//近义词
        if (TextUtils.isEmpty(jinyi)) {
            hzword_type_content5.setVisibility(View.GONE);
        } else {
            // "||" separators between synonyms are shown as "--"; antonyms below get the same
            // treatment.
            jinyi = jinyi.replace("||","--");
            jinyi_content.setText(jinyi);
            hzword_type_content5.setVisibility(View.VISIBLE);
        }
        String fanyi = object.getString("fy");//反义词
        if (TextUtils.isEmpty(fanyi)) {
            hzword_type_content6.setVisibility(View.GONE);
        } else {
            fanyi = fanyi.replace("||","--");
            fanyi_content.setText(fanyi);
            hzword_type_content6.setVisibility(View.VISIBLE);
        }
        String zimi = object.getString("zm");//字谜
        if (TextUtils.isEmpty(zimi)) {
            hzword_type_content7.setVisibility(View.GONE);
        } else {
            zimi_content.setText(zimi);
            hzword_type_content7.setVisibility(View.VISIBLE);
        }
        String yingyu = object.getString("yy");//英语解释
        if (TextUtils.isEmpty(yingyu)) {
            hzword_type_content8.setVisibility(View.GONE);
        }else {
            yingyu_content.setText(yingyu);
            hzword_type_content8.setVisibility(View.VISIBLE);
        }
    }

    //查询过得地方标橙色
    public SpannableString matcherSearchText(String mString, String keyword) {
        // keyword is compiled as a regular expression, and every match gets an orange foreground
        // span. Example: "好人好事" with keyword "好" colours ranges 0 to 1 and 2 to 3; with no match
        // the text stays plain.
        SpannableString span = new SpannableString(mString);
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(span);
        int colorWord = Color.parseColor("#FF954F");
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            span.setSpan(new ForegroundColorSpan(colorWord), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * An empty keyword returns true without searching. With no hit, a toast is shown and false is
     * returned. Otherwise the first entry of list "l" is shown, and the whole list is passed on so
     * the other readings appear as buttons.
     */
    public boolean search(String keyword_content) {

        if (!"".equals(keyword_content)) {
            JwarEngine jwar = JwarEngine.getHanziInstance();
            JSONObject ob = jwar.searchKeyHanZiWord(keyword_content);//调用
            if (ob == null) {
                ToastUtil.showTextToast(activity, "搜索无结果");
                return false;
            }
            JSONArray result = ob.getJSONArray("l");
            JSONObject objectData = result.getJSONObject(0);
            openJwar(result, objectData.getInteger("id"));
            return true;
        }
        return true;
    }


    @Override
    public String getTitle() {
        // No title is shown for this fragment.
        return "";
    }

    @Override
    public int setLayout() {
        return R.layout.activity_hzword;
    }

}
