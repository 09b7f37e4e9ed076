/*
 * Robolectric tests of the Help tab's time rows: row 0 shows the phone clock, row 1 the time
 * fetched through NtpUtil, and row 2 an advice text whose colour depends on how far apart the two
 * are. Before each test a local SntpResponder is started and NtpUtil's static host list is swapped
 * for the loopback address. After each test the responder is closed and the saved list is put
 * back. The responder's ahead field, in milliseconds, sets how far its answers lead the real
 * clock. openHelpTab must run before text or advice, because it stores the rows list they read.
 */
package com.tencent.authenticator.ui;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quarevia.utils.NtpUtil;
import com.quarevia.utils.SntpResponder;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.fragment.help.HelpFragment;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the Help tab's phone and network time, the network time from an SNTP responder on 127.0.0.1:123 or none. */
public class HelpTabTest extends AppTestBase {

    /**
     * Both rows are parsed with the same fixed-offset zone, so the difference between them does
     * not depend on which zone it is.
     */
    private final DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(DateTimeZone.forOffsetMillis(TimeZone.getDefault().getRawOffset()));
    private SntpResponder responder;
    /**
     * Holds NtpUtil's host list as it was before the test, so stopSntpResponder can restore it.
     */
    private Object hosts;
    private RecyclerView rows;

    @Before
    public void startSntpResponder() throws Exception {
        responder = new SntpResponder(0);
        // The static field is read and replaced through reflection; get(null) and set(null) work
        // because no instance is needed for a static field.
        Field field = NtpUtil.class.getDeclaredField("ntpServerHost");
        field.setAccessible(true);
        hosts = field.get(null);
        field.set(null, new String[]{"127.0.0.1"});
    }

    @After
    public void stopSntpResponder() throws Exception {
        // The responder is closed before the host list is restored, so no later test reaches it
        // through the loopback address.
        responder.close();
        setStatic(NtpUtil.class, "ntpServerHost", hosts);
    }

    @Test
    public void helpTabShowsPhoneAndNetworkTimeAndWarnsBeyondOneMinute() throws Exception {
        activateToken("otpauth://totp/alice?secret=GEZDGNBVGY3TQOJQ");
        // 120_000 ms is two minutes ahead, beyond the one-minute limit, so the advice row is
        // expected in the red colour.
        responder.ahead = 120_000;
        ActivityController<MainActivity> controller = openMain();
        MainActivity activity = openHelpTab(controller);
        assertNetworkTimeAhead(120);
        assertEquals("您的手机时间", text(0, R.id.item_cell_title));
        long phone = format.parseMillis(text(0, R.id.item_cell_detail_text));
        assertTrue(Math.abs(phone - Calendar.getInstance().getTimeInMillis()) < 2_000);
        assertEquals(activity.getColor(R.color.colorTextRed), advice().getCurrentTextColor());

        // The new offset is set before the activity goes through pause, stop, start and resume.
        // The test relies on that cycle making the tab fetch the time again.
        responder.ahead = -30_000;
        controller.pause().stop().start().resume();
        assertNetworkTimeAhead(-30);
        // 30 s behind is within one minute, so the advice falls back to the default colour.
        assertEquals(activity.getColor(R.color.colorTextDefault), advice().getCurrentTextColor());
    }

    @Test
    public void networkTimeIsOneValueOrAReasonAndNoAnswerKeepsLoading() throws Exception {
        // With the local responder, the single emitted time must be within 1 s of the system
        // clock. The 10 s timeout bounds the wait if no answer comes.
        assertEquals(0, NtpUtil.getNetTime().timeout(10, TimeUnit.SECONDS).toBlocking().single()
                - System.currentTimeMillis(), 1_000);

        // Names under the reserved .invalid domain never resolve, so the fetch must end in an
        // error rather than a value.
        setStatic(NtpUtil.class, "ntpServerHost", new String[]{"no-such-host.invalid"});
        try {
            NtpUtil.getNetTime().toBlocking().single();
            fail("no time server answered");
        } catch (RuntimeException expected) {
            // The blocking single() rethrows a checked error wrapped in a RuntimeException, so the
            // IOException appears as its cause.
            assertTrue(expected.getCause() instanceof IOException);
        }

        // The host list still names the unresolvable host here, so the fragment's own fetch fails.
        // Tag f1 is the second tab's fragment, as openHelpTab also assumes.
        activateToken("otpauth://totp/alice?secret=GEZDGNBVGY3TQOJQ");
        HelpFragment help = (HelpFragment) openHelpTab(openMain()).getSupportFragmentManager().findFragmentByTag("f1");
        Field subscription = HelpFragment.class.getDeclaredField("mNetTimeSubscription");
        subscription.setAccessible(true);
        // Polls until the fragment's time subscription reports it is unsubscribed, that is, until
        // the failed fetch has ended.
        await(() -> {
            try {
                return ((Subscription) subscription.get(help)).isUnsubscribed();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // After one more second the network row must still read Loading: a failed fetch leaves the
        // placeholder and keeps the advice in the default colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Loading", text(1, R.id.item_cell_detail_text));
        assertEquals(help.requireContext().getColor(R.color.colorTextDefault), advice().getCurrentTextColor());
    }

    private MainActivity openHelpTab(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        idle();
        rows = activity.getSupportFragmentManager().findFragmentByTag("f1").requireView()
                .findViewById(R.id.list_top_container);
        return activity;
    }

    /** Waits for the network time row and checks it against the phone time row. */
    private void assertNetworkTimeAhead(long seconds) throws InterruptedException {
        // Each poll advances the main looper by a second so that results posted to the main thread
        // are shown. It stops once row 1 has left its placeholder.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !"Loading".equals(text(1, R.id.item_cell_detail_text));
        });
        assertEquals("标准时间", text(1, R.id.item_cell_title));
        // Worked case: with the responder 120_000 ms ahead, the difference is about 120_000 ms, or
        // 120.0 s. The 1 s tolerance covers the truncation of both texts to whole seconds.
        long ahead = format.parseMillis(text(1, R.id.item_cell_detail_text))
                - format.parseMillis(text(0, R.id.item_cell_detail_text));
        assertEquals(seconds, ahead / 1000.0, 1);
    }

    private String text(int row, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen.
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private TextView advice() {
        // The advice row's item view is itself the TextView, unlike rows 0 and 1.
        return (TextView) rows.findViewHolderForAdapterPosition(2).itemView;
    }
}
