/*
 * Tests the policy dialog that GuideActivity shows under the tag test shortly after it opens;
 * showPolicy advances the looper 500 ms to reveal it. The first test clicks each link span in the
 * text, which must open its document as SettingsRowsTest.checkDocument expects. Agreeing closes
 * the dialog, and a new guide screen then shows none. The second test checks that refusing
 * finishes every activity and leaves the policy still to be shown.
 */
package com.tencent.authenticator.ui;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.fragment.dialog.AlertDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the privacy policy dialog on the introduction screen. */
public class PrivacyConsentTest extends AppTestBase {

    @Test
    public void policyNamesOpenTheirDocumentsAndAgreeingIsRemembered() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        idle();
        // Just after creation no dialog is found yet. It appears only once looper time advances.
        assertNull(guide.getSupportFragmentManager().findFragmentByTag("test"));
        AlertDialogFragment dialog = showPolicy(guide);
        assertFalse(dialog.isCancelable());
        assertEquals("用户协议与隐私政策", text(dialog, R.id.dialog_title));

        TextView content = dialog.requireView().findViewById(R.id.dialog_content);
        Spanned text = (Spanned) content.getText();
        List<String> names = new ArrayList<>();
        // Each touchable span's covered text is a document name, and clicking the span must start
        // that document's screen.
        for (QMUITouchableSpan span : text.getSpans(0, text.length(), QMUITouchableSpan.class)) {
            String name = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            names.add(name);
            span.onClick(content);
            Intent document = shadowOf(guide).getNextStartedActivity();
            SettingsRowsTest.checkDocument(document, name);
        }
        assertTrue(names.containsAll(SettingsRowsTest.DOCUMENTS.keySet()));
        // containsAll on the four keys plus a size of exactly 4 means the spans name each document
        // once, with no extra or repeated link.
        assertEquals(4, names.size());

        dialog.requireView().findViewById(R.id.dialog_btn_sure).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertFalse(SharedPreferenceHelper.isNeedShowUserPrivacyPolicy());
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Waits twice as long as showPolicy does, so a dialog would have appeared if the consent
        // had not been remembered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("test"));
    }

    @Test
    public void disagreeingClosesEveryActivity() {
        // An unrelated activity is opened first, so the test can show that refusing reaches
        // activities besides the guide.
        FeatureActivity other = Robolectric.buildActivity(FeatureActivity.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AlertDialogFragment dialog = showPolicy(guide);
        assertEquals("不同意", text(dialog, R.id.dialog_btn_cancel));
        dialog.requireView().findViewById(R.id.dialog_btn_cancel).performClick();
        idle();
        assertTrue(guide.isFinishing());
        assertTrue(other.isFinishing());
        assertTrue(SharedPreferenceHelper.isNeedShowUserPrivacyPolicy());
    }

    private static AlertDialogFragment showPolicy(GuideActivity guide) {
        // Advancing the main looper by 500 ms runs the delayed step that shows the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialogFragment dialog = (AlertDialogFragment) guide.getSupportFragmentManager().findFragmentByTag("test");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static String text(AlertDialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }
}
