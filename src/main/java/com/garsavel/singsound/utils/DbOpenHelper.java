/*
 * Creates and upgrades the local SQLite database that holds study records in one table,
 * studyrecord_pc. The table and column names are public constants, so queries elsewhere can use
 * the same names. CREATE_TABLE_SQL joins those constants into the table definition that onCreate
 * runs. SQLiteOpenHelper calls onCreate when the database is first opened, and onUpgrade when the
 * stored version is below VERSION.
 */
package com.garsavel.singsound.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    public static final String DBNAME = "study_db";
    public static final int VERSION = 2;
    public static final String TABLENAME = "studyrecord_pc";
    public static final String AID = "_id";
    public static final String tokenId = "tokenId";
    public static final String bookName = "bookName";
    public static final String type = "type";
    public static final String page_num = "page_num";
    public static final String poi = "poi";
    public static final String overall = "overall";
    public static final String result = "result";

    /**
     * Columns are an autoincrement _id key, nullable tokenId and type, and non-null bookName,
     * page_num, poi, overall and result.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE " +
                    TABLENAME + "(" +
                    AID + " integer primary key autoincrement not null" + "," +
                    tokenId + " text" + "," +
                    bookName + " text not null" + "," +
                    type + " integer" + "," +
                    page_num + " integer not null" + "," +
                    poi + " integer not null" + "," +
                    overall + " integer not null" + "," +
                    result + " text not null" + ")";

    public DbOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 adds an integer is_upload column. Other old versions have no
        // case, so they pass through without changes.
        switch (oldVersion) {
            case 1:
                String alt_is_upload = "alter table " + TABLENAME + " add column is_upload integer";
                db.execSQL(alt_is_upload);
                break;
        }
    }

}
