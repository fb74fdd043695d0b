/*
 * Robolectric tests for LoginService and the HTTP callback path. Each test seeds the "preference"
 * store and starts a StubServer, which tearDown stops. A test starts the service through its
 * binder, polls getToken until a new token appears, then looks a word up through Http.http and
 * checks the code its CallBack reports, where 0 means success. The tests cover lookups before and
 * after login, a stale token and reLogin, a plain-text timestamp reply, and how CallBack maps
 * result codes and a network failure.
 */
package com.welsara.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;


import com.garsavel.api.SearchApi;
import com.garsavel.dto.WordDetailDto;
import com.garsavel.http.CallBack;
import com.garsavel.http.Http;
import com.garsavel.http.JsonResult;
import com.garsavel.http.StubServer;
import com.garsavel.singsound.Sing;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    private Context ctx;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // commit() writes synchronously, so these values are stored before any test creates the
        // service.
        prefs.edit().putString("customIsbn", "oppoyzcd").putString("series", "s1").commit();
        server = StubServer.start(ctx);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Starts the service and waits until the token in preference/token differs from old. */
    private ILoginService startService(String old) throws Exception {
        LoginService service = Robolectric.buildService(LoginService.class).create().get();
        // The binder is wrapped with Stub.asInterface, so the tests reach the service only through
        // the ILoginService interface.
        ILoginService login = ILoginService.Stub.asInterface(service.onBind(new Intent(ctx, LoginService.class)));
        waitToken(login, old);
        return login;
    }

    private String waitToken(ILoginService login, String old) throws Exception {
        // Polls at most 200 times, 50 ms apart, which is about 10 seconds, while the token is
        // still null or still equals old.
        for (int i = 0; i < 200 && (login.getToken() == null || login.getToken().equals(old)); i++) {
            Thread.sleep(50);
        }
        // These assertions fail if the loop ran out of tries without a new token.
        assertNotNull(login.getToken());
        assertNotEquals(old, login.getToken());
        // The returned value is read from the preferences, not from the binder.
        return prefs.getString("token", null);
    }

    /** Looks a word up through Http.http as the word page does: {code or 0, data}. */
    private Object[] lookup(String word) throws Exception {
        // result[0] stays null until a callback runs. Success stores 0 there, and failure stores
        // the error code and leaves result[1] null.
        final Object[] result = new Object[2];
        Http.http.createApi(SearchApi.class).wordDetail(word).enqueue(new CallBack<List<WordDetailDto>>() {
            @Override
            public void success(List<WordDetailDto> data) {
                result[0] = 0;
                result[1] = data;
            }

            @Override
            public void fail(int code, String msg) {
                result[0] = code;
            }
        });
        // Blocks until one of the callbacks has set result[0].
        Sing.waitUntil(() -> result[0] != null);
        return result;
    }

    @Test
    public void startedServiceLogsInAndLookupsSendTheToken() throws Exception {
        // Before any service has started, the lookup fails with code 401.
        assertEquals(401, lookup("APPLE")[0]);
        startService(null);
        Object[] r = lookup("APPLE");
        assertEquals(0, r[0]);
        assertEquals("apple", ((List<WordDetailDto>) r[1]).get(0).getWord());
    }

    @Test
    public void refusedTokenAndReLoginLeadToANewLogin() throws Exception {
        // With "stale" already stored, startService only returns once the token has been replaced
        // by a different one.
        prefs.edit().putString("token", "stale").commit();
        ILoginService login = startService("stale");
        String first = login.getToken();
        login.reLogin();
        // reLogin must produce a token that differs from the first one.
        waitToken(login, first);
        assertEquals(0, lookup("book")[0]);
    }

    @Test
    public void aTimestampReplyWithoutJsonLeavesTheLocalTimeAndLogsIn() throws Exception {
        String timestampUrl = Http.APP_Timestamp_URL;
        Http.APP_Timestamp_URL = "platformsign.php"; // answers 200 with the plain text "901-"
        // The finally block restores the static URL even if startService throws, so later tests
        // use the normal endpoint.
        try {
            startService(null);
        } finally {
            Http.APP_Timestamp_URL = timestampUrl;
        }
        assertEquals(0, lookup("APPLE")[0]);
    }

    @Test
    public void callBackMapsCodesAndFailures() throws Exception {
        // got[0] records the data length on success and the negated code on failure, so one int
        // shows which branch ran.
        final int[] got = new int[1];
        CallBack<String> cb = new CallBack<String>() {
            @Override
            public void success(String data) {
                got[0] = data.length();
            }

            @Override
            public void fail(int code, String msg) {
                got[0] = -code;
            }
        };
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<JsonResult<String>>() {}.getType();
        // Code 0 with data "abc" goes to success, which stores a length of 3.
        cb.onResponse(null, Response.success((JsonResult<String>) gson.fromJson("{\"code\":0,\"data\":\"abc\"}", type)));
        assertEquals(3, got[0]);
        cb.onResponse(null, Response.success((JsonResult<String>) gson.fromJson("{\"code\":401,\"msg\":\"x\"}", type)));
        assertEquals(-401, got[0]);
        cb.onResponse(null, Response.success((JsonResult<String>) gson.fromJson("{\"code\":1002,\"msg\":\"x\"}", type)));
        assertEquals(-1002, got[0]);
        // With the server stopped, the call itself fails, and CallBack reports that failure as
        // NETWORK_ERROR.
        server.stop();
        assertEquals(CallBack.NETWORK_ERROR, lookup("cat")[0]);
    }
}
