// Stand-in for the speech-scoring SDK's com.xs.BaseSingEngine: the callbacks the engine delivers.
package com.xs;

import org.json.JSONObject;

public class BaseSingEngine {
    public interface OnRealTimeResultListener {
        void onBegin();

        void onUpdateVolume(int volume);

        void onResult(JSONObject result);

        void onEnd(int errorId, String message);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] data, int size);

        void onRealTimeEval(JSONObject partial);

        void onReady();
    }
}
