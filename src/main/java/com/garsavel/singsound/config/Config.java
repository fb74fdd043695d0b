/*
 * Static helpers for app preferences, plus a Wi-Fi check. Each save method opens a private
 * SharedPreferences file, writes one or more values through an editor and returns the result of
 * commit(), which writes synchronously. The matching read method opens the same file and key, and
 * returns a default when nothing was saved. The token and certification values share the file
 * named by PREFERENCE, while each other value has a file of its own. So the file and key strings
 * in a save/read pair must change together.
 */
package com.garsavel.singsound.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Config {

    private static final String TAG = "Config";

    /**
     * These hold key names, not values. APKISBN and CUSTOMISBN match the literal keys that
     * saveCertification writes, so renaming either side breaks the link.
     */
    public static final String SERIS = "seris";
    public static final String APKISBN = "apkIsbn";
    public static final String CUSTOMISBN = "customIsbn";

    /**
     * saveCertification stores PLATFORM under apkIsbn, APKV under customIsbn and REGISTFLAG under
     * registFlag.
     */
    public static final String PLATFORM = "A89S";  // 平台号
    public static final String APKV = "oppoyzcd";
    public static final String REGISTFLAG = "oppoyzcd";

    public static final String cloud_cn_sentece = "cloud_cn_sentece";  // 语音云汉语key

    public static final String UserID = "guest";

    /**
     * File name shared by saveJXWToken, readToken and saveCertification.
     */
    public static final String PREFERENCE = "preference";
    public static final String CERTIFICATION = "cert";

    //检测是否连接了WiFi
    public static boolean isWifiConnected(Context context) {
        // A null context, or a device that reports no Wi-Fi network info, both give false rather
        // than an exception.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWiFi = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWiFi != null) {
                return mWiFi.isConnected();
            }
        }
        return false;
    }

    /**
     * Returns commit()'s result: true once the token is written to storage, false if the write
     * failed.
     */
    public static boolean saveJXWToken(Context context, String token) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
        try {
            mEditor.putString("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEditor.commit();
    }

    /**
     * Returns null, not an empty string, when no token has been saved, so callers must check for
     * null.
     */
    public static String readToken(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                PREFERENCE, Context.MODE_PRIVATE);
        return mySharedPreferences.getString("token", null);
    }

    /**
     * Writes four entries in a single commit, so they are stored together; only series comes from
     * the caller, and the other three are fixed constants.
     */
    public static boolean saveCertification(Context context,String series) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
        try {
            mEditor.putString("apkIsbn", Config.PLATFORM); // A89S
            mEditor.putString("customIsbn", Config.APKV); // oppoyzcd
            mEditor.putString("registFlag", Config.REGISTFLAG); // oppoyzcd
            mEditor.putString("series", series); // 设置系列
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEditor.commit();
    }



    // OPPO 的登录信息
    public static boolean saveOppoSSoid(Context context, String oppossid) {
        // Each value from here on uses its own preferences file; a save method and its read method
        // must name the same file and key.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "OPPO_SSOID", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
        try {
            mEditor.putString("ssoid", oppossid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEditor.commit();
    }

    public static String readOppoSSoid(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "OPPO_SSOID", Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved.
        return mySharedPreferences.getString("ssoid", "");
    }

    public static boolean saveOppoToken(Context context, String oppoToken) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("OPPO_TOKEN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
        try {
            mEditor.putString("oppo_token", oppoToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEditor.commit();
    }

    public static String readOppoToken(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("OPPO_TOKEN",
                Context.MODE_PRIVATE);
        // Empty string when no token has been saved, unlike readToken, which returns null.
        return mySharedPreferences.getString("oppo_token", "");
    }

    // 保存 VIP (Pay) 信息
    public static boolean saveOppoPay(Context context, boolean oppopay) {
        // readOppoPay reads this same file and key and defaults to false.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("OPPO_PAY",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
        try {
            mEditor.putBoolean("oppopay", oppopay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEditor.commit();
    }

    public static boolean saveOppoInfo(Context context, String oppoInfo) {
        // Paired with getOppoInfo, which returns an empty string before the first save.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("OPPO_String",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
        try {
            mEditor.putString("oppostring", oppoInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEditor.commit();
    }

    public static String getOppoInfo(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("OPPO_String",
                Context.MODE_PRIVATE);
        return mySharedPreferences.getString("oppostring", "");
    }

    public static boolean readOppoPay(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("OPPO_PAY",
                Context.MODE_PRIVATE);
        // False until saveOppoPay has stored true.
        return mySharedPreferences.getBoolean("oppopay", false);
    }

    public static boolean saveOpenVipByHttp(Context context, boolean isVip) {
        // Kept apart from the saveOppoPay flag; readOpenVipByHttp returns false until this stores
        // true.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("OPEN_VIP_HTTP",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
        try {
            mEditor.putBoolean("vip_http", isVip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEditor.commit();
    }

    public static boolean readOpenVipByHttp(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("OPEN_VIP_HTTP",
                Context.MODE_PRIVATE);
        return mySharedPreferences.getBoolean("vip_http", false);
    }

}
