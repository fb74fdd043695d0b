/*
 * Runs the main search screen of a dictionary app: it opens two JwarEngine dictionaries (the word
 * dictionary from getInstance and the character dictionary from getHanziInstance), binds
 * LoginService, starts a PlatSignatureWrapper check and watches connectivity to show or hide the
 * no-network banner. The field dicPoi (0, 1 or 2, set through the diclist radio group) is the
 * shared mode that decides where typed queries go, how voice results are looked up and how
 * HanZiWordAdapter renders rows. Typed queries are handed to SearchResultActivity, while a long
 * press of Back starts speech recognition whose result comes back through onActivityResult and
 * either opens WordActivity or HanZiWordActivity directly or fills wordArray for the list. The
 * adapter and the item click handler both read wordArray live, and the voice paths call
 * notifyDataSetChanged after replacing it. onDestroy undoes the binding, the receiver and the
 * engine opening done in onCreate.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welsara.engine.platsign.ILoginService;
import com.welsara.engine.platsign.LoginService;
import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.AutoSizeCompat;

public class MainActivity extends BaseActivity {
    private static final String TAG = "RegisMainActivity";
    TextView searcr_result;
    TextView dicName;
    /**
     * result holds the word list and tips the hint panel; the search paths show one and hide the
     * other, and noNet is the banner that networkReceiver toggles.
     */
    View result, tips, down_up, noNet;
    RadioGroup diclist;
    LinearLayout dictionaryName;
    private EditText edit_word;
    HanZiWordAdapter hanZiWordAdapter;
    /**
     * Last first-character lookup from the word dictionary; it is set to null before each voice
     * lookup in modes 0 and 1 and when the third radio button is picked.
     */
    JSONObject mJSONObject;
    /**
     * Rows behind mListWordView: entries with "id" plus "word"/"eps" in modes 0 and 1, or entries
     * with "id" and "hz" in mode 2; null means an empty list.
     */
    JSONArray wordArray;
    ListView mListWordView;
    ImageView img_dcb;
    /**
     * Mode index 0, 1 or 2, also used as the index into R.array.dic_name; mode 0 passes false to
     * SearchResultActivity.open and the other two pass true.
     */
    int dicPoi;
    long lastLongpress = 0;
    /**
     * Set when Back is held long enough to report a long press, and read on the matching key
     * release in dispatchKeyEvent.
     */
    private boolean isLongPress;
    private ILoginService iLoginService;
    /**
     * Filled from the bound login service in onServiceConnected; it starts empty until that
     * callback runs.
     */
    private String token = "";
    PlatSignatureWrapper mPlatformSignature;

    /**
     * Order matters here: the layout must be set before initView looks up views, and the service
     * binding and receiver registration made here are exactly what onDestroy releases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dicPoi = 0;
        PermissionUtil.checkStoragePermission(this);
        initView();

        // 绑定登录服务
        Intent mIntent = new Intent(getApplicationContext(), LoginService.class);
        // BIND_AUTO_CREATE creates the service if needed; the same conn object is passed to
        // unbindService in onDestroy.
        bindService(mIntent, conn, Context.BIND_AUTO_CREATE);
        mPlatformSignature = new PlatSignatureWrapper(this);
        // The callback only logs the verify result; nothing in this screen depends on it.
        mPlatformSignature.start(new PlatSignatureWrapper.OnVerify() {
            @Override
            public void onError(boolean isOk) {
                Log.i(TAG, "platform verify: " + isOk);
            }
        });

        // A dictionary is opened only while its handle reads 0; the copy on the system partition
        // is preferred, and otherwise the path under external storage is used without checking
        // that it exists.
        if (JwarEngine.getInstance().mHandle == 0) {
            File file = new File("/system/etc/ansystem/词典/学王词典.JWDIC");
            String dicPath;
            if (!file.exists()) {
                dicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/学王词典.JWDIC";
            } else {
                dicPath = "/system/etc/ansystem/词典/学王词典.JWDIC";
            }
            JwarEngine.getInstance().open(dicPath);
        }
        // Same lookup for the character dictionary, which the list click handler and the voice
        // path in mode 2 open again on demand if its handle is still 0.
        if (JwarEngine.getHanziInstance().mHandle == 0) {
            File file = new File("/system/etc/ansystem/词典/汉字字典.JWDIC");
            String dic2Path;
            if (!file.exists()) {
                dic2Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/汉字字典.JWDIC";
            } else {
                dic2Path = "/system/etc/ansystem/词典/汉字字典.JWDIC";
            }
            JwarEngine.getHanziInstance().open(dic2Path);
        }

        // The receiver keeps the noNet banner in step with connectivity; it must stay registered
        // until the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

    }

    /**
     * Wires every control of the screen; the listeners share edit_word, diclist, dicPoi and
     * wordArray, so each reads the mode at the moment it fires rather than when it was set up.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        findViewById(R.id.setting_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //wifi,net
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                Log.i(TAG, "tiaozhuan: ACTION_WIFI_SETTINGS");
            }
        });
        findViewById(R.id.service_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转网址修改
                Intent intent = new Intent(MainActivity.this, ServiceUrlActivity.class);
                startActivity(intent);
            }
        });
        noNet = findViewById(R.id.nonet);
        TextView wordname_title = findViewById(R.id.word_name_title);
        wordname_title.setText("学王词典");

        View delView = findViewById(R.id.del);
        edit_word = findViewById(R.id.edit_word);
        diclist = findViewById(R.id.diclist);
        tips = findViewById(R.id.tips);
        down_up = findViewById(R.id.down_up);
        searcr_result = findViewById(R.id.searcr_result);
        result = findViewById(R.id.result);

        dicName = findViewById(R.id.dicName);
        dictionaryName = findViewById(R.id.dictionaryName);

        img_dcb = findViewById(R.id.img_dcb);

        mListWordView = findViewById(R.id.wordlist);

        hanZiWordAdapter = new HanZiWordAdapter();
        mListWordView.setAdapter(hanZiWordAdapter);
        img_dcb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VocabActivity.class));
                Log.i(TAG, "tiaozhuan: VocabActivity");
            }
        });

        // Captured as final so the editor listener below can hide the keyboard.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        edit_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; spaces are stripped first, so "a
                // b" is searched as "ab". Returning true consumes the action only when there was
                // text, and an empty field falls through to false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    final String poi_str = edit_word.getText().toString().replace(" ", "");
                    //隐藏软键盘
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(edit_word.getApplicationWindowToken(), 0);
                    }

                    if (!"".equals(poi_str)) {
                        // Mode 0 opens results with false and modes 1 and 2 with true. Unlike the
                        // search button, this path does not reject Chinese input of two or more
                        // characters.
                        if (dicPoi == 0) {
                            SearchResultActivity.open(MainActivity.this, false, poi_str);
                        } else {
                            SearchResultActivity.open(MainActivity.this, true, poi_str);
                        }

                        return true;
                    }
                }
                return false;
            }
        });
        // All three callbacks are empty, so typing alone triggers no search.
        edit_word.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The tapped row is mapped to its entry in wordArray; poi stays -1 when the list is null
        // or the index is past its end. fastjson getIntValue returns 0 for a missing "id", not -1.
        mListWordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                int poi = -1;
                if (wordArray != null && wordArray.size() > index) {
                    poi = wordArray.getJSONObject(index).getIntValue("id");
                }

                if (poi != -1) {
                    if (JwarEngine.getHanziInstance().mHandle == 0) {
                        File file = new File("/system/etc/ansystem/词典/汉字字典.JWDIC");
                        String dic2Path;
                        if (!file.exists()) {
                            dic2Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/汉字字典.JWDIC";
                        } else {
                            dic2Path = "/system/etc/ansystem/词典/汉字字典.JWDIC";
                        }
                        JwarEngine.getHanziInstance().open(dic2Path);
                    }
                    final String poi_str = edit_word.getText().toString().replace(" ", "");
                    // The character dictionary is searched again with the current field text, and
                    // in mode 2 a null result makes the tap do nothing.
                    JSONObject hanziJson = JwarEngine.getHanziInstance().searchKeyHanZiWord(poi_str);
                    // In mode 2 every listed entry is expanded into a py/hz/id object, with the
                    // pinyin fetched from the "gall" table by id, so the next screen receives the
                    // whole list and the tapped id.
                    if (dicPoi == 2) {

                        if (hanziJson != null) {
                            img_dcb.setVisibility(View.GONE);
                            JSONArray hanziWordArray = hanziJson.getJSONArray("l");
                            //新声明一个JsonArray
                            JSONArray sendArray = new JSONArray();
                            for (int i = 0; i < wordArray.size(); i++) {
                                int itemId = wordArray.getJSONObject(i).getInteger("id");
                                String hz = wordArray.getJSONObject(i).getString("hz");
                                JSONObject itemObject = JwarEngine.getHanziInstance().getItemObject("gall", itemId);
                                String py = itemObject.getString("py");
                                JSONObject obj = new JSONObject();
                                obj.put("py", py);
                                obj.put("hz", hz);
                                obj.put("id", itemId);
                                sendArray.add(obj);
                            }
                            Log.e("zzj array=", "onClick: " + sendArray.toJSONString());
                            Intent resultIntent = new Intent(MainActivity.this, HanZiWordActivity.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This first entry of the fresh search is used only in the log line
                            // below.
                            JSONObject word_info = hanziWordArray.getJSONObject(0);
                            //传递参数id
                            resultIntent.putExtra("index", poi);
                            resultIntent.putExtra("hanZiJson", sendArray.toString());
                            startActivity(resultIntent);
                            Log.i(TAG, "tiaozhuan10: HanZiWordActivity");
                            Log.e("zzj", poi_str + ",hanZiJson=" + word_info);
                            Log.e("zzj", poi_str + ",wordArray=" + wordArray.toString());
                        }
                    } else {
                        Intent resultIntent = new Intent(MainActivity.this, WordActivity.class);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resultIntent.putExtra("index", poi);
                        startActivity(resultIntent);
                        Log.i(TAG, "tiaozhuan2: WordActivity");
                    }
                } else {
                    ToastUtil.showTextToast(MainActivity.this, "搜索无结果");
                    wordArray.clear();
                }
            }
        });

        // Tapping the field or the clear button closes the dictionary picker.
        edit_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diclist.setVisibility(View.GONE);
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diclist.setVisibility(View.GONE);
                edit_word.setText("");
            }
        });

        // Returning false leaves the long click unconsumed, so on release the short click listener
        // also runs and repeats the same clearing.
        findViewById(R.id.del).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                edit_word.setText("");
                diclist.setVisibility(View.GONE);
                return false;
            }
        });
        // Empty input shows a prompt, and input with a Chinese character and two or more
        // characters is refused. For example, "书" and "book" pass, while "书本" is stopped. Accepted
        // input goes to SearchResultActivity, as with the keyboard action.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                diclist.setVisibility(View.GONE);
                final String poi_str = edit_word.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(poi_str)) {
                    ToastUtil.showTextToast(MainActivity.this, "请输入要搜索的内容");
                } else {
                    boolean hasChinese = MainActivity.isContainChinese(poi_str);
                    if (hasChinese && poi_str.length() >= 2) {
                        //词语查询
                        ToastUtil.showTextToast(MainActivity.this, "暂不支持词语查询");
                        return;
                    }
                    if (dicPoi == 0) {
                        SearchResultActivity.open(MainActivity.this, false, poi_str);
                    } else {
                        SearchResultActivity.open(MainActivity.this, true, poi_str);
                    }
                }
            }
        });

        // Each touch hides the result list, shows the tips and toggles the picker. When the picker
        // opens, the radio check and dicPoi are synced from the current label text, so the label
        // strings must equal the three compared here. Returning false lets the touch continue to
        // other handlers.
        dictionaryName.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                result.setVisibility(View.GONE);
                tips.setVisibility(View.VISIBLE);
                if (diclist.getVisibility() == View.VISIBLE) {
                    diclist.setVisibility(View.GONE);
                } else {
                    diclist.setVisibility(View.VISIBLE);
                    String badge = dicName.getText().toString();
                    if ("学王英汉".equals(badge)) {
                        diclist.check(R.id.dicName1);
                        dicPoi = 0;
                    } else if ("学王汉英".equals(badge)) {
                        diclist.check(R.id.dicName2);
                        dicPoi = 1;
                    } else if ("学王汉语".equals(badge)) {
                        diclist.check(R.id.dicName3);
                        dicPoi = 2;
                    }
                }
                return false;
            }
        });

        // Maps the checked button to dicPoi and shows the matching name from R.array.dic_name,
        // which therefore needs at least three entries in radio order. An id not listed here
        // leaves dicPoi unchanged.
        diclist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dicName1:
                        dicPoi = 0;
                        break;
                    case R.id.dicName2:
                        dicPoi = 1;
                        break;
                    case R.id.dicName3:
                        dicPoi = 2;
                        mJSONObject = null;
                        break;
                }
                dicName.setText(getResources().getStringArray(R.array.dic_name)[dicPoi]);
                diclist.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Density conversion is applied on every call, so each resource lookup, including the dic_name
     * array above, sees the adapted metrics.
     */
    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));//如果没有自定义需求用这个方法
        return super.getResources();
    }

    /**
     * Releases in turn the service binding, the receiver, the signature wrapper and both
     * dictionary engines opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (conn != null) {
            unbindService(conn);
        }
        unregisterReceiver(networkReceiver);
        mPlatformSignature.release();
        JwarEngine.getInstance().close();
        JwarEngine.getHanziInstance().close();

        Log.e("zzj", "onDestroy");
    }

    /**
     * Only results for LVOICE_REQUEST_CODE are handled. The first recognition candidate is
     * stripped of punctuation, written into the field and read back without spaces. After that it
     * takes one of three paths: Chinese text in mode 2 goes to the character dictionary, Chinese
     * text in modes 0 and 1 goes to a reverse lookup by meaning, and other text goes to a direct
     * word lookup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
        // Clears the flag that start sets when it opens the speech settings instead.
        running = false;
        if (requestCode == LVOICE_REQUEST_CODE) {
            String s = "";
            if (resultCode == Activity.RESULT_OK) {
                //获取听写结果
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (null != results && results.size() > 0) {
                    s = "" + results.get(0);
                    s = fliterSymbol(s);
                    edit_word.setText(s);
                    String poi_str = edit_word.getText().toString().replace(" ", "");

                    if (!("".equals(poi_str))) {
                        boolean hasChinese = MainActivity.isContainChinese(poi_str);
                        int poi = -1;
                        if (hasChinese) {
                            //词语查询
                            if (dicPoi == 2) {
                                if (JwarEngine.getHanziInstance().mHandle == 0) {
                                    File file = new File("/system/etc/ansystem/词典/汉字字典.JWDIC");
                                    String dic2Path;
                                    if (!file.exists()) {
                                        dic2Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/汉字字典.JWDIC";
                                    } else {
                                        dic2Path = "/system/etc/ansystem/词典/汉字字典.JWDIC";
                                    }
                                    JwarEngine.getHanziInstance().open(dic2Path);
                                }
                                JSONObject hanzijson = JwarEngine.getHanziInstance().searchKeyHanZiWord(poi_str);
                                // With exactly one match its id opens HanZiWordActivity directly,
                                // and with several matches the list is shown and rendered in mode
                                // 2 format.
                                if (hanzijson != null) {
                                    JSONArray hanzijsonArray = hanzijson.getJSONArray("l");
                                    img_dcb.setVisibility(View.GONE);
                                    //跳转到汉字字典
                                    if (hanzijsonArray.size() == 1) {
                                        // hanzijson is replaced by the single entry, so the log
                                        // line below prints that entry instead of the whole
                                        // search.
                                        hanzijson = hanzijsonArray.getJSONObject(0);
                                        int index = hanzijson.getInteger("id");
                                        if (index >= 0) {
                                            Intent resultIntent = new Intent(MainActivity.this, HanZiWordActivity.class);
                                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            resultIntent.putExtra("index", index);
                                            startActivity(resultIntent);
                                            Log.i(TAG, "tiaozhuan: HanZiWordActivity");
                                        }
                                    } else {
                                        // The adapter reads this array live, so the refresh must
                                        // follow the assignment.
                                        wordArray = hanzijsonArray;
                                        hanZiWordAdapter.notifyDataSetChanged();
                                        result.setVisibility(View.VISIBLE);
                                        tips.setVisibility(View.GONE);
                                    }

                                } else {
                                    img_dcb.setVisibility(View.VISIBLE);
                                    ToastUtil.showTextToast(MainActivity.this, "搜索无结果");
                                }
                                Log.e("zzj", poi_str + ",hanZiJson=" + hanzijson);
                                // Returning here skips the WordActivity jump at the end, which is
                                // reserved for non-Chinese text.
                                return;
                            } else {
                                // In the first two dictionaries, Chinese voice input lists the
                                // English words whose meaning holds it; each result is looked up anew,
                                // and a result without match shows no list of an earlier one.
                                mJSONObject = null;
                                wordArray = null;
                                {
                                    if (mJSONObject == null) {
                                        String word_str = edit_word.getText().toString();
                                        if (JwarEngine.getInstance().mHandle == 0) {
                                            File file = new File("/system/etc/ansystem/词典/学王词典.JWDIC");
                                            String dicPath;
                                            if (!file.exists()) {
                                                dicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/学王词典.JWDIC";
                                            } else {
                                                dicPath = "/system/etc/ansystem/词典/学王词典.JWDIC";
                                            }
                                            JwarEngine.getInstance().open(dicPath);
                                        }
                                        // 按首字查询单词列表
                                        mJSONObject = JwarEngine.getInstance().searchKeyHZWord(word_str.substring(0, 1));
                                        // A single character keeps the full list and moves each
                                        // entry whose meaning list holds exactly that character to
                                        // the front. For example, with "书" and eps "n. 书；书本", the
                                        // split on ". " gives ["n", "书；书本"], and the second part
                                        // splits on the punctuation set into ["书", "书本"], which
                                        // contains "书". Because split takes a regex, any character
                                        // followed by a space ends the first part.
                                        if (word_str.length() == 1) {
                                            if (mJSONObject == null) {
                                                ToastUtil.showTextToast(MainActivity.this, "搜索无结果");
                                            } else {
                                                // When eps has no such separator, means keeps the
                                                // whole unsplit eps, so only an eps equal to the
                                                // query counts as exact.
                                                wordArray = mJSONObject.getJSONArray("wlist");
                                                // 释义中完全匹配的单词移到最前
                                                for (int i = 0; i < wordArray.size(); i++) {
                                                    JSONObject word_info = wordArray.getJSONObject(i);
                                                    String[] means = word_info.getString("eps").split(". ");
                                                    if (means.length > 1) {
                                                        means = means[1].replace(" ", "")
                                                                .split("、|（|）|，|。|；|？|！|,|\\.|;|\\?|!|]");
                                                    }
                                                    if (Arrays.asList(means).contains(word_str)) {
                                                        wordArray.remove(i);
                                                        wordArray.add(0, word_info);
                                                    }
                                                }
                                            }
                                        } else if (mJSONObject == null) {
                                            ToastUtil.showTextToast(MainActivity.this, "搜索无结果");
                                        } else {
                                            JSONArray wlist = mJSONObject.getJSONArray("wlist");
                                            wordArray = new JSONArray();
                                            // 完全匹配的放最前，释义包含的放后面
                                            for (int i = 0; i < wlist.size(); i++) {
                                                JSONObject word_info = wlist.getJSONObject(i);
                                                String eps = word_info.getString("eps");
                                                String[] means = eps.split(". ");
                                                if (means.length > 1) {
                                                    means = means[1].replace(" ", "")
                                                            .split("、|（|）|，|。|；|？|！|,|\\.|;|\\?|!|]");
                                                }
                                                if (Arrays.asList(means).contains(word_str)) {
                                                    wordArray.add(0, word_info);
                                                } else if (eps.contains(word_str)) {
                                                    wordArray.add(word_info);
                                                }
                                            }
                                        }
                                        // The list is shown even when nothing matched; the adapter
                                        // reports 0 rows for a null wordArray.
                                        diclist.setVisibility(View.GONE);
                                        hanZiWordAdapter.notifyDataSetChanged();
                                        result.setVisibility(View.VISIBLE);
                                        tips.setVisibility(View.GONE);
                                        return;
                                    }
                                    result.setVisibility(View.VISIBLE);
                                    tips.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        } else {
                            // searchKeyWord gives an entry index, or -1 when there is no match, as
                            // the check below expects.
                            if (JwarEngine.getInstance().mHandle == 0) {
                                File file = new File("/system/etc/ansystem/词典/学王词典.JWDIC");
                                String dicPath;
                                if (!file.exists()) {
                                    dicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/学王词典.JWDIC";
                                } else {
                                    dicPath = "/system/etc/ansystem/词典/学王词典.JWDIC";
                                }
                                JwarEngine.getInstance().open(dicPath);
                            }
                            //进行搜索操作
                            poi = JwarEngine.getInstance().searchKeyWord(poi_str);
                        }

                        // Only the non-Chinese branch reaches this point, because both Chinese
                        // branches return earlier.
                        if (poi != -1) {
                            //跳转
                            Intent resultIntent = new Intent(MainActivity.this, WordActivity.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            resultIntent.putExtra("index", poi);
                            startActivity(resultIntent);
                            Log.i(TAG, "tiaozhuan: WordActivity");
                        } else {
                            ToastUtil.showTextToast(MainActivity.this, "搜索无结果");
                        }
                        Log.e("zzj", "poi=" + poi + ",text=" + poi_str);
                    }
                }
            } else {
                // A cancelled or failed recognition only feeds this text to the log.
                s += "没有结果";
            }

            Log.i("zzj", "" + s);
        }
    }

    @Override
    protected void onPause() {
        Log.i("zzj", "onPause");
        super.onPause();
    }

    /**
     * Removes ASCII and full-width punctuation but keeps spaces, so "hello, world!" becomes "hello
     * world", which the callers then strip to "helloworld".
     */
    private String fliterSymbol(String dictate) {
        return dictate.replaceAll("[`~!@#$%^&*()+=|{}:;,\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]", "");
    }

    /**
     * True when any character lies in U+4E00 to U+9FA5, so "a书" is true and "abc" is false; the
     * pattern is compiled again on every call.
     */
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    /**
     * A null active network and a network that is present but not connected both show the noNet
     * banner, and only a connected one hides it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    if (activeNetInfo.isConnected()) {
                        // 网络可用
                        noNet.setVisibility(View.GONE);

                    } else {
                        // 网络不可用
                        noNet.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 网络不可用
                    noNet.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Both overrides only delegate to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Holds no data of its own: every call reads the activity's wordArray and dicPoi, so after
     * wordArray is replaced notifyDataSetChanged must be called, and the entries must match the
     * current mode.
     */
    class HanZiWordAdapter extends BaseAdapter {

        public HanZiWordAdapter() {
        }

        @Override
        public int getCount() {

            // A null wordArray counts as an empty list, which lets the voice path show the list
            // before any match exists.
            return wordArray == null ? 0 : wordArray.size();    //返回listview中的数量
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {

            return wordArray.getJSONObject(position);    //返回listview中的对象
        }

        /**
         * Reuses row views through ViewHolder. In mode 2 the label is the 1-based row number and
         * the text is pinyin, two spaces and meaning, fetched by id from the "gall" table. In
         * other modes the entry's own "word" and "eps" are shown. Either way the raw field text,
         * with its spaces, is highlighted.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.hanziview_item, null);
                ViewHolder holder = new ViewHolder();
                holder.word = convertView.findViewById(R.id.word);
                holder.wordmean = convertView.findViewById(R.id.wordmean);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final JSONObject word_info = wordArray.getJSONObject(position);

            if (dicPoi == 2) {
                holder.word.setText(position + 1 + "");
                JSONObject itemObject = JwarEngine.getHanziInstance().getItemObject("gall", word_info.getIntValue("id"));
                String py = itemObject.getString("py");
                String shy = itemObject.getString("shy");
                setTextViewHight(holder.wordmean, py + "  " + shy, edit_word.getText().toString());
                return convertView;
            } else {
                holder.word.setText(word_info.getString("word"));
                setTextViewHight(holder.wordmean, word_info.getString("eps"), edit_word.getText().toString());
            }

            return convertView;
        }

        class ViewHolder {

            TextView word;

            TextView wordmean;
        }

        /**
         * 设置搜索词高亮
         *
         * @param view
         */
        public void setTextViewHight(TextView view, String text, String keyword) {
            // The keyword is quoted so it matches literally, and every non-overlapping occurrence
            // gets its own colour span. For example, "book" in "a book, two books" colours two
            // ranges.
            SpannableString mSp = new SpannableString(text);
            Pattern pa = Pattern.compile(Pattern.quote(keyword));
            Matcher ma = pa.matcher(mSp);
            int color = Color.parseColor("#FF954F");//字体颜色
            while (ma.find()) {
                int istart = ma.start();
                int iend = ma.end();
                ForegroundColorSpan what = new ForegroundColorSpan(color);
                mSp.setSpan(what, istart, iend,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(mSp);
        }
    }

    /**
     * Holding Back sets isLongPress and consumes the event, and the following release clears the
     * flag and calls start instead of passing Back on. A short press reaches super as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 判断是否是长按事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isLongPress) {
            // 长按返回键松开后开始语音搜索
            isLongPress = false;
            start();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.isLongPress()) {
            // 进行长按事件的处理
            Log.e("zzj", "长按");
            isLongPress = true;
            // 返回true表示事件已处理
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * On connect, the binder is wrapped as ILoginService and the token is read once; it is only
     * logged, and a RemoteException leaves the token as it was.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            iLoginService = ILoginService.Stub.asInterface(iBinder);
            try {
                token = iLoginService.getToken();
                if (!TextUtils.isEmpty(token)) {

                    Log.i("toJumpMain", "绑定回调 onServiceConnected: " + token);

                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * The call key opens the scan pen activity from a first package, and if starting that throws,
     * it tries the same class in a second package. This activity finishes only when one of those
     * starts succeeds, and the key is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_CALL) {
            Intent intent = new Intent();
            intent.setClassName("com.garsavel.launcher", "com.garsavel.scanpen.a19.ui.ScanPenActivity");
            try {
                Log.i(TAG, "tiaozhuan: ScanPenActivity");
                startActivity(intent);
                finish();
            } catch (Exception e) {
                Intent intent1 = new Intent();
                intent1.setClassName("com.garsavel.scanpen.a19", "com.garsavel.scanpen.a19.ui.ScanPenActivity");
                try {
                    Log.i(TAG, "tiaozhuan1: ScanPenActivity");
                    startActivity(intent1);
                    finish();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both model files, relative to external storage, must exist for start to choose offline
     * recognition.
     */
    static final String XUNFEI_SPEECH1 = "speechcloud/data/asr/common.jet";


    static final String XUNFEI_SPEECH2 = "speechcloud/data/asr/sms_16k.jet";

    /**
     * Matched in onActivityResult to pick out speech results.
     */
    public static final int LVOICE_REQUEST_CODE = 30;

    /**
     * Set true by start when it falls back to the settings screen, and reset on any activity
     * result.
     */
    boolean running = false;

    /**
     * When both model files exist, it asks another package's speech activity for English
     * recognition with the local engine, and the answer returns to onActivityResult. Otherwise it
     * opens the speech settings with a plain startActivity, so that path yields no result. If
     * either launch throws, this activity finishes.
     */
    private void start() {
        File commonModel = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), XUNFEI_SPEECH1);
        File smsModel = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), XUNFEI_SPEECH2);
        if (commonModel.exists() && smsModel.exists()) {
            //有科大本地识别文件，使用本地识别
            Intent intent = new Intent();
            //强制离线模式
            intent.setClassName("com.iflytek.speechcloud", "com.iflytek.iatservice.SpeechActivity");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_us");
            intent.putExtra("language", "en_us");
            intent.putExtra("engine_type", "local");
            try {
                startActivityForResult(intent, LVOICE_REQUEST_CODE);
                Log.i(TAG, "tiaozhuan: SpeechActivity");
            } catch (Exception e) {
                finish();
            }
        } else {
            //没有本地识别文件，打开科大语音设置
            running = true;
            Intent intent = new Intent("com.iflytek.speechcloud.settings.asr");//语音设置界面
            try {
                startActivity(intent);
                Log.i(TAG, "tiaozhuan: asr");
            } catch (Exception e) {
                finish();
            }
        }
    }
}
