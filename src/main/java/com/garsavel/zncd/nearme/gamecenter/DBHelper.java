/*
 * Creates the database file "newword.db" at schema version 1, with its single table, on first
 * open.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The vocabulary book's database: table newWord, read and written through MyContentProvider.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "newword.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; an existing file keeps the columns it
        // was made with.
        db.execSQL("CREATE TABLE " + MyContentProvider.TABLE_NAME_EN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _word TEXT, _wordMean TEXT, _poi INTEGER, _pinyin TEXT, _subject TEXT, _source TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
