/*
 * Robolectric tests that drive EqualizerSettingActivity the way a user would: they resolve and
 * start it from the launcher intent, then tap list rows, toolbar menu items, row buttons and
 * dialog buttons. After each action the tests check three outputs: the parameter strings read back
 * from the audio service through Phone.hal, the Settings.Global values, and the custom curves kept
 * by MyEqualizerDBHelper. The helpers find rows by equalizer name on every call, so they always
 * read the adapter's current list. Every action is followed by Phone.idle, so posted work has run
 * before anything is asserted. The store and the settings persist within a test, so data saved
 * before launch() is what the activity loads at creation.
 */
package com.lge.equalizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.equalizer.data.EQInfo;
import com.lge.equalizer.provider.MyEqualizerDBHelper;
import com.lge.equalizer.ui.EqualizerEffectItemAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class EqualizerSettingActivityTest {
    /**
     * Ten band values, one per slider, with alternating signs so that a band sent to the wrong
     * index shows up. Callers pass a clone so that later asserts compare against unchanged
     * numbers.
     */
    private static final int[] MINE = {1, -2, 3, -4, 5, -6, 7, -8, 9, -10};
    /**
     * The curve the sliders must show for the Rock preset, in SLIDERS order.
     */
    private static final int[] ROCK = {0, 3, -1, -1, 1, -2, 0, 4, -4, 0};
    /**
     * Slider ids from lowest to highest band. Index i pairs with the key suffix "geq_band(i+1)"
     * checked in assertHalBands.
     */
    private static final int[] SLIDERS = {R.id.eq32_seekbar, R.id.eq64_seekbar,
            R.id.eq125_seekbar, R.id.eq250_seekbar, R.id.eq500_seekbar, R.id.eq1k_seekbar,
            R.id.eq2k_seekbar, R.id.eq4k_seekbar, R.id.eq8k_seekbar, R.id.eq16k_seekbar};

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    private ActivityController<EqualizerSettingActivity> mController;
    private EqualizerSettingActivity mActivity;

    /**
     * Runs after every test. theAisFlagChoosesTheOpKeysAndParameters sets both properties, and
     * without this the later tests in the same JVM would run with the op_ keys.
     */
    @After
    public void clearFeatureFlags() {
        System.clearProperty(Phone.AIS);
        System.clearProperty(Phone.DTS);
    }

    // as the phone's launcher starts it: the manifest's MAIN/LAUNCHER activity
    private void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails each test here if the manifest stops resolving the launcher intent to this
        // activity, instead of silently starting some other class.
        assertEquals(EqualizerSettingActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        // setup() runs the activity through create, start and resume, so the list and the sliders
        // exist when it returns.
        mController = Robolectric.buildActivity(EqualizerSettingActivity.class, launcher).setup();
        mActivity = mController.get();
        Phone.idle();
    }

    private String name(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * -99 marks a key that was never written. theAisFlagChoosesTheOpKeysAndParameters asserts
     * exactly this for the dts key.
     */
    private int setting(String key) {
        return Settings.Global.getInt(mResolver, key, -99);
    }

    /**
     * Reads the adapter's backing list rather than the drawn rows, so the size and order include
     * rows that are not laid out.
     */
    private List<EQInfo> list() {
        RecyclerView list = mActivity.findViewById(R.id.equalizer_item_list);
        return ((EqualizerEffectItemAdapter) list.getAdapter()).getList();
    }

    /**
     * Linear scan by name that returns -1 when the name is absent, which the delete tests use as
     * proof of removal.
     */
    private int position(String name) {
        for (int i = 0; i < list().size(); i++) {
            if (name.equals(list().get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    private View row(String name) {
        return Phone.row(mActivity.findViewById(R.id.equalizer_item_list), position(name));
    }

    private void tap(String name) {
        row(name).performClick();
        Phone.idle();
    }

    private void tapRowButton(String name, int buttonId) {
        row(name).findViewById(buttonId).performClick();
        Phone.idle();
    }

    private boolean checked(String name) {
        return Phone.isChecked(row(name).findViewById(R.id.eq_radio_btn));
    }

    private SeekBar slider(int band) {
        return mActivity.findViewById(SLIDERS[band]);
    }

    /**
     * Converts slider progress to a band value by subtracting 10. For example, progress 15 gives
     * 5, as in the slider test, and progress 20 gives 10.
     */
    private int[] curve() {
        int[] values = new int[SLIDERS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = slider(i).getProgress() - 10;
        }
        return values;
    }

    /**
     * For each band, checks that the audio service echoes "key=value" and that Settings.Global
     * holds the same int. For example, with prefix "dts_" and MINE, band 1 must read
     * "dts_geq_band1=1" and setting 1.
     */
    private void assertHalBands(String prefix, int[] values) {
        for (int i = 0; i < values.length; i++) {
            String key = prefix + "geq_band" + (i + 1);
            assertEquals(key + "=" + values[i], Phone.hal(key));
            assertEquals(values[i], setting(key));
        }
    }

    // a finger put down on the first slider: taken only while the curve is unlocked
    private boolean bandsTakeTouches() {
        // The slider's centre is computed relative to the bands layout: both window positions are
        // taken, the layout's origin is subtracted, and half the slider's size is added.
        View bands = mActivity.findViewById(R.id.equalizer_bands_layout);
        View slider = (View) slider(0).getParent();
        int[] at = new int[2];
        int[] origin = new int[2];
        slider.getLocationInWindow(at);
        bands.getLocationInWindow(origin);
        // dispatchTouchEvent returns true only when some view consumes the down event, so false
        // means the curve refused it.
        return bands.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                at[0] - origin[0] + slider.getWidth() / 2f,
                at[1] - origin[1] + slider.getHeight() / 2f, 0));
    }

    /**
     * Reads the most recently shown dialog. Tests call this right after an action that opens one.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches the whole decor view, so an error text anywhere in the dialog counts, but only
     * while it is shown.
     */
    private boolean dialogShows(String text) {
        return Phone.shows(dialog().getWindow().getDecorView(), text);
    }

    /**
     * Writes straight to the store, so an equalizer saved before launch() is loaded when the
     * activity is created.
     */
    private static void save(String name, int[] curve) {
        MyEqualizerDBHelper.addMyEqaulizerDB(RuntimeEnvironment.getApplication(), name, curve);
    }

    @Test
    public void openListsCustomEqualizersThenPresetsAndAppliesTheStoredOne() {
        save("Mine", MINE.clone());
        Settings.Global.putInt(mResolver, "dts_selected_equalizer", 3);
        launch();

        // 15 rows: the saved "Mine" plus the 14 presets listed when nothing is stored. Custom
        // equalizers come before the presets.
        assertEquals(15, list().size());
        assertEquals("Mine", list().get(0).getName());
        assertEquals(name(R.string.normal), list().get(1).getName());
        assertEquals(name(R.string.bass_booster), list().get(14).getName());
        RecyclerView rows = mActivity.findViewById(R.id.equalizer_item_list);
        // Each group's header shows only on its first row: "Mine" opens the custom group and
        // Normal opens the preset group.
        assertEquals(name(R.string.my_eq), Phone.header(Phone.row(rows, 0)));
        assertEquals(name(R.string.lg_eq), Phone.header(Phone.row(rows, 1)));
        assertNull(Phone.header(Phone.row(rows, 2)));
        assertNotNull(Phone.row(rows, 0).findViewById(R.id.item_layout).getForeground());

        // The stored value 3 selects Rock at launch and is pushed to the audio service without any
        // tap, matching the number Rock sends when tapped.
        assertTrue(checked(name(R.string.rock)));
        assertFalse(checked(name(R.string.normal)));
        assertEquals("dts_geq_preset=3", Phone.hal("dts_geq_preset"));
        assertEquals("dts_geq_on=on", Phone.hal("dts_geq_on"));
        assertArrayEquals(ROCK, curve());
    }

    @Test
    public void aListOfOneCustomEqualizerShowsItAlone() {
        launch();
        RecyclerView rows = mActivity.findViewById(R.id.equalizer_item_list);
        EqualizerEffectItemAdapter adapter = (EqualizerEffectItemAdapter) rows.getAdapter();
        // setNewList swaps the backing list directly, bypassing the store.
        adapter.setNewList(List.of(new EQInfo(0, 100, "Mine", MINE.clone())));
        // Notifies and then idles so the RecyclerView rebinds its rows from the new list before
        // row() looks them up.
        adapter.notifyDataSetChanged();
        Phone.idle();

        assertEquals(name(R.string.my_eq), Phone.header(row("Mine")));
        // With one custom item as the whole list, its row shows the header but hides the divider
        // below it.
        assertEquals(View.GONE, row("Mine").findViewById(R.id.divider_below_item).getVisibility());
    }

    @Test
    public void openWithNothingStoredSelectsNormal() {
        launch();

        // An empty store gives 14 presets, selects Normal, sends preset 0 and writes 0 to the
        // setting. The Delete menu item is absent because there is no custom equalizer to delete.
        assertEquals(14, list().size());
        assertTrue(checked(name(R.string.normal)));
        assertEquals("dts_geq_preset=0", Phone.hal("dts_geq_preset"));
        assertEquals(0, setting("dts_selected_equalizer"));
        assertNull(Phone.menuItem(mActivity, R.string.delete));
    }

    @Test
    public void pickingAPresetSendsItsNumberAndLocksItsCurve() {
        launch();
        tap(name(R.string.rock));

        assertEquals("dts_geq_preset=3", Phone.hal("dts_geq_preset"));
        assertEquals("dts_geq_on=on", Phone.hal("dts_geq_on"));
        assertEquals(3, setting("dts_selected_equalizer"));
        assertTrue(checked(name(R.string.rock)));
        assertFalse(checked(name(R.string.normal)));
        assertArrayEquals(ROCK, curve());
        assertFalse(bandsTakeTouches());
        // The 64Hz band's description carries ROCK[1], which is 3.
        assertEquals("64Hz, 3 decibels",
                mActivity.findViewById(R.id.eq64_layout).getContentDescription());
        // a preset's curve is not a band edit
        slider(0).setProgress(20);
        assertEquals("", Phone.hal("dts_geq_band1"));

        // the number comes from mPresetDB by name, not from the list's order
        tap(name(R.string.soft_lounge));
        assertEquals("dts_geq_preset=13", Phone.hal("dts_geq_preset"));

        tap(name(R.string.normal));
        assertEquals("dts_geq_preset=0", Phone.hal("dts_geq_preset"));
        // Normal switches the effect off, in addition to sending preset 0.
        assertEquals("dts_geq_on=off", Phone.hal("dts_geq_on"));
        assertEquals(0, setting("dts_selected_equalizer"));
    }

    @Test
    public void pickingACustomEqualizerSendsItsBandsAndUnlocksThem() {
        save("Mine", MINE.clone());
        launch();
        // The row's rename, reset and delete buttons stay hidden until that custom row is selected
        // (see the assert at the end of this test).
        assertEquals(View.GONE, row("Mine").findViewById(R.id.eq_btn_layout).getVisibility());
        tap("Mine");

        assertHalBands("dts_", MINE);
        // A selected custom equalizer stores 100 where a preset stores its number, and keeps its
        // name under the op_ name key even when the dts_ keys are in use.
        assertEquals(100, setting("dts_selected_equalizer"));
        assertEquals("Mine", Settings.Global.getString(mResolver, "op_selected_equalizer_name"));
        assertArrayEquals(MINE, curve());
        assertTrue(bandsTakeTouches());
        assertEquals(View.VISIBLE, row("Mine").findViewById(R.id.eq_btn_layout).getVisibility());
    }

    @Test
    public void movingASliderSendsTheBandAndSavesTheCurveOnPause() {
        save("Mine", MINE.clone());
        launch();
        tap("Mine");
        // Progress 15 is band value 5 after the offset of 10.
        slider(2).setProgress(15);

        assertEquals("dts_geq_band3=5", Phone.hal("dts_geq_band3"));
        assertEquals(5, setting("dts_geq_band3"));
        // The store still holds MINE[2], which is 3: a slider move reaches the audio service and
        // the settings at once, but the store only changes when the activity pauses.
        assertEquals(3, MyEqualizerDBHelper.getMyEqualizerValue(mActivity, "Mine")[2]);
        mController.pause();
        assertEquals(5, MyEqualizerDBHelper.getMyEqualizerValue(mActivity, "Mine")[2]);
    }

    @Test
    public void addSuggestsAFreeNameKeepsTheRulesAndSelectsTheNewFlatEqualizer() {
        save("Mine", MINE.clone());
        launch();
        Phone.tapMenu(mActivity, R.string.add);
        AlertDialog dialog = dialog();
        EditText field = dialog.findViewById(android.R.id.edit);
        Button add = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // "Mine" already exists, and the suggestion is "Custom EQ 1".
        assertEquals("Custom EQ 1", field.getText().toString());

        field.setText("Mine");
        add.performClick();
        // A duplicate name keeps the dialog open and shows the already-exists text instead of
        // adding anything.
        assertTrue(dialog.isShowing());
        assertTrue(dialogShows(name(R.string.sp_already_exists)));
        field.setText("  ");
        assertFalse(add.isEnabled());
        // 51 characters are cut to 50 and the length message is shown.
        field.setText("x".repeat(51));
        assertEquals(50, field.length());
        assertTrue(dialogShows("Names take at most 50 characters."));

        field.setText("Flat");
        assertTrue(add.isEnabled());
        add.performClick();
        Phone.idle();
        assertFalse(dialog.isShowing());
        assertArrayEquals(new int[10], MyEqualizerDBHelper.getMyEqualizerValue(mActivity, "Flat"));
        // The new equalizer goes after "Mine" and before the presets, starts with ten zero bands,
        // and is selected and sent at once.
        assertEquals(1, position("Flat"));
        assertEquals(name(R.string.normal), list().get(2).getName());
        assertTrue(checked("Flat"));
        assertEquals("Flat", Settings.Global.getString(mResolver, "op_selected_equalizer_name"));
        assertHalBands("dts_", new int[10]);
        assertTrue(bandsTakeTouches());
        assertNotNull(Phone.menuItem(mActivity, R.string.delete));

        // a cancel before the input method serves the field ends the keyboard's poll
        Phone.tapMenu(mActivity, R.string.add);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idleFor advances the clock by 100 ms, so delayed tasks run too, and not only those that
        // are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog().isShowing());
        // 16 rows is Mine, Flat and the 14 presets: the cancelled dialog added nothing, and the
        // selection did not move.
        assertEquals(16, list().size());
        assertTrue(checked("Flat"));
    }

    @Test
    public void addWithTwentyCustomEqualizersOpensNoDialog() {
        for (int i = 0; i < 20; i++) {
            save("EQ " + i, new int[10]);
        }
        launch();
        Phone.tapMenu(mActivity, R.string.add);

        // 20 saved custom equalizers is enough to refuse another one: a toast appears and no
        // dialog is built.
        assertEquals(name(R.string.cannnot_create_more_eq), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void renameRejectsAnExistingNameAndRenamesInTheStoreAndTheList() {
        save("Mine", MINE.clone());
        save("Other", new int[10]);
        launch();
        tap("Mine");
        tapRowButton("Mine", R.id.eq_rename_btn);
        AlertDialog dialog = dialog();
        EditText field = dialog.findViewById(android.R.id.edit);
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The rename field starts with the current name.
        assertEquals("Mine", field.getText().toString());

        field.setText("Other");
        save.performClick();
        assertTrue(dialog.isShowing());
        assertTrue(dialogShows(name(R.string.sp_already_exists)));

        field.setText("Renamed");
        save.performClick();
        Phone.idle();
        assertFalse(dialog.isShowing());
        assertFalse(MyEqualizerDBHelper.isNameExist(mActivity, "Mine"));
        // The rename moves the stored curve to the new name rather than creating a fresh one.
        assertArrayEquals(MINE, MyEqualizerDBHelper.getMyEqualizerValue(mActivity, "Renamed"));
        assertEquals("Renamed", ((TextView) row("Renamed").findViewById(R.id.eq_effect_text))
                .getText().toString());

        // back closes the dialog before the input method serves the field, and the poll ends
        tapRowButton("Renamed", R.id.eq_rename_btn);
        dialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog().isShowing());
        // A zero next-task time means nothing is left scheduled on the main looper, so the
        // repeating work has stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void resetFlattensTheSelectedCustomEqualizer() {
        save("Mine", MINE.clone());
        launch();
        tap("Mine");
        tapRowButton("Mine", R.id.eq_reset_btn);

        // Reset zeroes the bands in the audio service, in the settings, on the sliders and in the
        // adapter's item.
        assertHalBands("dts_", new int[10]);
        assertEquals("dts_geq_preset=0", Phone.hal("dts_geq_preset"));
        assertArrayEquals(new int[10], curve());
        assertArrayEquals(new int[10], list().get(position("Mine")).getAllBandValues());
    }

    @Test
    public void deleteButtonRemovesTheEqualizerAfterConfirmingAndSelectsNormal() {
        save("Mine", MINE.clone());
        launch();
        tap("Mine");
        assertNotNull(Phone.menuItem(mActivity, R.string.delete));
        tapRowButton("Mine", R.id.eq_delete_btn);
        AlertDialog confirm = dialog();
        // One equalizer selected for deletion gives the single-item confirmation message.
        assertEquals(name(R.string.eq_delete_message_single), shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();

        assertFalse(MyEqualizerDBHelper.isNameExist(mActivity, "Mine"));
        assertEquals(-1, position("Mine"));
        assertTrue(checked(name(R.string.normal)));
        assertEquals(0, setting("dts_selected_equalizer"));
        assertEquals("dts_geq_preset=0", Phone.hal("dts_geq_preset"));
        // After the deletion Normal is selected, its preset is sent, a toast confirms the
        // deletion, and the Delete menu item disappears with the last custom equalizer.
        assertEquals(name(R.string.sp_deleted_NORMAL), ShadowToast.getTextOfLatestToast());
        assertNull(Phone.menuItem(mActivity, R.string.delete));
    }

    @Test
    public void deleteMenuOpensTheDeleteScreenAndReloadsOnItsResult() {
        save("Mine", MINE.clone());
        save("Other", new int[10]);
        launch();
        tap("Other");
        ShadowActivity screen = shadowOf(mActivity);

        // the delete screen removes "Mine": the selection stays on "Other"
        Phone.tapMenu(mActivity, R.string.delete);
        // Robolectric records the request instead of starting it. The test builds the delete
        // screen from the same intent and hands its result code back through receiveResult.
        Intent request = screen.getNextStartedActivityForResult().intent;
        assertEquals(MyEqualizerDeleteActivity.class.getName(),
                request.getComponent().getClassName());
        // The try block ends the delete screen's controller once its result has been read.
        try (ActivityController<MyEqualizerDeleteActivity> delete =
                     Robolectric.buildActivity(MyEqualizerDeleteActivity.class, request).setup()) {
            Phone.idle();
            // Row 0 of the delete screen is "Mine", the first one saved.
            Phone.row(delete.get().findViewById(R.id.delete_equalizer_item_list), 0).performClick();
            delete.get().findViewById(R.id.delete_btn).performClick();
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Phone.idle();
            screen.receiveResult(request, shadowOf(delete.get()).getResultCode(), null);
        }
        Phone.idle();
        assertEquals(-1, position("Mine"));
        assertTrue(checked("Other"));
        // The 14 presets plus the remaining "Other".
        assertEquals(14 + 1, list().size());

        // it removes the selected "Other": the selection moves to Normal, the Delete item goes
        Phone.tapMenu(mActivity, R.string.delete);
        request = screen.getNextStartedActivityForResult().intent;
        // Deleting straight from the store stands in for the delete screen. The activity must
        // reload from the store when RESULT_OK arrives to drop the selected row.
        MyEqualizerDBHelper.removeMyEqaulizerDB(mActivity, "Other");
        screen.receiveResult(request, Activity.RESULT_OK, null);
        Phone.idle();
        assertEquals(14, list().size());
        assertTrue(checked(name(R.string.normal)));
        assertEquals("dts_geq_preset=0", Phone.hal("dts_geq_preset"));
        assertNull(Phone.menuItem(mActivity, R.string.delete));
    }

    @Test
    public void aStoredCustomCurveWithNoSavedEqualizerIsRestored() {
        // The settings claim a selected custom curve (100, name "Kept", ten bands), but the store
        // has no equalizer of that name.
        Settings.Global.putInt(mResolver, "dts_selected_equalizer", 100);
        Settings.Global.putString(mResolver, "op_selected_equalizer_name", "Kept");
        for (int i = 0; i < MINE.length; i++) {
            Settings.Global.putInt(mResolver, "dts_geq_band" + (i + 1), MINE[i]);
        }
        launch();

        // The activity rebuilds "Kept" from those settings, saves it to the store, lists it first
        // and selects it.
        assertEquals("Kept", list().get(0).getName());
        assertTrue(checked("Kept"));
        assertArrayEquals(MINE, MyEqualizerDBHelper.getMyEqualizerValue(mActivity, "Kept"));
        assertArrayEquals(MINE, curve());
        assertHalBands("dts_", MINE);
    }

    @Test
    public void theAisFlagChoosesTheOpKeysAndParameters() {
        // With both feature properties true, the op_ keys are used.
        System.setProperty(Phone.AIS, "true");
        System.setProperty(Phone.DTS, "true");
        save("Mine", MINE.clone());
        launch();
        tap(name(R.string.rock));

        assertEquals("op_geq_preset=3", Phone.hal("op_geq_preset"));
        assertEquals("op_geq_on=on", Phone.hal("op_geq_on"));
        assertEquals(3, setting("op_selected_equalizer"));
        // The dts_ keys are not written; the dts selection setting stays at the -99 default.
        assertEquals("", Phone.hal("dts_geq_preset"));

        tap("Mine");
        assertHalBands("op_", MINE);
        assertEquals(100, setting("op_selected_equalizer"));
        assertEquals(-99, setting("dts_selected_equalizer"));
    }

    @Test
    public void multiWindowUsesTheScrollingLayoutAndKeepsListSelectionAndCurve() {
        save("Mine", MINE.clone());
        // The activity is built without setup so multi-window mode can be set before onCreate
        // chooses the layout.
        mController = Robolectric.buildActivity(EqualizerSettingActivity.class);
        mActivity = mController.get();
        shadowOf(mActivity).setInMultiWindowMode(true);
        mController.setup();
        Phone.idle();
        // Only the multi-window layout has a root_view, and it is a NestedScrollView. The
        // single-window layout has none, as the check after leaving multi-window shows.
        assertTrue(mActivity.findViewById(R.id.root_view) instanceof NestedScrollView);
        tap("Mine");
        RecyclerView.Adapter<?> adapter =
                ((RecyclerView) mActivity.findViewById(R.id.equalizer_item_list)).getAdapter();

        mController.configurationChange();
        Phone.idle();
        assertTrue(mActivity.findViewById(R.id.root_view) instanceof NestedScrollView);
        // The same adapter instance after the change means the list state was carried over, not
        // rebuilt.
        assertSame(adapter,
                ((RecyclerView) mActivity.findViewById(R.id.equalizer_item_list)).getAdapter());
        assertTrue(checked("Mine"));
        assertArrayEquals(MINE, curve());

        shadowOf(mActivity).setInMultiWindowMode(false);
        mController.configurationChange();
        Phone.idle();
        assertNull(mActivity.findViewById(R.id.root_view));
        assertTrue(checked("Mine"));
        assertArrayEquals(MINE, curve());
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeHidesTheStatusBarUnlessInMultiWindow() {
        launch();
        assertTrue(Phone.isFullscreen(mActivity));

        shadowOf(mActivity).setInMultiWindowMode(true);
        mController.configurationChange();
        assertFalse(Phone.isFullscreen(mActivity));

        shadowOf(mActivity).setInMultiWindowMode(false);
        // Leaving multi-window alone is not enough to check here. The orientation also changes to
        // portrait, where the status bar shows again.
        RuntimeEnvironment.setQualifiers("+port");
        mController.configurationChange();
        assertFalse(Phone.isFullscreen(mActivity));
    }

    @Test
    public void upFinishesAndTheSelectionSurvivesARecreation() {
        launch();
        tap(name(R.string.rock));
        Bundle state = new Bundle();
        mController.saveInstanceState(state);
        // The saved state holds the selected list position under "mSelectedPos".
        assertEquals(position(name(R.string.rock)), state.getInt("mSelectedPos"));

        mController.recreate();
        // recreate() makes a new activity instance, so the field must be refreshed before checks.
        mActivity = mController.get();
        Phone.idle();
        assertTrue(checked(name(R.string.rock)));

        Phone.tapUp(mActivity);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    @Config(qualifiers = "+xhdpi", fontScale = 2.0f)
    public void bandLabelsFollowTheFontScaleOnlyWithinTheirLayoutsLimits() {
        launch();
        float density = mActivity.getResources().getDisplayMetrics().density;
        TextView label = (TextView) ((android.view.ViewGroup)
                mActivity.findViewById(R.id.eq32_layout)).getChildAt(1);
        // The label's size is limited to 1.3 times its 11-unit base despite the font scale of 2.
        // That is 11 × 2 × 1.3 = 28.6 px.
        assertEquals(11 * density * 1.3f, label.getTextSize(), 0.01f);

        RuntimeEnvironment.setFontScale(0.5f);
        // launch() builds a fresh activity under the new font scale.
        launch();
        label = (TextView) ((android.view.ViewGroup)
                mActivity.findViewById(R.id.eq32_layout)).getChildAt(1);
        // A scale of 0.5 is raised to 0.85: 11 × 2 × 0.85 = 18.7 px.
        assertEquals(11 * density * 0.85f, label.getTextSize(), 0.01f);
    }
}
