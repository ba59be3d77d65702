/*
 * Shows a checkable list of saved equalizer entries loaded through MyEqualizerDBHelper and, after
 * a confirmation dialog, removes the checked ones by name. Check state lives in the inner adapter
 * as one CheckedEQInfo per adapter position. The row click listener, the select-all title click,
 * the app bar title and the delete dialog all read that state through getCheckedItemCount and
 * getCheckedItems. Across recreation the flags are saved as a boolean array by position, and
 * onCreate hands that array back to the adapter before any row is bound. On confirmation the
 * activity sets RESULT_OK and finishes.
 */
package com.lge.equalizer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.lge.equalizer.data.CheckedEQInfo;
import com.lge.equalizer.data.EQInfo;
import com.lge.equalizer.provider.MyEqualizerDBHelper;
import com.lge.equalizer.ui.EmptyDecoration;
import com.lge.equalizer.ui.RecyclerViewFooterAdapter;
import com.lge.equalizer.util.ELog;
import com.lge.lgdynamicactionbar.AppBarLayout;
import com.lge.os.Build;

import java.util.ArrayList;
import java.util.List;

public class MyEqualizerDeleteActivity extends NoStatusbarInLandActivity {

    private RecyclerView mMyEQRecyclerview;
    private MyEQItemAdapter mAdapter;
    private RelativeLayout mCommandBtnArea;
    private LinearLayout mDeleteBtn;
    private AppBarLayout mAppBarLayout;
    private CheckBox mSelectAllCheckBox;

    /**
     * Kept so a repeated showDeletePopup call can dismiss the dialog already on screen before
     * creating a new one.
     */
    private AlertDialog mDeletePopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ELog.d();

        setContentView(R.layout.dynamic_actionbar_activity_equalizer_delete);

        setDynamicActionbar();

        mMyEQRecyclerview = findViewById(R.id.delete_equalizer_item_list);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mMyEQRecyclerview.setLayoutManager(manager);
        // These keep their defaults of zero and null unless the saved state holds a count above
        // zero, because onSaveInstanceState writes both keys only in that case.
        int checkedCount = 0;
        boolean[] checkedPositionInfos = null;
        if (savedInstanceState != null) {
            ELog.d("savedInstanceState is not null");
            checkedCount = savedInstanceState.getInt("checkedCount");
            ELog.d("savedInstanceState checkedCount = " + checkedCount);
            if (checkedCount > 0) {
                checkedPositionInfos = savedInstanceState.getBooleanArray("checkedPosInfos");
            }
        }
        // The restored flags are applied by index to this freshly loaded list. The array must be
        // no longer than the list, since the adapter constructor reads the list at every index of
        // the array.
        mAdapter = new MyEQItemAdapter(this, MyEqualizerDBHelper.getMyEqualizerList(this, null), checkedPositionInfos);
        // The footer must be set here, because getItemCount and getItemViewType both depend on it,
        // and the counts below subtract it back out.
        mAdapter.setFooter(true);
        mAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = mMyEQRecyclerview.getChildAdapterPosition(view);
                // getChildAdapterPosition returns a negative value when the view is not tied to an
                // adapter position, for example while the list is being laid out again; such
                // clicks are ignored.
                if (position < 0) {
                    ELog.w("position = " + position);
                    return;
                }
                CheckBox checkbox = view.findViewById(R.id.eq_checkbox);
                if (checkbox != null) {
                    // The checkbox is not clickable, so a row click is the only way to change it.
                    // toggle flips what is shown, and callOnClick then runs the listener set in
                    // onBindViewHolder, which copies the new state into the tagged CheckedEQInfo.
                    // Without that call, getCheckedItemCount below would still see the old state.
                    checkbox.toggle();
                    checkbox.callOnClick();
                }
                int checkCount = mAdapter.getCheckedItemCount();
                String appbartitle;
                if (checkCount == 0) {
                    mDeleteBtn.setEnabled(false);
                    appbartitle = String.format(getResources().getString(R.string.sp_selected_NORMAL), 0);
                } else {
                    mDeleteBtn.setEnabled(true);
                    appbartitle = String.format(getResources().getString(R.string.sp_selected_NORMAL), checkCount);
                }
                mAppBarLayout.setAppBarTitle(appbartitle);
                mAppBarLayout.requestLayout();
                // The footer row is left out of the total. For example, with three entries
                // getItemCount is 4, so select-all turns on only when all three are checked.
                int itemTotalCount = mAdapter.hasFooter() ?  mAdapter.getItemCount() - 1 : mAdapter.getItemCount();
                mSelectAllCheckBox.setChecked(checkCount == itemTotalCount);
            }
        });
        mMyEQRecyclerview.setAdapter(mAdapter);

        EmptyDecoration emptyDecoration = new EmptyDecoration(this);
        mMyEQRecyclerview.addItemDecoration(emptyDecoration);

        // On LGUI releases above 93 the command area is filled with the select-mode command bar.
        // This runs before the delete button is looked up below, so that the lookup can reach the
        // button inside the inflated bar.
        if (Build.LGUI_VERSION.RELEASE > 93) {
            mCommandBtnArea = this.findViewById(R.id.command_button_area);
            mCommandBtnArea.removeAllViews();
            LinearLayout commandBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.commandbar_select_mode, null);
            commandBar.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mCommandBtnArea.addView(commandBar);
        }

        mDeleteBtn = this.findViewById(R.id.delete_btn);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeletePopup();
                }
            });

        // Uses the restored count, because nothing has been bound yet. For example, two restored
        // checks out of two entries turn select-all on, and the title then shows 2.
        if (checkedCount > 0) {
            boolean hasAllItemChecked = checkedCount == (mAdapter.hasFooter() ?  mAdapter.getItemCount() - 1 : mAdapter.getItemCount());
            updateActionBar(hasAllItemChecked);
            mDeleteBtn.setEnabled(true);
        } else {
            mDeleteBtn.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        ELog.d();
        super.onResume();

    }

    @Override
    protected void onPause() {
        ELog.d();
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ELog.d();
        super.onConfigurationChanged(newConfig);
        if (Build.LGUI_VERSION.RELEASE > 93) {
            mCommandBtnArea = this.findViewById(R.id.command_button_area);
            mCommandBtnArea.removeAllViews();
            LinearLayout commandBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.commandbar_select_mode, null);
            commandBar.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mCommandBtnArea.addView(commandBar);

            mDeleteBtn = mCommandBtnArea.findViewById(R.id.delete_btn);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeletePopup();
                }
            });
            if (mAdapter.getCheckedItemCount() == 0) {
                mDeleteBtn.setEnabled(false);
            } else {
                mDeleteBtn.setEnabled(true);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ELog.d();
        // Nothing is written when no item is checked; onCreate then reads the missing count as 0
        // and starts with nothing selected.
        int tempCount = mAdapter.getCheckedItemCount();
        if (tempCount > 0) {
            // need to save checked position info
            outState.putBooleanArray("checkedPosInfos", mAdapter.getCheckedPosInfos());
            outState.putInt("checkedCount", tempCount);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from onCreate before the adapter exists. The title click listener reads mAdapter only
     * when it is clicked, so the adapter is in place by the time it is used.
     */
    public void setDynamicActionbar() {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setActionBar(toolbar);
        this.getActionBar().setDisplayHomeAsUpEnabled(false);
        this.getActionBar().setDisplayShowTitleEnabled(false);
        mAppBarLayout = this.findViewById(R.id.app_bar);
        mAppBarLayout.setExpanded(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.selectmode_appbar_title, null, false);
        mAppBarLayout.setAppBarCustomView(view);

        View titleLayout = findViewById(R.id.appbar_title_layout);
        String appbartitle = String.format(getResources().getString(R.string.sp_selected_NORMAL), 0);
        mAppBarLayout.setAppBarTitle(appbartitle);
        mSelectAllCheckBox = findViewById(R.id.select_all_checkbox);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all state is read before anything changes it: if it is unchecked,
                // every item is checked, and the other way round. The adapter is updated first, so
                // the count that updateActionBar puts in the title already reflects the change.
                // The test below then reads the checkbox after updateActionBar has set it. For
                // example, with three entries and none checked, the title shows 3 and delete is
                // enabled.
                mAdapter.setAllItemChecked(!mSelectAllCheckBox.isChecked());
                updateActionBar(!mSelectAllCheckBox.isChecked());
                if (!mSelectAllCheckBox.isChecked()) {
                    mDeleteBtn.setEnabled(false);
                } else {
                    mDeleteBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * The flag only sets the select-all checkbox. The title always shows the adapter's real
     * checked count, so the two can differ when the caller passes a partial state.
     */
    public void updateActionBar(boolean isChecked) {
        ELog.d("isChecked = " + isChecked);
        mSelectAllCheckBox.setChecked(isChecked);
        mSelectAllCheckBox.requestLayout();
        int checkedItemCount = mAdapter.getCheckedItemCount();
        String appbartitle = String.format(getResources().getString(R.string.sp_selected_NORMAL), checkedItemCount);
        mAppBarLayout.setAppBarTitle(appbartitle);
    }

    public void showDeletePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        int checkedItemCount = mAdapter.getCheckedItemCount();
        String alertMessage = "";
        // A count of 0 also gets the single-item message, although delete is normally disabled at
        // that point.
        if (checkedItemCount <= 1) {
            alertMessage = getString(R.string.eq_delete_message_single);
        } else {
            alertMessage = getString(R.string.eq_delete_message_multiple);
        }
        builder.setMessage(alertMessage);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only names that have an entry in the adapter and are checked are removed.
                    // The result and finish follow the removal so the caller can reload its list.
                    MyEqualizerDBHelper.removeMyEqualizers(MyEqualizerDeleteActivity.this, mAdapter.getCheckedItems());
                    Toast.makeText(MyEqualizerDeleteActivity.this, R.string.sp_deleted_NORMAL,
                                   Toast.LENGTH_SHORT).show();
                    MyEqualizerDeleteActivity.this.setResult(RESULT_OK);
                    MyEqualizerDeleteActivity.this.finish();
                }
            });
        // Left empty because the AlertDialog button dismisses the dialog by itself.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        if (mDeletePopup != null) {
            ELog.d("close existing popup");
            mDeletePopup.dismiss();
            mDeletePopup = null;
        }
        mDeletePopup = builder.create();
        mDeletePopup.show();
    }

    /**
     * Keeps its own copy of the entry list and keys check state by adapter position. Each
     * CheckedEQInfo ties a name and a checked flag to the checkbox currently bound at that
     * position, if there is one.
     */
    public class MyEQItemAdapter extends RecyclerViewFooterAdapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<EQInfo> mMyEQList;
        /**
         * Entries are created lazily: from restored flags, on first bind of a position, or by
         * setAllItemChecked. A position with no entry counts as unchecked.
         */
        private LongSparseArray<CheckedEQInfo> mCheckedEQInfos;

        private View.OnClickListener mItemClickListener;

        private Drawable mItemFgTop;
        private Drawable mItemFgMiddle;
        private Drawable mItemFgBottom;
        private Drawable mItemFgSingle;

        public MyEQItemAdapter(Context ctx, List<EQInfo> listInfo, boolean[] checkedPosInfo) {
            mContext = ctx;
            // Copying into a new list means later changes made to the caller's list object are not
            // seen here.
            mMyEQList = new ArrayList<EQInfo>();
            mMyEQList.addAll(listInfo);
            mCheckedEQInfos = new LongSparseArray<CheckedEQInfo>();

            // item foregrounds (top, middle, bottom, single) from the platform resources
            mItemFgTop = mContext.getDrawable(33687113);
            mItemFgMiddle = mContext.getDrawable(33687112);
            mItemFgBottom = mContext.getDrawable(33687111);
            mItemFgSingle = mContext.getDrawable(33687110);

            // Restored entries are created for every index, unchecked ones included, so that
            // onBindViewHolder finds an entry and keeps its flag.
            if (checkedPosInfo != null) {
                for (int i = 0; i < checkedPosInfo.length; i++) {
                    // Only the checked flag comes back from the saved state; the name is taken
                    // from the list, and the checkbox stays null until onBindViewHolder sets it.
                    mCheckedEQInfos.append(i, new CheckedEQInfo(mMyEQList.get(i).getName(),
                            checkedPosInfo[i]));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            RecyclerView.ViewHolder holder = null;
            // The footer holder comes from the base adapter and gets no click listener.
            if (viewType == TYPE_FOOTER) {
                holder = getFooterViewHolder(parent);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.equalizer_delete_list_item, parent, false);
                holder = new MyEQItemViewHolder(view);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Forwards to the activity's listener, which must be set before the first
                        // row is clicked.
                        mItemClickListener.onClick(v);
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof MyEQItemViewHolder)) return;
            MyEQItemViewHolder myeqHolder = (MyEQItemViewHolder) holder;
            ELog.d();

            String myeqName = mMyEQList.get(position).getName();


            myeqHolder.mName.setText(myeqName);

            // On the first bind of a position an unchecked entry is created. Later binds reuse it,
            // so the flag survives view recycling, and setCheckBox points the entry at whichever
            // checkbox now shows that position.
            if (mCheckedEQInfos.get(position) == null) {
                // no check condition information -> uncheck
                myeqHolder.mCheckBox.setChecked(false);
                mCheckedEQInfos.append(position, new CheckedEQInfo(myeqName, myeqHolder.mCheckBox, false));
                myeqHolder.mCheckBox.setTag(mCheckedEQInfos.get(position));
            } else {
                CheckedEQInfo checkedInfo = mCheckedEQInfos.get(position);
                // Fills in a name if the entry has none, taking it from the list at this position.
                if (checkedInfo.getEQName() == null) {
                    checkedInfo.setEQName(myeqName);
                }
                myeqHolder.mCheckBox.setChecked(checkedInfo.isChecked());
                checkedInfo.setCheckBox(myeqHolder.mCheckBox);
                myeqHolder.mCheckBox.setTag(checkedInfo);
            }
            myeqHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    CheckedEQInfo tagInfo = (CheckedEQInfo) cb.getTag();
                    tagInfo.setChecked(cb.isChecked());
                }
            });
            // setOnClickListener makes a view clickable again, so this has to come after it. It
            // keeps direct taps on the box from toggling it; the row click does that and then
            // calls the listener.
            myeqHolder.mCheckBox.setClickable(false);
            // Index of the last real row. For example, three entries with a footer give an item
            // count of 4 and a last row of 2.
            int lastItem = hasFooter() ? getItemCount() - 2 : getItemCount() - 1;
            if (position == 0) {
                myeqHolder.mEqTypeSeparator.setText(R.string.my_eq);
                myeqHolder.mEqTypeSeparator.setVisibility(View.VISIBLE);
                // With the footer present, one entry gives an item count of 2, so the only row
                // takes the single foreground and hides its divider. Otherwise the first row takes
                // the top foreground, the last the bottom one, and rows in between the middle one.
                boolean isSingle = hasFooter() ? getItemCount() == 2 : getItemCount() == 2;
                if (isSingle) {
                    myeqHolder.mItemLayout.setForeground(mItemFgSingle);
                    myeqHolder.mDivider.setVisibility(View.GONE);
                } else {
                    myeqHolder.mItemLayout.setForeground(mItemFgTop);
                    myeqHolder.mDivider.setVisibility(View.VISIBLE);
                }
            } else if (position == lastItem) {
                myeqHolder.mEqTypeSeparator.setVisibility(View.GONE);
                myeqHolder.mItemLayout.setForeground(mItemFgBottom);
                myeqHolder.mDivider.setVisibility(View.GONE);

            } else {
                myeqHolder.mEqTypeSeparator.setVisibility(View.GONE);
                myeqHolder.mItemLayout.setForeground(mItemFgMiddle);
                myeqHolder.mDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // The footer is counted only when the list has entries: zero entries give 0 rows, and
            // three entries give 4.
            if (hasFooter() && mMyEQList.size() > 0) {
                return mMyEQList.size() + 1;
            }
            return mMyEQList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (hasFooter()) {
                // The footer is the extra position just past the last item; TYPE_FOOTER is what
                // onCreateViewHolder turns into the footer holder.
                if (position == mMyEQList.size()) {
                    return TYPE_FOOTER;
                }
            }
            return TYPE_ITEM;
        }

        public void setItemClickListener(View.OnClickListener listener) {
            mItemClickListener = listener;
        }

        /**
         * Covers every list position, creating entries for rows never bound. It also sets any
         * checkbox already bound, so visible rows change without a data change notification.
         */
        public void setAllItemChecked(boolean isCheck) {
            for (int i = 0; i < mMyEQList.size(); i++) {
                if (mCheckedEQInfos.get(i) == null) {
                    mCheckedEQInfos.append(i, new CheckedEQInfo(mMyEQList.get(i).getName(), isCheck));
                } else {
                    CheckedEQInfo checkedInfo = mCheckedEQInfos.get(i);
                    checkedInfo.setChecked(isCheck);
                    if (checkedInfo.getCheckBox() != null) {
                        checkedInfo.getCheckBox().setChecked(isCheck);
                    }
                }
            }
        }

        public int getCheckedItemCount() {
            int count = 0;
            // The loop reads each entry by its index, so keys with gaps, such as rows bound only
            // from the middle of the list after a scrolled recreation, are counted too.
            for (int i = 0; i < mCheckedEQInfos.size(); i++) {
                CheckedEQInfo checkedInfo = mCheckedEQInfos.valueAt(i);
                if (checkedInfo.isChecked()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Names are returned in key order, which is list order; this is the list passed to
         * removeMyEqualizers.
         */
        public List<String> getCheckedItems() {
            List<String> checkedItem = new ArrayList<String>();
            // Items that were never bound or restored have no entry here and are skipped.
            for (int i = 0; i < mCheckedEQInfos.size(); i++) {
                CheckedEQInfo checkedInfo = mCheckedEQInfos.valueAt(i);
                if (checkedInfo.isChecked()) {
                    checkedItem.add(checkedInfo.getEQName());
                }
            }
            return checkedItem;
        }


        /**
         * Positions that have no entry are written as false, so the array always has exactly one
         * flag per list entry.
         */
        public boolean[] getCheckedPosInfos() {
            int size = mMyEQList.size();
            boolean[] posInfo = new boolean[size];
            for (int i = 0; i < size; i++) {
                if (mCheckedEQInfos.get(i) != null) {
                    posInfo[i] = mCheckedEQInfos.get(i).isChecked();
                } else {
                    posInfo[i] = false;
                }
            }
            return posInfo;
        }

        public class MyEQItemViewHolder extends RecyclerView.ViewHolder {

            TextView mName;
            TextView mEqTypeSeparator;
            CheckBox mCheckBox;
            View mDivider;
            LinearLayout mItemLayout;

            public MyEQItemViewHolder(View itemView) {
                super(itemView);
                mName = itemView.findViewById(R.id.eq_effect_text);
                mDivider = itemView.findViewById(R.id.divider_below_item);
                mEqTypeSeparator = itemView.findViewById(R.id.eq_type_separator);
                mItemLayout = itemView.findViewById(R.id.item_layout);
                mCheckBox = itemView.findViewById(R.id.eq_checkbox);
            }
        }
    }
}
