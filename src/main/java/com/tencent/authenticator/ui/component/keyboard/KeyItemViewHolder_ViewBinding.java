/*
 * Connects KeyItemViewHolder.mKeyBtn to the view with id btn_key_cell when constructed, and clears
 * it on unbind. A second unbind throws.
 */
package com.tencent.authenticator.ui.component.keyboard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.tencent.authenticator.R;

public class KeyItemViewHolder_ViewBinding implements Unbinder {
    private KeyItemViewHolder target;

    public KeyItemViewHolder_ViewBinding(KeyItemViewHolder target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a QMUIAlphaTextView, naming the field in the
        // message.
        target.mKeyBtn = Utils.findRequiredViewAsType(source, R.id.btn_key_cell, "field 'mKeyBtn'", QMUIAlphaTextView.class);
    }

    @Override
    public void unbind() {
        KeyItemViewHolder target = this.target;
        // target is null only after an earlier unbind, so a second call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field so the binding no longer holds the holder.
        this.target = null;

        target.mKeyBtn = null;
    }
}
