/*
 * Static helpers that persist and query places, line items, feedback entries and collected items
 * through greenDAO. Every method fetches its DAO from MyApplication.getDaoSession() on each call,
 * so all of them need the database that MyApplication.onCreate opens and fail once finalizeDB has
 * cleared the session. Saves use insert-or-replace, so saving an entity whose id already exists
 * overwrites that row. The "last id" and "is saved" queries each sort or filter and then take at
 * most one row.
 */
package com.zaldenia.wisdomfh.db;

import com.zaldenia.wisdomfh.app.MyApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper {
	/**
	 * Private so the class is used only through its static methods.
	 */
	private DBHelper(){
	}	
	
	public static boolean savePlace(MPlace place){
		MPlaceDao dao= MyApplication.getDaoSession().getMPlaceDao();
		// insertOrReplace returns the row id of the written row; for example, saving a place with
		// id 5 returns 5, so the method reports true.
		long ret=dao.insertOrReplace(place);
		return ret>0;
	}
	
	public static void saveAllPlace(List<MPlace> place){
		MPlaceDao dao= MyApplication.getDaoSession().getMPlaceDao();
		// Writes the whole list in one transaction; an empty list changes nothing.
		dao.insertOrReplaceInTx(place);
	}
	
	public static MPlace loadPlace(long id){
		MPlaceDao dao= MyApplication.getDaoSession().getMPlaceDao();
		// Returns null when no row has this key; within the session it returns the already cached
		// instance if that key was loaded before.
		return dao.load(id);
	}
	
	/************line begin**************************/
	
	public static boolean saveLine(MLineItem line){
		MLineItemDao dao= MyApplication.getDaoSession().getMLineItemDao();
		long ret=dao.insertOrReplace(line);
		return ret>0;
	}
	
	public static void deleteLine(MLineItem line){
		MLineItemDao dao= MyApplication.getDaoSession().getMLineItemDao();
	    // Deletes by the entity's primary key, so the passed object only needs its id set.
	    dao.delete(line);
	}
	
	public static void deleteAllLine(){
		MLineItemDao dao= MyApplication.getDaoSession().getMLineItemDao();
		dao.deleteAll();
	}
	
	public static void saveAllLine(List<MLineItem> line){
		MLineItemDao dao= MyApplication.getDaoSession().getMLineItemDao();
		dao.insertOrReplaceInTx(line);
	}
	
	public static MLineItem loadLine(long id){
		MLineItemDao dao= MyApplication.getDaoSession().getMLineItemDao();
		return dao.load(id);
	}
	
	public static List<MLineItem> loadAllLine(){
		MLineItemDao dao= MyApplication.getDaoSession().getMLineItemDao();
		return dao.loadAll();
	}
	
	public static long getLineLastid(){
		MLineItemDao dao= MyApplication.getDaoSession().getMLineItemDao();
		QueryBuilder<MLineItem> qb=dao.queryBuilder();
		// Sorting ids descending and keeping one row yields the highest id; with ids 3, 7 and 12
		// it returns 12, and an empty table gives null, reported as 0.
		MLineItem line= qb.orderDesc(MLineItemDao.Properties.Id).limit(1).unique();
		return line == null? 0 :line.getId();
	}
	
	public static boolean getIfLineSave(long refid,int type){
		MLineItemDao dao= MyApplication.getDaoSession().getMLineItemDao();
		QueryBuilder<MLineItem> qb=dao.queryBuilder();
		// Both conditions must match; limit(1) keeps unique() from failing when several rows share
		// the same PlaceId and Type.
		MLineItem line=qb.where(MLineItemDao.Properties.PlaceId.eq(refid),MLineItemDao.Properties.Type.eq(type)).limit(1).unique();
		return line != null;
	}
	/************line end*****************/
	
	
	public static List<MPlace> loadAllPlace(long pId){
		MPlaceDao dao= MyApplication.getDaoSession().getMPlaceDao();
		QueryBuilder<MPlace> qb=dao.queryBuilder();
		// Selects the children of one parent by ParentId; the list is empty when none match.
		qb.where(MPlaceDao.Properties.ParentId.eq(pId));
		return qb.list();
	}
	
	
	/*************free back begin***********/
	public static boolean saveBack(MFreeBack back){
		MFreeBackDao dao= MyApplication.getDaoSession().getMFreeBackDao();
		long ret=dao.insertOrReplace(back);
		return ret>0;
	}
	
	public static void saveAllBack(List<MFreeBack> back){
		MFreeBackDao dao= MyApplication.getDaoSession().getMFreeBackDao();
		dao.insertOrReplaceInTx(back);
	}
	
	public static MFreeBack loadBack(long id){
		MFreeBackDao dao= MyApplication.getDaoSession().getMFreeBackDao();
		return dao.load(id);
	}
	
	public static List<MFreeBack> loadAllBack(){
		MFreeBackDao dao= MyApplication.getDaoSession().getMFreeBackDao();
		return dao.loadAll();
	}
	/*************free back end***********/
	
	/**********new collect begin****************/
	public static  boolean saveCollect(MCollect collect){
		MCollectDao dao= MyApplication.getDaoSession().getMCollectDao();
		long ret= dao.insertOrReplace(collect);
		return ret>0;
	}
	
	public  static List<MCollect> loadAllCollect(){
		MCollectDao dao= MyApplication.getDaoSession().getMCollectDao();
		return dao.loadAll();
	}
	
	public static long getCollectLastid(){
		MCollectDao dao= MyApplication.getDaoSession().getMCollectDao();
		QueryBuilder<MCollect> qb=dao.queryBuilder();
		// Same highest-id lookup as getLineLastid, here over collected items.
		MCollect c= qb.orderDesc(MCollectDao.Properties.Id).limit(1).unique();
		return c == null? 0 :c.getId();
	}
	
	public static long getIfSave(long refid,int reftype){
		MCollectDao dao= MyApplication.getDaoSession().getMCollectDao();
		QueryBuilder<MCollect> qb=dao.queryBuilder();
		MCollect c=qb.where(MCollectDao.Properties.RefId.eq(refid),MCollectDao.Properties.Reftype.eq(reftype)).limit(1).unique();
		// Returns the id of the matching row or -1; for example, refid 42 with reftype 1 stored
		// under id 9 gives 9, which can then be passed to deleteCollect.
		return c != null?c.getId() :-1;
	}
	
	public static void deleteCollect(long id){
		MCollectDao dao= MyApplication.getDaoSession().getMCollectDao();
	    // Deleting a key that has no row affects no rows and returns normally.
	    dao.deleteByKey(id);
	}
	/**********new collect end****************/	
}
