/*
 * Drives the equalizer settings screen: it lists user-made custom equalizers above a fixed set of
 * fourteen presets, shows ten vertical band sliders, and pushes the chosen curve to the audio HAL
 * through AudioManagerEx parameter strings. Selection flows from the list click listener into
 * setAudioEffect, which sends either a preset number or ten band values, redraws the sliders and
 * mirrors the choice into Settings.Global so it can be read back on the next launch. Slider moves
 * go through EqualizerBandProgressChangeListener into setAudioEffectByBand. Custom band curves are
 * written to MyEqualizerDBHelper only in onPause. mEQList, mSelectedPos and mDialog are shared by
 * every callback, so they must be kept in step after each add, delete or rename.
 */
package com.lge.equalizer;

import LGandroid.support.v4.widget.NestedScrollView;

import android.app.AlertDialog;
import android.app.WindowConfiguration;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManagerEx;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HelperTextLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.lge.config.Features2;
import com.lge.equalizer.data.EQInfo;
import com.lge.equalizer.provider.MyEqualizerDBHelper;
import com.lge.equalizer.ui.EqualizerEffectItemAdapter;
import com.lge.equalizer.ui.TouchBlockFrameLayout;
import com.lge.equalizer.util.ELog;
import com.lge.lgdynamicactionbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also implements the IMyEQEditInfo callbacks onDelete, onRename and onReset, which always act on
 * the item at mSelectedPos. Callers must therefore only invoke them while a custom entry is
 * selected.
 */
public class EqualizerSettingActivity extends NoStatusbarInLandActivity implements IMyEQEditInfo {
    private NestedScrollView mScrollView;
    private RecyclerView mEQRecyclerview;
    private LinearLayoutManager mLayoutManager;
    private EqualizerEffectItemAdapter mAdapter;

    /**
     * Slider progress runs from 0 to this maximum and maps to band values from -10 to +10.
     */
    private static final int EQ_BAND_MAX_VALUE = 20; /* +10 ~ -10 */
    /**
     * Offset added to a band value to get slider progress. For example, a band value of -3 becomes
     * progress 7, and progress 20 reads back as +10.
     */
    private static final int GAP_BETWEEN_EQ_VALUE_AND_PROGRESS =
            EQ_BAND_MAX_VALUE / 2;
    private static final int EQ_BAND_COUNT = 10;

    /**
     * Limit on custom equalizers, counted in onOptionsItemSelected as the run of custom items at
     * the head of mEQList.
     */
    private static final int MAX_NUMBER_OF_CUSTOM_EQ = 20;
    /**
     * Name length cap enforced by the InputFilter in the add and rename dialogs.
     */
    private static final int MAX_LIST_NAME_LENGTH = 50;

    /**
     * Settings.Global keys come in two families. The "op_" set is used when the AIS feature flag
     * is on; otherwise the "dts_" set is used. onCreate copies one family into
     * mSelectedEqualizerDB and mEQBandDB.
     */
    private static final String DTS_SELECTED_EQUALIZER_DB = "dts_selected_equalizer";
    private static final String OP_SELECTED_EQUALIZER_DB = "op_selected_equalizer";
    private static final String[] DTS_EQ_BAND_DB = {"dts_geq_band1", "dts_geq_band2", "dts_geq_band3",
            "dts_geq_band4", "dts_geq_band5", "dts_geq_band6", "dts_geq_band7",
            "dts_geq_band8", "dts_geq_band9", "dts_geq_band10"};
    private static final String[] OP_EQ_BAND_DB = {"op_geq_band1", "op_geq_band2", "op_geq_band3",
            "op_geq_band4", "op_geq_band5", "op_geq_band6", "op_geq_band7",
            "op_geq_band8", "op_geq_band9", "op_geq_band10"};
    /**
     * This name key is shared by both families and always carries the "op_" prefix. It is read and
     * written whether or not AIS is supported.
     */
    private static final String OP_SELECTED_EQUALIZER_NAME_DB = "op_selected_equalizer_name";

    /**
     * Holds the Settings key that stores the selection. The stored value is 100 for a custom
     * equalizer or the preset's DB value otherwise.
     */
    private String mSelectedEqualizerDB;
    /**
     * Ten band keys, indexed 0 to 9. setAudioEffectByBand's 1-based band number is shifted down by
     * one before it indexes this array.
     */
    private String[] mEQBandDB;

    /**
     * Localized preset names in display order. Index i pairs with mPresetEQValueSet[i] when the
     * preset EQInfo items are built.
     */
    String[] mEQPresetNameList;
    /**
     * Maps a localized preset name to the number sent as the geq_preset parameter. The number
     * comes from this map by name, so it need not equal the preset's position in
     * mEQPresetNameList.
     */
    private HashMap<String, Integer> mPresetDB;

    /* EQ type: 0 = custom EQ, 1 = preset EQ */
    private List<EQInfo> mEQList;

    /**
     * Index into mEQList of the active item. It stays -1 until onCreate resolves it, and onCreate
     * falls back to 0 when it remains out of range.
     */
    private int mSelectedPos = -1;

    /**
     * Slider per band, index 0 being the lowest band. These are refilled from the new layout in
     * onConfigurationChanged.
     */
    private SeekBar mVSeekBar[] = new SeekBar[EQ_BAND_COUNT];

    private static final int MENU_CUTOM_EQ_ADD = 1;
    private static final int MENU_CUSTOM_EQ_DELETE = 2;

    /* below code are EQ Values for GEQ */
    private static final int NUMBER_OF_PRESET_EQ = 14;
    /**
     * Band curves for the presets, each holding ten values between -10 and +10 in slider order.
     * The zero curve doubles as the reset target in resetAllEQBands and onReset.
     */
    private int[] mNormalEQVals = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] mClassicEQVals = {4, 1, -2, -4, 0, 1, 1, -2, -4, 3};
    private int[] mPopEQVals = {-3, -3, -5, -2, 3, 3, -1, -2, -3, 0};
    private int[] mRockEQVals = {0, 3, -1, -1, 1, -2, 0, 4, -4, 0};
    private int[] mHiphopEQVals = {2, 2, 1, -5, 3, 1, 0, -1, -5, 0};
    private int[] mJazzEQVals = {-1, 0, -3, -4, -4, 3, -1, 2, -1, -4};
    private int[] mLatinEQVals = {-1, 0, -1, -3, 0, 2, 1, -2, -5, -3};
    private int[] mAcousticVals = {0, 0, 2, -2, 3, 0, -2, 1, -2, -4};
    private int[] mElectronicVals = {2, 4, 0, 0, 1, -2, -2, 3, 0, 0};
    private int[] mLoungeVals = {4, 4, 3, 2, 0, 0, 2, 6, 6, 3};
    private int[] mSoftLoungeVals = {-1, -1, -2, -4, -6, -6, -1, 2, 0, -2};
    private int[] mVocalBoostVals = {-2, 0, -5, 3, 3, 0, 1, -4, -2, 0};
    private int[] mTrebleBoostVals = {-2, -2, -4, -2, 0, 1, 2, 2, 1, 2};
    private int[] mBassBoostVals = {5, 4, 3, 1, 0, 1, 1, 1, 1, 1};

    /**
     * Row order must match mEQPresetNameList, because the two are zipped by index when the preset
     * items are built.
     */
    private int[][] mPresetEQValueSet = {
            mNormalEQVals,
            mClassicEQVals,
            mPopEQVals,
            mRockEQVals,
            mHiphopEQVals,
            mJazzEQVals,
            mLatinEQVals,
            mAcousticVals,
            mElectronicVals,
            mLoungeVals,
            mSoftLoungeVals,
            mVocalBoostVals,
            mTrebleBoostVals,
            mBassBoostVals
    };

    /* below code are for accessibility */
    private LinearLayout[] mBandLayouts = new LinearLayout[EQ_BAND_COUNT];
    /**
     * Spoken band labels, indexed like mVSeekBar. They are filled into the talkback value string
     * along with the band value.
     */
    private String[] mTalkBackStringsForBands;

    /**
     * Chooses the "op_" parameter and Settings prefix when true and "dts_" when false. Every
     * AudioManagerEx call and isGEQOn branch on it.
     */
    private boolean mIsSupportAIS = false;
    /**
     * At most one add, rename or delete dialog is kept here. Each builder dismisses any existing
     * one before creating its own.
     */
    private AlertDialog mDialog = null;
    private HelperTextLayout mHelperTextLayout;
    private EditText mEditText;
    private AudioManagerEx mAudioManagerEx;
    /**
     * Receives setTouchable(true) only while a custom equalizer is selected. See
     * updateTouchBlockLayout.
     */
    private TouchBlockFrameLayout mTouchBlockLayout;
    /**
     * Kept so that a repeated "too many" toast cancels the previous one instead of stacking.
     */
    private Toast mToast;

    /**
     * Static so that it survives activity recreation within the process. While true, onCreate
     * skips re-adding the custom item from Settings so that it does not clash with the delete
     * screen's result.
     */
    private static boolean sIsDeleteActivityLaunching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes whether the system property is nonzero to ELog.setLogOn. The property defaults to
        // 1, so the flag is on when the property is unset.
        ELog.setLogOn(SystemProperties.getInt("persist.vendor.lge.service.main.enable", 1) != 0);

        // Picks the layout whose root is a NestedScrollView when the window is freeform, the
        // activity is in multi-window mode, or the display id is 4. The same test and setup are
        // repeated in onConfigurationChanged.
        if (getResources().getConfiguration().windowConfiguration.getWindowingMode()
                        == WindowConfiguration.WINDOWING_MODE_FREEFORM
                || isInMultiWindowMode() || getCurrentDisplayId(this) == 4) {
            ELog.d("freeform / multiwindow");
            setContentView(R.layout.dynamic_actionbar_activity_equalizer_setting_freeform);
            mScrollView = findViewById(R.id.root_view);
            // Returning false lets the scroll view handle the touch normally. The listener only
            // logs.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ELog.d();
                    return false;
                }
            });
            mEQRecyclerview = findViewById(R.id.equalizer_item_list);
            // The list sits inside the outer scroll view here, so its own nested scrolling is
            // turned off.
            mEQRecyclerview.setNestedScrollingEnabled(false);
        } else {
            ELog.d("not freeform / multiwindow");
            setContentView(R.layout.dynamic_actionbar_activity_equalizer_setting);
            mEQRecyclerview = findViewById(R.id.equalizer_item_list);
        }

        setDynamicActionBar();

        mEQPresetNameList = new String[]{getResources().getString(R.string.normal),
                getResources().getString(R.string.classic),
                getResources().getString(R.string.pop),
                getResources().getString(R.string.rock),
                getResources().getString(R.string.hip_hop),
                getResources().getString(R.string.jazz),
                getResources().getString(R.string.latin),
                getResources().getString(R.string.acoustic),
                getResources().getString(R.string.electronic),
                getResources().getString(R.string.lounge),
                getResources().getString(R.string.soft_lounge),
                getResources().getString(R.string.vocal_booster),
                getResources().getString(R.string.treble_booster),
                getResources().getString(R.string.bass_booster)};

        mTalkBackStringsForBands = new String[]{getResources().getString(R.string.bandeq_32),
                getResources().getString(R.string.bandeq_64),
                getResources().getString(R.string.bandeq_125),
                getResources().getString(R.string.bandeq_250),
                getResources().getString(R.string.bandeq_500),
                getResources().getString(R.string.bandeq_1k_talkback),
                getResources().getString(R.string.bandeq_2k_talkback),
                getResources().getString(R.string.bandeq_4k_talkback),
                getResources().getString(R.string.bandeq_8k_talkback),
                getResources().getString(R.string.bandeq_16k_talkback)};

        // Must run before the preset items are built below, because their DB values are looked up
        // in mPresetDB by name.
        initializePresetDB();

        // The AIS flag wins when both flags are on. The DTS branch and the fallback choose the
        // same keys, but only the AIS branch sets mIsSupportAIS.
        if ((Boolean) Features2.global_effect_ais().orElse(false)) {
            ELog.d("support AIS");
            mSelectedEqualizerDB = OP_SELECTED_EQUALIZER_DB;
            mEQBandDB = OP_EQ_BAND_DB;
            mIsSupportAIS = true;
        } else if ((Boolean) Features2.global_effect_dts().orElse(false)) {
            ELog.d("support DTS");
            mSelectedEqualizerDB = DTS_SELECTED_EQUALIZER_DB;
            mEQBandDB = DTS_EQ_BAND_DB;
        } else {
            mSelectedEqualizerDB = DTS_SELECTED_EQUALIZER_DB;
            mEQBandDB = DTS_EQ_BAND_DB;
        }

        mAudioManagerEx = (AudioManagerEx) getSystemService(AUDIO_SERVICE);

        // Starts from the saved custom equalizers, or an empty list when there are none, and
        // appends the fourteen presets. Custom items therefore always precede presets.
        List<EQInfo> eqList =
                MyEqualizerDBHelper.getMyEqualizerList(EqualizerSettingActivity.this, null);
        if (eqList == null) {
            ELog.d("No my equalizers");
            eqList = new ArrayList<EQInfo>();
        }
        for (int i = 0; i < mEQPresetNameList.length; i++) {
            eqList.add(new EQInfo(EQInfo.TYPE_PRESET_EQ,
                    mPresetDB.get(mEQPresetNameList[i]), mEQPresetNameList[i],
                    mPresetEQValueSet[i]));
        }

        // Reads the stored selection, defaulting to 0. The value 100 means a custom equalizer; any
        // other value is matched against each item's DB value.
        int loadedEffectFromSettingDB =
                Settings.Global.getInt(getContentResolver(), mSelectedEqualizerDB, 0);
        ELog.d("loadedEffectFromSettingDB = " + loadedEffectFromSettingDB);

        // A restored position is only a fallback. The Settings-based search below overwrites it
        // whenever it finds a match.
        if (savedInstanceState != null) {
            ELog.d("savedInstanceState is not null");
            mSelectedPos = savedInstanceState.getInt("mSelectedPos");
            ELog.d("mSelectedPos = " + mSelectedPos);
        } else {
            ELog.d("savedInstanceState is null");
        }

        if (loadedEffectFromSettingDB == EQInfo.SELECTED_EQUALIZER_DB_CUSTOMEQ) {
            /* custom EQ case */
            String selectedName =
                    Settings.Global.getString(getContentResolver(), OP_SELECTED_EQUALIZER_NAME_DB);
            ELog.d("selectedName from Setting DB = " + selectedName);
            // Custom items are matched by name. With no stored name, or no match, mSelectedPos
            // keeps any restored value.
            if (selectedName != null) {
                for (int i = 0; i < eqList.size(); i++) {
                    if (eqList.get(i).getName() == null) {
                        continue;
                    }
                    if (selectedName.equals(eqList.get(i).getName())) {
                        /* find position from equalizer list based on the name  */
                        mSelectedPos = i;
                        break;
                    }
                }
            }
            ELog.d("sIsDeleteActivityLaunching = " + sIsDeleteActivityLaunching);
            // Runs only when the list holds exactly the fourteen presets, meaning no custom
            // equalizer is saved, and the delete screen is not open. In that case the custom curve
            // still recorded in Settings is rebuilt as a new item at the top and saved to the
            // equalizer DB.
            if (!sIsDeleteActivityLaunching &&
                    eqList.size() == NUMBER_OF_PRESET_EQ) {
                ELog.d("restore");
                /* add custom EQ item on top of preset equalizer list  */
                if (selectedName == null) {
                    selectedName = MyEqualizerDBHelper.makeNewEqualizerName(this);
                }

                // Band values come from the ten Settings band keys, each defaulting to 0 when
                // absent.
                int[] storedBandValues = loadStoredBandValuesFromDB();
                eqList.add(0, new EQInfo(EQInfo.TYPE_CUSTOM_EQ,
                        EQInfo.SELECTED_EQUALIZER_DB_CUSTOMEQ, selectedName, storedBandValues));
                MyEqualizerDBHelper.addMyEqaulizerDB(this, selectedName, storedBandValues);

                mSelectedPos = 0;
            }
        } else {
            // Picks the first item whose DB value equals the stored number. Custom items carry
            // 100, so a stored 0 selects the Normal preset.
            for (int i = 0; i < eqList.size(); i++) {
                if (eqList.get(i).getDBValue() == loadedEffectFromSettingDB) {
                    mSelectedPos = i;
                    break;
                }
            }
        }

        // Any unresolved or stale index falls back to the first row. Later code indexes mEQList
        // with mSelectedPos without further checks.
        if (mSelectedPos < 0 || mSelectedPos >= eqList.size()) {
            ELog.e("mSelectedPos is Invalid. eqList.size() = " + eqList.size() +
                    ", mSelectedPos = " + mSelectedPos);
            mSelectedPos = 0;
        }

        // The adapter is given the list and initial selection. mEQList is then read back from the
        // adapter, so later index math uses the same list the adapter shows.
        mAdapter = new EqualizerEffectItemAdapter(this, eqList, mSelectedPos);
        mAdapter.setFooter(true);
        mAdapter.setClickListener(mEQItemClickListener);

        mEQRecyclerview.setAdapter(mAdapter);
        mEQList = mAdapter.getList();
        mLayoutManager = new LinearLayoutManager(this);
        mEQRecyclerview.setLayoutManager(mLayoutManager);
        mEQRecyclerview.scrollToPosition(mSelectedPos);

        // Needs mEQList and mSelectedPos already set, because it reads the selected item's type.
        mTouchBlockLayout = findViewById(R.id.equalizer_bands_layout);
        updateTouchBlockLayout();

        mVSeekBar[0] = findViewById(R.id.eq32_seekbar);
        mVSeekBar[1] = findViewById(R.id.eq64_seekbar);
        mVSeekBar[2] = findViewById(R.id.eq125_seekbar);
        mVSeekBar[3] = findViewById(R.id.eq250_seekbar);
        mVSeekBar[4] = findViewById(R.id.eq500_seekbar);
        mVSeekBar[5] = findViewById(R.id.eq1k_seekbar);
        mVSeekBar[6] = findViewById(R.id.eq2k_seekbar);
        mVSeekBar[7] = findViewById(R.id.eq4k_seekbar);
        mVSeekBar[8] = findViewById(R.id.eq8k_seekbar);
        mVSeekBar[9] = findViewById(R.id.eq16k_seekbar);

        // Each slider gets the 0-20 range. In the freeform layout, a touch on a slider stops the
        // outer scroll view from stealing the vertical drag.
        for (int i = 0; i < EQ_BAND_COUNT; i++) {
            mVSeekBar[i].setMax(EQ_BAND_MAX_VALUE);
            if (mScrollView != null) {
                mVSeekBar[i].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ELog.d();
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
            }
        }

        /* sequence of layouts should be same as R.id.eqxx_layout because handling index given */
        mBandLayouts[0] = findViewById(R.id.eq32_layout);
        mBandLayouts[1] = findViewById(R.id.eq64_layout);
        mBandLayouts[2] = findViewById(R.id.eq125_layout);
        mBandLayouts[3] = findViewById(R.id.eq250_layout);
        mBandLayouts[4] = findViewById(R.id.eq500_layout);
        mBandLayouts[5] = findViewById(R.id.eq1k_layout);
        mBandLayouts[6] = findViewById(R.id.eq2k_layout);
        mBandLayouts[7] = findViewById(R.id.eq4k_layout);
        mBandLayouts[8] = findViewById(R.id.eq8k_layout);
        mBandLayouts[9] = findViewById(R.id.eq16k_layout);

        findViewById(R.id.GL10).setContentDescription(
                String.format(getString(R.string.sp_talkback_decibel),
                        getString(R.string.eq_intervalline_top)));

        findViewById(R.id.GL0).setContentDescription(
                String.format(getString(R.string.sp_talkback_decibel),
                        getString(R.string.eq_intervalline_center)));

        findViewById(R.id.GLN10).setContentDescription(
                String.format(getString(R.string.sp_talkback_decibel),
                        getString(R.string.eq_intervalline_bottom)));

        // Order matters. Descriptions are set, then listeners are attached, then setAudioEffect
        // sets progress. A progress change therefore reaches onProgressChanged, which for a custom
        // item re-sends that band to the HAL.
        setContentDescriptiontoSeekbars();

        setChangeListenerToSeekBars();

        setAudioEffect(mEQList.get(mSelectedPos));
    }

    /**
     * Installs the toolbar as the action bar with an up arrow. The title is shown through the
     * collapsed AppBarLayout instead.
     */
    private void setDynamicActionBar() {
        setActionBar(findViewById(R.id.toolbar));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        AppBarLayout appBar = findViewById(R.id.app_bar);
        appBar.setExpanded(false);
        appBar.setAppBarTitle(getString(R.string.equalizer));
    }

    /**
     * Only the selected index is saved. onCreate uses it when Settings yields no match.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ELog.d();
        super.onSaveInstanceState(outState);
        outState.putInt("mSelectedPos", mSelectedPos);
    }

    /**
     * Listener i is built with band index i and converts it to the 1-based band number used in
     * parameter strings.
     */
    public void setChangeListenerToSeekBars() {
        ELog.d();

        for (int i = 0; i < EQ_BAND_COUNT; i++) {
            mVSeekBar[i].setOnSeekBarChangeListener(
                    new EqualizerBandProgressChangeListener(i));
        }
    }

    /**
     * Setting progress to 10 puts every slider at 0. When a custom item is selected, the listeners
     * forward each changed band to the HAL. The preset parameter is then set to 0.
     */
    public void resetAllEQBands() {
        ELog.d();

        for (int i = 0; i < EQ_BAND_COUNT; i++) {
            mVSeekBar[i].setProgress(mNormalEQVals[i] + GAP_BETWEEN_EQ_VALUE_AND_PROGRESS);
        }

        if (mIsSupportAIS) {
            mAudioManagerEx.setParameters("op_geq_preset=0");
        } else {
            mAudioManagerEx.setParameters("dts_geq_preset=0");
        }
    }

    /**
     * Custom items get visible, accessible slider thumbs. Presets get invisible thumbs, and their
     * band rows are announced instead, since onProgressChanged ignores presets.
     */
    public void updateEQBandsLayout(EQInfo eqInfo) {
        if (eqInfo.getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
            for (int i = 0; i < EQ_BAND_COUNT; i++) {
                // mutate() gives this slider its own thumb drawable, so the alpha change does not
                // spread to other sliders sharing the same drawable state.
                mVSeekBar[i].getThumb().mutate().setAlpha(255);
                mVSeekBar[i].setProgress(
                        eqInfo.getBandValue(i) + GAP_BETWEEN_EQ_VALUE_AND_PROGRESS);
                mVSeekBar[i].setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                mBandLayouts[i].setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        } else {
            for (int i = 0; i < EQ_BAND_COUNT; i++) {
                mVSeekBar[i].getThumb().mutate().setAlpha(0);
                mVSeekBar[i].setProgress(
                        eqInfo.getBandValue(i) + GAP_BETWEEN_EQ_VALUE_AND_PROGRESS);
                mVSeekBar[i].setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mBandLayouts[i].setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);

                // Reads the value back from progress. For example, progress 13 is announced as 3.
                String bandValue = "" + (mVSeekBar[i].getProgress()
                        - GAP_BETWEEN_EQ_VALUE_AND_PROGRESS);
                mBandLayouts[i].setContentDescription(String.format(
                        getResources().getString(R.string.sp_talkback_custom_eq_value_NORMAL),
                            mTalkBackStringsForBands[i], bandValue));
            }
        }
    }

    /**
     * Presets are sent as a single preset number and custom items as ten band writes. The slider
     * layout and Settings are then updated from the same item, so the UI, HAL and stored state
     * match.
     */
    public void setAudioEffect(EQInfo eqInfo) {
        if (mIsSupportAIS) {
            if (eqInfo.getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
                setCustomAudioEffect(eqInfo);
            } else {
                // DB value 0 (Normal) sets preset 0 and turns the graphic equalizer off if it is
                // on. Any other preset turns it on first and then sends its number.
                if (eqInfo.getDBValue() == 0) {
                    mAudioManagerEx.setParameters("op_geq_preset=0");
                    if (isGEQOn()) {
                        ELog.d("set geq off");
                        mAudioManagerEx.setParameters("op_geq_on=off");
                    }
                } else {
                    if (!isGEQOn()) {
                        ELog.d("set geq on");
                        mAudioManagerEx.setParameters("op_geq_on=on");
                    }
                    int dbValue = eqInfo.getDBValue();
                    mAudioManagerEx.setParameters("op_geq_preset=" + dbValue);
                }
            }
        } else {
            if (eqInfo.getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
                setCustomAudioEffect(eqInfo);
            } else {
                if (eqInfo.getDBValue() == 0) {
                    mAudioManagerEx.setParameters("dts_geq_preset=0");
                    if (isGEQOn()) {
                        ELog.d("set geq off");
                        mAudioManagerEx.setParameters("dts_geq_on=off");
                    }
                } else {
                    if (!isGEQOn()) {
                        ELog.d("set geq on");
                        mAudioManagerEx.setParameters("dts_geq_on=on");
                    }
                    int dbValue = eqInfo.getDBValue();
                    mAudioManagerEx.setParameters("dts_geq_preset=" + dbValue);
                }
            }
        }

        updateEQBandsLayout(eqInfo);
        updateEqualizerDB(eqInfo);
    }

    /**
     * Band indexes 0 to 9 become band numbers 1 to 10. Each write also turns the equalizer on if
     * needed and stores the value in Settings.
     */
    public void setCustomAudioEffect(EQInfo eqInfo) {
        ELog.d();

        for (int i = 0; i < EQ_BAND_COUNT; i++) {
            setAudioEffectByBand(i + 1, eqInfo.getBandValue(i));
        }
    }

    /**
     * Builds a string such as "op_geq_band1=-3" for bandPos 1 and value -3 on AIS. The equalizer
     * is switched on first if the HAL reports it off.
     */
    public void setAudioEffectByBand(int bandPos, int value) {
        ELog.d("bandPos = " + bandPos + ", value = " + value);

        if (mIsSupportAIS) {
            if (!isGEQOn()) {
                ELog.d("set geq on");
                mAudioManagerEx.setParameters("op_geq_on=on");
            }
            StringBuilder sb = new StringBuilder("op_geq_band");
            sb.append(bandPos).append("=").append(value);
            mAudioManagerEx.setParameters(sb.toString());
        } else {
            if (!isGEQOn()) {
                ELog.d("set geq on");
                mAudioManagerEx.setParameters("dts_geq_on=on");
            }
            StringBuilder sb = new StringBuilder("dts_geq_band");
            sb.append(bandPos).append("=").append(value);
            mAudioManagerEx.setParameters(sb.toString());
        }

        // Keeps Settings in step with every band write, so that onCreate can rebuild the custom
        // curve after a restart.
        updateEqualizerDBByBand(bandPos, value);
    }

    /**
     * getParameters returns a "key=value" string, and only an exact "…_geq_on=on" counts as on.
     * This is queried before most writes, so each write may cost an extra HAL round trip.
     */
    public boolean isGEQOn() {
        boolean isGeqOn;
        if (mIsSupportAIS) {
            String parameter = mAudioManagerEx.getParameters("op_geq_on");
            ELog.d(parameter);
            isGeqOn = parameter.equals("op_geq_on=on");
        } else {
            String parameter = mAudioManagerEx.getParameters("dts_geq_on");
            ELog.d(parameter);
            isGeqOn = parameter.equals("dts_geq_on=on");
        }
        return isGeqOn;
    }

    /**
     * For a custom item, all ten band keys are written, the selection is set to 100 and the name
     * is stored. For a preset, only the selection number is written, so the band keys keep the
     * last custom curve.
     */
    public void updateEqualizerDB(EQInfo eqInfo) {
        ContentResolver resolver = getContentResolver();
        if (eqInfo.getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
            for (int i = 0; i < EQ_BAND_COUNT; i++) {
                Settings.Global.putInt(resolver, mEQBandDB[i],
                        eqInfo.getBandValue(i));
            }
            Settings.Global.putInt(resolver, mSelectedEqualizerDB,
                    EQInfo.SELECTED_EQUALIZER_DB_CUSTOMEQ);
            String selectedEQname = eqInfo.getName();
            ELog.d("selectedName = " + selectedEQname);
            Settings.Global.putString(getContentResolver(), OP_SELECTED_EQUALIZER_NAME_DB,
                    selectedEQname);
        } else {
            Settings.Global.putInt(resolver, mSelectedEqualizerDB,
                    eqInfo.getDBValue());
        }
    }

    /**
     * bandPos is 1-based. For example, band 10 writes mEQBandDB[9].
     */
    private void updateEqualizerDBByBand(int bandPos, int value) {
        ELog.d("bandPos = " + bandPos + ", value = " + value);
        ContentResolver resolver = getContentResolver();
        Settings.Global.putInt(resolver, mEQBandDB[bandPos - 1], value);
    }

    /**
     * Requires a valid mSelectedPos. It is called from onPause only when that item is custom.
     */
    private void updateSelectedEqualizerNameDB() {
        String selectedEQname = mEQList.get(mSelectedPos).getName();
        ELog.d("selectedName = " + selectedEQname);
        Settings.Global.putString(getContentResolver(), OP_SELECTED_EQUALIZER_NAME_DB,
                selectedEQname);
    }

    /**
     * Returns the ten stored band values, with 0 for any missing key. This is used by onCreate to
     * rebuild a custom item.
     */
    public int[] loadStoredBandValuesFromDB() {
        ELog.d();

        int[] customBandValues = new int[EQ_BAND_COUNT];
        ContentResolver resolver = getContentResolver();
        for (int i = 0; i < EQ_BAND_COUNT; i++) {
            customBandValues[i] = Settings.Global.getInt(resolver,
                    mEQBandDB[i], 0);
            ELog.d("bandEQ" + (i + 1) + " = " + customBandValues[i]);
        }

        return customBandValues;
    }

    /**
     * Returns early on an out-of-range index. Custom items enable the band area and turn off
     * nested scrolling in the optional scroll_view_for_dab view; presets do the reverse.
     */
    private void updateTouchBlockLayout() {
        if (mSelectedPos < 0 || mSelectedPos >= mEQList.size()) {
            ELog.e("mSelectedPos is Invalid. mEQList.size() = " + mEQList.size() +
                    ", mSelectedPos = " + mSelectedPos);
            return;
        }

        if (mEQList.get(mSelectedPos).getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
            mTouchBlockLayout.setTouchable(true);
            ScrollView dabList = findViewById(R.id.scroll_view_for_dab);
            if (dabList != null) {
                dabList.setNestedScrollingEnabled(false);
            }
        } else {
            mTouchBlockLayout.setTouchable(false);
            ScrollView dabList = findViewById(R.id.scroll_view_for_dab);
            if (dabList != null) {
                dabList.setNestedScrollingEnabled(true);
            }
        }
    }

    @Override
    protected void onStart() {
        ELog.d();
        super.onStart();
    }

    @Override
    protected void onResume() {
        ELog.d();
        super.onResume();
    }

    /**
     * Slider edits only change the in-memory EQInfo and Settings. This loop is what saves each
     * custom curve into the equalizer DB, so it must run before the activity leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        ELog.d();
        for (EQInfo eqInfo : mEQList) {
            if (eqInfo.getEQType() != EQInfo.TYPE_CUSTOM_EQ) {
                /* update only custom EQ item */
                continue;
            }
            // A -1 result is only logged. The item keeps its in-memory values and is retried on
            // the next pause.
            if (MyEqualizerDBHelper.updateMyEqualizerBandValues(this, eqInfo.getName(),
                    eqInfo.getAllBandValues()) == -1) {
                ELog.w("update failed");
            }
        }

        // Reads mEQList at mSelectedPos, so the index must be valid whenever the activity pauses.
        if (mEQList.get(mSelectedPos).getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
            updateSelectedEqualizerNameDB();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        ELog.d();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ELog.d();
        super.onDestroy();
    }

    /**
     * Add is always shown. Delete is shown only when the first item is custom, because custom
     * items are always placed before the presets.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int iconColor = getColor(R.color.action_bar_menu_icon_color);
        Drawable addIcon = getDrawable(R.drawable.ic_t_add);
        addIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        menu.add(Menu.NONE, MENU_CUTOM_EQ_ADD, Menu.NONE, R.string.add).setIcon(
                addIcon).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (mEQList != null && mEQList.size() > 0) {
            if (mEQList.get(0).getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
                Drawable deleteIcon = getDrawable(R.drawable.ic_t_delete);
                deleteIcon.mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                menu.add(Menu.NONE, MENU_CUSTOM_EQ_DELETE, Menu.NONE,
                        R.string.delete).setIcon(
                        deleteIcon).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Add checks the custom-item cap. Delete opens MyEqualizerDeleteActivity with
     * MENU_CUSTOM_EQ_DELETE as the request code, which onActivityResult matches. Home finishes the
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CUTOM_EQ_ADD:
                // Counts custom items from the top until the first preset. For example, with 20
                // custom items the toast shows and no dialog opens.
                if (mEQList != null && mEQList.size() > 0) {
                    int index = 0;
                    for (EQInfo info : mEQList) {
                        if (info.getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
                            index++;
                        } else {
                            break;
                        }
                    }
                    if (index >= MAX_NUMBER_OF_CUSTOM_EQ) {
                        if (mToast != null) {
                            mToast.cancel();
                        }
                        mToast = Toast.makeText(this,
                                R.string.cannnot_create_more_eq,
                                Toast.LENGTH_SHORT);
                        mToast.show();
                        return true;
                    }
                }
                addNewEqualizer();
                return true;
            case MENU_CUSTOM_EQ_DELETE:
                Intent intent = new Intent();
                intent.setClass(this, MyEqualizerDeleteActivity.class);
                startActivityForResult(intent, MENU_CUSTOM_EQ_DELETE);
                // Set after launching the delete screen and cleared in onActivityResult. While
                // set, a recreated activity does not rebuild a custom item from Settings.
                sIsDeleteActivityLaunching = true;
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the delete screen's result is handled. The flag is cleared for any result code, but the
     * list is rebuilt only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MENU_CUSTOM_EQ_DELETE: {
                sIsDeleteActivityLaunching = false;
                if (resultCode == RESULT_OK) {
                    // The name is captured before the list is replaced, so the old selection can
                    // be found again by name afterwards.
                    String selectedEQname = mEQList.get(mSelectedPos).getName();

                    List<EQInfo> eqList =
                            MyEqualizerDBHelper.getMyEqualizerList(EqualizerSettingActivity.this,
                                    null);
                    if (eqList == null) {
                        eqList = new ArrayList<EQInfo>();
                    }

                    /* add preset equalizer list  */
                    for (int i = 0; i < mEQPresetNameList.length; i++) {
                        // Rebuilds the same shape as onCreate: saved custom items first, then the
                        // presets with their mapped DB values.
                        eqList.add(new EQInfo(EQInfo.TYPE_PRESET_EQ,
                                        mPresetDB.get(mEQPresetNameList[i]),
                                        mEQPresetNameList[i], mPresetEQValueSet[i]));
                    }

                    mAdapter.setNewList(eqList);
                    mEQList = mAdapter.getList();

                    /* find position of selected EQ for deleted/unchanged result */
                    mSelectedPos = -1;
                    // Selection is matched by name. If the selected custom item was deleted, no
                    // entry matches and the index stays -1.
                    for (int i = 0; i < mEQList.size(); i++) {
                        if (selectedEQname.equals(mEQList.get(i).getName())) {
                            mSelectedPos = i;
                            break;
                        }
                    }

                    // When the selected item was deleted, the selection moves to Normal. Otherwise
                    // the same item is re-applied at its new index so the HAL and sliders stay
                    // consistent.
                    if (mSelectedPos == -1) {
                        /*
                           selected EQ was deleted, recover selected EQ and its effect on DSP.
                           Also you can see selected EQ on Activity UI highlighted.
                          */
                        ELog.i("selected EQ was deleted!");
                        initializeSelectedEQ();
                    } else {
                        setAudioEffect(mEQList.get(mSelectedPos));
                        /* selected EQ wasn't changed, UI should be changed for deletion */
                        mAdapter.setSelectedPosition(mSelectedPos);
                        mAdapter.notifyDataSetChanged();
                    }

                    /* all radio button for preset EQ on UI should be changed */
                    mEQRecyclerview.scrollToPosition(mSelectedPos);

                    // The touch block and menu both depend on the new list. The delete icon
                    // disappears once no custom item remains at the top.
                    updateTouchBlockLayout();
                    invalidateOptionsMenu();
                }
                break;
            }
            default:
                ELog.d("requestCode = " + requestCode);
                break;
        }
    }

    /**
     * Rebuilds the whole view tree but keeps mAdapter, mEQList and mSelectedPos. Every cached view
     * reference is re-fetched in the same order as onCreate before setAudioEffect pushes progress
     * onto the new sliders.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ELog.d();
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().windowConfiguration.getWindowingMode()
                        == WindowConfiguration.WINDOWING_MODE_FREEFORM
                || isInMultiWindowMode() || getCurrentDisplayId(this) == 4) {
            ELog.d("freeform / multiwindow");
            setContentView(R.layout.dynamic_actionbar_activity_equalizer_setting_freeform);
            mScrollView = findViewById(R.id.root_view);
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ELog.d();
                    return false;
                }
            });
            mEQRecyclerview = findViewById(R.id.equalizer_item_list);
            mEQRecyclerview.setNestedScrollingEnabled(false);
        } else {
            ELog.d("not freeform / multiwindow");
            setContentView(R.layout.dynamic_actionbar_activity_equalizer_setting);
            mEQRecyclerview = findViewById(R.id.equalizer_item_list);
        }

        setDynamicActionBar();

        mLayoutManager = new LinearLayoutManager(this);
        mEQRecyclerview.setLayoutManager(mLayoutManager);
        // Reuses the existing adapter, so the list contents and selection survive the layout
        // change without a reload.
        mEQRecyclerview.setAdapter(mAdapter);
        mEQRecyclerview.scrollToPosition(mSelectedPos);

        mTouchBlockLayout = findViewById(R.id.equalizer_bands_layout);
        updateTouchBlockLayout();

        mVSeekBar[0] = findViewById(R.id.eq32_seekbar);
        mVSeekBar[1] = findViewById(R.id.eq64_seekbar);
        mVSeekBar[2] = findViewById(R.id.eq125_seekbar);
        mVSeekBar[3] = findViewById(R.id.eq250_seekbar);
        mVSeekBar[4] = findViewById(R.id.eq500_seekbar);
        mVSeekBar[5] = findViewById(R.id.eq1k_seekbar);
        mVSeekBar[6] = findViewById(R.id.eq2k_seekbar);
        mVSeekBar[7] = findViewById(R.id.eq4k_seekbar);
        mVSeekBar[8] = findViewById(R.id.eq8k_seekbar);
        mVSeekBar[9] = findViewById(R.id.eq16k_seekbar);

        for (int i = 0; i < EQ_BAND_COUNT; i++) {
            mVSeekBar[i].setMax(EQ_BAND_MAX_VALUE);
            if (mScrollView != null) {
                mVSeekBar[i].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ELog.d();
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
            }
        }

        /* sequence of layouts should be same as R.id.eqxx_layout because handling index given */
        mBandLayouts[0] = findViewById(R.id.eq32_layout);
        mBandLayouts[1] = findViewById(R.id.eq64_layout);
        mBandLayouts[2] = findViewById(R.id.eq125_layout);
        mBandLayouts[3] = findViewById(R.id.eq250_layout);
        mBandLayouts[4] = findViewById(R.id.eq500_layout);
        mBandLayouts[5] = findViewById(R.id.eq1k_layout);
        mBandLayouts[6] = findViewById(R.id.eq2k_layout);
        mBandLayouts[7] = findViewById(R.id.eq4k_layout);
        mBandLayouts[8] = findViewById(R.id.eq8k_layout);
        mBandLayouts[9] = findViewById(R.id.eq16k_layout);

        findViewById(R.id.GL10).setContentDescription(
                String.format(getString(R.string.sp_talkback_decibel),
                        getString(R.string.eq_intervalline_top)));

        findViewById(R.id.GL0).setContentDescription(
                String.format(getString(R.string.sp_talkback_decibel),
                        getString(R.string.eq_intervalline_center)));

        findViewById(R.id.GLN10).setContentDescription(
                String.format(getString(R.string.sp_talkback_decibel),
                        getString(R.string.eq_intervalline_bottom)));

        setContentDescriptiontoSeekbars();

        setChangeListenerToSeekBars();

        // Re-applies the selection so the newly inflated sliders show the current curve. This also
        // resends it to the HAL.
        setAudioEffect(mEQList.get(mSelectedPos));
    }

    /**
     * Polls the input method. It asks to show the keyboard for mEditText and posts itself again
     * every 10 ms until the edit field is active, then clears pending messages. It ends once the
     * name dialog is closed, by cancel, back or confirm, so it only runs while mEditText is set.
     */
    private Handler mShowSoftInputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ELog.d(ELog.getHashMap("msg", msg));
            if (mDialog == null || !mDialog.isShowing()) {
                return;
            }
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                mEditText.requestFocus();
                imm.showSoftInput(mEditText, 0);
                if (imm.isActive(mEditText)) {
                    mShowSoftInputHandler.removeMessages(0);
                    return;
                }
            }
            /* if still not active, try again in 10ms */
            mShowSoftInputHandler.sendEmptyMessageDelayed(0, 10);
        }
    };

    /**
     * Opens a name dialog. On confirm, the new custom item is saved with all bands at 0, inserted
     * just above the first preset, selected and applied.
     */
    public void addNewEqualizer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout dialogLayout = null;

        // The outer frame layout is resolved by name from the "com.lge" package at runtime, and
        // the name editor is added into it.
        final int resId =
                getResources().getIdentifier("dialog_c_frame", "layout", "com.lge");
        dialogLayout = (LinearLayout) getLayoutInflater().inflate(resId, null);
        final View alertDialogLayout =
                getLayoutInflater().inflate(R.layout.equalizer_name_edit, null);
        TextView messageTV = alertDialogLayout.findViewById(android.R.id.text1);
        messageTV.setVisibility(View.GONE);

        mHelperTextLayout = alertDialogLayout.findViewById(R.id.helper_text_layout);

        mEditText = alertDialogLayout.findViewById(android.R.id.edit);
        // The suggested name is fully selected, so typing replaces it.
        String defaultName = MyEqualizerDBHelper.makeNewEqualizerName(this);
        mEditText.setText(defaultName);
        if (defaultName != null) {
            mEditText.setSelection(0, defaultName.length());
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Disables the confirm button while the trimmed text is empty. Whitespace-only
                // names cannot be submitted.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Caps the name at MAX_LIST_NAME_LENGTH characters and shows the limit message whenever
        // input is cut.
        InputFilter filter = new InputFilter() {
            final String messageStr = String.format(
                    getResources().getString(R.string.sp_cannot_enter_more_characters_NORMAL),
                            MAX_LIST_NAME_LENGTH);

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Counts how many new characters still fit. For example, with 48 characters and
                // nothing selected, typing 5 gives keep = 2, so only the first 2 are kept and the
                // error shows.
                int keep = MAX_LIST_NAME_LENGTH - (dest.length() - (dend - dstart));

                // With no room left, the insertion is dropped entirely. When everything fits, null
                // keeps the input unchanged and clears the error.
                if (keep <= 0) {
                    mHelperTextLayout.setError(messageStr);
                    return "";
                } else if (keep >= end - start) {
                    mHelperTextLayout.setError(null);
                    return null; // keep original
                } else {
                    mHelperTextLayout.setError(messageStr);
                    return source.subSequence(start, start + keep);
                }
            }
        };

        mEditText.setFilters(new InputFilter[]{filter});

        builder.setTitle(getString(R.string.add_new_eq));
        dialogLayout.addView(alertDialogLayout);

        builder.setView(dialogLayout);

        // A null listener is given here, and the real handler is set in onShow. Replacing the
        // button's click listener keeps the dialog open when the name already exists.
        builder.setPositiveButton(R.string.add, null);
        builder.setNegativeButton(R.string.cancel, null);

        // Only one dialog is kept at a time, so a previous one is closed before mDialog is
        // replaced.
        if (mDialog != null) {
            ELog.d("Close existing dialog");
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = builder.create();

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String text = mEditText.getText().toString();

                                // A duplicate name only shows an error and leaves the dialog open
                                // for another try.
                                if (MyEqualizerDBHelper.isNameExist(EqualizerSettingActivity.this,
                                        text)) {
                                    String errStr = getString(R.string.sp_already_exists);
                                    mHelperTextLayout.setError(errStr);
                                } else {
                                    // A new custom curve starts flat, with all ten bands at 0.
                                    int[] initialBandValues = new int[EQ_BAND_COUNT];
                                    initialBandValues[0] = 0;
                                    initialBandValues[1] = 0;
                                    initialBandValues[2] = 0;
                                    initialBandValues[3] = 0;
                                    initialBandValues[4] = 0;
                                    initialBandValues[5] = 0;
                                    initialBandValues[6] = 0;
                                    initialBandValues[7] = 0;
                                    initialBandValues[8] = 0;
                                    initialBandValues[9] = 0;

                                    MyEqualizerDBHelper.addMyEqaulizerDB(EqualizerSettingActivity.this,
                                            text, initialBandValues);

                                    /* custom EQ item will be added on top of preset equalizer list */
                                    int index = 0;
                                    // Finds the first preset so the new item goes directly above
                                    // it. Since presets are always present, index ends up after
                                    // the existing custom items.
                                    for (int i = 0; i < mEQList.size(); i++) {
                                        if (mEQList.get(i).getEQType() == EQInfo.TYPE_PRESET_EQ) {
                                            index = i;
                                            break;
                                        }
                                    }

                                    mEQList.add(index, new EQInfo(EQInfo.TYPE_CUSTOM_EQ,
                                            EQInfo.SELECTED_EQUALIZER_DB_CUSTOMEQ,
                                            text, initialBandValues));
                                    mSelectedPos = index;

                                    // Applies the new item before the adapter refresh. The sliders
                                    // become editable and Settings records 100 along with the new
                                    // name.
                                    setAudioEffect(mEQList.get(mSelectedPos));

                                    mAdapter.setSelectedPosition(mSelectedPos);
                                    mAdapter.notifyDataSetChanged();

                                    /* scroll to the new EQ */
                                    mEQRecyclerview.scrollToPosition(mSelectedPos);

                                    updateTouchBlockLayout();
                                    invalidateOptionsMenu();

                                    // The edit field and helper layout stay referenced after
                                    // success. Only cancel clears them.
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                            }
                        });
                // Cancel clears the dialog, edit field and helper layout references.
                mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                        new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        mDialog = null;
                        mEditText = null;
                        mHelperTextLayout = null;
                    }
                });
            }
        });
        mDialog.show();

        // The keyboard is requested only in portrait, through the polling handler, because the
        // input field may not accept focus right after show().
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* show soft keyboard in portrait */
            mShowSoftInputHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Mirrors addNewEqualizer but starts from the selected item's name. On confirm, it renames the
     * item in the DB and in mEQList without re-applying the audio effect.
     */
    public void renameMyEqualizer() {
        final String oldEQName = mEQList.get(mSelectedPos).getName();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout dialogLayout = null;

        final int resId =
                getResources().getIdentifier("dialog_c_frame", "layout", "com.lge");
        dialogLayout = (LinearLayout) getLayoutInflater().inflate(resId, null);
        final View alertDialogLayout =
                getLayoutInflater().inflate(R.layout.equalizer_name_edit, null);
        TextView messageTV = alertDialogLayout.findViewById(android.R.id.text1);
        messageTV.setVisibility(View.GONE);

        mHelperTextLayout = alertDialogLayout.findViewById(R.id.helper_text_layout);
        // Only the rename dialog enables the helper layout's error area explicitly.
        mHelperTextLayout.setErrorEnabled(true);

        mEditText = alertDialogLayout.findViewById(android.R.id.edit);
        mEditText.setText(oldEQName);
        mEditText.setSelection(0, oldEQName.length());

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        InputFilter filter = new InputFilter() {
            final String messageStr = String.format(
                    getResources().getString(R.string.sp_cannot_enter_more_characters_NORMAL),
                            MAX_LIST_NAME_LENGTH);

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                int keep = MAX_LIST_NAME_LENGTH - (dest.length() - (dend - dstart));

                if (keep <= 0) {
                    mHelperTextLayout.setError(messageStr);
                    return "";
                } else if (keep >= end - start) {
                    mHelperTextLayout.setError(null);
                    return null; // keep original
                } else {
                    mHelperTextLayout.setError(messageStr);
                    return source.subSequence(start, start + keep);
                }
            }
        };

        mEditText.setFilters(new InputFilter[]{filter});

        builder.setTitle(getString(R.string.rename));
        dialogLayout.addView(alertDialogLayout);

        builder.setView(dialogLayout);

        builder.setPositiveButton(R.string.save, null);
        builder.setNegativeButton(R.string.cancel, null);

        if (mDialog != null) {
            ELog.d("Close existing dialog");
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = builder.create();

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String newEQName = mEditText.getText().toString();

                                // Re-entering the current name still counts as existing and shows
                                // the error, since the check is against the DB.
                                if (MyEqualizerDBHelper.isNameExist(EqualizerSettingActivity.this,
                                        newEQName)) {
                                    String errStr = getString(R.string.sp_already_exists);
                                    mHelperTextLayout.setError(errStr);
                                } else {
                                    // The old name is read again at confirm time to key the DB
                                    // update. The item's name is then changed in memory so the
                                    // list shows it.
                                    String selectedName = mEQList.get(mSelectedPos).getName();

                                    MyEqualizerDBHelper.updateMyEqualizerName(EqualizerSettingActivity.this,
                                            selectedName, newEQName);

                                    mEQList.get(mSelectedPos).setName(newEQName);
                                    mAdapter.notifyDataSetChanged();

                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                            }
                        });
                mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                        new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        mDialog = null;
                        mEditText = null;
                        mHelperTextLayout = null;
                    }
                });
            }
        });
        mDialog.show();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* show soft keyboard in portrait */
            mShowSoftInputHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Handles taps on list rows. It moves the selection, clears the old row's radio button and
     * edit buttons, applies the new equalizer, and marks the tapped row.
     */
    private View.OnClickListener mEQItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A negative position means the view is no longer bound to an adapter item, so the tap
            // is ignored.
            int adapterPos = mEQRecyclerview.getChildAdapterPosition(v);
            if (adapterPos < 0) {
                ELog.w("position = " + adapterPos);
                return;
            }
            int oldPos = mSelectedPos;
            /* apply new selected EQ to mSelectedPos */
            mSelectedPos = adapterPos;
            mAdapter.setSelectedPosition(adapterPos);

            /* un-select old selected EQ */
            if (mLayoutManager.findViewByPosition(oldPos) != null) {
                // When the old row is on screen, it is updated directly. Otherwise
                // notifyItemChanged makes the adapter redraw it when it is bound again.
                View beforeEqlistLayout = mLayoutManager.findViewByPosition(oldPos);
                ((RadioButton) beforeEqlistLayout.findViewById(
                        R.id.eq_radio_btn)).setChecked(false);
                beforeEqlistLayout.findViewById(R.id.eq_btn_layout).setVisibility(View.GONE);
            } else {
                /* old selected EQ was not found on screen, just refresh */
                mAdapter.notifyItemChanged(oldPos);
            }

            // Applies the effect before touching the tapped row's views. Sliders and Settings
            // update even if the row's widgets change later.
            setAudioEffect(mEQList.get(mSelectedPos));

            /*
              make new selected EQ to be highlighted,
              If select custom EQ, show its button layout too.
              */
            ((RadioButton) v.findViewById(R.id.eq_radio_btn)).setChecked(true);
            View btnLayout = v.findViewById(R.id.eq_btn_layout);
            // Only a custom row shows its edit button area, which holds the rename, delete and
            // reset actions.
            if (mEQList.get(adapterPos).getEQType() != EQInfo.TYPE_CUSTOM_EQ) {
                btnLayout.setVisibility(View.GONE);
            } else {
                btnLayout.setVisibility(View.VISIBLE);
            }

            updateTouchBlockLayout();
        }
    };

    /**
     * Recomputes each slider's spoken description from its current progress, minus the offset. It
     * runs after every band change so the descriptions stay current.
     */
    private void setContentDescriptiontoSeekbars() {
        for (int i = 0; i < EQ_BAND_COUNT; i++) {
            String bandValue = "" + (mVSeekBar[i].getProgress()
                    - GAP_BETWEEN_EQ_VALUE_AND_PROGRESS);
            mVSeekBar[i].setContentDescription(String.format(
                    getResources().getString(R.string.sp_talkback_custom_eq_value_NORMAL),
                            mTalkBackStringsForBands[i], bandValue));
        }
    }

    private void talkbackCurrentValue(int position, int value) {
        ELog.d();
        AccessibilityEvent accEvent = AccessibilityEvent.obtain(
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
        );
        if (accEvent != null) {
            ELog.d("announceForAccessibility");
            mVSeekBar[position].announceForAccessibility(
                    String.format(getResources().getString(
                            R.string.sp_talkback_custom_eq_value_NORMAL),
                                    mTalkBackStringsForBands[position], value));
        }
    }

    /**
     * One instance per slider. It turns progress into a band value and forwards it to the selected
     * custom item, the HAL and Settings.
     */
    private class EqualizerBandProgressChangeListener
            implements SeekBar.OnSeekBarChangeListener {

        private int mBandPos;

        public EqualizerBandProgressChangeListener(int pos) {
            // Stores the band as 1-based. For example, slider 0 becomes band 1, matching the
            // parameter and key suffixes.
            mBandPos = pos + 1;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Presets also set progress in updateEQBandsLayout. This guard stops those changes
            // from being written back as band edits.
            if (mEQList.get(mSelectedPos).getEQType() != EQInfo.TYPE_CUSTOM_EQ) {
                ELog.d("custom eq is not selected, so ignore progress change");
                return;
            }

            ELog.d("progress = " + progress);
            // Updates the in-memory item first, which is what onPause later saves to the equalizer
            // DB. For example, progress 4 stores -6.
            mEQList.get(mSelectedPos).setBandValue(mBandPos - 1,
                    progress - GAP_BETWEEN_EQ_VALUE_AND_PROGRESS);

            setAudioEffectByBand(mBandPos, progress - GAP_BETWEEN_EQ_VALUE_AND_PROGRESS);

            setContentDescriptiontoSeekbars();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Keys are the localized preset names, so lookups must use the same strings as
     * mEQPresetNameList. Values are the numbers sent as the geq_preset parameter.
     */
    private void initializePresetDB() {
        mPresetDB = new HashMap<String, Integer>();
        mPresetDB.put(getString(R.string.normal), 0);
        mPresetDB.put(getString(R.string.classic), 1);
        mPresetDB.put(getString(R.string.pop), 2);
        mPresetDB.put(getString(R.string.rock), 3);
        mPresetDB.put(getString(R.string.hip_hop), 4);
        mPresetDB.put(getString(R.string.jazz), 5);
        mPresetDB.put(getString(R.string.latin), 6);
        mPresetDB.put(getString(R.string.acoustic), 7);
        mPresetDB.put(getString(R.string.electronic), 8);
        mPresetDB.put(getString(R.string.lounge), 9);
        mPresetDB.put(getString(R.string.vocal_booster), 10);
        mPresetDB.put(getString(R.string.treble_booster), 11);
        mPresetDB.put(getString(R.string.bass_booster), 12);
        mPresetDB.put(getString(R.string.soft_lounge), 13);
    }

    /**
     * Asks for confirmation, then deletes the selected custom item from the DB and from mEQList
     * and moves the selection to Normal.
     */
    @Override
    public void onDelete() {
        ELog.i();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.eq_delete_message_single);

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The DB row is removed by name before the list entry, because the name is read
                // from the item at mSelectedPos.
                MyEqualizerDBHelper.removeMyEqaulizerDB(EqualizerSettingActivity.this,
                        mEQList.get(mSelectedPos).getName());
                // Removing the item shifts later indexes, so initializeSelectedEQ must run next to
                // find Normal again.
                mEQList.remove(mSelectedPos);
                initializeSelectedEQ();
                Toast.makeText(EqualizerSettingActivity.this, R.string.sp_deleted_NORMAL,
                        Toast.LENGTH_SHORT).show();
                /* all radio button for preset EQ on UI should be changed */
                mEQRecyclerview.scrollToPosition(mSelectedPos);

                updateTouchBlockLayout();
                invalidateOptionsMenu();

                mDialog = null;
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDialog = null;
            }
        });

        // Any open dialog is dismissed before the confirmation replaces it in mDialog.
        if (mDialog != null) {
            ELog.d("Close existing dialog");
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = builder.create();
        mDialog.show();
    }

    @Override
    public void onRename() {
        ELog.i();
        renameMyEqualizer();
    }

    /**
     * Flattens the selected custom item's curve.
     */
    @Override
    public void onReset() {
        ELog.i();
        // Setting the sliders to 0 already sends each changed band through the listeners. The
        // in-memory item is then overwritten to match.
        resetAllEQBands();
        // A clone is passed so the shared zero array is never handed to an editable item.
        mEQList.get(mSelectedPos).setAllBandValues(mNormalEQVals.clone());
    }

    /**
     * Selects the item named like the Normal preset and applies it. If no name matches,
     * mSelectedPos keeps its prior value, and the adapter is still told to redraw with it.
     */
    public void initializeSelectedEQ() {
        String normal = getString(R.string.normal);

        for (int i = 0; i < mEQList.size(); i++) {
            if (normal.equals(mEQList.get(i).getName())) {
                mSelectedPos = i;
                ELog.d("mSelectedPos = " + mSelectedPos);
                setAudioEffect(mEQList.get(mSelectedPos));
                break;
            }
        }

        mAdapter.setSelectedPosition(mSelectedPos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the id of the display the context is on. It returns -1 when getDisplay() yields null
     * and the call throws NullPointerException.
     */
    public static int getCurrentDisplayId(Context ctx) {
        try {
            int displayId = ctx.getDisplay().getDisplayId();
            ELog.d("current display Id is " + displayId);
            return displayId;
        } catch (NullPointerException e) {
            ELog.d("display is invalid");
            return -1;
        }
    }
}
