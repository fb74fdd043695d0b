/*
 * Tests the study-record store. insertStudyRecord and queryStudyRecord keep one record per book,
 * page, position and type, and a later insert for the same keys replaces the earlier one and
 * deletes its recording. A hand-made version 1 database gains the is_upload column when
 * DbOpenHelper opens it. Deleting through an item URI from the provider's insert removes only that
 * row.
 */
package com.garsavel.singsound.utils;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.xs.utils.AiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StudyRecorderProviderTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void aRecordIsStoredReplacedAndReadBackForItsPageAndSentence() throws Exception {
        // A wav named after the first insert's token id, which must disappear once a second record
        // replaces it.
        File old = new File(AiUtil.getFilesDir(c), "record/t1.wav");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        StudyRecorderUtil.insertStudyRecord(c, "B", "t1", 0, 3, 1, 40, "{\"a\":1}");
        // Same book and keys as the first insert, with a new token, score and result.
        StudyRecorderUtil.insertStudyRecord(c, "B", "t2", 0, 3, 1, 90, "{\"a\":2}");
        StudyRecorderUtil.StudyRecord r = StudyRecorderUtil.queryStudyRecord(c, "B", 3, 1, 0);
        assertEquals(90, r.overall);
        assertEquals("t2", r.tokenId);
        assertEquals("{\"a\":2}", r.result);
        assertFalse(old.exists());
        // A different position, or a different type, finds nothing.
        assertNull(StudyRecorderUtil.queryStudyRecord(c, "B", 3, 2, 0));
        assertNull(StudyRecorderUtil.queryStudyRecord(c, "B", 3, 1, 1));
        try (Cursor all = c.getContentResolver().query(StudyRecorderProvider.STUDY_RECORDR_URI, null, null, null, null)) {
            // The whole table has a single row, so the second insert replaced rather than added.
            assertEquals(1, all.getCount());
        }
    }

    @Test
    public void upgradingAVersion1DatabaseAddsTheUploadColumn() {
        File f = c.getDatabasePath(DbOpenHelper.DBNAME);
        f.getParentFile().mkdirs();
        // Builds a table from CREATE_TABLE_SQL by hand and marks it version 1, so opening it
        // through DbOpenHelper must run the upgrade path.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(f, null);
        v1.execSQL(DbOpenHelper.CREATE_TABLE_SQL);
        v1.setVersion(1);
        v1.close();
        // The query compiles only if is_upload exists; the count is 0 because the table was left
        // empty.
        try (Cursor cur = new DbOpenHelper(c).getWritableDatabase().rawQuery("select is_upload from " + DbOpenHelper.TABLENAME, null)) {
            assertEquals(0, cur.getCount());
        }
    }

    @Test
    public void anItemUriDeletesOnlyItsRow() {
        ContentValues v = new ContentValues();
        v.put("bookName", "B");
        v.put("page_num", 1);
        v.put("overall", 50);
        v.put("result", "{}");
        v.put("type", 0);
        v.put("poi", 1);
        // insert returns a URI for the new row, which is then used to delete that row alone.
        Uri first = c.getContentResolver().insert(StudyRecorderProvider.STUDY_RECORDR_URI, v);
        v.put("poi", 2);
        c.getContentResolver().insert(StudyRecorderProvider.STUDY_RECORDR_URI, v);
        // The delete reports one row, and the row with position 2 stays.
        assertEquals(1, c.getContentResolver().delete(first, null, null));
        assertNull(StudyRecorderUtil.queryStudyRecord(c, "B", 1, 1, 0));
        assertNotNull(StudyRecorderUtil.queryStudyRecord(c, "B", 1, 2, 0));
    }
}
