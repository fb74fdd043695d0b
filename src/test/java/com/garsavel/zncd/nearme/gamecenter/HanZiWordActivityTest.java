/*
 * Tests HanZiWordActivity, which shows a Chinese character from the sample 汉字字典 that TestData
 * installs. open passes an index and a JSON list of readings, makes the activity visible so its
 * RecyclerViews lay out their rows, and runs the main looper. The tests cover the character's
 * details, stroke rows, images and sound, and the animation frames. They also cover switching
 * reading and the words tab, and the vocab button adding and removing a character in turns. The
 * last test uses a hand-built dictionary in which one stroke image is missing.
 */
package com.garsavel.zncd.nearme.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.engine.TestData;
import com.garsavel.singsound.Sing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The offline character page over the sample 汉字字典 (好 has two readings: ids 0 and 1). */
@RunWith(RobolectricTestRunner.class)
public class HanZiWordActivityTest {
    /**
     * The readings list for 好, one object per reading with its pinyin, the character and an id.
     */
    private static final String HAO = "[{\"py\":\"hǎo\",\"hz\":\"好\",\"id\":0},{\"py\":\"hào\",\"hz\":\"好\",\"id\":1}]";

    private File root;

    @Before
    public void setUp() throws Exception {
        root = TestData.install();
    }

    private HanZiWordActivity open(int index, String json) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), HanZiWordActivity.class)
                .putExtra("index", index).putExtra("hanZiJson", json);
        // visible() attaches the window, without which the RecyclerViews have no child views for
        // getChildAt to return.
        HanZiWordActivity a = Robolectric.buildActivity(HanZiWordActivity.class, it).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCharacterItsStrokesSoundAndSwitchesReading() throws Exception {
        // Only this test checks playback, so only it resets played.
        Sing.setUp();
        HanZiWordActivity a = open(0, HAO);
        View root = a.getWindow().getDecorView();
        assertEquals("好", text(root, R.id.word_name_title));
        assertEquals("女", text(root, R.id.bushou));
        assertEquals("左右结构", text(root, R.id.jiegou));
        assertEquals("笔画：6", text(root, R.id.bihua));
        assertEquals("hǎo", text(root, R.id.pinyin));

        RecyclerView strokes = a.findViewById(R.id.bihua_recycle);
        assertEquals(6, strokes.getAdapter().getItemCount());
        assertEquals("第一画", text(strokes.getChildAt(0), R.id.bihua_num));
        ImageView frame = strokes.getChildAt(0).findViewById(R.id.bihua_img);
        Sing.waitUntil(() -> frame.getDrawable() != null); // the stroke image from the dictionary's bytes
        // The sound plays at once and on a tap; the stroke frames follow each other.
        assertEquals(1, Sing.played.size());
        a.findViewById(R.id.voice).performClick();
        assertEquals(2, Sing.played.size());
        ImageView hanzi = a.findViewById(R.id.hanzi);
        android.graphics.drawable.Drawable first = hanzi.getDrawable();
        // Moves the looper clock 600 ms so the next stroke frame is set; assertNotSame compares
        // drawable instances, not pictures.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertNotSame(first, hanzi.getDrawable());

        RecyclerView readings = a.findViewById(R.id.voice_recycle);
        assertEquals(2, readings.getAdapter().getItemCount());
        // Tapping the second reading switches the pinyin to hào and the explanation to that
        // reading's text.
        readings.getChildAt(1).performClick();
        assertEquals("hào", text(root, R.id.pinyin));
        assertTrue(text(root, R.id.shiyi_content).contains("喜爱"));

        a.findViewById(R.id.btn_hzcy).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.hzword_type_content2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.hzword_type_content1).getVisibility());
        assertTrue(text(root, R.id.ciyu_content).contains("爱好"));
        a.findViewById(R.id.miaohong_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.hzword_type_content0_top).getVisibility());
    }

    @Test
    public void vocabButtonSavesTheCharacterAndFindsItAgain() {
        String da = "[{\"py\":\"dà\",\"hz\":\"大\",\"id\":2}]";
        // Each open builds a new activity, so the add, remove, add sequence shows the vocabulary
        // state outlives the screen.
        open(2, da).findViewById(R.id.vocab_btn).performClick();
        assertEquals("已加入生词本", ShadowToast.getTextOfLatestToast());
        open(2, da).findViewById(R.id.vocab_btn).performClick();
        assertEquals("已移出生词本", ShadowToast.getTextOfLatestToast());
        open(2, da).findViewById(R.id.vocab_btn).performClick();
        assertEquals("已加入生词本", ShadowToast.getTextOfLatestToast());
    }

    private static void u32(ByteArrayOutputStream out, int v) {
        // Writes v as four bytes, least significant first.
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)}, 0, 4);
    }

    @Test
    public void aStrokeImageTheDictionaryLacksLeavesItsRowBlank() throws Exception {
        // A dictionary whose one character names stroke images 0 and 1 and holds image 0 only.
        JwarEngine sample = new JwarEngine();
        assertTrue(sample.open(root + "/ansystem/词典/汉字字典.JWDIC"));
        // Borrows the bytes of stroke image 1 from the sample's bhtp section to serve as the one
        // image this file holds.
        byte[] frame = sample.getItemData("bhtp", 1);
        sample.close();
        // The item names two stroke images, 0 and 1, and gives 2 strokes, but only image 0 is
        // written below.
        byte[] item = "{\"hz\":\"人\",\"py\":\"rén\",\"bsh\":\"人\",\"jg\":\"独体字\",\"bh\":2,\"hz.png\":[0,1]}".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file is JWS1 and a section count of 2, then each section: a four-letter tag, the
        // numbers 0 and 1, the data length and the data.
        out.write("JWS1".getBytes(StandardCharsets.US_ASCII));
        u32(out, 2);
        out.write("gall".getBytes(StandardCharsets.US_ASCII));
        u32(out, 0);
        u32(out, 1);
        u32(out, item.length);
        out.write(item);
        out.write("bhtp".getBytes(StandardCharsets.US_ASCII));
        u32(out, 0);
        u32(out, 1);
        u32(out, frame.length);
        out.write(frame);
        File dic = new File(root, "one-stroke-missing.JWDIC");
        Files.write(dic.toPath(), out.toByteArray());

        JwarEngine zh = JwarEngine.getHanziInstance();
        // The shared hanzi instance is closed and reopened on the new file, so the activity reads
        // this dictionary; the finally block closes it again.
        zh.close();
        assertTrue(zh.open(dic.getPath()));
        try {
            // With no readings list, the screen shows dictionary item 0, the one character in the
            // file.
            HanZiWordActivity a = open(0, null);
            assertEquals("人", text(a.getWindow().getDecorView(), R.id.word_name_title));
            RecyclerView strokes = a.findViewById(R.id.bihua_recycle);
            // Both strokes still get a row; the second row is labelled 第二画 even though its image
            // is absent.
            assertEquals(2, strokes.getAdapter().getItemCount());
            assertEquals("第二画", text(strokes.getChildAt(1), R.id.bihua_num));
        } finally {
            zh.close();
        }
    }
}
