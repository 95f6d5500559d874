/*
 * Maps MPlace objects to the fourteen-column MPLACE table through greenDAO's AbstractDao, in the
 * same way as MLineItemDao. bindValues writes an entity into a reused statement and readEntity
 * reads a cursor row back, each column at the position its Properties ordinal gives. The
 * package-private static helpers bindLong, bindDouble and bindString skip null values;
 * MLineItemDao calls them too, so changing them changes both tables. Every column is nullable, and
 * each field is read back with an isNull check.
 */
package com.zaldenia.wisdomfh.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MPLACE".
*/
public class MPlaceDao extends AbstractDao<MPlace, Long> {

    public static final String TABLENAME = "MPLACE";

    /**
     * Properties of entity MPlace.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 13 and must match the CREATE TABLE order; bind indexes are one
         * higher, so DownId at ordinal 13 binds at 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property ParentId = new Property(3, Long.class, "parentId", false, "PARENT_ID");
        /**
         * Jd and Wd are the only Double properties; they are stored as REAL and go through
         * bindDouble and getDouble.
         */
        public final static Property Jd = new Property(4, Double.class, "jd", false, "JD");
        public final static Property Wd = new Property(5, Double.class, "wd", false, "WD");
        public final static Property Uptime = new Property(6, String.class, "uptime", false, "UPTIME");
        public final static Property ImgUrl = new Property(7, String.class, "imgUrl", false, "IMG_URL");
        public final static Property DowaUrl = new Property(8, String.class, "dowaUrl", false, "DOWA_URL");
        public final static Property DownName = new Property(9, String.class, "downName", false, "DOWN_NAME");
        public final static Property Theme = new Property(10, String.class, "theme", false, "THEME");
        public final static Property Address = new Property(11, String.class, "address", false, "ADDRESS");
        public final static Property PlayUrl = new Property(12, String.class, "playUrl", false, "PLAY_URL");
        public final static Property DownId = new Property(13, Long.class, "downId", false, "DOWN_ID");
    };

    public MPlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True gives CREATE TABLE IF NOT EXISTS 'MPLACE' (...), which leaves an existing table
        // untouched; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MPLACE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'CONTENT' TEXT," + // 2: content
                "'PARENT_ID' INTEGER," + // 3: parentId
                "'JD' REAL," + // 4: jd
                "'WD' REAL," + // 5: wd
                "'UPTIME' TEXT," + // 6: uptime
                "'IMG_URL' TEXT," + // 7: imgUrl
                "'DOWA_URL' TEXT," + // 8: dowaUrl
                "'DOWN_NAME' TEXT," + // 9: downName
                "'THEME' TEXT," + // 10: theme
                "'ADDRESS' TEXT," + // 11: address
                "'PLAY_URL' TEXT," + // 12: playUrl
                "'DOWN_ID' INTEGER);"); // 13: downId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MPLACE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MPlace entity) {
        // Clears the previous entity's values, so a field the helpers skip is bound as NULL.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getName());
        bindString(stmt, 3, entity.getContent());
        bindLong(stmt, 4, entity.getParentId());
        bindDouble(stmt, 5, entity.getJd());
        bindDouble(stmt, 6, entity.getWd());
        bindString(stmt, 7, entity.getUptime());
        bindString(stmt, 8, entity.getImgUrl());
        bindString(stmt, 9, entity.getDowaUrl());
        bindString(stmt, 10, entity.getDownName());
        bindString(stmt, 11, entity.getTheme());
        bindString(stmt, 12, entity.getAddress());
        bindString(stmt, 13, entity.getPlayUrl());
        bindLong(stmt, 14, entity.getDownId());
    }

    /**
     * Binds only non-null values; a null leaves the index unbound, which SQLite treats as NULL.
     * For a place with parentId null, index 4 stays unbound and PARENT_ID is stored as NULL.
     */
    static void bindLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    /**
     * Same rule for REAL columns.
     */
    static void bindDouble(SQLiteStatement stmt, int index, Double value) {
        if (value != null) {
            stmt.bindDouble(index, value);
        }
    }

    /**
     * Same rule for TEXT columns; an empty string is bound as text, not as NULL.
     */
    static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MPlace readEntity(Cursor cursor, int offset) {
        MPlace entity = new MPlace();
        // Delegates to the three-argument overload so both share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MPlace entity, int offset) {
        // Every column is checked with isNull, so a value left unbound at insert comes back as a
        // null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setJd(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setWd(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setUptime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImgUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDowaUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTheme(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlayUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDownId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MPlace entity, long rowId) {
        // Since _id is INTEGER PRIMARY KEY, it is SQLite's row id, so the row id passed in is the
        // new key and is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MPlace entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // True tells greenDAO it may set fields on an existing object, as updateKeyAfterInsert and
        // the three-argument readEntity do.
        return true;
    }
    
}
