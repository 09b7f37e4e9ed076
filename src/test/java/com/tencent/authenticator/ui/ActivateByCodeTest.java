/*
 * Drives the code-entry dialog of WelcomeActivity and ChooseWayActivity under Robolectric and
 * checks what reaches the token database. typeCode opens a screen, taps its second row, types into
 * the dialog tagged "test" and confirms. activate then waits for the success tip and lets the 1500
 * ms delay pass. It expects MainActivity to start and the new token to be the favourite and hold
 * SEED. Tokens pile up within one test, so activate's count goes 1, 2, 3. Refused codes must leave
 * the database empty.
 */
package com.tencent.authenticator.ui;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.helper.SQLiteHelper;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a code typed into the Welcome / ChooseWay dialog becomes the favourite token, or is refused. */
public class ActivateByCodeTest extends AppTestBase {
    /**
     * Twenty ASCII bytes that every accepted code form here must store as the token seed;
     * shortCode also copies them into its payload.
     */
    private static final byte[] SEED = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void eachCodeFormIsStoredAsFavouriteAndOpensMain() throws Exception {
        // An otpauth URI typed on the welcome screen, which is a ChooseWayActivity subtype; the
        // stored token is then found by service id "Standard".
        activate(WelcomeActivity.class,
                "otpauth://totp/alice@example.com?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Acme",
                "Standard", 1);
        // Long form: the prefix code# and then URL-safe Base64 of JSON whose token block holds a
        // hex seed, serial, time step 30, 6 digits and crypto 1.
        activate(ChooseWayActivity.class, "code#" + base64(("{\"serviceId\":\"svc-long\",\"tenantId\":\"t1\","
                + "\"version\":\"1\",\"token\":{\"seed\":\"3132333435363738393031323334353637383930\","
                + "\"serial\":\"L-100\",\"timeStep\":30,\"passwordLength\":6,\"crypto\":1}}")
                .getBytes(StandardCharsets.UTF_8)), "svc-long", 2);
        // Day field 0xFFFF fills both of its bytes with 0xFF, the highest value the field holds,
        // and this code is expected to be accepted.
        activate(ChooseWayActivity.class, shortCode(0xFFFF), "svc-short", 3);
    }

    @Test
    public void emptyBadAndExpiredCodesAreRefused() throws Exception {
        // Two spaces count as an empty code, and the tip is already showing after idle, with no
        // waiting.
        ChooseWayActivity activity = typeCode(ChooseWayActivity.class, "  ");
        assertEquals(activity.getString(R.string.msg_active_code_null), tip());
        // A string in no known format and a short code with day 1 both get the invalid-code tip
        // with suffix [9903]; each one uses a new activity.
        for (String code : new String[]{"not-a-code", shortCode(1)}) {
            activity = typeCode(ChooseWayActivity.class, code);
            await(() -> !tip().isEmpty());
            assertEquals(activity.getString(R.string.dk_error_msg_invalid_token_code) + "[9903]", tip());
            // Moves past the 1500 ms in which a success would start MainActivity, so the null
            // check proves that no screen started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // None of the refused codes may leave a token behind.
        assertTrue(SQLiteHelper.getInstance(activity).getAllMobileTokens().isEmpty());
    }

    /**
     * Types code on screen and expects the success tip, MainActivity and count tokens in all; the
     * token with serviceId must be the favourite and hold SEED.
     */
    private static void activate(Class<? extends ChooseWayActivity> screen, String code, String serviceId,
                                 int count) throws Exception {
        ChooseWayActivity activity = typeCode(screen, code);
        // The result arrives later as a tip dialog, so this waits until one is showing.
        await(() -> !tip().isEmpty());
        assertEquals(activity.getString(R.string.msg_operation_success), tip());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<MobileToken> tokens = SQLiteHelper.getInstance(activity).getAllMobileTokens();
        assertEquals(count, tokens.size());
        // Finds the token by service id because list order is not asserted; get() throws if none
        // matches.
        MobileToken token = tokens.stream().filter(t -> t.getServiceId().equals(serviceId)).findFirst().get();
        assertTrue(token.isFavoriteToken());
        assertArrayEquals(SEED, token.getSeed());
    }

    /** Opens the screen, taps its second row and confirms the code in the input dialog. */
    private static ChooseWayActivity typeCode(Class<? extends ChooseWayActivity> screen, String code) {
        // setup() creates, starts and resumes the activity so its list can be laid out before the
        // tap.
        ChooseWayActivity activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        ((RecyclerView) activity.findViewById(R.id.list_container))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // requireDialog throws if the fragment tagged "test" has no dialog yet.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("test"))
                .requireDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText(code);
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        idle();
        return activity;
    }

    /** The text of the tip dialog on screen, or "" when the latest dialog is not a showing tip. */
    /** {@code %version,serviceId,serial,base64%}: time step 30, 6 digits, code valid until day {@code days}. */
    private static String shortCode(int days) {
        // 26 bytes: byte 0 is the time step and byte 1 the digit count, bytes 2-3 hold days high
        // byte first, bytes 4-5 stay zero and the seed follows; days 1 gives 0x00, 0x01.
        byte[] data = new byte[6 + SEED.length];
        data[0] = 30;
        data[1] = 6;
        data[2] = (byte) (days >> 8);
        data[3] = (byte) days;
        System.arraycopy(SEED, 0, data, 6, SEED.length);
        // Comma-separated fields inside percent signs: version 1, service id, serial, then the
        // payload.
        return "%1,svc-short,S-200," + base64(data) + "%";
    }

    private static String base64(byte[] data) {
        // Java's URL-safe encoder keeps '=' padding; both code forms in this class use it.
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
