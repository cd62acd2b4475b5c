/*
 * Lazily created singleton whose migrate makes three passes over the given DAO classes, so every
 * table is saved before any is rebuilt. First each existing table is copied aside, then each is
 * dropped and recreated through its DAO's static createTable, and finally the shared columns are
 * copied back and the copy is dropped. Tables that did not exist before are still created but get
 * no restore. A failure to create a table surfaces as a RuntimeException naming the DAO.
 */
package com.hk01.eatojoy.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves the rows of each DAO's table across a schema change: the table is copied to a temporary
 * table, dropped, created again by the DAO, and the columns both versions share are copied back.
 * A new primitive (NOT NULL) column that the old table lacks is filled with 0.
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tempTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // tempTables keeps one entry per DAO, null for a missing table, so the restore pass
            // can match each entry by index.
            tempTables.add(copyToTempTable(db, new DaoConfig(db, daoClass)));
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            // Recreating through the DAO gives the table the new schema's columns; IF EXISTS lets
            // a table that never existed pass.
            db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + "\"");
            createTable(db, daoClass);
        }
        for (int i = 0; i < daoClasses.length; i++) {
            String tempTable = tempTables.get(i);
            if (tempTable != null) {
                restoreFromTempTable(db, new DaoConfig(db, daoClasses[i]), tempTable);
            }
        }
    }

    /**
     * Returns the temporary table's name, or null when the table did not exist yet.
     */
    private String copyToTempTable(Database db, DaoConfig config) {
        if (!tableExists(db, config.tablename)) {
            return null;
        }
        String tempTable = config.tablename + TEMP_SUFFIX;
        db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
        // CREATE TABLE AS SELECT copies the rows and column names but not keys or constraints,
        // which is all the restore needs. Because the copy is TEMPORARY, it lives only for this
        // database connection.
        db.execSQL("CREATE TEMPORARY TABLE \"" + tempTable + "\" AS SELECT * FROM \"" + config.tablename + "\"");
        return tempTable;
    }

    private void restoreFromTempTable(Database db, DaoConfig config, String tempTable) {
        List<String> oldColumns = getColumns(db, tempTable);
        StringBuilder targets = new StringBuilder();
        StringBuilder sources = new StringBuilder();
        for (Property property : config.properties) {
            String source;
            // For example, with old columns _id and NAME and new properties _id, NAME, an int
            // COUNT and a String NOTE, COUNT is filled with 0 and NOTE is left out of the insert,
            // taking its column default.
            if (oldColumns.contains(property.columnName)) {
                source = "\"" + property.columnName + "\"";
            } else if (property.type.isPrimitive()) {
                source = "0";
            } else {
                continue;
            }
            if (targets.length() > 0) {
                targets.append(',');
                sources.append(',');
            }
            targets.append('"').append(property.columnName).append('"');
            sources.append(source);
        }
        // With no column to copy, the insert is skipped, but the copy is still dropped.
        if (targets.length() > 0) {
            db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + targets + ") SELECT " + sources
                    + " FROM \"" + tempTable + "\"");
        }
        db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
    }

    private void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            Method createTable = daoClass.getDeclaredMethod("createTable", Database.class, boolean.class);
            // createTable is static, so the receiver is null; true makes greenDAO add IF NOT
            // EXISTS.
            createTable.invoke(null, db, true);
        } catch (Exception e) {
            throw new RuntimeException("Could not create the table of " + daoClass.getSimpleName(), e);
        }
    }

    private boolean tableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private List<String> getColumns(Database db, String tableName) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the column names.
            cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
