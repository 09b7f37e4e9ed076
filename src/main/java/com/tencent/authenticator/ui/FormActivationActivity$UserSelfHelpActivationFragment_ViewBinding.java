/*
 * Wires the username, password and action-button views into the self-help activation fragment and
 * forwards button clicks to its onActivationBtnClicked. unbind undoes all of it.
 */
package com.tencent.authenticator.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.tencent.authenticator.R;

public class FormActivationActivity$UserSelfHelpActivationFragment_ViewBinding implements Unbinder {
  private FormActivationActivity.UserSelfHelpActivationFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same button view.
   */
  private View itemBtnActionView;

  @UiThread
  public FormActivationActivity$UserSelfHelpActivationFragment_ViewBinding(
      final FormActivationActivity.UserSelfHelpActivationFragment target, View source) {
    this.target = target;

    View view;
    target.inputUserNameView = Utils.findRequiredViewAsType(source, R.id.item_input_username, "field 'inputUserNameView'", EditText.class);
    target.inputPasswordView = Utils.findRequiredViewAsType(source, R.id.item_input_password, "field 'inputPasswordView'", EditText.class);
    // A required lookup throws if the id is missing from the layout, and its message names the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.item_btn_action, "field 'mBtnAction' and method 'onActivationBtnClicked'");
    target.mBtnAction = Utils.castView(view, R.id.item_btn_action, "field 'mBtnAction'", QMUIAlphaButton.class);
    itemBtnActionView = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a quick double tap gives one activation call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActivationBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormActivationActivity.UserSelfHelpActivationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputUserNameView = null;
    target.inputPasswordView = null;
    target.mBtnAction = null;

    // Removing the listener stops later clicks from reaching a fragment whose fields are now null.
    itemBtnActionView.setOnClickListener(null);
    itemBtnActionView = null;
  }
}
