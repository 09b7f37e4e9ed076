/*
 * Binds the fragment's list view for ButterKnife: the constructor looks up the feature_list view
 * in the given root and stores it in the fragment's recyclerView field, and unbind sets that field
 * back to null.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class FeatureActivity$FeatureFragment_ViewBinding implements Unbinder {
  private FeatureActivity.FeatureFragment target;

  @UiThread
  public FeatureActivity$FeatureFragment_ViewBinding(FeatureActivity.FeatureFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.feature_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureActivity.FeatureFragment target = this.target;
    // A second unbind fails fast, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
