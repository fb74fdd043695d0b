/*
 * Checks WordActivity over the sample dictionary file and VocabActivity over the vocabulary table
 * of MyContentProvider. setUp installs the sample data before each test; text reads a TextView by
 * id and savedRows counts the rows of MyContentProvider.TABLE_EN. The word tests open the
 * dictionary through JwarEngine, pass a searched index to WordActivity and walk its tabs, sounds,
 * vocabulary toggle and in-place search. The provider tests insert rows directly and check how
 * open cursors and the list react.
 */
package com.garsavel.zncd.nearme.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.engine.TestData;
import com.garsavel.singsound.Sing;
import com.garsavel.singsound.ui.WordRDActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline word page over the sample 学王词典, and the vocabulary book. */
@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestData.install();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int savedRows() {
        // Queries every row on each call, so the count reflects all inserts and deletes made
        // before it.
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MyContentProvider.TABLE_EN, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void showsTheWordItsTabsSoundsVocabularyAndOralTest() {
        Sing.setUp();
        JwarEngine en = JwarEngine.getInstance();
        // The English engine is opened on the installed file before searching, so the index passed
        // matches that file.
        en.open(Environment.getExternalStorageDirectory() + "/ansystem/词典/学王词典.JWDIC");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WordActivity.class).putExtra("index", en.searchKeyWord("big"));
        WordActivity a = Robolectric.buildActivity(WordActivity.class, it).setup().visible().get();
        View root = a.getWindow().getDecorView();
        assertEquals("big", text(root, R.id.word_name));
        assertEquals("[bɪɡ]", text(root, R.id.fayin_y));
        assertTrue(text(((android.view.ViewGroup) a.findViewById(R.id.word_type)).getChildAt(0), R.id.word_fanyi).contains("大的"));
        // The UK sound plays at once; the US, natural-spelling and example sounds on a tap.
        assertEquals(1, Sing.played.size());
        a.findViewById(R.id.voicem_btn).performClick();
        a.findViewById(R.id.voicezr_btn).performClick();
        a.findViewById(R.id.btn_lj).performClick();
        a.findViewById(R.id.liju_eng).performClick();
        // One sound played on opening and four taps bring the total to 4, so one of the taps adds
        // no sound.
        assertEquals(4, Sing.played.size());

        // The synonym tab shows content7 and hides the first page.
        a.findViewById(R.id.btn_tyic).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.word_type_content7).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.word_type_content1).getVisibility());
        RecyclerView synonyms = a.findViewById(R.id.tyc_recycle);
        // Idling fills the synonym adapter before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, synonyms.getAdapter().getItemCount());

        // Saving big adds one row and flips the label to removing.
        a.findViewById(R.id.vocab).performClick();
        assertEquals("移出生词库", text(root, R.id.vocab_text));
        assertEquals(1, savedRows());

        a.findViewById(R.id.kypc).performClick();
        // The oral test gets the word, its meaning text and a positive snsound value.
        Intent oral = shadowOf(a).getNextStartedActivity();
        assertEquals(WordRDActivity.class.getName(), oral.getComponent().getClassName());
        assertEquals("big", oral.getCharSequenceExtra("word").toString());
        assertTrue(oral.getStringExtra("fanyi").contains("大的"));
        assertTrue((Integer) oral.getSerializableExtra("snsound") > 0);

        // A related word opens in place, on its first page.
        a.search("book");
        // book is unsaved, so the label goes back to adding while big's row stays.
        assertEquals("book", text(root, R.id.word_name));
        assertEquals("加入生词本", text(root, R.id.vocab_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.word_type_content1).getVisibility());
        // Back on big the saved state is read again, and the next tap removes the row.
        a.search("big");
        assertEquals("移出生词库", text(root, R.id.vocab_text));
        a.findViewById(R.id.vocab).performClick();
        assertEquals(0, savedRows());
        // A tap on the antonym "small" opens it.
        a.findViewById(R.id.btn_fyc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView antonyms = a.findViewById(R.id.fyc_recycle);
        // The word view in the first antonym row runs the same in-place search.
        antonyms.getChildAt(0).findViewById(R.id.word).performClick();
        assertEquals("small", text(root, R.id.word_name));
        // The character dictionary's engine is left to the character pages.
        assertNotSame(JwarEngine.getInstance(), JwarEngine.getHanziInstance());
    }

    @Test
    public void aSearchWithoutMatchLeavesNoSynonymOfTheEarlierWord() {
        JwarEngine en = JwarEngine.getInstance();
        en.open(Environment.getExternalStorageDirectory() + "/ansystem/词典/学王词典.JWDIC");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WordActivity.class).putExtra("index", en.searchKeyWord("big"));
        WordActivity a = Robolectric.buildActivity(WordActivity.class, it).setup().visible().get();
        RecyclerView synonyms = a.findViewById(R.id.tyc_recycle);
        a.findViewById(R.id.btn_tyic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One synonym row for big.
        assertEquals(1, synonyms.getChildCount());
        // zebra has no match; showing the synonym tab again must give no rows, so a failed search
        // clears the earlier word's synonyms.
        a.search("zebra");
        a.findViewById(R.id.btn_tyic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, synonyms.getChildCount());
    }

    @Test
    public void aCursorOfTheVocabularyBookStaysReadableAfterAnInsertOrDelete() {
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // getCount is first called after the insert and must count the new row; the same holds for
        // the delete below.
        android.database.Cursor c = cr.query(MyContentProvider.TABLE_EN, null, null, null, null);
        ContentValues v = new ContentValues();
        v.put("_word", "apple");
        cr.insert(MyContentProvider.TABLE_EN, v);
        assertEquals(1, c.getCount());
        c.close();
        c = cr.query(MyContentProvider.TABLE_EN, null, null, null, null);
        cr.delete(MyContentProvider.TABLE_EN, "_word = ?", new String[]{"apple"});
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void vocabularyBookEditsAndDeletes() {
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Two English rows with meanings and one character row with only a pinyin, which the list
        // shows in the means field.
        String[][] rows = {{"apple", "n. 苹果", null}, {"book", "n. 书", null}, {"好", null, "hǎo"}};
        for (String[] r : rows) {
            ContentValues v = new ContentValues();
            v.put("_word", r[0]);
            v.put("_wordMean", r[1]);
            v.put("_pinyin", r[2]);
            cr.insert(MyContentProvider.TABLE_EN, v);
        }
        VocabActivity a = Robolectric.buildActivity(VocabActivity.class).setup().visible().get();
        ListView list = a.findViewById(R.id.vocab_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Three rows in insert order: apple first, 好 last.
        assertEquals(3, list.getChildCount());
        assertEquals("n. 苹果", text(list.getChildAt(0), R.id.text_means));
        assertEquals("hǎo", text(list.getChildAt(2), R.id.text_means));

        // Edit mode shows a checkbox on each row.
        a.findViewById(R.id.vocab_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox first = list.getChildAt(0).findViewById(R.id.word_checkbox);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        ((CheckBox) list.getChildAt(2).findViewById(R.id.word_checkbox)).performClick();
        TextView del = a.findViewById(R.id.vocab_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        // The delete label counts the checked rows, two here.
        assertEquals("删除(2)", del.getText().toString());
        del.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // apple and 好 are gone, so book moves to the top.
        assertEquals(1, savedRows());
        assertEquals("book", text(list.getChildAt(0), R.id.word));

        // A row's own delete view removes it; with the table empty the empty view shows.
        list.getChildAt(0).findViewById(R.id.delete_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, savedRows());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vocab_empty).getVisibility());
    }
}
