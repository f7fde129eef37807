/*
 * Gives the framework SQLite database and its compiled statements the same SupportDatabase and
 * SupportStatement interfaces that CipherWrapper provides for SQLCipher, so callers can switch
 * backends without changing code. One class covers both roles. The database methods cast the
 * delegate to SQLiteDatabase, and the statement methods cast it to SQLiteStatement before
 * forwarding the call.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

// Wraps either a framework database or one of its compiled statements.
public final class FrameworkWrapper implements SupportDatabase, SupportStatement {
    /**
     * Typed as SQLiteClosable, the common supertype of framework databases and statements, so one
     * field can hold either. Each method still casts it to the specific type it needs.
     */
    public final SQLiteClosable delegate;

    public FrameworkWrapper(SQLiteClosable delegate) {
        this.delegate = delegate;
    }

    public final void beginTransaction() {
        ((SQLiteDatabase) this.delegate).beginTransaction();
    }

    public final SupportStatement compileStatement(String sql) {
        // The compiled statement is wrapped in a new FrameworkWrapper, so statement calls go
        // through the same cast-and-forward path.
        return new FrameworkWrapper(((SQLiteDatabase) this.delegate).compileStatement(sql));
    }

    public final Object getDelegate() {
        return (SQLiteDatabase) this.delegate;
    }

    public final boolean isLocked() {
        return ((SQLiteDatabase) this.delegate).isDbLockedByCurrentThread();
    }

    public final void endTransaction() {
        ((SQLiteDatabase) this.delegate).endTransaction();
    }

    public final void execSql(String sql) {
        ((SQLiteDatabase) this.delegate).execSQL(sql);
    }

    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        // Each entry in selectionArgs binds to one ? placeholder in the SQL, in order.
        return ((SQLiteDatabase) this.delegate).rawQuery(sql, selectionArgs);
    }

    public final void setTransactionSuccessful() {
        ((SQLiteDatabase) this.delegate).setTransactionSuccessful();
    }

    public final void bindLong(int index, long value) {
        ((SQLiteStatement) this.delegate).bindLong(index, value);
    }

    public final void bindString(int index, String value) {
        ((SQLiteStatement) this.delegate).bindString(index, value);
    }

    public final void clearBindings() {
        ((SQLiteStatement) this.delegate).clearBindings();
    }

    /**
     * Only valid on a statement wrapper. Calling it on a database wrapper throws a
     * ClassCastException instead of closing the database.
     */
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
        return ((SQLiteStatement) this.delegate).executeInsert();
    }

    public final long simpleQueryForLong() {
        return ((SQLiteStatement) this.delegate).simpleQueryForLong();
    }
}
