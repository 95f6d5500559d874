/*
 * Defines version 6 of the twelve-table greenDAO schema and the SQLiteOpenHelper classes that
 * create or rebuild it. createAllTables and dropAllTables run each DAO's static table helper in a
 * fixed order. The constructor registers the same twelve DAO classes, which fills the config map
 * that newSession passes on to DaoSession. DevOpenHelper, which MyApplication.initDB uses, answers
 * any version change by dropping every table and creating them again, which discards stored rows.
 */
package com.zaldenia.wisdomfh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 6): knows all DAOs.
*/  
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes existing installs run onUpgrade the next time
     * the database is opened.
     */
    public static final int SCHEMA_VERSION = 6;
    
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes false, so the statements omit IF NOT EXISTS and expect an empty
        // database.
        MPlanDao.createTable(db, ifNotExists);
        MCollectDao.createTable(db, ifNotExists);
        MFreeBackDao.createTable(db, ifNotExists);
        MParentPlaceDao.createTable(db, ifNotExists);
        MPlaceDao.createTable(db, ifNotExists);
        MImageDao.createTable(db, ifNotExists);
        themeDao.createTable(db, ifNotExists);
        MLineDao.createTable(db, ifNotExists);
        MTrafficDao.createTable(db, ifNotExists);
        MLineItemDao.createTable(db, ifNotExists);
        MShopDao.createTable(db, ifNotExists);
        MCommentDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // onUpgrade passes true, so tables that are already missing do not stop the drop.
        MPlanDao.dropTable(db, ifExists);
        MCollectDao.dropTable(db, ifExists);
        MFreeBackDao.dropTable(db, ifExists);
        MParentPlaceDao.dropTable(db, ifExists);
        MPlaceDao.dropTable(db, ifExists);
        MImageDao.dropTable(db, ifExists);
        themeDao.dropTable(db, ifExists);
        MLineDao.dropTable(db, ifExists);
        MTrafficDao.dropTable(db, ifExists);
        MLineItemDao.dropTable(db, ifExists);
        MShopDao.dropTable(db, ifExists);
        MCommentDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper{
    	public OpenHelper(Context context, String name,SQLiteDatabase.CursorFactory factory){
    		super(context, name, factory, SCHEMA_VERSION);
    	}
    	@Override
    	public void onCreate(SQLiteDatabase db){
    		Log.i("greenDAO", "Creating tables for schema version "+SCHEMA_VERSION);
    		// Runs only when the database file is new.
    		createAllTables(db, false);		
    	}
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper{
    	public DevOpenHelper(Context context, String name,SQLiteDatabase.CursorFactory factory){
    		super(context, name, factory);
    	}
    	@Override
    	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
    		Log.i("greenDAO", "Upgrading schema from version "+oldVersion+" to "+newVersion+" by dropping all tables");
    		// Dropping must come first, because onCreate creates tables without IF NOT EXISTS and
    		// would fail on tables that still exist.
    		dropAllTables(db, true);
    		onCreate(db);
    	}   	
    }
    
    public DaoMaster(SQLiteDatabase db){
    	// Each registerDaoClass call adds an entry to daoConfigMap; a DAO missing here would make
    	// DaoSession's map lookup return null and its clone() call throw.
    	super(db,SCHEMA_VERSION);
    	registerDaoClass(MPlanDao.class);
    	registerDaoClass(MCollectDao.class);
    	registerDaoClass(MFreeBackDao.class);
    	registerDaoClass(MParentPlaceDao.class);
    	registerDaoClass(MPlaceDao.class);
    	registerDaoClass(MImageDao.class);
    	registerDaoClass(themeDao.class);
    	registerDaoClass(MLineDao.class);
    	registerDaoClass(MTrafficDao.class);
    	registerDaoClass(MLineItemDao.class);
    	registerDaoClass(MShopDao.class);
    	registerDaoClass(MCommentDao.class);
    }
    
    @Override
    public DaoSession newSession(){
    	// Session scope caches entities by key for the lifetime of the returned session.
    	return new DaoSession(db,IdentityScopeType.Session,daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type){
    	return new DaoSession(db,type,daoConfigMap);
    }
}
