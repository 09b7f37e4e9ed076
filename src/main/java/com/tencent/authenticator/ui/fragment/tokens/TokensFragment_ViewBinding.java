/*
 * Wires TokensFragment's favourite-token card to its layout with ButterKnife's helpers. The
 * constructor looks up each view by id, casts it into a field on the target, and attaches
 * debounced click listeners that forward to onCenterImageClicked and onPasswordTextClicked. The
 * two clickable views are also kept here so unbind can remove their listeners. unbind clears the
 * fields and listeners, then lets the base binding release its own views; it may be called only
 * once per binding.
 */
package com.tencent.authenticator.ui.fragment.tokens;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.fragment.CommonTemplateFragment_ViewBinding;

public class TokensFragment_ViewBinding extends CommonTemplateFragment_ViewBinding {

  /**
   * Set in the constructor and nulled by unbind, which relies on it to detect a second call.
   */
  private TokensFragment target;

  /**
   * Kept only so unbind can detach the listener installed on the card image; itemPasswordTextView
   * plays the same role for the password text.
   */
  private View itemImageView;
  private View itemPasswordTextView;

  public TokensFragment_ViewBinding(TokensFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is absent from source. The description string names the field and method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.item_image,
        "field 'mFavoriteTokenImageView' and method 'onCenterImageClicked'");
    target.mFavoriteTokenImageView = Utils
        .castView(view, R.id.item_image,
            "field 'mFavoriteTokenImageView'",
            ImageView.class);
    itemImageView = view;
    // ButterKnife's DebouncingOnClickListener filters repeated clicks that arrive in quick
    // succession, so rapid taps do not each reach onCenterImageClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterImageClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.item_password_text_view,
        "field 'mFavoriteTokenPasswordTextView' and method 'onPasswordTextClicked'");
    target.mFavoriteTokenPasswordTextView = Utils
        .castView(view, R.id.item_password_text_view,
            "field 'mFavoriteTokenPasswordTextView'",
            TextView.class);
    itemPasswordTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordTextClicked(p0);
      }
    });

    // These views get field assignments only, with no listeners. findRequiredViewAsType combines
    // the lookup and the cast that are done in two steps above.
    target.mFavoriteTokenBottomLeftTextView = Utils
        .findRequiredViewAsType(source, R.id.item_bottom_left_text_view,
            "field 'mFavoriteTokenBottomLeftTextView'",
            TextView.class);
    target.mFavoriteTokenBottomRightTextView = Utils
        .findRequiredViewAsType(source, R.id.item_bottom_right_text_view,
            "field 'mFavoriteTokenBottomRightTextView'",
            TextView.class);
    target.mFavoriteTokenProgressBar = Utils
        .findRequiredViewAsType(source, R.id.item_bottom_progress_bar,
            "field 'mFavoriteTokenProgressBar'",
            QMUIProgressBar.class);
    target.mFavoriteTokenSerialTextView = Utils
        .findRequiredViewAsType(source, R.id.item_title_left,
            "field 'mFavoriteTokenSerialTextView'",
            TextView.class);

    // The tokens container is bound as a MotionLayout; TokensWithAppLockFragment toggles its
    // visibility.
    target.mTokensContainer = Utils
        .findRequiredViewAsType(source, R.id.content, "field 'mTokensContainer'",
            MotionLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local before clearing it, so the rest of the method can still reach
    // the fragment.
    TokensFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the field first makes any later call to unbind throw.
    this.target = null;

    target.mFavoriteTokenImageView = null;
    target.mFavoriteTokenPasswordTextView = null;
    target.mFavoriteTokenBottomLeftTextView = null;
    target.mFavoriteTokenBottomRightTextView = null;
    target.mFavoriteTokenProgressBar = null;
    target.mFavoriteTokenSerialTextView = null;
    target.mTokensContainer = null;

    // Listener removal goes through the views kept in this class, because the target's fields were
    // nulled just above.
    itemImageView.setOnClickListener(null);
    itemImageView = null;

    itemPasswordTextView.setOnClickListener(null);
    itemPasswordTextView = null;

    // The base unbind runs last, after this subclass has released its own views.
    super.unbind();
  }
}
