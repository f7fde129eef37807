/*
 * Adapts SQLCipher objects to both SupportDatabase and SupportStatement with a single class. Each
 * method casts the one delegate to the type it needs and forwards the call unchanged. A wrapper
 * around a database compiles statements into new wrappers around those statements, and a caller
 * must use only the methods that match what a given wrapper holds.
 */
package app.db;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

// Wraps either an SQLCipher database or one of its compiled statements.
public final class CipherWrapper implements SupportDatabase, SupportStatement {
    /**
     * Holds either a SQLiteDatabase or a SQLiteStatement, and the constructor does not check
     * which. Calling a method meant for the other kind fails with a ClassCastException.
     */
    public final Object delegate;

    public CipherWrapper(Object obj) {
        this.delegate = obj;
    }

    public final void beginTransaction() {
        ((SQLiteDatabase) this.delegate).beginTransaction();
    }

    public final SupportStatement compileStatement(String str) {
        // The returned wrapper holds a statement, so only its SupportStatement methods will work.
        return new CipherWrapper(((SQLiteDatabase) this.delegate).compileStatement(str));
    }

    public final Object getDelegate() {
        return (SQLiteDatabase) this.delegate;
    }

    public final boolean isLocked() {
        // True only when the calling thread holds the database lock. A lock held by another thread
        // does not count.
        return ((SQLiteDatabase) this.delegate).isDbLockedByCurrentThread();
    }

    public final void endTransaction() {
        ((SQLiteDatabase) this.delegate).endTransaction();
    }

    public final void execSql(String str) {
        ((SQLiteDatabase) this.delegate).execSQL(str);
    }

    public final Cursor rawQuery(String str, String[] strArr) {
        return ((SQLiteDatabase) this.delegate).rawQuery(str, strArr);
    }

    public final void setTransactionSuccessful() {
        ((SQLiteDatabase) this.delegate).setTransactionSuccessful();
    }

    public final void bindLong(int index, long value) {
        ((SQLiteStatement) this.delegate).bindLong(index, value);
    }

    public final void bindString(int index, String str) {
        ((SQLiteStatement) this.delegate).bindString(index, str);
    }

    public final void clearBindings() {
        ((SQLiteStatement) this.delegate).clearBindings();
    }

    public final void close() {
        ((SQLiteStatement) this.delegate).close();
    }

    public final void execute() {
        ((SQLiteStatement) this.delegate).execute();
    }

    public final Object getStatement() {
        return (SQLiteStatement) this.delegate;
    }

    public final long executeInsert() {
        // Returns the row ID of the inserted row.
        return ((SQLiteStatement) this.delegate).executeInsert();
    }

    public final long simpleQueryForLong() {
        // Runs the statement and returns the first column of its first row as a long.
        return ((SQLiteStatement) this.delegate).simpleQueryForLong();
    }
}
