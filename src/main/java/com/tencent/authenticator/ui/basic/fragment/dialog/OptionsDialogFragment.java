/*
 * Shows a list of string options as centred text cells in a RecyclerView, with no cancel or
 * confirm button. On each start, initContentViews rebuilds the cell data from mOptions and
 * installs a non-scrolling linear layout manager and a fresh adapter. A tap on a cell reaches the
 * OptionClickListener with the tapped index.
 */
package com.tencent.authenticator.ui.basic.fragment.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.component.DisableScrollLinearLayoutManager;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.ArrayList;
import java.util.List;

public class OptionsDialogFragment extends DefaultDialogFragment<RecyclerView> {
    protected List<String> mOptions;

    protected OptionClickListener mOptionClickListener;

    public OptionsDialogFragment() {
        super();
        // With both button listeners null, initViews hides both buttons unless a caller sets a
        // listener later.
        this.mBtnCancelClickListener = null;
        this.mBtnSureClickListener = null;
    }

    public void setOptionClickListener(OptionClickListener optionClickListener) {
        this.mOptionClickListener = optionClickListener;
    }

    public void setOptions(List<String> options) {
        mOptions = options;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.fragment_dialog_selector;
    }

    @Override
    void initContentViews(RecyclerView contentView) {

        // A new layout manager and adapter replace the old ones on each start, so options changed
        // while the dialog is hidden show up the next time it is shown.
        mContent.setLayoutManager(new DisableScrollLinearLayoutManager(getActivity()));

        List<RecycleViewForTableHelper.CommonCellItemData> dataList = new ArrayList<>();
        // A null option list gives an empty table rather than an error.
        if (mOptions != null) {
            for (String option : mOptions) {
                dataList.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.CENTER_TEXT, option));
            }
        }
        // The divider is 1dp converted to pixels for the current screen density. It is added once,
        // though each start runs this again.
        if (mContent.getItemDecorationCount() == 0) {
            mContent.addItemDecoration(new RecycleViewForTableHelper.CellItemDividerDecoration(QMUIDisplayHelper.dp2px(getActivity(), 1), getActivity()));
        }
        // The position is the option's index in mOptions, for example 0 for the first string. The
        // listener receives it as the position argument.
        RecycleViewForTableHelper.CommonTableAdapter tableAdapter = new RecycleViewForTableHelper.CommonTableAdapter(dataList, (view, position) -> {
            // Taps are ignored when no option listener has been set.
            if (mOptionClickListener != null) {
                mOptionClickListener.onOptionClicked(self, position);
            }
        });

        mContent.setAdapter(tableAdapter);

    }


    public interface OptionClickListener {
        void onOptionClicked(DialogFragment dialog, int position);
    }

}
