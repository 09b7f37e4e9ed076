/*
 * Supplies the two row lists for the settings screen. Each list is wrapped in MutableLiveData and
 * filled once in the constructor. Every row starts as a left-text, right-arrow cell; the row at
 * index 6 of the app-information list is then switched to a left-text, right-text cell that shows
 * the app's version string. The row order here defines the positions that SettingsFragment
 * switches on.
 */
package com.tencent.authenticator.ui.fragment.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quarevia.mobiletoken.helper.UpdateHelper;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsViewModel extends ViewModel {

  /**
   * Three rows for the upper card, in the order the fragment's click positions expect.
   */
  private MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> mSettings = new MutableLiveData<>();
  private MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> mAppInfos = new MutableLiveData<>();

  public SettingsViewModel() {
    List<RecycleViewForTableHelper.CommonCellItemData> settings = new ArrayList<>();
    List<String> settingLabels = Arrays.asList("密码锁定", "通知栏组件",
        "添加新令牌");
    for (int i = 0; i < settingLabels.size(); ++i) {
      settings.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_TEXT_RIGHT_IMAGE,
          settingLabels.get(i), R.drawable.ic_right_arrow));
    }
    // LiveData's setValue must run on the main thread, so this ViewModel has to be constructed
    // there.
    mSettings.setValue(settings);

    List<RecycleViewForTableHelper.CommonCellItemData> appInfos = new ArrayList<>();
    List<String> appInfoLabels = Arrays.asList("功能介绍", "隐私政策", "软件协议", "个人信息收集清单", "第三方信息共享清单", "应用权限说明",
            "软件版本", "关于我们");
    for (int i = 0; i < appInfoLabels.size(); ++i) {
      appInfos.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_TEXT_RIGHT_IMAGE,
              appInfoLabels.get(i), R.drawable.ic_right_arrow));
    }
    // 软件版本一项显示当前版本号
    appInfos.get(6).typeDesc = RecycleViewForTableHelper.CellViewType.LEFT_TEXT_RIGHT_TEXT;
    // Index 6 is fixed. Adding or removing a label before the version label would move this change
    // onto the wrong row and would also shift the fragment's click positions.
    appInfos.get(6).detailDesc = UpdateHelper.getReadableAppVersion(AppContext.getInstance());
    mAppInfos.setValue(appInfos);
  }

  public MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> getSettings() {
    return mSettings;
  }

  /**
   * Replaces the LiveData holder itself rather than its value. Anyone still holding the object
   * returned earlier by getSettings() keeps seeing the old one.
   */
  public void setSettings(
      MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> settings) {
    mSettings = settings;
  }

  public MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> getAppInfos() {
    return mAppInfos;
  }

  /**
   * Replaces the holder in the same way as setSettings, here for the app-information list.
   */
  public void setAppInfos(
      MutableLiveData<List<RecycleViewForTableHelper.CommonCellItemData>> appInfos) {
    mAppInfos = appInfos;
  }


}
