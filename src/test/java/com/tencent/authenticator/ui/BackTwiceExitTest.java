/*
 * Checks that two back presses exit WelcomeActivity and MainActivity. back sends a full down/up
 * pair of the back key and runs pending tasks. On Welcome the first press shows a toast and leaves
 * the activity running. A second press finishes it only within two seconds, measured on the main
 * looper's clock.
 */
package com.tencent.authenticator.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.authenticator.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: back pressed twice leaves the app from the main and the welcome screens. */
public class BackTwiceExitTest extends AppTestBase {

    @Test
    public void backTwiceExitsFromWelcomeAndMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        back(welcome);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
        back(welcome);
        assertTrue(welcome.isFinishing());

        // Without a token, MainActivity finishes and starts another screen, as FirstStartTest
        // shows, so one token is added first.
        FirstStartTest.addToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void secondBackCountsOnlyWithinTwoSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        back(welcome);
        // 2100 ms is past the window, so the next press starts over: a second toast and no finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(welcome);
        assertFalse(welcome.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // 1900 ms after that press is inside the window, so this press exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        back(welcome);
        assertTrue(welcome.isFinishing());
    }

    private static void back(Activity activity) {
        // Sends both halves of the key press, as a real press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
