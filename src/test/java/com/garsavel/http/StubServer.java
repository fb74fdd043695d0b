package com.garsavel.http;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welsara.engine.platsign.LoginService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Test helper: starts stubs/server/server.py on a free loopback port, points Http's setting
 * (preference "preference"/"base_url") at it and re-initialises Http; stop() ends it. device() sets
 * up the device the screens bind to.
 */
public class StubServer {
    public final String url;
    private final Process process;

    private StubServer(String url, Process process) {
        this.url = url;
        this.process = process;
    }

    public static StubServer start(Context context) throws IOException, InterruptedException {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File script = new File("stubs/server/server.py");
        Process p = new ProcessBuilder("python3", script.getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        String url = "http://127.0.0.1:" + port + "/";
        for (int i = 0; i < 100; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url + Http.APP_Timestamp_URL).openConnection();
                if (c.getResponseCode() == 200) {
                    break;
                }
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString(Http.PREF_BASE_URL, url).commit();
        Http.initHttp(context);
        return new StubServer(url, p);
    }

    /**
     * The device: binding the login service, as the screens do, reaches this app's own LoginService;
     * the device launcher's platform service (another app) is absent.
     */
    public static void device(Application app) {
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.garsavel.launcher", "com.welsara.engine.platsign.PlatformService"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoginService.class),
                Robolectric.buildService(LoginService.class).create().get().onBind(new Intent()));
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
