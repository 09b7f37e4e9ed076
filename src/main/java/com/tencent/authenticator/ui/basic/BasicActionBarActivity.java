/*
 * Base for screens with a top bar that holds a back button and a title. initView fills the title
 * from the subclass's getTitleStr, the back button finishes the activity, and onStart switches the
 * status bar to light mode. Subclasses place content through replaceFragment, which swaps whatever
 * fragment sits in fragment_container.
 */
package com.tencent.authenticator.ui.basic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.authenticator.R;

public abstract class BasicActionBarActivity extends BasicUserAuthActivity {

    @BindView(R.id.btn_back)
    protected QMUIAlphaImageButton mBackBtn;

    @BindView(R.id.tv_title)
    protected TextView mTitleView;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_basic_action_bar;
    }

    @OnClick(R.id.btn_back)
    protected void onBackBtnClicked(View view) {
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The text is copied here only once, so subclasses that set their title during initView
        // must do so before calling this method.
        mTitleView.setText(getTitleStr());
    }

    @Override
    protected void onStart() {
        super.onStart();
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    protected void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    protected abstract String getTitleStr();
}
