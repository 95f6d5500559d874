/*
 * greenDAO data access class for the MPLAN table. The nested Properties map six entity property
 * names to column names and column positions. The static createTable and dropTable methods run DDL
 * directly against a SQLiteDatabase. The AbstractDao overrides supply key handling when rows are
 * read or inserted. The constructors take a DaoConfig, optionally with a DaoSession, and pass them
 * to AbstractDao.
 */
package com.zaldenia.wisdomfh.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MPLAN".
*/
public class MPlanDao extends AbstractDao<MPlan, Long> {

    public static final String TABLENAME = "MPLAN";

    /**
     * Properties of entity MPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id. Each ordinal is added to the cursor offset
         * passed to readKey, so the key is read from column offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaceId = new Property(1, Long.class, "placeId", false, "PLACE_ID");
        public final static Property PlaceName = new Property(2, String.class, "placeName", false, "PLACE_NAME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property PicUrl = new Property(4, String.class, "picUrl", false, "PIC_URL");
        public final static Property TypeName = new Property(5, String.class, "typeName", false, "TYPE_NAME");
    };


    public MPlanDao(DaoConfig config) {
        super(config);
    }
    
    public MPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true yields "CREATE TABLE IF NOT EXISTS 'MPLAN' (...)", which runs without error
        // when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MPLAN' (" + //
                "'_id' INTEGER PRIMARY KEY UNIQUE ," + // 0: id
                "'PLACE_ID' INTEGER," + // 1: placeId
                "'PLACE_NAME' TEXT," + // 2: placeName
                "'CONTENT' TEXT," + // 3: content
                "'PIC_URL' TEXT," + // 4: picUrl
                "'TYPE_NAME' TEXT);"); // 5: typeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set to false, execSQL throws an SQLException if the MPLAN table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MPLAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MPlan entity) {
        stmt.clearBindings();
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Yields null when the _id column is NULL in this row; otherwise yields its long value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MPlan readEntity(Cursor cursor, int offset) {
        return null;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MPlan entity, int offset) {
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MPlan entity, long rowId) {
        // The rowid that SQLite assigns becomes the new key, and for an INTEGER PRIMARY KEY column
        // it is the same value as _id.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MPlan entity) {
        return null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO update operations on this table.
        return true;
    }
    
}
