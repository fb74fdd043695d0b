/*
 * Drives SDK initialization as a process-wide singleton. authLicense turns the caller's license
 * into a license/appCode pair with the device id and logs in through the cloud service. On a
 * successful, unexpired login it starts the card group and priority table fetches, then merges
 * three reactive requests: device params with edge config, product functions, and skills. Results
 * go to static LoginInfoStore and DeviceConfig, while mInitFlag, oldLicense and mCallback are
 * instance state shared by every callback. A repeat call with the same license after a full
 * success skips the fetches and reports success straight after login.
 */
package com.dravaren.vtloginsdk.login;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.dravaren.basesdk.login.LicenseGenerator;
import com.dravaren.vtloginsdk.login.callback.CardGroupCallback;
import com.dravaren.vtloginsdk.login.callback.DeviceParamsCallback;
import com.dravaren.vtloginsdk.login.callback.EdgeConfigCallback;
import com.dravaren.vtloginsdk.login.callback.FunctionCallback;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;
import com.dravaren.vtloginsdk.login.callback.LoginCallback;
import com.dravaren.vtloginsdk.login.callback.PrioritySimBookTableCallback;
import com.dravaren.vtloginsdk.login.callback.SkillCallback;
import com.dravaren.vtloginsdk.login.entitys.CardGroupEntity;
import com.dravaren.vtloginsdk.login.entitys.DeviceConfigParamsEntity;
import com.dravaren.vtloginsdk.login.entitys.EdgeConfigEntity;
import com.dravaren.vtloginsdk.login.entitys.LoginEntity;
import com.dravaren.vtloginsdk.login.entitys.PrioritySimBookEntity;
import com.dravaren.vtloginsdk.login.entitys.SkillEntity;
import com.dravaren.vtloginsdk.login.info.LoginInfoStore;
import com.dravaren.vtloginsdk.login.service.BaseCloudService;
import com.dravaren.vtloginsdk.login.service.IBaseCloudService;
import com.dravaren.vtloginsdk.utils.DeviceConfig;
import com.dravaren.vtloginsdk.utils.DeviceUtils;
import com.dravaren.vtloginsdk.utils.LogUtils;
import com.dravaren.vtloginsdk.utils.SharedPrefsUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class LoginPresenter implements ILoginPresenter {
    private static final String TAG = "LoginPresenter";

    /**
     * Set to true only when all three merged requests succeed, and cleared when authLicense sees a
     * different license.
     */
    private boolean mInitFlag = false;
    /**
     * Context and callback of the latest authLicense call. The asynchronous fetch callbacks read
     * these fields, so they report to whichever callback was set last, not necessarily the one
     * that started the request.
     */
    private Context mContext;
    private InitializeCallback mCallback;

    /**
     * 旧的载凭信息，不同的载凭信息登录类型需要重新登录和获取产品参数
     */
    private String oldLicense = "";

    /**
     * 云端业务类
     */
    private IBaseCloudService baseCloudService = new BaseCloudService();

    /**
     * 保存与登录相关的参数
     * keys: license, appCode, deviceId, 也就是使用下面的常量key进行存取
     */
    private ArrayMap<String, String> loginInfo = new ArrayMap<>();


    /**
     * 生成的login信息时保存的key
     */
    private static final String KEY_LICENSE = "license";
    private static final String KEY_APPCODE = "appCode";
    private static final String KEY_DEVICEID = "deviceId";

    private static final String SPLIT_STR = "&_split_&";

    /**
     * Also passed to onInitFail as the failure message when license generation fails.
     */
    private static final String ERR_MSG_GENERATE_LOGIN_INFO = "generate login info error";
    private static final String ERR_MSG_GET_PARAMS = "get device params error";

    /**
     * 根据提供的 licence 信息，生成登录需要的 license 和 appCode
     * @param context 上下文
     * @param originalLicense 载凭
     * @return 是否生成成功
     */
    private boolean generateLoginInfo(Context context, String originalLicense) {
        String deviceId = DeviceUtils.getDeviceId(context);
        String deviceBrand = DeviceUtils.getDeviceBrand();

        String license = LicenseGenerator.getInstance().generateLicense(originalLicense,
                deviceId, deviceBrand);

        // The generator's result is split on '|'; e.g. "abc|xyz" gives license "abc" and appCode
        // "xyz", and any further parts are ignored. Because String.split drops trailing empty
        // strings, "abc|" or "abc" yields one part, fails the check below and leaves loginInfo as
        // it was.
        String[] splits = license.split("\\|");

        // 生成 license 和 appCode 等信息
        if (splits.length < 2) {
            return false;
        }

        // These keys are overwritten on each successful call, so loginInfo holds the values from
        // the last license that split correctly.
        loginInfo.put(KEY_LICENSE, splits[0]);
        loginInfo.put(KEY_APPCODE, splits[1]);
        loginInfo.put(KEY_DEVICEID, deviceId);

        return true;
    }

    /**
     * Private so that the only instance is the one held by InstanceHolder.
     */
    private LoginPresenter() {

    }

    // 单例
    public static LoginPresenter getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * 获取板卡信息，不进行其他错误处理，板卡信息在之后可能会用到，获取失败就无法获取板卡信息了
     */
    private void onGetCardGroup() {
        // A failure here is only logged; it neither fails initialization nor affects the merged
        // success check.
        baseCloudService.getCardGroup(new CardGroupCallback() {
            @Override
            public void onGetCardGroupFailure(int failCode, String failMsg) {
                Log.e(TAG, failCode + "\t" + failMsg);
            }

            @Override
            public void onGetCardGroupSuccess(List<CardGroupEntity> cardGroups) {
                LoginInfoStore.setCardGroups(cardGroups);
            }
        });
    }

    /**
     * 获取优先捷径表格，获取失败时回调初始化失败
     */
    private void onPrioritySimBookTable() {
        // Unlike the card group fetch, a failure here reports onInitFail. This request is not part
        // of the merged check, though, so onInitSuccess can still follow.
        baseCloudService.getPrioritySimBookTable(new PrioritySimBookTableCallback() {
            @Override
            public void onGetPrioritySimBookTableFailure(int failCode, String failMsg) {
                LogUtils.e(TAG, failCode + "\t" + failMsg);
                if (mCallback != null) {
                    mCallback.onInitFail(failCode, failMsg);
                }
            }

            @Override
            public void onGetPrioritySimBookTableSuccess(List<PrioritySimBookEntity> prioritySimBooks) {
                LoginInfoStore.setPrioritySimBookTable(prioritySimBooks);
            }
        });
    }

    @Override
    public void authLicense(Context context, String originalLicense, final InitializeCallback callback) {
        // Stored in fields so the later reactive callbacks can reach them; each new call replaces
        // them.
        mContext = context;
        mCallback = callback;

        // 生成信息
        if (!generateLoginInfo(context, originalLicense)) {
            // 生成login info错误
            LogUtils.e(TAG, ERR_MSG_GENERATE_LOGIN_INFO);
            // A generation failure stops before any network call, leaving oldLicense and mInitFlag
            // as they were.
            if (callback != null) {
                callback.onInitFail(-1L, ERR_MSG_GENERATE_LOGIN_INFO);
            }
            return;
        }

        // 一旦之前登录信息和这次不同
        if (!oldLicense.equals(originalLicense)) {
            // A changed license forces a full re-fetch, because the shortcut in onLoginSuccess
            // needs mInitFlag to be true. oldLicense starts empty, so the first non-empty license
            // always takes this branch.
            this.mInitFlag = false;
            oldLicense = originalLicense;
        }
        // 登录操作
        String license = loginInfo.get(KEY_LICENSE);
        String appCode = loginInfo.get(KEY_APPCODE);
        String appVersion = DeviceUtils.getAPPLocalVersion(context);

        // 使用登录接口进行登录，回调各种登录结果
        baseCloudService.login(license, appCode, appVersion, "2.0.5", new LoginCallback() {
            // 登录失败
            @Override
            public void onLoginFail(int failcode, String failMsg) {
                // A login failure goes to the callback captured from this call, not mCallback, and
                // nothing in LoginInfoStore is changed on this path.
                if (callback != null) {
                    callback.onInitFail(failcode, failMsg);
                }
            }

            // 登录成功，保存可能会用到的登录信息到 loginInfoStore 静态类中
            @Override
            public void onLoginSuccess(LoginEntity loginEntity) {
                // openId, qrCode and verification are stored before the expiry check, so they are
                // kept even for an expired trial. getDeviceParamsObserve later reads openId back
                // for the edge config request.
                LoginInfoStore.setOpenId(loginEntity.getOpenId());
                LoginInfoStore.setQrCode(loginEntity.getQrCode());
                LoginInfoStore.setVerification(loginEntity.getVerification());
                LogUtils.d(TAG, "openId:" + loginEntity.getOpenId() + " qrCode:" + loginEntity.getQrCode());

                if (loginEntity.isActiveExpired()) {
                    // 提示试用已到期
                    if (callback != null) {
                        // An expired login ends initialization here: no fetches run, and mInitFlag
                        // is left unchanged.
                        callback.onInitFail(311L, "此授权码已过试用期");
                    }
                } else {
                    // 继续获取产品功能列表和参数列表
                    LoginInfoStore.setFingerRead(loginEntity.getFingerRead());

                    // Persists the device id generated by generateLoginInfo in this same call.
                    SharedPrefsUtils.setDeviceID(mContext, loginInfo.get(KEY_DEVICEID));

                    // 防二次初始化，不需要重初始化，直接返回成功
                    if (mInitFlag && mCallback != null) {
                        // Only reached after a previous full initialization with the same license.
                        // If mCallback is null, the code falls through and repeats all fetches.
                        mCallback.onInitSuccess();
                        return;
                    }

                    // 登录信息无异常的情况下，获取板卡信息
                    onGetCardGroup();

                    // 登录信息无异常的情况下，获取优先捷径表格
                    onPrioritySimBookTable();

                    // 获取 DeviceConfig+EdgeConfig Observe和获取功能构成工作流
                    Observable.merge(getDeviceParamsObserve(), getFuncitonObserve(), getSkillsObserve())
                            .all(b -> b)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean flag) throws Exception {
                                    // 都成功的情况下
                                    if (mCallback != null && flag) {
                                        // merge subscribes to all three sources at once. all(b ->
                                        // b) then emits a single value: true once every source has
                                        // emitted true and completed, or false as soon as one
                                        // emits false. For example, a skills failure gives false,
                                        // so only that source's own onInitFail is reported and
                                        // mInitFlag stays false.
                                        mInitFlag = true;
                                        mCallback.onInitSuccess();
                                    }
                                }
                            });
                }

            }
        });
    }

    /**
     *  获取产品功能列表
     */
    Observable<Boolean> getFuncitonObserve() {
        // The request starts only when the merged stream subscribes. The callback turns its
        // outcome into one Boolean followed by completion.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                baseCloudService.getProductFunction(new FunctionCallback() {
                    @Override
                    public void onGetFunctionFailure(int failCode, String failMsg) {
                        LogUtils.e(TAG, failCode + "\t" + failMsg);
                        // Emitting false lets all() finish with false. onInitFail is reported from
                        // here because the subscriber in authLicense acts only on true.
                        emitter.onNext(false);
                        emitter.onComplete();
                        // 失败就结束流程，无需继续向下执行
                        if (mCallback != null) {
                            mCallback.onInitFail(failCode, failMsg);
                        }
                    }

                    @Override
                    public void onGetFunctionSuccess(List<Integer> functionList) {
                        //设置功能列表信息
                        if (functionList.size() > 0) {
                            // An empty list leaves any previously stored functions untouched yet
                            // still counts as success.
                            LoginInfoStore.setFunctions(functionList);
                        }

                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     *  获取产品技能列表
     */
    Observable<Boolean> getSkillsObserve() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                baseCloudService.getSkill(new SkillCallback() {
                    @Override
                    public void onGetSkillFailure(int failCode, String failMsg) {
                        LogUtils.e(TAG, failCode + "\t" + failMsg);
                        // Same contract as the function request: false for all(), then onInitFail
                        // on mCallback.
                        emitter.onNext(false);
                        emitter.onComplete();
                        // 失败就结束流程，无需继续向下执行
                        if (mCallback != null) {
                            mCallback.onInitFail(failCode, failMsg);
                        }
                    }

                    @Override
                    public void onGetSkillSuccess(List<SkillEntity> skills) {
                        //设置技能列表信息
                        if (skills.size() > 0) {
                            // As with functions, an empty skill list keeps the earlier stored
                            // skills and still emits true.
                            LoginInfoStore.setSkills(skills);
                        }

                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * 获取 EdgeConfig + DeviceConfig 配置
     */
    Observable<Boolean> getDeviceParamsObserve() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Only the device params result decides this source's Boolean. The edge config
                // request below is fired in the same subscription, and its outcome is not waited
                // for.
                if (baseCloudService != null) {

                    baseCloudService.getDeviceParams(new DeviceParamsCallback() {
                        @Override
                        public void onGetDeviceParamsFail(int failCode, String failMsg) {
                            emitter.onNext(false);
                            emitter.onComplete();

                            if (mCallback != null) {
                                mCallback.onInitFail(failCode, failMsg);
                            }
                        }

                        @Override
                        public void onGetDeviceParamsSuccess(DeviceConfigParamsEntity deviceParams) {
                            // Params are loaded into DeviceConfig before true is emitted, so they
                            // are in place by the time onInitSuccess runs.
                            DeviceConfig.get().load(deviceParams);

                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    });
                }

                // 获取 EdgeConfig，保存其中的绘本服务地址
                baseCloudService.getEdgeConfig(LoginInfoStore.getOpenId(), new EdgeConfigCallback() {
                    @Override
                    public void onGetEdgeConfigFail(int failCode, String failMsg) {
                        // An edge config failure is only logged and never fails initialization.
                        LogUtils.d(TAG, "failCode:" + failCode + " #getEdgeConfig occur exception: " + failMsg);
                    }

                    @Override
                    public void onGetEdgeConfigSuccess(EdgeConfigEntity edgeConfigEntity) {
                        // Only the huibenUrl of the response is kept, in LoginInfoStore.
                        LoginInfoStore.setHuibenUrl(edgeConfigEntity.getHuibenUrl());
                    }
                });

            }
        });
    }

    /**
     * 释放资源的操作，目前为空
     */
    @Override
    public void exit() {
    }

    /**
     * 获取云端业务类
     */
    public IBaseCloudService getBaseCloudService() {
        return baseCloudService;
    }

    /**
     * 外部可以通过此函数查看是否登录和初始化成功
     */
    @Override
    public boolean getInitFlag() {
        // True only after a full initialization for the current license, and reset by authLicense
        // when the license changes.
        return this.mInitFlag;
    }

    /**
     * 登录信息一旦用了{@code loginInfo}进行保存后续刷新只需调用此函数即可
     */
    @Override
    public void refreshToken() {
        if (baseCloudService != null) {
            // Delegates to the cloud service; loginInfo and mInitFlag are not touched here.
            baseCloudService.reLoginSync();
        }
    }

    private static class InstanceHolder {
        /**
         * Created when the holder class is initialized, which the JVM runs once on the first
         * getInstance call.
         */
        private static final LoginPresenter instance = new LoginPresenter();
    }
}
