package com.tencent.authenticator.ui.basic.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

/**
 * 基础对话框
 */
public abstract class BasicDialogFragment extends DialogFragment {

    /** 对话框自身，交给按钮和选项的监听器 */
    protected final DialogFragment self = this;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayoutResId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * @return 对话框的主体布局id
     */
    protected abstract int getContentLayoutResId();
}
