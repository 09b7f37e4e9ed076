/*
 * Walks the PIN settings screen in one test. Shadows fake fingerprint hardware, so a fingerprint
 * row is offered. Without a PIN that row only shows a tip, and the PIN row starts
 * PinSetupActivity. Robolectric only records started intents, so the setup activity is built by
 * hand from the recorded intent while the settings screen is paused. Once a PIN exists, changing
 * or turning it off first asks for it in a dialog tagged test, which enterPinInDialog fills with
 * 1234.
 */
package com.tencent.authenticator.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: setting the PIN twice, the PIN guarding its own settings, and the fingerprint switch. */
public class PinSettingsTest extends AppTestBase {

    private PinSettingsActivity activity;

    @Test
    public void pinIsSetTwiceAndAskedBeforeItIsChangedOrTurnedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the package feature and the manager's hardware flag are set, so either check the
        // screen makes sees fingerprint support.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class)))
                .setIsHardwareDetected(true);
        ActivityController<PinSettingsActivity> settings = Robolectric.buildActivity(PinSettingsActivity.class).setup();
        activity = settings.get();
        idle();
        // Before a PIN exists the fingerprint row is second in the top list. After one is set,
        // that place holds the change-PIN row and the fingerprint switch moves to the bottom list.
        assertEquals("开启指纹锁", title(R.id.list_top_container, 1));
        click(row(R.id.list_top_container, 1));
        assertTip("请先开启安全密码锁");
        click(row(R.id.list_top_container, 0));
        Intent setupIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinSetupActivity.class.getName(), setupIntent.getComponent().getClassName());

        // Pausing the settings screen mirrors it going to the background while setup runs. The
        // resume after setup lets it rebuild its rows.
        settings.pause();
        PinSetupActivity setup = Robolectric.buildActivity(PinSetupActivity.class, setupIntent).setup().get();
        idle();
        RecyclerView keypad = setup.findViewById(R.id.keyboard_container);
        // Positions 0 to 3 are the digits 1 to 4, so the first entry is 1234.
        keys(keypad, 0, 1, 2, 3);
        assertEquals("请再次输入新密码", ((TextView) setup.findViewById(R.id.tv_alert)).getText().toString());
        // The second entry is 4321, which does not match. The test expects a 200 ms vibration, a
        // failure tip and no stored PIN.
        keys(keypad, 3, 2, 1, 0);
        assertEquals(200, shadowOf(setup.getSystemService(Vibrator.class)).getMilliseconds());
        assertTip("操作失败");
        assertFalse(SharedPreferenceHelper.hasLocalPIN());
        // The clear key comes first, then 1234 again. After the match the screen finishes only
        // once 1.5 s of looper time has passed.
        keys(keypad, 11, 0, 1, 2, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(setup.isFinishing());
        assertTrue(SharedPreferenceHelper.hasLocalPIN());

        settings.resume();
        idle();
        assertEquals("修改安全密码锁", title(R.id.list_top_container, 1));
        assertSwitch(R.id.list_bottom_container, R.drawable.ic_switch_off);
        // The bottom list's first row is the fingerprint switch. Each click flips both the stored
        // flag and the icon.
        click(row(R.id.list_bottom_container, 0));
        assertTrue(SharedPreferenceHelper.isFingerprintLockOpened());
        assertTip("指纹锁已开启");
        assertSwitch(R.id.list_bottom_container, R.drawable.ic_switch_on);
        click(row(R.id.list_bottom_container, 0));
        assertFalse(SharedPreferenceHelper.isFingerprintLockOpened());
        assertSwitch(R.id.list_bottom_container, R.drawable.ic_switch_off);

        click(row(R.id.list_top_container, 1));
        // With a PIN set, the change row starts nothing until the PIN is entered in the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        enterPinInDialog();
        assertEquals(PinSetupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The top switch with a PIN set also asks for it; only after entry is the PIN removed and
        // the switch drawn off.
        click(row(R.id.list_top_container, 0));
        assertTrue(SharedPreferenceHelper.hasLocalPIN());
        enterPinInDialog();
        assertFalse(SharedPreferenceHelper.hasLocalPIN());
        assertSwitch(R.id.list_top_container, R.drawable.ic_switch_off);
    }

    private View row(int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_cell_title)).getText().toString();
    }

    private void assertSwitch(int list, int drawable) {
        ImageView icon = row(list, 0).findViewById(R.id.item_cell_right_image);
        // getCreatedFromResId gives the resource the drawable was loaded from, which tells on from
        // off.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Enters 1234 in the PIN dialog and waits for the 1.5 s success tip to end. */
    private void enterPinInDialog() throws InterruptedException {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("test");
        keys(dialog.requireDialog().findViewById(R.id.keyboard_container), 0, 1, 2, 3);
        // Waits until the dialog fragment has been removed, then lets the 1.5 s tip run out.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("test") == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Presses keypad keys by position (0-8 are the digits 1-9, 10 is 0, 11 clears). */
    private static void keys(RecyclerView keypad, int... positions) {
        for (int position : positions) {
            // Each position must be laid out on the keypad, or findViewHolderForAdapterPosition
            // gives null.
            click(keypad.findViewHolderForAdapterPosition(position).itemView);
        }
    }
}
