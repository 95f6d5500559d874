/*
 * Maps MLineItem objects to the six-column MLINEITEM table through greenDAO's AbstractDao.
 * createTable and dropTable issue the DDL, bindValues copies an entity into an insert or update
 * statement, and readKey and readEntity copy a cursor row back. The Properties ordinals, the
 * CREATE TABLE column order, the bind indexes and the cursor offsets must all stay in the same
 * order. The binders that skip null values are borrowed from MPlaceDao.
 */
package com.zaldenia.wisdomfh.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MLINEITEM".
*/
public class MLineItemDao extends AbstractDao<MLineItem, Long> {

    public static final String TABLENAME = "MLINEITEM";

    /**
     * Properties of entity MLineItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset 0 and bind index 1, and each later property shifts both
         * by one, so PlaceId at ordinal 5 binds at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property PlaceId = new Property(5, Long.class, "placeId", false, "PLACE_ID");
    };

    public MLineItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the words apart, so true gives CREATE TABLE IF NOT EXISTS
        // 'MLINEITEM' (...).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MLINEITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'NAME' TEXT," + // 2: name
                "'CONTENT' TEXT," + // 3: content
                "'IMG_URL' TEXT," + // 4: imgUrl
                "'PLACE_ID' INTEGER);"); // 5: placeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MLINEITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MLineItem entity) {
        // The statement is reused, so old bindings are cleared; a null field skipped below then
        // goes in as NULL instead of the previous row's value.
        stmt.clearBindings();
        MPlaceDao.bindLong(stmt, 1, entity.getId());
        // Type is unboxed straight into bindLong, so it must not be null here.
        stmt.bindLong(2, entity.getType());
        MPlaceDao.bindString(stmt, 3, entity.getName());
        MPlaceDao.bindString(stmt, 4, entity.getContent());
        MPlaceDao.bindString(stmt, 5, entity.getImgUrl());
        MPlaceDao.bindLong(stmt, 6, entity.getPlaceId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MLineItem readEntity(Cursor cursor, int offset) {
        MLineItem entity = new MLineItem();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MLineItem entity, int offset) {
        // Id and placeId are checked for NULL; type and the strings are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setContent(cursor.getString(offset + 3));
        entity.setImgUrl(cursor.getString(offset + 4));
        entity.setPlaceId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MLineItem entity, long rowId) {
        // Writes the SQLite row id back so the object carries its new key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MLineItem entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
