// Stand-in for the AHibernate ORM (com.tgb.lk.ahibernate, not served): maps annotated beans onto Android SQLite tables.
package com.tgb.lk.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.BaseDao;
import com.tgb.lk.ahibernate.util.TableHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseDao on the helper's SQLite database; the bean's @Column fields map to the table's columns and the
 * @Id field to its primary key. Values go to SQLite as parameters.
 */
public class BaseDaoImpl<T> implements BaseDao<T> {

    private final SQLiteOpenHelper dbHelper;
    private Class<T> clazz;
    private String tableName;
    private List<Field> fields;
    private Field idField;

    /** The bean type is taken from the subclass's type argument (class XDaoImpl extends BaseDaoImpl&lt;X&gt;). */
    @SuppressWarnings("unchecked")
    public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        init((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    public BaseDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
        this.dbHelper = dbHelper;
        init(clazz);
    }

    private void init(Class<T> clazz) {
        this.clazz = clazz;
        this.tableName = TableHelper.getTableName(clazz);
        this.fields = TableHelper.getColumnFields(clazz);
        this.idField = TableHelper.getIdField(clazz);
    }

    @Override
    public List<T> find() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        try {
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    @Override
    public T get(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, TableHelper.getColumnName(idField) + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public long insert(T entity, boolean autoId) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                if (autoId && f.equals(idField)) {
                    continue;
                }
                String column = TableHelper.getColumnName(f);
                Object value = f.get(entity);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return dbHelper.getWritableDatabase().insert(tableName, null, values);
    }

    @Override
    public void delete(int id) {
        dbHelper.getWritableDatabase().delete(tableName, TableHelper.getColumnName(idField) + " = ?",
                new String[]{String.valueOf(id)});
    }

    @Override
    public void deleteAll() {
        dbHelper.getWritableDatabase().delete(tableName, null, null);
    }

    /** A new bean filled from the cursor's current row. */
    private T read(Cursor cursor) {
        try {
            T entity = clazz.getDeclaredConstructor().newInstance();
            for (Field f : fields) {
                int index = cursor.getColumnIndex(TableHelper.getColumnName(f));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = f.getType();
                if (type == int.class || type == Integer.class) {
                    f.set(entity, cursor.getInt(index));
                } else {
                    f.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
