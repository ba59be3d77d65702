/*
 * Drives MyEqualizerProvider through the application's ContentResolver on MY_EQUALIZER_URI, as
 * another app would. Results are read back with column() or through MyEqualizerDBHelper, which
 * sees the same rows. The tests cover insert, query, update and delete, an update that inserts
 * into an empty table, and URIs the provider does not serve.
 */
package com.lge.equalizer.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyEqualizerProviderTest {
    private static final Uri URI = MyEqualizerStore.MY_EQUALIZER_URI;
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Only the name and the first band are set, and other columns are left to the provider.
     */
    private static ContentValues equalizer(String name, int band1) {
        ContentValues values = new ContentValues();
        values.put(MyEqualizerStore.Columns.NAME, name);
        values.put(MyEqualizerStore.Columns.DTS_GEQ_BAND1, band1);
        return values;
    }

    /**
     * Reads one column of the first row with that name, and expects such a row to exist. The
     * cursor is closed by try-with-resources.
     */
    private long column(String name, String column) {
        try (Cursor c = mResolver.query(URI, null, "name = ?", new String[] {name}, null)) {
            c.moveToFirst();
            return c.getLong(c.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void otherAppsInsertQueryUpdateAndDeleteRows() {
        // The first row of an empty table gets id 1, parsed from the URI that insert returns.
        assertEquals(1, ContentUris.parseId(mResolver.insert(URI, equalizer("A", 3))));
        ContentValues dated = equalizer("B", 0);
        // A given DATE_MODIFIED is kept as 42, while A, inserted without one, gets a positive
        // value.
        dated.put(MyEqualizerStore.Columns.DATE_MODIFIED, 42L);
        mResolver.insert(URI, dated);

        assertEquals(3, column("A", MyEqualizerStore.Columns.DTS_GEQ_BAND1));
        assertTrue(column("A", MyEqualizerStore.Columns.DATE_MODIFIED) > 0);
        assertEquals(42, column("B", MyEqualizerStore.Columns.DATE_MODIFIED));

        ContentValues band = new ContentValues();
        band.put(MyEqualizerStore.Columns.DTS_GEQ_BAND2, -4);
        // An update changes only the columns it is given, so A's first band stays 3.
        assertEquals(1, mResolver.update(URI, band, "name = ?", new String[] {"A"}));
        assertEquals(-4, column("A", MyEqualizerStore.Columns.DTS_GEQ_BAND2));
        // no match in a table that has rows: nothing is inserted
        assertEquals(0, mResolver.update(URI, band, "name = ?", new String[] {"Z"}));

        // After the delete the helper lists only B, so the provider and the helper share one
        // store.
        assertEquals(1, mResolver.delete(URI, "name = ?", new String[] {"A"}));
        assertEquals(Collections.singletonList("B"),
                MyEqualizerDBHelper.getMyEqualizerNames(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anUpdateOfAnEmptyTableInsertsItsValuesAndReportsOneRow() {
        ContentValues values = equalizer("New", 5);
        // The keys op_geq_band2 to op_geq_band10 are put as literal column names.
        for (int band = 2; band <= 10; band++) {
            values.put("op_geq_band" + band, band);
        }

        // No row matches in the empty table, yet the update inserts the values as a new row and
        // reports 1. A table with rows inserts nothing on a miss.
        assertEquals(1, mResolver.update(URI, values, "name = ?", new String[] {"New"}));
        assertEquals(Collections.singletonList("New"),
                MyEqualizerDBHelper.getMyEqualizerNames(RuntimeEnvironment.getApplication()));
        assertEquals(5, column("New", MyEqualizerStore.Columns.DTS_GEQ_BAND1));
    }

    @Test
    public void rowAndOtherUrisAreNotServed() {
        mResolver.insert(URI, equalizer("A", 1));

        // Neither a row URI with an appended id nor another path under the authority is served:
        // query and insert give null, and update and delete give 0.
        for (Uri uri : Arrays.asList(ContentUris.withAppendedId(URI, 1),
                Uri.parse(MyEqualizerStore.CONTENT_AUTHORITY_SLASH + "other"))) {
            assertNull(mResolver.query(uri, null, null, null, null));
            assertNull(mResolver.insert(uri, equalizer("B", 1)));
            assertEquals(0, mResolver.update(uri, equalizer("C", 1), null, null));
            assertEquals(0, mResolver.delete(uri, null, null));
        }
        assertEquals(Collections.singletonList("A"),
                MyEqualizerDBHelper.getMyEqualizerNames(RuntimeEnvironment.getApplication()));
    }
}
