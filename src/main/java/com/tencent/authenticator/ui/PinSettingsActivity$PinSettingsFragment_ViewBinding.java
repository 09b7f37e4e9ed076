/*
 * Binds the settings fragment's two RecyclerView fields to the list_top_container and
 * list_bottom_container views of the inflated layout. unbind clears those fields again.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class PinSettingsActivity$PinSettingsFragment_ViewBinding implements Unbinder {
  private PinSettingsActivity.PinSettingsFragment target;

  public PinSettingsActivity$PinSettingsFragment_ViewBinding(
      PinSettingsActivity.PinSettingsFragment target, View source) {
    this.target = target;

    target.mTopContainerRecycleView = Utils.findRequiredViewAsType(source, R.id.list_top_container, "field 'mTopContainerRecycleView'", RecyclerView.class);
    target.mBottomContainerRecycleView = Utils.findRequiredViewAsType(source, R.id.list_bottom_container, "field 'mBottomContainerRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PinSettingsActivity.PinSettingsFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContainerRecycleView = null;
    target.mBottomContainerRecycleView = null;
  }
}
