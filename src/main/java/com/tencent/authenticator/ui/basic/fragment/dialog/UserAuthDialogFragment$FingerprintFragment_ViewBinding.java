/*
 * Connects the fingerprint dialog page to its layout. The constructor looks up the use-PIN and
 * close buttons in the source view, stores them in the target's fields and routes their clicks to
 * onUsePinBtnClicked and onCloseBtnClicked. unbind() reverses all of this and may run only once.
 */
package com.tencent.authenticator.ui.basic.fragment.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.authenticator.R;

public class UserAuthDialogFragment$FingerprintFragment_ViewBinding implements Unbinder {
  private UserAuthDialogFragment.FingerprintFragment target;

  private View btnUsePinView;

  private View btnCloseView;

  public UserAuthDialogFragment$FingerprintFragment_ViewBinding(
      final UserAuthDialogFragment.FingerprintFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, quoting the field and method names, when the id is absent, so a
    // layout without either button breaks here rather than at first use.
    view = Utils.findRequiredView(source, R.id.btn_use_pin, "field 'mBtnUsePin' and method 'onUsePinBtnClicked'");
    target.mBtnUsePin = Utils.castView(view, R.id.btn_use_pin, "field 'mBtnUsePin'", QMUIAlphaButton.class);
    btnUsePinView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsePinBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onCloseBtnClicked'");
    target.mBtnClose = Utils.castView(view, R.id.btn_close, "field 'mBtnClose'", QMUIAlphaImageButton.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserAuthDialogFragment.FingerprintFragment target = this.target;
    // A second unbind() call fails here, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnUsePin = null;
    target.mBtnClose = null;

    // Detaching the listeners drops the anonymous classes that hold the target, so the views no
    // longer keep the fragment reachable.
    btnUsePinView.setOnClickListener(null);
    btnUsePinView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
