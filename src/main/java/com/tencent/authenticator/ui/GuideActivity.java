/*
 * Shows a four-page guide in a ViewPager with dot indicators; each page's title, description and
 * image come from fixed entries. The page-selected callback, wired by the ViewBinding class, keeps
 * mCurrentPagerPosition current. A touch listener on the pager reads that position to spot a
 * further left swipe on the last page, which leads to MainActivity.
 */
package com.tencent.authenticator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.OnPageChange;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActivity;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class GuideActivity extends BasicActivity {

    /**
     * Index of the selected page; 3 means the last of the four entries from initData.
     */
    private int mCurrentPagerPosition = 0;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuidePageAdapter(initData()));
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            // Coordinates of the latest down and up events; only the X values are used.
            float startX, startY, endX, endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();
                        // A left swipe longer than a tenth of the screen width counts. On a 1080
                        // px screen the limit is 108 px, so a finger moving from x 900 to 700 (200
                        // px) qualifies. The index 3 is tied to the four-entry list, so adding or
                        // removing pages needs this check changed.
                        if (startX - endX > QMUIDisplayHelper.getScreenWidth(GuideActivity.this) / 10.0F &&
                                mCurrentPagerPosition == 3) { // 当前为最后一页，且向左滑动
                            gotoMainPage();
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so normal paging still works.
                return false;
            }
        });
        DotsIndicator dotsIndicator = findViewById(R.id.dots_indicator);
        dotsIndicator.setViewPager(viewPager);
    }

    @OnPageChange(value = R.id.view_pager,
            callback = OnPageChange.Callback.PAGE_SELECTED)
    void onPageSelected(int position) {
        // Called through the binding's page-change listener. A swipe past the last page selects no
        // new page, so the value stays 3.
        this.mCurrentPagerPosition = position;
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkEverythingRight();
    }

    /**
     * This activity is not finished, so it stays below MainActivity on the back stack. The
     * transition override must follow startActivity to apply to that start.
     */
    private void gotoMainPage() {
        SharedPreferenceHelper.closeShowUseIntroduction();
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * All four entries use type 0. The adapter reads only the title, the detail and the left
     * image, which serves as the page background.
     */
    private List<RecycleViewForTableHelper.CommonCellItemData> initData() {
        return Arrays.asList(
                new RecycleViewForTableHelper.CommonCellItemData(0, "多种令牌激活方式",
                "二维码，短信/邮件激活码，方便快捷",
                R.drawable.img_intro_1, -1),
                new RecycleViewForTableHelper.CommonCellItemData(0, "支持多令牌管理",
                        "多令牌列表，支持置顶，修改标签",
                        R.drawable.img_intro_2, -1),
                new RecycleViewForTableHelper.CommonCellItemData(0, "下拉通知栏组件",
                        "通知栏组件，快捷获取令牌密码，提高效率",
                        R.drawable.img_intro_3, -1),
                new RecycleViewForTableHelper.CommonCellItemData(0, "多种方式解锁",
                        "更加安全地保护您的令牌信息",
                        R.drawable.img_intro_4, -1));
    }

    private static class GuidePageAdapter extends PagerAdapter {

        private final List<RecycleViewForTableHelper.CommonCellItemData> mCellData;

        public GuidePageAdapter(@NonNull final List<RecycleViewForTableHelper.CommonCellItemData> cellData) {
            Objects.requireNonNull(cellData);
            mCellData = cellData;
        }

        @Override
        public int getCount() {
            return mCellData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their own root view, which instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching so it can be added explicitly. Each page is built fresh
            // with no view reuse, and destroyItem removes it again.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.cell_guide_page_item, container, false);
            TextView title = view.findViewById(R.id.title);
            title.setText(mCellData.get(position).titleDesc);
            TextView desc = view.findViewById(R.id.desc);
            desc.setText(mCellData.get(position).detailDesc);
            ImageView imageView = view.findViewById(R.id.background);
            imageView.setImageResource(mCellData.get(position).leftImageId);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(final @NonNull ViewGroup container, final int position, final @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
