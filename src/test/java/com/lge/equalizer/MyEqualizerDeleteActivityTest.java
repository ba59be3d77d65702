/*
 * Robolectric tests for MyEqualizerDeleteActivity. launch() seeds the store with flat curves under
 * the given names and then builds the screen. The tests tap rows, the title area, the delete
 * button and the confirmation buttons. They check the checkboxes, the select-all box, the bar's
 * "selected" title and delete-button state, the names left in the store, and the result the screen
 * returns. The store persists within a test, so calling launch() with no names opens a new screen
 * on whatever is left.
 */
package com.lge.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lge.equalizer.provider.MyEqualizerDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class MyEqualizerDeleteActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private ActivityController<MyEqualizerDeleteActivity> mController;
    private MyEqualizerDeleteActivity mActivity;

    /**
     * Names are added in the given order, which is the order the rows and the store report them.
     */
    private void launch(String... names) {
        for (String name : names) {
            MyEqualizerDBHelper.addMyEqaulizerDB(mContext, name, new int[10]);
        }
        mController = Robolectric.buildActivity(MyEqualizerDeleteActivity.class).setup();
        mActivity = mController.get();
        Phone.idle();
    }

    /**
     * Returns null for a position that is not laid out, which the recreation test checks directly.
     */
    private View row(int position) {
        RecyclerView list = mActivity.findViewById(R.id.delete_equalizer_item_list);
        return Phone.row(list, position);
    }

    /**
     * Idling after the scroll lets the RecyclerView lay out the target rows before they are looked
     * up.
     */
    private void scrollTo(int position) {
        ((RecyclerView) mActivity.findViewById(R.id.delete_equalizer_item_list))
                .scrollToPosition(position);
        Phone.idle();
    }

    private void tapRows(int... positions) {
        for (int position : positions) {
            row(position).performClick();
            Phone.idle();
        }
    }

    private boolean rowChecked(int position) {
        return Phone.isChecked(row(position).findViewById(R.id.eq_checkbox));
    }

    private boolean selectAllChecked() {
        return Phone.isChecked(mActivity.findViewById(R.id.select_all_checkbox));
    }

    /**
     * The title must show the formatted count inside the app bar, and delete is enabled only for a
     * count above 0. For example, a count of 0 means a disabled button.
     */
    private void assertBar(int checkedCount) {
        String title = String.format(mActivity.getString(R.string.sp_selected_NORMAL), checkedCount);
        assertTrue(title, Phone.shows(mActivity.findViewById(R.id.app_bar), title));
        assertEquals(checkedCount > 0, mActivity.findViewById(R.id.delete_btn).isEnabled());
    }

    private AlertDialog tapDelete() {
        mActivity.findViewById(R.id.delete_btn).performClick();
        Phone.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Phone.idle();
    }

    @Test
    public void openListsTheSavedEqualizersWithNothingChecked() {
        launch("A", "B", "C");

        assertEquals(mActivity.getString(R.string.my_eq), Phone.header(row(0)));
        assertNull(Phone.header(row(1)));
        assertNotNull(row(0).findViewById(R.id.item_layout).getForeground());
        assertFalse(rowChecked(0));
        // Select-all stays off until every row is checked.
        assertFalse(selectAllChecked());
        assertBar(0);
    }

    @Test
    public void tappingRowsChecksThemAndTheBarFollows() {
        launch("A", "B", "C");

        tapRows(0);
        assertTrue(rowChecked(0));
        assertBar(1);
        assertFalse(selectAllChecked());
        tapRows(1, 2);
        assertBar(3);
        // With all three rows checked one by one, select-all turns on. Unchecking any row turns it
        // off again.
        assertTrue(selectAllChecked());
        tapRows(0);
        assertFalse(rowChecked(0));
        assertBar(2);
        assertFalse(selectAllChecked());
        tapRows(1, 2);
        assertBar(0);
    }

    @Test
    public void tappingTheTitleAreaChecksEveryRowOrClearsThemAll() {
        launch("A", "B", "C");
        // With one row already checked, the first tap on the title area checks every row rather
        // than clearing them.
        tapRows(1);

        mActivity.findViewById(R.id.appbar_title_layout).performClick();
        assertTrue(rowChecked(0) && rowChecked(1) && rowChecked(2));
        assertTrue(selectAllChecked());
        assertBar(3);

        mActivity.findViewById(R.id.appbar_title_layout).performClick();
        assertFalse(rowChecked(0) || rowChecked(1) || rowChecked(2));
        assertFalse(selectAllChecked());
        assertBar(0);
    }

    @Test
    public void deleteRemovesTheCheckedEqualizersAfterConfirming() {
        launch("A", "B", "C");
        tapRows(0);
        AlertDialog confirm = tapDelete();
        // One checked row gives the single message.
        assertEquals(mActivity.getString(R.string.eq_delete_message_single),
                shadowOf(confirm).getMessage());
        tap(confirm, AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves the store unchanged and keeps the screen open.
        assertEquals(Arrays.asList("A", "B", "C"), MyEqualizerDBHelper.getMyEqualizerNames(mContext));
        assertFalse(mActivity.isFinishing());

        tapRows(2);
        confirm = tapDelete();
        // Two checked rows give the multiple message.
        assertEquals(mActivity.getString(R.string.eq_delete_message_multiple),
                shadowOf(confirm).getMessage());
        tap(confirm, AlertDialog.BUTTON_POSITIVE);
        // Confirming removes A and C, shows the toast, returns RESULT_OK and finishes.
        assertEquals(Collections.singletonList("B"), MyEqualizerDBHelper.getMyEqualizerNames(mContext));
        assertEquals(mActivity.getString(R.string.sp_deleted_NORMAL),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void checksSurviveARecreationAndDeleteTakesRowsNeverDrawn() {
        String[] names = new String[20];
        for (int i = 0; i < names.length; i++) {
            names[i] = "EQ " + i;
        }
        launch(names);
        // scrolled to the end with nothing checked: only the last rows are bound again
        scrollTo(20);
        mController.recreate();
        mActivity = mController.get();
        Phone.idle();
        // Row 0 is not laid out after the recreation, so checking it later proves deletion without
        // drawing.
        assertNull(row(0));
        // Row 19 holds "EQ 19".
        tapRows(19);
        assertBar(1);
        tap(tapDelete(), AlertDialog.BUTTON_POSITIVE);
        // Only "EQ 19" is gone; the first 19 names remain.
        assertEquals(Arrays.asList(names).subList(0, 19),
                MyEqualizerDBHelper.getMyEqualizerNames(mContext));

        // No names are passed, so the screen opens on the 19 names still stored.
        launch();
        mActivity.findViewById(R.id.appbar_title_layout).performClick();
        mController.recreate();
        mActivity = mController.get();
        Phone.idle();
        assertTrue(rowChecked(0));
        assertTrue(selectAllChecked());
        // All 19 are counted as checked even though row 18 is not laid out. The confirmed deletion
        // then empties the store.
        assertBar(19);
        assertNull(row(18));

        tap(tapDelete(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), MyEqualizerDBHelper.getMyEqualizerNames(mContext));
    }

    @Test
    public void aConfigurationChangeRebuildsTheCommandBarAndKeepsItsState() {
        launch("A", "B");
        tapRows(0);
        View before = mActivity.findViewById(R.id.delete_btn);

        mController.configurationChange();
        // The configuration change replaces the delete button view, but the checked count and the
        // enabled state carry over.
        assertNotSame(before, mActivity.findViewById(R.id.delete_btn));
        assertBar(1);
        // The replacement button still opens the confirmation dialog.
        assertNotNull(tapDelete());

        tapRows(0);
        mController.configurationChange();
        // Unchecking before the change leaves 0 and a disabled button after it.
        assertBar(0);
    }
}
