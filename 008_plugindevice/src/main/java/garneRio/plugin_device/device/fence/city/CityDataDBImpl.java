/*
 * Reads district rows from a bundled SQLite database and turns each row into a CityData. Each
 * public query builds SQL and hands it to rawQuery. rawQuery opens the database through openDB,
 * maps every row, and closes the cursor and database before it returns. On first use, openDB
 * copies the database from the app's assets into the app's database directory and stamps it with
 * DB_VERSION. If an existing copy carries an older version, openDB deletes it and copies it again.
 */
package garneRio.plugin_device.device.fence.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CityDataDBImpl {
	
    private static final String TABLE_NAME = "DistrictTable";
    private static final String DB_NAME = "area";
    private static final String DB_RESOURSE = DB_NAME + ".db";
    private static final int DB_VERSION = 1;
	
    /**
     * A single worker thread, so tasks submitted to it run one at a time in submission order.
     */
    public static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor();
    
    Context context;
	public CityDataDBImpl(Context context){
		this.context = context;
	}
	
	public List<CityData> getData(){
		String sql = "select * from " + TABLE_NAME;
		List<CityData> list = rawQuery(sql, null);
		return list;
    }
	
	public List<CityData> getCity(){
		String sql = "select * from " + TABLE_NAME +" where type = ?";
		// The type value is bound as a selection argument rather than concatenated into the SQL.
		List<CityData> list = rawQuery(sql, new String[]{"市"} );
		return list;
    }
	
	public List<CityData> getProvince(){
		String sql = "select * from " + TABLE_NAME +" where grade = ?";
		// Selects rows whose grade is 1; the value is passed as the string "1".
		List<CityData> list = rawQuery(sql, new String[]{String.valueOf(1)} );
		return list;
    }
	
	/**
	 * Returns an empty list when openDB yields null or when anything throws before the first row.
	 * If an exception hits mid-loop, the rows already added are still returned.
	 */
	private List<CityData> rawQuery(final String sql ,final String[] selectionArgs){
		List<CityData> list = new ArrayList<CityData>();
 	    SQLiteDatabase db = null;
 	    Cursor cursor = null;
 	    try {
			db = openDB();
			if(db != null){
				cursor = db.rawQuery(sql, selectionArgs);
				while (cursor.moveToNext()) {
					CityData unit = new CityData();
					int columnIndex = cursor.getColumnIndex("code");
					// getColumnIndex returns -1 for a missing column, so that field keeps its
					// CityData default.
					if (columnIndex >= 0)
						unit.code = cursor.getInt(columnIndex);
					columnIndex = cursor.getColumnIndex("fathercode");
					if (columnIndex >= 0)
						unit.fathercode = cursor.getInt(columnIndex);
					columnIndex = cursor.getColumnIndex("name");
					if (columnIndex >= 0)
						unit.name = cursor.getString(columnIndex);
					columnIndex = cursor.getColumnIndex("grade");
					if (columnIndex >= 0)
						unit.grade = cursor.getInt(columnIndex);
					columnIndex = cursor.getColumnIndex("type");
					if (columnIndex >= 0)
						unit.type = cursor.getString(columnIndex);
					list.add(unit);
				}
			}else {
				return list;
			}
 		} catch (Exception ex) {
 			ex.printStackTrace();
 		} finally {
 			// The finally block also runs after the early return above, so the cursor and database
 			// are closed on every path.
 			if (cursor != null)
 				cursor.close();
 			if (db != null) {
 				db.close();
 			}
 		}
 		return list;
	}
	
    private SQLiteDatabase openDB() {
        SQLiteDatabase db = null;
        File databaseFile = context.getDatabasePath(DB_NAME);
        if (databaseFile.exists()) {
            db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            int oldVersion = db.getVersion();
            // A stale file is deleted and openDB recurses. The recursion takes the copy branch,
            // which sets DB_VERSION, so it stops after one level.
            if(oldVersion < DB_VERSION){
            	db.close();
            	context.deleteDatabase(DB_NAME);
            	db = openDB();
            }
        } else {
            try {
            	databaseFile.getParentFile().mkdirs();
            	databaseFile.createNewFile();
                InputStream stream = context.getAssets().open(DB_RESOURSE);
                FileOutputStream fos = new FileOutputStream(databaseFile);
                byte buffer[] = new byte[1024];
                int count;
                // read returns -1 at end of stream, which ends the loop.
                while ((count = stream.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                stream.close();
            } catch (IOException e) {
                // db is still null here, so a failed copy makes rawQuery return an empty list.
                return db;
            }
            db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // Stamping the version keeps the next open from deleting and re-copying the file.
            db.setVersion(DB_VERSION);
        }
        return db;
    }
}
