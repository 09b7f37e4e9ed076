/*
 * Looks up the scanner's ZXingView in a view tree, stores it in mZXingView and clears it on
 * unbind. The one-argument constructor binds against the window's decor view, so the activity's
 * content must already be set.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.tencent.authenticator.R;

public class QRCodeScanActivity_ViewBinding implements Unbinder {
  private QRCodeScanActivity target;

  public QRCodeScanActivity_ViewBinding(QRCodeScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QRCodeScanActivity_ViewBinding(QRCodeScanActivity target, View source) {
    this.target = target;

    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mZXingView'", ZXingView.class);
  }

  @Override
  public void unbind() {
    QRCodeScanActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZXingView = null;
  }
}
