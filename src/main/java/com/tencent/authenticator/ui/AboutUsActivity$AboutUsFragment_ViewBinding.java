/*
 * ButterKnife binding for AboutUsFragment. The constructor finds about_us_list in the source view
 * and assigns it to the fragment's recyclerView, and unbind clears that field again.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class AboutUsActivity$AboutUsFragment_ViewBinding implements Unbinder {
  private AboutUsActivity.AboutUsFragment target;

  @UiThread
  public AboutUsActivity$AboutUsFragment_ViewBinding(AboutUsActivity.AboutUsFragment target,
      View source) {
    this.target = target;

    // Fails if the view is absent or is not a RecyclerView; the quoted text names the field in
    // that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.about_us_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutUsActivity.AboutUsFragment target = this.target;
    // Bindings can be cleared only once. Nulling target first makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
