/*
 * Wires BasicActionBarActivity's back button and title views from a root view, attaches a click
 * handler that calls onBackBtnClicked, and undoes both on unbind. The button view is kept in its
 * own field so unbind can still remove the listener after the activity's references are cleared.
 */
package com.tencent.authenticator.ui.basic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.authenticator.R;

public class BasicActionBarActivity_ViewBinding implements Unbinder {
  private BasicActionBarActivity target;

  private View backButtonView;

  public BasicActionBarActivity_ViewBinding(BasicActionBarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BasicActionBarActivity_ViewBinding(final BasicActionBarActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackBtn' and method 'onBackBtnClicked'");
    target.mBackBtn = Utils.castView(view, R.id.btn_back, "field 'mBackBtn'", QMUIAlphaImageButton.class);
    backButtonView = view;
    // DebouncingOnClickListener filters quick repeated taps before it passes a click on to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClicked(p0);
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    BasicActionBarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleView = null;

    // Removing the listener ends its hold on the activity, since the anonymous listener captures
    // target.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
