package com.support.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableHelper {

	public static void getColumns(SQLiteDatabase db, String tablename,
			@NonNull Set<String> columns, @NonNull Set<String> primarys) {
		columns.clear();
		primarys.clear();
		if (TextUtils.isEmpty(tablename)) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("pragma table_info(" + tablename + ")", null);
			int nameindex = cursor.getColumnIndex("name");
			int pkindex = cursor.getColumnIndex("pk");
			while (cursor.moveToNext()) {
				String column = cursor.getString(nameindex);
				columns.add(column);
				int pk = cursor.getInt(pkindex);
				if (pk != 0) {
					primarys.add(column);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After a failure both sets are empty, which needupate reads as a table that needs
			// rebuilding.
			columns.clear();
			primarys.clear();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static boolean tableIsExist(SQLiteDatabase db, String dbName) {
		boolean tableExist = false;
		if (TextUtils.isEmpty(dbName)) {
			return tableExist;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) from sqlite_master where type ='table' and name = ?";
			// An empty or null name returns false without a query. Otherwise the name is trimmed
			// and bound as a parameter.
			cursor = db.rawQuery(sql, new String[] { dbName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					tableExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tableExist;
	}

	public static <T> boolean tableIsExist(SQLiteDatabase db, Class<?> clazz) {
		String tableName = null;
		if (clazz.isAnnotationPresent(db_table.class)) {
			db_table table = clazz.getAnnotation(db_table.class);
			tableName = table.name();
		}
		// A class without db_table passes a null name and gets false.
		return tableIsExist(db, tableName);
	}

	public static <T> void createTablesByClasses(SQLiteDatabase db,
			Class<?>[] clazzs) {
		for (Class<?> clazz : clazzs) {
			createTable(db, clazz);
		}
	}

	public static <T> void dropTablesByClasses(SQLiteDatabase db,
			Class<?>[] clazzs) {
		for (Class<?> clazz : clazzs) {
			dropTable(db, clazz);
		}
	}

	public static Set<String> getAllTables(SQLiteDatabase db) {
		Set<String> tableSet = new HashSet<String>();
		Cursor cursor = db
				.rawQuery(
						"select name from sqlite_master where type='table' and name <> 'android_metadata'",
						null);
		while (cursor.moveToNext()) {
			tableSet.add(cursor.getString(0));
		}
		cursor.close();
		return tableSet;
	}

	public static <T> void createTable(SQLiteDatabase db, Class<T> clazz) {

		if (!clazz.isAnnotationPresent(db_table.class)) {
			// A class without db_table throws an Error here, so createTablesByClasses stops at the
			// first such class.
			throw new Error("no table name");
		}
		db_table table = clazz.getAnnotation(db_table.class);
		String tableName = table.name();
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(tableName).append(" (");

		List<Field> allFields = joinFields(clazz.getDeclaredFields(), clazz
				.getSuperclass().getDeclaredFields());
		StringBuilder primarykeys = new StringBuilder();
		for (Field field : allFields) {
			db_column column = field.getAnnotation(db_column.class);
			sb.append(column.name()).append(' ')
					.append(getColumnType(field.getType()));
			if (field.isAnnotationPresent(db_primarykey.class)) {
				primarykeys.append(column.name()).append(", ");
			}
			sb.append(", ");
		}
		// Only the comma of the trailing ", " is deleted. Example for LocalVideo: "CREATE TABLE
		// LocalVideo (show_id BIGINT, local_path TEXT, primary key(show_id ))", where the leftover
		// spaces do not matter to SQL.
		if (primarykeys.length() == 0) {
			sb.delete(sb.length() - 2, sb.length() - 1);// 删除多余的逗号
		} else {
			primarykeys.delete(primarykeys.length() - 2,
					primarykeys.length() - 1);// 删除多余的逗号
			sb.append("primary key(").append(primarykeys).append(")");
		}
		sb.append(")");
		db.execSQL(sb.toString());

	}

	public static <T> void dropTable(SQLiteDatabase db, Class<T> clazz) {
		String tableName = null;
		if (clazz.isAnnotationPresent(db_table.class)) {
			db_table table = clazz.getAnnotation(db_table.class);
			tableName = table.name();
		}
		dropTable(db, tableName);
	}

	public static <T> void dropTable(SQLiteDatabase db, String tableName) {
		if (!TextUtils.isEmpty(tableName)) {
			StringBuilder sb = new StringBuilder();
			sb.append("DROP TABLE IF EXISTS ").append(tableName);
			db.execSQL(sb.toString());
		}
	}

	private static String getColumnType(Class<?> fieldType) {
		// Any type not listed, such as String or boolean, is stored as TEXT.
		String columnType = "TEXT";
		if (int.class == fieldType || Integer.class == fieldType) {
			columnType = "INTEGER";
		} else if (long.class == fieldType || Long.class == fieldType) {
			columnType = "BIGINT";
		} else if (float.class == fieldType || Float.class == fieldType) {
			columnType = "FLOAT";
		} else if (short.class == fieldType || Short.class == fieldType) {
			columnType = "INT";
		} else if (double.class == fieldType || Double.class == fieldType) {
			columnType = "DOUBLE";
		} else if (Blob.class == fieldType) {
			columnType = "BLOB";
		}
		return columnType;
	}

	public static List<Field> joinFields(Field[] fields1, Field[] fields2) {
		Map<String, Field> map = new LinkedHashMap<String, Field>();
		// Only fields marked db_column are kept. A map keyed by column name, in insertion order,
		// lets the class's own fields win over the superclass's fields with the same column name.
		for (Field field : fields1) {
			if (field.isAnnotationPresent(db_column.class)) {
				db_column column = field.getAnnotation(db_column.class);
				map.put(column.name(), field);
			}
		}
		for (Field field : fields2) {
			if (field.isAnnotationPresent(db_column.class)) {
				db_column column = field.getAnnotation(db_column.class);
				if (!map.containsKey(column.name())) {
					map.put(column.name(), field);
				}
			}
		}
		List<Field> list = new ArrayList<Field>();
		// 主键字段排在最前面
		for (Field field : map.values()) {
			// Each key field is inserted at index 0, so key fields come first but in reverse
			// order. Example: keys a then b become b, a, followed by the other fields in their
			// original order.
			if (field.isAnnotationPresent(db_primarykey.class)) {
				list.add(0, field);
			} else {
				list.add(field);
			}
		}
		return list;
	}

}
