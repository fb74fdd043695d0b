/*
 * One end-to-end test of SentenceReadActivity on the sample book that TestData installs. It checks
 * the unit and sentence texts and that opening plays one source and the play button one more. It
 * pages with the next and previous buttons, then records a spoken answer through Sing's fake
 * microphone. The score shown must equal the stored study record, the words must keep their
 * colours and the result panel must fold away. Paging the ViewPager away must hide the score, and
 * coming back must bring it back.
 */
package com.garsavel.singsound.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

/** Reading practice on the sample book 英语一年级 (kwld 1: Unit 1, P1; kwld 2: Unit 2, P3). */
@RunWith(RobolectricTestRunner.class)
public class SentenceReadActivityTest {
    private static final String BOOK = "英语一年级.JWAR";

    @Before
    public void setUp() {
        Sing.setUp();
    }

    private static String text(SentenceReadActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void pagesPlayAndAScoreReturnsWithItsSentence() throws Exception {
        // install returns the data root; the activity gets the full book path plus its name and
        // the first page.
        String path = TestData.install() + "/books/" + BOOK;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SentenceReadActivity.class)
                .putExtra("bookName", BOOK).putExtra("path", path).putExtra("pageNum", 1);
        SentenceReadActivity a = Robolectric.buildActivity(SentenceReadActivity.class, i).setup().get();
        assertEquals("Unit 1\n(P1-P2)", text(a, R.id.unit));
        assertEquals("Hello!", text(a, R.id.zjtitle));
        assertEquals("你好！", text(a, R.id.zjcntitle));
        // One source was already handed to a player when the screen opened, before any tap.
        assertEquals(1, Sing.played.size());
        a.findViewById(R.id.yplay).performClick();
        assertEquals(2, Sing.played.size());

        a.findViewById(R.id.bt_next).performClick();
        assertEquals("Unit 2\n(P3-P4)", text(a, R.id.unit));
        assertEquals("This is a book.", text(a, R.id.zjtitle));
        // The last unit hides bt_next with INVISIBLE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bt_next).getVisibility());
        a.findViewById(R.id.bt_prev).performClick();
        assertEquals("Hello!", text(a, R.id.zjtitle));

        // Waits for the engine before speak and the touch, so recording does not start before the
        // activity has its engine.
        Sing.engineReady(a);
        Sing.speak(500);
        View rec = a.findViewById(R.id.bt_word);
        Sing.touch(rec, MotionEvent.ACTION_DOWN);
        // Lifts the finger only after at least two recorders have read past the end of the 500 ms
        // voice, so the whole clip was captured.
        Sing.waitUntil(() -> Sing.heard > 1);
        Sing.touch(rec, MotionEvent.ACTION_UP);
        Sing.waitUntil(() -> a.findViewById(R.id.zhpf).getVisibility() == View.VISIBLE);
        String score = text(a, R.id.zhpf);
        // Looks up the record for this book, page 1, position 1 and type 0; the word test uses
        // type 1.
        StudyRecorderUtil.StudyRecord r = StudyRecorderUtil.queryStudyRecord(a, BOOK, 1, 1, 0);
        assertEquals(r.overall + "分", score);
        assertTrue(score, r.overall > 0);
        Spanned title = (Spanned) ((TextView) a.findViewById(R.id.zjtitle)).getText();
        assertTrue(title.toString(), title.getSpans(0, title.length(), ForegroundColorSpan.class).length > 0); // words keep their score colours
        assertEquals(View.VISIBLE, a.findViewById(R.id.enSentenceView).getVisibility());
        Sing.waitUntil(() -> a.findViewById(R.id.hiden).getTop() > 0); // 收起，继续练习 stands below the rows
        // rows is the integrity view's grandparent, the block the hide button must sit at or
        // below.
        View hide = a.findViewById(R.id.hiden), rows = (View) a.findViewById(R.id.integrity).getParent().getParent();
        assertTrue(hide.getTop() + " < " + rows.getBottom(), hide.getTop() >= rows.getBottom());
        hide.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.enSentenceView).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.show).getVisibility());

        ViewPager pager = a.findViewById(R.id.viewPager1);
        // Moving to another sentence hides the score; going back to item 0 must show the same
        // score text again.
        pager.setCurrentItem(1);
        assertEquals("Good morning.", text(a, R.id.zjtitle));
        assertEquals(View.GONE, a.findViewById(R.id.zhpf).getVisibility());
        pager.setCurrentItem(0);
        assertEquals(score, text(a, R.id.zhpf));
    }
}
