/*
 * Opens the SQLite database download_play.db at schema version 1 and creates the filetoplay table
 * of downloaded replay records the first time the database is used.
 */
package com.support.util.downloader.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已下载回放的记录表 filetoplay：(id, uid, boardlocalpath, headlocalpath, boardpath, headpath, localname)
 */
public class PlayDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "download_play.db";
    private static final int VERSION = 1;

    public PlayDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filetoplay (id integer primary key autoincrement, uid varchar(20), "
                + "boardlocalpath varchar(200), headlocalpath varchar(200), boardpath varchar(200), "
                + "headpath varchar(200), localname varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table with all its rows and recreates it empty; no rows are
        // carried over.
        db.execSQL("DROP TABLE IF EXISTS filetoplay");
        onCreate(db);
    }
}
