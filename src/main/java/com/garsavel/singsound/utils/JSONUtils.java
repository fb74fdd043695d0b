/*
 * Wraps org.json's strict getters so that a missing key or index, or a value of the wrong type,
 * yields a default instead of an exception. The defaults are a new empty JSONObject or JSONArray,
 * an empty string, 0, 0.0 or false. Callers cannot tell a default apart from a stored value that
 * equals it, such as a real 0.
 */
package com.garsavel.singsound.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private final static  String TAG="JSONUtils";
    /**
     * Only JSONException is caught here; the other helpers catch every Exception.
     */
    public static JSONObject getJsonObject(JSONArray jsonArray, int position) {
        JSONObject result = new JSONObject();
        try {
            result = jsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The exception is swallowed without logging, so a missing key silently returns an empty
     * object that callers can still query.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        JSONObject result = new JSONObject();
        try {
            result = jsonObject.getJSONObject(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static JSONArray getJsonArray(JSONArray jsonArray, int position) {
        JSONArray result = new JSONArray();
        try {
            result = jsonArray.getJSONArray(position);
        } catch (Exception e) {
        }
        return result;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String str) {
        JSONArray result = new JSONArray();
        try {
            result = jsonObject.getJSONArray(str);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * org.json's getString also converts non-string values, so a stored number 5 comes back as
     * "5".
     */
    public static String getString(JSONObject jsonObject, String str) {
        String result = "";
        try {
            result = jsonObject.getString(str);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * org.json's getInt also accepts numeric strings and truncates fractions, so "7" and 7.9 both
     * give 7.
     */
    public static int getInt(JSONObject jsonObject, String str) {
        int result = 0;
        try {
            result = jsonObject.getInt(str);
        } catch (Exception e) {
        }
        return result;
    }

    public static double getDouble(JSONObject jsonObject, String str) {
        double result = 0d;
        try {
            result = jsonObject.getDouble(str);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean getBoolean(JSONObject jsonObject, String str) {
        boolean result = false;
        try {
            result = jsonObject.getBoolean(str);
        } catch (Exception e) {
        }
        return result;
    }

}
