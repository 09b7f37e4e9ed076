/*
 * Connects the PIN dialog page to its layout. It finds the close button, the keypad grid and the
 * four entry dots in the source view, assigns them to the target's fields and routes close clicks
 * to onCloseBtnClicked. unbind() may run only once, and it clears every field and the click
 * listener.
 */
package com.tencent.authenticator.ui.basic.fragment.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.authenticator.R;

public class UserAuthDialogFragment$PinAuthFragment_ViewBinding implements Unbinder {
  private UserAuthDialogFragment.PinAuthFragment target;

  private View btnCloseView;

  public UserAuthDialogFragment$PinAuthFragment_ViewBinding(
      final UserAuthDialogFragment.PinAuthFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onCloseBtnClicked'");
    target.mBtnClose = Utils.castView(view, R.id.btn_close, "field 'mBtnClose'", QMUIAlphaImageButton.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClicked(p0);
      }
    });
    // findRequiredViewAsType both finds and casts the view, and fails if the id is absent or the
    // view is not a RecyclerView.
    target.mKeyboardContainer = Utils.findRequiredViewAsType(source, R.id.keyboard_container, "field 'mKeyboardContainer'", RecyclerView.class);
    // The dots go into the array in id order psd_1 to psd_4, which matches the indices 0 to 3 that
    // updateUIwithData fills from the left. Each lookup is required, so no entry is null.
    target.mImagePsds = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_psd_1, "field 'mImagePsds'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_psd_2, "field 'mImagePsds'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_psd_3, "field 'mImagePsds'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_psd_4, "field 'mImagePsds'", ImageView.class));
  }

  @Override
  public void unbind() {
    UserAuthDialogFragment.PinAuthFragment target = this.target;
    // Throws on a second call, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnClose = null;
    target.mKeyboardContainer = null;
    target.mImagePsds = null;

    // Only the close button was given a listener, so it is the only one detached.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
