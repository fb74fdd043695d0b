/*
 * Shared Robolectric helpers for the speech tests. setUp grants the recording and storage
 * permissions, empties the static played list and heard counter, and makes every shadow
 * MediaPlayer log its data source and report a 300 ms clip. speak then installs a synthetic voice
 * for each AudioRecord, and heard goes up once per recorder when the voice runs out. Tests call
 * setUp first, then speak before recording, then waitUntil on heard or on view state, with the
 * main looper run between checks.
 */
package com.garsavel.singsound;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test helpers: a microphone that speaks, players that accept any source, waiting on the UI. */
public class Sing {
    /** Every source handed to a MediaPlayer since setUp. */
    public static final List<DataSource> played = new CopyOnWriteArrayList<>();
    /** How many recorders have heard the whole of what speak() said. */
    public static volatile int heard;

    public static void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        played.clear();
        heard = 0;
        // MediaInfo(300, 0) gives each source a 300 ms duration and no preparation delay, so
        // playback never waits on a real file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // Drops the provider a previous test's speak installed, so recorders in a test that never
        // calls speak get no voice.
        ShadowAudioRecord.clearSource();
    }

    /** Each recorder hears 0.2 s of silence, then ms of a voiced sound, then nothing more. */
    public static void speak(int ms) {
        // Keyed by recorder so each AudioRecord keeps its own read position t; computeIfAbsent
        // hands the same source back if a recorder asks again.
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(r -> sources.computeIfAbsent(r, k -> new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                // The rate is 16 samples per ms (16 kHz), so this is 200 ms of silence plus ms of
                // voice; speak(500) gives end = 16 * 700 = 11200 samples.
                int end = 16 * (200 + ms);
                if (t >= end) {
                    // t moves past end on the first empty read, so this is true only once and each
                    // recorder adds exactly one to heard.
                    if (t++ == end) {
                        heard++;
                    }
                    try {
                        // A short pause so a caller that loops on 0-sample reads does not spin.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return 0;
                }
                // Clamps the read to what is left, so the voice stops exactly at end: size 1024 at
                // t = 10752 with end 11200 returns 448.
                int n = Math.min(size, end - t);
                for (int i = 0; i < n; i++, t++) {
                    double s = t / 16000.0;
                    // The first 3200 samples (0.2 s) are zero; after that a 150 Hz tone plus its
                    // 450 Hz third harmonic, peaking below 7500, well inside the short range.
                    buf[off + i] = t < 3200 ? 0 : (short) (5000 * Math.sin(2 * Math.PI * 150 * s)
                            + 2500 * Math.sin(2 * Math.PI * 450 * s));
                }
                return n;
            }
        }));
    }

    public static void waitUntil(BooleanSupplier done) {
        // A 10 s deadline; the assertion fails the test rather than letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks posted to the main thread, so results sent from background work reach the
            // views being checked.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds, so anything posted along with that change has
        // also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the speech engine has handed itself to the screen. */
    public static void engineReady(Activity a) {
        waitUntil(() -> {
            try {
                // Reads the activity's private mSingEngine field by name; if the field is missing
                // this throws instead of waiting until the timeout.
                Field f = a.getClass().getDeclaredField("mSingEngine");
                f.setAccessible(true);
                return f.get(a) != null;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static void touch(View v, int action) {
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): a single event at (1,
        // 1) inside the view, with no meta keys.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }
}
