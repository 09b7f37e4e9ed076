/*
 * Connects GuideActivity's onPageSelected to its ViewPager. The constructor finds the required
 * view_pager view in the given root (by default the window's decor view) and registers a listener
 * that forwards only page selection; unbind removes that listener.
 */
package com.tencent.authenticator.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.authenticator.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View viewPagerView;

  /**
   * Held so that unbind can remove the exact listener instance added here.
   */
  private ViewPager.OnPageChangeListener viewPagerOnPageChangeListener;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_pager, "method 'onPageSelected'");
    viewPagerView = view;
    viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
      // The scroll and scroll-state callbacks are left empty; only selection is forwarded.
      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }

      @Override
      public void onPageScrollStateChanged(int p0) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewPagerOnPageChangeListener);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(viewPagerOnPageChangeListener);
    viewPagerOnPageChangeListener = null;
    viewPagerView = null;
  }
}
