package com.hk01.eatojoy.daogen;

import android.content.Context;

import com.hk01.eatojoy.db.MigrationHelper;

public class EatojoyOpenHelper extends DaoMaster.DevOpenHelper {
    public EatojoyOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void a(org.greenrobot.greendao.a.a_2 db) {
        super.a(db);
    }

    // Migrates the history table when the schema version grows.
    @Override
    public void a(org.greenrobot.greendao.a.a_2 db, int oldVersion, int newVersion) {
        super.a(db, oldVersion, newVersion);
        // MigrationHelper runs only when the version rises, never on an equal or lower version.
        if (newVersion > oldVersion) {
            MigrationHelper.getInstance().migrate(db, HistoryLocationBeanDao.class);
        }
    }
}
