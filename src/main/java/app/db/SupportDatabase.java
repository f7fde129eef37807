package app.db;

import android.database.Cursor;

/**
 * Common surface over framework and SQLCipher databases, so callers need not know which backs
 * them.
 */
public interface SupportDatabase {
    void beginTransaction();

    SupportStatement compileStatement(String str);

    Object getDelegate();

    boolean isLocked();

    void endTransaction();

    void execSql(String str);

    Cursor rawQuery(String str, String[] strArr);

    void setTransactionSuccessful();
}
