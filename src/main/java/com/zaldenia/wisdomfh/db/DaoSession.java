/*
 * Holds one DAO for each of the twelve entities within a single greenDAO session over the shared
 * database. The constructor copies each DAO's config from the map built by DaoMaster and gives
 * each copy its own identity scope of the requested type. It then builds the DAOs from those
 * configs and registers each one under its entity class so the session's generic operations can
 * find it. clear() empties every identity scope at once. MyApplication keeps one session open, and
 * DBHelper reaches the DAOs through the getters.
 */
package com.zaldenia.wisdomfh.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs, so the identity scope that caches entities belongs to
     * this session alone.
     */
    private final DaoConfig mPlanDaoConfig;
    private final DaoConfig mCollectDaoConfig;
    private final DaoConfig mFreeBackDaoConfig;
    private final DaoConfig mParentPlaceDaoConfig;
    private final DaoConfig mPlaceDaoConfig;
    private final DaoConfig mImageDaoConfig;
    private final DaoConfig themeDaoConfig;
    private final DaoConfig mLineDaoConfig;
    private final DaoConfig mTrafficDaoConfig;
    private final DaoConfig mLineItemDaoConfig;
    private final DaoConfig mShopDaoConfig;
    private final DaoConfig mCommentDaoConfig;

    /**
     * Each DAO is built with this session as its owner.
     */
    private final MPlanDao mPlanDao;
    private final MCollectDao mCollectDao;
    private final MFreeBackDao mFreeBackDao;
    private final MParentPlaceDao mParentPlaceDao;
    private final MPlaceDao mPlaceDao;
    private final MImageDao mImageDao;
    private final themeDao themeDao;
    private final MLineDao mLineDao;
    private final MTrafficDao mTrafficDao;
    private final MLineItemDao mLineItemDao;
    private final MShopDao mShopDao;
    private final MCommentDao mCommentDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map entries are shared by every session made from the same DaoMaster, so the config
        // is cloned before its scope is set; a class absent from the map makes get() return null
        // and the clone() call throw.
        mPlanDaoConfig = daoConfigMap.get(MPlanDao.class).clone();
        // The scope type decides whether and how loaded entities are cached by key inside this
        // session.
        mPlanDaoConfig.initIdentityScope(type);

        mCollectDaoConfig = daoConfigMap.get(MCollectDao.class).clone();
        mCollectDaoConfig.initIdentityScope(type);

        mFreeBackDaoConfig = daoConfigMap.get(MFreeBackDao.class).clone();
        mFreeBackDaoConfig.initIdentityScope(type);

        mParentPlaceDaoConfig = daoConfigMap.get(MParentPlaceDao.class).clone();
        mParentPlaceDaoConfig.initIdentityScope(type);

        mPlaceDaoConfig = daoConfigMap.get(MPlaceDao.class).clone();
        mPlaceDaoConfig.initIdentityScope(type);

        mImageDaoConfig = daoConfigMap.get(MImageDao.class).clone();
        mImageDaoConfig.initIdentityScope(type);

        themeDaoConfig = daoConfigMap.get(themeDao.class).clone();
        themeDaoConfig.initIdentityScope(type);

        mLineDaoConfig = daoConfigMap.get(MLineDao.class).clone();
        mLineDaoConfig.initIdentityScope(type);

        mTrafficDaoConfig = daoConfigMap.get(MTrafficDao.class).clone();
        mTrafficDaoConfig.initIdentityScope(type);

        mLineItemDaoConfig = daoConfigMap.get(MLineItemDao.class).clone();
        mLineItemDaoConfig.initIdentityScope(type);

        mShopDaoConfig = daoConfigMap.get(MShopDao.class).clone();
        mShopDaoConfig.initIdentityScope(type);

        mCommentDaoConfig = daoConfigMap.get(MCommentDao.class).clone();
        mCommentDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because a DAO takes
        // its scope from the config when it is constructed.
        mPlanDao = new MPlanDao(mPlanDaoConfig, this);
        mCollectDao = new MCollectDao(mCollectDaoConfig, this);
        mFreeBackDao = new MFreeBackDao(mFreeBackDaoConfig, this);
        mParentPlaceDao = new MParentPlaceDao(mParentPlaceDaoConfig, this);
        mPlaceDao = new MPlaceDao(mPlaceDaoConfig, this);
        mImageDao = new MImageDao(mImageDaoConfig, this);
        themeDao = new themeDao(themeDaoConfig, this);
        mLineDao = new MLineDao(mLineDaoConfig, this);
        mTrafficDao = new MTrafficDao(mTrafficDaoConfig, this);
        mLineItemDao = new MLineItemDao(mLineItemDaoConfig, this);
        mShopDao = new MShopDao(mShopDaoConfig, this);
        mCommentDao = new MCommentDao(mCommentDaoConfig, this);

        // Maps each entity class to its DAO so the inherited session methods can route an entity
        // to the right DAO by its class.
        registerDao(MPlan.class, mPlanDao);
        registerDao(MCollect.class, mCollectDao);
        registerDao(MFreeBack.class, mFreeBackDao);
        registerDao(MParentPlace.class, mParentPlaceDao);
        registerDao(MPlace.class, mPlaceDao);
        registerDao(MImage.class, mImageDao);
        registerDao(theme.class, themeDao);
        registerDao(MLine.class, mLineDao);
        registerDao(MTraffic.class, mTrafficDao);
        registerDao(MLineItem.class, mLineItemDao);
        registerDao(MShop.class, mShopDao);
        registerDao(MComment.class, mCommentDao);
    }
    
    public void clear() {
        // Dropping cached entities forces later loads to read from the database;
        // MyApplication.finalizeDB calls this before releasing the session.
        mPlanDaoConfig.getIdentityScope().clear();
        mCollectDaoConfig.getIdentityScope().clear();
        mFreeBackDaoConfig.getIdentityScope().clear();
        mParentPlaceDaoConfig.getIdentityScope().clear();
        mPlaceDaoConfig.getIdentityScope().clear();
        mImageDaoConfig.getIdentityScope().clear();
        themeDaoConfig.getIdentityScope().clear();
        mLineDaoConfig.getIdentityScope().clear();
        mTrafficDaoConfig.getIdentityScope().clear();
        mLineItemDaoConfig.getIdentityScope().clear();
        mShopDaoConfig.getIdentityScope().clear();
        mCommentDaoConfig.getIdentityScope().clear();
    }

    public MPlanDao getMPlanDao() {
        return mPlanDao;
    }

    public MCollectDao getMCollectDao() {
        return mCollectDao;
    }

    public MFreeBackDao getMFreeBackDao() {
        return mFreeBackDao;
    }

    public MParentPlaceDao getMParentPlaceDao() {
        return mParentPlaceDao;
    }

    public MPlaceDao getMPlaceDao() {
        return mPlaceDao;
    }

    public MImageDao getMImageDao() {
        return mImageDao;
    }

    public themeDao getThemeDao() {
        return themeDao;
    }

    public MLineDao getMLineDao() {
        return mLineDao;
    }

    public MTrafficDao getMTrafficDao() {
        return mTrafficDao;
    }

    /**
     * The DAO that DBHelper's line methods use for saving, loading, deleting and querying line
     * items.
     */
    public MLineItemDao getMLineItemDao() {
        return mLineItemDao;
    }

    public MShopDao getMShopDao() {
        return mShopDao;
    }

    public MCommentDao getMCommentDao() {
        return mCommentDao;
    }

}
