package com.tencent.authenticator;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quarevia.mobiletoken.AppConfig;
import com.quarevia.mobiletoken.helper.SQLiteHelper;
import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.mobiletoken.service.ActivityInstancesManager;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.tencent.authenticator.service.AppRuntimeState;
import com.tencent.authenticator.ui.MainActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app under Robolectric. Robolectric gives each test a new
 * Application, database and preferences, but keeps static fields: the app's singletons are set
 * back to their state at process start before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        setStatic(MultiTokensManager.class, "instance", null);
        setStatic(SQLiteHelper.class, "mInstance", null);
        setStatic(ActivityInstancesManager.class, "instance", null);
        setStatic(AppConfig.class, "appConfig", null);
        // A new process starts unlocked while no PIN is stored (the preferences are new).
        AppRuntimeState.getInstance().setAppLockState(false);
        // ButterKnife's click guard is turned on again by a post that a test may leave unrun.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on Rx threads), for 10 s at most. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /** Activates a token from the code through the app's token manager. */
    protected static void activateToken(String code) {
        assertTrue(code, MultiTokensManager.getInstance(AppContext.getInstance())
                .activate(code).toBlocking().single().isSuccess());
    }

    /** Starts MainActivity with the introduction seen and the privacy policy agreed. */
    protected static ActivityController<MainActivity> openMain() {
        SharedPreferenceHelper.closeShowUseIntroduction();
        SharedPreferenceHelper.saveAgreeUserPrivacyPolicy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The text of the QMUI tip dialog on show, or "" when none is. */
    protected static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.qmui_tip_content_id);
        return text == null ? "" : text.getText().toString();
    }

    /** The latest dialog shows the text. */
    protected static void assertTip(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
