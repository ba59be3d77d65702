/*
 * Static helpers that read and write user-saved equalizers through the content provider at
 * MyEqualizerStore.MY_EQUALIZER_URI, where each row holds a name and ten band columns. Rows are
 * looked up, updated and deleted by their name column. Most methods run their provider call in a
 * try block: a SQLiteException is logged and, when isLowMemory judges storage short, a low-storage
 * Toast is shown; other exceptions are only logged. Failures therefore reach callers as an empty
 * list, null, 0 or -1 rather than as a thrown exception.
 */
package com.lge.equalizer.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.lge.equalizer.R;
import com.lge.equalizer.data.EQInfo;
import com.lge.equalizer.util.ELog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MyEqualizerDBHelper {
    /**
     * Band arrays read here always have this length, and writes reject longer arrays.
     */
    private static final int EQ_BAND_NUM = 10;
    /**
     * Free-space limit in bytes, passed to checkLowSystemMemory when a SQLite error message points
     * to a failed transaction.
     */
    private static final int MEM_THRESHOLD = 8192;
    /**
     * Column names indexed 0 to 9, so band array position i maps to column DTS_EQ_BAND_DB[i].
     */
    private static final String[] DTS_EQ_BAND_DB = {
            "op_geq_band1",
            "op_geq_band2",
            "op_geq_band3",
            "op_geq_band4",
            "op_geq_band5",
            "op_geq_band6",
            "op_geq_band7",
            "op_geq_band8",
            "op_geq_band9",
            "op_geq_band10"
    };

    /**
     * Free bytes on the data partition are block size times available blocks; for example,
     * 4096-byte blocks with one block free give 4096, which is below 8192, so storage counts as
     * low. Any failure reading the filesystem returns false, so no warning is shown.
     */
    private static boolean checkLowSystemMemory(long pMemorySize) {
        try {
            File dataDir = Environment.getDataDirectory();
            StatFs stat = new StatFs(dataDir.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            long availableMemorySize = blockSize * availableBlocks;

            ELog.i("availableMemorySize = " + availableMemorySize);
            return availableMemorySize < pMemorySize;

        } catch (Exception e) {
            ELog.e("checkLowSystemMemory ERROR :: " + e.toString());
            return false;
        }
    }

    /**
     * A SQLiteFullException always counts as low storage; otherwise only a message containing "no
     * transaction is active" leads to a real free-space check.
     */
    private static boolean isLowMemory(SQLiteException e) {
        if (e instanceof SQLiteFullException) {
            return true;
        } else {
            String errorMsg = e.getMessage();

            if (errorMsg.contains("no transaction is active")) {
                return checkLowSystemMemory(MEM_THRESHOLD);
            } else {
                return false;
            }
        }
    }

    public static List<String> getMyEqualizerNames(Context context) {

        return getMyEqualizerNames(context, "title_key");

    }

    /**
     * Queries only the name column and collects the names in cursor order. A null or empty cursor
     * gives an empty list, and after a caught exception the names read so far are still returned.
     */
    public static List<String> getMyEqualizerNames(Context context, String sortOrder) {
        List<String> eqList = new ArrayList<String>();
        Cursor c = null;

        try {
            String[] projection = new String[] { "name" };
            c = context.getContentResolver().query(MyEqualizerStore.MY_EQUALIZER_URI,
                    projection, null, null, null);
            // The early return still runs the finally block, which closes a non-null cursor.
            if (c == null || c.getCount() == 0) {
                ELog.d("cursor is empty. cursor = " + c);
                return eqList;
            }
            ELog.d("count" + c.getCount());
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                String name = c.getString(c
                        .getColumnIndex("name"));
                eqList.add(name);
            }
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        ELog.i("eqList size = " + eqList.size());
        return eqList;
    }

    /**
     * Reads every column of every row and turns each row into a custom-type EQInfo with the fixed
     * stored value SELECTED_EQUALIZER_DB_CUSTOMEQ, its name and ten band values. A null or empty
     * cursor gives an empty list, and after a caught exception the entries built so far are kept.
     */
    public static List<EQInfo> getMyEqualizerList(Context context, String sortOrder) {
        List<EQInfo> eqList = new ArrayList<EQInfo>();
        Cursor c = null;

        try {
            c = context.getContentResolver().query(MyEqualizerStore.MY_EQUALIZER_URI,
                    null, null, null, null);
            if (c == null || c.getCount() == 0) {
                ELog.d("cursor is empty. cursor = " + c);
                return eqList;
            }
            ELog.d("count" + c.getCount());
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                String name = c.getString(c
                        .getColumnIndex("name"));
                // A fresh array for each row, so entries never share band values.
                int[] bandValues = new int[EQ_BAND_NUM];
                for (int i = 0; i < EQ_BAND_NUM; i++) {
                    // If a band column is absent, getColumnIndex returns -1 and getInt throws; the
                    // generic catch then ends the loop with the rows read so far.
                    bandValues[i] = c
                            .getInt(c
                                    .getColumnIndex(DTS_EQ_BAND_DB[i]));
                }
                eqList.add(new EQInfo(EQInfo.TYPE_CUSTOM_EQ,
                        EQInfo.SELECTED_EQUALIZER_DB_CUSTOMEQ, name, bandValues));
            }
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        ELog.i("eqList size = " + eqList.size());
        return eqList;
    }

    /**
     * Returns the ten band values of the row whose name equals the argument exactly, or null for a
     * null name, no match, or a caught exception.
     */
    public static int[] getMyEqualizerValue(Context context, String name) {

        if (name == null) {
            ELog.w("name is null");
            return null;
        }

        int[] eqValue = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MyEqualizerStore.MY_EQUALIZER_URI,
                    null, "name = ?",
                    new String[] { name }, null);
            if (c == null || c.getCount() == 0) {
                ELog.d("cursor is empty. cursor = " + c);
                return null;
            }
            ELog.d("count" + c.getCount());

            int[] bandValues = new int[EQ_BAND_NUM];
            // If several rows share the name, only the first row's values are read.
            c.moveToFirst();
            for (int i = 0; i < EQ_BAND_NUM; i++) {
                bandValues[i] = c.getInt(c
                        .getColumnIndex(DTS_EQ_BAND_DB[i]));
            }
            // Only a completely read set of values is returned
            eqValue = bandValues;
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        ELog.i("eqValue = " + eqValue);
        return eqValue;
    }

    /**
     * Inserts one row with the name and the given band values and returns the new row's Uri, or
     * null on bad input or a caught exception. An array shorter than ten fills only the first band
     * columns and leaves the others out of the insert. Duplicate names are not checked here.
     */
    public static Uri addMyEqaulizerDB(Context context, String name, int[] bandValues) {

        if (name == null) {
            ELog.w("name is null");
            return null;
        }

        // A null or over-long array is rejected before any provider call; an empty array inserts
        // only the name.
        if (bandValues == null || bandValues.length > EQ_BAND_NUM) {
            ELog.w("values is invalid." + bandValues);
            return null;
        }

        Uri result = null;
        try {
            ContentValues value = new ContentValues();
            value.put("name", name);

            // The length check above keeps i within the ten column names.
            for (int i = 0; i < bandValues.length; i++) {
                value.put(DTS_EQ_BAND_DB[i], bandValues[i]);
            }
            result = context.getContentResolver().insert(MyEqualizerStore.MY_EQUALIZER_URI,
                    value);
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        }

        ELog.i("result uri = " + result);
        return result;
    }

    /**
     * Overwrites the band columns of every row with exactly this name and returns the provider's
     * update count. It returns -1 for a null name or an invalid array, and 0 both when nothing
     * matched and after a caught exception.
     */
    public static int updateMyEqualizerBandValues(Context context, String name, int[] bandValues) {

        if (name == null) {
            ELog.w("name is null");
            return -1;
        }

        if (bandValues == null || bandValues.length > EQ_BAND_NUM) {
            ELog.w("values is invalid." + bandValues);
            return -1;
        }

        int result = 0;
        try {
            ContentValues value = new ContentValues();
            for (int i = 0; i < bandValues.length; i++) {
                value.put(DTS_EQ_BAND_DB[i], bandValues[i]);
            }
            result = context.getContentResolver().update(MyEqualizerStore.MY_EQUALIZER_URI,
                    value, "name = ?", new String[] { name });
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        }

        ELog.i("result count = " + result);
        return result;
    }

    /**
     * Renames every row named name to newName and returns the number of rows changed. It returns
     * -1 for a null argument, and 0 for no match or a caught exception. Whether a row already has
     * newName is not checked here.
     */
    public static int updateMyEqualizerName(Context context, String name, String newName) {

        if (name == null) {
            ELog.w("name is null");
            return -1;
        }

        if (newName == null) {
            ELog.w("new name is null");
            return -1;
        }

        int result = 0;
        try {
            ContentValues value = new ContentValues();
            value.put("name", newName);
            result = context.getContentResolver().update(MyEqualizerStore.MY_EQUALIZER_URI,
                    value, "name = ?", new String[] { name });
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        }

        ELog.i("result count = " + result);
        return result;

    }

    /**
     * Deletes all rows named exactly name and returns how many were removed, with the same -1 and
     * 0 results as the update methods.
     */
    public static int removeMyEqaulizerDB(Context context, String name) {

        if (name == null) {
            ELog.w("name is null");
            return -1;
        }

        int result = 0;
        try {
            result = context.getContentResolver().delete(MyEqualizerStore.MY_EQUALIZER_URI,
                    "name = ?", new String[] { name });
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        }

        ELog.i("result count = " + result);
        return result;
    }

    /**
     * Deletes every row whose name is in the list in a single provider call; for example, three
     * names give "name IN (?,?,?)". A null or empty list returns -1 without calling the provider.
     */
    public static int removeMyEqualizers(Context context, List<String> names) {

        if (names == null || names.isEmpty()) {
            ELog.w("names is invalid.");
            return -1;
        }

        int result = 0;
        try {
            // One placeholder per name; the names are passed as selection arguments
            StringBuilder sb = new StringBuilder();
            sb.append("name IN (");
            // A comma follows every placeholder except the last, so the list stays well-formed.
            for (int i = 0; i < names.size(); i++) {
                sb.append("?");
                if (i < names.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");
            ELog.d("TEST " + sb.toString());
            result = context.getContentResolver().delete(MyEqualizerStore.MY_EQUALIZER_URI,
                    sb.toString(), names.toArray(new String[0]));
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        }

        ELog.i("result count = " + result);
        return result;
    }

    /**
     * Finds the first name, built from the custom_eq_default_name format with numbers counting up
     * from 1, that matches no stored name when case is ignored. For a format like "EQ %d" with "EQ
     * 1" and "EQ 2" stored, "EQ 1" and "EQ 2" are both hit and the result is "EQ 3". Returns null
     * if the resolver or cursor is null or an exception is caught.
     */
    public static String makeNewEqualizerName(Context context) {
        String format = context.getString(R.string.custom_eq_default_name);
        Cursor cursor = null;
        try {
            String[] projection = {
                "name"
            };
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            // Rows with blank names are excluded, and the rows come back sorted by name.
            cursor = resolver.query(MyEqualizerStore.MY_EQUALIZER_URI, projection,
                    "name != ''", null,
                    "name");

            if (cursor == null) {
                return null;
            }

            int number = 1;
            String name = String.format(format, number);
            boolean foundSame = false;

            // Increase the number until the formatted name matches no stored name
            while (!foundSame) {
                // Assume this pass finds no match. Any match bumps the number and forces another
                // full pass, because a row already passed may equal the new name.
                foundSame = true;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // Column 0 is the name, the only projected column.
                    String cursorString = cursor.getString(0);

                    if (cursorString.compareToIgnoreCase(name) == 0) {
                        number++;
                        name = String.format(format, number);
                        foundSame = false;
                    }
                }
            }

            return name;

        } catch (Exception e) {
            ELog.e(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reports whether at least one row has exactly this name. A null name, no matching row, or a
     * caught exception all give false.
     */
    public static boolean isNameExist(Context context, String name) {

        if (name == null) {
            ELog.w("name is null");
            return false;
        }

        Cursor c = null;
        boolean isExist = false;

        try {
            c = context.getContentResolver().query(MyEqualizerStore.MY_EQUALIZER_URI,
                    null, "name = ?", new String[] { name },
                    null);
            if (c == null || c.getCount() == 0) {
                ELog.d("cursor is empty. cursor = " + c);
                return false;
            }
            ELog.d("count" + c.getCount());

            isExist = c.getCount() > 0;
        } catch (SQLiteException e) {
            ELog.e(e.toString());
            if (isLowMemory(e)) {
                Toast.makeText(context, context.getString(R.string.sp_vo_rm_ui_low_storage_notification),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ELog.e(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        ELog.i("isExist = " + isExist);
        return isExist;
    }

}
