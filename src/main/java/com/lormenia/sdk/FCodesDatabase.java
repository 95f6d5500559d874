/*
 * Fronts an FCodesDatabaseHelper built from the given context and database name. It imports a JSON
 * object, loads users, tags, messages and relations, and passes command arguments to the helper's
 * modified. Every call goes straight to the helper.
 */
package com.lormenia.sdk;

import android.content.Context;

import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

class FCodesDatabase {
    private static final String TAG = "FCodesDatabase";
    /**
     * Row limit passed to every load call.
     */
    private static final int MAX_LOAD_COUNT = 4096;

    private FCodesDatabaseHelper dbHelper = null;

    protected FCodesDatabase(Context context, final String dbName) {
        FCodesLog.d(TAG, "FCodesDatabase(" + dbName + ")");
        dbHelper = new FCodesDatabaseHelper(context, dbName);
    }

    protected int fCodesDBImport(JSONObject jsonObj) {

        return dbHelper.importTable(jsonObj);
    }

    protected List<FCodesUser> fCodesDBLoadUser(Date date) {

        return dbHelper.loadUser(MAX_LOAD_COUNT, date);
    }

    protected List<FCodesTag> fCodesDBLoadTag(Date date) {

        return dbHelper.loadAirtag(MAX_LOAD_COUNT, date);
    }

    protected List<FCodesMsg> fCodesDBLoadMsg(Date date) {

        return dbHelper.loadMessage(MAX_LOAD_COUNT, date);
    }

    protected List<FCodesRelation> fCodesDBLoadRelation(Date date) {

        return dbHelper.loadRelation(MAX_LOAD_COUNT, date);
    }

    protected void fCodesDBLatest(List<NameValuePair> cmdArg) {
        dbHelper.modified(cmdArg);
    }
}
