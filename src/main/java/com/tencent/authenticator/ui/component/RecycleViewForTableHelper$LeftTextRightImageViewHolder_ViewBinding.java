/*
 * ButterKnife binding that fills the title and right-image fields of the text-with-right-image
 * holder by ID and nulls both on unbind. The image lookup casts to AppCompatImageView because the
 * holder declares that type, so the layout must supply a compatible view under that ID.
 */
package com.tencent.authenticator.ui.component;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class RecycleViewForTableHelper$LeftTextRightImageViewHolder_ViewBinding implements Unbinder {
    private RecycleViewForTableHelper.LeftTextRightImageViewHolder target;

    public RecycleViewForTableHelper$LeftTextRightImageViewHolder_ViewBinding(RecycleViewForTableHelper.LeftTextRightImageViewHolder target, View source) {
        this.target = target;

        target.mCellTitle = Utils.findRequiredViewAsType(source, R.id.item_cell_title, "field 'mCellTitle'", TextView.class);
        target.mRightImage = Utils.findRequiredViewAsType(source, R.id.item_cell_right_image, "field 'mRightImage'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        RecycleViewForTableHelper.LeftTextRightImageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail the check above.
        this.target = null;

        target.mCellTitle = null;
        target.mRightImage = null;
    }
}
