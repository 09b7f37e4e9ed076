/*
 * Builds the settings screen as two card-style lists fed by SettingsViewModel: an upper list of
 * three settings rows and a lower list of eight app-information rows. Each list's rows are read
 * from the ViewModel once, when initView runs. Each adapter gets a click callback that maps the
 * tapped row's position to a screen to open. The positions in both switches must stay in step with
 * the label order built in SettingsViewModel, since the position is the only link between a row
 * and its action.
 */
package com.tencent.authenticator.ui.fragment.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.AboutUsActivity;
import com.tencent.authenticator.ui.ChooseWayActivity;
import com.tencent.authenticator.ui.FeatureActivity;
import com.tencent.authenticator.ui.NotificationSettingActivity;
import com.tencent.authenticator.ui.PinSettingsActivity;
import com.tencent.authenticator.ui.PrivacyCommonActivity;
import com.tencent.authenticator.ui.basic.fragment.CommonTemplateFragment;
import com.tencent.authenticator.ui.component.DisableScrollLinearLayoutManager;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;
import com.tencent.authenticator.utils.PermissionUtil;

/**
 * Built on CommonTemplateFragment typed to SettingsViewModel, so the inherited mViewModel field
 * holds that ViewModel once initView assigns it.
 */
public class SettingsFragment extends CommonTemplateFragment<SettingsViewModel> {

  @Override
  protected String getTitleStr() {
    return "设置";
  }

  /**
   * Left empty, so this screen does nothing when the template asks it to update time-based views.
   */
  @Override
  protected void onUpdateViewsWithTime() {
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // The base initView runs before anything here touches mTopContainerRecycleView or
    // mBottomContainerRecycleView, which this class never creates itself. mViewModel must be
    // assigned before either adapter reads its row list from it.
    super.initView(savedInstanceState);

    // 定义并关联viewModel
    mViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);

    // 关联顶部
    mTopContainerRecycleView
        .setLayoutManager(new DisableScrollLinearLayoutManager(getActivity()));
    mTopContainerRecycleView.setBackgroundResource(R.drawable.bg_card);
    // The divider height is 1 dp converted to pixels for the current screen; on a density of 3
    // that gives 3 px.
    mTopContainerRecycleView
        .addItemDecoration(new RecycleViewForTableHelper.CellItemDividerDecoration(
            QMUIDisplayHelper.dp2px(getActivity(), 1), getActivity()));
    // The row list is read once through getValue() and the fragment never observes this LiveData,
    // so values set on it later do not reach this adapter through this code.
    mTopContainerRecycleView.setAdapter(
        new RecycleViewForTableHelper.CommonTableAdapter(mViewModel.getSettings().getValue(),
            (view, position) -> {
              // Positions follow the ViewModel's settings labels: 0 opens PinSettingsActivity, 1
              // opens NotificationSettingActivity and 2 opens ChooseWayActivity.
              switch (position) {
                case 0:
                  startActivity(
                      new Intent(requireContext(), PinSettingsActivity.class));
                  break;
                case 1:
                  startActivity(new Intent(requireContext(),
                      NotificationSettingActivity.class));
                  break;
                case 2:
                  startActivity(new Intent(requireContext(),
                      ChooseWayActivity.class));
                default:
                  break;
              }
            }));


    // 关联底部
    mBottomContainerRecycleView
        .setLayoutManager(new LinearLayoutManager(getActivity()));
    // Unlike the upper list, this one uses the plain LinearLayoutManager rather than
    // DisableScrollLinearLayoutManager.
    mBottomContainerRecycleView.setBackgroundResource(R.drawable.bg_card);
    mBottomContainerRecycleView
        .addItemDecoration(new RecycleViewForTableHelper.CellItemDividerDecoration(
            QMUIDisplayHelper.dp2px(getActivity(), 1), getActivity()));
    mBottomContainerRecycleView.setAdapter(
        new RecycleViewForTableHelper.CommonTableAdapter(mViewModel.getAppInfos().getValue(),
            (view, position) -> {
              // Cases are matched by row position, not by label: 0 opens FeatureActivity, 1 to 4
              // open the policy pages, 5 hands off to PermissionUtil and 7 opens AboutUsActivity.
              // Position 6, the version row, falls to default, so tapping it does nothing.
              switch (position) {
                case 7:
                  startActivity(new Intent(requireContext(), AboutUsActivity.class));
                  break;
                case 5:
                  PermissionUtil.jumpPermissionPage(getContext());
                  break;
                case 0:
                  startActivity(new Intent(requireContext(), FeatureActivity.class));
                  break;
                case 1:
                  // Rows 1 to 4 all open PrivacyCommonActivity. Each passes its page title and
                  // address under the extras KEY_TITLE and KEY_URL.
                  Intent privacyIntent = new Intent(getActivity(),
                      PrivacyCommonActivity.class);
                  // getString resolves the title from resources at tap time, so the title follows
                  // the current locale.
                  privacyIntent.putExtra(PrivacyCommonActivity.KEY_TITLE, getString(R.string.privacy_protection_guidelines));
                  privacyIntent.putExtra(PrivacyCommonActivity.KEY_URL, "https://policy-docs.example/document/preview/7219d4e14d784991947b2958db2f645d");
                  startActivity(privacyIntent);
                  break;
                case 2:
                  Intent termIntent = new Intent(getActivity(),
                      PrivacyCommonActivity.class);
                  termIntent.putExtra(PrivacyCommonActivity.KEY_TITLE, getString(R.string.software_license_agreement));
                  termIntent.putExtra(PrivacyCommonActivity.KEY_URL, "https://app-site.example/authenticator/app/termsOfService/cn.html");
                  startActivity(termIntent);
                  break;
                case 3:
                  Intent collectedInfoIntent = new Intent(getActivity(),
                          PrivacyCommonActivity.class);
                  collectedInfoIntent.putExtra(PrivacyCommonActivity.KEY_TITLE, getString(R.string.collected_personal_information));
                  collectedInfoIntent.putExtra(PrivacyCommonActivity.KEY_URL, "https://policy-docs.example/document/preview/31343e42521e4fbc90f63d45b783580d");
                  startActivity(collectedInfoIntent);
                  break;
                case 4:
                  Intent sharingListIntent = new Intent(getActivity(),
                          PrivacyCommonActivity.class);
                  sharingListIntent.putExtra(PrivacyCommonActivity.KEY_TITLE, getString(R.string.information_sharing_checklist));
                  sharingListIntent.putExtra(PrivacyCommonActivity.KEY_URL, "https://policy-docs.example/document/preview/1fa26291543346e889ed01331018c6d9");
                  startActivity(sharingListIntent);
                  break;
                default:
                  break;
              }
            }));
  }
}
