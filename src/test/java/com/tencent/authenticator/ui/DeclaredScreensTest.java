/*
 * Opens declared screens that no row reaches, each through setup() and then recreate(), and checks
 * that their title and content survive. The notification intro must list three steps. The privacy
 * policy and terms screens must load the URLs that SettingsRowsTest.DOCUMENTS keeps for the
 * matching settings rows.
 */
package com.tencent.authenticator.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the declared screens no row opens still open, and show their content again once recreated. */
public class DeclaredScreensTest extends AppTestBase {

    @Test
    public void notificationIntroPrivacyPolicyAndTermsShowTheirContent() {
        NotificationIntroActivity intro = open(NotificationIntroActivity.class, "通知栏组件");
        RecyclerView steps = intro.findViewById(R.id.notification_bar_component_list);
        // Three steps; the title of the first one is checked as well.
        assertEquals(3, steps.getAdapter().getItemCount());
        assertEquals("编辑按钮", ((TextView) steps.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.title)).getText().toString());

        assertEquals(SettingsRowsTest.DOCUMENTS.get("隐私保护指引"),
                loadedUrl(open(PrivacyPolicyActivity.class, "隐私政策")));
        assertEquals(SettingsRowsTest.DOCUMENTS.get("软件许可协议"),
                loadedUrl(open(TermsOfServiceActivity.class, "软件协议")));
    }

    private static <T extends Activity> T open(Class<T> type, String title) {
        // Recreates right after setup, so every check runs on the rebuilt instance.
        T activity = Robolectric.buildActivity(type).setup().recreate().get();
        idle();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        return activity;
    }

    private static String loadedUrl(Activity activity) {
        // Reads the last URL the shadow WebView was asked to load; Robolectric fetches no page.
        return shadowOf((WebView) activity.findViewById(R.id.webview_container)).getLastLoadedUrl();
    }
}
