/*
 * Converts evaluation JSON into lists for word-by-word display. getSentenceRealTimeList reads
 * realtime_details into text and dp_type pairs. getEnSentenceList and getCnSentenceList both call
 * getSentenceList and differ only in the key that names each word's text. getWordsPhoneList
 * flattens the phones of every word, translating each phone code through the table that
 * getMapJSONObject builds. Each method returns an empty list when the input has no result key. The
 * sentence list mixes marker entries, pause dots and a final tone arrow, in among the word
 * entries.
 */
package com.garsavel.singsound.config;

import com.google.gson.Gson;
import com.garsavel.singsound.bean.WordCode;
import com.garsavel.singsound.bean.sentence.SentenceCode;
import com.garsavel.singsound.bean.sentence.SentenceRealTimeEntity;
import com.garsavel.singsound.utils.JSONUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordConfig {

    //音频评测测试
    public static List<SentenceRealTimeEntity> getSentenceRealTimeList(JSONObject jsonBeforeObject) {
        List<SentenceRealTimeEntity> list = new ArrayList<>();
        // Null input, a missing result or a missing realtime_details all give an empty list.
        if (null != jsonBeforeObject && jsonBeforeObject.has("result")) {
            JSONObject jsonResult = JSONUtils.getJsonObject(jsonBeforeObject, "result");
            if (jsonResult.has("realtime_details")) {
                JSONArray jsonArray = JSONUtils.getJsonArray(jsonResult, "realtime_details");
                int length = jsonArray.length();
                JSONObject jsonDetail = null;
                for (int i = 0; i < length; i++) {
                    jsonDetail = JSONUtils.getJsonObject(jsonArray, i);

                    SentenceRealTimeEntity info = new SentenceRealTimeEntity();
                    // The trailing space makes entries joined end to end read as separate words.
                    info.charStr = JSONUtils.getString(jsonDetail, "char") + " ";

                    info.dp_type = JSONUtils.getInt(jsonDetail, "dp_type");
                    list.add(info);
                }
            }
        }
        return list;
    }

    //单词评测
    public static List<WordCode> getWordsPhoneList(JSONObject jsonBeforeObject) {

        List<WordCode> list = new ArrayList<>();
        // The table is rebuilt on every call; if building it fails and it is null, the result is
        // an empty list.
        JSONObject mapJSONObject = getMapJSONObject();

        // jsonBeforeObject must be non-null here, because it is dereferenced without a check.
        if (null != mapJSONObject && jsonBeforeObject.has("result")) {
            // details
            JSONObject jsonResult = JSONUtils.getJsonObject(jsonBeforeObject, "result");
            JSONArray jsonArray = JSONUtils.getJsonArray(jsonResult, "details");
            int length = jsonArray.length();
            JSONObject jsonDetail = null;
            for (int i = 0; i < length; i++) {
                jsonDetail = JSONUtils.getJsonObject(jsonArray, i);

                // Words without a phone array contribute nothing.
                if (jsonDetail == null || !jsonDetail.has("phone"))
                    continue;
                JSONArray jsonPhoneArray = JSONUtils.getJsonArray(jsonDetail, "phone");
                for (int j = 0; j < jsonPhoneArray.length(); j++) {
                    JSONObject jsonPhoneObject = JSONUtils.getJsonObject(jsonPhoneArray, j);
                    WordCode wordCode = new WordCode();

                    String phoneCode = JSONUtils.getString(jsonPhoneObject, "char");
                    // Looks up the phone code in the table, e.g. "ae" gives "æ".
                    String phoneticSymbol = JSONUtils.getString(mapJSONObject, phoneCode);
                    // Falls back to the raw phone code when the map has no entry for it.
                    String charText = phoneticSymbol != null && !phoneticSymbol.isEmpty() ? phoneticSymbol : phoneCode;

                    wordCode.setCharText(charText);
                    wordCode.setScore(JSONUtils.getDouble(jsonPhoneObject, "score"));
                    // end marks the last phone of each word. E.g. phones k, ae, t yield k, æ, t,
                    // with end set only on t.
                    if (j == jsonPhoneArray.length() - 1) {
                        wordCode.end = true;
                    }
                    list.add(wordCode);
                }
            }
        }
        return list;
    }

    //句子评分字段 (中文)
    public static List<SentenceCode> getCnSentenceList(JSONObject jsonBeforeObject) {
        return getSentenceList(jsonBeforeObject, "chn_char");
    }

    //句子评分字段 (英文)
    public static List<SentenceCode> getEnSentenceList(JSONObject jsonBeforeObject) {
        return getSentenceList(jsonBeforeObject, "char");
    }

    /**
     * For each detail, adds the word entry, then a "... " entry scored 10 if is_pause is 1. After
     * the last detail it adds a tone-arrow entry. E.g. [hi (paused), there] gives "hi ", "... ",
     * "there ", then the arrow.
     */
    private static List<SentenceCode> getSentenceList(JSONObject jsonBeforeObject, String key) {
        List<SentenceCode> list = new ArrayList<>();
        if (null != jsonBeforeObject && jsonBeforeObject.has("result")) {
            JSONObject jsonResult = JSONUtils.getJsonObject(jsonBeforeObject, "result");
            if (jsonResult.has("details")) {
                JSONArray jsonDetails = JSONUtils.getJsonArray(jsonResult, "details");

                JSONObject jsonDetail = null;
                for (int i = 0; i < jsonDetails.length(); i++) {
                    jsonDetail = JSONUtils.getJsonObject(jsonDetails, i);
                    SentenceCode code = new SentenceCode();
                    String charStr = JSONUtils.getString(jsonDetail, key);
                    code.charStr = charStr + " ";
                    code.score = JSONUtils.getInt(jsonDetail, "score");
                    int dp_type = JSONUtils.getInt(jsonDetail, "dp_type");
                    // code is added before its remaining fields are set. The list holds the same
                    // object, so the later assignments still show up in it, and any pause entry
                    // lands after it.
                    list.add(code);
                    code.score = dp_type == 2 ? 120 : code.score; // 多读替换为120

                    code.isPause = JSONUtils.getInt(jsonDetail, "is_pause");
                    if (code.isPause == 1) { // 出现停顿，在单词末尾显示“...”
                        SentenceCode pauseCode = new SentenceCode();
                        pauseCode.charStr = "... ";
                        pauseCode.score = 10;
                        list.add(pauseCode);
                    }
                    code.toneref = JSONUtils.getInt(jsonDetail, "toneref");
                    code.tonescore = JSONUtils.getInt(jsonDetail, "tonescore");
                    // Only on the last detail: the arrow rises when toneref is 1 and falls
                    // otherwise. It scores 90 when tonescore equals toneref, otherwise 10.
                    if (jsonDetails.length() - 1 == i) { // 所有单词最后显示语调测试
                        SentenceCode resultCode = new SentenceCode();
                        resultCode.charStr = code.toneref == 1 ? " ↗ " : " ↘ ";
                        resultCode.score = code.tonescore == code.toneref ? 90 : 10;
                        list.add(resultCode);
                    }

                    // Stored on the word entry only; unlike a pause, it adds no marker entry.
                    code.liaisonscore = JSONUtils.getInt(jsonDetail, "liaisonscore");
                }
            }
        }

        return list;
    }

    //英文音标
    public static JSONObject getMapJSONObject() {
        // Table from phone codes, like those under each phone's char, to phonetic symbols. The
        // LinkedHashMap keeps insertion order.
        JSONObject jsonObject = null;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            // 单元音 monophthong
            map.put("ih", "ɪ");
            map.put("ax", "\u04d9");
            map.put("oo", "ɒ");
            map.put("aa", "ɑ");
            map.put("uh", "ʊ");
            map.put("ah", "ʌ");
            map.put("eh", "e");
            map.put("ae", "æ");
            map.put("iy", "i:");
            map.put("er", "ɜ:");
            map.put("axr", "ɝ:");
            map.put("ao", "ɔ:");
            // Some keys hold two codes separated by a space, and lookups match the whole string
            // exactly. So "ao r" is found only when a phone's char is exactly "ao r".
            map.put("ao r", "ɔr");
            map.put("uw", "u:");
            map.put("y uw", "ju:");
            map.put("aa r", "ɑr");

            // 双元音 diphthong
            map.put("ey", "eɪ");
            map.put("ay", "aɪ");
            map.put("oy", "ɔɪ");
            map.put("aw", "aʊ");
            map.put("ow", "\u04d9ʊ");
            map.put("ir", "ɪə");
            map.put("ih r", "ɪr");
            map.put("ar", "ɛ\u04d9");
            map.put("eh r", "ɛr");
            map.put("ur", "ʊə");
            map.put("uh r", "ʊr");

            // 爆破音（塞音），
            map.put("p", "p");
            map.put("k", "k");

            // 鼻音
            map.put("m", "m");

            // 擦音，
            map.put("s", "s");
            map.put("f", "f");
            map.put("sh", "ʃ");

            // 破擦音（塞擦音）
            map.put("ts", "ts");

            // 爆破音（塞音）
            map.put("b", "b");
            map.put("g", "g");

            // 鼻音
            map.put("n", "n");

            // 擦音
            map.put("z", "z");
            map.put("v", "v");
            map.put("zh", "ʒ");

            // 破擦音（塞擦音）
            map.put("dz", "dz");

            // 爆破音（塞音）
            map.put("t", "t");

            map.put("l", "l");

            // 鼻音
            map.put("ng", "ŋ");

            map.put("th", "θ");

            // 半元音
            map.put("w", "w");

            map.put("ch", "tʃ");
            map.put("tr", "tr");
            map.put("nb", "nb");

            // 爆破音（塞音）
            map.put("d", "d");

            map.put("r", "r");
            map.put("hh", "h");

            map.put("dh", "ð");
            map.put("y", "j");

            // 破擦音（塞擦音）
            map.put("jh", "dʒ");
            map.put("dr", "dr");


            // Gson turns the map into a JSON string, which the JSONObject constructor parses back;
            // a JSONException there leaves jsonObject null for the caller.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(map);
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
