// Stand-in for the AHibernate ORM (com.tgb.lk.ahibernate, not served): maps annotated beans onto Android SQLite tables.
package com.tgb.lk.ahibernate.util;

import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reads a bean class's @Table/@Column/@Id annotations and builds its table. */
public class TableHelper {

    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getSimpleName();
    }

    /** The @Column fields of the class and its superclasses, made accessible. */
    public static List<Field> getColumnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** The @Id field, or null. */
    public static Field getIdField(Class<?> clazz) {
        for (Field f : getColumnFields(clazz)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
        }
        return null;
    }

    public static String getColumnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String columnType(Field field) {
        Column column = field.getAnnotation(Column.class);
        String type = column.type();
        if (type.length() == 0) {
            Class<?> t = field.getType();
            type = (t == int.class || t == Integer.class) ? "INTEGER" : "TEXT";
        }
        if (column.length() > 0) {
            type += "(" + column.length() + ")";
        }
        return type;
    }

    public static void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(getTableName(clazz)).append(" (");
        List<Field> fields = getColumnFields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(getColumnName(f)).append(' ').append(columnType(f));
            if (f.isAnnotationPresent(Id.class)) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    public static void dropTable(SQLiteDatabase db, Class<?> clazz) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
    }
}
