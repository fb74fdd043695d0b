/*
 * Shows a horizontal list of membership goods loaded from the server, lets the user pick one,
 * creates an order for it and hands that order to the game-center SDK's single-payment flow.
 * onCreate reads the saved token and starts getData, which fills vipList asynchronously. Tapping
 * an item sets currentPosition, and the open button calls postOrderInfo, whose order number feeds
 * toPay. vipList and currentPosition are shared by all these steps, so toPay prices whichever item
 * is selected when the order response arrives. On payment success a membership flag is saved
 * through Config and the screen closes.
 */
package com.garsavel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.http.Http;
import com.garsavel.http.RetrofitInstanceUtils;
import com.garsavel.singsound.config.Config;
import com.garsavel.singsound.config.RetrofitService;
import com.garsavel.zncd.nearme.gamecenter.BaseActivity;
import com.garsavel.zncd.nearme.gamecenter.ToastUtil;
import com.garsavel.zncd.nearme.gamecenter.adapter.VipRecyclerViewAdapter;
import com.garsavel.zncd.nearme.gamecenter.entity.GoodsInfo;
import com.garsavel.zncd.nearme.gamecenter.entity.OrderInfo;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity {

    private static final String TAG = "VipActivity";

    private RecyclerView recyclerView;
    private VipRecyclerViewAdapter adapter;
    private ProgressBar progressBar;
    private TextView openPay;
    /**
     * Backing list handed to the adapter by reference; getData clears and refills it in place and
     * then notifies the adapter, so it must not be reassigned.
     */
    private List<GoodsInfo.DataBean> vipList = new ArrayList<>();
    /**
     * Index into vipList of the selected goods; it starts at 0, so the first item is ordered if
     * the user never taps one.
     */
    private int currentPosition;
    /**
     * Token read in onCreate and passed to getData; the pay button rereads it from Config instead
     * of using this field.
     */
    private String token = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oppo_vip);
        openPay = findViewById(R.id.vip_open);
        token = Config.readToken(getApplicationContext());
        progressBar = findViewById(R.id.progressbar);
        // openPay must already be found here because the delayed path in getData posts on it. The
        // adapter is assigned a few lines later, but getData's callbacks reach it only after a
        // network round trip or a one-second delay delivered on the main thread, which cannot run
        // before onCreate returns.
        getData(token);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VipRecyclerViewAdapter(vipList, this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickLitener(new VipRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("vip", "onItemClick: " + position);
                // Stores the selection and lets the adapter highlight it; notifyDataSetChanged
                // rebinds every card, so the previous highlight is cleared too.
                currentPosition = position;
                adapter.setPosition(position);
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.vip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        openPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is loaded yet, or the load failed, so there is no goods id to order.
                if (vipList.size() <= 0) return;
                // Rereads the token so that one saved after this screen opened is used.
                String token = Config.readToken(getApplicationContext());
                int goodsId = vipList.get(currentPosition).getId();
                Log.i("支付 开通支付", "goodsId: " + goodsId);
                postOrderInfo(token, goodsId);
            }
        });

    }

    /**
     * Builds the payment request from an amount in the smallest currency unit, the goods text and
     * the server's order number, plus a fixed attach string and a callback path under
     * Http.BASE_URL.
     */
    private PayInfo creatTestPayInfo(int price, String productDesc, String productName, String orderNumber) {
        Log.i(TAG, "支付 creatTestPayInfo: ");
        PayInfo payInfo = new PayInfo(orderNumber, "jxw_oppoattach", price);
        payInfo.setProductDesc(productDesc);
        payInfo.setProductName(productName);
        payInfo.setCallbackUrl(Http.BASE_URL + "api/jxwoppo/callback");
        return payInfo;
    }

    /**
     * Asks the backend to create an order for goodId, sending the id as a string with the token;
     * the request runs on the IO scheduler and results arrive on the main thread. Errors and
     * non-zero codes are only logged, so the user gets no message.
     */
    private void postOrderInfo(String token, int goodId) {
        Log.i(TAG, "支付 postOrderInfo: " + goodId);
        Observable<OrderInfo> observable = RetrofitInstanceUtils.getInstance()
                .getRetrofit()
                .create(RetrofitService.class)
                .postOrderIdForPost(token, goodId + "");


        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i("支付 postOrderInfo", "onSubscribe: ");
                    }

                    @Override
                    public void onNext(@NonNull OrderInfo orderInfo) {
                        // Payment starts only when the code is 0 and the returned order_sn is
                        // non-empty.
                        if (orderInfo.getCode() == 0) {
                            Log.i("支付 postOrderInfo", "onNext: " + orderInfo.getData().getOrderInfo().toString());
                            if (!TextUtils.isEmpty(orderInfo.getData().getOrderInfo().getOrder_sn())) {
                                Log.i("支付 postOrderInfo", "订单号: " + orderInfo.getData().getOrderInfo().getOrder_sn());
                                toPay(orderInfo.getData().getOrderInfo().getOrder_sn());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i("支付 postOrderInfo", "onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the goods from vipList at currentPosition when the order response arrives. Rounding
     * matters: with double arithmetic 19.9 * 100 is 1989.9999999999998, which rounds to 1990 but
     * would be cut to 1989 by a plain cast.
     */
    private void toPay(String orderNumber) {
        // Price is converted to cents
        PayInfo payInfo = creatTestPayInfo((int) Math.round(vipList.get(currentPosition).getGoodsPrice() * 100), vipList.get(currentPosition).getGoodsType(), vipList.get(currentPosition).getGoodsName(), orderNumber);
        // The SDK drives the payment UI and reports the outcome through this callback.
        GameCenterSDK.getInstance().doSinglePay(this.getApplicationContext(), payInfo, new SinglePayCallback() {
            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean invokeCarrierSuccess) {
                Log.i("支付 开通支付", "onCallCarrierPay: ");
                ToastUtil.showTextToast(getApplicationContext(), "运营商支付" + invokeCarrierSuccess);
            }

            @Override
            public void onSuccess(String obj) {
                Log.i("支付 开通支付", "onSuccess: " + obj);
                ToastUtil.showTextToast(getApplicationContext(), "支付成功" + obj);
                // Persists the membership flag through Config before closing the screen.
                Config.saveOpenVipByHttp(getApplicationContext(), true);
                VipActivity.this.finish();
                Log.i("支付 postOrderInfo", "onComplete: ");
            }

            @Override
            public void onFailure(String msg, int resultCode) {
                Log.i("支付 开通支付", "onFailure: " + msg);
                // Result code 1004 gets the cancellation message; every other code gets the
                // failure message.
                if (1004 != resultCode) {
                    ToastUtil.showTextToast(getApplicationContext(), "支付失败" + msg);
                } else {
                    ToastUtil.showTextToast(getApplicationContext(), "支付取消" + msg);

                }
            }
        });
    }


    /**
     * 获取商品数据
     *
     * @param token
     */
    private void getData(String token) {
        // Clears old goods so a repeated load does not append duplicates.
        if (vipList != null && vipList.size() > 0) vipList.clear();
        if (TextUtils.isEmpty(token)) {
            // Token may not be saved yet; retry once after a delay
            openPay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the token once more after the 1000 ms delay; if it is still empty the
                    // event is only logged, the progress bar stays visible and the list stays
                    // empty.
                    String token = Config.readToken(getApplicationContext());
                    if (!TextUtils.isEmpty(token)) {
                        Log.i("支付 延迟获取token值：", "getData: ");
                        Observable<GoodsInfo> observable = RetrofitInstanceUtils.getInstance()
                                .getRetrofit()
                                .create(RetrofitService.class)
                                .getJxwGoodsInfo(token);
                        observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<GoodsInfo>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                        Log.i("支付 获取商品数据", "onSubscribe: ");
                                    }

                                    @Override
                                    public void onNext(@NonNull GoodsInfo goodsInfo) {
                                        // This path appends the response without logging it; the
                                        // list was cleared at the start of getData.
                                        vipList.addAll(goodsInfo.getData());
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        Log.i("支付：获取商品数据", e.toString());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.GONE);
                                                // On a load error after the delayed retry, the open
                                                // button is hidden so no order can be attempted, and
                                                // a network message is shown.
                                                openPay.setVisibility(View.GONE);

                                                ToastUtil.showTextToast(getApplicationContext(), "请检查网络");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.i("支付：获取商品数据", "onComplete");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.GONE);
                                                // The open button becomes visible only once loading
                                                // finishes.
                                                openPay.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                });
                    } else {
                        Log.i("支付 延迟获取token值：", "为空: ");

                    }
                }
            }, 1000);
        } else {
            // Token already present: the goods request is sent immediately with no delay.
            Observable<GoodsInfo> observable = RetrofitInstanceUtils.getInstance()
                    .getRetrofit()
                    .create(RetrofitService.class)
                    .getJxwGoodsInfo(token);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GoodsInfo>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            Log.i("支付 获取商品数据", "onSubscribe: ");
                        }

                        @Override
                        public void onNext(@NonNull GoodsInfo goodsInfo) {
                            Log.i("支付：获取商品数据", goodsInfo.getData().toString());
                            // Items are appended to the shared list that the adapter and the pay
                            // button both read.
                            vipList.addAll(goodsInfo.getData());
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Log.i("支付：获取商品数据", e.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    // On error this path still shows the open button; with an
                                    // empty list its click returns at the size check.
                                    openPay.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    openPay.setVisibility(View.VISIBLE);
                                }
                            });
                            Log.i("支付：获取商品数据", "onComplete");
                        }
                    });
        }

    }
}
