/*
 * Turns a page JSON object, whose entries sit in its "pc" array, into a CrPage holding an ordered
 * list of CrVoice records copied from those entries. Both page parsers put an empty CrVoice before
 * and after the parsed entries, so real voices start at list index 1. The plain parser keeps only
 * entries with a non-empty "unit", while the word parser keeps every entry. getUnit scans the same
 * array on its own.
 */
package com.garsavel.singsound.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClickReadParser {
    
    /**
     * yn and zn are read with getIntValue, so a missing key leaves 0; a missing yc, zc or unit
     * leaves null.
     */
    public static class CrVoice {
        public String yc;
        public int yn;
        
        public String zc;
        public int zn;
        
        public String unit;
    }
    
    public static class CrPage {
        private List<CrVoice> mList = new ArrayList<>();
        
        public void addVoice(CrVoice v) {
            mList.add(v);
        }
        
        public List<CrVoice> getVoices() {
            // Returns the page's own list, so a caller that changes it changes the page.
            return mList;
        }
    }
    
    public static CrPage parsePage(JSONObject page) {
        return parsePageModule(page.getJSONArray("pc"));
    }
    
    public static CrPage parseWordPage(JSONObject page) {
        return parsePageWordModule(page.getJSONArray("pc"));
    }
    
    private static CrPage parsePageModule(JSONArray moduleArray) {
        CrPage crPage = new CrPage();
        // Example: three entries, two of them with a unit, give four voices: empty at 0, the kept
        // entries at 1 and 2, empty at 3. An empty array gives only the two empty voices.
        crPage.addVoice(new CrVoice());
        for (int cropIndex = 0; cropIndex < moduleArray.size(); cropIndex++) {
            final JSONObject cropJOB = moduleArray.getJSONObject(cropIndex);
            final String unit = cropJOB.getString("unit");
            if (!TextUtils.isEmpty(unit)) {
                CrVoice crVoice = new CrVoice();
                crVoice.yc = cropJOB.getString("yc");
                crVoice.yn = cropJOB.getIntValue("yn");
                crVoice.zc = cropJOB.getString("zc");
                crVoice.zn = cropJOB.getIntValue("zn");
                crVoice.unit = unit;
                crPage.addVoice(crVoice);
            }
        }
        crPage.addVoice(new CrVoice());
        return crPage;
    }
    
    private static CrPage parsePageWordModule(JSONArray moduleArray) {
        CrPage crPage = new CrPage();
        crPage.addVoice(new CrVoice());
        for (int cropIndex = 0; cropIndex < moduleArray.size(); cropIndex++) {
            final JSONObject cropJOB = moduleArray.getJSONObject(cropIndex);
            // No unit check here, so the unit field of these voices stays null.
            CrVoice crVoice = new CrVoice();
            crVoice.yc = cropJOB.getString("yc");
            crVoice.yn = cropJOB.getIntValue("yn");
            crVoice.zc = cropJOB.getString("zc");
            crVoice.zn = cropJOB.getIntValue("zn");
            
            crPage.addVoice(crVoice);
        }
        crPage.addVoice(new CrVoice());
        return crPage;
    }
    
    /**
     * Returns the first non-empty "unit" in array order, or "" when none has one; like the
     * parsers, it calls size() on "pc" directly, so the page must contain that array.
     */
    public static String getUnit(JSONObject pageJson) {
        String unit = "";
        JSONArray moduleArray = pageJson.getJSONArray("pc");
        for (int i = 0; i < moduleArray.size(); i++) {
            final JSONObject cropJOB = moduleArray.getJSONObject(i);
            unit = cropJOB.getString("unit");
            if(!TextUtils.isEmpty(unit))
                return unit;
        }
        return "";
    }
}
