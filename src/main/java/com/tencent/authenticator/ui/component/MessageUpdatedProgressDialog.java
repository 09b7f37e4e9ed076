package com.tencent.authenticator.ui.component;

import android.content.Context;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.authenticator.R;

/**
 * Loading tip in the look of QMUITipDialog whose text can be changed while it is shown.
 */
public class MessageUpdatedProgressDialog {

    private final QMUITipDialog mDialog;

    private MessageUpdatedProgressDialog(QMUITipDialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * QMUITipDialog gives its text view the id qmui_tip_content_id; it exists only when the dialog
     * was built with a non-empty tip word.
     */
    public void updateTipText(String tipText) {
        ((TextView) mDialog.findViewById(R.id.qmui_tip_content_id)).setText(tipText);
    }

    public static class Builder {
        private final QMUITipDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        }

        public Builder setTipWord(String tipWord) {
            mBuilder.setTipWord(tipWord);
            return this;
        }

        public MessageUpdatedProgressDialog create() {
            return new MessageUpdatedProgressDialog(mBuilder.create());
        }
    }
}
