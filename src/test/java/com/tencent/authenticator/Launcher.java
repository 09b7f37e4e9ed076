/*
 * Starts the app the way the home screen would. It resolves this package's MAIN/LAUNCHER activity,
 * builds it with Robolectric, and follows each activity that finishes to the activity it started,
 * for up to five hops. It then prints the Application class, each activity started, and every
 * visible non-empty text of the last activity. It prints only and asserts nothing.
 */
package com.tencent.authenticator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric) the way the launcher does: the manifest's Application,
 * then the MAIN/LAUNCHER activity, following the screens it hands on to, and prints what the
 * first screen shows. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app; get(0) takes the first match and throws if
        // there is none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The launch intent is reused with an explicit component, so the class can be loaded by
        // name.
        Intent intent = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = null;
        // The five-hop cap stops screens that keep handing on to each other.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Runs posted work, so a finish() and a startActivity made from posted runnables have
            // happened before the check below.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Started " + activity.getClass().getSimpleName());
            // Hands on only when the activity is finishing. If it finishes without starting
            // anything, the next intent is null and the finished activity is reported as the first
            // screen.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println("First screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * A depth-first walk that skips an invisible view and its whole subtree, and prints the text
     * of any TextView, including subclasses such as buttons.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
