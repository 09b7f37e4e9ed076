/*
 * ButterKnife binding that fills the spec image-and-two-text holder's image, title and subtitle
 * fields from the row view by ID, and on unbind nulls all three so the holder stops pointing at
 * the views. Each lookup requires the ID to be present and of the cast type, and uses the quoted
 * field name in its error.
 */
package com.tencent.authenticator.ui.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class RecycleViewForTableHelper$LeftImageDoubleTextSpecViewHolder_ViewBinding implements Unbinder {
    private RecycleViewForTableHelper.LeftImageDoubleTextSpecViewHolder target;

    public RecycleViewForTableHelper$LeftImageDoubleTextSpecViewHolder_ViewBinding(RecycleViewForTableHelper.LeftImageDoubleTextSpecViewHolder target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'mImageView'", ImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mTitleTextView'", TextView.class);
        target.mSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.item_sub_title, "field 'mSubTitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecycleViewForTableHelper.LeftImageDoubleTextSpecViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the check above.
        this.target = null;

        target.mImageView = null;
        target.mTitleTextView = null;
        target.mSubTitleTextView = null;
    }
}
