/*
 * Tests the token tab's favourite card and list. The tall h1200dp screen gives room for the rows
 * to be laid out, which item needs. Tokens are activated from code strings, which are Base64url
 * JSON with a serial, crypto, time step and expiry, or from an otpauth URI. In both tests the most
 * recently activated token is on the card. Expected passwords are computed with Sm3Otp or Oath
 * from SEED, and assertOtp retries across a time-step boundary. Dialogs are found under the tag
 * test, and tick advances the looper one second so the periodic refresh updates the views.
 */
package com.tencent.authenticator.ui;

import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.helper.SQLiteHelper;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.quarevia.utils.Oath;
import com.quarevia.utils.Sm3Otp;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: the token tab's favourite card and list, copying, adding, and the token actions. */
@Config(qualifiers = "h1200dp")
public class TokenListTest extends AppTestBase {

    private static final byte[] SEED = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);
    /**
     * One day in milliseconds. Expiry times are set whole days from now, such as five days ahead
     * for the card token.
     */
    private static final long DAY = 86_400_000L;

    private MainActivity activity;
    private View tab;

    @Test
    public void tokenTabShowsFavouriteCardAndOtherTokens() {
        activateToken(code("1001", 1, 30, now() - 2 * DAY));
        activateToken("otpauth://totp/alice?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Acme");
        activateToken(code("1003", 2, 60, now() + 5 * DAY));
        openTokenTab();
        View card = tab.findViewById(R.id.favorite_token_card);
        TextView password = card.findViewById(R.id.item_password_text_view);
        // The card shows the token with crypto 2 and a 60 s step, so its expected password comes
        // from Sm3Otp with a 60 s step.
        Supplier<String> sm3 = () -> Sm3Otp.generateTOTP(SEED, Calendar.getInstance(), 60, 0, null, 6);
        assertOtp(sm3, TokenListTest::tick, password::getText);
        assertEquals("No.1003", text(card, R.id.item_title_left));
        assertEquals("未设置标签", text(card, R.id.item_bottom_left_text_view));
        TextView expiry = card.findViewById(R.id.item_bottom_right_text_view);
        // Expiry five days ahead is shown as a day count in red.
        assertEquals("5天后过期", expiry.getText().toString());
        assertEquals(activity.getColor(R.color.colorTextRed), expiry.getCurrentTextColor());
        QMUIProgressBar countdown = card.findViewById(R.id.item_bottom_progress_bar);
        assertEquals(60, countdown.getMaxValue());
        // The countdown's maximum is the token's 60 s step, and its progress must be between 1 and
        // 60.
        assertTrue(countdown.getProgress() > 0 && countdown.getProgress() <= 60);

        assertEquals(2, list().getAdapter().getItemCount());
        Supplier<String> totp = () -> Oath.generateTOTP(SEED, Calendar.getInstance(), 30, 0, 6);
        assertOtp(totp, TokenListTest::tick, () -> text(item(0), R.id.item_password_text_view));
        assertEquals("Acme:alice", text(item(0), R.id.item_title_left));
        assertEquals("永不过期", text(item(0), R.id.item_bottom_right_text_view));
        // The token that expired two days ago shows six stars in place of a password and an
        // expired label.
        assertEquals("******", text(item(1), R.id.item_password_text_view));
        assertTrue(text(item(1), R.id.item_bottom_right_text_view).startsWith("已过期("));

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Clicking the card's password must copy it. assertOtp repeats the click if a step
        // boundary passed during it.
        assertOtp(sm3, () -> click(password), clipboard::getText);
        assertTip("动态密码已复制");
        assertOtp(totp, () -> click(item(0).findViewById(R.id.item_password_text_view)), clipboard::getText);
        // The clipboard is emptied first, so any copy from the expired token would show up as a
        // change.
        clipboard.setText("");
        click(item(1).findViewById(R.id.item_password_text_view));
        assertEquals("", clipboard.getText().toString());

        click(tab.findViewById(R.id.right_image_btn));
        assertEquals(ChooseWayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenActionsPinDeleteAndChangeLabel() {
        activateToken(code("2001", 1, 30, 0));
        activateToken(code("2002", 1, 30, 0));
        openTokenTab();
        View card = tab.findViewById(R.id.favorite_token_card);
        click(item(0).findViewById(R.id.item_title_right));
        option(0);
        // Pinning changes the stored favourite at once, but the card text is read only after a
        // tick, when the refresh has run.
        assertEquals("2001", manager().getFavoriteMobileToken().getSerial());
        tick();
        assertEquals("No.2001", text(card, R.id.item_title_left));
        assertEquals("No.2002", text(item(0), R.id.item_title_left));

        click(card.findViewById(R.id.item_image));
        option(1);
        button(R.id.dialog_btn_sure);
        // Confirming an empty label shows a tip and stores nothing, so the label stays empty.
        assertTip("令牌标签不能为空");
        assertEquals("", stored("2001").getTokenLabel());
        click(card.findViewById(R.id.item_image));
        option(1);
        ((EditText) dialogView(R.id.dialog_content)).setText("工作邮箱");
        button(R.id.dialog_btn_sure);
        assertEquals("工作邮箱", stored("2001").getTokenLabel());
        assertEquals("", stored("2002").getTokenLabel());
        tick();
        assertEquals("工作邮箱", text(card, R.id.item_bottom_left_text_view));

        click(item(0).findViewById(R.id.item_title_right));
        option(1);
        // Cancelling the delete confirmation keeps both tokens.
        button(R.id.dialog_btn_cancel);
        assertEquals(2, manager().getMobileTokenCount());
        click(item(0).findViewById(R.id.item_title_right));
        option(1);
        button(R.id.dialog_btn_sure);
        assertNull(stored("2002"));
        assertTip("令牌已删除");
        // One token remains after the delete, so no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(card.findViewById(R.id.item_image));
        option(0);
        button(R.id.dialog_btn_sure);
        assertEquals(0, manager().getMobileTokenCount());
        // Deleting the last token starts WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tick();
        // After a tick the card has no token to show, so its password and title are empty.
        assertEquals("", text(card, R.id.item_password_text_view));
        assertEquals("", text(card, R.id.item_title_left));
    }

    @Test
    public void labelInputTakesAtMostTenCharacters() {
        activateToken(code("3001", 1, 30, 0));
        openTokenTab();
        click(tab.findViewById(R.id.favorite_token_card).findViewById(R.id.item_image));
        option(1);
        EditText input = (EditText) dialogView(R.id.dialog_content);
        // Leading and trailing spaces are trimmed, so " abc " becomes "abc".
        input.setText(" abc ");
        assertEquals("abc", input.getText().toString());
        // An addition that would pass ten characters is dropped whole: 3 + 8 = 11 keeps "abc", 3 +
        // 7 = 10 is accepted, and one more character is dropped again. After three characters are
        // deleted, 7 + 3 = 10 fits.
        input.append("12345678");
        assertEquals("abc", input.getText().toString());
        input.append("1234567");
        assertEquals("abc1234567", input.getText().toString());
        input.append("8");
        assertEquals("abc1234567", input.getText().toString());
        input.getText().delete(0, 3);
        input.append("xyz");
        assertEquals("1234567xyz", input.getText().toString());
    }

    private static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private static String code(String serial, int crypto, int timeStep, long expireTime) {
        // expireTime is passed through as given, in milliseconds, such as now() plus a number of
        // days.
        String json = "{\"serviceId\":\"svc\",\"token\":{\"seed\":\"3132333435363738393031323334353637383930\","
                + "\"serial\":\"" + serial + "\",\"crypto\":" + crypto + ",\"passwordLength\":6,\"timeStep\":"
                + timeStep + ",\"expireTime\":" + expireTime + "}}";
        // The URL-safe encoder with its default padding turns the JSON into the activation string
        // that activateToken takes.
        return Base64.getUrlEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static MultiTokensManager manager() {
        return MultiTokensManager.getInstance(AppContext.getInstance());
    }

    /** The token as stored in SQLite, or null. */
    private static MobileToken stored(String serial) {
        // Reads SQLite directly rather than through the manager, so the checks see what was
        // stored.
        List<MobileToken> tokens = SQLiteHelper.getInstance(AppContext.getInstance()).getAllMobileTokens();
        return tokens.stream().filter(t -> serial.equals(t.getSerial())).findFirst().orElse(null);
    }

    private void openTokenTab() {
        activity = openMain().get();
        // Tag f0 is the first tab's fragment, the token tab.
        tab = activity.getSupportFragmentManager().findFragmentByTag("f0").requireView();
    }

    private RecyclerView list() {
        return tab.findViewById(R.id.list_bottom_container);
    }

    private View item(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View dialogView(int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("test");
        return dialog.requireDialog().findViewById(id);
    }

    private void option(int position) {
        // The dialog's content is a list here, and the option is clicked by its position in that
        // list.
        click(((RecyclerView) dialogView(R.id.dialog_content)).findViewHolderForAdapterPosition(position).itemView);
    }

    private void button(int id) {
        click(dialogView(id));
    }

    /** Runs the action and checks that it shows the password of that moment, retrying across a time step. */
    private static void assertOtp(Supplier<String> otp, Runnable action, Supplier<CharSequence> shown) {
        String expected;
        do {
            // The password is computed before and after the action. If they differ, a step
            // boundary fell in between, so the loop retries. For example, with a 30 s step, a
            // click just before the boundary is repeated.
            expected = otp.get();
            action.run();
        } while (!expected.equals(otp.get()));
        assertEquals(expected, shown.get().toString());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
