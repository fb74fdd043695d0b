/*
 * Keeps a login token for bound clients. On create it logs in when "preference" has no token, or
 * else checks the stored token with the server. The binder lets a client read the token or start a
 * new login. login fetches a server timestamp on its own thread, signs the parameters with
 * SignUtil, and requests the login asynchronously. checkToken logs in again on code 401, and
 * replies arrive on OkHttp's threads, so the token is saved some time after either call returns.
 */
package com.welsara.engine.platsign;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.garsavel.http.Http;
import com.garsavel.http.LogUtil;
import com.garsavel.singsound.application.SSoundApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends Service {

    /**
     * Binder calls run on binder threads. getToken returns whatever is stored at that moment,
     * which is null before the first saved login. reLogin returns at once while the login runs in
     * the background.
     */
    private final ILoginService.Stub mBinder = new ILoginService.Stub() {
        @Override
        public String getToken() throws RemoteException {
            return readToken();
        }

        @Override
        public void reLogin() throws RemoteException {
            login();
        }
    };

    /**
     * Read fresh on each call, so a token saved by a login callback is seen by the next getToken.
     */
    private String readToken() {
        return getSharedPreferences("preference", Context.MODE_PRIVATE).getString("token", null);
    }

    public LoginService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String token = readToken();
        Log.i("Register  进入登录", "onCreate: ");
        // An empty stored token is not null, so it goes to checkToken, which returns at once;
        // neither a check nor a login happens for it.
        if (token == null) {
            login();
        } else {
            checkToken(token);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences("preference", Context.MODE_PRIVATE);
                String customIsbn = sharedPreferences.getString("customIsbn", "");
                String series = sharedPreferences.getString("series", "");
                // If either stored value is empty, both fall back to the application's values, so
                // a stored value is never paired with a default one.
                if (TextUtils.isEmpty(customIsbn) || TextUtils.isEmpty(series)) {
                    customIsbn = SSoundApplication.mApkIsbn;
                    series = SSoundApplication.mSeries;
                }

                // Local time is the fallback when the server timestamp can't be fetched
                String timestamp = System.currentTimeMillis() + "";
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Http.BASE_URL + Http.APP_Timestamp_URL);
                    connection = (HttpURLConnection) url.openConnection();
                    // getResponseCode connects. Any failure here or a non-200 reply leaves
                    // timestamp at local time.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line + "\n");
                        }
                        inputStream.close();
                        // The outermost braces; a body without them leaves json null.
                        int start = stringBuilder.indexOf("{");
                        int end = stringBuilder.lastIndexOf("}");
                        // The JSON is the text between the first "{" and the last "}". For
                        // example, {"code":0,"data":"123"} sets timestamp to "123", and an object
                        // without "data" keeps local time.
                        String json = start < 0 || end < start ? null : stringBuilder.substring(start, end + 1);
                        LogUtil.e("登录 网络请求", "timestamp=" + timestamp);
                        if (json != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                timestamp = jsonObject.optString("data", timestamp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Also closes the stream left open on a read error or a non-200 reply.
                    if (connection != null) connection.disconnect();
                }
                // Fresh 32-hex-character nonce for each login.
                String nonce = SignUtil.genrateKey();
                // The TreeMap orders the keys, so the signed string reads apkIsbn, appsecret,
                // nonce, series, timestamp, in the key order the signing rule requires.
                SortedMap<String, String> items = new TreeMap<>();
                items.put("apkIsbn", customIsbn);
                items.put("series", series);
                items.put("timestamp", timestamp);
                items.put("nonce", nonce);
                // appsecret is signed but not added to the URL, which carries only the other four
                // values and the signature.
                items.put("appsecret", "YOUR_APP_SECRET");
                String signature = SignUtil.signature(items);

                LogUtil.simpleLog("login signature=" + signature);
                String loginURL = Http.BASE_URL + "api/jxwuser/login?apkIsbn=" + customIsbn + "&series="
                        + series + "&timestamp=" + timestamp + "&nonce=" + nonce + "&signature=" + signature;
                Log.i("登录 loginURL===========", "" + loginURL);
                // A new client is built for each login, and enqueue returns immediately, so this
                // thread ends before the reply arrives.
                OkHttpClient mOkHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(loginURL).build();
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("登录", "login onFailure=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d("登录", "login =" + response);
                        if (response.isSuccessful()) {
                            String content = response.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // getJSONObject and getString throw when "data" or "token" is
                                // missing. The exception is caught, so the previously stored token
                                // is kept.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String token = data.getString("token");
                                // An empty token is not stored, which also leaves the old one in
                                // place.
                                if (!TextUtils.isEmpty(token))
                                    sharedPreferences.edit().putString("token", token).apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // The response is closed on both the success path and the non-success
                        // path.
                        response.close();
                    }
                });

            }
        }).start();
    }

    /**
     * Asynchronous: the result only matters through the callback, which may start login. Callable
     * from any thread.
     */
    public void checkToken(final String token) {
        // Null or empty tokens send no request.
        if (TextUtils.isEmpty(token)) return;
        // The token is appended directly after APP_CheckToken_URL.
        String URL = Http.BASE_URL + Http.APP_CheckToken_URL + token;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(URL).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("zzj", "checkToekn onFailure=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("zzj", "checkToekn =" + response);
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // getInt throws when "code" is missing; that case is caught and nothing
                        // happens.
                        int code = jsonObject.getInt("code");
                        // 401: token expired, log in again
                        if (code == 401) {
                            // Starts a new login thread from OkHttp's callback thread; the stale
                            // token stays readable until the new one is saved.
                            login();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                response.close();
            }
        });
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when a client binds again after all
        // clients have unbound.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it. onCreate then runs
        // again and checks the token or logs in anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

    }
}
