/*
 * Holds the rows of the help screen's time table as LiveData. The constructor seeds three rows, so
 * the value is non-null before HelpFragment first reads it. The fragment later replaces the whole
 * list through setValue on each time update, and its observer redraws the table.
 */
package com.tencent.authenticator.ui.fragment.help;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.ArrayList;
import java.util.List;

public class HelpViewModel extends ViewModel {


    // 时间数据
    private MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> mTimeInfos;

    public HelpViewModel() {
        mTimeInfos = new MutableLiveData<>();
        List<RecycleViewForTableHelper.CommonCellItemData> data = new ArrayList<>();
        // The fixed timestamps are placeholders shown until the fragment's first update replaces
        // the list.
        data.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_IMAGE_DOUBLE_TEXT, "您的手机时间", "2021-05-27 11:53:52", R.drawable.ic_network, -1));
        data.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_IMAGE_DOUBLE_TEXT, "标准时间", "2021-05-27 11:53:52", R.drawable.ic_clock, -1));
        // Unlike the fragment's version, this row sets no titleColorResId.
        data.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_TEXT_ONLY, "请调整您的手机时间与标准时间相差在 1 分钟内，保证令牌正常工作。"));
        mTimeInfos.setValue(data);
    }

    /**
     * Returns the mutable LiveData itself, because HelpFragment both observes it and writes new
     * rows into it.
     */
    public MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> getTimeInfos() {
        return mTimeInfos;
    }
}
