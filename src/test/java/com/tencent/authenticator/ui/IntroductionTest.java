/*
 * Tests GuideActivity's introduction pager. openGuide records privacy consent before building the
 * activity, then finds the pager. Pages are chosen with setCurrentItem. The shown title is read
 * from the child whose left edge matches the pager's scroll. swipe synthesizes a bare down/up
 * gesture, and the tests check whether it starts MainActivity and clears the introduction flag.
 */
package com.tencent.authenticator.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the introduction's four pages and the left swipe past the last one. */
public class IntroductionTest extends AppTestBase {

    private GuideActivity guide;
    private ViewPager pager;

    @Before
    public void openGuide() {
        SharedPreferenceHelper.saveAgreeUserPrivacyPolicy();
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        idle();
        pager = guide.findViewById(R.id.view_pager);
    }

    @Test
    public void fourPagesWithDotsAndALeftSwipeOnTheLastOpensMain() {
        // The indicator's first child holds one view per page, so its child count is the page
        // count.
        ViewGroup dots = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.dots_indicator)).getChildAt(0);
        assertEquals(4, dots.getChildCount());
        String[] titles = new String[4];
        for (int page = 0; page < 4; page++) {
            // Passing false disables smooth scrolling, so after idle the scroll offset is final
            // and currentPageTitle can match it.
            pager.setCurrentItem(page, false);
            idle();
            titles[page] = currentPageTitle();
        }
        assertEquals(Arrays.asList("多种令牌激活方式", "支持多令牌管理", "下拉通知栏组件", "多种方式解锁"), Arrays.asList(titles));

        // Half the width on the last page is long enough: the introduction flag is cleared and
        // MainActivity is the next started activity.
        swipe(pager.getWidth() / 2);
        assertFalse(SharedPreferenceHelper.isNeedShowUseIntroduction());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyALongEnoughLeftSwipeOnTheLastPageCounts() {
        pager.setCurrentItem(2, false);
        idle();
        // A long swipe on a page that is not the last must not finish the introduction.
        swipe(pager.getWidth() / 2);
        pager.setCurrentItem(3, false);
        idle();
        // On the last page, a twentieth of the width is too short, and the negative distance that
        // follows moves rightwards. Neither may open MainActivity.
        swipe(pager.getWidth() / 20);
        swipe(-pager.getWidth() / 2);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(SharedPreferenceHelper.isNeedShowUseIntroduction());
    }

    private String currentPageTitle() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side, so the page in view is the one whose left edge equals the
            // pager's horizontal scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.title)).getText().toString();
            }
        }
        throw new AssertionError("no page in view");
    }

    /** Moves a finger leftwards by the given distance across the pager. */
    private void swipe(int distance) {
        long time = SystemClock.uptimeMillis();
        // Worked case: in a 400 px pager the finger goes down at x = 300, and a half-width swipe
        // lifts at x = 100.
        float start = pager.getWidth() * 3 / 4f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start, y, 0));
        // Both events share the down time, and the up event comes 100 ms later. No move events are
        // sent, so the pager sees only the two points.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, start - distance, y, 0));
        idle();
    }
}
