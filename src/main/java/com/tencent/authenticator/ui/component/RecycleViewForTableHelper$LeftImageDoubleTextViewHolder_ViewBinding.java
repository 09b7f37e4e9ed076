/*
 * ButterKnife binding that fills the image-and-two-text holder's title, detail and image fields by
 * ID and clears them on unbind. The item_cell_title and item_cell_detail_text IDs are shared with
 * other row layouts, so each lookup searches only within this holder's own source view.
 */
package com.tencent.authenticator.ui.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class RecycleViewForTableHelper$LeftImageDoubleTextViewHolder_ViewBinding implements Unbinder {
    private RecycleViewForTableHelper.LeftImageDoubleTextViewHolder target;

    public RecycleViewForTableHelper$LeftImageDoubleTextViewHolder_ViewBinding(RecycleViewForTableHelper.LeftImageDoubleTextViewHolder target, View source) {
        this.target = target;

        target.mCellTitle = Utils.findRequiredViewAsType(source, R.id.item_cell_title, "field 'mCellTitle'", TextView.class);
        target.mDetailText = Utils.findRequiredViewAsType(source, R.id.item_cell_detail_text, "field 'mDetailText'", TextView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'mImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecycleViewForTableHelper.LeftImageDoubleTextViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind fail the null check instead of running
        // twice.
        this.target = null;

        target.mCellTitle = null;
        target.mDetailText = null;
        target.mImageView = null;
    }
}
