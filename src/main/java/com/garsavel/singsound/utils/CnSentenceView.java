/*
 * Displays the scores of one result JSON in a LinearLayout inflated from
 * include_cn_sentences_layout. setViewInfo passes the JSON to SentenceConfig.cnResultJson, then
 * fills each TextView from the returned SentenceEntity and has SentenceConfig.setTextViewTextColor
 * colour the numeric scores.
 */
package com.garsavel.singsound.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.singsound.bean.sentence.SentenceEntity;
import com.garsavel.singsound.config.SentenceConfig;

import org.json.JSONObject;

public class CnSentenceView extends LinearLayout {

    private Context mContext;

    private TextView overallTv,accuracyTv,speedTv, fluencyTv, pauseTv, integrityTv, missingTv, repeatTv;
    
    private LinearLayout baseLayoutLl;

    public CnSentenceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this one and the lookups below search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.include_cn_sentences_layout,this);

        overallTv = view.findViewById(R.id.overall);
        baseLayoutLl = view.findViewById(R.id.base_layout);

        integrityTv = view.findViewById(R.id.integrity);
        missingTv = view.findViewById(R.id.missing);
        repeatTv = view.findViewById(R.id.repeat);

        accuracyTv = view.findViewById(R.id.accuracy);
        fluencyTv = view.findViewById(R.id.fluency);
        speedTv = view.findViewById(R.id.speed);
        pauseTv = view.findViewById(R.id.pause);

    }

    public void setViewInfo(JSONObject jsonObject) {
        baseLayoutLl.setVisibility(View.VISIBLE);
        SentenceEntity sentenceEntity = SentenceConfig.cnResultJson(jsonObject);

        // The cast drops the fraction rather than rounding: an overall of 87.9 shows as "87",
        // while the colour is still chosen from the unrounded 87.9.
        overallTv.setText(String.valueOf((int) sentenceEntity.overall));
        SentenceConfig.setTextViewTextColor(mContext,overallTv,sentenceEntity.overall);

        integrityTv.setText(String.valueOf((int) sentenceEntity.integrity));
        SentenceConfig.setTextViewTextColor(mContext,integrityTv,sentenceEntity.integrity);

        missingTv.setText(sentenceEntity.missing);
        repeatTv.setText(sentenceEntity.repeat);

        accuracyTv.setText(String.valueOf((int) sentenceEntity.accuracy));
        SentenceConfig.setTextViewTextColor(mContext,accuracyTv,sentenceEntity.accuracy);

        fluencyTv.setText(String.valueOf((int) sentenceEntity.fluency));
        SentenceConfig.setTextViewTextColor(mContext,fluencyTv,sentenceEntity.fluency);

        // This numeric text is replaced by the label set on the lines below, so only the label is
        // shown.
        speedTv.setText(String.valueOf(sentenceEntity.speed));
        String speed ;
        int colorId;
        // Speed 0 gives "慢" (slow) in red, 1 gives "正常" (normal) in gray, and any other value, 2
        // or negative alike, gives "快" (fast) in green.
        if (sentenceEntity.speed == 0){
            speed = "慢";
            colorId = R.color.colorRed;
        } else if (sentenceEntity.speed == 1){
            speed = "正常";
            colorId = R.color.colorGray;
        } else {
            speed = "快";
            colorId = R.color.colorGreen;
        }
        speedTv.setText(speed);
        speedTv.setTextColor(ContextCompat.getColor(mContext,colorId));

        // The pause count is followed by "次"; a count of 3 shows as "3次".
        pauseTv.setText(sentenceEntity.pause + "次");
    }

}
