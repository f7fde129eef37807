/*
 * Lists the database operations both CipherWrapper and FrameworkWrapper provide, letting callers
 * use either SQLite backend through one type.
 */
package app.db;

import android.database.Cursor;

public interface SupportDatabase {
    void beginTransaction();

    SupportStatement compileStatement(String sql);

    Object getDelegate();

    boolean isLocked();

    void endTransaction();

    void execSql(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);

    void setTransactionSuccessful();
}
