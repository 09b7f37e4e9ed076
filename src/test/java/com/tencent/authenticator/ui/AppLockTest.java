/*
 * Tests the lock on MainActivity's token tab, the fragment tagged "f0", and AppLockListener's
 * timeout. openLockedTokenTab saves a PIN, marks the app locked, activates a token, opens
 * MainActivity and taps the unlock row, leaving the lock dialog tagged "test" showing. The
 * activity and tab fields keep what it opened for assertLocked and keys. Unlocking is tried with
 * the keypad, with a fingerprint from the shadow manager, and after recreation. The last test
 * drives the listener directly with the shadow clock.
 */
package com.tencent.authenticator.ui;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;
import com.tencent.authenticator.service.AppRuntimeState;
import com.tencent.authenticator.service.lifecycle.AppLockListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the PIN or fingerprint lock of the token tab, and AppLockListener's 180 s rule. The listener's package is
 * instrumented so that its System.currentTimeMillis() follows Robolectric's clock.
 */
@Config(instrumentedPackages = "com.tencent.authenticator.service.lifecycle")
public class AppLockTest extends AppTestBase {

    /**
     * Set by openLockedTokenTab and replaced after recreation, because tab belongs to this
     * instance.
     */
    private MainActivity activity;
    /**
     * Root view of the token tab fragment, read by assertLocked.
     */
    private View tab;

    @Test
    public void tokenTabOpensOnlyWithTheRightPinAndLocksAgainAfterBackground() throws Exception {
        ActivityController<MainActivity> controller = openLockedTokenTab();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // Positions 4, 5, 6, 7 type 5, 6, 7, 8, a wrong PIN; the failure shows as a 200 ms
        // vibration and the failure tip.
        keys(4, 5, 6, 7);
        await(() -> shadowOf(vibrator).getMilliseconds() == 200);
        assertTip("操作失败");
        assertLocked(true);
        // 11 clears the entry first, then 0, 1, 2, 3 type 1, 2, 3, 4, the stored PIN.
        keys(11, 0, 1, 2, 3);
        await(() -> !AppRuntimeState.getInstance().isAppCurrentLocked());
        // The tab shows the change only after a delay, covered by 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertLocked(false);

        // 181 s in the background is past the 180 s limit, so the tab must be locked again on
        // return.
        controller.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(181));
        controller.start().resume();
        idle();
        assertLocked(true);
    }

    @Test
    public void enabledFingerprintUnlocksTheTokenTab() throws Exception {
        ShadowFingerprintManager fingerprints = enableFingerprint();
        openLockedTokenTab();

        fingerprints.authenticationSucceeds();
        await(() -> !AppRuntimeState.getInstance().isAppCurrentLocked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertLocked(false);
    }

    @Test
    public void lockDialogRebuiltAfterRecreationKeepsTheTabLocked() throws Exception {
        ShadowFingerprintManager fingerprints = enableFingerprint();
        // Recreates while the lock dialog is up; the fragment manager restores the dialog tagged
        // "test", checked below.
        activity = openLockedTokenTab().recreate().get();
        idle();
        tab = activity.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("test").isAdded());

        // The rebuilt dialog has lost its listener: a fingerprint is dropped, the tab stays locked.
        List<Throwable> crashes = new ArrayList<>();
        // Records any exception that reaches this thread's uncaught handler, so the empty-list
        // check proves the fingerprint callback threw nothing.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            fingerprints.authenticationSucceeds();
            idle();
        } finally {
            // Restores the default handler so later tests are not affected.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(new ArrayList<>(), crashes);
        assertLocked(true);
    }

    @Test
    public void appLocksAgainOnlyAfterMoreThan180SecondsInBackground() {
        AppRuntimeState state = AppRuntimeState.getInstance();
        AppLockListener listener = new AppLockListener(state);
        listener.onAppInFront();
        assertFalse(state.getAppLockState());
        // Each pass goes to the background, advances the clock by away ms and comes back; only
        // 180_001 is strictly over 180 000, so exactly 180_000 does not lock.
        for (long away : new long[]{0, 179_999, 180_000, 180_001}) {
            listener.onAppInBackground();
            ShadowSystemClock.advanceBy(Duration.ofMillis(away));
            listener.onAppInFront();
            assertEquals("back after " + away + " ms", away > 180_000, state.getAppLockState());
        }
        // After the last pass the state is locked; a zero-length absence must leave it locked, so
        // a quick return does not clear an existing lock.
        listener.onAppInBackground();
        listener.onAppInFront();
        assertTrue("a quick return keeps the lock", state.getAppLockState());
    }

    private static ShadowFingerprintManager enableFingerprint() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the system feature, detected hardware, one enrolled fingerprint and the app's own
        // fingerprint-lock setting.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        SharedPreferenceHelper.openFingerprintLock();
        return fingerprints;
    }

    /** Opens the token tab of MainActivity with a token and a PIN, and taps its unlock row. */
    private ActivityController<MainActivity> openLockedTokenTab() throws Exception {
        // The PIN is saved as this list text; keypad positions 0 to 3 type it.
        SharedPreferenceHelper.saveSecurityPsd("[1, 2, 3, 4]");
        AppRuntimeState.getInstance().setAppLockState(true);
        activateToken("otpauth://totp/alice?secret=GEZDGNBVGY3TQOJQ");
        ActivityController<MainActivity> controller = openMain();
        activity = controller.get();
        tab = activity.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        assertLocked(true);
        // Tapping row 0 of the lock list opens the unlock dialog.
        click(((RecyclerView) tab.findViewById(R.id.list_top_container)).findViewHolderForAdapterPosition(0).itemView);
        return controller;
    }

    private void assertLocked(boolean locked) {
        // Locked: lock list visible, content invisible but still laid out, and the locked title.
        // Unlocked: list gone, content visible, and the title is the token tab's label.
        assertEquals(locked ? View.VISIBLE : View.GONE, tab.findViewById(R.id.list_top_container).getVisibility());
        assertEquals(locked ? View.INVISIBLE : View.VISIBLE, tab.findViewById(R.id.content).getVisibility());
        assertEquals(locked ? "请先解锁～" : "令牌", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Presses keypad keys by position (0-8 are the digits 1-9, 10 is 0, 11 clears). */
    private void keys(int... positions) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("test");
        RecyclerView keypad = dialog.requireDialog().findViewById(R.id.keyboard_container);
        for (int position : positions) {
            click(keypad.findViewHolderForAdapterPosition(position).itemView);
        }
    }
}
