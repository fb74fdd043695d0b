/*
 * Turns speech-evaluation scores into display values. The two setTextViewTextColor overloads pick
 * a text color and background drawable from a score in three bands. resultJson and cnResultJson
 * read the same JSON shape (result with overall, integrity, accuracy, a fluency object and a
 * details array) into a SentenceEntity. They differ in the per-word key, char versus chn_char, and
 * only the English version builds a linked-reading string. Both catch any exception and still
 * return the entity, whose fields are assigned only once parsing finishes.
 */
package com.garsavel.singsound.config;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.singsound.bean.sentence.SentenceEntity;
import com.garsavel.singsound.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentenceConfig {

    public static void setTextViewTextColor(Context context, TextView tv, double score){

        int color = 0;
        int drawableId = 0;

        // Bands: below 60 is red, 60 through 85 gray, above 85 green; e.g. 59.5 is red, 85.0 gray,
        // 85.5 green.
        if ( score < 60){
            color = ContextCompat.getColor(context,R.color.colorRed);
            drawableId = R.drawable.ic_60;
        } else if (score <= 85) {
            color = ContextCompat.getColor(context,R.color.colorGray);
            drawableId = R.drawable.ic_60_85;
        } else {
            color = ContextCompat.getColor(context,R.color.colorGreen);
            drawableId = R.drawable.ic_85;
        }

        tv.setTextColor(color);
        tv.setBackgroundResource(drawableId);

    }

    /**
     * tv gets a text color and a background, while tv1 gets only a text color. The two text colors
     * are the same in every band; only the background varies, with one drawable up to 85 and a
     * green one above.
     */
    public static void setTextViewTextColor(Context context, TextView tv, TextView tv1,double score){

        int color = 0;
        int color1 = 0;
        int drawableId = 0;

        if ( score < 60){
            color = ContextCompat.getColor(context,R.color.text_circle_text_write);
            color1 = ContextCompat.getColor(context,R.color.text_circle_text_black);
            drawableId = R.drawable.text_circle_red_bg;
        } else if (score <= 85) {
            color = ContextCompat.getColor(context,R.color.text_circle_text_write);
            color1 = ContextCompat.getColor(context,R.color.text_circle_text_black);
            drawableId = R.drawable.text_circle_red_bg;
        } else {
            color = ContextCompat.getColor(context,R.color.text_circle_text_write);
            color1 = ContextCompat.getColor(context,R.color.text_circle_text_black);
            drawableId = R.drawable.text_circle_green_bg;
        }

        tv1.setTextColor(color1);
        tv.setTextColor(color);
        tv.setBackgroundResource(drawableId);

    }
    //解析句子评分字段 (英文)
    public static SentenceEntity resultJson(JSONObject result) {

        double overall = 0;
        double integrity = 0;
        String finalMissing = "";
        String finalRepeat = "";
        double accuracy = 0;
        // Tone values start at -999 and stay there when details is empty, since only the loop
        // changes them.
        int tonescore = -999;
        double fluency = 0;
        double speed = 0;
        int pause = 0;
        String finalContinuity = "";
        int toneref = -999;

        SentenceEntity mEntity = new SentenceEntity();

        try {
            // result
            if (null != result.get("result")) {
                JSONObject jsonResult = JSONUtils.getJsonObject(result, "result");
                overall = JSONUtils.getDouble(jsonResult, "overall");
                integrity = JSONUtils.getDouble(jsonResult, "integrity");
                accuracy = JSONUtils.getDouble(jsonResult, "accuracy");

                // fluency
                JSONObject jsonFluency = JSONUtils.getJsonObject(jsonResult, "fluency");
                // Fluency subfields are read as ints and widened into the double fields.
                fluency = JSONUtils.getInt(jsonFluency, "overall");
                pause = JSONUtils.getInt(jsonFluency, "pause");
                speed = JSONUtils.getInt(jsonFluency, "speed");

                // detail
                JSONArray jsonDetails = JSONUtils.getJsonArray(jsonResult, "details");
                String missing = "";
                String repeat = "";
                int dp_type = 0;
                String continuity = "";

                int isPause = 0;
                boolean isContinuity = false;
                int liaisonscore = 0;

                // Each detail is one word. The loop gathers missing, extra and linked words into
                // comma-joined strings and keeps the tone values of the last word.
                for (int i = 0; i < jsonDetails.length(); i++) {

                    JSONObject detail = jsonDetails.getJSONObject(i);
                    String charStr = JSONUtils.getString(detail, "char");
                    dp_type = JSONUtils.getInt(detail, "dp_type");
                    // 1(漏读)，2(多读)
                    charStr = charStr.replace(".", "").replace(",", "");

                    // 漏读
                    if (1 == dp_type) {
                        // The separator is left off only when this is the array's last element;
                        // e.g. details [a, b, c] with a and c missing gives "a, c".
                        missing = missing + charStr + (jsonDetails.length() - 1 == i ? "" : ", ");
                    }

                    // 多读
                    if (2 == dp_type) {
                        repeat = repeat + charStr + (jsonDetails.length() - 1 == i ? "" : ", ");
                    }

                    isPause = JSONUtils.getInt(detail, "is_pause");
                    liaisonscore = JSONUtils.getInt(detail, "liaisonscore");
                    //1连读,0 不连读，默认为0
                    if (isContinuity) {
                        continuity = continuity + charStr + (jsonDetails.length() - 1 == i ? "" : ", ");
                        isContinuity = false;
                    }

                    // Setting the flag here makes it apply to the next word.
                    if (1 == liaisonscore) {
                        continuity = continuity + charStr + " ";
                        isContinuity = true;
                    }

                    // 语调
                    toneref = JSONUtils.getInt(detail, "toneref");

                    // 语调
                    tonescore = JSONUtils.getInt(detail, "tonescore");

                    // On the last word, tonescore becomes a pass/fail mark: 90 when it equals
                    // toneref, otherwise 10. E.g. toneref 1 and tonescore 1 give 90; toneref 1 and
                    // tonescore 0 give 10.
                    if (jsonDetails.length() - 1 == i) {
                        if (toneref == tonescore) {
                            tonescore = 90;
                        } else {
                            tonescore = 10;
                        }
                    }
                }
                finalMissing = missing;
                finalRepeat = repeat;
                finalContinuity = continuity;
            }

            mEntity.overall = overall;
            mEntity.integrity = integrity;
            // An empty list is shown as "无" rather than a blank string.
            mEntity.missing = "".equals(finalMissing) ? "无" : finalMissing;
            mEntity.repeat = "".equals(finalRepeat) ? "无" : finalRepeat;
            mEntity.accuracy = accuracy;
            // intonation and tonescore both get the 90/10 mark, or -999 when details is empty.
            mEntity.intonation = tonescore;
            mEntity.fluency = fluency;
            mEntity.speed = speed;
            mEntity.pause = pause;

            mEntity.continuity = "".equals(finalContinuity) ? "无" : finalContinuity;

            mEntity.toneref = toneref;
            mEntity.tonescore = tonescore;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mEntity;
    }

    // 解析句子评分字段 (中文)
    public static SentenceEntity cnResultJson(JSONObject result) {

        // Same defaults as resultJson; no continuity is tracked here, so the entity's continuity
        // field is left as SentenceEntity sets it.
        double overall = 0;
        double integrity = 0;
        String finalMissing = "";
        String finalRepeat = "";
        double accuracy = 0;
        int tonescore = -999;
        double fluency = 0;
        double speed = 0;
        int pause = 0;
        int toneref = -999;

        SentenceEntity mEntity = new SentenceEntity();
        try {
            // result
            if (null != result.get("result")) {
                JSONObject jsonResult = JSONUtils.getJsonObject(result, "result");
                overall = JSONUtils.getDouble(jsonResult, "overall");
                integrity = JSONUtils.getDouble(jsonResult, "integrity");
                accuracy = JSONUtils.getDouble(jsonResult, "accuracy");

                // fluency
                JSONObject jsonFluency = JSONUtils.getJsonObject(jsonResult, "fluency");
                fluency = JSONUtils.getInt(jsonFluency, "overall");
                pause = JSONUtils.getInt(jsonFluency, "pause");
                speed = JSONUtils.getInt(jsonFluency, "speed");

                // detail
                JSONArray jsonDetails = JSONUtils.getJsonArray(jsonResult, "details");
                String missing = "";
                String repeat = "";
                int dp_type = 0;
                int isPause = 0;

                for (int i = 0; i < jsonDetails.length(); i++) {

                    JSONObject detail = jsonDetails.getJSONObject(i);
                    // Chinese details carry the word under chn_char rather than char.
                    String charStr = JSONUtils.getString(detail, "chn_char");
                    dp_type = JSONUtils.getInt(detail, "dp_type");
                    // 1(漏读)，2(多读)
                    charStr = charStr.replace(".", "").replace(",", "");
                    // 漏读
                    if (1 == dp_type) {
                        // Same joining rule as the English parser: no separator only after the
                        // array's last element.
                        missing = missing + charStr + (jsonDetails.length() - 1 == i ? "" : ", ");
                    }

                    // 多读
                    if (2 == dp_type) {
                        repeat = repeat + charStr + (jsonDetails.length() - 1 == i ? "" : ", ");
                    }

                    isPause = JSONUtils.getInt(detail, "is_pause");
                    // 语调
                    toneref = JSONUtils.getInt(detail, "toneref");

                    // 语调
                    tonescore = JSONUtils.getInt(detail, "tonescore");

                    // Same 90/10 intonation mark as resultJson, computed from the last detail
                    // only.
                    if (jsonDetails.length() - 1 == i) {
                        if (tonescore == toneref) {
                            tonescore = 90;
                        } else {
                            tonescore = 10;
                        }
                    }

                }
                finalMissing = missing;
                finalRepeat = repeat;
            }

            mEntity.overall = overall;
            mEntity.integrity = integrity;
            // "无" replaces an empty list, as in resultJson.
            mEntity.missing = "".equals(finalMissing) ? "无" : finalMissing;
            mEntity.repeat = "".equals(finalRepeat) ? "无" : finalRepeat;
            mEntity.accuracy = accuracy;
            mEntity.intonation = tonescore;

            mEntity.fluency = fluency;
            mEntity.speed = speed;
            mEntity.pause = pause;

            mEntity.toneref = toneref;
            mEntity.tonescore = tonescore;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mEntity;
    }


}
