/*
 * Backs a pager whose page views are built elsewhere, each taking a quarter of the pager width,
 * and fills in and recolors their text. mViewList and mCrVoice are read by the same index, so
 * mCrVoice needs an entry at every index of a middle page. The first and last pages never get text
 * and are skipped by every method that writes to a page. instantiateItem writes the counter and
 * the two titles. setResultFromServerCallback and setRealTimeString later replace a page's title
 * with colored HTML built from a JSON scoring result.
 */
package com.garsavel.singsound.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.singsound.bean.sentence.SentenceCode;
import com.garsavel.singsound.bean.sentence.SentenceRealTimeEntity;
import com.garsavel.singsound.config.ColorConfig;
import com.garsavel.singsound.config.WordConfig;
import com.garsavel.singsound.utils.ClickReadParser;

import java.util.List;

import org.json.JSONObject;

public class SentencePagerAdapter extends PagerAdapter {
    /**
     * Score type names; setVisible compares against the two English ones.
     */
    private final String WORD_TYPE = "en.word.score";
    private final String SENT_TYPE = "en.sent.score";
    private final String CN_WORD_TYPE = "cn.word.score";
    private final String CN_SENT_TYPE = "cn.sent.score";
    /**
     * Page views, edge pages included; these same instances are added to and removed from the
     * container, never inflated here.
     */
    private List<View> mViewList;
    List<ClickReadParser.CrVoice> mCrVoice;
    private Context mContext;

    public SentencePagerAdapter(Context context, List<View> vis, List<ClickReadParser.CrVoice> crVoices) {
        mContext = context;
        mViewList = vis;
        mCrVoice = crVoices;
    }

    /**
     * Swaps both lists without notifying. Pages refresh only after notifyDataSetChanged, which,
     * with getItemPosition returning POSITION_NONE, drops and rebuilds every page.
     */
    public void setData(List<View> vis, List<ClickReadParser.CrVoice> crVoices){
        mCrVoice = crVoices;
        mViewList = vis;
    }


    @Override
    public int getCount() {
        return mViewList.size();
    }


    /**
     * 0.25 makes each page a quarter of the pager width, so four pages fit side by side.
     */
    @Override
    public float getPageWidth(int position) {
        return 0.25f;
    }




    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After setData shrinks the list, the pager can still destroy a position past its end;
        // skipping it avoids an IndexOutOfBoundsException.
        if (mViewList.size() <= position) {
            return;
        }
        container.removeView(mViewList.get(position));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // The counter leaves out the two edge pages: with 6 views, positions 1 to 4 show "1 / 4"
        // through "4 / 4".
        if (position != 0 && position != (mViewList.size() - 1)) {
            TextView textView = view.findViewById(R.id.position);
            textView.setText(position + " / " + (mViewList.size() - 2));
            TextView enTitle = view.findViewById(R.id.title);
            enTitle.setText(mCrVoice.get(position).yc);
            TextView scTitle = view.findViewById(R.id.cntitle);
            scTitle.setText(mCrVoice.get(position).zc);
        }
        // The view itself is returned as the page key, which is why isViewFromObject only checks
        // identity.
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setResultFromServerCallback(int pager, JSONObject jsonObject) {
        Log.e("zzj", "setResultFromServerCallback=" + jsonObject.toString());
        if(pager == 0 || pager == mViewList.size() - 1){
            return ;
        }
        // Only the title is replaced; the counter and Chinese title set in instantiateItem stay as
        // they were.
        View contentView = mViewList.get(pager);
        TextView textView = contentView.findViewById(R.id.title);
        setPhoneString(textView, jsonObject);
    }

    public void setRealTimeString(int pager, JSONObject jsonObject) {
        Log.e("zzj", "setRealTimeString=" + jsonObject.toString());
        if(pager == 0 || pager == mViewList.size() - 1){
            return ;
        }
        View contentView = mViewList.get(pager);
        List<SentenceRealTimeEntity> sentenceEntityList = WordConfig.getSentenceRealTimeList(jsonObject);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentenceEntityList.size(); i++) {
            SentenceRealTimeEntity entity = sentenceEntityList.get(i);
            // Tokens are trimmed and joined with nothing in between, so any spacing must come from
            // the format strings.
            String str = entity.charStr.trim();
            // dp_type 为 0 或 2 时显示灰色，其余显示深色
            if (!(entity.dp_type == 0 || entity.dp_type == 2)) {
                sb.append(String.format(ColorConfig.mcolor_666666_Format, str));
            } else {
                sb.append(String.format(ColorConfig.mGrayFormat, str));
            }
        }
        TextView textView = contentView.findViewById(R.id.title);
        // Html.fromHtml turns the formatted markup into styled text for the TextView.
        textView.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * Hides both views for any other type, including the two Chinese ones.
     */
    private void setVisible(View container, String type){
        container.findViewById(R.id.enWordView).setVisibility(TextUtils.equals(type, WORD_TYPE) ? View.VISIBLE : View.GONE);
        container.findViewById(R.id.enSentenceView).setVisibility(TextUtils.equals(type, SENT_TYPE) ? View.VISIBLE : View.GONE);
    }


    /**
     * Colors each token by score: -1 gray, below 60 red, 60 to 85 gray, exactly 120 yellow,
     * anything else green. For example, 59 is red, 85 gray, 90 green and 121 green.
     */
    private void setPhoneString(TextView textView, JSONObject jsonObject) {
        List<SentenceCode> sentenceCodeList = WordConfig.getEnSentenceList(jsonObject);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentenceCodeList.size(); i++) {
            // The last entry is never rendered: 5 entries give 4 colored tokens, and 1 entry gives
            // empty text.
            if (i != (sentenceCodeList.size() - 1)) {
                String str = sentenceCodeList.get(i).charStr;
                double d = sentenceCodeList.get(i).score;
                // This check must come before the below-60 test, or -1 would be colored red.
                if (d == -1) {//灰色
                    sb.append(String.format(ColorConfig.mGrayFormat, str));
                } else if (d < 60) {//红
                    sb.append(String.format(ColorConfig.mRedFormat, str));
                } else if (d <= 85) {//灰

                    sb.append(String.format(ColorConfig.mGrayFormat, str));
                } else if (d == 120) {//黄
                    sb.append(String.format(ColorConfig.mYellowFormat, str));
                } else {//绿
                    sb.append(String.format(ColorConfig.mGreenFormat, str));
                }
            }
        }
        textView.setText(Html.fromHtml(sb.toString()));
    }
}
