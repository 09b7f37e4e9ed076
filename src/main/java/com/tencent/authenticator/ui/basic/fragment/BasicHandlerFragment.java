/*
 * Gives each fragment a Handler that routes messages to the abstract handleMessage. The Handler
 * holds the fragment only through a WeakReference, so a queued message does not keep the fragment
 * alive.
 */
package com.tencent.authenticator.ui.basic.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BasicHandlerFragment extends BasicFragment {

    protected Handler mHandler = new UIHandler(this);

    protected abstract boolean handleMessage(Message msg);

    static class UIHandler extends Handler {
        private final WeakReference<BasicHandlerFragment> mFragmentRef;

        UIHandler(BasicHandlerFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BasicHandlerFragment fragment = mFragmentRef.get();

            // Messages are dropped once the fragment is collected, detached or being removed. When
            // handleMessage returns false, the message goes to Handler's default handling, which
            // does nothing.
            if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
                return;
            } else if (!fragment.handleMessage(msg)) {
                super.handleMessage(msg);
            }
        }
    }
}
