package com.tencent.authenticator.service.lifecycle;

/**
 * Notified whenever the app switches between foreground and background.
 */
public interface IAppFrontBackSwitchListener {
    /**
     * called when app in front.
     */
    void onAppInFront();

    /**
     * called when app in background.
     */
    void onAppInBackground();
}
