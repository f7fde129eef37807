/*
 * Opens an SQLCipher database with a passphrase given as a String or a char array and returns it
 * wrapped in a CipherWrapper, so callers of the CipherDatabase.Opener methods work through
 * SupportDatabase instead of SQLCipher types.
 */
package app.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public abstract class CipherOpenHelper extends SQLiteOpenHelper implements CipherDatabase.Opener {
    // Subclasses create and upgrade the schema in onCreate and onUpgrade.
    public CipherOpenHelper(Context context, String name, int version) {
        // The cursor factory argument is null here, so the library's default cursors are used.
        super(context, name, null, version);
    }

    @Override
    public CipherWrapper openReadable(String str) {
        return new CipherWrapper(getReadableDatabase(str));
    }

    @Override
    public CipherWrapper openWritable(String str) {
        return new CipherWrapper(getWritableDatabase(str));
    }

    @Override
    public CipherWrapper openReadable(char[] cArr) {
        return new CipherWrapper(getReadableDatabase(cArr));
    }

    @Override
    public CipherWrapper openWritable(char[] cArr) {
        return new CipherWrapper(getWritableDatabase(cArr));
    }
}
