/*
 * Shows a read-only About screen. The activity sets its title and places AboutUsFragment, which
 * fills a RecyclerView with two title/detail cells from initData through AboutUsAdapter.
 * OffsetItemDecoration reserves a thin strip below each item and paints an inset divider there.
 * Tapping the second cell opens its detail text as an https address in whatever app handles
 * ACTION_VIEW.
 */
package com.tencent.authenticator.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicHandlerFragment;
import com.tencent.authenticator.ui.component.ClickableRecycleViewAdapter;
import com.tencent.authenticator.ui.component.ClickableViewHolder;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AboutUsActivity extends BasicActionBarActivity {

    @Override
    protected String getTitleStr() {
        return "关于我们";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        replaceFragment(new AboutUsFragment());
    }

    public static class AboutUsFragment extends BasicHandlerFragment {

        @BindView(R.id.about_us_list)
        RecyclerView recyclerView;
        @Override
        protected boolean handleMessage(Message msg) {
            return false;
        }

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_about_us;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            // Sets a divider inset of 12 dp from each side, the colour colorEdge and a 1 dp line;
            // both lengths are converted to pixels for the screen density.
            OffsetItemDecoration decoration = new OffsetItemDecoration(QMUIDisplayHelper.dp2px(requireContext(), 12)
                    , getResources().getColor(R.color.colorEdge)
                    , QMUIDisplayHelper.dp2px(requireContext(), 1));

            recyclerView.addItemDecoration(decoration);
            List<RecycleViewForTableHelper.CommonCellItemData> data = initData();
            // Only position 1 reacts to clicks. The listener reads the list captured here, so
            // index 1 must stay the web address row in initData.
            recyclerView.setAdapter(new AboutUsAdapter(data, (view, position) -> {
                if (position == 1) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://" + data.get(1).detailDesc);
                    intent.setData(uri);
                    // Starting only when some activity resolves the intent avoids
                    // ActivityNotFoundException on devices with no app that can view the address.
                    if (intent.resolveActivity(requireContext().getPackageManager()) !=  null) {
                        startActivity(intent);
                    }
                }
            }));
        }

    }


    /**
     * Returns a fixed-size list from Arrays.asList whose order matters, because the click handler
     * treats index 1 as the address to open.
     */
    private static List<RecycleViewForTableHelper.CommonCellItemData> initData() {
        return Arrays.asList(
            new RecycleViewForTableHelper.CommonCellItemData(0,
                    "产品",
                    "示例身份验证器软件Example Authenticator 1.0",
                    0, -1),
            new RecycleViewForTableHelper.CommonCellItemData(0,
                            "官网",
                            "cloud.vendor.example/product/mfas/details",
                            0, -1)
        );
    }

    /**
     * Pairs a bottom offset with a drawn divider, so the line sits in space reserved for it and
     * not over cell content.
     */
    private static class OffsetItemDecoration extends RecyclerView.ItemDecoration {
        private final int mOffsetInPx;
        private final Paint mPaint;

        private final int mLineWidthInPx;

        public OffsetItemDecoration(int offsetInPx, @ColorInt int lineColor, int lineWidthInPx) {
            mOffsetInPx = offsetInPx;
            mLineWidthInPx = lineWidthInPx;
            mPaint = new Paint();
            mPaint.setColor(lineColor);
            mPaint.setAntiAlias(true);

        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every item, including the last, gets a bottom gap equal to the line width; a 1 dp
            // line at density 2 gives 2 px.
            outRect.bottom = mLineWidthInPx;
        }

        @Override
        public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
            int left;
            int right;

            left = parent.getPaddingLeft();
            // The divider spans the content width between the list's horizontal paddings. drawRect
            // then insets it by mOffsetInPx on each side.
            right = parent.getWidth() - parent.getPaddingRight();


            int childCount = parent.getChildCount();
            // The loop walks attached child views, not adapter positions. With both cells on
            // screen it draws one divider, under the first cell.
            for (int i = 0; i < childCount - 1; i++) { //注意最后一个不画
                View cellBody = parent.getChildAt(i);
                float top = cellBody.getBottom();
                // Top is the child's bottom edge, so the rectangle fills exactly the gap added in
                // getItemOffsets.
                float bottom = cellBody.getBottom() + mLineWidthInPx;
                c.drawRect(left + mOffsetInPx, top, right - mOffsetInPx, bottom, mPaint);
            }
        }
    }

    /**
     * Adapter over a non-null list of cells. Each holder receives the inherited
     * mOnItemClickListener, which is how clicks reach the fragment's handler.
     */
    private static class AboutUsAdapter extends ClickableRecycleViewAdapter<AboutUsAdapter.VH> {

        private final List<RecycleViewForTableHelper.CommonCellItemData> mCellData;

        protected class VH extends ClickableViewHolder {
            private final TextView title;
            private final TextView content;

            public VH(View itemView, ItemClickedListener itemClickedListener) {
                super(itemView, itemClickedListener);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
            }

            public void bind(RecycleViewForTableHelper.CommonCellItemData data) {
                title.setText(data.titleDesc);
                content.setText(data.detailDesc);
            }

        }
        public AboutUsAdapter(List<RecycleViewForTableHelper.CommonCellItemData> data
                , ClickableViewHolder.ItemClickedListener itemClickedListener) {
            super(itemClickedListener);
            // A null list fails here with NullPointerException instead of later in getItemCount.
            mCellData = Objects.requireNonNull(data);
        }

        @NonNull
        @Override
        public AboutUsAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with attachToRoot set to false, so RecyclerView attaches the cell itself.
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_about_us_item, parent, false)
                    , mOnItemClickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull AboutUsAdapter.VH holder, int position) {
            holder.bind(mCellData.get(position));
        }

        @Override
        public int getItemCount() {
            return mCellData.size();
        }
    }
}
