/*
 * Looks up a word passed in the Intent after a platform signature check, then opens an entry
 * screen or lists candidates. All the work runs in the verification callback: the englist subject
 * searches the JwarEngine dictionary, and the chinese subject searches the hanzi instance. Each
 * engine is opened on demand from a system path, falling back to external storage. Results go into
 * the shared wordArray field, which HanZiWordAdapter renders and the item-click listeners read
 * back by position. Paths that show a list return early; all other paths reach the finish at the
 * end of the callback.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends Activity {

    /**
     * Intent extras are kept as fields because the callback, the adapter and the click listeners
     * all read them; index is -1 when the extra is absent and is overwritten by list clicks.
     */
    String subject;
    int index;
    String word;
    /**
     * Current result rows; null until a search fills it, and getCount treats null as an empty
     * list.
     */
    JSONArray wordArray;
    /**
     * Started in onCreate and released in onDestroy; its verification callback drives the whole
     * lookup.
     */
    PlatSignatureWrapper mPlatformSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage permission is requested first because both dictionaries may be read from
        // external storage.
        PermissionUtil.checkStoragePermission(this);
        Intent intent = getIntent();
        word = intent.getStringExtra("word");
        subject = intent.getStringExtra("subject");
        // showToast defaults to true, so a caller must pass false to suppress the no-result
        // toasts.
        boolean showToast = intent.getBooleanExtra("showToast", true);
        index = intent.getIntExtra("index", -1);
        mPlatformSignature = new PlatSignatureWrapper(this);
        mPlatformSignature.start(new PlatSignatureWrapper.OnVerify() {

            @Override
            public void onError(boolean isOk) {
                Log.e("zzj", "success=" + isOk + ",word=" + word + ",subject=" + subject);
                SharedPreferences sharedPreferences = getSharedPreferences("preference", Context.MODE_PRIVATE);
                String isbn = sharedPreferences.getString("customIsbn", "");
                // The search proceeds when verification succeeded, or when the customIsbn
                // preference holds one fixed value; otherwise control falls through to finish.
                if (isOk || (!TextUtils.isEmpty(isbn) && "xwocrcd".equals(isbn))) {
                    if (!"".equals(word)) {
                        if (getString(R.string.englist).equals(subject)) {

                            // An mHandle of 0 means the singleton engine is not open, so an open
                            // is attempted only while that holds.
                            if (JwarEngine.getInstance().mHandle == 0) {
                                // The system copy is preferred; the fallback is the same relative
                                // path under external storage, and its existence is not checked
                                // before opening.
                                String path = "/system/etc/ansystem/词典/学王词典.JWDIC";
                                File file = new File(path);
                                if (file.exists() == false) {
                                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/学王词典.JWDIC";
                                }
                                openJwar(path);
                            }

                            // Chinese input is treated as a reverse lookup: entries are matched by
                            // their meaning text rather than by their headword.
                            if (isContainChinese(word)) {
                                // Only the first character is used as the key, so a
                                // multi-character query is filtered within that character's wlist.
                                JSONObject hanziWord = JwarEngine.getInstance().searchKeyHZWord(word.substring(0, 1));

                                if (word.length() == 1) {
                                    if (hanziWord == null) {
                                        if (showToast) {
                                            ToastUtil.showTextToast(SearchActivity.this, "搜索无结果");
                                        }
                                    } else {


                                        wordArray = hanziWord.getJSONArray("wlist");
                                        for (int i = 0; i < wordArray.size(); i++) {
                                            JSONObject object = wordArray.getJSONObject(i);
                                            String eng = object.getString("eps");
                                            // split takes a regex, so any character followed by a
                                            // space acts as a separator; when there are two or
                                            // more pieces, only the second is kept, its spaces are
                                            // removed and it is cut at the listed punctuation,
                                            // e.g. "n. 苹果，果实" gives ["苹果", "果实"]; with no
                                            // separator, the whole eps stays as one element.
                                            String[] engs = eng.split(". ");
                                            if (engs.length > 1) {
                                                engs = engs[1].replace(" ", "").split("、|（|）|，|。|；|？|！|,|\\.|;|\\?|!|]");
                                            }
                                            // An exact match on one of the split meanings moves
                                            // the entry to the front of the list.
                                            if (Arrays.asList(engs).contains(word)) {
                                                wordArray.remove(i);
                                                wordArray.add(0, object);
                                            }
                                        }

                                    }
                                } else {
                                    if (hanziWord == null) {
                                        if (showToast) {
                                            ToastUtil.showTextToast(SearchActivity.this, "搜索无结果");
                                        }

                                    } else {

                                        JSONArray array = hanziWord.getJSONArray("wlist");
                                        // A fresh list is built, so entries that match neither way
                                        // are dropped.
                                        wordArray = new JSONArray();
                                        for (int i = 0; i < array.size(); i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            String eps = object.getString("eps");
                                            String[] engs = eps.split(". ");
                                            if (engs.length > 1) {
                                                engs = engs[1].replace(" ", "").split("、|（|）|，|。|；|？|！|,|\\.|;|\\?|!|]");
                                            }
                                            // Exact meaning matches are inserted at the front, so
                                            // among them the later entries come first; entries
                                            // that only contain the query as a substring go to the
                                            // end, e.g. the query 苹果 puts "n. 苹果" ahead of "n.
                                            // 苹果树".
                                            if (Arrays.asList(engs).contains(word)) {
                                                wordArray.add(0, object);
                                            } else if (eps.contains(word)) {
                                                wordArray.add(object);
                                            }
                                        }

                                    }

                                }
                                // The list screen is shown even when hanziWord was null; in that
                                // case wordArray may still be null and the list is empty.
                                setContentView(R.layout.activity_search);
                                ListView wordlist = findViewById(R.id.wordlist);
                                findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                                wordlist.setAdapter(new HanZiWordAdapter());
                                wordlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The row's id is read from the same wordArray the adapter
                                        // rendered, so the position matches what was shown.
                                        JSONObject jsonObject = wordArray.getJSONObject(position);
                                        index = jsonObject.getInteger("id");
                                        if (index >= -1) {
                                            Intent intent = new Intent(SearchActivity.this, WordActivity.class);
                                            intent.putExtra("index", index);
                                            startActivity(intent);
                                        }
                                        // finish runs after any click, so the search screen leaves
                                        // the back stack.
                                        finish();
                                    }
                                });

                                // Returns so that the finish at the end of the callback does not
                                // close the list.
                                return;
                            }

                            // searchKeyWord returns an entry position or -1; a hit opens
                            // WordActivity, and in either case control falls through to finish.
                            int poi = JwarEngine.getInstance().searchKeyWord(word);
                            Log.e("zzj", "poi=" + poi + ",text=" + word);
                            if (poi != -1) {
                                Intent intent = new Intent(SearchActivity.this, WordActivity.class);
                                intent.putExtra("index", poi);
                                startActivity(intent);
                            } else {


                                if (showToast) {
                                    ToastUtil.showTextToast(SearchActivity.this, "搜索无结果");

                                }
                            }


                        } else if (getString(R.string.chinese).equals(subject)) {
                            // A positive index from the caller skips the search and opens the
                            // entry directly; 0 and the default -1 both trigger a search.
                            if (index > 0) {
                                Intent intent = new Intent(SearchActivity.this, HanZiWordActivity.class);
                                intent.putExtra("index", index);
                                startActivity(intent);
                            } else {
                                // Same on-demand open as for the English dictionary, using the
                                // separate hanzi engine instance and without checking the open
                                // result.
                                if (JwarEngine.getHanziInstance().mHandle == 0) {
                                    String path = "/system/etc/ansystem/词典/汉字字典.JWDIC";
                                    File file = new File(path);
                                    if (file.exists() == false) {
                                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/汉字字典.JWDIC";
                                    }
                                    JwarEngine.getHanziInstance().open(path);
                                }

                                JSONObject hanziJson = JwarEngine.getHanziInstance().searchKeyHanZiWord(word);
                                Log.e("zzj", "hanZiJson=" + hanziJson);
                                if (hanziJson == null) {
                                    if (showToast) {
                                        ToastUtil.showTextToast(SearchActivity.this, "搜索无结果");
                                    }
                                    finish();
                                    // Returns right after finishing, so the trailing finish is
                                    // skipped.
                                    return;
                                } else {
                                    wordArray = hanziJson.getJSONArray("l");
                                    // One candidate opens directly without a list; two or more
                                    // show the list; an empty l array also takes the list path and
                                    // shows nothing.
                                    if (wordArray.size() == 1) {
                                        JSONObject jsonObject = wordArray.getJSONObject(0);
                                        index = jsonObject.getInteger("id");
                                        if (index >= -1) {

                                            Intent intent = new Intent(SearchActivity.this, HanZiWordActivity.class);
                                            intent.putExtra("index", index);
                                            startActivity(intent);
                                        } else {
                                            if (showToast) {
                                                ToastUtil.showTextToast(SearchActivity.this, "搜索无结果");
                                            }
                                        }
                                    } else {
                                        setContentView(R.layout.activity_search);
                                        ListView wordlist = findViewById(R.id.wordlist);
                                        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        });
                                        wordlist.setAdapter(new HanZiWordAdapter());

                                        wordlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                JSONObject jsonObject = wordArray.getJSONObject(position);
                                                index = jsonObject.getInteger("id");
                                                if (index >= -1) {
                                                    Intent intent = new Intent(SearchActivity.this, HanZiWordActivity.class);
                                                    intent.putExtra("index", index);
                                                    startActivity(intent);
                                                } else {
                                                    if (showToast) {
                                                        ToastUtil.showTextToast(SearchActivity.this, "搜索无结果");
                                                    }
                                                }
                                                finish();

                                            }
                                        });
                                        // Returns so the list stays on screen instead of reaching
                                        // the trailing finish.
                                        return;
                                    }

                                }
                            }
                        }

                    }
                }
                // Reached by every path that did not return early, including failed verification
                // and an empty word, so the activity stays open only when a result list is shown.
                finish();
            }
        });
    }

    private void openJwar(String path) {
        JwarEngine jwarEngine = JwarEngine.getInstance();
        Log.e("zzj", "path=" + path);
        // Only success is logged; callers continue whether or not the open worked.
        if (jwarEngine.open(path)) {
            Log.e("zzj", "open  sucess");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the verifier that was started in onCreate.
        mPlatformSignature.release();
        Log.e("zzj", "onDestroy");
    }


    //判断字符串中是否包含中文
    public boolean isContainChinese(String str) {


        // Covers the basic CJK unified ideograph range; find succeeds on a single match, e.g.
        // "abc中" gives true and "abc" gives false.
        String regEx = "[\\u4E00-\\u9FA5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        if (matcher.find()) {
            return true;
        }


        return false;
    }

    /**
     * Renders wordArray for both subjects; the fields it reads depend on subject, so subject must
     * be the same one the array was built for.
     */
    class HanZiWordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (wordArray == null) {
                return 0;
            }
            return wordArray.size();
        }


        @Override
        public Object getItem(int position) {
            return wordArray.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Views are inflated only for new rows, and their children are cached in a
                // ViewHolder tag, so recycled rows skip findViewById.
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.hanziview_item, null);
                holder.word = convertView.findViewById(R.id.word);
                holder.wordmean = convertView.findViewById(R.id.wordmean);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject jsonObject = wordArray.getJSONObject(position);
            if (getString(R.string.chinese).equals(subject)) {
                // Chinese rows show a 1-based number, e.g. position 0 shows "1", and fetch the
                // pinyin py and meaning shy from the hanzi engine's gall item using the row's id.
                holder.word.setText(position + 1 + "");
                JSONObject object = JwarEngine.getHanziInstance().getItemObject("gall", jsonObject.getIntValue("id"));
                String pinyin = object.getString("py");
                String eng = object.getString("shy");
                setTextViewHight(holder.wordmean, pinyin + "  " + eng, word);
            } else {
                // English rows show the headword and its eps text, with the query highlighted
                // inside eps.
                holder.word.setText(jsonObject.getString("word"));
                setTextViewHight(holder.wordmean, jsonObject.getString("eps"), word);
            }
            return convertView;
        }

        class ViewHolder {
            TextView word;
            TextView wordmean;
        }


        /**
         * Colors every literal occurrence of highLight, e.g. content "苹果 苹果树" with "苹果" gets spans
         * at 0–2 and 3–5; Pattern.quote stops characters such as ? or . from acting as regex
         * syntax.
         */
        public void setTextViewHight(TextView textView, String content, String highLight) {
            //1, 设置有多个部分需要改变颜色
            SpannableString styledText = new SpannableString(content);

            // 2, 设置正则表达式（按字面匹配搜索词）
            Pattern pattern = Pattern.compile(Pattern.quote(highLight));

            // 3, 创建匹配器，并且正匹配
            Matcher matcher = pattern.matcher(styledText);

            int highLightColor = Color.parseColor("#FF954F");
            ForegroundColorSpan highLightSpan;

            // 4, 查找字符串中所有匹配字符，并根据需求修改颜色
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                // A new span object is needed for each match, because setting an already attached
                // span again moves it instead of adding a second one.
                highLightSpan = new ForegroundColorSpan(highLightColor);
                styledText.setSpan(highLightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textView.setText(styledText);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The call key opens a scanning activity in another package by explicit class name; if
            // it cannot start, the exception is printed and this screen stays open.
            case KeyEvent.KEYCODE_CALL:
                Intent intent = new Intent();
                intent.setClassName("com.garsavel.launcher", "com.garsavel.scanpen.a19.ui.ScanPenActivity");
                try {
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The key is consumed even when the launch fails.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
