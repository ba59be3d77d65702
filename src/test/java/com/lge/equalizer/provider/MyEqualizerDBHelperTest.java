/*
 * Robolectric tests of the static calls of MyEqualizerDBHelper, which store equalizer curves by
 * name under the test application's context. They cover adding, listing, reading, updating,
 * renaming and removing curves, the null or -1 results that bad input gets, and the suggested
 * names for new curves. Each test expects the store to start with no rows.
 */
package com.lge.equalizer.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lge.equalizer.data.EQInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyEqualizerDBHelperTest {
    /**
     * Ten bands is the most a curve may hold: eleven is refused in the second test. Each add gets
     * a clone, so later comparisons against CURVE hold even if the helper kept the passed array.
     */
    private static final int[] CURVE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void storesReadsRenamesAndRemovesEqualizersByName() {
        // A successful add gives a non-null result, and bad input gives null.
        assertNotNull(MyEqualizerDBHelper.addMyEqaulizerDB(mContext, "A", CURVE.clone()));
        MyEqualizerDBHelper.addMyEqaulizerDB(mContext, "B", new int[] {7, 8, 9});

        // Names come back in the order they were added.
        assertEquals(Arrays.asList("A", "B"), MyEqualizerDBHelper.getMyEqualizerNames(mContext));
        List<EQInfo> list = MyEqualizerDBHelper.getMyEqualizerList(mContext, null);
        assertEquals(EQInfo.TYPE_CUSTOM_EQ, list.get(0).getEQType());
        assertEquals(EQInfo.SELECTED_EQUALIZER_DB_CUSTOMEQ, list.get(0).getDBValue());
        assertArrayEquals(CURVE, list.get(0).getAllBandValues());
        // A short curve is padded with zeros to ten bands, so {7, 8, 9} reads back as 7, 8, 9 and
        // then seven zeros.
        assertArrayEquals(new int[] {7, 8, 9, 0, 0, 0, 0, 0, 0, 0},
                MyEqualizerDBHelper.getMyEqualizerValue(mContext, "B"));
        // An unknown name gives null, not an empty array.
        assertNull(MyEqualizerDBHelper.getMyEqualizerValue(mContext, "none"));

        // Updates answer the number of rows they changed, here the one row named A.
        assertEquals(1, MyEqualizerDBHelper.updateMyEqualizerBandValues(mContext, "A", new int[10]));
        assertArrayEquals(new int[10], MyEqualizerDBHelper.getMyEqualizerValue(mContext, "A"));
        // A rename keeps the row's place: C, the former A, still comes before B.
        assertEquals(1, MyEqualizerDBHelper.updateMyEqualizerName(mContext, "A", "C"));
        assertEquals(Arrays.asList("C", "B"), MyEqualizerDBHelper.getMyEqualizerNames(mContext));

        assertEquals(1, MyEqualizerDBHelper.removeMyEqaulizerDB(mContext, "C"));
        MyEqualizerDBHelper.addMyEqaulizerDB(mContext, "D", CURVE.clone());
        MyEqualizerDBHelper.addMyEqaulizerDB(mContext, "E", CURVE.clone());
        // Removing a list deletes each named row and answers the total: B and E give 2, leaving
        // only D.
        assertEquals(2, MyEqualizerDBHelper.removeMyEqualizers(mContext, Arrays.asList("B", "E")));
        assertEquals(Collections.singletonList("D"), MyEqualizerDBHelper.getMyEqualizerNames(mContext));
    }

    @Test
    public void aNullNameOrMoreThanTenBandsChangesNothing() {
        // This row must come through the refused calls below unchanged.
        MyEqualizerDBHelper.addMyEqaulizerDB(mContext, "A", CURVE.clone());

        // A null name or an eleventh band gives null from add and -1 from update or remove, and an
        // empty removal list also gives -1 rather than 0.
        assertNull(MyEqualizerDBHelper.addMyEqaulizerDB(mContext, null, new int[10]));
        assertNull(MyEqualizerDBHelper.addMyEqaulizerDB(mContext, "X", new int[11]));
        assertEquals(-1, MyEqualizerDBHelper.updateMyEqualizerBandValues(mContext, null, new int[10]));
        assertEquals(-1, MyEqualizerDBHelper.updateMyEqualizerBandValues(mContext, "A", new int[11]));
        assertEquals(-1, MyEqualizerDBHelper.updateMyEqualizerName(mContext, null, "Y"));
        assertEquals(-1, MyEqualizerDBHelper.updateMyEqualizerName(mContext, "A", null));
        assertEquals(-1, MyEqualizerDBHelper.removeMyEqaulizerDB(mContext, null));
        assertEquals(-1, MyEqualizerDBHelper.removeMyEqualizers(mContext, Collections.emptyList()));
        assertNull(MyEqualizerDBHelper.getMyEqualizerValue(mContext, null));
        assertFalse(MyEqualizerDBHelper.isNameExist(mContext, null));

        assertEquals(Collections.singletonList("A"), MyEqualizerDBHelper.getMyEqualizerNames(mContext));
        assertArrayEquals(CURVE, MyEqualizerDBHelper.getMyEqualizerValue(mContext, "A"));
    }

    @Test
    public void suggestedNamesSkipTakenNumbersIgnoringCaseButNamesMatchExactly() {
        // With no rows, numbering starts at 1.
        assertEquals("Custom EQ 1", MyEqualizerDBHelper.makeNewEqualizerName(mContext));
        // The lowercase "custom eq 1" still takes number 1, because suggestions ignore case; with
        // 1, 2 and 4 taken, 3 is the first free number.
        for (String name : new String[] {"custom eq 1", "Custom EQ 2", "Custom EQ 4"}) {
            MyEqualizerDBHelper.addMyEqaulizerDB(mContext, name, new int[10]);
        }

        assertEquals("Custom EQ 3", MyEqualizerDBHelper.makeNewEqualizerName(mContext));
        assertTrue(MyEqualizerDBHelper.isNameExist(mContext, "Custom EQ 2"));
        // isNameExist compares exactly: only "custom eq 1" is stored, so "Custom EQ 1" is not
        // found.
        assertFalse(MyEqualizerDBHelper.isNameExist(mContext, "Custom EQ 1"));
    }
}
