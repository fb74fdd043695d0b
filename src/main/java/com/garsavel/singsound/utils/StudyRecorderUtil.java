/*
 * Stores and reads study records through StudyRecorderProvider via the ContentResolver,
 * identifying a record by bookName, page_num, poi and type. insertStudyRecord acts as an upsert:
 * it queries matches newest first, and if any exist it deletes the recording file named after the
 * newest row's tokenId and then updates every matching row; otherwise it inserts a new row.
 * queryStudyRecord runs the same query and copies the newest row into a StudyRecord. The private
 * helpers format, parse and subtract times.
 */
package com.garsavel.singsound.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.xs.utils.AiUtil;

import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StudyRecorderUtil {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 插入或更新学习记录，更新时删除旧记录的录音文件
     */
    public static void insertStudyRecord(Context context, String bookName, String tokenId, int type,
                                            int page_num, int poi, int overall, String result) {
        // A null or empty bookName is rejected before any provider call.
        if (TextUtils.isEmpty(bookName)) {
            throw new IllegalArgumentException("Bad args: " +
                    "bookName: " + bookName + " page_num: " + page_num
                    + " poi: " + poi);
        }

        ContentResolver contentResolver = context.getContentResolver();
        // Integer keys are bound as strings, and " _id DESC" puts the most recently inserted match
        // first.
        Cursor cursor = contentResolver.query(StudyRecorderProvider.STUDY_RECORDR_URI, null,
                "bookName=? and "
                + "page_num=? and "
                + "poi=? and "
                + "type=?",
                new String[]{bookName, page_num + "", poi + "", type + ""}, " _id DESC");
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookName", bookName);
        contentValues.put("type", type);
        contentValues.put("page_num", page_num);
        contentValues.put("poi", poi);
        contentValues.put("overall", overall);
        contentValues.put("result", result);
        contentValues.put("tokenId", tokenId);

        if (cursor != null && cursor.getCount() > 0) {
            // The loop stops after the first row, so only the newest match's recording, at
            // "<AiUtil.getFilesDir>/record/<tokenId>.wav", is deleted.
            while (cursor.moveToNext()) {
                String olderTokenId = cursor.getString(cursor.getColumnIndex("tokenId"));
                String currentPath = AiUtil.getFilesDir(context.getApplicationContext()).getPath() + "/record/" + olderTokenId + ".wav";
                File currentFile = new File(currentPath);
                if (currentFile.exists()) {
                    currentFile.delete();
                }
                break;
            }
            // The update uses the collection URI with the four key conditions, so every matching
            // row is overwritten, not only the newest.
            contentResolver.update(StudyRecorderProvider.STUDY_RECORDR_URI, contentValues,
                    "bookName=? and "
                            + "page_num=? and "
                            + "poi=? and "
                            + "type=?",
                    new String[]{bookName, page_num + "", poi + "", type + ""});
        } else {
            contentResolver.insert(StudyRecorderProvider.STUDY_RECORDR_URI, contentValues);
        }
        // The cursor stays open until after the write and is closed whichever branch ran.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 查询最新一条匹配的学习记录，没有时返回 null
     */
    public static StudyRecord queryStudyRecord(Context context, String bookName, int page_num, int poi, int type) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(StudyRecorderProvider.STUDY_RECORDR_URI, null,
                "bookName=? and "
                        + "page_num=? and "
                        + "poi=? and "
                        + "type=?",
                new String[]{bookName, page_num + "", poi + "", type + ""}, " _id DESC");
        StudyRecord studyRecord = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first, newest row is read; with no match the method returns null.
            while (cursor.moveToNext()) {
                studyRecord = new StudyRecord();
                studyRecord.overall = cursor.getInt(cursor.getColumnIndex("overall"));
                studyRecord.result = cursor.getString(cursor.getColumnIndex("result"));
                studyRecord.tokenId = cursor.getString(cursor.getColumnIndex("tokenId"));
                break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return studyRecord;
    }

    /**
     * 时间转换
     *
     * @param timestamp 时间戳
     * @return 返回转换之后的时间
     */
    private static String covertTime(long timestamp, String format) {
        // Formats epoch milliseconds in the device's default locale and time zone.
        DateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        return df.format(new Date(timestamp));
    }

    private static Timestamp string2Timestamp(String timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date d = null;
        try {
            // Each "Z" is replaced by a space before parsing; a parse failure prints the trace and
            // leaves d null, so null is returned.
            d = sdf.parse(timestamp.replace("Z", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d != null) {
            // Timestamp.valueOf only accepts text shaped like DEFAULT_FORMAT, so another format
            // string that parses fine can still throw IllegalArgumentException here.
            return Timestamp.valueOf(new SimpleDateFormat(format, Locale.getDefault()).format(d));
        } else {
            return null;
        }
    }

    private static int subTimeStamp2Minute(Timestamp sub, Timestamp add) {
        long diff = add.getTime() - sub.getTime();
        // Integer division truncates toward zero, so a gap of 150000 ms gives 2 minutes; the
        // result is negative when add is earlier than sub.
        return (int) (diff / (60 * 1000));
    }

    /**
     * Holds the fields queryStudyRecord copies from the newest matching row.
     */
    public static class StudyRecord {
        public int overall;
        public String result;
        public String tokenId;
    }
}
