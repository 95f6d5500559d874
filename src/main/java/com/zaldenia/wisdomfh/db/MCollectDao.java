/*
 * Maps MCollect to the MCOLLECT table for greenDAO. createTable and dropTable manage the schema,
 * and bindValues writes an entity into a statement. readKey and readEntity read a row back from a
 * cursor at a column offset. Four things must stay in step: the Properties ordinals, the CREATE
 * TABLE column order, the bind indexes and the read offsets. Bind indexes are one higher, because
 * SQLite parameters start at 1. The time is stored in an INTEGER column as epoch milliseconds.
 */
package com.zaldenia.wisdomfh.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MCOLLECT".
*/
public class MCollectDao extends AbstractDao<MCollect, Long> {

    public static final String TABLENAME = "MCOLLECT";

    /**
     * Properties of entity MCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key, mapped to _id, so the table's row id is the entity's id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property PicUrl = new Property(3, String.class, "picUrl", false, "PIC_URL");
        public final static Property RefId = new Property(4, Long.class, "refId", false, "REF_ID");
        public final static Property Reftype = new Property(5, Integer.class, "reftype", false, "REFTYPE");
        public final static Property Time = new Property(6, java.util.Date.class, "time", false, "TIME");
    };

    public MCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement is harmless on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MCOLLECT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'PIC_URL' TEXT," + // 3: picUrl
                "'REF_ID' INTEGER," + // 4: refId
                "'REFTYPE' INTEGER," + // 5: reftype
                "'TIME' INTEGER);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MCOLLECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MCollect entity) {
        stmt.clearBindings();
        // Parameter n takes column n-1; for example picUrl, column 3, binds at index 4.
        MPlaceDao.bindLong(stmt, 1, entity.getId());
        MPlaceDao.bindString(stmt, 2, entity.getTitle());
        MPlaceDao.bindString(stmt, 3, entity.getContent());
        MPlaceDao.bindString(stmt, 4, entity.getPicUrl());
        MPlaceDao.bindLong(stmt, 5, entity.getRefId());
        // reftype and time are bound directly, so both must be non-null. The entity's defaults, 0
        // and its creation moment, meet this.
        stmt.bindLong(6, entity.getReftype());
        // A Date becomes its getTime milliseconds; for example 1.5 seconds after the epoch is
        // stored as 1500.
        stmt.bindLong(7, entity.getTime().getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MCollect readEntity(Cursor cursor, int offset) {
        MCollect entity = new MCollect();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MCollect entity, int offset) {
        // Columns are read at offset+0 to offset+6 in table order. Only id and refId test isNull
        // and keep SQL NULL as null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setContent(cursor.getString(offset + 2));
        entity.setPicUrl(cursor.getString(offset + 3));
        entity.setRefId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setReftype(cursor.getInt(offset + 5));
        // Rebuilds the Date from the stored milliseconds, the reverse of bindValues.
        entity.setTime(new java.util.Date(cursor.getLong(offset + 6)));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MCollect entity, long rowId) {
        // The new row id is written back, so the same object can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MCollect entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
