/*
 * Shows a fixed feature introduction as a scrolling list. The activity hosts a fragment whose
 * RecyclerView is fed by an adapter over four entries built in initData. Each entry's typeDesc
 * picks one of two row layouts. The matching holder copies the title, text, two images and, for
 * the second layout, an optional tip into its views. Nothing is loaded at runtime, and the entries
 * never change after setup.
 */
package com.tencent.authenticator.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicHandlerFragment;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FeatureActivity extends BasicActionBarActivity {

    @Override
    protected String getTitleStr() {
        return "功能介绍";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The fragment takes no arguments, because all of its content comes from initData.
        replaceFragment(new FeatureFragment());
    }

    public static class FeatureFragment extends BasicHandlerFragment {
        /**
         * Set from the feature_list view by the ViewBinding class and cleared on unbind. initView
         * uses it directly, so binding must already have happened.
         */
        @BindView(R.id.feature_list)
        RecyclerView recyclerView;

        @Override
        protected boolean handleMessage(Message msg) {
            // Returns false for every message, so this fragment consumes none.
            return false;
        }

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_feature_introduce;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            // The adapter holds the fixed-size list from Arrays.asList, so its entries can be read
            // but not added or removed.
            recyclerView.setAdapter(new FeatureIntroAdapter(FeatureActivity.initData()));
            // The given drawable replaces the default divider, so the gap between rows is whatever
            // size that drawable declares.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_transparent_splitor));
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    private static class FeatureIntroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * These are compared against each entry's typeDesc, and onCreateViewHolder accepts only 0
         * and 1.
         */
        static final int ONE_IMAGE_VIEW = 0;
        static final int TWO_IMAGE_VIEW = 1;
        private final List<FeatureCellData> mCellData;

        public FeatureIntroAdapter(@NonNull final List<FeatureCellData> data) {
            Objects.requireNonNull(data);
            mCellData = data;
        }

        @Override
        public int getItemViewType(final int position) {
            // The entry's typeDesc is returned unchanged as the view type. For example, the first
            // entry in initData yields 0 and the other three yield 1.
            return mCellData.get(position).typeDesc;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            // Type 0 inflates the first cell layout into a TopTwoImageViewHolder, and type 1
            // inflates the second into a TwoImageViewHolder. Any other typeDesc throws, so a new
            // entry type needs a case here.
            switch (viewType) {
                case ONE_IMAGE_VIEW:
                    return new TopTwoImageViewHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.cell_feature_intro_type1, parent, false));
                case TWO_IMAGE_VIEW:
                    return new TwoImageViewHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.cell_feature_intro_type2, parent, false));
                default:
                    throw new IllegalStateException("Unexpected value: " + viewType);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // Dispatches on the holder class created in onCreateViewHolder; a holder of any other
            // class would be left unbound.
            if (holder instanceof TopTwoImageViewHolder) {
                final TopTwoImageViewHolder topTwoImageViewHolder = (TopTwoImageViewHolder) holder;
                topTwoImageViewHolder.bind(mCellData.get(position));
            } else if (holder instanceof TwoImageViewHolder) {
                final TwoImageViewHolder twoImageViewHolder = (TwoImageViewHolder) holder;
                twoImageViewHolder.bind(mCellData.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mCellData.size();
        }

        class TopTwoImageViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            TextView content;
            ImageView leftDescImage;
            ImageView rightDescImage;

            public TopTwoImageViewHolder(@NonNull final View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
                leftDescImage = itemView.findViewById(R.id.left_desc_image);
                rightDescImage = itemView.findViewById(R.id.right_desc_image);
            }

            /**
             * The left image comes from the base class's leftImageId, and the right image from the
             * secondImageResId set by the six-argument constructor.
             */
            public void bind(final FeatureCellData data) {
                title.setText(data.titleDesc);
                content.setText(data.detailDesc);
                leftDescImage.setImageResource(data.leftImageId);
                rightDescImage.setImageResource(data.secondImageResId);
            }
        }

        /**
         * Holder for view type 1, which adds a tips text view to the same title, body and two
         * images.
         */
        class TwoImageViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            TextView tips;
            TextView content;
            ImageView leftImage;
            ImageView rightImage;

            public TwoImageViewHolder(@NonNull final View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                tips = itemView.findViewById(R.id.tips);
                content = itemView.findViewById(R.id.content);
                leftImage = itemView.findViewById(R.id.left_img);
                rightImage = itemView.findViewById(R.id.right_image);
            }

            public void bind(final FeatureCellData data) {
                title.setText(data.titleDesc);
                content.setText(data.detailDesc);
                leftImage.setImageResource(data.leftImageId);
                rightImage.setImageResource(data.secondImageResId);
                // TextUtils.isEmpty is true for both null and empty text, so an entry without a
                // tip hides the view with GONE, which also frees its space. VISIBLE has to be set
                // again because holders are reused between rows.
                if (!TextUtils.isEmpty(data.tips)) {
                    tips.setText(data.tips);
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Four entries in display order: one of type 0 followed by three of type 1. Each has a title,
     * a description, left and right drawables and a tip string.
     */
    private static List<FeatureCellData> initData() {
        return Arrays.asList(
                new FeatureActivity.FeatureCellData(0, "多种令牌激活方式",
                        "二维码扫码激活、文本激活码激活、用户名激活。",
                        R.drawable.img_feature_1_left,
                        R.drawable.img_feature_1_right,
                        ""),
                new FeatureActivity.FeatureCellData(1, "多令牌绑定",
                        "支持同时绑定；激活多个令牌；支持置顶功能，可将常用令牌置顶在首页，其他令牌可在令牌页面中查看；支持令牌便签功能，方便识别和管理令牌。 ",
                        R.drawable.img_feature_2_left,
                        R.drawable.img_feature_2_right,
                        "Tip：主界面通过上滑操作即可进入到令牌列表，无用的令牌可通过长按令牌列表中的条目，在弹出的按钮中点击删除进行令牌删除。"),
                new FeatureActivity.FeatureCellData(1, "令牌小组件",
                        "支持通知栏中的显示当前置顶的令牌信息，不必每次点开应用查看动态密码。",
                        R.drawable.img_feature_3_left,
                        R.drawable.img_feature_3_right,
                        "Tip：在开启安全保护的情况下，令牌小组件将不会明文显示动态密码，可点击小组件进入令牌APP中查看。"),
                new FeatureActivity.FeatureCellData(1, "安全保护",
                        "全机型支持安全密码解锁，对可指纹识别解锁或FaceID解锁手机，支持指纹识别解锁或FaceID解锁。",
                        R.drawable.img_feature_4_left,
                        R.drawable.img_feature_4_right,
                        ""));
    }

    /**
     * The base class holds the type, title, detail and left image; this subclass adds the tip text
     * and the right image.
     */
    private static class FeatureCellData extends RecycleViewForTableHelper.CommonCellItemData {

        String tips;
        int secondImageResId;

        /**
         * This constructor leaves tips null and secondImageResId 0; initData uses only the
         * six-argument constructor.
         */
        public FeatureCellData(final int typeDesc, final String titleDesc) {
            super(typeDesc, titleDesc);
        }

        public FeatureCellData(final int typeDesc, final String titleDesc, final String detailDesc, final int imageResId) {
            super(typeDesc, titleDesc, detailDesc, imageResId, -1);
        }

        /**
         * leftImageResId goes to the base class with -1 as its last argument, while
         * rightImageResId is kept here as secondImageResId.
         */
        public FeatureCellData(final int typeDesc, final String titleDesc, final String detailDesc, final int leftImageResId, final int rightImageResId, final String tips) {
            super(typeDesc, titleDesc, detailDesc, leftImageResId, -1);
            this.tips = tips;
            this.secondImageResId = rightImageResId;
        }
    }
}
