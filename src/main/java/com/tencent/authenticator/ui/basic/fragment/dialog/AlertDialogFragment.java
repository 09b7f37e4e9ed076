/*
 * Shows an alert dialog whose body is a QMUILinkTextView filled with plain or styled text that the
 * caller sets before the dialog starts.
 */
package com.tencent.authenticator.ui.basic.fragment.dialog;

import android.text.SpannableString;

import com.qmuiteam.qmui.widget.textview.QMUILinkTextView;
import com.tencent.authenticator.R;

public final class AlertDialogFragment extends DefaultDialogFragment<QMUILinkTextView> {
    protected String mContentStr = "";
    protected SpannableString mContentSpStr = null;

    public AlertDialogFragment() {
        super();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.fragment_dialog_alert_info;
    }

    public void setContentStr(String contentStr) {
        mContentStr = contentStr;
    }

    public void setContentSpStr(SpannableString contentSpStr) {
        this.mContentSpStr = contentSpStr;
    }

    @Override
    void initContentViews(QMUILinkTextView contentView) {
        // A non-null SpannableString takes precedence over mContentStr. The view is enabled only
        // in this branch, so with plain text it keeps whatever enabled state it already had.
        if (mContentSpStr != null) {
            contentView.setText(mContentSpStr);
            contentView.setEnabled(true);
        } else {
            contentView.setText(mContentStr);

        }

    }
}
