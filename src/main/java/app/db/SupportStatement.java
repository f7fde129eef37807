package app.db;

/**
 * Compiled statement surface; bind indexes start at 1, as in SQLite.
 */
public interface SupportStatement {
    void bindLong(int i, long j);

    void bindString(int i, String str);

    void clearBindings();

    void close();

    void execute();

    long executeInsert();

    Object getStatement();

    long simpleQueryForLong();
}
