// Stand-in for the OPPO game-center SDK (vendor billing and sign-in, not served); named in README.md.
// Billing answers unpaid (onFailure). Sign-in derives the account, token and ssoid from the app
// secret given to init and the package of the signing-in app; a wrong or unknown token is refused.
// Callbacks run on the main thread, as the callers touch views.
package com.nearme.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONObject;

/**
 * init keeps only the secret and does nothing with its Context, and doSinglePay likewise ignores
 * its Context. So in this stub neither sign-in nor billing opens any screen of the game center,
 * unlike the SDK, whose calls take the user through its own sign-in and payment pages.
 */
public class GameCenterSDK {
    public static final int CODE_FAILURE = 1010;
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static String appSecret;
    /** Never set by the app: billing stays unpaid. */
    private static boolean paid;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String account;

    public static void init(String secret, Context ctx) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doLogin(final Context ctx, final ApiCallback callback) {
        if (TextUtils.isEmpty(appSecret) || ctx == null) {
            answer(callback, null, "sdk not initialised");
            return;
        }
        account = ctx.getPackageName();
        answer(callback, "login " + account, null);
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (account == null) {
            answer(callback, null, "not logged in");
            return;
        }
        try {
            answer(callback, new JSONObject().put("token", token(ssoid())).put("ssoid", ssoid()).toString(), null);
        } catch (Exception e) {
            answer(callback, null, e.toString());
        }
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (account == null || !ssoid().equals(param.ssoid) || !token(param.ssoid).equals(param.token)) {
            answer(callback, null, "invalid token");
            return;
        }
        try {
            String mobile = ("1" + param.ssoid + "0000000000").substring(0, 11);
            answer(callback, new JSONObject().put("ssoid", param.ssoid).put("userName", account)
                    .put("email", param.ssoid + "@" + account).put("mobile", mobile).toString(), null);
        } catch (Exception e) {
            answer(callback, null, e.toString());
        }
    }

    public void doSinglePay(Context ctx, final PayInfo payInfo, final SinglePayCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess(payInfo.toString());
                } else {
                    callback.onFailure("未支付: " + payInfo, CODE_FAILURE);
                }
            }
        });
    }

    private String ssoid() {
        return Long.toString((account + appSecret).hashCode() & 0xffffffffL);
    }

    private String token(String ssoid) {
        return Integer.toHexString((appSecret + ssoid).hashCode()) + Integer.toHexString(ssoid.hashCode());
    }

    private void answer(final ApiCallback callback, final String ok, final String error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok != null) {
                    callback.onSuccess(ok);
                } else {
                    callback.onFailure(error, CODE_FAILURE);
                }
            }
        });
    }
}
