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
 * turn, the views whose id name or text is given; each tap that starts an activity follows it.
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
        String cls = System.getProperty("app.activity", IndexActivity.class.getName());
        Intent intent = new Intent().setClassName("com.garsavel.cidian.nearme.gamecenter", cls);
        for (String kv : System.getProperty("app.extras", "").split(",")) {
            if (!kv.contains("=")) continue;
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
            if (v.matches("-?\\d+")) intent.putExtra(k, Integer.parseInt(v));
            else if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
            else intent.putExtra(k, v);
        }
        Activity activity = start(intent);
        for (String c : System.getProperty("app.clicks", "").split(",")) {
            if (c.isEmpty()) continue;
            View v = find(activity.getWindow().getDecorView(), c, activity);
            if (v == null) { System.out.println("APP: no view " + c); continue; }
            v.performClick();
            idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = start(next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("APP: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(root);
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
