package com.garsavel.run;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavel.zncd.nearme.gamecenter.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as its users do, under Robolectric (the host): SSoundApplication, then the launcher
 * IndexActivity, or the activity named by -Dapp.activity with its extras (-Dapp.extras=key=value,...;
 * a value that is a whole number is passed as int, true/false as boolean; {ext} stands for the
 * external storage folder that holds the sample data). -Dapp.clicks=a,b taps, in
 * turn, the views whose id name or text is given (id=text types text into it instead); each tap
 * that starts an activity follows it (long-back: a long press on the back key). -Dapp.network=off: no network;
 * -Dapp.speech=text|text2: the speech app, with its model files, hears text (then text2 ...).
 * Saves the screen to -Dapp.png (default target/app.png) and prints the visible texts.
 * Not part of the default test run: mvn test -Dtest=AppRun ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        String ext = String.valueOf(com.garsavel.engine.TestData.install());
        System.out.println("APP: external storage " + ext);
        // Robolectric plays the device: any sound plays for a second; binding the app's own LoginService reaches the real service,
        // and the device launcher's platform service (another app) is absent.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.garsavel.http.StubServer.device(app);
        // -Dapp.network=off: the device has no network (the sticky broadcast says so); -Dapp.speech=text: the speech
        // app and its model files are installed and it hears text.
        if ("off".equals(System.getProperty("app.network"))) {
            Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
        String speech = System.getProperty("app.speech");
        if (speech != null && new java.io.File(ext, "speechcloud/data/asr").mkdirs()) {
            for (String f : new String[]{"common.jet", "sms_16k.jet"}) new java.io.File(ext, "speechcloud/data/asr/" + f).createNewFile();
        }
        String cls = System.getProperty("app.activity", IndexActivity.class.getName());
        Intent intent = new Intent().setClassName("com.garsavel.cidian.nearme.gamecenter", cls);
        for (String kv : System.getProperty("app.extras", "").split(",")) {
            if (!kv.contains("=")) continue;
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1).replace("{ext}", ext);
            if (v.matches("-?\\d+")) intent.putExtra(k, Integer.parseInt(v));
            else if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
            else intent.putExtra(k, v);
        }
        System.out.println("APP: start " + intent + " " + intent.getExtras());
        Activity activity = start(intent);
        java.util.ArrayDeque<Activity> back = new java.util.ArrayDeque<>();
        int heard = 0;
        for (String c : System.getProperty("app.clicks", "").split(",")) {
            if (c.isEmpty()) continue;
            String typed = c.contains("=") ? c.substring(c.indexOf('=') + 1) : null;
            if (typed != null) c = c.substring(0, c.indexOf('='));
            View v = c.equals("long-back") ? activity.getWindow().getDecorView() : find(activity.getWindow().getDecorView(), c, activity);
            if (v == null) { System.out.println("APP: no view " + c); continue; }
            if (c.equals("long-back")) { // a long press on the back key, released
                activity.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
                activity.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 1, 0, -1, 0, android.view.KeyEvent.FLAG_LONG_PRESS));
                activity.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
            } else if (typed != null) ((TextView) v).setText(typed);
            else if (v.hasOnClickListeners() || v instanceof android.widget.Checkable) v.performClick();
            else touch(activity, v); // a list row; a view with a touch listener: a finger's tap at its centre
            idle();
            Intent next, follow = null;
            while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) follow = next;
                else System.out.println("APP: started another app: " + next);
                if (speech != null && next.getComponent() != null && next.getComponent().getPackageName().equals("com.iflytek.speechcloud")) {
                    Shadows.shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                            android.speech.RecognizerIntent.EXTRA_RESULTS, new java.util.ArrayList<>(java.util.Arrays.asList(speech.split("\\|")[heard++ % speech.split("\\|").length]))));
                    idle();
                }
            }
            if (follow != null) { back.push(activity); activity = start(follow); }
            else if (activity.isFinishing() && !back.isEmpty()) activity = back.pop(); // back to the screen below
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("APP: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(root);
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) System.out.println("APP: last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        String png = System.getProperty("app.png", "target/app.png");
        try (FileOutputStream out = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("APP: screenshot " + png);
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup().visible();
        idle();
        return ctl.get();
    }

    private static void touch(Activity a, View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
                return;
            }
        }
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
    }

    private static View find(View v, String key, Activity a) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() > 0) {
            try { if (a.getResources().getResourceEntryName(v.getId()).equals(key)) return v; } catch (Exception ignored) { }
        }
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key, a);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("APP: text: " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
