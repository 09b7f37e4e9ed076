/*
 * ButterKnife binding that fills the center-text holder's title field from its row view by ID, and
 * nulls it again on unbind. The lookup requires a TextView with that ID to exist, and unbind may
 * run only once.
 */
package com.tencent.authenticator.ui.component;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class RecycleViewForTableHelper$CenterTextViewHolder_ViewBinding implements Unbinder {
    private RecycleViewForTableHelper.CenterTextViewHolder target;

    public RecycleViewForTableHelper$CenterTextViewHolder_ViewBinding(RecycleViewForTableHelper.CenterTextViewHolder target, View source) {
        this.target = target;

        target.mOptionTitle = Utils.findRequiredViewAsType(source, R.id.item_cell_title, "field 'mOptionTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        RecycleViewForTableHelper.CenterTextViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind call fails the check above instead of
        // nulling fields twice.
        this.target = null;

        target.mOptionTitle = null;
    }
}
