/*
 * Maps entity fields to table columns by reflection. The constructor resolves the entity class
 * from the subclass's generic type, reads the table name and primary keys, and makes every field
 * accessible once. Writes turn an entity into ContentValues, reads turn each cursor row into a new
 * instance, and update and delete locate rows with a where clause built from the key fields. Every
 * database method catches its own exceptions, so failures surface as -1, an empty list, zero or an
 * unchanged table rather than as thrown errors.
 */
package com.support.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the entities of one table. The table is named by the entity's {@link db_table},
 * its columns by the {@link db_column} fields (of the class and its superclass), and rows are found
 * by the {@link db_primarykey} columns.
 */
public abstract class baseDAOImpl<T> {

    protected DBHelper dbHelper;

    /**
     * Stays null when the entity class carries no db_table annotation.
     */
    protected String tableName;

    /** The names of the primary key columns. */
    protected List<String> primarykeys;

    /**
     * The entity class resolved by entityClass; getListFromCursor instantiates it for every row.
     */
    private Class<T> clazz;

    /**
     * Holds fields declared by the entity class and its direct superclass only; fields of further
     * ancestors are not mapped.
     */
    private List<Field> allFields;

    protected baseDAOImpl(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
        this.clazz = entityClass();
        if (clazz.isAnnotationPresent(db_table.class)) {
            this.tableName = clazz.getAnnotation(db_table.class).name();
        }
        this.allFields = TableHelper.joinFields(clazz.getDeclaredFields(),
                clazz.getSuperclass().getDeclaredFields());
        for (Field field : allFields) {
            // Calling setAccessible once here lets later get and set calls reach private fields.
            field.setAccessible(true);
        }
        List<String> keys = getPrimarykeys(allFields);
        // getPrimarykeys returns null when no field is a key, so an empty list is kept instead and
        // callers never see null.
        this.primarykeys = keys == null ? new ArrayList<String>() : keys;
    }

    @SuppressWarnings("unchecked")
    private Class<T> entityClass() {
        // Walks up to baseDAOImpl<X>, resolving X through the type arguments of the subclasses on the way.
        List<Class<?>> chain = new ArrayList<Class<?>>();
        Class<?> c = getClass();
        // Collects the subclasses below the direct subclass of baseDAOImpl, ordered from that
        // direct subclass downward; c ends at the class that extends baseDAOImpl itself.
        while (c.getSuperclass() != baseDAOImpl.class) {
            chain.add(0, c);
            c = c.getSuperclass();
        }
        // The direct subclass must extend baseDAOImpl with a type argument; a raw extends makes
        // this cast throw ClassCastException.
        Type arg = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        Class<?> owner = c;
        // For example, with class A<X> extends baseDAOImpl<X> and class UserDao extends A<User>,
        // arg starts as X. X is A's first type parameter, so arg becomes the first argument of
        // A<User>, which is User. The loop stops as soon as arg is concrete.
        for (Class<?> sub : chain) {
            if (!(arg instanceof TypeVariable)) {
                break;
            }
            TypeVariable<?>[] vars = owner.getTypeParameters();
            Type st = sub.getGenericSuperclass();
            if (!(st instanceof ParameterizedType)) {
                break;
            }
            for (int i = 0; i < vars.length; i++) {
                if (vars[i].getName().equals(((TypeVariable<?>) arg).getName())) {
                    arg = ((ParameterizedType) st).getActualTypeArguments()[i];
                    break;
                }
            }
            owner = sub;
        }
        if (arg instanceof ParameterizedType) {
            // A generic entity such as Item<String> resolves to its raw class Item.
            arg = ((ParameterizedType) arg).getRawType();
        }
        if (arg instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) arg).getBounds();
            // An unresolved variable falls back to its first bound, which is Object when none is
            // declared.
            arg = bounds[0];
        }
        return (Class<T>) arg;
    }

    public static List<String> getPrimarykeys(List<Field> fields) {
        List<String> keys = null;
        for (Field field : fields) {
            if (field.isAnnotationPresent(db_primarykey.class)) {
                if (keys == null) {
                    keys = new ArrayList<String>();
                }
                // Each key field must also carry db_column, because the key is named by that
                // column.
                keys.add(field.getAnnotation(db_column.class).name());
            }
        }
        return keys;
    }

    /**
     * Fills an entity from the cursor's current row, column by column.
     */
    protected void ClassFromCursor(T entity, Cursor cursor) throws IllegalAccessException {
        for (Field field : allFields) {
            int index = cursor.getColumnIndex(field.getAnnotation(db_column.class).name());
            // A column missing from the result, or holding NULL, leaves the field as the new
            // instance set it, so partial selects are allowed.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            // Only the listed types are filled; fields of any other type stay untouched.
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // A Boolean reads back as true for "1" or for "true" in any case.
                String v = cursor.getString(index);
                field.set(entity, "1".equals(v) || "true".equalsIgnoreCase(v));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            }
        }
    }

    /**
     * Puts the entity's column values into cv: all of them, or only the named columns.
     */
    protected void setContentValues(T entity, ContentValues cv, String[] columns) throws IllegalAccessException {
        // Cleared first because callers reuse one ContentValues for many entities, so the previous
        // entity's values must not carry over.
        cv.clear();
        for (Field field : allFields) {
            String name = field.getAnnotation(db_column.class).name();
            if (columns != null && !contains(columns, name)) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                cv.putNull(name);
            } else if (value instanceof Integer) {
                cv.put(name, (Integer) value);
            } else if (value instanceof Long) {
                cv.put(name, (Long) value);
            } else if (value instanceof Float) {
                cv.put(name, (Float) value);
            } else if (value instanceof Double) {
                cv.put(name, (Double) value);
            } else if (value instanceof Short) {
                cv.put(name, (Short) value);
            } else if (value instanceof Boolean) {
                cv.put(name, (Boolean) value);
            } else if (value instanceof byte[]) {
                cv.put(name, (byte[]) value);
            } else {
                // Any other type is stored as its toString() text.
                cv.put(name, value.toString());
            }
        }
    }

    protected void getListFromCursor(List<T> list, Cursor cursor) throws IllegalAccessException, InstantiationException {
        while (cursor.moveToNext()) {
            // newInstance needs an accessible no-argument constructor; without one, the exception
            // ends the read and rawQuery returns the rows read so far.
            T entity = clazz.newInstance();
            ClassFromCursor(entity, cursor);
            list.add(entity);
        }
    }

    private static boolean contains(String[] array, String value) {
        for (String s : array) {
            if (value.equals(s)) {
                return true;
            }
        }
        return false;
    }

    private List<Field> keyFields() {
        List<Field> keys = new ArrayList<Field>();
        for (Field field : allFields) {
            if (field.isAnnotationPresent(db_primarykey.class)) {
                keys.add(field);
            }
        }
        return keys;
    }

    /**
     * The where clause "a = ? and b = ?" over the fields, and their values from the entity.
     */
    private String whereOf(T entity, List<Field> fields, List<String> args) throws IllegalAccessException {
        StringBuilder where = new StringBuilder();
        for (Field field : fields) {
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append(field.getAnnotation(db_column.class).name()).append(" = ?");
            Object value = field.get(entity);
            // A null key value is bound as the empty string, and a Boolean as "1" or "0" rather
            // than "true" or "false".
            args.add(value == null ? "" : (value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString()));
        }
        return where.toString();
    }

    /**
     * The row of this entity: by its primary key, or by the given columns when the table has none.
     */
    private String rowOf(T entity, String[] columns, List<String> args) throws IllegalAccessException {
        List<Field> keys = keyFields();
        // With no key fields, the row is matched on every column, or only on the named columns
        // when columns is given: update(e, {"name"}) then finds rows by name alone.
        if (keys.isEmpty()) {
            for (Field field : allFields) {
                if (columns == null || contains(columns, field.getAnnotation(db_column.class).name())) {
                    keys.add(field);
                }
            }
        }
        return whereOf(entity, keys, args);
    }

    public long insert(T entity) {
        // -1 is also what SQLiteDatabase.insert returns for a row it rejects, so both failures
        // look the same.
        long id = -1;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            setContentValues(entity, cv, null);
            id = db.insert(tableName, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void insert(List<T> entities) {
        write(entities, false, false);
    }

    /**
     * SQLite replace removes any row that clashes on a unique or primary key and then inserts this
     * one; it returns -1 on failure.
     */
    public long replace(T entity) {
        long id = -1;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            setContentValues(entity, cv, null);
            id = db.replace(tableName, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void replace(List<T> entities) {
        write(entities, true, false);
    }

    public void truncateAndInsert(List<T> entities) {
        write(entities, false, true);
    }

    /**
     * All rows run in one transaction; any exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch, the truncate included.
     */
    private void write(List<T> entities, boolean replace, boolean truncate) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (truncate) {
                db.delete(tableName, null, null);
            }
            if (entities != null) {
                ContentValues cv = new ContentValues();
                for (T entity : entities) {
                    setContentValues(entity, cv, null);
                    // insert and replace report a rejected row by returning -1, not by throwing,
                    // so such a row is skipped without undoing the rest.
                    if (replace) {
                        db.replace(tableName, null, cv);
                    } else {
                        db.insert(tableName, null, cv);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Writes the named columns (all columns when null) of the entity's row, found by its primary key.
     */
    public void update(T entity, String[] columns) {
        List<T> list = new ArrayList<T>();
        list.add(entity);
        update(list, columns);
    }

    public void update(List<T> entities, String[] columns) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // With keys, the key finds the row and only the named columns are written; without
            // keys, the named columns find the row and every column is written.
            boolean keyed = !keyFields().isEmpty();
            for (T entity : entities) {
                List<String> args = new ArrayList<String>();
                String where = rowOf(entity, columns, args);
                setContentValues(entity, cv, keyed ? columns : null);
                db.update(tableName, cv, where, args.toArray(new String[args.size()]));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    public void delete(T entity) {
        List<T> list = new ArrayList<T>();
        list.add(entity);
        delete(list);
    }

    public void delete(List<T> entities) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (T entity : entities) {
                List<String> args = new ArrayList<String>();
                // Null columns mean a keyless table matches on every column of the entity.
                String where = rowOf(entity, null, args);
                db.delete(tableName, where, args.toArray(new String[args.size()]));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    public void truncate() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Deletes every row outside any transaction; errors are only logged.
            db.delete(tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<T> find() {
        // Reads every row of the table through rawQuery, so an error yields an empty list.
        return rawQuery("select * from " + tableName, null);
    }

    /**
     * The rows whose columns equal the given values (columns and values pair up by position).
     */
    public List<T> find(String[] columns, String[] values) {
        StringBuilder sql = new StringBuilder("select * from ").append(tableName);
        // Null or empty columns select every row; values must have one entry per column, bound in
        // the same order.
        if (columns != null && columns.length > 0) {
            sql.append(" where ");
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    sql.append(" and ");
                }
                sql.append(columns[i]).append(" = ?");
            }
        }
        return rawQuery(sql.toString(), values);
    }

    public List<T> find(String column, Object value) {
        // String.valueOf turns a null value into the text "null", which is then matched literally.
        return find(new String[]{column}, new String[]{String.valueOf(value)});
    }

    public T findEntity(String column, Object value) {
        List<T> list = find(column, value);
        // Only the first match is returned, or null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Runs the query and reads every row it returns.
     */
    public List<T> rawQuery(String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The cursor is closed in finally even when reading fails; the database itself is left
            // open.
            cursor = db.rawQuery(sql, selectionArgs);
            getListFromCursor(list, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void execSql(String sql, Object[] bindArgs) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Null bindArgs take the form without arguments, because the bound form rejects a null
            // array.
            if (bindArgs == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, bindArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select count(*) from " + tableName, null);
            // An empty result or any error leaves the count at 0, so isTableNull also answers true
            // when the query fails.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public boolean isTableNull() {
        return getCount() == 0;
    }
}
