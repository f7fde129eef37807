/*
 * Lists the compiled-statement operations both wrappers forward, so statements from either backend
 * are bound, run and closed alike.
 */
package app.db;

public interface SupportStatement {
    void bindLong(int index, long value);

    void bindString(int index, String value);

    void clearBindings();

    void close();

    void execute();

    long executeInsert();

    Object getStatement();

    long simpleQueryForLong();
}
