/*
 * Base for dialogs with a title, a content view of type T, and cancel and confirm buttons. Callers
 * set titles and listeners through setters before showing, and nothing is applied until onStart
 * calls initViews. initViews copies the strings into the bound views, hides each button that has
 * no listener, and then hands the content view to the subclass's initContentViews. A button click
 * goes to its listener with the dialog and the content view, so a listener can read the content,
 * such as typed input, directly.
 */
package com.tencent.authenticator.ui.basic.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.tencent.authenticator.R;

public abstract class DefaultDialogFragment<T extends View> extends BasicDialogFragment {
    @BindView(R.id.dialog_title)
    protected TextView mTitle;
    @BindView(R.id.dialog_content)
    protected T mContent;

    @BindView(R.id.dialog_btn_cancel)
    protected QMUIAlphaButton mBtnCancel;
    @BindView(R.id.dialog_btn_sure)
    protected QMUIAlphaButton mBtnSure;

    protected ActionBtnClickListener mBtnCancelClickListener;
    protected ActionBtnClickListener mBtnSureClickListener;

    private String mTitleStr;
    private String mBtnCancelTitleStr;
    private String mBtnSureTitleStr;

    @OnClick(R.id.dialog_btn_cancel)
    protected void onCancelBtnClicked(View v) {
        if (mBtnCancelClickListener != null) {
            mBtnCancelClickListener.onClicked(self, mContent);
        }
    }

    @OnClick(R.id.dialog_btn_sure)
    protected void onSureBtnClicked(View v) {
        if (mBtnSureClickListener != null) {
            mBtnSureClickListener.onClicked(self, mContent);
        }
    }


    public void setBtnCancelClickListener(ActionBtnClickListener btnCancelClickListener) {
        this.mBtnCancelClickListener = btnCancelClickListener;
    }

    public void setBtnSureClickListener(ActionBtnClickListener btnSureClickListener) {
        this.mBtnSureClickListener = btnSureClickListener;
    }

    public void setBtnCancelTitleStr(String btnCancelTitleStr) {
        this.mBtnCancelTitleStr = btnCancelTitleStr;
    }

    public void setBtnSureTitleStr(String btnSureTitleStr) {
        this.mBtnSureTitleStr = btnSureTitleStr;
    }

    public void setTitleStr(String titleStr) {
        this.mTitleStr = titleStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();
    }

    /**
     * Runs on every start, so setter changes made while the dialog is hidden take effect the next
     * time it is shown. The bound fields must be non-null here, or setText throws.
     */
    public void initViews() {
        mBtnCancel.setText(mBtnCancelTitleStr);
        mBtnSure.setText(mBtnSureTitleStr);
        mTitle.setText(mTitleStr);

        // A button is visible only when it has a listener. With no sure listener set, the confirm
        // button is GONE even if a title was given for it.
        mBtnCancel.setVisibility(mBtnCancelClickListener == null ? View.GONE : View.VISIBLE);
        mBtnSure.setVisibility(mBtnSureClickListener == null ? View.GONE : View.VISIBLE);
        initContentViews(mContent);
    }

    abstract void initContentViews(T contentView);

    public interface ActionBtnClickListener<T extends View> {
        void onClicked(DialogFragment dialog, T content);
    }
}
