/*
 * Keeps a local SQLite copy of four related record sets (users, tags, messages and tag–message
 * relations) that arrive as JSON arrays, and hands them back as model objects. importTable writes
 * each record into its table, updating the row if its key is already there and inserting it if
 * not. The newest stored modifytime per table can be read back through modified() as a watermark.
 * The load methods return rows newer than a given time, oldest first and capped by a count. Every
 * non-private method opens its own connection and closes it before returning, so no database
 * handle outlives a call.
 */
package com.lormenia.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tags and messages point back to a user through their uid column. The relation table links a tag
 * id to a message id. All four tables share the soft-delete flag and the modify time.
 */
class FCodesDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "FCodesDatabaseHelper";
    /**
     * If this value is raised, SQLiteOpenHelper calls onUpgrade on existing files, which drops and
     * recreates every table and so discards all cached rows.
     */
    private static final int DATABASE_VERSION = 1;
    
    // table name
    private static final String TABLE_USER = "tblUser";
    private static final String TABLE_TAG = "tblTag";
    private static final String TABLE_MESSAGE = "tblMessage";
    private static final String TABLE_RELAT = "tblRelation";
    
    // USER special columns
    private static final String USER_ID = "uid";
    /**
     * Column names here double as the JSON keys read during import, so an incoming record must
     * carry exactly these keys or getString throws a JSONException.
     */
    private static final String USER_NAME = "uname";
    private static final String USER_EXTRAID = "uextraid";
    
    // TAG special columns
    private static final String TAG_ID = "tid";
    private static final String TAG_USERID = "uid";
    private static final String TAG_NAME = "tname";
    private static final String TAG_DATA1 = "tdata1";
    private static final String TAG_DATA2 = "tdata2";
    private static final String TAG_DATA3 = "tdata3";
    private static final String TAG_IMAGEURL = "timageurl";
    private static final String TAG_EXTRA = "textra";
    
    // MSG special columns
    private static final String MSG_ID = "mid";
    private static final String MSG_USERID = "uid";
    private static final String MSG_NAME = "mname";
    private static final String MSG_CATEGORY = "mcid";
    private static final String MSG_LINKURL = "mlinkurl";
    private static final String MSG_LINKTYPE = "mlinktype";
    private static final String MSG_POSTERURL = "mposterurl";
    private static final String MSG_DESCRIPTIONS = "mdescriptions";
    private static final String MSG_EXTRA = "mextra";
    
    // RELATION special columns
    private static final String RELAT_ID = "rid";
    /**
     * These reuse the names "tid" and "mid" from the tag and message tables, so a relation
     * record's keys look the same as those ids in the JSON.
     */
    private static final String RELAT_TAGID = "tid";
    private static final String RELAT_MSGID = "mid";
    
    // Other columns
    private static final String MODIFYTIME = "modifytime";
    private static final String DELETED = "deleted";
    
    /**
     * The id is AUTOINCREMENT, but importUser always supplies it explicitly, so the ids in the
     * payload are the ones kept.
     */
    private static final String sqlCreateUserTable =
    		"CREATE TABLE IF NOT EXISTS "+TABLE_USER+"("+
           		USER_ID+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
           		USER_NAME+" VARCHAR(128) DEFAULT '', "+
           		USER_EXTRAID+" VARCHAR(128) DEFAULT '', "+
           		DELETED+" TINYINT(1) DEFAULT 0, "+
           		MODIFYTIME+" TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";
    private static final String sqlCreateTagTable = 
           	"CREATE TABLE IF NOT EXISTS "+TABLE_TAG+" ("+
           		TAG_ID+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
           		TAG_USERID+" INT(128) DEFAULT 0, "+
           		TAG_NAME+" VARCHAR(128) DEFAULT '', "+
           		TAG_DATA1+" VARCHAR(1024) DEFAULT '', "+
           		TAG_DATA2+" VARCHAR(1024) DEFAULT '', "+
           		TAG_DATA3+" VARCHAR(1024) DEFAULT '', "+
           		TAG_IMAGEURL+" VARCHAR(2048) DEFAULT '', "+
           		TAG_EXTRA+" VARCHAR(1024) DEFAULT '', "+
           		DELETED+" TINYINT(1) DEFAULT 0, "+
           		MODIFYTIME+" TIMESTAMP DEFAULT CURRENT_TIMESTAMP);";
    /**
     * Unlike the user and tag tables, the id has no AUTOINCREMENT; every message row gets its id
     * from the payload.
     */
    private static final String sqlCreateMessageTable = 
           	"CREATE TABLE IF NOT EXISTS "+TABLE_MESSAGE+" ("+
           		MSG_ID+" INTEGER NOT NULL PRIMARY KEY, "+
           		MSG_USERID+" INT(16) DEFAULT 0, "+
           		MSG_NAME+" VARCHAR(128) DEFAULT '', "+
           		MSG_CATEGORY+" INT(128) DEFAULT 0, "+
           		MSG_LINKURL+" VARCHAR(2048) DEFAULT '', "+
           		MSG_LINKTYPE+" INT(16) DEFAULT 0, "+
           		MSG_POSTERURL+" VARCHAR(2048) DEFAULT '', "+
           		MSG_DESCRIPTIONS+" VARCHAR(1024) DEFAULT '', "+
           		MSG_EXTRA+" VARCHAR(1024) DEFAULT '', "+
           		DELETED+" TINYINT(1) DEFAULT 0, "+
           		MODIFYTIME+" TIMESTAMP DEFAULT CURRENT_TIMESTAMP );";
    /**
     * The primary key is the (tid, mid) pair rather than rid, so each tag–message pair appears at
     * most once, and importRelation looks rows up by that pair.
     */
    private static final String sqlCreateRelationTable = 
           	"CREATE TABLE IF NOT EXISTS "+TABLE_RELAT+" ("+
           		RELAT_ID+" INTEGER NOT NULL, "+
           		RELAT_TAGID+" INTEGER NOT NULL, "+
           		RELAT_MSGID+" INTEGER NOT NULL, "+
           		DELETED+" TINYINT(1) DEFAULT 0, "+
           		MODIFYTIME+" TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "+
           		"PRIMARY KEY ("+RELAT_TAGID+", "+RELAT_MSGID+") );";
    
	/**
	 * One database file per key: for example, key "abc" gives "abc.db". Opening a writable handle
	 * and closing it at once makes the helper run onCreate or onUpgrade now, rather than at the
	 * first import or load.
	 */
	protected FCodesDatabaseHelper(Context context, String apiKey) {
		super(context, apiKey + ".db", null, DATABASE_VERSION);
		FCodesLog.d(TAG, "FCodesDatabaseHelper()");
		
		SQLiteDatabase db = this.getdb(true);
		db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		FCodesLog.d(TAG, "onCreate()");
        // The IF NOT EXISTS clauses keep these statements harmless when onUpgrade calls onCreate,
        // or when a table is already present.
        db.execSQL(sqlCreateUserTable);
        db.execSQL(sqlCreateTagTable);
        db.execSQL(sqlCreateMessageTable);
        db.execSQL(sqlCreateRelationTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old and new version numbers are not consulted; any upgrade empties all four tables,
		// and afterwards modified() returns its default value for each one.
		FCodesLog.i(TAG, "onUpgrade()");
		
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RELAT);
 
        // Create tables again
        onCreate(db);
	}
	
    /**
     * Each of the four arrays is optional, and those present are processed in the order user, tag,
     * message, relation on one writable connection. The return is the largest array length among
     * them: for example, 3 users and 10 tags give 10, and a payload with none of the keys gives 0.
     * This counts records received, not rows changed.
     */
    protected int importTable(JSONObject jsonObject) {
    	int maxCount = 0;
    	JSONArray recordArray;
    	
    	SQLiteDatabase db = this.getdb(true);
    	
    	recordArray = jsonObject.optJSONArray(TABLE_USER);
    	if (recordArray != null) {
    	    // A JSONException stops this table partway, for example on a non-object entry or a
    	    // missing key. Earlier records are already written, later ones are skipped, this
    	    // table's count never reaches maxCount, and the following tables are still imported.
    	    try {
    	    	int count = importUser(db, recordArray);
    	    	if (count > maxCount) maxCount = count;
	        } catch (JSONException e) {
	        	FCodesLog.e(TAG, e.toString());
	        }
    	    
    	    removeOutdated(db, TABLE_USER);
    	}
    	
    	recordArray = jsonObject.optJSONArray(TABLE_TAG);
    	if (recordArray != null) {
    	    try {
    	    	int count = importAirtag(db, recordArray);
    	    	if (count > maxCount) maxCount = count;
	        } catch (JSONException e) {
	        	FCodesLog.e(TAG, e.toString());
	        }
    	    
    	    removeOutdated(db, TABLE_TAG);
    	}
    	
    	recordArray = jsonObject.optJSONArray(TABLE_MESSAGE);
    	if (recordArray != null) {
    	    try {
    	    	int count = importMessage(db, recordArray);
    	    	if (count > maxCount) maxCount = count;
	        } catch (JSONException e) {
	        	FCodesLog.e(TAG, e.toString());
	        }
    	    
    	    removeOutdated(db, TABLE_MESSAGE);
    	}

    	recordArray = jsonObject.optJSONArray(TABLE_RELAT);
    	if (recordArray != null) {
    	    try {
    	    	int count = importRelation(db, recordArray);
    	    	if (count > maxCount) maxCount = count;
	        } catch (JSONException e) {
	        	FCodesLog.e(TAG, e.toString());
	        }
    	    
    	    removeOutdated(db, TABLE_RELAT);
    	}
        
        db.close();
        
        return maxCount;
    }
    
    /**
     * Appends the four per-table watermarks to the caller's own list.
     */
    protected void modified(List<NameValuePair> cmdArg) {
    	
    	// A table with no rows contributes the default value from the private modified(). The
    	// pairs are added in user, tag, message, relation order after whatever the list already
    	// holds.
    	SQLiteDatabase db = this.getdb(false);
    	
    	cmdArg.add(new BasicNameValuePair("umodifytime", this.modified(db, TABLE_USER)));
    	cmdArg.add(new BasicNameValuePair("tmodifytime", this.modified(db, TABLE_TAG)));
    	cmdArg.add(new BasicNameValuePair("mmodifytime", this.modified(db, TABLE_MESSAGE)));
    	cmdArg.add(new BasicNameValuePair("rmodifytime", this.modified(db, TABLE_RELAT)));
    	
    	db.close();
    }

    /**
     * The table name is concatenated straight into the SQL, so it has to be one of this class's
     * table constants.
     */
    protected String modified(String table) {
    	SQLiteDatabase db = this.getdb(false);
    	String modified = this.modified(db, table);
    	db.close();
    	return modified;
    }

    /**
     * Each loader opens a readable connection, delegates to the private overload of the same name,
     * and closes it. The list holds fully built objects, so no cursor outlives the call.
     */
    protected List<FCodesUser> loadUser(int maxCount, Date start_time) {
    	SQLiteDatabase db = this.getdb(false);
    	List<FCodesUser> returnArray = this.loadUser(db, maxCount, start_time);
    	db.close();
		return returnArray;
    }
    
    /**
     * This method's name differs from its private delegate: it calls loadTag.
     */
    protected List<FCodesTag> loadAirtag(int maxCount, Date start_time) {
    	SQLiteDatabase db = this.getdb(false);
    	List<FCodesTag> returnArray = this.loadTag(db, maxCount, start_time);
    	db.close();
		return returnArray;
    }

    protected List<FCodesMsg> loadMessage(int maxCount, Date start_time) {
    	SQLiteDatabase db = this.getdb(false);
    	List<FCodesMsg> returnArray = this.loadMessage(db, maxCount, start_time);
    	db.close();
		return returnArray;
    }
    
    protected List<FCodesRelation> loadRelation(int maxCount, Date start_time) {
    	SQLiteDatabase db = this.getdb(false);
    	List<FCodesRelation> returnArray = this.loadRelation(db, maxCount, start_time);
    	db.close();
		return returnArray;
    }
    
    /**
     * Dumps all four tables to the log, one printTable call each, on a single read connection.
     */
    protected void printAllTables() {
    	SQLiteDatabase db = this.getdb(false);
    	
    	this.printTable(db, this.TABLE_USER);
    	this.printTable(db, this.TABLE_TAG);
    	this.printTable(db, this.TABLE_MESSAGE);
    	this.printTable(db, this.TABLE_RELAT);
    	
    	db.close();
    }

	/*
	 * PRIVATE Methods also belong to this class
	 */
	private SQLiteDatabase getdb(boolean writable) {
		// Writable handles are used for construction and imports, readable ones for queries. The
		// caller owns the returned handle and must close it.
		SQLiteDatabase db;
		
		if (writable) db = this.getWritableDatabase();
		else db = this.getReadableDatabase();
		
		return db;
	}
	
    /**
     * An empty or blank string becomes "0", and " 42 " becomes "42". Any other text passes through
     * unchanged, so Integer.parseInt throws NumberFormatException on something like "4a", and the
     * JSONException handlers in importTable do not catch that.
     */
    private String trimNum(String numberString) {
    	String retNumber = numberString.trim();
    	if (retNumber.length() == 0) retNumber = "0";
    	
    	return retNumber;
    }
    
    /**
     * Logs the table name and its column names once, then one line per row. An empty table logs
     * nothing at all, not even the header.
     */
    private void printTable(SQLiteDatabase db, String table) {
    	boolean isPrintColumn = false;
    	String[] columnName = null;
    	
        // Select All Query
        String selectQuery = "SELECT  * FROM " + table;
     
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
	            int idx;
	            if (isPrintColumn == false) {
	            	FCodesLog.i(TAG, "------------------------------");
	            	FCodesLog.i(TAG, "|"+table);
	            	FCodesLog.i(TAG, "------------------------------");
	            	columnName = c.getColumnNames();
	            	String columnString = "";
	    	        for (idx=0; idx < columnName.length; idx++) {
	    	        	columnString += "|" + columnName[idx] + " ";
	    	        }
	            	FCodesLog.i(TAG, columnString);
	            	FCodesLog.i(TAG, "------------------------------");
	            }
	            do {
    	        	String columnValueString = "";
	    	        for (idx=0; idx < columnName.length; idx++) {
	    	        	int columnIndex = c.getColumnIndex(columnName[idx]);
	    	        	
	    	        	// Cursor.getType needs API level 11. Older devices fall back to getString
	    	        	// for every column.
	    	        	if (Build.VERSION.SDK_INT >= 11) {
		    	        	int columnType = c.getType(columnIndex);
		    	        	// NULL prints as "<NULL>", blobs print blank, integers print plain,
		    	        	// and floats print with six decimals: for example, 1.5 becomes
		    	        	// "|1.500000 ".
		    	        	switch (columnType) {
			    	        case Cursor.FIELD_TYPE_NULL:
			    	        	columnValueString = columnValueString + "| <NULL>";
			    	        	break;
			    	        case Cursor.FIELD_TYPE_BLOB:
			    	        	columnValueString = columnValueString + "|  ";
			    	        	break;
			    	        case Cursor.FIELD_TYPE_INTEGER:
			    	        	columnValueString = columnValueString + String.format("|%d ",c.getInt(columnIndex));
			    	        	break;
			    	        case Cursor.FIELD_TYPE_FLOAT:
			    	        	columnValueString = columnValueString + String.format("|%.6f ",c.getFloat(columnIndex));
			    	        	break;
			    	        case Cursor.FIELD_TYPE_STRING:
			    	        	columnValueString = columnValueString + "| " + c.getString(columnIndex) + " ";
			    	        	break;
			    	        default:
			    	        	break;
		    	        	}
	    	        	}
	    	        	else {
	    	        		columnValueString = columnValueString + "| " + c.getString(columnIndex) + " ";
	    	        	}
	    	        }
	            	FCodesLog.i(TAG, columnValueString);
	            } while (c.moveToNext());
	        }
            c.close();
        }
    }
    
    /**
     * For each record, the id is parsed through trimNum and the text fields are trimmed. The
     * deleted flag and modifytime are stored as the payload gives them, so the local modify time
     * mirrors the incoming one instead of the CURRENT_TIMESTAMP default. Returns the array length,
     * even though some records are updates.
     */
    private int importUser(SQLiteDatabase db, JSONArray tblUser) throws JSONException {
    	int userImportCount = tblUser.length();
    	
 	    for (int idx = 0; idx < userImportCount; idx++) {
 	    	JSONObject jsonUser = tblUser.getJSONObject(idx);
 	        
 	    	ContentValues values = new ContentValues();
 	    	values.put(this.USER_ID, Integer.parseInt(this.trimNum(jsonUser.getString(this.USER_ID))));
 	    	values.put(this.USER_NAME, jsonUser.getString(this.USER_NAME).trim());
 	    	values.put(this.USER_EXTRAID, jsonUser.getString(this.USER_EXTRAID).trim());
 	    	values.put(this.DELETED, jsonUser.getString(this.DELETED).trim());
 	    	values.put(this.MODIFYTIME, jsonUser.getString(this.MODIFYTIME).trim());
        
 	    	// The existence check comes first because an insert with CONFLICT_IGNORE would
 	    	// silently skip a record whose id is already stored, losing its new values.
 	    	if (this.ifUserExist(db, values.getAsInteger(this.USER_ID)) == false) {
 	    		int id = (int) db.insertWithOnConflict(this.TABLE_USER, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                FCodesLog.i(TAG, "importUser - ("+id+")"+jsonUser.getString("uname").trim());
	    	}
	    	else {
	    		// The id is taken out of the values so the update changes only the other columns.
	    		// The WHERE argument is the same trimmed id as a string.
	    		values.remove(this.USER_ID);
	    		db.update(this.TABLE_USER, values, this.USER_ID+"=?", new String[]{this.trimNum(jsonUser.getString(this.USER_ID))});
	    	}
        }
 	    
 	    return userImportCount;
    }

    /**
     * Follows importUser's per-record pattern. The tag's owner uid is also parsed as a number,
     * with blank becoming 0.
     */
    private int importAirtag(SQLiteDatabase db, JSONArray tblAirtag) throws JSONException {
    	int airtagImportCount = tblAirtag.length();
    	
        for (int idx = 0; idx < airtagImportCount; idx++) {
            JSONObject jsonAirtag = tblAirtag.getJSONObject(idx);
 	        
 	    	ContentValues values = new ContentValues();
 	        values.put(this.TAG_ID, Integer.parseInt(this.trimNum(jsonAirtag.getString(this.TAG_ID))));
 	        values.put(this.TAG_USERID, Integer.parseInt(this.trimNum(jsonAirtag.getString(this.TAG_USERID))));
 	        values.put(this.TAG_NAME, jsonAirtag.getString(this.TAG_NAME).trim());
 	        values.put(this.TAG_DATA1, jsonAirtag.getString(this.TAG_DATA1).trim());
 	        values.put(this.TAG_DATA2, jsonAirtag.getString(this.TAG_DATA2).trim());
 	        values.put(this.TAG_DATA3, jsonAirtag.getString(this.TAG_DATA3).trim());
 	        values.put(this.TAG_IMAGEURL, jsonAirtag.getString(this.TAG_IMAGEURL).trim());
 	        values.put(this.TAG_EXTRA, jsonAirtag.getString(this.TAG_EXTRA).trim());
 	        values.put(this.DELETED, jsonAirtag.getString(this.DELETED).trim());
 	        values.put(this.MODIFYTIME, jsonAirtag.getString(this.MODIFYTIME).trim());
        
 	        if (this.ifAirTagExist(db, values.getAsInteger(this.TAG_ID)) == false) {
 	        	int id = (int) db.insertWithOnConflict(this.TABLE_TAG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                FCodesLog.i(TAG, "importAirtag - ("+id+")"+jsonAirtag.getString("tname").trim());
	    	}
	    	else {
	    		values.remove(this.TAG_ID);
	    		db.update(this.TABLE_TAG, values, this.TAG_ID+"=?", new String[]{this.trimNum(jsonAirtag.getString(this.TAG_ID))});
	    	}
        }
 
        return airtagImportCount;
    }

    /**
     * Follows the same upsert pattern. Here uid, mcid and mlinktype are parsed as numbers through
     * trimNum, and the remaining fields are stored as trimmed text.
     */
    private int importMessage(SQLiteDatabase db, JSONArray tblMessage) throws JSONException {
    	int messageImportCount = tblMessage.length();
    	
        for (int idx = 0; idx < messageImportCount; idx++) {
            JSONObject jsonMessage = tblMessage.getJSONObject(idx);
 	        
 	    	ContentValues values = new ContentValues();
 	        values.put(this.MSG_ID, Integer.parseInt(this.trimNum(jsonMessage.getString(this.MSG_ID))));
 	        values.put(this.MSG_USERID, Integer.parseInt(this.trimNum(jsonMessage.getString(this.MSG_USERID))));
 	        values.put(this.MSG_NAME, jsonMessage.getString(this.MSG_NAME).trim());
 	        values.put(this.MSG_CATEGORY, Integer.parseInt(this.trimNum(jsonMessage.getString(this.MSG_CATEGORY))));
 	        values.put(this.MSG_LINKURL, jsonMessage.getString(this.MSG_LINKURL).trim());
 	        values.put(this.MSG_LINKTYPE, Integer.parseInt(this.trimNum(jsonMessage.getString(this.MSG_LINKTYPE))));
 	        values.put(this.MSG_POSTERURL, jsonMessage.getString(this.MSG_POSTERURL).trim());
 	        values.put(this.MSG_DESCRIPTIONS, jsonMessage.getString(this.MSG_DESCRIPTIONS).trim());
 	        values.put(this.MSG_EXTRA, jsonMessage.getString(this.MSG_EXTRA).trim());
 	        values.put(this.DELETED, jsonMessage.getString(this.DELETED).trim());
 	        values.put(this.MODIFYTIME, jsonMessage.getString(this.MODIFYTIME).trim());

 	        if (this.ifMessageExist(db, values.getAsInteger(this.MSG_ID)) == false) {
 	            int id = (int) db.insertWithOnConflict(this.TABLE_MESSAGE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                FCodesLog.i(TAG, "importMessage - ("+id+")"+jsonMessage.getString("mname").trim());
	    	}
	    	else {
	    		values.remove(this.MSG_ID);
	    		db.update(this.TABLE_MESSAGE, values, this.MSG_ID+"=?", new String[]{this.trimNum(jsonMessage.getString(this.MSG_ID))});
	    	}
        }
 	        
 	    return messageImportCount;
    }

    /**
     * Existence is decided by the (tid, mid) pair, matching the table's primary key. On update,
     * both keys are removed, so rid, deleted and modifytime are overwritten for that pair.
     */
    private int importRelation(SQLiteDatabase db, JSONArray tblRelation) throws JSONException {
    	int relatImportCount = tblRelation.length();

        for (int idx = 0; idx < relatImportCount; idx++) {
            JSONObject jsonRelat = tblRelation.getJSONObject(idx);
 	        
 	    	ContentValues values = new ContentValues();
 	        values.put(this.RELAT_ID, Integer.parseInt(this.trimNum(jsonRelat.getString(this.RELAT_ID))));
 	        values.put(this.RELAT_TAGID, Integer.parseInt(this.trimNum(jsonRelat.getString(this.RELAT_TAGID))));
 	        values.put(this.RELAT_MSGID, Integer.parseInt(this.trimNum(jsonRelat.getString(this.RELAT_MSGID))));
 	        values.put(this.DELETED, jsonRelat.getString(this.DELETED).trim());
 	        values.put(this.MODIFYTIME, jsonRelat.getString(this.MODIFYTIME).trim());

 	        if (this.ifRelatExist(db, values.getAsInteger(this.RELAT_TAGID), values.getAsInteger(this.RELAT_MSGID)) == false) {
 	            db.insertWithOnConflict(this.TABLE_RELAT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                FCodesLog.i(TAG, "importRelation - airtagId("+jsonRelat.getString("tid").trim()+") <=> msgId("+jsonRelat.getString("mid").trim()+")");
	    	}
	    	else {
	    		values.remove(this.RELAT_TAGID);
	    		values.remove(this.RELAT_MSGID);
	    		db.update(this.TABLE_RELAT, values, this.RELAT_TAGID+"=? AND "+this.RELAT_MSGID+"=?", new String[]{this.trimNum(jsonRelat.getString("tid")), this.trimNum(jsonRelat.getString("mid"))});
	    	}
        }
        
        return relatImportCount;
    }

	private String modified(SQLiteDatabase db, String table) {
		// This fixed earliest value is returned when the table has no rows or the cursor is null.
		String modified = "1900-01-01 00:00:00";
		
    	// The newest modify time is found by sorting descending and keeping one row. The result is
    	// the raw stored string, in whatever form the import wrote it.
    	String selectQuery = "SELECT "+this.MODIFYTIME+" FROM "+table+" ORDER BY "+this.MODIFYTIME+" DESC LIMIT 1";
     
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
            	modified = c.getString(c.getColumnIndex(this.MODIFYTIME));
            }
            c.close();
         }
        return modified;
        
    }
	
	private void removeOutdated(SQLiteDatabase db, String table) {
	}
	
    /**
     * Rows are kept only if modifytime is strictly after start_time, are returned in ascending
     * order, and are limited to maxCount. For example, with rows at t1<t2<t3, a start of t1 and
     * maxCount 1, only the t2 row comes back. The comparison works on the stored text and the
     * string from FCodesUtils.stringFromDatetime, so both need the same sortable format.
     */
    private List<FCodesUser> loadUser(SQLiteDatabase db, int maxCount, Date start_time) {
		List<FCodesUser> userArray = new ArrayList<FCodesUser>();
    	
    	String selectQuery = "SELECT  * FROM " + this.TABLE_USER;
    	selectQuery += " WHERE "+MODIFYTIME+">'" + FCodesUtils.stringFromDatetime(start_time) + "'";
    	selectQuery += " ORDER BY " + this.MODIFYTIME + " LIMIT " + maxCount;
         
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
	            do {
	        		FCodesUser fcodesUser = new FCodesUser();
	        		fcodesUser.uid = c.getInt(c.getColumnIndex(this.USER_ID));
	        		fcodesUser.name = c.getString(c.getColumnIndex(this.USER_NAME));
	        		fcodesUser.extraid = c.getString(c.getColumnIndex(this.USER_EXTRAID));
	        		fcodesUser.modifytime = FCodesUtils.datetimeFromString(c.getString(c.getColumnIndex(this.MODIFYTIME)));
	        		// A stored 1 gives true. The values 0, 2, or a non-numeric string read as 0
	        		// all give false.
	        		fcodesUser.deleted = c.getInt(c.getColumnIndex(this.DELETED)) == 1 ? true : false;
	        		
	        		userArray.add(fcodesUser);
	            } while (c.moveToNext());
	        }
            c.close();
        }
        
		return userArray;
    }
    
    /**
     * Uses the same time filter, order and limit as loadUser. The three data columns go through
     * the tag's setters rather than direct field writes.
     */
    private List<FCodesTag> loadTag(SQLiteDatabase db, int maxCount, Date start_date) {
		List<FCodesTag> tagArray = new ArrayList<FCodesTag>();
    	
    	String selectQuery = "SELECT  * FROM " + this.TABLE_TAG;
    	selectQuery += " WHERE "+MODIFYTIME+">'" + FCodesUtils.stringFromDatetime(start_date) + "'";
    	selectQuery += " ORDER BY " + this.MODIFYTIME + " LIMIT " + maxCount;
         
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
	            do {
	            	FCodesTag fcTag = new FCodesTag();
	            	fcTag.tid = c.getInt(c.getColumnIndex(this.TAG_ID));
	            	fcTag.uid = c.getInt(c.getColumnIndex(this.TAG_USERID));
	            	fcTag.name = c.getString(c.getColumnIndex(this.TAG_NAME));
	    	        fcTag.setData1(c.getString(c.getColumnIndex(this.TAG_DATA1)));
	    	        fcTag.setData2(c.getString(c.getColumnIndex(this.TAG_DATA2)));
	    	        fcTag.setData3(c.getString(c.getColumnIndex(this.TAG_DATA3)));
	            	fcTag.imageurl = c.getString(c.getColumnIndex(this.TAG_IMAGEURL));
	            	try {
		            	// An empty extra column becomes pairs built from an empty JSON object.
		            	// Malformed JSON is logged and leaves extra unassigned, while the rest of
		            	// the row is still filled and added.
		            	String extraString = c.getString(c.getColumnIndex(this.TAG_EXTRA));
		            	if (extraString.length() == 0) fcTag.extra = FCodesUtils.nameValuePairWithJsonObj(new JSONObject());
		            	else fcTag.extra = FCodesUtils.nameValuePairWithJsonObj(new JSONObject(extraString));
	            	} catch (JSONException e) {
	    	        	FCodesLog.e(TAG, e.toString());
	    	        }
	            	fcTag.modifytime = FCodesUtils.datetimeFromString(c.getString(c.getColumnIndex(this.MODIFYTIME)));
	            	fcTag.deleted = c.getInt(c.getColumnIndex(this.DELETED)) == 1 ? true : false;
	            	
	            	tagArray.add(fcTag);
	            } while (c.moveToNext());
	        }
            c.close();
        }
        
		return tagArray;
    }

    /**
     * Uses the same time filter, order and limit as loadUser. The extra column is handled as in
     * loadTag.
     */
    private List<FCodesMsg> loadMessage(SQLiteDatabase db, int maxCount, Date start_date) {
		List<FCodesMsg> msgArray = new ArrayList<FCodesMsg>();
    	
    	String selectQuery = "SELECT  * FROM " + this.TABLE_MESSAGE;
    	selectQuery += " WHERE "+MODIFYTIME+">'" + FCodesUtils.stringFromDatetime(start_date) + "'";
    	selectQuery += " ORDER BY " + this.MODIFYTIME + " LIMIT " + maxCount;
         
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
	            do {
	        		FCodesMsg fcMsg = new FCodesMsg();
	        		fcMsg.mid = c.getInt(c.getColumnIndex(this.MSG_ID));
	        		fcMsg.uid = c.getInt(c.getColumnIndex(this.MSG_USERID));
	        		fcMsg.name = c.getString(c.getColumnIndex(this.MSG_NAME));
	        		fcMsg.cid = c.getInt(c.getColumnIndex(this.MSG_CATEGORY));
	        		fcMsg.linkurl = c.getString(c.getColumnIndex(this.MSG_LINKURL));
	        		fcMsg.linktype = c.getInt(c.getColumnIndex(this.MSG_LINKTYPE));
	        		fcMsg.posterurl = c.getString(c.getColumnIndex(this.MSG_POSTERURL));
	        		fcMsg.descriptions = c.getString(c.getColumnIndex(this.MSG_DESCRIPTIONS));
	            	try {
		            	String extraString = c.getString(c.getColumnIndex(this.MSG_EXTRA));
		            	if (extraString.length() == 0) fcMsg.extra = FCodesUtils.nameValuePairWithJsonObj(new JSONObject());
		            	else fcMsg.extra = FCodesUtils.nameValuePairWithJsonObj(new JSONObject(extraString));
	            	} catch (JSONException e) {
	    	        	FCodesLog.e(TAG, e.toString());
	    	        }
	            	fcMsg.modifytime = FCodesUtils.datetimeFromString(c.getString(c.getColumnIndex(this.MODIFYTIME)));
	            	fcMsg.deleted = c.getInt(c.getColumnIndex(this.DELETED)) == 1 ? true : false;
	            	
	            	msgArray.add(fcMsg);
	            } while (c.moveToNext());
	        }
            c.close();
        }
        
		return msgArray;
    }

    /**
     * Uses the same time filter, order and limit as loadUser. Only ids, the modify time and the
     * deleted flag are mapped.
     */
    private List<FCodesRelation> loadRelation(SQLiteDatabase db, int maxCount, Date start_date) {
		List<FCodesRelation> relatArray = new ArrayList<FCodesRelation>();
    	
    	String selectQuery = "SELECT  * FROM " + this.TABLE_RELAT;
    	selectQuery += " WHERE "+MODIFYTIME+">'" + FCodesUtils.stringFromDatetime(start_date) + "'";
    	selectQuery += " ORDER BY " + this.MODIFYTIME + " LIMIT " + maxCount;
         
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
	            do {
	        		FCodesRelation fcRelat = new FCodesRelation();
	        		fcRelat.rid = c.getInt(c.getColumnIndex(this.RELAT_ID));
	        		fcRelat.tid = c.getInt(c.getColumnIndex(this.RELAT_TAGID));
	        		fcRelat.mid = c.getInt(c.getColumnIndex(this.RELAT_MSGID));
    				fcRelat.modifytime = FCodesUtils.datetimeFromString(c.getString(c.getColumnIndex(this.MODIFYTIME)));
    				fcRelat.deleted = c.getInt(c.getColumnIndex(this.DELETED)) == 1 ? true : false;
    	            
    	            relatArray.add(fcRelat);
	            } while (c.moveToNext());
	        }
            c.close();
        }
        
		return relatArray;
    }
    
    /**
     * Counts the rows matching the id. Because the id is an int, the concatenated query holds only
     * digits, so the string building needs no quoting.
     */
    private boolean ifUserExist(SQLiteDatabase db, int userId) {
    	boolean exist = false;
    	
    	String Query = "SELECT * FROM " + this.TABLE_USER + " WHERE " + this.USER_ID + "=" + userId;
    	Cursor cursor = db.rawQuery(Query, null);
        if (cursor != null) {
        	if (cursor.getCount() > 0) exist = true;
        	cursor.close();
        }
        
    	return exist;
    }

    private boolean ifAirTagExist(SQLiteDatabase db, int airtagId) {
    	boolean exist = false;
    	
    	String Query = "SELECT * FROM " + this.TABLE_TAG + " WHERE " + this.TAG_ID + "=" + airtagId;
    	Cursor cursor = db.rawQuery(Query, null);
        if (cursor != null) {
        	if (cursor.getCount() > 0) exist = true;
        	cursor.close();
        }
        
    	return exist;
    }
    
    private boolean ifMessageExist(SQLiteDatabase db, int msgId) {
    	boolean exist = false;
    	
    	String Query = "SELECT * FROM " + this.TABLE_MESSAGE + " WHERE " + this.MSG_ID + "=" + msgId;
    	Cursor cursor = db.rawQuery(Query, null);
        if (cursor != null) {
        	if (cursor.getCount() > 0) exist = true;
        	cursor.close();
        }
        
    	return exist;
    }
    
    /**
     * The pair is the table's primary key, so the count here is 0 or 1.
     */
    private boolean ifRelatExist(SQLiteDatabase db, int airtagId, int msgId) {
    	boolean exist = false;
    	
    	String Query = "SELECT * FROM " + this.TABLE_RELAT + " WHERE " + this.RELAT_TAGID + "=" + airtagId + " AND "+this.RELAT_MSGID+"="+msgId;
    	Cursor cursor = db.rawQuery(Query, null);
        if (cursor != null) {
        	if (cursor.getCount() > 0) exist = true;
        	cursor.close();
        }
        
    	return exist;
    }
}
