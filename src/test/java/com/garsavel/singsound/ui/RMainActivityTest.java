/*
 * Tests device registration in RMainActivity. setUp gives the Wi-Fi shadow a connection with a
 * fixed MAC address and then builds the activity. register types a series, taps the register
 * button, waits for a new AlertDialog and returns its content text. The tests check the
 * empty-series case, the refusal from StubServer and that no certificate is saved, and the message
 * shown for each refusal code from a local HttpServer. The activity is pointed at that server
 * through its shared preferences.
 */
package com.garsavel.singsound.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.http.StubServer;
import com.garsavel.singsound.Sing;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Device registration: the registration server (the stub server, or one answering a given code) refuses. */
@RunWith(RobolectricTestRunner.class)
public class RMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RMainActivity a;

    @Before
    public void setUp() {
        // The connection info is in place before the activity is built, so anything it reads from
        // the Wi-Fi manager while it is created sees this address.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        a = Robolectric.buildActivity(RMainActivity.class).setup().get();
    }

    private String register(String series) {
        // Kept so the wait can tell a newly shown dialog from one left by an earlier call, by
        // identity rather than content.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) a.findViewById(R.id.register_series)).setText(series);
        a.findViewById(R.id.register_go).performClick();
        Sing.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void anEmptySeriesShowsItsMessage() {
        // The device serials are read from the machine's own files; with none, the series is required.
        boolean noSerial = RMainActivity.getCPUSerial() == null && RMainActivity.getRKSerial().isEmpty() && a.getUserInfo().isEmpty();
        // Both directions are checked: with no serial from any of the three sources, an empty
        // series must give invalid_series, and with a serial it must give some other message.
        assertEquals(noSerial, a.getString(R.string.invalid_series).equals(register("")));
    }

    @Test
    public void theStubServerRefusesTheRegistration() throws Exception {
        StubServer server = StubServer.start(app);
        try {
            // The expected text is register_fail, then the code, then the code's message in
            // brackets; StubServer's refusal arrives as code 901 shown with
            // register_error_invalid.
            assertEquals(a.getString(R.string.register_fail) + "901(" + a.getString(R.string.register_error_invalid) + ")",
                    register("XW2024"));
        } finally {
            server.stop();
        }
        // A refused registration leaves no certificate under CERTIFICATION.
        assertNull(app.getSharedPreferences(RMainActivity.PREFERENCE, 0).getString(RMainActivity.CERTIFICATION, null));
    }

    @Test
    public void eachRefusalCodeShowsItsMessage() throws Exception {
        // A one-element array, so the handler lambda sees each answer the loop below sets.
        String[] answer = {""};
        // Port 0 lets the system choose a free port, which is read back when building host.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // Only paths containing platformsign get 200, others 404; a length of -1 tells
            // HttpServer to send no body, which is what the empty answer produces.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("platformsign") ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Both the register host and the IP host are set, so every request the activity builds
        // from these preferences reaches this server.
        app.getSharedPreferences(RMainActivity.PREFERENCE, 0).edit().putString(RMainActivity.PREF_REGISTER_HOST, host)
                .putString(RMainActivity.PREF_IP_HOST, host).commit();
        try {
            String fail = a.getString(R.string.register_fail);
            int[] messages = {R.string.register_error_server_error, R.string.register_error_invalid_platform,
                    R.string.register_error_invalid_series, R.string.register_error_invalid_device,
                    R.string.register_error_series_used, R.string.register_error_device_used};
            // Codes 100 to 105 map in order onto messages; for example the answer "103-" must show
            // register_error_invalid_device.
            for (int code = 100; code <= 105; code++) {
                answer[0] = code + "-";
                assertEquals(fail + code + "(" + a.getString(messages[code - 100]) + ")", register("XW2024"));
            }
            // A body that does not follow the code form is shown as code 100, the server error.
            answer[0] = "refused";
            assertEquals(fail + "100(" + a.getString(R.string.register_error_server_error) + ")", register("XW2024"));
            // An empty body gives the network error alone, with no code in brackets.
            answer[0] = "";
            assertEquals(fail + a.getString(R.string.network_error), register("XW2024"));
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
