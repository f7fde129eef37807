/*
 * Maps StreamSettings entities to the stream_settings table for greenDAO by creating and dropping
 * the table, binding fields to statements, reading cursor rows back into entities, and handling
 * the key. Ten columns sit at ordinals 0 to 9. Every column except id is a NOT NULL integer, and
 * the two booleans are stored as 1 or 0 and read back with any nonzero value meaning true.
 * Parameters use ordinal plus one and cursor reads use offset plus ordinal, so the DDL,
 * Properties, binding and reading code must change together. The id is a plain INTEGER PRIMARY
 * KEY: a null id lets SQLite choose the row id, which updateKeyAfterInsert writes back, while an
 * id set by the caller is stored as given.
 */
package com.ralrorel.common.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrorel.common.bean.StreamSettings;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "stream_settings".
 */
public class StreamSettingsDao extends AbstractDao<StreamSettings, Long> {

    public static final String TABLENAME = "stream_settings";

    /**
     * Properties of entity StreamSettings.
     */
    public static class Properties {
        /**
         * Id is the only boxed, nullable property and the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InputMode = new Property(1, int.class, "inputMode", false, "input_mode");
        public final static Property VideoResolutionMode = new Property(2, int.class, "videoResolutionMode", false, "video_resolution_mode");
        public final static Property VideoQualityMode = new Property(3, int.class, "videoQualityMode", false, "video_quality_mode");
        public final static Property VideoDisplayMode = new Property(4, int.class, "videoDisplayMode", false, "video_display_mode");
        public final static Property VideoFrameRateMode = new Property(5, int.class, "videoFrameRateMode", false, "video_frame_rate_mode");
        public final static Property PointerSpeedLevel = new Property(6, int.class, "pointerSpeedLevel", false, "pointer_speed_level");
        public final static Property KeyboardOpacityPercent = new Property(7, int.class, "keyboardOpacityPercent", false, "keyboard_opacity_percent");
        /**
         * The boolean properties are held in INTEGER columns as 0 or 1.
         */
        public final static Property HapticFeedbackEnabled = new Property(8, boolean.class, "hapticFeedbackEnabled", false, "haptic_feedback_enabled");
        public final static Property TouchpadTipsEnabled = new Property(9, boolean.class, "touchpadTipsEnabled", false, "touchpad_tips_enabled");
    }


    public StreamSettingsDao(DaoConfig config) {
        super(config);
    }
    
    public StreamSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite picks a new id one above the current largest, so an id
        // freed by deleting the highest row can be given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"stream_settings\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"input_mode\" INTEGER NOT NULL ," + // 1: inputMode
                "\"video_resolution_mode\" INTEGER NOT NULL ," + // 2: videoResolutionMode
                "\"video_quality_mode\" INTEGER NOT NULL ," + // 3: videoQualityMode
                "\"video_display_mode\" INTEGER NOT NULL ," + // 4: videoDisplayMode
                "\"video_frame_rate_mode\" INTEGER NOT NULL ," + // 5: videoFrameRateMode
                "\"pointer_speed_level\" INTEGER NOT NULL ," + // 6: pointerSpeedLevel
                "\"keyboard_opacity_percent\" INTEGER NOT NULL ," + // 7: keyboardOpacityPercent
                "\"haptic_feedback_enabled\" INTEGER NOT NULL ," + // 8: hapticFeedbackEnabled
                "\"touchpad_tips_enabled\" INTEGER NOT NULL );"); // 9: touchpadTipsEnabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stream_settings\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, StreamSettings entity) {
        // Clearing first means that when this entity's id is null, parameter 1 stays NULL instead
        // of keeping the previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id is NULL, so an insert lets SQLite choose the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is ordinal plus one, so inputMode, at ordinal 1, binds to parameter 2.
        stmt.bindLong(2, entity.getInputMode());
        stmt.bindLong(3, entity.getVideoResolutionMode());
        stmt.bindLong(4, entity.getVideoQualityMode());
        stmt.bindLong(5, entity.getVideoDisplayMode());
        stmt.bindLong(6, entity.getVideoFrameRateMode());
        stmt.bindLong(7, entity.getPointerSpeedLevel());
        stmt.bindLong(8, entity.getKeyboardOpacityPercent());
        // true is stored as 1L and false as 0L, which readEntity turns back into a boolean.
        stmt.bindLong(9, entity.getHapticFeedbackEnabled() ? 1L: 0L);
        stmt.bindLong(10, entity.getTouchpadTipsEnabled() ? 1L: 0L);
    }

    /**
     * This gives the same binding for greenDAO's Database statement wrapper and must stay
     * identical to the overload above.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, StreamSettings entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInputMode());
        stmt.bindLong(3, entity.getVideoResolutionMode());
        stmt.bindLong(4, entity.getVideoQualityMode());
        stmt.bindLong(5, entity.getVideoDisplayMode());
        stmt.bindLong(6, entity.getVideoFrameRateMode());
        stmt.bindLong(7, entity.getPointerSpeedLevel());
        stmt.bindLong(8, entity.getKeyboardOpacityPercent());
        stmt.bindLong(9, entity.getHapticFeedbackEnabled() ? 1L: 0L);
        stmt.bindLong(10, entity.getTouchpadTipsEnabled() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(StreamSettings entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(StreamSettings entity) {
        // This becomes true once an id is set by the caller or by updateKeyAfterInsert.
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
    public StreamSettings readEntity(Cursor cursor, int offset) {
        // Reads start at offset, so with offset 2, id comes from column 2 and touchpadTipsEnabled
        // from column 11; the booleans treat any nonzero short as true, so a stored 1 gives true
        // and 0 gives false.
        StreamSettings entity = new StreamSettings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // inputMode
            cursor.getInt(offset + 2), // videoResolutionMode
            cursor.getInt(offset + 3), // videoQualityMode
            cursor.getInt(offset + 4), // videoDisplayMode
            cursor.getInt(offset + 5), // videoFrameRateMode
            cursor.getInt(offset + 6), // pointerSpeedLevel
            cursor.getInt(offset + 7), // keyboardOpacityPercent
            cursor.getShort(offset + 8) != 0, // hapticFeedbackEnabled
            cursor.getShort(offset + 9) != 0 // touchpadTipsEnabled
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StreamSettings entity, int offset) {
        // Only id can be NULL, so it is the only column given an isNull check; getLong alone would
        // turn NULL into 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInputMode(cursor.getInt(offset + 1));
        entity.setVideoResolutionMode(cursor.getInt(offset + 2));
        entity.setVideoQualityMode(cursor.getInt(offset + 3));
        entity.setVideoDisplayMode(cursor.getInt(offset + 4));
        entity.setVideoFrameRateMode(cursor.getInt(offset + 5));
        entity.setPointerSpeedLevel(cursor.getInt(offset + 6));
        entity.setKeyboardOpacityPercent(cursor.getInt(offset + 7));
        // Any nonzero stored value becomes true, matching the 1L and 0L written by bindValues.
        entity.setHapticFeedbackEnabled(cursor.getShort(offset + 8) != 0);
        entity.setTouchpadTipsEnabled(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(StreamSettings entity, long rowId) {
        // The assigned row id becomes the entity's id, so later updates and deletes find this row.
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
