/*
 * Maps HistoryLocationBean objects to rows of the HISTORY_LOCATION_BEAN table and back. Each
 * Properties ordinal doubles as a column position: bindValues writes field n to statement
 * parameter n+1, and readKey and both readEntity methods read field n from cursor column offset+n.
 * The table definition, the binders and the readers must therefore keep the same seven-column
 * order. The nullable Long id is filled in from the row id by updateKeyAfterInsert.
 */
package com.hk01.eatojoy.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.hk01.eatojoy.db.HistoryLocationBean;

import org.greenrobot.greendao.Property;

public class HistoryLocationBeanDao extends org.greenrobot.greendao.AbstractDao<HistoryLocationBean, Long> {

    public static final String TABLENAME = "HISTORY_LOCATION_BEAN";

    /**
     * Properties of entity HistoryLocationBean.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, key flag and column name; only id is
         * the key, stored in _id.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property placeIdProperty = new Property(1, String.class, "placeId", false, "PLACE_ID");
        public final static Property primaryTextProperty = new Property(2, String.class, "primaryText", false, "PRIMARY_TEXT");
        public final static Property secondaryTextProperty = new Property(3, String.class, "secondaryText", false, "SECONDARY_TEXT");
        public final static Property isSearchPlaceProperty = new Property(4, boolean.class, "isSearchPlace", false, "IS_SEARCH_PLACE");
        public final static Property latitudeProperty = new Property(5, Double.class, "latitude", false, "LATITUDE");
        public final static Property longitudeProperty = new Property(6, Double.class, "longitude", false, "LONGITUDE");
    }


    public HistoryLocationBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and does nothing
        // when the table exists; DaoMaster.onCreate passes false, which fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLACE_ID, LATITUDE and LONGITUDE each carry their own UNIQUE constraint, so a plain
        // insert fails when any one of them repeats a stored value; SQLite lets NULLs repeat.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_LOCATION_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"PLACE_ID\" TEXT UNIQUE ," + // 1: placeId
                "\"PRIMARY_TEXT\" TEXT," + // 2: primaryText
                "\"SECONDARY_TEXT\" TEXT," + // 3: secondaryText
                "\"IS_SEARCH_PLACE\" INTEGER NOT NULL ," + // 4: isSearchPlace
                "\"LATITUDE\" REAL UNIQUE ," + // 5: latitude
                "\"LONGITUDE\" REAL UNIQUE );"); // 6: longitude
    }

    // Binds the entity's values to a greenDAO statement.
    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, HistoryLocationBean entity) {
        // Null fields are skipped rather than bound, so clearing first keeps a reused statement
        // from carrying the previous entity's value; a cleared parameter binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the INTEGER PRIMARY KEY picks the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindString(2, placeId);
        }
 
        String primaryText = entity.getPrimaryText();
        if (primaryText != null) {
            stmt.bindString(3, primaryText);
        }
 
        String secondaryText = entity.getSecondaryText();
        if (secondaryText != null) {
            stmt.bindString(4, secondaryText);
        }
        // Stored as 1 or 0 and always bound, matching the NOT NULL column.
        stmt.bindLong(5, entity.getIsSearchPlace() ? 1L: 0L);
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
    }

    // Binds the entity's values to an Android statement.
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryLocationBean entity) {
        // Binds the same parameters as the method above, for the SQLiteStatement path; the two
        // must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindString(2, placeId);
        }
 
        String primaryText = entity.getPrimaryText();
        if (primaryText != null) {
            stmt.bindString(3, primaryText);
        }
 
        String secondaryText = entity.getSecondaryText();
        if (secondaryText != null) {
            stmt.bindString(4, secondaryText);
        }
        stmt.bindLong(5, entity.getIsSearchPlace() ? 1L: 0L);
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
    }

    // Reads the primary key from the cursor row.
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    // Reads a whole entity from the cursor row.
    @Override
    public HistoryLocationBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first because getLong and getDouble return
        // primitives and cannot report NULL.
        HistoryLocationBean entity = new HistoryLocationBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // placeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // primaryText
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // secondaryText
            cursor.getShort(offset + 4) != 0, // isSearchPlace
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6) // longitude
        );
        return entity;
    }

    // Reads a cursor row into an existing entity.
    @Override
    public void readEntity(Cursor cursor, HistoryLocationBean entity, int offset) {
        // Overwrites every field of the given entity, setting fields to null where their columns
        // are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrimaryText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSecondaryText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any non-zero value reads as true, for example 1 gives true and 0 gives false; no NULL
        // check is needed because the column is NOT NULL.
        entity.setIsSearchPlace(cursor.getShort(offset + 4) != 0);
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
    }
    
    // Stores the generated row id on the entity after an insert.
    @Override
    protected Long updateKeyAfterInsert(HistoryLocationBean entity, long rowId) {
        // An entity inserted with a null id holds its assigned row id afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryLocationBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryLocationBean entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    // Entities of this DAO can be updated.
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
