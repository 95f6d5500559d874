/*
 * Maps MFreeBack to the MFREEBACK table in the same way MCollectDao maps its entity. There are
 * three columns: _id, CONTENT and TIME. Their order in Properties, CREATE TABLE, bindValues and
 * readEntity must match. Reads create a new entity and fill it by column offset. After an insert
 * the row id is put back on the entity.
 */
package com.zaldenia.wisdomfh.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MFREEBACK".
*/
public class MFreeBackDao extends AbstractDao<MFreeBack, Long> {

    public static final String TABLENAME = "MFREEBACK";

    /**
     * Properties of entity MFreeBack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key maps to _id, so SQLite's row id serves as the feedback id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(2, java.util.Date.class, "time", false, "TIME");
    };

    public MFreeBackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MFREEBACK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTENT' TEXT," + // 1: content
                "'TIME' INTEGER);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MFREEBACK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MFreeBack entity) {
        stmt.clearBindings();
        MPlaceDao.bindLong(stmt, 1, entity.getId());
        MPlaceDao.bindString(stmt, 2, entity.getContent());
        // Time must be non-null, since getTime is called on it. It is stored as epoch
        // milliseconds, and the default creation time meets this.
        stmt.bindLong(3, entity.getTime().getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MFreeBack readEntity(Cursor cursor, int offset) {
        MFreeBack entity = new MFreeBack();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MFreeBack entity, int offset) {
        // offset is where this entity's columns start in the cursor, which is 0 when the row holds
        // only this table. Only the id keeps SQL NULL as null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.getString(offset + 1));
        entity.setTime(new java.util.Date(cursor.getLong(offset + 2)));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MFreeBack entity, long rowId) {
        // Setting the generated id here lets the same object be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MFreeBack entity) {
        // Returns null for a null entity, and also for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
