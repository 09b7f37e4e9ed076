/*
 * Shows ChooseWayActivity with the welcome layout and returns true from
 * shouldEnableDoubleBackToExit.
 */
package com.tencent.authenticator.ui;

import com.tencent.authenticator.R;

public class WelcomeActivity extends ChooseWayActivity {

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean shouldEnableDoubleBackToExit() {
        return true;
    }
}
