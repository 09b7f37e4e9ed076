/*
 * Checks two things. The first row of the notification settings screen switches the widget
 * preference and starts or stops NotificationWidgetService. The service's foreground notification
 * shows the favourite token's current TOTP, later updates are posted through NotificationManager,
 * and the password is masked once a security password is stored. The expected passwords are
 * recomputed from SEED with Oath, so a check accepts either the value from just before the
 * notification was built or the value at check time.
 */
package com.tencent.authenticator.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.utils.Oath;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.NotificationSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the notification widget switch and NotificationWidgetService's foreground notification. */
public class NotificationWidgetTest extends AppTestBase {

    /**
     * Must equal the bytes of the otpauth secret activated below, since the expected passwords are
     * computed from it.
     */
    private static final byte[] SEED = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void switchStartsAndStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        idle();
        RecyclerView rows = activity.findViewById(R.id.list_top_container);
        // Clicking row 0 turns the widget on; the same click below turns it off.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(SharedPreferenceHelper.isNotificationWidgetOpened());
        // getNextStartedService takes the entry off the shadow's queue, so a later call sees only
        // newer starts.
        assertEquals(NotificationWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertFalse(SharedPreferenceHelper.isNotificationWidgetOpened());
        assertEquals(NotificationWidgetService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationShowsFavouritePasswordEverySecondAndHidesItWhileAPinIsSet() throws Exception {
        // The only token activated becomes the favourite, and the widget is switched on before the
        // service is created.
        activateToken("otpauth://totp/alice?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        SharedPreferenceHelper.openNotificationWidget();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Computed before the service builds its notification, so the shown password equals either
        // this value or totp() at check time.
        String before = totp();
        ServiceController<NotificationWidgetService> controller =
                Robolectric.buildService(NotificationWidgetService.class).create();
        Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
        assertPassword(before, shown);
        // The progress bar is searched from the root of the inflated layout, not from the password
        // view.
        ProgressBar countdown = password(shown).getRootView().findViewById(R.id.notification_progress_bar);
        // The maximum matches the token's 30 s step.
        assertEquals(30, countdown.getMax());
        assertEquals(View.VISIBLE, countdown.getVisibility());

        // startCommand begins the updates, which reach NotificationManager under NOTIFY_ID rather
        // than the service shadow's foreground record.
        controller.startCommand(0, 1);
        try {
            for (int update = 0; update < 2; update++) {
                Notification previous = shown;
                before = totp();
                // Compared by identity, so each update must post a new Notification object; await
                // fails after 10 s.
                await(() -> posted(manager) != null && posted(manager) != previous);
                shown = posted(manager);
                assertPassword(before, shown);
            }
        } finally {
            // Stops the service, and with it the updates, even when an assertion fails.
            controller.destroy();
        }

        // A stored security password counts as set; the test writes this string directly.
        SharedPreferenceHelper.saveSecurityPsd("[1, 2, 3, 4]");
        // A new service instance, so its first notification is built after the security password
        // was stored.
        ServiceController<NotificationWidgetService> locked = Robolectric.buildService(NotificationWidgetService.class).create();
        TextView hidden = password(shadowOf(locked.get()).getLastForegroundNotification());
        assertEquals("******", hidden.getText().toString());
        // The progress bar stays in the layout but is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, hidden.getRootView().findViewById(R.id.notification_progress_bar).getVisibility());
        locked.destroy();
    }

    private static String totp() {
        // 30 s step, 0 start offset and 6 digits at the current time; these must match the
        // service's settings for the token.
        return Oath.generateTOTP(SEED, Calendar.getInstance(), 30, 0, 6);
    }

    private static Notification posted(NotificationManager manager) {
        // The latest notification posted under the service's id, or null when there is none.
        return shadowOf(manager).getNotification(NotificationWidgetService.NOTIFY_ID);
    }

    /** The password shown is the TOTP of the moment it was built (from before up to now). */
    private static void assertPassword(String before, Notification notification) {
        String shown = password(notification).getText().toString();
        // Accepting either value covers one 30 s boundary crossed between before and the check; a
        // check delayed by more than one step fails.
        assertTrue(shown, shown.equals(before) || shown.equals(totp()));
    }

    private static TextView password(Notification notification) {
        // Inflates the RemoteViews into real views, with no parent, so the password's text can be
        // read.
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), null)
                .findViewById(R.id.notification_password);
    }
}
