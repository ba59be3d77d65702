/*
 * A base adapter that adds an optional footer row. Subclasses decide in getItemCount and
 * getItemViewType where TYPE_FOOTER appears and call getFooterViewHolder to inflate it; setFooter
 * only toggles the flag they check.
 */
package com.lge.equalizer.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.equalizer.R;

public abstract class RecyclerViewFooterAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    private boolean mHasFooter = false;

    public boolean hasFooter() {
        return mHasFooter;
    }

    /**
     * Changing the flag does not refresh the list; rows update when the adapter is next notified.
     */
    public void setFooter(boolean hasFooter) {
        mHasFooter = hasFooter;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RecyclerView.ViewHolder getFooterViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_footer_small, parent, false);
        return new FooterViewHolder(itemView);
    }
}
