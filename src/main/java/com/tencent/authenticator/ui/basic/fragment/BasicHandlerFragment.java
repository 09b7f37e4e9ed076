package com.tencent.authenticator.ui.basic.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BasicHandlerFragment extends BasicFragment {

    protected Handler mHandler = new UIHandler(this);

    protected abstract boolean handleMessage(Message msg);

    /**
     * Static, and it holds the fragment weakly, so queued messages do not keep a discarded
     * fragment alive.
     */
    static class UIHandler extends Handler {
        private final WeakReference<BasicHandlerFragment> mContextRef;

        UIHandler(BasicHandlerFragment mContext) {
            mContextRef = new WeakReference<>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            BasicHandlerFragment mContext = mContextRef.get();

            // Messages that arrive for a collected, detached or removing fragment are dropped.
            if (mContext == null || mContext.isDetached() || mContext.isRemoving()) {
                return;
            } else if (!mContext.handleMessage(msg)) {
                super.handleMessage(msg);
            }
        }
    }
}
