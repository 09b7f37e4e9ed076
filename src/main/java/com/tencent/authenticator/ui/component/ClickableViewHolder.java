package com.tencent.authenticator.ui.component;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * ViewHolder whose item view reports clicks, with the adapter position, to an ItemClickedListener.
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder {

    public ClickableViewHolder(View itemView, ItemClickedListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // A null listener leaves the item without a click handler.
        if (listener != null) {
            itemView.setOnClickListener(v -> listener.onItemClicked(v, getAdapterPosition()));
        }
    }

    public interface ItemClickedListener {
        void onItemClicked(View view, int position);
    }
}
