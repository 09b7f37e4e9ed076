/*
 * Gives PrivacyPolicyActivity's fragment its QMUIWebView by looking up webview_container in the
 * source view, and drops that reference on unbind so the fragment no longer holds the view.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.tencent.authenticator.R;

public class PrivacyPolicyActivity$PrivacyPolicyFragment_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity.PrivacyPolicyFragment target;

  public PrivacyPolicyActivity$PrivacyPolicyFragment_ViewBinding(
      PrivacyPolicyActivity.PrivacyPolicyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks that id or the view is not a QMUIWebView,
    // so a layout change fails at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebView'", QMUIWebView.class);
  }

  @Override
  public void unbind() {
    PrivacyPolicyActivity.PrivacyPolicyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
