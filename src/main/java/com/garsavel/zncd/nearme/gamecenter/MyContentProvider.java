/*
 * Exposes the newWord table of the DBHelper database to other apps through one authority. Only a
 * URI whose path is exactly the table name matches; any other URI makes query, insert and delete
 * throw. Query, insert and delete go straight to the database. update changes nothing and returns
 * 0, and getType returns null.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {
    private DBHelper dbHelper;

    /**
     * Name of the table used for every operation and also the only URI path accepted.
     */
    public static final String TABLE_NAME_EN = "newWord";//单词本表名

    //2.定义ContentProvider的authorities
    public static final String AUTHORITIES = "com.garsavel.zncd.MyUriMatcher1";


    //3.定义其他客户端请求ContentProvider时要传递的uri
    public static final Uri TABLE_EN = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME_EN);



    //4.定义类型码
    public static final int CODE_EN = 2;

    //5.创建UriMatcher对象
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        //6.将类型码和uri关联在一起
        uriMatcher.addURI(AUTHORITIES, TABLE_NAME_EN, CODE_EN);

    }


    @Override
    public boolean onCreate() {
        // Only the helper is created here; the database itself is opened on the first query,
        // insert or delete.
        dbHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)){
            case CODE_EN:
                // Projection, selection, arguments and sort order pass through unchanged, with no
                // grouping or having clause.
                return db.query(TABLE_NAME_EN, projection, selection, selectionArgs, null, null, sortOrder);

            default:
                throw new RuntimeException("unknow uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)){
            case CODE_EN:
                // The database stays open for the cursors other callers still read; null is
                // returned, so callers get no row URI.
                db.insert(TABLE_NAME_EN, null, values);
                // Only the exact table URI reaches the insert; the row id it returns is not used.
                break;
            default:
                throw new RuntimeException("unknow uri "+ uri);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection and its arguments go to the delete unchanged, so a null selection removes
        // every row.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)){
            case CODE_EN:
                // The database stays open, as after an insert; the deleted row count is returned.
                return db.delete(TABLE_NAME_EN, selection, selectionArgs);
            default:
                throw new RuntimeException("unknow uri "+ uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Ignores all its arguments, changes no row and reports zero rows updated.
        return 0;
    }
}
