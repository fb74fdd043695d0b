/*
 * Exposes the studyrecord_pc table through a collection URI and a numeric item URI under one
 * authority. A static UriMatcher turns each incoming URI into a match code, and every CRUD method
 * switches on that code, throwing IllegalArgumentException for anything unmatched. For item URIs,
 * query, update and delete append "_id=?" to the caller's selection and bind the last path segment
 * as its argument. onCreate must run first, because every operation obtains its database from the
 * helper it creates. Only insert notifies observers, using the new row's URI.
 */
package com.garsavel.singsound.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class StudyRecorderProvider extends ContentProvider {

    /**
     * AUTHORITY and PATH feed both the matcher rules and STUDY_RECORDR_URI, so changing one keeps
     * clients and matching in step.
     */
    public static final String AUTHORITY = "com.garsavel.studypc.provider";
    public static final String PATH = "studypc";

    public static final Uri STUDY_RECORDR_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
    /**
     * With PATH "studypc" this yields "vnd.android.cursor.dir/vnd.studypc.studypc"; the item type
     * differs only in its "item" prefix.
     */
    public final static String STUDY_RECORDR_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + PATH + "." + PATH;
    public final static String STUDY_RECORDR_CONTENT_ITEM = "vnd.android.cursor.item/vnd." + PATH + "." + PATH;

    public final static int STUDY_RECORDR = 1;
    public final static int STUDY_RECORDR_ID = 2;

    private static UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        /**
         * 如果match()方法匹配 content://com.garsavel.studypc.provider/studypc 路径，返回匹配码为STUDY_RECORDR
         * 如果match()方法匹配 content://com.garsavel.studypc.provider/studypc/230 路径，返回匹配码为STUDY_RECORDR_ID
         * 后面的230很明显是一个任意数字，可以变化。
         */
        urimatcher.addURI(AUTHORITY, PATH, STUDY_RECORDR);
        // "#" matches only a numeric segment, so ".../studypc/abc" gets NO_MATCH and each method
        // below throws.
        urimatcher.addURI(AUTHORITY, PATH + "/#", STUDY_RECORDR_ID);
    }
    private DbOpenHelper dbOpenHelper;

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start.
        dbOpenHelper = new DbOpenHelper(getContext());
        return true;
    }

    /**
     * 返回当前匹配路径的MIME字符串
     */
    @Override
    public String getType(Uri uri) {
        switch (urimatcher.match(uri)) {
            case STUDY_RECORDR://返回集合类型的MIME类型字符串
                return STUDY_RECORDR_CONTENT_TYPE;
            case STUDY_RECORDR_ID://返回单个对象的MIME类型字符串
                return STUDY_RECORDR_CONTENT_ITEM;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int count = 0;
        // An item URI limits the selection to its row id; on the collection URI a null selection
        // deletes every row.
        switch (urimatcher.match(uri)) {
            case STUDY_RECORDR:
                count = db.delete("studyrecord_pc", selection, selectionArgs);
                break;
            case STUDY_RECORDR_ID:
                // concatenateWhere wraps both parts, so selection "type=?" with args ["1"] on
                // ".../studypc/230" becomes "(type=?) AND (_id=?)" with args ["1", "230"]; a null
                // or empty selection leaves just "_id=?".
                count = db.delete("studyrecord_pc", DatabaseUtils.concatenateWhere(selection, "_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Uri retStat = null;
        switch (urimatcher.match(uri)) {
            case STUDY_RECORDR: {
                // 如果 rowId > 0 说明插入成功
                long rowId = db.insert("studyrecord_pc", "", values);
                if (rowId > 0) {
                    /**
                     * ContentUris 类是用来操作路径后面的"ID" 部分，指向一个集合的 Uri 是content://com.garsavel.studypc.provider/studypc
                     * 指向一个元素的Uri 是content://com.garsavel.studypc.provider/studypc/rowId
                     * 通过 ContentUris.withAppendedId()就可以在集合Uri 后面添加 ID结果会变成 content://com.garsavel.studypc.provider/studypc/rowId
                     */
                    Uri studyrecorduri = ContentUris.withAppendedId(STUDY_RECORDR_URI, rowId);
                    getContext().getContentResolver().notifyChange(studyrecorduri, null);
                    retStat = studyrecorduri;
                }
                break;
            }
            // An item URI inserts exactly as the collection URI does; the id in the URI is ignored
            // and the new row id decides the returned URI.
            case STUDY_RECORDR_ID: {
                long rowId = db.insert("studyrecord_pc", "", values);
                if (rowId > 0) {
                    Uri studyrecorduri = ContentUris.withAppendedId(STUDY_RECORDR_URI, rowId);
                    getContext().getContentResolver().notifyChange(studyrecorduri, null);
                    retStat = studyrecorduri;
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return retStat;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,String sortOrder) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cs;
        switch (urimatcher.match(uri)) {
            case STUDY_RECORDR:
                // The cursor is handed to the caller, who must close it.
                cs = db.query("studyrecord_pc", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case STUDY_RECORDR_ID:
                cs = db.query("studyrecord_pc", projection, DatabaseUtils.concatenateWhere(selection, "_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}), null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return cs;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int count = 0;
        switch (urimatcher.match(uri)) {
            case STUDY_RECORDR:
                // As in delete, a null selection updates every row; an item URI limits it to its
                // row id.
                count = db.update("studyrecord_pc", values, selection, selectionArgs);
                break;
            case STUDY_RECORDR_ID:
                // Scoped to one row id in the same way as delete; the count reports how many rows
                // changed.
                count = db.update("studyrecord_pc", values, DatabaseUtils.concatenateWhere(selection, "_id=?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }
}
