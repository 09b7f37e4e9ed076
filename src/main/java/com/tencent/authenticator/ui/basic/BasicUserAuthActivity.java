/*
 * Adds a user-authentication dialog to the base screen, and the screen itself is the default
 * listener for its result. Success shows a 1500 ms success tip and then closes the dialog. Failure
 * shows an error tip and leaves the dialog open, and cancel closes it at once.
 */
package com.tencent.authenticator.ui.basic;

import androidx.fragment.app.DialogFragment;

import com.tencent.authenticator.ui.basic.fragment.dialog.UserAuthDialogFragment;

/**
 * 包含用户认证的Activity
 *
 */
public abstract class BasicUserAuthActivity extends BasicActivity implements IUserAuthFunction, UserAuthDialogFragment.UserAuthResultListener {
    /**
     * Holds the current authentication dialog; each show replaces it with a new fragment.
     */
    protected UserAuthDialogFragment mUserAuthDialogFragment;

    public void showAuthDialog(String tag) {
        showAuthDialog(tag, false, this);
    }

    /**
     * Any earlier dialog is dismissed first and a new fragment is built with the given mode and
     * listener, so only one authentication dialog is live at a time.
     */
    public void showAuthDialog(String tag, boolean usePinOnly, UserAuthDialogFragment.UserAuthResultListener listener) {
        if (mUserAuthDialogFragment != null) {
            mUserAuthDialogFragment.dismiss();
        }

        mUserAuthDialogFragment = new UserAuthDialogFragment(usePinOnly, listener);
        if (!mUserAuthDialogFragment.isAdded()) {
            mUserAuthDialogFragment.show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void onUserAuthSuccess(DialogFragment dialogFragment, String userInput) {
        // The auth dialog stays up behind the success tip and is dismissed only when the tip's
        // 1500 ms timer fires.
        doAfterShowSuccessTipDialog(1500, () -> dialogFragment.dismiss());
    }

    @Override
    public void onUserAuthFailed(DialogFragment dialogFragment, String error) {
        // The dialog is not dismissed here, so the user can try again. An empty error falls back
        // to the default message.
        showFailedTipDialogAndDismissInDelayTime(error, 1500);
    }

    @Override
    public void onUserAuthCancel(DialogFragment dialogFragment) {
        // Cancel closes the dialog at once and shows no tip.
        dialogFragment.dismiss();
    }
}
