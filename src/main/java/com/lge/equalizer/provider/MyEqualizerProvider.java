/*
 * Stores user equalizer presets in a single SQLite table and exposes them through a content
 * provider. Each row holds a name, a modified time in seconds and ten band values. onCreate opens
 * one writable database handle that every operation shares, and each operation first checks that
 * the handle is not null. The URI must match the table URI exactly. Insert and update fill in
 * date_modified when the caller leaves it out, and changes notify observers. An update that
 * changes nothing in an empty table turns into an insert.
 */
package com.lge.equalizer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lge.equalizer.util.ELog;

public class MyEqualizerProvider extends ContentProvider {
    /**
     * Code that MATCHER returns for the table URI. Any other URI gives NO_MATCH (-1), and every
     * operation treats that as a no-op result.
     */
    private static final int MY_EQUALIZER_DATA = 1;

    private static final String DATABASE_NAME = "myequalizer.db";
    /**
     * Raising this value makes onUpgrade drop and recreate the table, which loses the stored
     * presets.
     */
    private static final int DATABASE_VERSION = 1;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The single handle opened in onCreate and used by all operations. It stays null if opening
     * failed.
     */
    private SQLiteDatabase mMyEqualizerDB;

    static {
        MATCHER.addURI(MyEqualizerStore.AUTHORITY, MyEqualizerStore.MY_EQUALIZER_TABLE, MY_EQUALIZER_DATA);
    }

    private class MyEqualizdrDatabase extends SQLiteOpenHelper {
        public MyEqualizdrDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ELog.d();
            // These column names must stay in step with MyEqualizerStore.Columns. Band values and
            // date_modified default to 0 when a row is inserted without them.
            db.execSQL("create table myequalizer("
                    + "_id integer primary key autoincrement, "
                    + "name text, "
                    + "date_modified integer default 0, "
                    + "op_geq_band1 integer default 0, "
                    + "op_geq_band2 integer default 0, "
                    + "op_geq_band3 integer default 0, "
                    + "op_geq_band4 integer default 0, "
                    + "op_geq_band5 integer default 0, "
                    + "op_geq_band6 integer default 0, "
                    + "op_geq_band7 integer default 0, "
                    + "op_geq_band8 integer default 0, "
                    + "op_geq_band9 integer default 0, "
                    + "op_geq_band10 integer default 0);"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Existing rows are discarded, not migrated.
            db.execSQL("DROP TABLE IF EXISTS myequalizer");
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        try {
            // Opening here creates the database file and runs MyEqualizdrDatabase.onCreate on
            // first use. Any failure is logged and leaves the handle null.
            mMyEqualizerDB = new MyEqualizdrDatabase(getContext(), DATABASE_NAME, null, DATABASE_VERSION)
                    .getWritableDatabase();
            ELog.i("mMyEqualizerDB = " + mMyEqualizerDB.toString());
        } catch (Exception e) {
            ELog.e(e.toString());
        }
        // Returning false reports the failed start to the platform.
        return (mMyEqualizerDB != null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (mMyEqualizerDB == null) {
            ELog.e("mMyEqualizerDB = " + mMyEqualizerDB);
            return null;
        }

        int match = MATCHER.match(uri);

        if (MY_EQUALIZER_DATA != match)
            return null;

        // No group-by or having clause is used. The selection and sort order pass through
        // unchanged, so callers filter with the table's column names.
        return mMyEqualizerDB.query(MyEqualizerStore.MY_EQUALIZER_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (mMyEqualizerDB == null) {
            ELog.e("mMyEqualizerDB = " + mMyEqualizerDB);
            return null;
        }

        long numberRow = 0;
        Uri myequalizerUri = null;

        switch(MATCHER.match(uri)) {
            case MY_EQUALIZER_DATA:
                try {
                    // Unless the caller supplied a time, the row is stamped with the current time
                    // in whole seconds; for example, 5,250 ms becomes 5. The value is written into
                    // the caller's own ContentValues.
                    if(initialValues.containsKey(MyEqualizerStore.Columns.DATE_MODIFIED) == false) {
                        initialValues.put(MyEqualizerStore.Columns.DATE_MODIFIED, System.currentTimeMillis()/1000);
                    }
                    // SQLiteDatabase.insert returns -1 on failure, so numberRow stays at or below
                    // 0 and no URI is returned.
                    numberRow = mMyEqualizerDB.insert(MyEqualizerStore.MY_EQUALIZER_TABLE, null, initialValues);
                } catch (Exception e) {
                    ELog.e(e.toString());
                }

                if (numberRow > 0) {
                    myequalizerUri = ContentUris.withAppendedId(MyEqualizerStore.MY_EQUALIZER_URI, numberRow);
                    // Observers are notified with the new row's URI, for example
                    // .../myequalizer/7.
                    getContext().getContentResolver().notifyChange(myequalizerUri, null);
                }
                break;
        }

        return myequalizerUri;
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        if (mMyEqualizerDB == null) {
            ELog.e("mMyEqualizerDB = " + mMyEqualizerDB);
            return 0;
        }

        int count = 0;

        switch(MATCHER.match(uri)) {
        case MY_EQUALIZER_DATA:
            count = mMyEqualizerDB.delete(MyEqualizerStore.MY_EQUALIZER_TABLE, whereClause, whereArgs);
            break;
        }

        // The notification goes to the request URI, whatever count resulted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (mMyEqualizerDB == null) {
            ELog.e("mPhonecertDB = " + mMyEqualizerDB);
            return 0;
        }

        int count = 0;
        switch (MATCHER.match(uri)) {
        case MY_EQUALIZER_DATA: {
            // As in insert, a missing date_modified is filled in before the update runs.
            if(values.containsKey(MyEqualizerStore.Columns.DATE_MODIFIED) == false) {
                values.put(MyEqualizerStore.Columns.DATE_MODIFIED, System.currentTimeMillis()/1000);
            }
            count = mMyEqualizerDB.update(MyEqualizerStore.MY_EQUALIZER_TABLE, values, selection, selectionArgs);
            // When zero rows changed and the table holds no rows (or the query returns null), the
            // values are inserted as the first row. When rows exist but none matched the
            // selection, count stays 0.
            if (count == 0) {
                ELog.w("the number of rows affected is zero");
                Cursor cursor = null;
                try {
                    // Reads the whole table only to test whether any row exists.
                    cursor = query(MyEqualizerStore.MY_EQUALIZER_URI, null, null, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        // The count reported is the one row inserted, or 0 when the insert fails.
                        count = insert(MyEqualizerStore.MY_EQUALIZER_URI, values) != null ? 1 : 0;
                    }
                } catch (Exception e) {
                    ELog.e(e.toString());
                } 
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
            break;
        }

        // This is sent even when the insert path has already notified the new row's URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
