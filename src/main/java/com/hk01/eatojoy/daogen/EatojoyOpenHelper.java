/*
 * Opens the app database at DaoMaster's schema version, creating tables as DevOpenHelper does and,
 * on upgrade, handing the history table to MigrationHelper.
 */
package com.hk01.eatojoy.daogen;

import android.content.Context;

import com.hk01.eatojoy.db.MigrationHelper;

public class EatojoyOpenHelper extends DaoMaster.DevOpenHelper {
    public EatojoyOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(org.greenrobot.greendao.database.Database db) {
        super.onCreate(db);
    }

    // Migrates the history table when the schema version grows.
    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Migration runs only when the stored version is lower than the new one.
        if (newVersion > oldVersion) {
            MigrationHelper.getInstance().migrate(db, HistoryLocationBeanDao.class);
        }
    }
}
