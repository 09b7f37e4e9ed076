/*
 * Checks app start-up and how launching MainActivity picks the first screen. With the introduction
 * unseen, MainActivity finishes and starts GuideActivity. With it seen but no token, it starts
 * WelcomeActivity; with a token it stays and shows three tabs. A changed versionName brings back
 * the guide and the privacy policy dialog. addToken is shared with other tests in the package.
 */
package com.tencent.authenticator.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;
import com.tencent.authenticator.service.AppException;
import com.tencent.authenticator.service.NotificationWidgetService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app's start and the launcher activity's choice of the first screen. */
public class FirstStartTest extends AppTestBase {

    @Test
    public void firstStartOpensGuideThenWelcomeThenTheThreeTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own AppContext runs as the test application; at start it has installed
        // AppException as the default handler and, with default settings, started no service.
        assertTrue(app instanceof AppContext);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppException);
        assertNull(shadowOf(app).getNextStartedService());

        assertEquals(GuideActivity.class.getName(), launchAndGetNext());
        SharedPreferenceHelper.closeShowUseIntroduction();
        assertEquals(WelcomeActivity.class.getName(), launchAndGetNext());

        addToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertFalse(main.isFinishing());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("令牌", tabs.getTabAt(0).getText());
        assertEquals("帮助", tabs.getTabAt(1).getText());
        assertEquals("设置", tabs.getTabAt(2).getText());
    }

    @Test
    public void introductionAndPolicyAreShownAgainAfterAVersionChange() {
        SharedPreferenceHelper.closeShowUseIntroduction();
        SharedPreferenceHelper.saveAgreeUserPrivacyPolicy();
        assertEquals(WelcomeActivity.class.getName(), launchAndGetNext());
        assertFalse(policyDialogShown());

        Application app = RuntimeEnvironment.getApplication();
        // Changing the installed versionName makes the saved introduction and policy flags count
        // as belonging to another version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        assertEquals(GuideActivity.class.getName(), launchAndGetNext());
        assertTrue(policyDialogShown());
    }

    @Test
    public void notificationServiceStartsWithTheAppOnlyWhenSwitchedOn() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.closeNotificationWidget();
        // onCreate is called again by hand so it reads the changed switch; this time it starts no
        // service.
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());

        SharedPreferenceHelper.openNotificationWidget();
        app.onCreate();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationWidgetService.class.getName(), service.getComponent().getClassName());
    }

    /** Marks the introduction seen and activates one TOTP token through the token manager. */
    static void addToken() {
        // Marks the introduction as seen so MainActivity does not send the user to the guide.
        SharedPreferenceHelper.closeShowUseIntroduction();
        activateToken("otpauth://totp/alice@example.com?secret=JBFHX9CSUMMI2IFV&issuer=Example");
    }

    private static String launchAndGetNext() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A redirecting MainActivity finishes itself; the intent it started names the screen it
        // chose.
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean policyDialogShown() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The policy dialog shows after a delay covered by 500 ms and is looked up by the tag
        // "test".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return guide.getSupportFragmentManager().findFragmentByTag("test") != null;
    }
}
