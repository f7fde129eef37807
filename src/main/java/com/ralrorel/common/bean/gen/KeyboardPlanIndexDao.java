/*
 * Maps KeyboardPlanIndex entities to the keyboard_plan_index table for greenDAO by creating and
 * dropping the table, binding entity fields to statements, reading cursor rows back into entities,
 * and handling the key. Column positions are fixed by the Properties ordinals 0 to 8. Statement
 * parameters use ordinal plus one and cursor reads use offset plus ordinal, so createTable,
 * Properties, both bindValues and both readEntity methods must change together. The id is an
 * AUTOINCREMENT key: a null id is left unbound so SQLite assigns one, and updateKeyAfterInsert
 * copies that row id back into the entity. The six text columns and the id keep null through a
 * round trip, while usageCount and updatedAt are NOT NULL primitives and are always bound.
 */
package com.ralrorel.common.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrorel.common.bean.KeyboardPlanIndex;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "keyboard_plan_index".
 */
public class KeyboardPlanIndexDao extends AbstractDao<KeyboardPlanIndex, Long> {

    /**
     * This must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "keyboard_plan_index";

    /**
     * Properties of entity KeyboardPlanIndex.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the column's position in a row, and only Id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlanId = new Property(1, String.class, "planId", false, "plan_id");
        public final static Property PlanName = new Property(2, String.class, "planName", false, "plan_name");
        public final static Property SourceType = new Property(3, String.class, "sourceType", false, "source_type");
        public final static Property PlanCategory = new Property(4, String.class, "planCategory", false, "plan_category");
        public final static Property PayloadPath = new Property(5, String.class, "payloadPath", false, "payload_path");
        public final static Property RemotePlanId = new Property(6, String.class, "remotePlanId", false, "remote_plan_id");
        /**
         * The primitive int and long types here correspond to the NOT NULL columns; the boxed and
         * String properties accept null.
         */
        public final static Property UsageCount = new Property(7, int.class, "usageCount", false, "usage_count");
        public final static Property UpdatedAt = new Property(8, long.class, "updatedAt", false, "updated_at");
    }


    public KeyboardPlanIndexDao(DaoConfig config) {
        super(config);
    }
    
    public KeyboardPlanIndexDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left as it is and the statement still
        // succeeds.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row when it assigns a new
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"keyboard_plan_index\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"plan_id\" TEXT," + // 1: planId
                "\"plan_name\" TEXT," + // 2: planName
                "\"source_type\" TEXT," + // 3: sourceType
                "\"plan_category\" TEXT," + // 4: planCategory
                "\"payload_path\" TEXT," + // 5: payloadPath
                "\"remote_plan_id\" TEXT," + // 6: remotePlanId
                "\"usage_count\" INTEGER NOT NULL ," + // 7: usageCount
                "\"updated_at\" INTEGER NOT NULL );"); // 8: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"keyboard_plan_index\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, KeyboardPlanIndex entity) {
        // Statements are reused across entities, so clearing first ensures that a null field
        // skipped below binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite assigns the next id itself.
        if (id != null) {
            // SQLite parameters start at 1, so ordinal 0 (id) binds to parameter 1; an id of 42 is
            // bound there as a long.
            stmt.bindLong(1, id);
        }
 
        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(2, planId);
        }
 
        String planName = entity.getPlanName();
        if (planName != null) {
            stmt.bindString(3, planName);
        }
 
        String sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindString(4, sourceType);
        }
 
        String planCategory = entity.getPlanCategory();
        if (planCategory != null) {
            stmt.bindString(5, planCategory);
        }
 
        String payloadPath = entity.getPayloadPath();
        if (payloadPath != null) {
            stmt.bindString(6, payloadPath);
        }
 
        String remotePlanId = entity.getRemotePlanId();
        if (remotePlanId != null) {
            stmt.bindString(7, remotePlanId);
        }
        // The primitives are bound unconditionally; usageCount 3 binds to parameter 8 as 3L and
        // updatedAt to parameter 9.
        stmt.bindLong(8, entity.getUsageCount());
        stmt.bindLong(9, entity.getUpdatedAt());
    }

    /**
     * This gives the same binding for greenDAO's Database statement wrapper, and it must stay
     * identical to the SQLiteStatement overload above.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, KeyboardPlanIndex entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(2, planId);
        }
 
        String planName = entity.getPlanName();
        if (planName != null) {
            stmt.bindString(3, planName);
        }
 
        String sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindString(4, sourceType);
        }
 
        String planCategory = entity.getPlanCategory();
        if (planCategory != null) {
            stmt.bindString(5, planCategory);
        }
 
        String payloadPath = entity.getPayloadPath();
        if (payloadPath != null) {
            stmt.bindString(6, payloadPath);
        }
 
        String remotePlanId = entity.getRemotePlanId();
        if (remotePlanId != null) {
            stmt.bindString(7, remotePlanId);
        }
        stmt.bindLong(8, entity.getUsageCount());
        stmt.bindLong(9, entity.getUpdatedAt());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(KeyboardPlanIndex entity) {
        // A null entity gives a null key instead of throwing; hasKey below has no such check and
        // reads the id directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(KeyboardPlanIndex entity) {
        // This becomes true once the caller sets an id or updateKeyAfterInsert assigns one after
        // an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update existing instances in place, which uses
        // the setter-based readEntity below.
        return true;
    }
    

    /** @inheritdoc */
    @Override
    public KeyboardPlanIndex readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 3, id is read
        // from column 3 and updatedAt from column 11.
        KeyboardPlanIndex entity = new KeyboardPlanIndex(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // planId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // planName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sourceType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // planCategory
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // payloadPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remotePlanId
            cursor.getInt(offset + 7), // usageCount
            cursor.getLong(offset + 8) // updatedAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KeyboardPlanIndex entity, int offset) {
        // The isNull check keeps a NULL id as null, because getLong alone would return 0 for it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlanId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlanName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSourceType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlanCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPayloadPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemotePlanId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NOT NULL columns are read without an isNull check.
        entity.setUsageCount(cursor.getInt(offset + 7));
        entity.setUpdatedAt(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(KeyboardPlanIndex entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so hasKey then returns true
        // and later updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at the given offset is read, so the whole entity does not have to be
        // built.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
}
