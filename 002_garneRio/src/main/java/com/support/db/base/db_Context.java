package com.support.db.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

/**
 * The context a DBHelper opens its database with. With a folder name the database file lives in that
 * folder under the app's files; without one it is the app's usual database path.
 */
public class db_Context extends ContextWrapper {

    private final String dbFolderName;

    public db_Context(Context base, String dbFolderName) {
        super(base);
        this.dbFolderName = dbFolderName;
    }

    @Override
    public File getDatabasePath(String name) {
        if (TextUtils.isEmpty(dbFolderName)) {
            return super.getDatabasePath(name);
        }
        File dir = new File(getFilesDir(), dbFolderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        if (TextUtils.isEmpty(dbFolderName)) {
            return super.openOrCreateDatabase(name, mode, factory);
        }
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        if (TextUtils.isEmpty(dbFolderName)) {
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
