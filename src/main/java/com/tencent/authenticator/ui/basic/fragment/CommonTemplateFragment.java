/*
 * Template fragment that binds a title, a right image button, and top and bottom RecyclerViews
 * from fragment_common. It sets the title from getTitleStr in initView and opens ChooseWayActivity
 * when the right button is clicked.
 */
package com.tencent.authenticator.ui.basic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.ChooseWayActivity;

public abstract class CommonTemplateFragment<T> extends BasicTimeRefreshFragment {

    protected T mViewModel;

    @BindView(R.id.tv_title)
    protected TextView mTitleView;

    @BindView(R.id.right_image_btn)
    protected QMUIAlphaImageButton mRightBtnView;

    @BindView(R.id.list_top_container)
    protected RecyclerView mTopContainerRecycleView;

    @BindView(R.id.list_bottom_container)
    protected RecyclerView mBottomContainerRecycleView;

    @Override
    protected boolean handleMessage(Message msg) {
        // Returning false lets every message fall through to Handler's default handling, which
        // does nothing.
        return false;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.fragment_common;
    }

    @OnClick(R.id.right_image_btn)
    public void onRightImageBtnClicked(View v) {
        startActivity(new Intent(getActivity(), ChooseWayActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs after the ButterKnife binding in onCreateView, so mTitleView is already set here.
        mTitleView.setText(getTitleStr());
    }

    protected abstract String getTitleStr();
}
