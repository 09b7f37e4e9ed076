/*
 * Binds a TopTokenViewHolder to the views of the top token card. The constructor finds each
 * required child by id, type-checks it and stores it in the holder. It also hooks the password
 * text and the center image to the holder's click handlers through debouncing listeners. Those two
 * clickable views are kept here so that unbind can remove their listeners. unbind is meant for a
 * single call after construction; calling it again throws IllegalStateException.
 */
package com.tencent.authenticator.ui.fragment.tokens;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.tencent.authenticator.R;

@SuppressLint("NonConstantResourceId")
public class TokensFragment$TopTokenViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already cleared.
   */
  private TokensFragment.TopTokenViewHolder target;

  private View itemPasswordTextView;

  private View itemImageView;

  @UiThread
  public TokensFragment$TopTokenViewHolder_ViewBinding(
      final TokensFragment.TopTokenViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the layout lacks the id or
    // holds a different view type.
    target.mTitleLeftTextView = Utils.findRequiredViewAsType(source, R.id.item_title_left, "field 'mTitleLeftTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_password_text_view, "field 'mPasswordTextView' and method 'onPasswordTextClicked'");
    target.mPasswordTextView = Utils.castView(view, R.id.item_password_text_view, "field 'mPasswordTextView'", TextView.class);
    // Stored so unbind can clear this view's click listener.
    itemPasswordTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordTextClicked(p0);
      }
    });
    target.mBottomLeftTextView = Utils.findRequiredViewAsType(source, R.id.item_bottom_left_text_view, "field 'mBottomLeftTextView'", TextView.class);
    target.mBottomRightTextView = Utils.findRequiredViewAsType(source, R.id.item_bottom_right_text_view, "field 'mBottomRightTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.item_bottom_progress_bar, "field 'mProgressBar'", QMUIProgressBar.class);
    // The image is the second clickable view; its debounced listener forwards to
    // onImageViewClicked.
    view = Utils.findRequiredView(source, R.id.item_image, "field 'mItemImage' and method 'onImageViewClicked'");
    target.mItemImage = Utils.castView(view, R.id.item_image, "field 'mItemImage'", ImageView.class);
    itemImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TokensFragment.TopTokenViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before clearing views makes a second unbind throw at the check above.
    this.target = null;

    target.mTitleLeftTextView = null;
    target.mPasswordTextView = null;
    target.mBottomLeftTextView = null;
    target.mBottomRightTextView = null;
    target.mProgressBar = null;
    target.mItemImage = null;

    // Dropping the listeners releases the anonymous listeners that hold the holder.
    itemPasswordTextView.setOnClickListener(null);
    itemPasswordTextView = null;
    itemImageView.setOnClickListener(null);
    itemImageView = null;
  }
}
