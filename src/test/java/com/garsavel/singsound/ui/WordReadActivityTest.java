/*
 * Tests WordReadActivity on the sample book: the same flow as the sentence test, with words and
 * type 1 records, plus a click on the hidden next button on the last page. The second test taps
 * play five times and counts this process's open files under the cache dir through /proc/self/fd.
 * It then queues a step on clickReadPlayer, releases the player and runs the looper for a second.
 * That test passes only if nothing queued after the release throws.
 */
package com.garsavel.singsound.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.TestData;
import com.garsavel.singsound.Sing;
import com.garsavel.singsound.utils.StudyRecorderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Word practice on the sample book 英语一年级 (kwld 1: Unit 1, P1; kwld 2: Unit 2, P3). */
@RunWith(RobolectricTestRunner.class)
public class WordReadActivityTest {
    private static final String BOOK = "英语一年级.JWAR";

    @Before
    public void setUp() {
        Sing.setUp();
    }

    private static String text(WordReadActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void wordPagesPlayAndAScoreReturnsWithItsWord() throws Exception {
        String path = TestData.install() + "/books/" + BOOK;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WordReadActivity.class)
                .putExtra("bookName", BOOK).putExtra("path", path).putExtra("pageNum", 1);
        WordReadActivity a = Robolectric.buildActivity(WordReadActivity.class, i).setup().get();
        assertEquals("Unit 1\n(P1-P2)", text(a, R.id.unit));
        assertEquals("cat", text(a, R.id.zjtitle));
        assertEquals("猫", text(a, R.id.zjcntitle));
        assertEquals(1, Sing.played.size());
        a.findViewById(R.id.yplay).performClick();
        assertEquals(2, Sing.played.size());

        a.findViewById(R.id.bt_next).performClick();
        assertEquals("Unit 2\n(P3-P4)", text(a, R.id.unit));
        assertEquals("apple", text(a, R.id.zjtitle));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bt_next).getVisibility());
        // performClick still runs the listener of an INVISIBLE view, so this checks the page stays
        // on the last unit.
        a.findViewById(R.id.bt_next).performClick(); // past the last page: stays
        assertEquals("apple", text(a, R.id.zjtitle));
        a.findViewById(R.id.bt_prev).performClick();
        assertEquals("cat", text(a, R.id.zjtitle));

        Sing.engineReady(a);
        Sing.speak(500);
        View rec = a.findViewById(R.id.bt_word);
        Sing.touch(rec, MotionEvent.ACTION_DOWN);
        // Waits until at least two recorders have read the whole clip before lifting the finger.
        Sing.waitUntil(() -> Sing.heard > 1);
        Sing.touch(rec, MotionEvent.ACTION_UP);
        Sing.waitUntil(() -> a.findViewById(R.id.zhpf).getVisibility() == View.VISIBLE);
        String score = text(a, R.id.zhpf);
        // Type 1 here against type 0 in the sentence test, with the same page 1 and position 1.
        StudyRecorderUtil.StudyRecord r = StudyRecorderUtil.queryStudyRecord(a, BOOK, 1, 1, 1);
        assertEquals(r.overall + "分", score);
        assertTrue(score, r.overall > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.enWordView).getVisibility());

        ViewPager pager = a.findViewById(R.id.viewPager1);
        pager.setCurrentItem(1);
        assertEquals("dog", text(a, R.id.zjtitle));
        assertEquals(View.GONE, a.findViewById(R.id.zhpf).getVisibility());
        pager.setCurrentItem(0);
        assertEquals(score, text(a, R.id.zhpf));
    }

    private static int openFilesIn(File dir) throws IOException {
        int n = 0;
        // On Linux each entry in /proc/self/fd is a symbolic link from an open descriptor of this
        // process to its file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // The cache dir is made canonical so it compares with the resolved link targets.
                n += Files.readSymbolicLink(fd.toPath()).startsWith(dir.getCanonicalPath()) ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return n;
    }

    @Test
    public void playedWordsHoldNoFilesAndAQueuedStepEndsWithThePlayer() throws Exception {
        String path = TestData.install() + "/books/" + BOOK;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WordReadActivity.class)
                .putExtra("bookName", BOOK).putExtra("path", path).putExtra("pageNum", 1);
        WordReadActivity a = Robolectric.buildActivity(WordReadActivity.class, i).setup().get();
        for (int k = 0; k < 5; k++) {
            a.findViewById(R.id.yplay).performClick();
        }
        // After five plays no file in the cache is still held open.
        assertEquals(0, openFilesIn(a.getCacheDir()));
        a.clickReadPlayer.playNext();
        a.clickReadPlayer.release();
        // Runs everything posted in the next second, including any step playNext queued before
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
