/*
 * Adapter base that keeps one item-click listener for subclasses to hand to their holders. The
 * constructor and the setter both replace it, and a new value reaches only holders that read the
 * field after the change.
 */
package com.tencent.authenticator.ui.component;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableRecycleViewAdapter<VH extends ClickableViewHolder> extends RecyclerView.Adapter<VH> {

    protected ClickableViewHolder.ItemClickedListener mOnItemClickListener;

    public ClickableRecycleViewAdapter(ClickableViewHolder.ItemClickedListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ClickableViewHolder.ItemClickedListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(ClickableViewHolder.ItemClickedListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
