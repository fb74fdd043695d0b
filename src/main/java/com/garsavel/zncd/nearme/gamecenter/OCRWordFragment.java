/*
 * A single-word dictionary page: a word is looked up through the JwarEngine dictionary file and
 * its entry is rendered into tabbed sections, with pronunciation playback and a vocabulary-list
 * toggle. initData opens the dictionary file (external storage first, then /mnt/oem) and calls
 * search with the activity's oldWord. search turns English or Chinese input into an entry index,
 * and openJwar fills every section from that entry's JSON, enabling or disabling tabs by which
 * arrays are present. Tapping a related word calls search again, which re-renders the same page.
 * currentPage and currentBtn track the visible section and its highlighted tab for onClick and
 * setBtnBg.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.singsound.ui.WordRDActivity;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class OCRWordFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = OCRWordFragment.class.getSimpleName();
    /**
     * Host activity, cast in initView; initData, the listeners and openJwar all dereference it, so
     * initView has to run before them.
     */
    private OCRWordActivity activity;
    /**
     * currentPage is the section now shown and currentBtn the tab now drawn pressed; both must
     * always refer to a pair that is actually visible and highlighted, because onClick and
     * setBtnBg only undo that one pair.
     */
    private View currentPage, currentBtn, yin, ziran, mei, voicea_btn, voicey_btn, voicezr_btn;
    private TextView btn_word, btn_lj, btn_dydp, btn_cxbh, btn_ysc, btn_tyic, btn_fyc,
            word_name_title, fayin_y, fayin_a;
    private TextView word_name;
    private LinearLayout word_type, juzi_content, dydp_content, cxbh_content, ysc_content,
            tyic_content, fyc_content;
    private View word_type_content1, word_type_content2, word_type_content3,
            word_type_content4, word_type_content5, word_type_content6,
            word_type_content7, word_type_content8;

    View vocab;
    /**
     * Reflects whether the shown word is absent from the vocabulary table; recomputed in openJwar
     * for every word and flipped by the vocab button.
     */
    private boolean addVocab;

    /**
     * Primary dictionary file location; path_oem below is the fallback tried when opening this one
     * fails.
     */
    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ansystem/词典/学王词典.JWDIC";
    String path_oem = "/mnt/oem" + "/ansystem/词典/学王词典.JWDIC";

    /**
     * Returns the same fragment object on every call, so its fields (currentPage, addVocab, mFanyi
     * and so on) persist between uses of the page.
     */
    public static OCRWordFragment newInstance() {
        return OCRWordFragment.SingletonHolder.sInstance;
    }

    /**
     * The instance is created once, when this holder class is first initialised by newInstance.
     */
    public static class SingletonHolder {
        private static OCRWordFragment sInstance = new OCRWordFragment();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_word;
    }


    @Override
    public void initData() {
        // openJwar clears mFanyi for each word; it is also cleared before the first lookup.
        mFanyi = "";
        // If neither file opens, no search runs and the page stays unfilled.
        JwarEngine instance = JwarEngine.getInstance();
        if (instance.open(path)) {
            search(activity.oldWord);
        } else if (instance.open(path_oem)) {
            search(activity.oldWord);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Stops any playing pronunciation when the page is hidden so audio does not keep going behind
     * another screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            JwarEngine.getInstance().stopVoice();
        }
    }

    @Override
    public void initView() {
        activity = (OCRWordActivity) getActivity();
        // The first tab starts as the pressed one, matching currentPage set to word_type_content1
        // below.
        currentBtn = view.findViewById(R.id.btn_word);
        btn_word = view.findViewById(R.id.btn_word);
        btn_lj = view.findViewById(R.id.btn_lj);
        btn_dydp = view.findViewById(R.id.btn_dydp);
        btn_cxbh = view.findViewById(R.id.btn_cxbh);
        btn_ysc = view.findViewById(R.id.btn_ysc);
        btn_tyic = view.findViewById(R.id.btn_tyic);
        btn_fyc = view.findViewById(R.id.btn_fyc);

        word_name = view.findViewById(R.id.word_name);
        word_type = view.findViewById(R.id.word_type);
        juzi_content = view.findViewById(R.id.juzi_content);
        dydp_content = view.findViewById(R.id.dydp_content);
        cxbh_content = view.findViewById(R.id.cxbh_content);
        ysc_content = view.findViewById(R.id.ysc_content);
        tyic_content = view.findViewById(R.id.tyic_content);
        fyc_content = view.findViewById(R.id.fyc_content);

        fayin_y = view.findViewById(R.id.fayin_y);
        fayin_a = view.findViewById(R.id.fayin_m);

        voicey_btn = view.findViewById(R.id.voicey_btn);

        word_type_content1 = view.findViewById(R.id.word_type_content1);
        word_type_content2 = view.findViewById(R.id.word_type_content2);
        word_type_content3 = view.findViewById(R.id.word_type_content3);
        word_type_content4 = view.findViewById(R.id.word_type_content4);
        word_type_content5 = view.findViewById(R.id.word_type_content5);
        word_type_content6 = view.findViewById(R.id.word_type_content6);
        word_type_content7 = view.findViewById(R.id.word_type_content7);
        word_type_content8 = view.findViewById(R.id.word_type_content8);

        // Initial visible section; onClick hides whatever this points to before showing the new
        // one.
        currentPage = word_type_content1;
        voicea_btn = view.findViewById(R.id.voicem_btn);
        voicezr_btn = view.findViewById(R.id.voicezr_btn);
        yin = view.findViewById(R.id.yin);
        mei = view.findViewById(R.id.mei);
        ziran = view.findViewById(R.id.ziran);
        word_name_title = view.findViewById(R.id.word_name_title);
        word_type_content1 = view.findViewById(R.id.word_type_content1);
        vocab = view.findViewById(R.id.vocab);

    }

    String mFanyi;

    @Override
    public void initListener() {
        // Each voice button reads the sound number stored in its tag by openJwar; the (int) cast
        // needs that tag to have been set, so a tap before any word has loaded would fail on
        // unboxing.
        voicey_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JwarEngine.getInstance().playVoice(activity, "peng", (int) v.getTag());
            }
        });
        voicea_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JwarEngine.getInstance().playVoice(activity, "pusa", (int) v.getTag());
            }
        });
        voicezr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JwarEngine.getInstance().playVoice(activity, "pind", (int) v.getTag());
            }
        });
        // Starts WordRDActivity with the current word, its definition text and the "peng" sound
        // number. The cast to Integer lets a missing tag pass through as null.
        view.findViewById(R.id.kypc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WordRDActivity.class);
                intent.putExtra("word", word_name.getText());
                intent.putExtra("fanyi", mFanyi);
                intent.putExtra("snsound", (Integer) voicey_btn.getTag());
                startActivity(intent);
                JwarEngine.getInstance().stopVoice();
            }
        });
        // Shows the activity's splash view again and removes this fragment; the singleton instance
        // and its fields remain for the next newInstance call.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.splash.setVisibility(View.VISIBLE);
                activity.getSupportFragmentManager().beginTransaction().remove(OCRWordFragment.this).commit();
            }
        });
        vocab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addVocab true means the next tap inserts the word; false means it deletes it.
                // Each tap flips the flag and swaps the icon to the opposite action.
                if (addVocab) {
                    // Inserts a row keyed by the displayed word; the icon then offers removal.
                    ContentValues values = new ContentValues();
                    values.put("_word", word_name.getText().toString());
                    activity.getContentResolver().insert(MyContentProvider.TABLE_EN, values);
                    vocab.setBackgroundResource(R.mipmap.remove_word);
                    addVocab = false;
                    ToastUtil.showTextToast(activity, getString(R.string.addword));
                } else {
                    // Removes every row whose _word equals the displayed word, so duplicates
                    // inserted earlier are cleared together.
                    activity.getContentResolver().delete(MyContentProvider.TABLE_EN, "_word = ?",
                            new String[]{word_name.getText().toString()});
                    vocab.setBackgroundResource(R.mipmap.add_word);
                    addVocab = true;
                    ToastUtil.showTextToast(activity, getString(R.string.removeword));
                }
            }
        });

        btn_word.setOnClickListener(this);
        btn_lj.setOnClickListener(this);
        btn_dydp.setOnClickListener(this);
        btn_cxbh.setOnClickListener(this);
        btn_ysc.setOnClickListener(this);
        btn_tyic.setOnClickListener(this);
        btn_fyc.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the current section and shows the one for the tapped tab. btn_tyic maps to
     * word_type_content7 and btn_fyc to word_type_content8. Any id outside the cases leaves the
     * page unchanged, but the tab is still highlighted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_word:
                currentPage.setVisibility(View.GONE);
                word_type_content1.setVisibility(View.VISIBLE);
                currentPage = word_type_content1;
                break;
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
        }
        setBtnBg(v);
    }

    /**
     * Resets the previously pressed tab to the normal background, marks the new one as pressed,
     * and remembers it for the next call.
     */
    private void setBtnBg(View view) {
        currentBtn.setBackgroundResource(R.mipmap.btn_nor);
        view.setBackgroundResource(R.mipmap.btn_pre);
        currentBtn = view;
    }

    /**
     * Renders the dictionary entry at index into every part of the page. The steps are: animated
     * image, title and vocabulary state, definitions, the three pronunciations, tab re-enabling,
     * and then the examples, phrases, "ins", "des", "sys" and "ans" sections. Each section's
     * container is cleared before it is filled, so calling this again for another word replaces
     * rather than appends. The path argument is not read here.
     */
    private void openJwar(String path, int index) {
        JwarEngine instance = JwarEngine.getInstance();
        JSONObject wordObject = instance.getItemObject("word", index);
        GifView wordGif = view.findViewById(R.id.wordGif);
        // A gif sn of zero or below means no image is loaded; the previous word's movie is not
        // cleared in that case.
        int sn = wordObject.getJSONObject("gif").getInteger("sn");
        if (sn > 0) {
            wordGif.setMovieResource(instance.getItemData("gif ", sn));
        }
        Log.e("zzj", "index=" + index + ",wordobject=" + wordObject);
        String name = wordObject.getString("nm");
        word_name_title.setText(name);
        word_name.setText(name);
        // Queries the vocabulary table for this word. A null cursor or zero rows means the word is
        // not saved, so the button offers adding it. The cursor is closed right after counting.
        Cursor saved = activity.getContentResolver().query(MyContentProvider.TABLE_EN, new String[]{"_word"}, "_word = ?", new String[]{name}, null);
        addVocab = saved == null || saved.getCount() == 0;
        if (saved != null) saved.close();
        vocab.setBackgroundResource(addVocab ? R.mipmap.add_word : R.mipmap.remove_word);

        JSONArray eps = wordObject.getJSONArray("eps");
        // 180 dp converted to pixels by AutoSizeUtils; applied only to the first definition row
        // below.
        int maxWidth = AutoSizeUtils.dp2px(activity, 180);
        word_type.removeAllViews();
        mFanyi = "";
        for (int i = 0; i < eps.size(); i++) {
            View meaningRow = LayoutInflater.from(activity).inflate(R.layout.word_content, null);
            TextView word_type_name = meaningRow.findViewById(R.id.word_type_name);
            TextView word_fanyi = meaningRow.findViewById(R.id.word_fanyi);
            String tx = eps.getJSONObject(i).getString("tx");
            // The part of speech runs up to and including the first dot. For "n. apple", end is 2,
            // giving "n." and " apple". With no dot, end is 0, so the type is empty and the whole
            // text goes to the definition.
            int end = tx.indexOf(".") + 1;
            word_type_name.setText(tx.substring(0, end));
            word_fanyi.setText(tx.substring(end));
            // mFanyi accumulates every definition line of this word, one per line. It is passed
            // on to WordRDActivity.
            mFanyi += tx + "\n";
            if (i == 0) {
                word_fanyi.setMaxWidth(maxWidth);
            }
            word_type.addView(meaningRow);
        }
        // Each of "pe", "pa" and "pd" shows its row only when present, and its "sn" is stored as
        // the tag of the matching voice button.
        JSONObject pe = wordObject.getJSONObject("pe");
        if (null == pe) {
            yin.setVisibility(View.GONE);
        } else {
            yin.setVisibility(View.VISIBLE);
            fayin_y.setText(pe.getString("tx"));
            int snsound = pe.getInteger("sn");
            voicey_btn.setTag(snsound);
            // The "peng" sound plays automatically on every lookup that has a "pe" object,
            // including lookups made from related-word taps.
            JwarEngine.getInstance().playVoice(activity, "peng", snsound);
        }
        JSONObject pa = wordObject.getJSONObject("pa");
        if (null == pa) {
            mei.setVisibility(View.GONE);
        } else {
            mei.setVisibility(View.VISIBLE);
            fayin_a.setText(pa.getString("tx"));
            voicea_btn.setTag(pa.getInteger("sn"));
        }
        // The "pd" row gets a sound number but, unlike the other two, no displayed text.
        JSONObject pd = wordObject.getJSONObject("pd");
        if (pd == null) {
            ziran.setVisibility(View.GONE);
        } else {
            ziran.setVisibility(View.VISIBLE);
            voicezr_btn.setTag(pd.getInteger("sn"));
        }

        // A tab disabled for an earlier word is enabled again; the sections below disable those
        // this word lacks.
        for (TextView tab : new TextView[]{btn_lj, btn_dydp, btn_cxbh, btn_ysc, btn_tyic, btn_fyc}) {
            if (!tab.isEnabled()) {
                tab.setEnabled(true);
                tab.setBackgroundResource(tab == currentBtn ? R.mipmap.btn_pre : R.mipmap.btn_nor);
            }
        }
        juzi_content.removeAllViews();
        JSONArray exs = wordObject.getJSONArray("exs");
        if (null != exs) {
            for (int i = 0; i < exs.size(); i++) {
                View liju = LayoutInflater.from(activity).inflate(R.layout.liju_content, null);
                TextView liju_eng = liju.findViewById(R.id.liju_eng);
                TextView liju_chn = liju.findViewById(R.id.liju_chn);
                JSONObject jsonObject = exs.getJSONObject(i);
                String tx = jsonObject.getString("tx");
                // Reuses the gif's sn variable for each example's sound number; the gif has
                // already been handled above.
                sn = jsonObject.getInteger("sn");
                liju_eng.setTag(sn);
                // Playback errors for an example are caught and printed, so a bad sound number
                // does not crash the page.
                liju_eng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JwarEngine.getInstance().playVoice(activity, "exmp", (int) v.getTag());
                            Log.e("zzj", "sn=" + v.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The first line of an example goes to the English view and the second line, if
                // any, to the other view; extra lines are dropped.
                String[] s = tx.split("\n");
                Drawable drawable = getResources().getDrawable(R.mipmap.ljuvoice);
                // The speaker icon is appended only when the example has a sound number above
                // zero; otherwise only the trailing space and highlighting are applied.
                addDrawableInEnd(liju_eng, activity, drawable, s[0], (sn > 0));
                if (s.length > 1) liju_chn.setText(s[1]);
                juzi_content.addView(liju);
            }
        } else {
            // A missing array disables the tab and greys it out; the re-enable loop above undoes
            // this for the next word that has the array.
            btn_lj.setBackgroundResource(R.mipmap.btn_unable);
            btn_lj.setEnabled(false);
        }

        dydp_content.removeAllViews();
        JSONArray phs = wordObject.getJSONArray("phs");
        if (null != phs) {
            for (int i = 0; i < phs.size(); i++) {
                View dydp = LayoutInflater.from(activity).inflate(R.layout.dydp_content, null);
                TextView tv = dydp.findViewById(R.id.dydp);
                tv.setText(phs.getJSONObject(i).getString("tx"));
                dydp_content.addView(dydp);
            }
        } else {
            btn_dydp.setBackgroundResource(R.mipmap.btn_unable);
            btn_dydp.setEnabled(false);
        }

        cxbh_content.removeAllViews();
        JSONArray ins = wordObject.getJSONArray("ins");
        if (null != ins) {
            for (int i = 0; i < ins.size(); i++) {
                View cxbh = LayoutInflater.from(activity).inflate(R.layout.cxbh_content, null);
                TextView type = cxbh.findViewById(R.id.type);
                TextView text = cxbh.findViewById(R.id.text);
                // Splits on the full-width colon. "a：b" shows a and b. "a：b：c" shows only a and b.
                // Text without that colon yields one part, and the row is not added.
                String[] split = ins.getJSONObject(i).getString("tx").split("：");
                if (split != null && split.length > 1) {
                    type.setText(split[0]);
                    text.setText(split[1]);
                    cxbh_content.addView(cxbh);
                }
            }
        } else {
            btn_cxbh.setBackgroundResource(R.mipmap.btn_unable);
            btn_cxbh.setEnabled(false);
        }

        ysc_content.removeAllViews();
        JSONArray des = wordObject.getJSONArray("des");
        if (null != des) {
            // Two related words per row, so i steps by 2. With 5 entries, rows start at 0, 2 and
            // 4, and the last row hides text2.
            for (int i = 0; i < des.size(); i += 2) {
                View ysc = LayoutInflater.from(activity).inflate(R.layout.ysc_content, null);
                TextView text1 = ysc.findViewById(R.id.text1);
                TextView text2 = ysc.findViewById(R.id.text2);
                // Tapping a related word searches it, which re-renders this whole page through
                // openJwar.
                text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(text1.getText().toString());
                    }
                });
                text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(text2.getText().toString());
                    }
                });
                String tx1 = des.getJSONObject(i).getString("tx");
                text1.setText(tx1);
                if (i + 1 < des.size()) {
                    String tx2 = des.getJSONObject(i + 1).getString("tx");
                    text2.setText(tx2);
                } else {
                    text2.setVisibility(View.GONE);
                }
                ysc_content.addView(ysc);
            }
        } else {
            btn_ysc.setBackgroundResource(R.mipmap.btn_unable);
            btn_ysc.setEnabled(false);
        }

        tyic_content.removeAllViews();
        JSONArray sys = wordObject.getJSONArray("sys");
        if (null != sys) {
            // Same two-per-row layout and tap-to-search behaviour as the "des" section.
            for (int i = 0; i < sys.size(); i += 2) {
                View tyic = LayoutInflater.from(activity).inflate(R.layout.tyic_content, null);
                TextView text1 = tyic.findViewById(R.id.text1);
                TextView text2 = tyic.findViewById(R.id.text2);
                text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(text1.getText().toString());
                    }
                });
                text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(text2.getText().toString());
                    }
                });
                String tx1 = sys.getJSONObject(i).getString("tx");
                text1.setText(tx1);
                if (i + 1 < sys.size()) {
                    String tx2 = sys.getJSONObject(i + 1).getString("tx");
                    text2.setText(tx2);
                } else {
                    text2.setVisibility(View.GONE);
                }
                tyic_content.addView(tyic);
            }
        } else {
            btn_tyic.setBackgroundResource(R.mipmap.btn_unable);
            btn_tyic.setEnabled(false);
        }

        fyc_content.removeAllViews();
        JSONArray ans = wordObject.getJSONArray("ans");
        if (null != ans) {
            // Same two-per-row layout and tap-to-search behaviour as the "des" section.
            for (int i = 0; i < ans.size(); i += 2) {
                View fyc = LayoutInflater.from(activity).inflate(R.layout.fyc_content, null);
                TextView text1 = fyc.findViewById(R.id.text1);
                TextView text2 = fyc.findViewById(R.id.text2);
                text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(text1.getText().toString());
                    }
                });
                text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(text2.getText().toString());
                    }
                });
                String tx1 = ans.getJSONObject(i).getString("tx");
                text1.setText(tx1);
                if (i + 1 < ans.size()) {
                    String tx2 = ans.getJSONObject(i + 1).getString("tx");
                    text2.setText(tx2);
                } else {
                    text2.setVisibility(View.GONE);
                }
                fyc_content.addView(fyc);
            }
        } else {
            btn_fyc.setBackgroundResource(R.mipmap.btn_unable);
            btn_fyc.setEnabled(false);
        }
    }

    /**
     * Sets tv to s with an icon after it and with the first case-insensitive occurrence of the
     * title word coloured green. Returns without setting any text when drawable is null.
     */
    void addDrawableInEnd(TextView tv, Activity activity, Drawable drawable, String s, boolean clickable) {
        if (drawable == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = tv.getPaint().getFontMetrics();
        // Icon height is the text's top-to-descent span plus 2 px. For descent - top = 27.3, ceil
        // gives 28 and pixel is 30.
        int pixel = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        // Keeps the icon's aspect ratio: a 40x30 intrinsic drawable at pixel 30 gives width 40 *
        // 30 / 30 = 40.
        int width = drawable.getIntrinsicWidth() * pixel / drawable.getIntrinsicHeight();// 实际需要的宽度
        // The top edge is pushed down by 1 dp, so the drawn icon is slightly shorter than pixel.
        drawable.setBounds(0, dip2px(activity, 1), width, pixel);// 显示区域

        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        // The extra space is the character the ImageSpan replaces, so the icon sits after the
        // sentence instead of covering its last letter.
        s += " ";
        int length = s.length();
        SpannableString sb = new SpannableString(s);
        if (clickable) sb.setSpan(span, length - 1, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        String title = word_name_title.getText().toString();
        // Matches on upper-cased copies so "Apple" in the sentence is found for the title "apple".
        // Only the first occurrence is coloured.
        int i = s.toUpperCase().indexOf(title.toUpperCase());
        if (i > -1) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00C325"));
            sb.setSpan(foregroundColorSpan, i, i + title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv.setText(sb.subSequence(0, length));
    }

    /**
     * Converts dp to pixels with rounding: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, which
     * truncates to 3.
     */
    int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns false when a non-empty query finds no entry, and shows a toast. An empty string does
     * nothing and returns true. English input goes straight to searchKeyWord; input containing
     * Chinese is looked up by its first character and then filtered.
     */
    public boolean search(String str) {
        if (!"".equals(str)) {
            JwarEngine instance = JwarEngine.getInstance();
            if (!MainActivity.isContainChinese(str)) {
                int index = instance.searchKeyWord(str);
                if (index == -1) {
                    // After a miss the dictionary file is reopened, trying the external path first
                    // and then the OEM path.
                    if (!instance.open(path)) instance.open(path_oem);
                    ToastUtil.showTextToast(activity, "搜索无结果");
                    return false;
                } else {
                    openJwar(path, index);
                }
            } else {
                // Only the first character selects the candidate list. Each candidate is then kept
                // only if its "eps" text contains the whole query string.
                JSONObject hzWord = JwarEngine.getInstance().searchKeyHZWord(str.substring(0, 1));
                JSONArray wlist = hzWord.getJSONArray("wlist");
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < wlist.size(); i++) {
                    JSONObject entry = wlist.getJSONObject(i);
                    if (entry.getString("eps").contains(str)) {
                        jsonArray.add(entry);
                    }
                }
                int index = -1;
                if (jsonArray.size() > 0) {
                    JSONObject entry = jsonArray.getJSONObject(0);
                    // The first matching candidate's "id" is used as the entry index; later
                    // matches are ignored.
                    index = entry.getIntValue("id");
                    openJwar(path, index);
                }

                if (index == -1) {
                    ToastUtil.showTextToast(activity, "搜索无结果");
                    return false;
                }
            }
        }
        return true;
    }
}
