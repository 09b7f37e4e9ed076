package com.tencent.authenticator;

import android.os.Looper;

import com.quarevia.mobiletoken.AppConfig;
import com.quarevia.mobiletoken.helper.SQLiteHelper;
import com.quarevia.mobiletoken.service.ActivityInstancesManager;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.tencent.authenticator.service.AppRuntimeState;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
