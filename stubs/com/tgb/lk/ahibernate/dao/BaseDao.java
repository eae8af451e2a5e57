// Stand-in for the AHibernate ORM (com.tgb.lk.ahibernate, not served): maps annotated beans onto Android SQLite tables.
package com.tgb.lk.ahibernate.dao;

import java.util.List;

/** Data access for one bean type. */
public interface BaseDao<T> {

    /** All rows of the table. */
    List<T> find();

    /** The row whose primary key is id, or null. */
    T get(int id);

    /**
     * Stores the bean. With autoId the database assigns the primary key; without it the bean's own id
     * is stored. Returns the new row id, or -1 when the row could not be inserted (e.g. the id is taken).
     */
    long insert(T entity, boolean autoId);

    /** Removes the row whose primary key is id. */
    void delete(int id);

    /** Removes every row of the table. */
    void deleteAll();
}
