/*
 * Dialog whose content is a single EditText, prefilled with mInitStr and hinted with
 * mPlaceHolderStr. The button listeners receive that EditText and can read the typed text from it.
 */
package com.tencent.authenticator.ui.basic.fragment.dialog;

import android.text.InputFilter;
import android.widget.EditText;

import com.tencent.authenticator.R;

public class SingleInputDialogFragment extends DefaultDialogFragment<EditText> {
    protected InputFilter[] inputFilters;

    public SingleInputDialogFragment() {
        super();
    }

    protected String mInitStr = "";
    protected String mPlaceHolderStr = "";

    @Override
    protected int getContentLayoutResId() {
        return R.layout.fragment_dialog_single_input;
    }

    public void setPlaceHolderStr(String placeHolderStr) {
        mPlaceHolderStr = placeHolderStr;
    }

    public void setInitStr(String initStr) {
        mInitStr = initStr;
    }

    public void setInputFilters(InputFilter[] inputFilters) {
        this.inputFilters = inputFilters;
    }

    @Override
    void initContentViews(EditText contentView) {
        contentView.setText(mInitStr);
        contentView.setHint(mPlaceHolderStr);
        // Filters are replaced only when set, so a null array keeps whatever filters the EditText
        // already has.
        if (inputFilters != null) {
            contentView.setFilters(inputFilters);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers a content view that was never bound or has already been cleared.
        if (mContent != null) {
            mContent.setText("");
        }
        super.onDestroyView();
    }
}
