/*
 * Ties the schema version to the registered DAO classes. The constructor registers
 * HistoryLocationBeanDao with the base master, and each newSession builds a DaoSession over the
 * same database from that config map. DevOpenHelper opens the database at SCHEMA_VERSION and
 * creates every table the first time the file is created.
 */
package com.hk01.eatojoy.daogen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base master; raising it sends an existing database
     * through onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 2;

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        HistoryLocationBeanDao.createTable(db, ifNotExists);
    }

    public static abstract class DevOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name){
            super(context, name, SCHEMA_VERSION);
        }
        
        // Creates all tables when the database is first created.
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Wraps the Android database in greenDAO's Database interface, so both constructors register
     * the DAO the same way.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new org.greenrobot.greendao.database.StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HistoryLocationBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
