/*
 * Drives a game-center SDK sign-in and a test purchase from buttons on the activity's layout.
 * Login is a chain of callbacks: a successful doLogin calls getTokenAndSSoid, whose parsed token
 * and ssoid feed getUserInfo, and a successful getUserInfo opens MainActivity and finishes this
 * screen. A failure at any step only logs, so the user stays here. The pay button submits one
 * PayInfo that is built when the views are set up.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.Random;

import org.json.JSONObject;

public class OppoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oppo_login);
        // Listeners are bound after setContentView, because findViewById needs the inflated
        // layout.
        initView();
    }

    private void initView() {

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCenterSDK.getInstance().doLogin(getApplicationContext(), new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        Log.i("oppo登录", " onSuccess: " + resultMsg);
                        // Success moves on to fetching the token and ssoid; the login message
                        // itself is only logged.
                        getTokenAndSSoid();
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        Log.i("oppo登录", "onFailure: " + resultMsg + "::" + resultCode);
                    }
                });
            }
        });

        // Built once here, so every tap on the pay button submits the same PayInfo and the same
        // order id until the activity is recreated.
        final PayInfo payInfo = creatTestPayInfo(1);
        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCenterSDK.getInstance().doSinglePay(getApplicationContext(), payInfo, new SinglePayCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        // 1004 表示支付取消
                        if (1004 != resultCode) {
                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "支付取消", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallCarrierPay(PayInfo paramPayInfo, boolean isCallSucc) {
                        // Shows the same toast whether isCallSucc is true or false.
                        Toast.makeText(getApplicationContext(), "运营商支付", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        findViewById(R.id.dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private PayInfo creatTestPayInfo(int payType) {
        // The order id adds the millisecond time and a random 0–999 as a long before turning the
        // sum into a string, e.g. 5000 + 250 gives "5250"; the payType argument is passed through
        // unchanged.
        PayInfo payInfo = new PayInfo(System.currentTimeMillis() + new Random().nextInt(1000) + "", "自定义字段", payType);
        payInfo.setProductDesc("商品描述");
        payInfo.setProductName("300符石");
        payInfo.setCallbackUrl("http://gamecenter.wanyol.com:8080/gamecenter/callback_test_url");
        return payInfo;
    }


    /**
     * 获取token 和 ssoid
     */
    private void getTokenAndSSoid() {
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                try {
                    // getString throws JSONException when a key is missing, and the catch below
                    // swallows it, so the login chain simply stops.
                    JSONObject json = new JSONObject(resultMsg);
                    String token = json.getString("token");
                    String ssoid = json.getString("ssoid");
                    Log.i("oppo 获取token，ssoid", "onSuccess: " + token + "-------" + ssoid);

                    // Only a non-empty token and ssoid pair is passed on to the user-info request.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(ssoid)) {
                        getUserInfo(token, ssoid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Log.i("oppo 获取token，ssoid", "onFailure: " + resultMsg);
            }
        };
        // The callback is built first and handed over here; its success path is what continues the
        // login chain.
        GameCenterSDK.getInstance().doGetTokenAndSsoid(callback);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String mToken, String mSsoid) {
        GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(mToken, mSsoid), new ApiCallback() {

            @Override
            public void onSuccess(String resultMsg) {
                try {
                    JSONObject rootJson = new JSONObject(resultMsg);
                    Log.i("oppo 获取用户信息", "onSuccess: " + rootJson.toString());
                    // Both getString calls throw if email or mobile is absent, which jumps to the
                    // catch before the Intent, so this screen stays open.
                    Log.i("oppo 获取用户邮箱，手机号", "onSuccess: " + rootJson.getString("email") + "-------" + rootJson.getString("mobile"));

                    // Navigation and finish run only after the user-info JSON has parsed fully.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                Log.i("oppo 获取用户", "onFailure: " + resultMsg + "::" + resultCode);
            }
        });
    }


}
