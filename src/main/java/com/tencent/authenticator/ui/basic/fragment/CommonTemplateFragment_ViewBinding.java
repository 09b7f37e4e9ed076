/*
 * Wires CommonTemplateFragment's fields and its click handler to views in the inflated layout, and
 * undoes that wiring in unbind. The constructor looks up each view by id and throws if a required
 * view is missing or has the wrong type. unbind clears the same fields and the click listener, so
 * a binding can be released only once.
 */
package com.tencent.authenticator.ui.basic.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.authenticator.R;

public class CommonTemplateFragment_ViewBinding implements Unbinder {
  private CommonTemplateFragment target;

  private View rightBtnView;

  public CommonTemplateFragment_ViewBinding(final CommonTemplateFragment target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    // One lookup serves both the field and the click method, so the error message names both if
    // the id is absent.
    View view = Utils.findRequiredView(source, R.id.right_image_btn, "field 'mRightBtnView' and method 'onRightImageBtnClicked'");
    target.mRightBtnView = Utils.castView(view, R.id.right_image_btn, "field 'mRightBtnView'", QMUIAlphaImageButton.class);
    rightBtnView = view;
    // The debouncing listener drops rapid repeated clicks before they reach
    // onRightImageBtnClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightImageBtnClicked(p0);
      }
    });
    target.mTopContainerRecycleView = Utils.findRequiredViewAsType(source, R.id.list_top_container, "field 'mTopContainerRecycleView'", RecyclerView.class);
    target.mBottomContainerRecycleView = Utils.findRequiredViewAsType(source, R.id.list_bottom_container, "field 'mBottomContainerRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommonTemplateFragment target = this.target;
    // A second unbind throws, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mRightBtnView = null;
    target.mTopContainerRecycleView = null;
    target.mBottomContainerRecycleView = null;

    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
  }
}
