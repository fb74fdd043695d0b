// Stand-in for the maker's offline finger SDK (com.dravaren.offlinefinger, not served): holds the
// offline detector parameters read from the JSON the parameter request answers.
package com.dravaren.offlinefinger.config;

import com.google.gson.Gson;

public class FdsOfflineConfig {
    private static Params params = new Params();

    private static class Params {
        int flipType;
        int rotation;
        int kptHLower;
        int kptHUpper;
        int bboxHUpper;
        float bboxRatio;
        int topOffset;
        int bottomOffset;
    }

    public static void init(String json) {
        Params p = json == null ? null : new Gson().fromJson(json, Params.class);
        params = p == null ? new Params() : p;
    }

    public static int getFlipType() {
        return params.flipType;
    }

    public static int getRotation() {
        return params.rotation;
    }

    public static int getKptHLower() {
        return params.kptHLower;
    }

    public static int getKptHUpper() {
        return params.kptHUpper;
    }

    public static int getBboxHUpper() {
        return params.bboxHUpper;
    }

    public static float getBboxRatio() {
        return params.bboxRatio;
    }

    public static int getTopOffset() {
        return params.topOffset;
    }

    public static int getBottomOffset() {
        return params.bottomOffset;
    }
}
