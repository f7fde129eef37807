/*
 * Read-only Cursor over one CursorWindow. A single int row pointer is moved by the move methods
 * and passed as the row to the window by the typed getters. The row count is captured once at
 * construction for navigation and the isFirst/isLast checks, while getCount asks the window on
 * each call. Only value reads and navigation work: column metadata, observers, extras, requery and
 * even close throw UnsupportedOperationException, so the window's lifetime is handled by whoever
 * owns it.
 */
package app.cursor.cache;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

public final class WindowCursor implements Cursor {
    public final CursorWindow window;
    /**
     * Starts at 0, not -1, so getters read row 0 before any move, and a first moveToNext lands on
     * row 1.
     */
    public int position;
    public final int count;

    public WindowCursor(CursorWindow window) {
        this.window = window;
        this.count = window.getNumRows();
    }

    @Override
    public final void close() {
        // Callers that close every cursor they receive get this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void deactivate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final byte[] getBlob(int columnIndex) {
        // Each getter reads the cell at the current position. No range check is done here; the
        // window gets row and column as given.
        return window.getBlob(this.position, columnIndex);
    }

    @Override
    public final int getColumnCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getColumnIndex(String columnName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getColumnIndexOrThrow(String columnName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getColumnName(int columnIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String[] getColumnNames() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getCount() {
        return window.getNumRows();
    }

    @Override
    public final double getDouble(int columnIndex) {
        return window.getDouble(this.position, columnIndex);
    }

    @Override
    public final Bundle getExtras() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final float getFloat(int columnIndex) {
        return window.getFloat(this.position, columnIndex);
    }

    @Override
    public final int getInt(int columnIndex) {
        return window.getInt(this.position, columnIndex);
    }

    @Override
    public final long getLong(int columnIndex) {
        return window.getLong(this.position, columnIndex);
    }

    @Override
    public final Uri getNotificationUri() {
        // No notification Uri is ever attached, so callers get null rather than an exception.
        return null;
    }

    @Override
    public final int getPosition() {
        return this.position;
    }

    @Override
    public final short getShort(int columnIndex) {
        return window.getShort(this.position, columnIndex);
    }

    @Override
    public final String getString(int columnIndex) {
        return window.getString(this.position, columnIndex);
    }

    @Override
    public final int getType(int columnIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean getWantsAllOnMoveCalls() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isAfterLast() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isBeforeFirst() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isClosed() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isFirst() {
        // True for an empty window too, since position stays at 0.
        return position == 0;
    }

    @Override
    public final boolean isLast() {
        // With count 0 this compares against -1 and is always false.
        return position == count - 1;
    }

    @Override
    public final boolean isNull(int columnIndex) {
        return window.isNull(position, columnIndex);
    }

    @Override
    public final boolean move(int offset) {
        // An out-of-range target fails without moving. With count 5 and position 3, move(4) asks
        // for 7, returns false, and position stays 3.
        return moveToPosition(position + offset);
    }

    @Override
    public final boolean moveToFirst() {
        // Position is reset to 0 even when the window is empty; the result only reports whether
        // row 0 exists.
        position = 0;
        return this.count > 0;
    }

    @Override
    public final boolean moveToLast() {
        int n = this.count;
        if (n > 0) {
            position = n - 1;
            return true;
        }
        // An empty window leaves position where it was.
        return false;
    }

    @Override
    public final boolean moveToNext() {
        int pos = position;
        // Stops on the last row instead of stepping past it: with count 3, position 2 returns
        // false and stays 2.
        if (pos < count - 1) {
            position = pos + 1;
            return true;
        }
        return false;
    }

    @Override
    public final boolean moveToPosition(int position) {
        int n = this.count;
        // Any rejected target, negatives included, keeps the current row.
        if (position >= 0 && position < n) {
            this.position = position;
            return true;
        }
        return false;
    }

    @Override
    public final boolean moveToPrevious() {
        int pos = this.position;
        // Row 0 is the floor; there is no before-first state.
        if (pos > 0) {
            this.position = pos - 1;
            return true;
        }
        return false;
    }

    @Override
    public final void registerContentObserver(ContentObserver observer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean requery() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle respond(Bundle extras) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setNotificationUri(ContentResolver cr, Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setExtras(Bundle extras) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unregisterContentObserver(ContentObserver observer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        throw new UnsupportedOperationException();
    }
}
