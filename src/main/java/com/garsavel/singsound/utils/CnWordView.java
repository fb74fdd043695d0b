/*
 * Renders a scored Chinese-word result. setViewInfo reads the JSON "result" block and shows its
 * overall score in a colored badge. It then rebuilds two parallel rows, with one tone icon and one
 * character label for each entry in "details". The overall score picks one color, and every
 * character label shares it. Each tone icon is instead tinted from its own tonescore, using the
 * same bands. The constructor's inflation and view lookups must happen before setViewInfo, because
 * every later step writes to those views.
 */
package com.garsavel.singsound.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.singsound.bean.sentence.CNWordsEntity;
import com.garsavel.singsound.utils.tabview.TabViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CnWordView extends LinearLayout {


    private LinearLayout cnWordLayoutResultLl;
    private TextView overallTv;
    private LinearLayout toneLl;
    private LinearLayout charLl;
    /**
     * Used to resolve colors, drawables and dp sizes, and to create the child views that are added
     * for each detail entry.
     */
    private Context mContext;

    public CnWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this as the root attaches the layout directly, so the lookups below
        // search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.include_cn_word_layout, this);
        cnWordLayoutResultLl = view.findViewById(R.id.cn_word_layout_result);
        overallTv = view.findViewById(R.id.overall);
        toneLl = view.findViewById(R.id.toneLl);
        charLl = view.findViewById(R.id.charLl);

    }

    public void setViewInfo(JSONObject jsonObject) {
        // The result block is made visible first, even when the JSON has no "result" key and
        // nothing else gets filled in.
        cnWordLayoutResultLl.setVisibility(VISIBLE);
        if (jsonObject.has("result")) {
            JSONObject resultJson = jsonObject.optJSONObject("result");
            // Stays 0 when "result" is not an object, or when its "overall" is missing or not
            // numeric: getInt throws and the catch keeps the default. A 0 then lands in the red
            // band.
            int overall = 0;
            if (resultJson != null) {
                try {
                    overall = resultJson.getInt("overall");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            overallTv.setText(String.valueOf(overall));
            int color;
            int icid;
            // Bands are below 60 red, 60 through 85 gray, and above 85 green. For example, 85
            // gives gray with ic_60_85 and 86 gives green with ic_85. The chosen color is reused
            // for every character label below.
            if (overall < 60) {
                color = ContextCompat.getColor(mContext, R.color.colorRed);
                icid = R.drawable.ic_60;
            } else if (overall <= 85) {
                color = ContextCompat.getColor(mContext, R.color.colorGray);
                icid = R.drawable.ic_60_85;
            } else {
                color = ContextCompat.getColor(mContext, R.color.colorGreen);
                icid = R.drawable.ic_85;
            }
            overallTv.setTextColor(color);
            overallTv.setBackgroundResource(icid);

            if (resultJson != null && resultJson.has("details")) {
                JSONArray detailsArray = resultJson.optJSONArray("details");
                int length = detailsArray.length();
                // Both rows are cleared before refilling, so repeated calls replace the rows
                // rather than append to them. When the result has no "details", this step is
                // skipped and the earlier rows stay.
                toneLl.removeAllViews();
                charLl.removeAllViews();
                for (int i = 0; i < length; i++) {
                    JSONObject detailObject = detailsArray.optJSONObject(i);
                    CNWordsEntity cnWordsEntity = new CNWordsEntity();
                    cnWordsEntity.chn_char = detailObject.optString("chn_char");
                    cnWordsEntity.tone = detailObject.optString("tone");
                    cnWordsEntity.tonescore = detailObject.optString("tonescore");
                    cnWordsEntity.charStr = detailObject.optString("char");
                    // Each entry adds exactly one icon and one character, so position i in toneLl
                    // lines up with position i in charLl.
                    setToneStyle(cnWordsEntity, toneLl);
                    setCharStyle(charLl, color, cnWordsEntity);
                }
            }
        }
    }

    /**
     * Builds one wrap-content character label with a right gap of TabViewUtil.dp2px(mContext, 8).
     * It is colored with the overall score's color, not the entry's own tonescore.
     */
    private void setCharStyle(LinearLayout charLl, int color, CNWordsEntity cnWordsEntity) {
        TextView charTv = new TextView(mContext);
        charTv.setText(cnWordsEntity.charStr);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = TabViewUtil.dp2px(mContext, 8);
        charTv.setLayoutParams(layoutParams);
        charTv.setTextColor(color);
        charLl.addView(charTv);
    }

    private void setToneStyle(CNWordsEntity cnWordsEntity, LinearLayout toneLl) {
        ImageView imageView = new ImageView(mContext);
        Drawable toneDrawable = null;
        // tone is parsed from its string form. Values 0 and 1 both map to sheng_1, and 2 through 4
        // each map to their own icon.
        switch (Integer.valueOf(cnWordsEntity.tone)) {
            case 0: {
                toneDrawable = ContextCompat.getDrawable(mContext, R.drawable.sheng_1);
            }
            break;
            case 1: {
                toneDrawable = ContextCompat.getDrawable(mContext, R.drawable.sheng_1);
            }
            break;
            case 2: {
                toneDrawable = ContextCompat.getDrawable(mContext, R.drawable.sheng_2);

            }
            break;
            case 3: {
                toneDrawable = ContextCompat.getDrawable(mContext, R.drawable.sheng_3);
            }
            break;
            case 4: {
                toneDrawable = ContextCompat.getDrawable(mContext, R.drawable.sheng_4);
            }
            break;
        }

        // tonescore is parsed as an int and banded like the overall score: "59" is red, "60" and
        // "85" are gray, and "86" is green.
        if (Integer.valueOf(cnWordsEntity.tonescore) < 60.0) {
            DrawableCompat.setTint(DrawableCompat.wrap(toneDrawable), mContext.getResources().getColor(R.color.colorRed));
        } else if (Integer.valueOf(cnWordsEntity.tonescore) <= 85.0) {
            DrawableCompat.setTint(DrawableCompat.wrap(toneDrawable),
                    mContext.getResources().getColor(R.color.colorGray));
        } else {
            DrawableCompat.setTint(DrawableCompat.wrap(toneDrawable), mContext.getResources().getColor(R.color.colorGreen));
        }

        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Icons get a wider right gap (10 passed to dp2px) than the character labels' 8.
        layoutParams.rightMargin = TabViewUtil.dp2px(mContext, 10);
        imageView.setImageDrawable(toneDrawable);
        imageView.setLayoutParams(layoutParams);
        toneLl.addView(imageView);
    }


}
