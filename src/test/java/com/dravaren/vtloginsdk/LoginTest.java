/*
 * Exercises the login SDK under Robolectric in three ways. A licence login is refused both by
 * LoginPresenter and by BaseCloudService against a StubServer. A parsed device-config reply is
 * loaded into the object returned by DeviceConfig.get() and read back. BaseObserver routes replies
 * and errors to its two callbacks. The reply helper turns JSON text into a typed BaseEntityT, so
 * the last two tests need no network.
 */
package com.dravaren.vtloginsdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dravaren.service.utils.PreviewDataPresenter;
import com.dravaren.vtloginsdk.login.LoginPresenter;
import com.dravaren.vtloginsdk.login.callback.InitializeCallback;
import com.dravaren.vtloginsdk.login.callback.LoginCallback;
import com.dravaren.vtloginsdk.login.entitys.DeviceConfigParamsEntity;
import com.dravaren.vtloginsdk.login.entitys.LoginEntity;
import com.dravaren.vtloginsdk.login.service.BaseCloudService;
import com.dravaren.vtloginsdk.network.base.BaseEntityT;
import com.dravaren.vtloginsdk.network.base.BaseObserver;
import com.dravaren.vtloginsdk.network.urlswitch.UrlGenerator;
import com.dravaren.vtloginsdk.utils.DeviceConfig;
import com.garsavel.http.StubServer;
import com.garsavel.singsound.Sing;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Gson needs the full generic type from the TypeToken; with the erased T alone, data would
     * come back as a generic map instead of the given entity type.
     */
    private static <T> BaseEntityT<T> reply(String json, TypeToken<BaseEntityT<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    /** The licence login refuses: the licence generator at once, the stub login server as well. */
    @Test
    public void authLicenseIsRefused() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each callback appends a tag here, so the final assertion checks both which callbacks ran
        // and in what order.
        final List<String> calls = new ArrayList<>();
        LoginPresenter.getInstance().authLicense(ctx, "any-licence", new InitializeCallback() {
            @Override
            public boolean onSetupParamsBeforeSuccess() {
                return true;
            }

            @Override
            public void onInitSuccess() {
                calls.add("success");
            }

            @Override
            public void onInitFail(long errorCode, String errorMessage) {
                calls.add("fail " + errorCode);
            }
        });
        StubServer server = StubServer.start(ctx);
        try {
            // Points the "client" service host at the server's vtlogin/ path, so the
            // BaseCloudService login below goes there and is answered with 403.
            UrlGenerator.setServiceHost("client", server.url + "vtlogin/");
            new BaseCloudService().login("any-licence", "app", "1.0", "2.0.5", new LoginCallback() {
                @Override
                public void onLoginFail(int failCode, String failMsg) {
                    calls.add("login fail " + failCode);
                }

                @Override
                public void onLoginSuccess(LoginEntity loginEntity) {
                    calls.add("login success");
                }
            });
            // The callbacks may arrive later, so the test blocks until two entries are present;
            // stopping in finally ends the python process even if this wait fails.
            Sing.waitUntil(() -> calls.size() >= 2);
        } finally {
            server.stop();
        }
        assertEquals(Arrays.asList("fail -1", "login fail 403"), calls);
    }

    @Test
    public void deviceConfigLoadsTheDeviceParameters() {
        // cloudParams is itself JSON held as an escaped string and is expected back unparsed.
        // recogRoi and recogHeight feed the final scaling check, where the 400 by 300 region at
        // height 150 halves to 200 by 150.
        BaseEntityT<DeviceConfigParamsEntity> r = reply("{\"code\":0,\"data\":{\"cameraId\":1,\"previewWidth\":1280,"
                + "\"previewHeight\":720,\"cloudParams\":\"{\\\"rotate\\\":270,\\\"flip_type\\\":1}\",\"handleEdge\":true,"
                + "\"fingerDelay\":300,\"recogRoi\":{\"x\":100,\"y\":50,\"w\":400,\"h\":300},\"recogHeight\":150,"
                + "\"ocrCwWidth\":240,\"ocrCwHeight\":96}}", new TypeToken<BaseEntityT<DeviceConfigParamsEntity>>() {
        });
        // load copies the parsed entity into the object that get() returns, which the getters
        // below then read.
        DeviceConfig.get().load(r.getData());
        DeviceConfig c = DeviceConfig.get();
        assertEquals(1, c.getCameraId());
        assertEquals(1280, c.getPreviewWidth());
        assertEquals("{\"rotate\":270,\"flip_type\":1}", c.getCloudParams());
        assertEquals(true, c.isHandleEdge());
        assertEquals(300, c.getFingerDelay());
        assertEquals(240, DeviceConfig.getOCRCwWidth());
        assertEquals(640, DeviceConfig.getOCRHwWidth());
        // The detectors get the region of interest scaled to the recognition height.
        assertEquals("[200, 150]", Arrays.toString(new PreviewDataPresenter(1280, 720).init()));
    }

    @Test
    public void baseObserverMapsRepliesAndErrors() {
        final List<String> calls = new ArrayList<>();
        BaseObserver<String> observer = new BaseObserver<String>() {
            @Override
            protected void onFailure(int code, String msg) {
                calls.add(code + " " + msg);
            }

            @Override
            protected void onSuccess(BaseEntityT<String> data, long elapsedMs) {
                calls.add("ok " + data.getData());
            }
        };
        TypeToken<BaseEntityT<String>> type = new TypeToken<BaseEntityT<String>>() {
        };
        // Observable.just emits on the calling thread, so each subscribe finishes before the next
        // line. Code 0 goes to onSuccess with the data, code 1001 goes to onFailure with the
        // reply's msg, and the IOException goes to onFailure with ERR_NETWORK and the exception
        // message.
        Observable.just(reply("{\"code\":0,\"data\":\"params\"}", type)).subscribe(observer);
        Observable.just(reply("{\"code\":1001,\"msg\":\"token expired\"}", type)).subscribe(observer);
        Observable.<BaseEntityT<String>>error(new IOException("no route")).subscribe(observer);
        assertEquals(Arrays.asList("ok params", "1001 token expired", BaseObserver.ERR_NETWORK + " no route"), calls);
    }
}
