/*
 * Puts an app-lock gate in front of the tokens screen. It replaces the inherited top list with a
 * single tappable lock row and, depending on IAppLockService, shows either that row or the tokens
 * container. Tapping the row opens the user authentication dialog; on success the lock state is
 * cleared and, after a success tip, the tokens are revealed. The gate is checked in onStart as
 * well as in initView, so returning to the fragment re-applies the current lock state.
 */
package com.tencent.authenticator.ui.fragment.tokens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.tencent.authenticator.R;
import com.tencent.authenticator.service.AppRuntimeState;
import com.tencent.authenticator.service.IAppLockService;
import com.tencent.authenticator.ui.basic.fragment.dialog.UserAuthDialogFragment;
import com.tencent.authenticator.ui.component.ClickableRecycleViewAdapter;
import com.tencent.authenticator.ui.component.ClickableViewHolder;

public class TokensWithAppLockFragment extends TokensFragment {

  /**
   * Taken from the AppRuntimeState singleton, which serves as the lock service.
   */
  protected IAppLockService mAppLockService = AppRuntimeState.getInstance();

  @Override
  protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);

    // Replaces whatever adapter TokensFragment installed on the top list; any tap on its single
    // row starts the unlock flow.
    mTopContainerRecycleView
        .setAdapter(new AppLockRecycleViewAdapter(
            (view, position) -> onActionTryUnlockApp()));

    checkAppState();
  }

  /**
   * While locked, the tokens container is INVISIBLE rather than GONE, so it keeps its layout space
   * while hidden. When unlocked, the lock row is GONE and takes no space.
   */
  private void checkAppState() {
    if (mAppLockService.isAppCurrentLocked()) {

      mTopContainerRecycleView.setVisibility(android.view.View.VISIBLE);
      mTokensContainer.setVisibility(android.view.View.INVISIBLE);
      // A fixed prompt title replaces the screen title while the app is locked.
      mTitleView.setText("请先解锁～");

    } else {

      mTopContainerRecycleView.setVisibility(android.view.View.GONE);
      mTokensContainer.setVisibility(android.view.View.VISIBLE);
      mTitleView.setText(getTitleStr());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    checkAppState();
  }

  private void onActionTryUnlockApp() {
    showAuthDialog("test", false, new UserAuthDialogFragment.UserAuthResultListener() {

      @Override
      public void onUserAuthSuccess(DialogFragment dialogFragment, String remark) {
        // The lock is cleared before the dialog closes, so a later checkAppState sees the app as
        // unlocked even if the delayed view change below has not run yet.
        mAppLockService.setAppLockState(false);
        dialogFragment.dismiss();
        // The views switch only after the 1500 ms success tip, with the same changes as the
        // unlocked branch of checkAppState.
        doAfterShowSuccessTipDialog(1500L, () -> {
          mTopContainerRecycleView.setVisibility(android.view.View.GONE);
          mTokensContainer.setVisibility(android.view.View.VISIBLE);
          mTitleView.setText(getTitleStr());
        });
      }

      @Override
      public void onUserAuthFailed(DialogFragment dialogFragment, String reason) {
        // The auth dialog is not dismissed on failure; only a failure tip carrying the reason is
        // shown for 1500 ms.
        showFailedTipDialogAndDismissInDelayTime(reason, 1500L);
      }

      @Override
      public void onUserAuthCancel(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
      }
    });
  }

  public static class AppLockViewHolder extends ClickableViewHolder {

    public AppLockViewHolder(View itemView,
        ClickableViewHolder.ItemClickedListener itemClickListener) {
      super(itemView, itemClickListener);
    }
  }

  public static class AppLockRecycleViewAdapter extends
      ClickableRecycleViewAdapter<AppLockViewHolder> {

    public AppLockRecycleViewAdapter(
        ClickableViewHolder.ItemClickedListener onItemClickListener) {
      super(onItemClickListener);
    }

    @Override
    public AppLockViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.fragment_app_lock_item, parent, false);
      return new AppLockViewHolder(
          view,
          mOnItemClickListener
      );
    }

    /**
     * Nothing to bind: the row's content comes entirely from the fragment_app_lock_item layout.
     */
    @Override
    public void onBindViewHolder(final AppLockViewHolder holder,
        int position) {
    }

    @Override
    public int getItemCount() {
      // Exactly one row, the lock prompt.
      return 1;
    }
  }
}
