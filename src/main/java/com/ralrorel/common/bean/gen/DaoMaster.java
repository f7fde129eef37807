/*
 * Entry point to the greenDAO schema at version 10, covering the keyboard_plan_index and
 * stream_settings tables. The constructor registers both DAO classes, which fills the daoConfigMap
 * that each newSession passes to a new DaoSession. OpenHelper creates both tables when the
 * database is first opened. DevOpenHelper handles an upgrade by dropping both tables and creating
 * them again, so any stored rows are lost. createAllTables and dropAllTables act on the two DAOs
 * in the same order.
 */
package com.ralrorel.common.bean.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 10): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both open helpers and the master receive this number; raising it makes an existing database
     * go through onUpgrade when it is next opened.
     */
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        KeyboardPlanIndexDao.createTable(db, ifNotExists);
        StreamSettingsDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        KeyboardPlanIndexDao.dropTable(db, ifExists);
        StreamSettingsDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means no IF NOT EXISTS, because onCreate runs only on a database that does not
            // have these tables yet.
            DaoMaster.createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade!
      * Convenience method using a {@link DevOpenHelper}. */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed before
        // the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface, and the constructor below
        // does the rest.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration has to happen here, before any newSession call, because a session reads
        // each DAO's config from daoConfigMap.
        registerDaoClass(KeyboardPlanIndexDao.class);
        registerDaoClass(StreamSettingsDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With a Session identity scope, entities loaded through the session are cached by key for
        // the life of that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists is true so that a missing table does not make the drop fail; onCreate then
            // rebuilds both tables empty at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
