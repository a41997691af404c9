/*
 * Base SQLiteOpenHelper that builds and migrates tables from annotated model classes supplied by
 * subclasses through getModelClasses. It shares one open SQLiteDatabase per file path across all
 * helper instances. On a version bump, onUpgrade calls updateTable for each model class.
 * updateTable rebuilds a table when needupate finds a schema difference and copies the old rows
 * across. Tables that match no model class are dropped at the end of the upgrade.
 */
package com.support.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用的DBHelper
 */
public abstract class DBHelper extends SQLiteOpenHelper {

	/**
	 * Rows copied per query and per transaction while a table is rebuilt.
	 */
	private static final int PAGE_SIZE = 10000;

	/**
	 * The app opens one database per database file (its path) and keeps it for its life: the first
	 * helper of a file opens it (creating or upgrading its tables), every later helper of that file
	 * works through it. Each hand-out takes a reference to it, which the caller's close() releases,
	 * so a caller's close() ends only its own use and the database stays open.
	 */
	private static final Map<String, SQLiteDatabase> OPEN_DATABASES = new HashMap<String, SQLiteDatabase>();

	private final String path;

	protected DBHelper(Context context, int DB_VERSION, String dbFolderName,
			String dbName) {
		this(new db_Context(context, dbFolderName), DB_VERSION, dbName);
	}

	private DBHelper(db_Context context, int DB_VERSION, String dbName) {
		super(context, dbName, null, DB_VERSION);
		path = context.getDatabasePath(dbName).getPath();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return openDatabase(true);
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return openDatabase(false);
	}

	private SQLiteDatabase openDatabase(boolean writable) {
		synchronized (OPEN_DATABASES) {
			SQLiteDatabase db = OPEN_DATABASES.get(path);
			// A cached database is reused until it is found closed. After that, the next call
			// opens it again through SQLiteOpenHelper, which also runs onCreate or onUpgrade when
			// they are needed.
			if (db == null || !db.isOpen()) {
				db = writable ? super.getWritableDatabase() : super.getReadableDatabase();
				OPEN_DATABASES.put(path, db);
			}
			// Every returned handle adds one reference, including the first one.
			db.acquireReference();
			return db;
		}
	}

	public interface onUpgradeListener {
		void progress(int progress);
	}

	private onUpgradeListener upListener;

	public void setOnUpgradeListener(onUpgradeListener l) {
		this.upListener = l;
	}

	private Class<?>[] modelClasses;
	{
		modelClasses = getModelClasses();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TableHelper.createTablesByClasses(db, modelClasses);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgradeProgress(0);
		Set<String> oldTables = TableHelper.getAllTables(db);
		for (int i = 0; i < modelClasses.length; i++) {
			updateTable(db, modelClasses[i], oldTables);
			// Progress is reported after each class. With 4 classes the values are 0, 25, 50 and
			// 75, then 100 once the leftover tables are dropped.
			onUpgradeProgress((int) (i / (float) modelClasses.length * 100));
		}
		// updateTable removed every table that has a model class from the set, so only tables
		// without one are dropped here.
		for (String table : oldTables) {
			TableHelper.dropTable(db, table);
		}
		onUpgradeProgress(100);
	}

	private <T> void updateTable(SQLiteDatabase db, Class<T> clazz,
			Set<String> oldTables) {
		if (clazz.isAnnotationPresent(db_table.class)) {
			db_table table = clazz.getAnnotation(db_table.class);
			String tableName = table.name();
			// Existing tables are rebuilt only when needupate reports a difference. Missing tables
			// are simply created.
			if (oldTables.contains(tableName)) {
				List<Field> allFields = TableHelper.joinFields(
						clazz.getDeclaredFields(), clazz.getSuperclass()
								.getDeclaredFields());
				// The old table is renamed rather than dropped, so its rows can be read back into
				// the newly created table under the original name.
				if (needupate(db, tableName, allFields)) {
					String temptable = tableName + "_temp";
					db.execSQL("ALTER TABLE " + tableName + " RENAME TO "
							+ temptable);
					TableHelper.createTable(db, clazz);
					Cursor cursor = null;
					try {
						T entity = clazz.newInstance();
						Map<String, Integer> colunmIndexs = new HashMap<String, Integer>();
						int page = 0;
						String sqlbase = "select * from " + temptable;
						StringBuilder stringBuilder = new StringBuilder(sqlbase);
						ContentValues cv = new ContentValues();
						// Pages are read with LIMIT offset,PAGE_SIZE. Example: 25000 rows give
						// offsets 0, 10000 and 20000, and the 5000-row third page ends the loop.
						// With exactly 20000 rows, a fourth, empty page ends it.
						while (true) {
							if (stringBuilder.length() != sqlbase.length())
								stringBuilder.delete(sqlbase.length(),
										stringBuilder.length());
							stringBuilder.append(" limit ")
									.append(page * PAGE_SIZE).append(',')
									.append(PAGE_SIZE);
							page++;
							int size = 0;
							if (cursor != null)
								cursor.close();
							db.beginTransaction();
							try {
							cursor = db.rawQuery(stringBuilder.toString(), null);
							while (cursor.moveToNext()) {
								size++;
								cv.clear();
								for (Field field : allFields) {
									db_column column = field
											.getAnnotation(db_column.class);
									Integer index = colunmIndexs.get(column
											.name());
									if(index == null){
										index = cursor
												.getColumnIndex(column.name());
										colunmIndexs.put(column.name(), index);
									}
									// A column the old table lacks is filled from a fresh
									// no-argument instance's field value, as text. Existing
									// columns are copied as text, and SQL NULLs are left out of
									// the insert.
									if(index<0){
										Object object = field.get(entity);
										if(object != null){
											cv.put(column.name(), object.toString());
										}
									}else if(!cursor.isNull(index)){
										cv.put(column.name(),
												cursor.getString(index));
									}
								}
								db.insert(tableName, null, cv);
							}
							db.setTransactionSuccessful();
							} finally {
								db.endTransaction();
							}
							if (size != PAGE_SIZE) {
								break;
							}
						}
					} catch (Exception e) {
						// Any failure, including a class without an accessible no-argument
						// constructor, is rethrown, so the upgrade aborts and the temp table is
						// not dropped.
						throw new RuntimeException(e);
					} finally {
						if (cursor != null)
							cursor.close();
					}
					// Runs only when the copy loop completed.
					TableHelper.dropTable(db, temptable);
				}
				oldTables.remove(tableName);
			} else {
				TableHelper.createTable(db, clazz);
			}
		}
	}

	private boolean needupate(SQLiteDatabase db, String tablename,
			List<Field> allFields) {
		Set<String> columns = new HashSet<String>();
		Set<String> keys = new HashSet<String>();
		TableHelper.getColumns(db, tablename, columns, keys);
		// A rebuild is needed when any annotated column is missing, when an extra column is left
		// over, or when the primary-key set differs in either direction.
		if (columns.size() == 0)
			return true;// 表不存在
		for (Field field : allFields) {
			db_column column = field.getAnnotation(db_column.class);
			if (columns.contains(column.name())) {
				columns.remove(column.name());
			} else {
				return true;
			}
		}
		if (columns.size() == 0) {
			// If getPrimarykeys returns null, the table must have no key columns at all to count
			// as unchanged.
			List<String> primarys = baseDAOImpl.getPrimarykeys(allFields);
			if (primarys != null) {
				for (String key : primarys) {
					if (keys.contains(key))
						keys.remove(key);
					else
						return true;
				}
			}
			if (keys.size() != 0)
				return true;
		} else {
			return true;
		}
		return false;

	}

	public abstract Class<?>[] getModelClasses();

	private void onUpgradeProgress(int progress) {
		if (upListener != null)
			upListener.progress(progress);
	}

}
