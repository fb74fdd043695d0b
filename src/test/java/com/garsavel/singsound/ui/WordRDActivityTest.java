/*
 * Tests WordRDActivity, a screen for one word with its translation. open builds it from intent
 * extras, adds a sound number only when one is given, and waits for the speech engine. The tests
 * cover playing the word and scoring a recording from Sing's fake microphone, and the colour bands
 * of the score fed straight into onResult. They also cover a recording with no voice, a record key
 * held and released, and destroying the screen mid-recording. recordings checks whether a wav was
 * kept under the files dir's record folder.
 */
package com.garsavel.singsound.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.engine.TestData;
import com.garsavel.singsound.Sing;
import com.xs.utils.AiUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WordRDActivityTest {
    @Before
    public void setUp() {
        Sing.setUp();
    }

    /**
     * Takes an Object so that null opens the screen with no snsound extra at all; only an Integer
     * is put in.
     */
    private WordRDActivity open(Object snsound) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WordRDActivity.class)
                .putExtra("word", new SpannableString("book")).putExtra("fanyi", "n. 书");
        if (snsound instanceof Integer) {
            i.putExtra("snsound", (Integer) snsound);
        }
        WordRDActivity a = Robolectric.buildActivity(WordRDActivity.class, i).setup().get();
        Sing.engineReady(a);
        return a;
    }

    private static String text(WordRDActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File[] recordings(WordRDActivity a) {
        File[] files = new File(AiUtil.getFilesDir(a), "record").listFiles();
        // listFiles returns null when the folder does not exist yet, which counts as no
        // recordings.
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsPlaysAndScoresARecordingOfTheWord() throws Exception {
        File root = TestData.install();
        JwarEngine dict = JwarEngine.getHanziInstance();
        assertTrue(dict.open(root + "/ansystem/词典/学王词典.JWDIC"));
        // Finds "book" in the sample dictionary and reads the integer sn from its pe object; that
        // number is what the screen is given as snsound.
        int sn = dict.getItemObject("word", dict.searchKeyWord("book")).getJSONObject("pe").getIntValue("sn");
        WordRDActivity a = open(sn);
        assertEquals("book", text(a, R.id.zjtitle));
        assertEquals("n. 书", text(a, R.id.zjcntitle));

        a.findViewById(R.id.yplay).performClick();
        // The screen plays nothing on opening, so the single source comes from the tap.
        assertEquals(1, Sing.played.size());

        // 200 ms of silence plus 400 ms of voice, that is 9600 samples per recorder.
        Sing.speak(400);
        a.findViewById(R.id.bt_word).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.stoprecord).getVisibility());
        // Once one recorder has read the whole clip, the tap on rippleImageView below stops
        // recording.
        Sing.waitUntil(() -> Sing.heard > 0);
        a.findViewById(R.id.rippleImageView).performClick();
        Sing.waitUntil(() -> a.findViewById(R.id.zhpf).getVisibility() == View.VISIBLE);

        String score = text(a, R.id.pc_text);
        assertEquals(score + "分", text(a, R.id.zhpf));
        // Above 85, the band scoreColoursChangeAtTheirBounds shows in green.
        assertTrue(score, Integer.parseInt(score) > 85);
        assertEquals(1, recordings(a).length);
        assertEquals(View.GONE, a.findViewById(R.id.music_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.enWordView).getVisibility());
        int n = Sing.played.size();
        a.findViewById(R.id.myaudio).performClick();
        assertEquals(n + 1, Sing.played.size());
    }

    @Test
    public void scoreColoursChangeAtTheirBounds() throws Exception {
        WordRDActivity a = open(null);
        TextView zhpf = a.findViewById(R.id.zhpf);
        // Each pair is a score and its expected colour, taken at both sides of each bound: 59 red,
        // 60 and 85 gray, 86 green, so the bands are below 60, 60 to 85, and above 85.
        int[][] cases = {{59, R.color.colorRed}, {60, R.color.colorGray}, {85, R.color.colorGray}, {86, R.color.colorGreen}};
        for (int[] c : cases) {
            // Skips recording and hands onResult the smallest result it reads: a tokenId and
            // result.overall.
            a.onResult(new JSONObject("{\"tokenId\":\"t\",\"result\":{\"overall\":" + c[0] + "}}"));
            assertEquals(c[0] + "分", zhpf.getText().toString());
            assertEquals(ContextCompat.getColor(a, c[1]), zhpf.getCurrentTextColor());
        }
    }

    @Test
    public void aRecordingWithoutSpeechEndsWithoutAScore() {
        WordRDActivity a = open(null);
        // Without speak, the recorders have no voice, and the recording must end by itself with
        // bt_word_cx shown, no score and no file.
        a.findViewById(R.id.bt_word).performClick();
        Sing.waitUntil(() -> a.findViewById(R.id.bt_word_cx).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.stoprecord).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.music_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.zhpf).getVisibility());
        assertEquals(0, recordings(a).length);
    }

    @Test
    public void theRecordKeyRecordsWhileItIsHeld() {
        WordRDActivity a = open(null);
        // The key has an unknown key code and scan code 189, so the activity has only the scan
        // code to recognise it by.
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 189);
        a.onKeyDown(down.getKeyCode(), down);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stoprecord).getVisibility());
        // changeAction copies the down event, scan code included, with only the action changed.
        a.onKeyUp(down.getKeyCode(), KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        assertEquals(View.GONE, a.findViewById(R.id.stoprecord).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_word).getVisibility());
    }

    @Test
    public void closingTheScreenEndsItsRecording() throws Exception {
        ActivityController<WordRDActivity> c = Robolectric.buildActivity(WordRDActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WordRDActivity.class).putExtra("word", "book")).setup();
        WordRDActivity a = c.get();
        Sing.engineReady(a);
        Sing.speak(400);
        a.findViewById(R.id.bt_word).performClick();
        Sing.waitUntil(() -> Sing.heard > 0);
        // Destroys the screen while the recorder is still running.
        c.destroy();
        // Gives background work time to finish and post its results before the looper is run.
        Thread.sleep(500);
        Sing.waitUntil(() -> true); // runs whatever was posted to the closed screen
        assertEquals(0, recordings(a).length);
        assertEquals(View.GONE, a.findViewById(R.id.zhpf).getVisibility());
    }
}
