/*
 * ButterKnife binding for ChooseWayActivity. It finds the list container and back button in the
 * given view, or in the window's decor view when the one-argument constructor is used, and routes
 * the button's clicks to onBackBtnClick. unbind reverses this by clearing the fields and the click
 * listener, and it may run only once.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.authenticator.R;

public class ChooseWayActivity_ViewBinding implements Unbinder {
  private ChooseWayActivity target;

  private View backBtnView;

  @UiThread
  public ChooseWayActivity_ViewBinding(ChooseWayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseWayActivity_ViewBinding(ChooseWayActivity target, View source) {
    this.target = target;

    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'mListContainer'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackBtn' and method 'onBackBtnClick'");
    target.mBackBtn = Utils.castView(view, R.id.btn_back, "field 'mBackBtn'", QMUIAlphaImageButton.class);
    backBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // current one, so a quick double tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseWayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListContainer = null;
    target.mBackBtn = null;

    // backBtnView is kept only so its listener can be removed here, which drops the listener's
    // reference to the activity.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
