/*
 * Attaches and detaches the view field of NotificationIntroActivity.NotificationBarFragment. The
 * constructor finds the notification_bar_component_list view under the given root and stores it as
 * a RecyclerView, failing if it is missing or of another type. unbind clears both the field and
 * the target.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class NotificationIntroActivity$NotificationBarFragment_ViewBinding implements Unbinder {
  private NotificationIntroActivity.NotificationBarFragment target;

  public NotificationIntroActivity$NotificationBarFragment_ViewBinding(
      NotificationIntroActivity.NotificationBarFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notification_bar_component_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationIntroActivity.NotificationBarFragment target = this.target;
    // Clearing target makes a second unbind call throw here, so unbind may succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
