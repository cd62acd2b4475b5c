/*
 * Keeps one process-wide DaoSession over the database file db_eatojoy.db. The first getInstance
 * call opens that database through EatojoyOpenHelper and wraps it in a DaoMaster. The session made
 * there is shared by all callers until renewDaoSession replaces it.
 */
package com.hk01.eatojoy.daogen;

import com.hk01.eatojoy.App;

public class DaoManager {

    private static DaoManager instance = null;

    private static DaoMaster daoMaster;

    private static DaoSession daoSession;

    private DaoManager() {
        //初始化dao master
        EatojoyOpenHelper helper = new EatojoyOpenHelper(App.getInstance(), "db_eatojoy.db");
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * Swaps the shared session for a new one from the same DaoMaster, so later getDaoSession calls
     * return it and no longer see the old session's identity-scope cache.
     */
    public DaoSession renewDaoSession() {
        daoSession = daoMaster.newSession();
        return daoSession;
    }

    /**
     * The shared session that the DAOs are reached through.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
