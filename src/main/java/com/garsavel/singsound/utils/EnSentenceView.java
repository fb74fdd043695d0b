/*
 * Shows an English sentence evaluation across a set of text views. setViewInfo passes the raw JSON
 * to SentenceConfig.resultJson, then copies the resulting entity's fields into the views.
 * Integrity, accuracy and fluency are truncated to int and colored by
 * SentenceConfig.setTextViewTextColor. Intonation and speed become fixed labels with colors chosen
 * here. The constructor must inflate the layout and find every view before setViewInfo writes to
 * them.
 */
package com.garsavel.singsound.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.singsound.bean.sentence.SentenceEntity;
import com.garsavel.singsound.config.SentenceConfig;

import org.json.JSONObject;

public class EnSentenceView extends RelativeLayout {
    private RelativeLayout baseLayoutLl;
    private TextView integrityTv;
    private TextView missingTv;
    private TextView repeatTv;
    private TextView accuracyTv;
    private TextView continuityTv;
    private TextView intonationTv;
    private TextView fluencyTv;
    private TextView speedTv;
    private TextView pauseTv;
    private Context mContext;

    public EnSentenceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.include_sentences_layout, this);
        baseLayoutLl = view.findViewById(R.id.base_layout);
        integrityTv = view.findViewById(R.id.integrity);

        missingTv = view.findViewById(R.id.missing);
        repeatTv = view.findViewById(R.id.repeat);
        accuracyTv = view.findViewById(R.id.accuracy);

        continuityTv = view.findViewById(R.id.continuity);
        intonationTv = view.findViewById(R.id.intonation);
        fluencyTv = view.findViewById(R.id.fluency);
        speedTv = view.findViewById(R.id.speed);
        pauseTv = view.findViewById(R.id.pause);

    }

    public void setViewInfo(final JSONObject jsonObject) {
        // The base layout is shown before any field is read, so it appears even if some values are
        // missing.
        baseLayoutLl.setVisibility(VISIBLE);
        SentenceEntity sentenceEntity = SentenceConfig.resultJson(jsonObject);

        // The int cast drops the fraction, so 78.9 shows as 78. The coloring call still receives
        // the full double value.
        integrityTv.setText(String.valueOf((int) sentenceEntity.integrity));
        SentenceConfig.setTextViewTextColor(mContext, integrityTv, sentenceEntity.integrity);

        // Missing, repeat and continuity are set as the entity holds them, with no cast and no
        // color change.
        missingTv.setText(sentenceEntity.missing);
        repeatTv.setText(sentenceEntity.repeat);

        accuracyTv.setText(String.valueOf((int) sentenceEntity.accuracy));
        SentenceConfig.setTextViewTextColor(mContext, accuracyTv, sentenceEntity.accuracy);

        continuityTv.setText(sentenceEntity.continuity);
        int textColor;
        String intonationStr;

        // The label depends only on toneref: 1 gives 升调 and any other value gives 降调. In both
        // branches the color depends only on whether tonescore equals exactly 90, which gives
        // green; any other value, such as 89 or 95, gives red.
        if (sentenceEntity.toneref == 1) {
            if (sentenceEntity.tonescore == 90) {
                textColor = ContextCompat.getColor(mContext, R.color.colorGreen);
            } else {
                textColor = ContextCompat.getColor(mContext, R.color.colorRed);
            }
            intonationStr = "升调";
        } else {
            if (sentenceEntity.tonescore == 90) {
                textColor = ContextCompat.getColor(mContext, R.color.colorGreen);
            } else {
                textColor = ContextCompat.getColor(mContext, R.color.colorRed);
            }
            intonationStr = "降调";
        }

        intonationTv.setTextColor(textColor);
        intonationTv.setText(intonationStr);

        fluencyTv.setText(String.valueOf((int) sentenceEntity.fluency));
        SentenceConfig.setTextViewTextColor(mContext, fluencyTv, sentenceEntity.fluency);

        speedTv.setText(String.valueOf(sentenceEntity.speed));
        // Speed is matched by exact value. 0 gives 慢 in red, 1 gives 正常 in gray, and any other
        // value, such as 2 or 0.5, gives 快 in green. Only the 0 case keeps the initial red.
        int speedColor = R.color.colorRed;
        String speedStr = "快";
        if (sentenceEntity.speed == 0d) {
            speedStr = "慢";
        } else if (sentenceEntity.speed == 1d) {
            speedStr = "正常";
            speedColor = R.color.colorGray;
        } else {
            speedStr = "快";
            speedColor = R.color.colorGreen;
        }
        // This label replaces the numeric speed set a few lines above, so only the word remains
        // visible.
        speedTv.setText(speedStr);
        speedTv.setTextColor(ContextCompat.getColor(mContext, speedColor));
        // The pause count is shown followed by 次.
        pauseTv.setText(sentenceEntity.pause + "次");
    }

}
