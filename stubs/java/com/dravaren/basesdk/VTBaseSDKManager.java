// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): the SDK manager. Its licence check
// (initialize) refuses every licence, so no frame is ever recognised; the frame-index lookup computes
// from its input.
package com.dravaren.basesdk;

import android.content.Context;

import com.dravaren.basesdk.api.BrsRecognizeCallback;
import com.dravaren.basesdk.api.FingerDetectCallback;
import com.dravaren.basesdk.api.IStateDetectListenner;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;

import java.util.ArrayList;
import java.util.List;

public class VTBaseSDKManager {
    /** Code given to onInitFail when the licence is refused. */
    public static final int ERR_LICENSE_REFUSED = 401;
    /** Code given to onFingerDetectFail while no licence has been accepted. */
    public static final int ERR_NOT_INITIALIZED = 402;

    private static VTBaseSDKManager instance;
    private FingerDetectCallback fingerDetectCallback;

    public VTBaseSDKManager() {
        instance = this;
    }

    public static synchronized VTBaseSDKManager getInstance() {
        if (instance == null) {
            instance = new VTBaseSDKManager();
        }
        return instance;
    }

    public void attach(Context context) {
    }

    public void detach() {
        fingerDetectCallback = null;
    }

    public void setBrsRecognizeCallback(BrsRecognizeCallback callback) {
    }

    public void setFingerDetectCallback(FingerDetectCallback callback) {
        fingerDetectCallback = callback;
    }

    public void setStateDetectCallback(IStateDetectListenner listener) {
    }

    /** The licence check: this stand-in refuses every licence. */
    public void initialize(String license, InitializeCallback callback) {
        if (callback != null) {
            callback.onInitFail(ERR_LICENSE_REFUSED, "license refused");
        }
    }

    /** Without an accepted licence no frame is recognised: every frame reports the failure. */
    public void recognizeFrame(byte[] nv21) {
        if (fingerDetectCallback != null) {
            fingerDetectCallback.onFingerDetectFail(ERR_NOT_INITIALIZED, "sdk not initialized");
        }
    }

    /** Indexes of the shapes (flattened x,y polygons) that contain the point (x, y). */
    public int[] getAvailableFDFrameIndexes(float[][] shapes, int[] types, float x, float y) {
        List<Integer> hits = new ArrayList<>();
        for (int i = 0; i < shapes.length; i++) {
            float[] s = shapes[i];
            boolean inside = false;
            for (int j = 0, k = s.length / 2 - 1; j < s.length / 2; k = j++) {
                float xj = s[j * 2], yj = s[j * 2 + 1], xk = s[k * 2], yk = s[k * 2 + 1];
                if ((yj > y) != (yk > y) && x < (xk - xj) * (y - yj) / (yk - yj) + xj) {
                    inside = !inside;
                }
            }
            if (inside) {
                hits.add(i);
            }
        }
        int[] result = new int[hits.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = hits.get(i);
        }
        return result;
    }
}
