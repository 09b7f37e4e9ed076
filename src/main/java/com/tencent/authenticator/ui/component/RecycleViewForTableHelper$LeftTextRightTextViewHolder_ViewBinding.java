/*
 * ButterKnife binding that fills the title and detail TextViews of the two-text holder by ID and
 * nulls both on unbind. Both lookups are required, so the row layout must declare item_cell_title
 * and item_cell_detail_text as TextViews.
 */
package com.tencent.authenticator.ui.component;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class RecycleViewForTableHelper$LeftTextRightTextViewHolder_ViewBinding implements Unbinder {
    private RecycleViewForTableHelper.LeftTextRightTextViewHolder target;

    public RecycleViewForTableHelper$LeftTextRightTextViewHolder_ViewBinding(RecycleViewForTableHelper.LeftTextRightTextViewHolder target, View source) {
        this.target = target;

        target.mCellTitle = Utils.findRequiredViewAsType(source, R.id.item_cell_title, "field 'mCellTitle'", TextView.class);
        target.mDetailText = Utils.findRequiredViewAsType(source, R.id.item_cell_detail_text, "field 'mDetailText'", TextView.class);
    }

    @Override
    public void unbind() {
        RecycleViewForTableHelper.LeftTextRightTextViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first lets the check above reject a second unbind.
        this.target = null;

        target.mCellTitle = null;
        target.mDetailText = null;
    }
}
