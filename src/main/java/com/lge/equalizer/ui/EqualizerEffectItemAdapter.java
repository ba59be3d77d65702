/*
 * Binds a list of equalizer presets (EQInfo) to RecyclerView rows, plus an optional footer row
 * from RecyclerViewFooterAdapter. Each row shows the preset's name and a radio button checked for
 * the selected position. Consecutive rows of the same EQ type are drawn as a group: the first row
 * of each run gets a type heading, and every row gets a top, middle, bottom or single foreground
 * chosen from its neighbours' types. Row taps go to the listener set with setClickListener, and
 * the reset, rename and delete buttons call into the hosting context, which must implement
 * IMyEQEditInfo.
 */
package com.lge.equalizer.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lge.equalizer.IMyEQEditInfo;
import com.lge.equalizer.R;
import com.lge.equalizer.data.EQInfo;
import com.lge.equalizer.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class EqualizerEffectItemAdapter extends RecyclerViewFooterAdapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list. The constructor and setNewList copy elements into it, while getList
     * hands out this same list.
     */
    private List<EQInfo> mEQItemList = new ArrayList<EQInfo>();
    /**
     * Adapter position of the checked row. It is compared directly with bound positions and does
     * not follow a preset when the list changes.
     */
    private int mSelectedPos;
    private View.OnClickListener mOnClickListener;
    private Context mContext;
    private Drawable mItemFgSingle;
    private Drawable mItemFgTop;
    private Drawable mItemFgMiddle;
    private Drawable mItemFgBottom;

    public EqualizerEffectItemAdapter(Context context, List<EQInfo> eqItemList, int selected_pos) {
        // eqItemList must not be null. Its elements are copied, so later changes to the caller's
        // list do not show here.
        mEQItemList.addAll(eqItemList);
        mSelectedPos = selected_pos;
        // The row button handlers cast this context to IMyEQEditInfo.
        mContext = context;
        // item foreground drawables from the platform resources
        mItemFgTop = mContext.getDrawable(33687113);
        mItemFgMiddle = mContext.getDrawable(33687112);
        mItemFgBottom = mContext.getDrawable(33687111);
        mItemFgSingle = mContext.getDrawable(33687110);
    }

    public class EqItemViewHolder extends RecyclerView.ViewHolder{
        RadioButton mRadioBtn;
        TextView mEffectName;
        ImageView mResetBtn;
        ImageView mRenameBtn;
        ImageView mDeleteBtn;
        View mDivider;
        TextView mEqTypeSeparator;
        LinearLayout mItemLayout;
        View mBtnLayout;

        public EqItemViewHolder(View itemView) {
            super(itemView);
            mRadioBtn = itemView.findViewById(R.id.eq_radio_btn);
            mEffectName = itemView.findViewById(R.id.eq_effect_text);
            mResetBtn = itemView.findViewById(R.id.eq_reset_btn);
            // The handlers pass no position, so they act on whatever preset the context treats as
            // current.
            mResetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ELog.d("reset button clicked");
                    ((IMyEQEditInfo) mContext).onReset();
                }
            });
            mRenameBtn = itemView.findViewById(R.id.eq_rename_btn);
            mRenameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ELog.d("rename button clicked");
                    ((IMyEQEditInfo) mContext).onRename();
                }
            });
            mDeleteBtn = itemView.findViewById(R.id.eq_delete_btn);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ELog.d("delete button clicked");
                    ((IMyEQEditInfo) mContext).onDelete();
                }
            });
            mDivider = itemView.findViewById(R.id.divider_below_item);
            mEqTypeSeparator = itemView.findViewById(R.id.eq_type_separator);
            mItemLayout = itemView.findViewById(R.id.item_layout);
            mBtnLayout = itemView.findViewById(R.id.eq_btn_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if(viewType == TYPE_FOOTER) {
            vh = getFooterViewHolder(parent);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.equalizer_setting_list_item, parent, false);
            EqItemViewHolder holder = new EqItemViewHolder(v);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set through setClickListener before a row is tapped.
                    // The tapped item view is passed on unchanged.
                    mOnClickListener.onClick(v);
                }
            });
            vh = holder;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EqItemViewHolder) {
            EqItemViewHolder eqItemHolder = (EqItemViewHolder) holder;
            EQInfo itemInfo = mEQItemList.get(position);

            // Edit buttons appear only on the selected row, and only when that row is a custom
            // preset.
            if (itemInfo.getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
                if (position == mSelectedPos) {
                    eqItemHolder.mBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    eqItemHolder.mBtnLayout.setVisibility(View.GONE);
                }
            } else {
                eqItemHolder.mBtnLayout.setVisibility(View.GONE);
            }

            if (position == mSelectedPos) {
                eqItemHolder.mRadioBtn.setChecked(true);
            } else {
                eqItemHolder.mRadioBtn.setChecked(false);
            }
            eqItemHolder.mEffectName.setText(itemInfo.getName());
            // Index of the last preset row. When a footer is present it takes the final adapter
            // position.
            int lastItem = 0;
            if (hasFooter()) {
                lastItem = getItemCount() - 2;
            } else {
                lastItem = getItemCount() - 1;
            }

            // The first row always opens a group, so it gets the top foreground and a heading
            // naming its type.
            if (position == 0) {
                if (itemInfo.getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
                    eqItemHolder.mItemLayout.setForeground(mItemFgTop);
                    eqItemHolder.mDivider.setVisibility(View.VISIBLE);
                    eqItemHolder.mEqTypeSeparator.setVisibility(View.VISIBLE);
                    eqItemHolder.mEqTypeSeparator.setText(mContext.getString(R.string.my_eq));

                    // A user preset that is also the last item, or is followed by a built-in
                    // one, stands alone.
                    if(position == lastItem
                            || mEQItemList.get(position + 1).getEQType() != EQInfo.TYPE_CUSTOM_EQ) {
                        eqItemHolder.mItemLayout.setForeground(mItemFgSingle);
                        eqItemHolder.mDivider.setVisibility(View.GONE);
                    }
                } else {
                    eqItemHolder.mItemLayout.setForeground(mItemFgTop);
                    eqItemHolder.mDivider.setVisibility(View.VISIBLE);
                    eqItemHolder.mEqTypeSeparator.setVisibility(View.VISIBLE);
                    eqItemHolder.mEqTypeSeparator.setText(mContext.getString(R.string.lg_eq));
                }
            } else if (position == lastItem) {
                eqItemHolder.mItemLayout.setForeground(mItemFgBottom);
                eqItemHolder.mDivider.setVisibility(View.GONE);
                eqItemHolder.mEqTypeSeparator.setVisibility(View.GONE);
            } else {
                eqItemHolder.mItemLayout.setForeground(mItemFgMiddle);
                eqItemHolder.mDivider.setVisibility(View.VISIBLE);

                // Neighbours exist on both sides here, because position is neither 0 nor lastItem.
                int prev_eq_type = mEQItemList.get(position - 1).getEQType();
                int next_eq_type = mEQItemList.get(position + 1).getEQType();
                // A type change from the previous row starts a new group with its heading.
                if (prev_eq_type != itemInfo.getEQType()) {
                    if (itemInfo.getEQType() == EQInfo.TYPE_CUSTOM_EQ) {
                        eqItemHolder.mEqTypeSeparator.setVisibility(View.VISIBLE);
                        eqItemHolder.mEqTypeSeparator.setText(mContext.getString(R.string.my_eq));
                    } else {
                        eqItemHolder.mEqTypeSeparator.setVisibility(View.VISIBLE);
                        eqItemHolder.mEqTypeSeparator.setText(mContext.getString(R.string.lg_eq));
                    }
                    eqItemHolder.mItemLayout.setForeground(mItemFgTop);
                } else {
                    eqItemHolder.mEqTypeSeparator.setVisibility(View.GONE);
                }

                // This check runs after the top assignment, so a row that both starts and ends a
                // group keeps the bottom foreground. Tracing [custom, custom, built-in, built-in]:
                // row 1 shares row 0's type, so it gets no heading, but row 2 differs, so row 1
                // gets the bottom foreground and no divider. Row 2 gets the built-in heading and
                // top foreground, and row 3 is last and gets bottom.
                if (next_eq_type != itemInfo.getEQType()) {
                    eqItemHolder.mItemLayout.setForeground(mItemFgBottom);
                    eqItemHolder.mDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The footer counts only when there is at least one preset, so an empty list shows no
        // footer.
        if (hasFooter() && mEQItemList.size() > 0) {
            return mEQItemList.size() + 1;
        }
        return mEQItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer counted, position size() is the extra final row.
        if (hasFooter() && (position == mEQItemList.size())) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public List<EQInfo> getList() {
        return mEQItemList;
    }

    /**
     * Only replaces the data; rows change on screen once the caller notifies the adapter.
     */
    public void setNewList(List<EQInfo> list) {
        mEQItemList.clear();
        if(list != null) {
            mEQItemList.addAll(list);
        }
    }

    public void setClickListener(View.OnClickListener itemClickListener) {
        mOnClickListener = itemClickListener;
    }

    /**
     * Only stores the index; the checked radio button and edit buttons move when the affected rows
     * are rebound.
     */
    public void setSelectedPosition(int pos) {
        mSelectedPos = pos;
    }
}
