/*
 * Tests the settings tab's lower list by position: 0 opens the feature introduction, 1 to 4 the
 * four documents, 5 the system app-details screen, 6 shows the version and opens nothing, and 7
 * opens About Us. click scrolls a row into view, clicks it and returns the recorded intent or
 * null, so rows below the screen can be reached. checkDocument is shared with PrivacyConsentTest
 * and checks a document intent end to end. The second test shows that the About Us website row
 * starts nothing until a browser can handle the address.
 */
package com.tencent.authenticator.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.fragment.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the rows of the settings tab's lower table and the screens they open. */
public class SettingsRowsTest extends AppTestBase {

    /** The four documents: title and preview address. */
    static final Map<String, String> DOCUMENTS = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps this insertion order, which is the same order as the rows at
        // positions 1 to 4.
        DOCUMENTS.put("隐私保护指引", "https://policy-docs.example/document/preview/7219d4e14d784991947b2958db2f645d");
        DOCUMENTS.put("软件许可协议", "https://app-site.example/authenticator/app/termsOfService/cn.html");
        DOCUMENTS.put("个人信息收集清单", "https://policy-docs.example/document/preview/31343e42521e4fbc90f63d45b783580d");
        DOCUMENTS.put("第三方信息共享清单", "https://policy-docs.example/document/preview/1fa26291543346e889ed01331018c6d9");
    }

    /**
     * The exact address a fake browser is registered for, and that the website row's intent must
     * carry.
     */
    private static final String WEBSITE = "https://cloud.vendor.example/product/mfas/details";

    @Test
    public void rowsOpenFeaturesDocumentsPermissionsVersionAndAboutUs() {
        FirstStartTest.addToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle();
        RecyclerView rows = settingsFragment(main).requireView().findViewById(R.id.list_bottom_container);

        // The recorded intent from row 0 is used to build the feature screen, since Robolectric
        // does not launch it.
        FeatureActivity features = Robolectric.buildActivity(FeatureActivity.class, click(main, rows, 0)).setup().get();
        idle();
        assertEquals("功能介绍", title(features));
        assertEquals("多种令牌激活方式", text(((RecyclerView) features.findViewById(R.id.feature_list)), 0, R.id.title));

        int row = 1;
        // row starts at 1 and is advanced once per document, so the four names map to positions 1
        // to 4.
        for (String document : new String[] {"隐私保护指引", "软件许可协议", "个人信息收集清单", "第三方信息共享清单"}) {
            checkDocument(click(main, rows, row++), document);
        }

        Intent permissions = click(main, rows, 5);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.getAction());
        // The data is a package: URI naming this app, which the system settings screen uses to
        // show its details.
        assertEquals("package:com.tencent.authenticator", permissions.getDataString());

        assertEquals("软件版本", text(rows, 6, R.id.item_cell_title));
        assertEquals("V1.0", text(rows, 6, R.id.item_cell_detail_text));
        assertNull(click(main, rows, 6));

        assertEquals(AboutUsActivity.class.getName(), click(main, rows, 7).getComponent().getClassName());
    }

    @Test
    public void aboutUsWebsiteRowOpensABrowserWhenThereIsOne() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        idle();
        assertEquals("关于我们", title(about));
        RecyclerView rows = about.findViewById(R.id.about_us_list);
        assertEquals("官网", text(rows, 1, R.id.title));
        // With no activity able to view the website, clicking the row starts nothing.
        assertNull(click(about, rows, 1));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE)), browser);
        assertNull(click(about, rows, 0));
        Intent website = click(about, rows, 1);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(WEBSITE, website.getDataString());
    }

    /**
     * Opens the document screen the intent asks for, recreates it as a rotation does, and checks
     * its title, the page it loads and the download button's link.
     */
    static void checkDocument(Intent intent, String title) {
        assertEquals(PrivacyCommonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("key_title"));
        assertEquals(DOCUMENTS.get(title), intent.getStringExtra("key_url"));
        // recreate destroys and rebuilds the screen with the same intent, as a rotation does, so
        // the title and page must survive it.
        PrivacyCommonActivity document = Robolectric.buildActivity(PrivacyCommonActivity.class, intent)
                .setup().recreate().get();
        idle();
        assertEquals(title, title(document));
        assertEquals(DOCUMENTS.get(title),
                shadowOf((WebView) document.findViewById(R.id.webview_container)).getLastLoadedUrl());
        document.findViewById(R.id.btn_cp).performClick();
        Intent download = shadowOf(document).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download button's link is URL_MAP's entry for the document's preview address.
        assertEquals(PrivacyCommonActivity.URL_MAP.get(DOCUMENTS.get(title)), download.getDataString());
    }

    private static Intent click(Activity activity, RecyclerView rows, int position) {
        // View holders exist only for laid-out rows. Scrolling first, then idling, makes the row's
        // holder available.
        rows.scrollToPosition(position);
        idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // getNextStartedActivity returns and removes the latest recorded intent, so each click is
        // checked on its own, and null means nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(RecyclerView rows, int position, int id) {
        rows.scrollToPosition(position);
        idle();
        View item = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static SettingsFragment settingsFragment(MainActivity main) {
        // The fragment is found by type, not by tag, so the tab's position does not matter here.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                return (SettingsFragment) fragment;
            }
        }
        throw new AssertionError("settings tab not shown");
    }
}
