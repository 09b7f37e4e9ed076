/*
 * Binds the PIN setup fragment's alert text, keypad RecyclerView and four PIN indicator images to
 * their views in the inflated layout. unbind releases all three fields.
 */
package com.tencent.authenticator.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class PinSetupActivity$PinSetupFragment_ViewBinding implements Unbinder {
  private PinSetupActivity.PinSetupFragment target;

  public PinSetupActivity$PinSetupFragment_ViewBinding(PinSetupActivity.PinSetupFragment target,
      View source) {
    this.target = target;

    target.mAlertTextView = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'mAlertTextView'", TextView.class);
    target.mKeyboardContainer = Utils.findRequiredViewAsType(source, R.id.keyboard_container, "field 'mKeyboardContainer'", RecyclerView.class);
    // Array order image_psd_1 to image_psd_4 matters, because updateUIwithData lights indicators
    // by index. Each lookup is required, so a missing image fails binding instead of shortening
    // the array.
    target.mImagePsds = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image_psd_1, "field 'mImagePsds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_psd_2, "field 'mImagePsds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_psd_3, "field 'mImagePsds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_psd_4, "field 'mImagePsds'", ImageView.class));
  }

  @Override
  public void unbind() {
    PinSetupActivity.PinSetupFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlertTextView = null;
    target.mKeyboardContainer = null;
    target.mImagePsds = null;
  }
}
