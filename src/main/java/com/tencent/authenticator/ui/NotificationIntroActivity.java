/*
 * Deprecated help screen that shows the notification-bar widget setup as three illustrated steps.
 * The activity hosts NotificationBarFragment. That fragment fills a RecyclerView with initData's
 * cells through NotificationComponentAdapter and adds CustomItemDecoration. The decoration pushes
 * each item right by two dot radii and, in that margin, draws a vertical line and a dot per item,
 * so the steps read as a timeline.
 */
package com.tencent.authenticator.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicHandlerFragment;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 下拉通知组件使用说明Activity
 * @deprecated
 */
@Deprecated
public class NotificationIntroActivity extends BasicActionBarActivity {

    @Override
    protected String getTitleStr() {
        return "通知栏组件";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        replaceFragment(new NotificationBarFragment());
    }


    /**
     * Returns a fixed-size list of three step cells. Each cell gives VH.bind a title, a detail
     * text and an image resource.
     */
    private static List<RecycleViewForTableHelper.CommonCellItemData> initData() {
        return Arrays.asList(
                new RecycleViewForTableHelper.CommonCellItemData(
                        0,
                        "编辑按钮",
                        "下拉通知中心，在左侧widget底部，找到“编辑”按钮",
                        R.drawable.img_notification_bar_1,
                        -1),
                new RecycleViewForTableHelper.CommonCellItemData(
                        0,
                        "自定义编辑",
                        "点击“自定”，添加腾讯身份验证器快捷启动器widget",
                        R.drawable.img_notification_bar_2,
                        -1),
                new RecycleViewForTableHelper.CommonCellItemData(
                        0,
                        "查看动态码",
                        "添加完成后，进入通知栏即可看到置顶令牌的动态码",
                        R.drawable.img_notification_bar_3,
                        -1));
    }

    public static class NotificationBarFragment extends BasicHandlerFragment {

        @BindView(R.id.notification_bar_component_list)
        protected RecyclerView recyclerView;

        @Override
        protected boolean handleMessage(Message msg) {
            // The fragment sends itself no messages, so none are handled.
            return false;
        }

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_notificaiton_bar_component;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            recyclerView.setAdapter(new NotificationComponentAdapter(NotificationIntroActivity.initData()));
            // The dot radius is 8dp and the line width is 2dp, both converted to pixels for the
            // current screen density.
            recyclerView.addItemDecoration(new CustomItemDecoration(getResources().getColor(R.color.colorLineGradientStart), QMUIDisplayHelper.dp2px(requireContext(), 8),
                    getResources().getColor(R.color.colorEdge), QMUIDisplayHelper.dp2px(requireContext(), 2)));
        }
    }

    private static class NotificationComponentAdapter extends RecyclerView.Adapter<NotificationComponentAdapter.VH> {
        private final List<RecycleViewForTableHelper.CommonCellItemData> mCellItemData;

        /**
         * The list is kept by reference, so a caller's later changes to it would show up here.
         */
        NotificationComponentAdapter(List<RecycleViewForTableHelper.CommonCellItemData> cellItemData) {
            // 注意该列表使用Arrays.asList制作，其大小不可变
            this.mCellItemData = cellItemData;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification_component_item,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // RecyclerView only asks for positions from 0 to getItemCount() - 1, so get never goes
            // out of range.
            holder.bind(mCellItemData.get(position));
        }

        @Override
        public int getItemCount() {
            return mCellItemData.size();
        }

        class VH extends RecyclerView.ViewHolder {
            TextView title;
            TextView description;
            ImageView componentImage;

            VH(View itemView) {
                super(itemView);
                this.title = itemView.findViewById(R.id.title);
                this.description = itemView.findViewById(R.id.description);
                this.componentImage = itemView.findViewById(R.id.component_image);
            }

            void bind(RecycleViewForTableHelper.CommonCellItemData data) {
                this.title.setText(data.titleDesc);
                this.description.setText(data.detailDesc);
                // The image must be a valid drawable id, because setImageResource is given
                // whatever the cell holds.
                this.componentImage.setImageResource(data.leftImageId);
            }
        }
    }

    /**
     * 自定义的ItemDecoration，用于绘制段落标签
     */
    private static class CustomItemDecoration extends RecyclerView.ItemDecoration {
        private final int mCircleColor;
        private final float mCircleRadius;
        private final int mLineColor;
        private final float mLineWidth;
        private final Paint mPaint;

        public CustomItemDecoration(int circleColor, float circleRadius, int lineColor, float lineWidth) {
            this.mCircleColor = circleColor;
            this.mCircleRadius = circleRadius;
            this.mLineColor = lineColor;
            this.mLineWidth = lineWidth;
            this.mPaint = new Paint();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Only children currently attached are drawn, so the timeline is painted just for
            // visible rows.
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The left edge excludes the margin. Because getItemOffsets shifts the child by
                // two radii, the strip between left - 2r and left is free for drawing.
                int left = child.getLeft() - params.leftMargin;
                int top = child.getTop() + params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;

                // 画线条
                int lineTop = top;
                // Only the first item's line starts at its padding top, level with the top of its
                // dot; a scrolled-up item's line starts at its top.
                if (parent.getChildAdapterPosition(child) == 0) {
                    lineTop += child.getPaddingTop();
                }
                // The line is centred on x = left - r. With r = 16 and w = 4 it spans from left -
                // 18 to left - 14, and it runs down to bottom + 18, past the item's bottom. The
                // dot is centred r to the left of the item and r below its padding top.
                drawLine(c, left - mCircleRadius - mLineWidth / 2, lineTop, left - mCircleRadius + mLineWidth / 2,
                        bottom + mCircleRadius + mLineWidth / 2);

                // 画小圆点标记
                drawCircle(c, left - mCircleRadius, top + mCircleRadius + child.getPaddingTop());
            }
        }

        /**
         * The (int) cast applies to the radius before doubling, so a radius of 16.5 gives an
         * offset of 32.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 将ItemView的左边缘偏移出两倍圆点半径，以便布置段落的圆点和线条
            outRect.set((int) mCircleRadius * 2, 0, 0, 0);
        }

        /**
         * The Paint is shared with drawLine, so it is reset before each use and then fully
         * reconfigured, so that no color or style carries over between calls.
         */
        public void drawCircle(Canvas c, float cx, float cy) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCircleColor);
            c.drawCircle(cx, cy, mCircleRadius, mPaint);
        }

        /**
         * The line is drawn as a filled rectangle, so its thickness is exactly tx - sx, with no
         * stroke-width rounding.
         */
        public void drawLine(Canvas c, float sx, float sy, float tx, float ty) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mLineColor);
            c.drawRect(sx, sy, tx, ty, mPaint);
        }
    }
}
