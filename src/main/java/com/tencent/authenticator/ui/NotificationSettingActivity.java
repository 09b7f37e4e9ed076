/*
 * Settings screen for the notification-bar widget. The fragment gets a
 * NotificationSettingViewModel whose rebuild() reads the stored widget flag and publishes a
 * two-row list, a switch row and a hint row, through LiveData. Tapping the switch row flips the
 * stored flag and starts or stops the widget service. Every tap then calls rebuild, and the
 * fragment's observer hands the new list to the adapter and redraws it.
 */
package com.tencent.authenticator.ui;

import android.os.Bundle;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.authenticator.R;
import com.tencent.authenticator.helper.ServiceHelper;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicUserAuthFragment;
import com.tencent.authenticator.ui.component.DisableScrollLinearLayoutManager;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingActivity extends BasicActionBarActivity {
    @Override
    protected String getTitleStr() {
        return "通知栏组件";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        replaceFragment(new NotificationSettingFragment());
    }

    public static class NotificationSettingFragment extends BasicUserAuthFragment {
        protected NotificationSettingViewModel mViewModel;

        @BindView(R.id.list_top_container)
        protected RecyclerView mTopContainerRecycleView;

        @Override
        protected boolean handleMessage(Message msg) {
            return false;
        }

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_notification_setting;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            // ViewModelProviders.of(this) scopes the ViewModel to the fragment, so it survives
            // configuration changes, and the rebuild in its constructor runs once per scope.
            mViewModel = ViewModelProviders.of(this).get(NotificationSettingViewModel.class);
            mTopContainerRecycleView.setLayoutManager(new DisableScrollLinearLayoutManager(requireActivity()));
            mTopContainerRecycleView.setBackgroundResource(R.drawable.bg_card);
            mTopContainerRecycleView.addItemDecoration(new RecycleViewForTableHelper.CellItemDividerDecoration(QMUIDisplayHelper.dp2px(getActivity(), 1), getActivity()));
            // The initial list comes from the LiveData's current value. The ViewModel constructor
            // has already set it, so it is not null here.
            mTopContainerRecycleView.setAdapter(new RecycleViewForTableHelper.CommonTableAdapter(mViewModel.mTopList.getValue(), (view, position) -> {
                // Only row 0, the switch, has an action. The flag is written before the service is
                // started or stopped.
                if (position == 0) {
                    if (SharedPreferenceHelper.isNotificationWidgetOpened()) {
                        SharedPreferenceHelper.closeNotificationWidget();
                        ServiceHelper.stopNotificationWidgetService(requireContext());
                    } else {
                        SharedPreferenceHelper.openNotificationWidget();
                        ServiceHelper.safeStartNotificationWidgetService(requireContext());
                    }
                }
                // Runs for every row tap, including the hint row. It rereads the flag, so the
                // switch icon shows the new state.
                mViewModel.rebuild();
            }));
            // LiveData also delivers its current value when this observer first becomes active, so
            // the list is set once more right after creation.
            mViewModel.mTopList.observe(this, cellItemDatas -> {
                // The instanceof check guards the cast and is also false when the adapter is null.
                if (mTopContainerRecycleView.getAdapter() instanceof RecycleViewForTableHelper.CommonTableAdapter) {
                    ((RecycleViewForTableHelper.CommonTableAdapter) mTopContainerRecycleView.getAdapter()).setList(cellItemDatas);
                    mTopContainerRecycleView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    public static class NotificationSettingViewModel extends ViewModel {
        /**
         * Although this field is private, the fragment reads it directly. Java allows that because
         * both classes are nested in the same outer class.
         */
        private MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> mTopList;

        public NotificationSettingViewModel() {
            mTopList = new MutableLiveData<>();

            rebuild();
        }

        /**
         * setValue must run on the main thread, so rebuild must too. It builds a new list each
         * time instead of changing the old one.
         */
        public void rebuild() {
            // 用于重建的TopList
            List<RecycleViewForTableHelper.CommonCellItemData> topArrayData = new ArrayList<>();

            // 构造通知栏组件开关
            {
                // The switch icon follows the stored flag: ic_switch_on when the widget is marked
                // open, otherwise ic_switch_off.
                RecycleViewForTableHelper.CommonCellItemData widgetSwitch = new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_TEXT_RIGHT_IMAGE, "开启通知栏组件", SharedPreferenceHelper.isNotificationWidgetOpened() ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
                topArrayData.add(widgetSwitch);
            }

            // 构造提示信息
            {
                RecycleViewForTableHelper.CommonCellItemData alertInfo = new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_TEXT_ONLY, "请确保您的系统的通知栏设置中没有禁止该通知，否则通知栏组件将不能正常显示");
                // Only this hint row gets an explicit title color.
                alertInfo.titleColorResId = R.color.colorTextDefault;
                topArrayData.add(alertInfo);
            }

            // 发布到列表中
            mTopList.setValue(topArrayData);
        }
    }
}
