/*
 * Binds a DefaultTokenViewHolder to the views of one token row. The constructor finds each
 * required child by id, checks its type and stores it in the holder's fields. It also wires the
 * title-right button and the password text to the holder's click handlers through debouncing
 * listeners. Those two views are kept here so unbind can detach their listeners. unbind is meant
 * to run once, after the constructor; a second call throws.
 */
package com.tencent.authenticator.ui.fragment.tokens;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.tencent.authenticator.R;

@SuppressLint("NonConstantResourceId")
public class TokensFragment$DefaultTokenViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared and makes a repeat unbind fail.
   */
  private TokensFragment.DefaultTokenViewHolder target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View itemTitleRightView;

  private View itemPasswordTextView;

  @UiThread
  public TokensFragment$DefaultTokenViewHolder_ViewBinding(
      final TokensFragment.DefaultTokenViewHolder target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, ButterKnife throws IllegalStateException
    // with the quoted description. A mismatched layout therefore fails here, at bind time, not on
    // first use.
    target.mTitleLeftTextView = Utils.findRequiredViewAsType(source, R.id.item_title_left, "field 'mTitleLeftTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_title_right, "field 'mTitleRightBtnView' and method 'onTitleRightBtnClicked'");
    target.mTitleRightBtnView = Utils.castView(view, R.id.item_title_right, "field 'mTitleRightBtnView'", QMUIAlphaImageButton.class);
    itemTitleRightView = view;
    // A DebouncingOnClickListener ignores further clicks until the main loop has run once after a
    // click, so a quick double tap reaches onTitleRightBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleRightBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_password_text_view, "field 'mPasswordTextView' and method 'onPasswordTextClicked'");
    target.mPasswordTextView = Utils.castView(view, R.id.item_password_text_view, "field 'mPasswordTextView'", TextView.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    TokensFragment.DefaultTokenViewHolder target = this.target;
    // The holder is copied to a local and the field nulled before anything else, so any later
    // unbind call stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeftTextView = null;
    target.mTitleRightBtnView = null;
    target.mPasswordTextView = null;
    target.mBottomLeftTextView = null;
    target.mBottomRightTextView = null;
    target.mProgressBar = null;

    // Removing the listeners releases the anonymous listener objects, each of which holds the
    // holder as target.
    itemTitleRightView.setOnClickListener(null);
    itemTitleRightView = null;
    itemPasswordTextView.setOnClickListener(null);
    itemPasswordTextView = null;
  }
}
