/*
 * Lets fragments request the host activity's authentication dialog by forwarding showAuthDialog to
 * a BasicUserAuthActivity host.
 */
package com.tencent.authenticator.ui.basic.fragment;

import com.tencent.authenticator.ui.basic.BasicUserAuthActivity;
import com.tencent.authenticator.ui.basic.fragment.dialog.UserAuthDialogFragment;

/**
 * 该类的存在是为了在Fragment中调用父Activity的鉴权功能
 */
public abstract class BasicUserAuthFragment extends BasicHandlerFragment {


    public void showAuthDialog(String tag, boolean usePinOnly,
                               UserAuthDialogFragment.UserAuthResultListener listener) {
        // getActivity() returns null when the fragment is detached, which fails the instanceof
        // check, so the call is ignored instead of throwing.
        if (getActivity() instanceof BasicUserAuthActivity) {
            ((BasicUserAuthActivity) getActivity()).showAuthDialog(tag, usePinOnly, listener);
        }
    }
}
