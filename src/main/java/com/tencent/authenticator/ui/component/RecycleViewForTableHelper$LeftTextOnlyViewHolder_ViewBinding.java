/*
 * ButterKnife binding that fills the text-only holder's title field from its row view by ID and
 * nulls it on unbind. The lookup requires a TextView with that ID, and unbind may be called only
 * once.
 */
package com.tencent.authenticator.ui.component;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class RecycleViewForTableHelper$LeftTextOnlyViewHolder_ViewBinding implements Unbinder {
    private RecycleViewForTableHelper.LeftTextOnlyViewHolder target;

    public RecycleViewForTableHelper$LeftTextOnlyViewHolder_ViewBinding(RecycleViewForTableHelper.LeftTextOnlyViewHolder target, View source) {
        this.target = target;

        target.mCellTitle = Utils.findRequiredViewAsType(source, R.id.item_cell_title, "field 'mCellTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        RecycleViewForTableHelper.LeftTextOnlyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first lets the check above reject a second unbind.
        this.target = null;

        target.mCellTitle = null;
    }
}
