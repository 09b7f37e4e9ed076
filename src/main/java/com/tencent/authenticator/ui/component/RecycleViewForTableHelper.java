/*
 * Builds table-style lists on RecyclerView from a list of CommonCellItemData rows.
 * CommonTableAdapter reads each row's typeDesc as the view type, inflates the matching cell layout
 * and creates that layout's holder, then onBindViewHolder copies the row's text, image IDs and
 * title color into the holder's fields. The holders' view fields are filled by the separate
 * ViewBinding classes, and each holder receives the adapter's click listener when it is created.
 * The two ItemDecoration classes space rows apart, one with a plain gap above each row, the other
 * with a painted divider under it.
 */
package com.tencent.authenticator.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.R;

import java.util.List;

public final class RecycleViewForTableHelper {

    /**
     * View-type codes stored in CommonCellItemData.typeDesc and returned unchanged by
     * getItemViewType. onCreateViewHolder matches against exactly these six values, so they only
     * need to be distinct, not contiguous.
     */
    public interface CellViewType {
        int LEFT_TEXT_RIGHT_IMAGE = 0;
        int LEFT_TEXT_RIGHT_TEXT = 1;
        int LEFT_IMAGE_DOUBLE_TEXT = 2;
        int LEFT_TEXT_ONLY = 3;
        int CENTER_TEXT = 99;
        int LEFT_IMAGE_DOUBLE_TEXT_SPEC = 98;
    }

    /**
     * One row's content. The image fields hold drawable resource IDs and titleColorResId holds a
     * color resource ID. The fields are public and read at bind time, so changes show on the next
     * rebind.
     */
    public static class CommonCellItemData {
        public int typeDesc;
        public String titleDesc;
        public String detailDesc;
        public int leftImageId;
        public int rightImageId;
        public int titleColorResId;

        public CommonCellItemData(int type, String title) {
            // Text-only rows: detail becomes an empty string and both image IDs are -1.
            this(type, title, "", -1, -1);
        }

        public CommonCellItemData(int type, String title, int rightImage) {
            // For example, (CellViewType.LEFT_TEXT_RIGHT_IMAGE, title, icon) leaves detail empty
            // and leftImageId at -1.
            this(type, title, "", -1, rightImage);
        }

        public CommonCellItemData(int type, String title, String detail, int leftImage, int rightImage) {
            typeDesc = type;
            titleDesc = title;
            detailDesc = detail;
            leftImageId = leftImage;
            rightImageId = rightImage;
            // Every constructor sets this default color, but only LEFT_TEXT_ONLY rows read it.
            titleColorResId = R.color.colorTextBlack;
        }
    }


    public static class CommonTableAdapter extends ClickableRecycleViewAdapter<ClickableViewHolder> {

        /**
         * Read by getItemCount, getItemViewType and onBindViewHolder. It is held by reference, not
         * copied, so edits to the caller's list show once the adapter is notified.
         */
        List<RecycleViewForTableHelper.CommonCellItemData> mList;


        public CommonTableAdapter(List<CommonCellItemData> dataList,
                                  ClickableViewHolder.ItemClickedListener listener) {
            super(listener);
            mList = dataList;
        }

        public void setList(List<CommonCellItemData> mList) {
            // Swaps the list without notifying RecyclerView, so the caller must call a notify
            // method before rows and counts are read again.
            this.mList = mList;
        }

        @Override
        public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ClickableViewHolder viewHolder = null;

            if (viewType == CellViewType.LEFT_TEXT_RIGHT_IMAGE) {
                // Each branch inflates with attachToRoot false, because RecyclerView attaches the
                // row itself, and passes the adapter's current listener to the new holder.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_left_text_right_image, parent, false);
                viewHolder = new LeftTextRightImageViewHolder(view, mOnItemClickListener);

            } else if (viewType == CellViewType.LEFT_TEXT_RIGHT_TEXT) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_left_text_right_text, parent, false);
                viewHolder = new LeftTextRightTextViewHolder(view, mOnItemClickListener);
            } else if (viewType == CellViewType.LEFT_IMAGE_DOUBLE_TEXT) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_left_image_double_text, parent, false);
                viewHolder = new LeftImageDoubleTextViewHolder(view, mOnItemClickListener);

            } else if (viewType == CellViewType.LEFT_TEXT_ONLY) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_left_text_only, parent, false);
                viewHolder = new LeftTextOnlyViewHolder(view, mOnItemClickListener);

            } else if (viewType == CellViewType.CENTER_TEXT) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_center_text, parent, false);
                viewHolder = new CenterTextViewHolder(view, mOnItemClickListener);

            } else if (viewType == CellViewType.LEFT_IMAGE_DOUBLE_TEXT_SPEC) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_left_image_double_text_spec, parent, false);
                viewHolder = new LeftImageDoubleTextSpecViewHolder(view, mOnItemClickListener);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ClickableViewHolder holder, int position) {
            // Dispatch is by holder class rather than viewType. Every holder class extends
            // ClickableViewHolder directly, so the order of the instanceof checks does not matter.
            // Each branch sets every view it uses, because a holder is reused for other positions.
            if (holder instanceof LeftTextRightImageViewHolder) {
                ((LeftTextRightImageViewHolder) holder).mCellTitle
                        .setText(mList.get(position).titleDesc);
                ((LeftTextRightImageViewHolder) holder).mRightImage
                        .setImageResource(mList.get(position).rightImageId);
            } else if (holder instanceof LeftTextRightTextViewHolder) {
                ((LeftTextRightTextViewHolder) holder).mCellTitle
                        .setText(mList.get(position).titleDesc);
                ((LeftTextRightTextViewHolder) holder).mDetailText
                        .setText(mList.get(position).detailDesc);
            } else if (holder instanceof LeftImageDoubleTextViewHolder) {
                ((LeftImageDoubleTextViewHolder) holder).mCellTitle
                        .setText(mList.get(position).titleDesc);
                ((LeftImageDoubleTextViewHolder) holder).mDetailText
                        .setText(mList.get(position).detailDesc);
                ((LeftImageDoubleTextViewHolder) holder).mImageView
                        .setImageResource(mList.get(position).leftImageId);
            } else if (holder instanceof LeftTextOnlyViewHolder) {
                ((LeftTextOnlyViewHolder) holder).mCellTitle
                        .setText(mList.get(position).titleDesc);
                // The color is resolved on every bind so that a recycled row drops a color set for
                // another item. With the default, this is colorTextBlack.
                int color = AppContext.getInstance().getResources().getColor(mList.get(position).titleColorResId);
                ((LeftTextOnlyViewHolder) holder).mCellTitle.setTextColor(color);
            } else if (holder instanceof CenterTextViewHolder) {
                ((CenterTextViewHolder) holder).mOptionTitle
                        .setText(mList.get(position).titleDesc);
            } else if (holder instanceof LeftImageDoubleTextSpecViewHolder) {
                ((LeftImageDoubleTextSpecViewHolder) holder).mTitleTextView
                        .setText(mList.get(position).titleDesc);
                ((LeftImageDoubleTextSpecViewHolder) holder).mSubTitleTextView
                        .setText(mList.get(position).detailDesc);
                ((LeftImageDoubleTextSpecViewHolder) holder).mImageView
                        .setImageResource(mList.get(position).leftImageId);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // For a position holding a LEFT_TEXT_ONLY item this returns 3, which RecyclerView
            // passes back as viewType to onCreateViewHolder.
            return mList.get(position).typeDesc;
        }

        @Override
        public int getItemCount() {
            // A null list throws here, so the adapter needs a list before RecyclerView asks for
            // its size.
            return mList.size();
        }
    }

    public static class LeftTextRightImageViewHolder extends ClickableViewHolder {

        @BindView(R.id.item_cell_title)
        TextView mCellTitle;

        @BindView(R.id.item_cell_right_image)
        AppCompatImageView mRightImage;


        public LeftTextRightImageViewHolder(View itemView,
                                            ItemClickedListener listener) {
            super(itemView, listener);
        }

    }

    public static class LeftTextRightTextViewHolder extends ClickableViewHolder {


        @BindView(R.id.item_cell_title)
        TextView mCellTitle;

        @BindView(R.id.item_cell_detail_text)
        TextView mDetailText;

        public LeftTextRightTextViewHolder(View itemView,
                                            ItemClickedListener listener) {
            super(itemView, listener);
        }

    }

    /**
     * Reuses the item_cell_title and item_cell_detail_text IDs of the two-text holder and adds
     * item_image, all bound within its own layout.
     */
    public static class LeftImageDoubleTextViewHolder extends ClickableViewHolder {


        @BindView(R.id.item_cell_title)
        TextView mCellTitle;

        @BindView(R.id.item_cell_detail_text)
        TextView mDetailText;

        @BindView(R.id.item_image)
        ImageView mImageView;

        public LeftImageDoubleTextViewHolder(View itemView,
                                            ItemClickedListener listener) {
            super(itemView, listener);
        }
    }

    public static class LeftTextOnlyViewHolder extends ClickableViewHolder {

        @BindView(R.id.item_cell_title)
        TextView mCellTitle;

        public LeftTextOnlyViewHolder(View itemView,
                                         ItemClickedListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * Its title is bound to item_cell_title, the same ID the left-aligned holders use. Only the
     * inflated layout decides where the text sits.
     */
    public static class CenterTextViewHolder extends ClickableViewHolder {

        @BindView(R.id.item_cell_title)
        TextView mOptionTitle;

        public CenterTextViewHolder(View itemView,
                                            ItemClickedListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * Uses its own IDs, item_title and item_sub_title, rather than the item_cell_ ones, so
     * cell_left_image_double_text_spec must declare those.
     */
    public static class LeftImageDoubleTextSpecViewHolder extends ClickableViewHolder {
        @BindView(R.id.item_image)
        ImageView mImageView;

        @BindView(R.id.item_title)
        TextView mTitleTextView;

        @BindView(R.id.item_sub_title)
        TextView mSubTitleTextView;

        public LeftImageDoubleTextSpecViewHolder(View itemView,
                                      ItemClickedListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * Adds a gap above each row except the first. With spaceInPx 16 and three rows, rows 1 and 2
     * each get 16px above them and row 0 sits flush at the top.
     */
    public static class CellItemSpaceDecoration extends RecyclerView.ItemDecoration {

        private int spaceInPx;

        public CellItemSpaceDecoration(int spaceInPx) {
            this.spaceInPx = spaceInPx;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Layout position is used, so the gap depends on where the row is laid out rather than
            // on its adapter index.
            int pos = parent.getChildLayoutPosition(view);
            // 第一项不设置距离outrect.top
            if (pos == 0) {
                return;
            }
            outRect.top = spaceInPx;
        }
    }

    /**
     * Reserves spaceInPx under every row and paints a bar in that space, inset 12dp from each side
     * of the parent's padded area.
     */
    public static class CellItemDividerDecoration extends RecyclerView.ItemDecoration {

        private int spaceInPx;

        private Paint dividerPaint;

        /**
         * Kept for the dp-to-px conversion in onDraw.
         */
        private Context mContext;

        public CellItemDividerDecoration(int spaceInPx, Context context) {
            this.spaceInPx = spaceInPx;
            this.dividerPaint = new Paint();
            mContext = context;
            // The color is read once here, and the paint keeps it for the life of the decoration.
            dividerPaint.setColor(context.getResources().getColor(R.color.colorEdge));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The last row also gets this bottom gap, even though onDraw paints nothing in it.
            outRect.bottom = spaceInPx;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent,
                           RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int leftPadding = parent.getPaddingLeft();
            // The bar spans the parent's content area, between its left and right padding.
            int rightEdge = parent.getWidth() - parent.getPaddingRight();
            // Every attached child but the data's last row gets a line.
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                // state.getItemCount() - 1 is the last adapter position. For example, with 5 items
                // the child at position 4 is skipped.
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    continue;
                }
                // The bar fills exactly the reserved offset, from the row's bottom edge to that
                // edge plus spaceInPx.
                float dividerTop = view.getBottom();
                float dividerBottom = view.getBottom() + spaceInPx;

                // Inset of 12dp on each side. At density 3 that is 36px, so on a 1080px-wide
                // parent with no padding the bar runs from x 36 to 1044.
                float paddingDistance = QMUIDisplayHelper.dp2px(mContext, 12);
                c.drawRect(leftPadding + paddingDistance, dividerTop,
                        rightEdge - paddingDistance, dividerBottom, dividerPaint);
            }
        }
    }
}
