/*
 * Shows the user's tokens as one favorite card plus a scrolling list of the rest, and carries out
 * the per-token actions: copying the current password, marking a favorite, deleting and
 * relabeling. onUpdateViewsWithTime reads tokens from the shared MultiTokensManager, turns them
 * into view data and puts it into two LiveData lists of the TokensViewModel. The observers set in
 * initView then fill the favorite card and the list adapter. Clicks arrive through ButterKnife
 * bindings on the card and through OperationClickListener from the list rows. The action methods
 * open dialogs whose callbacks change the manager. A MotionLayout swipe_up transition is enabled
 * or disabled from the list's scroll state.
 */
package com.tencent.authenticator.ui.fragment.tokens;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.bean.wrapper.MobileTokenWrapper;
import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.WelcomeActivity;
import com.tencent.authenticator.ui.basic.fragment.CommonTemplateFragment;
import com.tencent.authenticator.ui.component.DisableScrollLinearLayoutManager;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.Arrays;
import java.util.List;

public class TokensFragment
        extends CommonTemplateFragment<TokensViewModel> {

    /**
     * The MotionLayout whose swipe_up transition is switched on and off by the scroll listener,
     * the tokens observer and the transition listener.
     */
    @BindView(R.id.content)
    protected MotionLayout mTokensContainer;

    /**
     * The favorite card's views. They are filled by updateUIForFavoriteToken and blanked when the
     * top list is empty.
     */
    @BindView(R.id.item_title_left)
    protected TextView mFavoriteTokenSerialTextView;

    @BindView(R.id.item_password_text_view)
    protected TextView mFavoriteTokenPasswordTextView;

    @BindView(R.id.item_bottom_left_text_view)
    protected TextView mFavoriteTokenBottomLeftTextView;

    @BindView(R.id.item_bottom_right_text_view)
    protected TextView mFavoriteTokenBottomRightTextView;

    @BindView(R.id.item_image)
    protected ImageView mFavoriteTokenImageView;

    @BindView(R.id.item_bottom_progress_bar)
    protected QMUIProgressBar mFavoriteTokenProgressBar;

    /**
     * Created in initView; the tokens observer checks it for null.
     */
    protected DefaultTokenRecycleViewAdapter mDefaultTokenRecycleViewAdapter;

    /**
     * Taken from the app-wide context at field initialization, so it is available before initView
     * runs.
     */
    protected MultiTokensManager mMultiTokensManager = MultiTokensManager.getInstance(AppContext.getInstance());

    @Override
    protected int getContentLayoutResId() {
        return R.layout.fragment_common_for_home;
    }

    @Override
    protected String getTitleStr() {
        return "令牌";
    }

    @Override
    public void onRightImageBtnClicked(View v) {
        super.onRightImageBtnClicked(v);
    }

    /**
     * Receives clicks from the list rows. Every index it gets is a row position in the list that
     * leaves out the favorite, so each lookup uses getTokenInListWithoutTopTokenOfIndex.
     */
    private OperationClickListener mBottomListOperationListener = new OperationClickListener() {
        @Override
        public void onPasswordTextClicked(View view, int tokenIndex) {
            MobileToken token = mMultiTokensManager.getTokenInListWithoutTopTokenOfIndex(tokenIndex);
            if (token != null) {
                MobileTokenWrapper tokenWrapper = new MobileTokenWrapper(token);
                // The password is copied only when the token exists, has not expired and the
                // fragment is attached. In every other case the click does nothing and shows no
                // message.
                if (!tokenWrapper.isTokenExpired()) {
                    if (getActivity() != null) {
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(tokenWrapper.getNewPassword());
                        showSimpleToast(getString(R.string.msg_copy_token_password_success));
                    }
                }
            }
        }

        @Override
        public void onTitleRightBtnClicked(View view, int tokenIndex) {
            // Option positions map as 0 to mark favorite, 1 to delete and 2 to relabel. Position
            // 3, the cancel entry, matches no case, so it only closes the selector.
            showOptionSelectorDialog(
                    "令牌操作",
                    Arrays.asList("置顶令牌", "删除令牌", "修改标签", "取消"),
                    false,
                    (dialog, pos) -> {
                        // The selector is closed before the chosen action opens its own
                        // confirmation or input dialog.
                        dialog.dismiss();
                        switch (pos){
                            case 0:{
                                onActionMarkFavorite(tokenIndex);
                            }break;
                            case 1:{
                                onActionDelete(tokenIndex, false);
                            }break;
                            case 2:{
                                onActionModifyLabel(tokenIndex, false);
                            }break;
                        }
                    }
            );
        }

        @Override
        public void onCenterImageClicked(View view, int position) {
            //nothing to do
        }
    };

    /**
     * The position passed to each method is the holder's adapter position at click time.
     */
    public interface OperationClickListener {
        void onPasswordTextClicked(View view, int position);

        void onTitleRightBtnClicked(View view, int pos);

        void onCenterImageClicked(View view, int pos);
    }

    @Override
    protected void onUpdateViewsWithTime() {
        MobileToken topToken = mMultiTokensManager.getFavoriteMobileToken();
        if (topToken != null) {
            // The favorite is wrapped in a one-element list, so the observer can treat "no
            // favorite" as an empty list.
            TokensViewModel.MobileTokenViewData topTokenData = TokensViewModel.MobileTokenViewData.buildByMobileToken(topToken);
            mViewModel.getTopTokenListLiveData().setValue(Arrays.asList(topTokenData));
        } else {
            // An empty list clears the top card.
            mViewModel.getTopTokenListLiveData().setValue(Arrays.asList());
        }

        List<MobileToken> tokens = mMultiTokensManager.getTokenListWithoutFavoriteToken();
        if (tokens != null && tokens.size() > 0) {
            // Lists.transform returns a lazy view. buildByMobileToken runs each time an element is
            // read, such as on every onBindViewHolder, and not once here.
            List<TokensViewModel.MobileTokenViewData> tokenDataList = Lists.transform(tokens, new Function<MobileToken, TokensViewModel.MobileTokenViewData>() {
                @Override
                public @org.checkerframework.checker.nullness.compatqual.NullableDecl
                TokensViewModel.MobileTokenViewData apply(
                        @org.checkerframework.checker.nullness.compatqual.NullableDecl
                                MobileToken input) {
                    return TokensViewModel.MobileTokenViewData.buildByMobileToken(input);
                }
            });
            // setValue must be called on the main thread; it notifies active observers right away.
            mViewModel.getTokensLiveData().setValue(tokenDataList);
        } else {
            // A null or empty token list becomes an empty list, so the adapter always receives a
            // non-null list from here.
            mViewModel.getTokensLiveData().setValue(Arrays.asList());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The view model is scoped to this fragment and must exist before the observers below are
        // attached.
        mViewModel = ViewModelProviders.of(this).get(TokensViewModel.class);
        mViewModel.getTopTokenListLiveData().observe(this, topTokenDataList -> {
            if (topTokenDataList != null && topTokenDataList.size() > 0) {
                updateUIForFavoriteToken(topTokenDataList.get(0));
            } else {
                // Only the texts and the progress bar are reset; the image and the text colors
                // keep their last values.
                mFavoriteTokenPasswordTextView.setText("");
                mFavoriteTokenSerialTextView.setText("");
                mFavoriteTokenBottomLeftTextView.setText("");
                mFavoriteTokenBottomRightTextView.setText("");
                mFavoriteTokenProgressBar.setVisibility(View.INVISIBLE);
            }
        });

        LinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(requireActivity());
        // The top container gets a layout manager here but no adapter.
        mTopContainerRecycleView.setLayoutManager(layoutManager);
        mDefaultTokenRecycleViewAdapter = new DefaultTokenRecycleViewAdapter(
                mViewModel.getTokensLiveData().getValue(),
                mBottomListOperationListener
        );
        // Each new list replaces the adapter's data and redraws all rows. If the MotionLayout is
        // away from its start state, swipe_up is re-enabled so the layout can still move back.
        mViewModel.getTokensLiveData().observe(this, tokenDataList -> {
            if (mDefaultTokenRecycleViewAdapter != null) {
                mDefaultTokenRecycleViewAdapter.setTokenList(tokenDataList);
                mDefaultTokenRecycleViewAdapter.notifyDataSetChanged();
                if (mTokensContainer.getCurrentState() != R.id.start) {
                    mTokensContainer.getTransition(R.id.swipe_up).setEnable(true);
                }
            }
        });

        // Kept in a field because isBottomRecycleViewInTop reads it on every scroll.
        linearLayoutManager = new LinearLayoutManager(requireActivity());
        mBottomContainerRecycleView.setLayoutManager(linearLayoutManager);
        mBottomContainerRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Suppose the list is at its top and has more rows than fit; the transition is
                // enabled. If all rows fit while the layout is at start, it stays off. If the list
                // is scrolled past its first row, it is off.
                mTokensContainer.getTransition(R.id.swipe_up).setEnable(
                        isBottomRecycleViewInTop() &&
                                (isBottomContainerRecycleViewCanScroll() || mTokensContainer.getCurrentState() != R.id.start)
                );
            }
        });
        // The 14 dp row spacing is converted to pixels for this screen's density.
        mBottomContainerRecycleView.addItemDecoration(new RecycleViewForTableHelper.CellItemSpaceDecoration(QMUIDisplayHelper.dp2px(requireContext(), 14)));
        mBottomContainerRecycleView.setAdapter(mDefaultTokenRecycleViewAdapter);
        // The transition starts disabled; the scroll listener or the tokens observer turns it on
        // later.
        mTokensContainer.getTransition(R.id.swipe_up).setEnable(false);
        mTokensContainer.addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                // After returning to start while the list is not at its top, the transition stays
                // off until the scroll listener finds the list at its top again.
                if (motionLayout.getCurrentState() == R.id.start && !isBottomRecycleViewInTop()) {
                    motionLayout.getTransition(R.id.swipe_up).setEnable(false);
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {

            }
        });
    }

    private boolean isBottomContainerRecycleViewCanScroll() {
        // Returns false before the views are bound.
        if (mBottomContainerRecycleView == null) {
            return false;
        }
        // Direction 1 checks downward and -1 checks upward, so the result is false only when every
        // row fits on screen.
        return mBottomContainerRecycleView.canScrollVertically(1) ||
                mBottomContainerRecycleView.canScrollVertically(-1);
    }


    private boolean isBottomRecycleViewInTop() {
        // The field is null until initView assigns it.
        if (linearLayoutManager == null) {
            return false;
        }
        int pos = linearLayoutManager.findFirstVisibleItemPosition();
        View view = linearLayoutManager.findViewByPosition(pos);
        // For an empty list, findFirstVisibleItemPosition gives -1 (NO_POSITION),
        // findViewByPosition gives null, and the result is false. A first row scrolled partly off
        // screen has a negative top, which also gives false.
        return view != null && view.getTop() == 0 && pos == 0;
    }

    /**
     * Copies the favorite card's password, with the same guards as the list rows: the token must
     * exist and not be expired, and the fragment must be attached.
     */
    @OnClick(R.id.item_password_text_view)
    protected void onPasswordTextClicked(View view) {
        MobileToken token = mMultiTokensManager.getFavoriteMobileToken();
        if (token != null) {
            MobileTokenWrapper tokenWrapper = new MobileTokenWrapper(token);
            if (!tokenWrapper.isTokenExpired()) {
                if (getActivity() != null) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(tokenWrapper.getNewPassword());
                    showSimpleToast(getString(R.string.msg_copy_token_password_success));
                }
            }
        }
    }

    @OnClick(R.id.item_image)
    protected void onCenterImageClicked(View view) {
        // Option 0 deletes and option 1 relabels. Index -1 is passed because the favorite path
        // looks the token up directly and ignores the index.
        showOptionSelectorDialog(
                "令牌操作",
                Arrays.asList("删除令牌", "修改标签", "取消"),
                false,
                (dialog, pos) -> {
                    dialog.dismiss();
                    switch (pos){
                        case 0:{
                            onActionDelete(-1, true);
                        }break;
                        case 1:{
                            onActionModifyLabel(-1, true);
                        }break;
                    }
                }
        );
    }

    /**
     * The colors arrive as resource ids and are resolved through the app context's resources.
     */
    private void updateUIForFavoriteToken(TokensViewModel.MobileTokenViewData topTokenData) {
        mFavoriteTokenPasswordTextView.setText(topTokenData.passwordDesc);
        int passwordColor = AppContext.getInstance().getResources().getColor(topTokenData.passwordTextColorId);
        mFavoriteTokenPasswordTextView.setTextColor(passwordColor);
        mFavoriteTokenSerialTextView.setText(topTokenData.serialDesc);
        mFavoriteTokenBottomLeftTextView.setText(topTokenData.labelDesc);
        mFavoriteTokenBottomRightTextView.setText(topTokenData.expiredTimeDesc);
        int expiredTimeColor = AppContext.getInstance().getResources().getColor(topTokenData.expiredTimeTextColorId);
        mFavoriteTokenBottomRightTextView.setTextColor(expiredTimeColor);

        mFavoriteTokenProgressBar.setMaxValue(topTokenData.timeStep);
        mFavoriteTokenProgressBar.setProgress(topTokenData.progress, false);
        // INVISIBLE hides an expired token's bar but keeps its space, so the card layout does not
        // shift.
        mFavoriteTokenProgressBar.setVisibility(topTokenData.isExpired ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Limits the label to 10 characters. Each inserted chunk is trimmed first, and a chunk that
     * would push the total past 10 is dropped whole, not cut. For example, with 8 characters
     * present, pasting "abc" gives 11, so nothing is inserted. Deletions still work because their
     * source is already empty, and the span being replaced does not count.
     */
    InputFilter labelLengthFilter = (source, start, end, dest, dstart, dend) -> {
        // The whole source is trimmed, so a single typed space becomes empty and is not inserted.
        // Spaces only get in inside a longer pasted chunk.
        String replace = source.toString().trim();
        // The length that remains after the replaced span is removed. For example, with "abcdefgh"
        // and dstart 2, dend 4, this gives 8 - 2 = 6.
        int destCount = dest.toString().length() - (dend - dstart);
        // At 10 remaining characters, any insertion is refused, including one that would replace
        // nothing.
        if (destCount >= 10) {
            return "";
        }
        int sourceCount = replace.length();
        if (destCount + sourceCount <= 10) {
            return replace;
        } else if (destCount + sourceCount > 10) { //超过字数限制后不接受输入
            return "";
        }
        return replace;
    };

    /**
     * Marks a list token as the favorite; the index comes from the list that excludes the current
     * favorite.
     */
    void onActionMarkFavorite(int tokenIndex){
        MobileToken token = mMultiTokensManager.getTokenInListWithoutTopTokenOfIndex(tokenIndex);
        if (token != null) {
            if (token.isFavoriteToken()) {
                showSimpleToast(R.string.msg_already_top_token);
            } else {
                // Only the token's digest is saved; no view or list is refreshed here.
                SharedPreferenceHelper.saveFavoriteMobileTokenDigest(token.getDigest());
            }
        } else {
            // If no token is found at the index, a failure tip is shown for 1500 ms.
            showFailedTipDialogAndDismissInDelayTime(1500L);
        }
    }

    void onActionDelete(int tokenIndex, boolean isFavoriteToken){
        showAlertDialog(
                "提示",
                "令牌删除后无法恢复，确定删除？",
                "取消",
                "删除令牌",
                false,
                (dialog, customView) -> dialog.dismiss(),
                (dialog, customView) -> {
                    // The token is looked up when the user confirms, not when the dialog opens.
                    // The favorite path ignores tokenIndex.
                    MobileToken token = null;
                    if(isFavoriteToken){
                        token = mMultiTokensManager.getFavoriteMobileToken();
                    } else {
                        token= mMultiTokensManager.getTokenInListWithoutTopTokenOfIndex(tokenIndex);
                    }
                    boolean success = mMultiTokensManager.deleteMobileToken(token);
                    if(success){
                        // When no tokens remain, the welcome screen is started. This fragment does
                        // not close itself.
                        if(mMultiTokensManager.getMobileTokenCount() == 0){
                            //没有任何令牌，跳转欢迎页
                            startActivity(new Intent(requireContext(), WelcomeActivity.class));
                        } else {
                            showSuccessTipDialogAndDismissInDelayTime(getString(R.string.msg_delete_token_success), 1500L);
                        }
                    } else {
                        showFailedTipDialogAndDismissInDelayTime(getString(R.string.msg_delete_token_failed), 1500L);
                    }
                    // The confirmation dialog closes only after the result tip has been requested.
                    dialog.dismiss();
                }
        );
    }

    void onActionModifyLabel(int tokenIndex, boolean isFavoriteToken){
        // labelLengthFilter enforces the 10-character limit while the user types.
        InputFilter[] filters = new InputFilter[]{
                labelLengthFilter
        };
        showSingleInputDialog(
                "请输入令牌标签",
                "",
                "最多输入10个字符",
                filters,
                "取消",
                "确定修改",
                false,
                (dialog, customView) -> dialog.dismiss(),
                (dialog, customView) -> {
                    // The dialog's custom view is its EditText, which holds the filtered label.
                    CharSequence userInput = ((EditText) customView).getText();
                    // When the fragment is attached, an empty label shows a failure tip and
                    // nothing is saved.
                    if (TextUtils.isEmpty(userInput) && getActivity() != null) {
                        showFailedTipDialogAndDismissInDelayTime(getString(R.string.msg_error_input_token_label_invalid), 1500L);
                    } else {
                        MobileToken token = null;
                        if(isFavoriteToken){
                            token = mMultiTokensManager.getFavoriteMobileToken();
                        } else {
                            token = mMultiTokensManager.getTokenInListWithoutTopTokenOfIndex(tokenIndex);
                        }
                        // The favorite or indexed token is resolved at confirm time, the same way
                        // as in onActionDelete.
                        boolean result = mMultiTokensManager.updateMobileTokenLabel(token, userInput.toString());
                        if (result) {
                            showSuccessTipDialogAndDismissInDelayTime(1500L);
                        } else {
                            showFailedTipDialogAndDismissInDelayTime(getString(R.string.msg_error_save_failed), 1500L);
                        }
                    }
                    dialog.dismiss();
                });
    }
    /**
     * Assigned in initView and read by isBottomRecycleViewInTop; it is null until then.
     */
    LinearLayoutManager linearLayoutManager;

    // region ----------------child view---------------

    @SuppressLint("NonConstantResourceId")
    public static class TopTokenViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of a top card row, bound by ButterKnife in the constructor.
         */
        @BindView(R.id.item_title_left)
        protected TextView mTitleLeftTextView;

        @BindView(R.id.item_password_text_view)
        protected TextView mPasswordTextView;

        @BindView(R.id.item_bottom_left_text_view)
        protected TextView mBottomLeftTextView;

        @BindView(R.id.item_bottom_right_text_view)
        protected TextView mBottomRightTextView;

        @BindView(R.id.item_image)
        protected ImageView mItemImage;

        @BindView(R.id.item_bottom_progress_bar)
        protected QMUIProgressBar mProgressBar;

        /**
         * May be null; in that case clicks are ignored.
         */
        private OperationClickListener mOperationClickListener;

        @OnClick(R.id.item_password_text_view)
        protected void onPasswordTextClicked(View view) {
            if (mOperationClickListener != null) {
                // getAdapterPosition can return -1 (NO_POSITION) while the holder is being rebound
                // or removed, and the listener receives that value unchanged.
                mOperationClickListener.onPasswordTextClicked(view, getAdapterPosition());
            }
        }

        @OnClick(R.id.item_image)
        protected void onImageViewClicked(View view) {
            if (mOperationClickListener != null) {
                mOperationClickListener.onCenterImageClicked(view, getAdapterPosition());
            }
        }

        public TopTokenViewHolder(View itemView, OperationClickListener itemClickListener) {
            super(itemView);
            // The views are bound before the listener is stored. This order is harmless because
            // the handlers read the field only when a click happens.
            ButterKnife.bind(this, itemView);
            this.mOperationClickListener = itemClickListener;
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static class DefaultTokenViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of one list row; the title-right button opens the operation selector.
         */
        @BindView(R.id.item_title_left)
        protected TextView mTitleLeftTextView;

        @BindView(R.id.item_title_right)
        protected QMUIAlphaImageButton mTitleRightBtnView;

        @BindView(R.id.item_password_text_view)
        protected TextView mPasswordTextView;

        @BindView(R.id.item_bottom_left_text_view)
        protected TextView mBottomLeftTextView;

        @BindView(R.id.item_bottom_right_text_view)
        protected TextView mBottomRightTextView;

        @BindView(R.id.item_bottom_progress_bar)
        protected QMUIProgressBar mProgressBar;

        private OperationClickListener mOperationClickListener;

        @OnClick(R.id.item_password_text_view)
        protected void onPasswordTextClicked(View view) {
            if (mOperationClickListener != null) {
                mOperationClickListener.onPasswordTextClicked(view, getAdapterPosition());
            }
        }

        @OnClick(R.id.item_title_right)
        protected void onTitleRightBtnClicked(View view) {
            if (mOperationClickListener != null) {
                // The position is passed on as-is and may be -1 during layout changes.
                mOperationClickListener.onTitleRightBtnClicked(view, getAdapterPosition());
            }
        }


        public DefaultTokenViewHolder(View itemView, OperationClickListener operationClickListener) {
            super(itemView);
            // The views are bound first, then the listener is stored. Clicks read the listener
            // when they occur, so this order works.
            ButterKnife.bind(this, itemView);
            this.mOperationClickListener = operationClickListener;
        }
    }


    public static class DefaultTokenRecycleViewAdapter extends RecyclerView.Adapter<DefaultTokenViewHolder> {

        /**
         * Held by reference, not copied. From onUpdateViewsWithTime it is the lazy transformed
         * view.
         */
        private List<TokensViewModel.MobileTokenViewData> tokenList;

        private OperationClickListener mOperationClickListener;

        public DefaultTokenRecycleViewAdapter(
                List<TokensViewModel.MobileTokenViewData> tokenList,
                OperationClickListener operationClickListener
        ) {
            this.tokenList = tokenList;
            this.mOperationClickListener = operationClickListener;
        }

        /**
         * Does not notify the RecyclerView; the caller must call notifyDataSetChanged, as the
         * tokens observer does.
         */
        public void setTokenList(List<TokensViewModel.MobileTokenViewData> tokenList) {
            this.tokenList = tokenList;
        }

        @NonNull
        @Override
        public DefaultTokenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_default_token, parent, false);
            return new DefaultTokenViewHolder(
                    view,
                    mOperationClickListener
            );
        }

        @Override
        public void onBindViewHolder(@NonNull DefaultTokenViewHolder holder, int position) {
            // Reading the element rebuilds its view data when the list is the lazy transformed
            // view, so each bind shows values current at bind time.
            TokensViewModel.MobileTokenViewData tokenData = tokenList.get(position);
            holder.mPasswordTextView.setText(tokenData.passwordDesc);
            int passwordColor = AppContext.getInstance().getResources().getColor(tokenData.passwordTextColorId);
            holder.mPasswordTextView.setTextColor(passwordColor);

            holder.mTitleLeftTextView.setText(tokenData.serialDesc);

            holder.mBottomLeftTextView.setText(tokenData.labelDesc);
            holder.mBottomRightTextView.setText(tokenData.expiredTimeDesc);
            int expiredTimeColor = AppContext.getInstance().getResources().getColor(tokenData.expiredTimeTextColorId);
            holder.mBottomRightTextView.setTextColor(expiredTimeColor);

            // The bar's maximum is the token's time step and the progress is set without
            // animation.
            holder.mProgressBar.setMaxValue(tokenData.timeStep);
            holder.mProgressBar.setProgress(tokenData.progress, false);
            holder.mProgressBar.setVisibility(tokenData.isExpired ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // Row count follows the list size; an empty list shows no rows.
            return tokenList.size();
        }
    }


}
