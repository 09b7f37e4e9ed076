/*
 * Attaches and detaches the mTopContainerRecycleView field of
 * NotificationSettingActivity.NotificationSettingFragment. The constructor finds the
 * list_top_container view under the given root as a RecyclerView and throws if it is missing or of
 * another type. unbind nulls both the field and the stored target, so a second unbind call throws.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class NotificationSettingActivity$NotificationSettingFragment_ViewBinding implements Unbinder {
  private NotificationSettingActivity.NotificationSettingFragment target;

  public NotificationSettingActivity$NotificationSettingFragment_ViewBinding(
      NotificationSettingActivity.NotificationSettingFragment target, View source) {
    this.target = target;

    target.mTopContainerRecycleView = Utils.findRequiredViewAsType(source, R.id.list_top_container, "field 'mTopContainerRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationSettingActivity.NotificationSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContainerRecycleView = null;
  }
}
