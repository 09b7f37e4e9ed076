/*
 * Main screen. On creation it sends the user to GuideActivity when the introduction flag is set,
 * or to WelcomeActivity when the mobile token is not valid, and finishes itself in either case.
 * The tab UI is built in initView: a ViewPager2 with swiping turned off holds the token, help and
 * settings fragments, and a TabLayoutMediator labels each tab. The fragment switch, the icon and
 * text switches, and getItemCount all use positions 0 to 2, so they must change together.
 */
package com.tencent.authenticator.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicUserAuthActivity;
import com.tencent.authenticator.ui.fragment.help.HelpFragment;
import com.tencent.authenticator.ui.fragment.settings.SettingsFragment;
import com.tencent.authenticator.ui.fragment.tokens.TokensWithAppLockFragment;

/**
 * 主页面
 */
public class MainActivity extends BasicUserAuthActivity {

    @BindView(R.id.tab_layout)
    protected TabLayout tabLayout;

    @BindView(R.id.view_pager2)
    protected ViewPager2 viewPager2;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 首先判断是否需要进引导页
        if (SharedPreferenceHelper.isNeedShowUseIntroduction()) {
            // 跳转引导页
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            // finish() removes this screen from the back stack, and return skips the token check
            // so that no second activity is started.
            finish();
            return;
        }

        // 若令牌无效，则跳转至欢迎页
        if (!mMobileTokenManager.isMobileTokenValid()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected boolean shouldEnableDoubleBackToExit() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The adapter is set before the mediator below, because TabLayoutMediator.attach throws
        // when the ViewPager2 has no adapter.
        viewPager2.setAdapter(new MainPageFragmentStatedAdapter(this));
        // With swiping off, pages change only through tab taps.
        viewPager2.setUserInputEnabled(false);

        // Here autoRefresh is true, so tabs are rebuilt when the adapter's data changes.
        // smoothScroll is false, so a tab tap jumps straight to its page.
        new TabLayoutMediator(
                tabLayout, viewPager2, true, false, (tab, position) -> {
            tab.setIcon(getTabIcon(position));
            tab.setText(getTabText(position));
            // Returning true consumes long presses, so the tab view's default long-press handling
            // never runs.
            tab.view.setOnLongClickListener(v -> true);
        }).attach();
    }

    /**
     * Any position outside 0 to 2 throws. This is reachable only if getItemCount grows without
     * this switch.
     */
    private String getTabText(int position) {
        switch (position) {
            case 0:
                return "令牌";
            case 1:
                return "帮助";
            case 2:
                return "设置";
            default:
                throw new IllegalStateException();
        }
    }

    private int getTabIcon(int position) {
        switch (position) {
            case 0:
                return R.drawable.ic_token;
            case 1:
                return R.drawable.ic_help;
            case 2:
                return R.drawable.ic_more;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * FragmentStateAdapter creates each page's fragment on demand from its position and can
     * recreate it later, so createFragment must return a new instance every time.
     */
    private static class MainPageFragmentStatedAdapter extends FragmentStateAdapter {
        public MainPageFragmentStatedAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new TokensWithAppLockFragment();
                case 1:
                    return new HelpFragment();
                case 2:
                    return new SettingsFragment();
                default:
                    throw new IllegalStateException();
            }
        }

        @Override
        public int getItemCount() {
            // Must equal the number of cases in createFragment, getTabText and getTabIcon. A
            // larger value makes those switches throw.
            return 3;
        }
    }
}
