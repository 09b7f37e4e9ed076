/*
 * Connects a DefaultDialogFragment to its inflated layout. The constructor looks up the title,
 * content and both button views by id, stores them in the fragment's fields, and installs click
 * listeners that forward to onCancelBtnClicked and onSureBtnClicked. The button views are kept so
 * that unbind can detach those listeners later. unbind clears the fragment's fields and the
 * listeners and may run only once, because a second call throws IllegalStateException.
 */
package com.tencent.authenticator.ui.basic.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.tencent.authenticator.R;

public class DefaultDialogFragment_ViewBinding implements Unbinder {
    private DefaultDialogFragment target;

    private View cancelBtnView;
    private View sureBtnView;

    public DefaultDialogFragment_ViewBinding(DefaultDialogFragment target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mTitle'", TextView.class);
        // The content view is assigned as a plain View without a type check. The layout must
        // supply a view of the subclass's content type, or the mismatch surfaces later when the
        // subclass uses it.
        target.mContent = Utils.findRequiredView(source, R.id.dialog_content, "field 'mContent'");

        View view;
        view = Utils.findRequiredView(source, R.id.dialog_btn_cancel, "field 'mBtnCancel' and method 'onCancelBtnClicked'");
        target.mBtnCancel = Utils.castView(view, R.id.dialog_btn_cancel, "field 'mBtnCancel'", QMUIAlphaButton.class);
        cancelBtnView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
        // handled, so a fast double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelBtnClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.dialog_btn_sure, "field 'mBtnSure' and method 'onSureBtnClicked'");
        target.mBtnSure = Utils.castView(view, R.id.dialog_btn_sure, "field 'mBtnSure'", QMUIAlphaButton.class);
        sureBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSureBtnClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DefaultDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means that a repeated unbind fails the check above
        // instead of touching released views.
        this.target = null;

        target.mTitle = null;
        target.mContent = null;
        target.mBtnCancel = null;
        target.mBtnSure = null;

        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        sureBtnView.setOnClickListener(null);
        sureBtnView = null;
    }
}
