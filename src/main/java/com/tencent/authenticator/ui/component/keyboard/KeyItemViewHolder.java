/*
 * Holds one keypad cell: mKeyBtn is filled in through its ButterKnife binding, and the base class
 * receives the click listener.
 */
package com.tencent.authenticator.ui.component.keyboard;

import android.view.View;

import butterknife.BindView;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.component.ClickableViewHolder;

public class KeyItemViewHolder extends ClickableViewHolder {

    /**
     * Protected so KeyBoardAdaptor, in the same package, can set this button's text, size and
     * enabled state.
     */
    @BindView(R.id.btn_key_cell) protected QMUIAlphaTextView mKeyBtn;

    public KeyItemViewHolder(View itemView, ItemClickedListener itemClickListener){
        super(itemView, itemClickListener);
    }


}
