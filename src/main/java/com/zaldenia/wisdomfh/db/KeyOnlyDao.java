package com.zaldenia.wisdomfh.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Base of the DAOs whose tables keep only a row id: no code stores or reads these entities'
 * fields, so a row reads back as a new, empty entity.
 */
abstract class KeyOnlyDao<T> extends AbstractDao<T, Long> {

    KeyOnlyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    static void createTable(SQLiteDatabase db, boolean ifNotExists, String table) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + table + "' (" + //
                "'_id' INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the table. */
    static void dropTable(SQLiteDatabase db, boolean ifExists, String table) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + table + "'");
    }

    protected abstract T newEntity();

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public T readEntity(Cursor cursor, int offset) {
        return newEntity();
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(T entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
