/*
 * Shows the PIN-lock settings screen as two card-style lists whose rows are rebuilt from stored
 * preferences. PinSettingsViewModel.rebuild reads whether a local PIN exists and whether the
 * device supports fingerprints, then publishes row lists through two LiveData fields.
 * PinSettingsFragment observes both and pushes each new list into its adapter. Row taps are mapped
 * by index to the PIN switch, PIN change, fingerprint switch or fingerprint toggle. Each action
 * writes preferences and then calls rebuild. rebuild also runs on every resume, so the rows
 * reflect a PIN created in PinSetupActivity.
 */
package com.tencent.authenticator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.utils.Common;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.R;
import com.tencent.authenticator.service.AppRuntimeState;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicUserAuthFragment;
import com.tencent.authenticator.ui.basic.fragment.dialog.UserAuthDialogFragment;
import com.tencent.authenticator.ui.component.DisableScrollLinearLayoutManager;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper.CellViewType;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper.CommonCellItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全密码页
 */
public class PinSettingsActivity extends BasicActionBarActivity {

    /**
     * Activity Title
     */
    @Override
    protected String getTitleStr() {
        return "密码锁定";
    }

    /**
     * Fragment容器
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        replaceFragment(new PinSettingsFragment());
    }

    /*
     * ViewModel
     * */
    public static class PinSettingsViewModel extends ViewModel {

        /**
         * Rows for the upper card. Row order fixes which tap handler a row gets in the fragment.
         */
        private final MutableLiveData<List<CommonCellItemData>> mTopList = new MutableLiveData<>();

        /**
         * Rows for the lower card. This list is empty whenever no PIN is stored.
         */
        private final MutableLiveData<List<CommonCellItemData>> mBottomList = new MutableLiveData<>();

        public PinSettingsViewModel() {
            rebuild();
        }

        /**
         * Builds fresh lists on each call and replaces both LiveData values, so observers always
         * receive whole new lists. setValue must run on the main thread, as every caller here
         * does.
         */
        public void rebuild() {
            List<CommonCellItemData> topArrayData = new ArrayList<>();
            List<CommonCellItemData> bottomArrayData = new ArrayList<>();
            // 已设置PIN
            if (SharedPreferenceHelper.hasLocalPIN()) {
                CommonCellItemData openPin = new CommonCellItemData(CellViewType.LEFT_TEXT_RIGHT_IMAGE, "开启安全密码锁", R.drawable.ic_switch_on);
                CommonCellItemData modifyPin = new CommonCellItemData(CellViewType.LEFT_TEXT_RIGHT_IMAGE, "修改安全密码锁", R.drawable.ic_right_arrow);
                topArrayData.add(openPin);
                topArrayData.add(modifyPin);
                mTopList.setValue(topArrayData);
                // 设备支持指纹
                if (Common.isFingerprintSupported(AppContext.getInstance())) {
                    CommonCellItemData fingerprintCellData = new CommonCellItemData(CellViewType.LEFT_TEXT_RIGHT_IMAGE, "开启指纹锁", SharedPreferenceHelper.isFingerprintLockOpened() ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
                    bottomArrayData.add(fingerprintCellData);
                }
                // Set even when empty, so an unsupported device still clears any earlier bottom
                // rows.
                mBottomList.setValue(bottomArrayData);

            } else {
                // Without a PIN, the top card holds [switch shown off], plus a disabled
                // fingerprint row if supported. Tapping that second row lands in
                // onActionOpenFingerOrModifyPin, which only shows a toast.
                CommonCellItemData openPin = new CommonCellItemData(CellViewType.LEFT_TEXT_RIGHT_IMAGE, "开启安全密码锁", R.drawable.ic_switch_off);
                topArrayData.add(openPin);
                if (Common.isFingerprintSupported(AppContext.getInstance())) {
                    CommonCellItemData fingerprintCellData = new CommonCellItemData(CellViewType.LEFT_TEXT_RIGHT_IMAGE, "开启指纹锁", R.drawable.ic_switch_disabled);
                    topArrayData.add(fingerprintCellData);
                }
                mTopList.setValue(topArrayData);
                mBottomList.setValue(bottomArrayData);
            }
        }
    }

    /**
     * Hosts the two lists and routes their taps into preference changes, using the authentication
     * dialog from its base class before any PIN-protected change.
     */
    public static class PinSettingsFragment extends BasicUserAuthFragment {

        @BindView(R.id.list_top_container)
        protected RecyclerView mTopContainerRecycleView;

        @BindView(R.id.list_bottom_container)
        protected RecyclerView mBottomContainerRecycleView;

        /*
         * ViewModel
         * */
        protected PinSettingsViewModel mViewModel;

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_pin_settings;
        }

        @Override
        protected boolean handleMessage(Message msg) {
            return false;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            // The ViewModel is scoped to this fragment, and its constructor already ran rebuild.
            // That makes the getValue calls below non-null for the initial adapters.
            mViewModel = ViewModelProviders.of(this).get(PinSettingsViewModel.class);

            mTopContainerRecycleView.setLayoutManager(
                    new DisableScrollLinearLayoutManager(requireActivity()));
            mTopContainerRecycleView.setBackgroundResource(R.drawable.bg_card);
            mTopContainerRecycleView.addItemDecoration(
                    new RecycleViewForTableHelper.CellItemDividerDecoration(
                            QMUIDisplayHelper.dp2px(getActivity(), 1), getActivity()));

            mTopContainerRecycleView.setAdapter(
                    new RecycleViewForTableHelper.CommonTableAdapter(mViewModel.mTopList.getValue(), (v, idx) -> {

                        // Index 0 is always the PIN switch. Any other index is row 1, which means
                        // "modify PIN" with a PIN or the disabled fingerprint row without one.
                        if (idx == 0) {
                            onActionPinSwitch();
                        } else {
                            onActionOpenFingerOrModifyPin();
                        }
                    }));

            // Later rebuilds reach the screen only through this observer, which swaps the
            // adapter's list and redraws every row.
            mViewModel.mTopList.observe(this, (list) -> {
                if (mTopContainerRecycleView.getAdapter() instanceof RecycleViewForTableHelper.CommonTableAdapter) {
                    ((RecycleViewForTableHelper.CommonTableAdapter) mTopContainerRecycleView.getAdapter())
                            .setList(list);
                    mTopContainerRecycleView.getAdapter().notifyDataSetChanged();
                }
            });

            mBottomContainerRecycleView.setLayoutManager(
                    new DisableScrollLinearLayoutManager(requireActivity()));
            mBottomContainerRecycleView.setBackgroundResource(R.drawable.bg_card);
            mBottomContainerRecycleView.addItemDecoration(
                    new RecycleViewForTableHelper.CellItemDividerDecoration(
                            QMUIDisplayHelper.dp2px(getActivity(), 1), getActivity()));

            mBottomContainerRecycleView.setAdapter(
                    new RecycleViewForTableHelper.CommonTableAdapter(mViewModel.mBottomList.getValue(),
                            (v, idx) -> {
                                // The bottom card has at most one row, the fingerprint switch, so
                                // other indexes are ignored.
                                if (idx == 0) {
                                    onActionFingerSwitch();
                                }
                            }));

            mViewModel.mBottomList.observe(this, (list) -> {
                if (mBottomContainerRecycleView.getAdapter() instanceof RecycleViewForTableHelper.CommonTableAdapter) {
                    ((RecycleViewForTableHelper.CommonTableAdapter) mBottomContainerRecycleView
                            .getAdapter()).setList(list);
                    mBottomContainerRecycleView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        /**
         * 安全密码开关
         */
        private void onActionPinSwitch() {
            // Turning the lock off needs the current PIN. Turning it on sends the user to
            // PinSetupActivity, and onResume refreshes the rows on return.
            if (SharedPreferenceHelper.hasLocalPIN()) {
                showAuthDialog("test", true,
                        new UserAuthDialogFragment.UserAuthResultListener() {
                            @Override
                            public void onUserAuthSuccess(DialogFragment dialogFragment, String user_input) {
                                // On success the stored PIN and the fingerprint lock are both
                                // cleared, and the runtime lock state is reset. The rows are
                                // rebuilt only after the success tip.
                                SharedPreferenceHelper.clearSecurityPsd();
                                SharedPreferenceHelper.closeFingerprintLock();
                                AppRuntimeState.getInstance().setAppLockState(false);
                                dialogFragment.dismiss();

                                doAfterShowSuccessTipDialog(1500, () -> {
                                    mViewModel.rebuild();
                                });
                            }

                            @Override
                            public void onUserAuthFailed(DialogFragment dialogFragment, String errMsg) {
                                // Failure and cancel also rebuild, so rows return to the stored
                                // state whatever the dialog showed.
                                mViewModel.rebuild();
                                showFailedTipDialogAndDismissInDelayTime(errMsg, 1500);
                            }

                            @Override
                            public void onUserAuthCancel(DialogFragment dialogFragment) {
                                mViewModel.rebuild();
                                dialogFragment.dismiss();
                            }
                        });
            } else {
                startActivity(new Intent(requireContext(), PinSetupActivity.class));
            }
        }

        /**
         * 开启指纹or修改密码锁定
         */
        private void onActionOpenFingerOrModifyPin() {
            if (SharedPreferenceHelper.hasLocalPIN()) {
                showAuthDialog("test", true,
                        new UserAuthDialogFragment.UserAuthResultListener() {
                            @Override
                            public void onUserAuthSuccess(DialogFragment dialogFragment, String user_input) {
                                dialogFragment.dismiss();
                                doAfterShowSuccessTipDialog(1500, () -> {
                                    // Changing the PIN reuses the setup screen after the current
                                    // PIN is verified. Saving there replaces the stored PIN.
                                    startActivity(new Intent(requireContext(), PinSetupActivity.class));
                                });
                            }

                            @Override
                            public void onUserAuthFailed(DialogFragment dialogFragment, String errMsg) {
                                mViewModel.rebuild();
                                showFailedTipDialogAndDismissInDelayTime(errMsg, 1500);
                            }

                            @Override
                            public void onUserAuthCancel(DialogFragment dialogFragment) {
                                mViewModel.rebuild();
                                dialogFragment.dismiss();
                            }
                        });
            } else {
                // Reached only when no PIN exists, that is, from the disabled fingerprint row.
                showSimpleToast(R.string.msg_open_security_lock_first);
            }
        }

        /**
         * 指纹开关
         */
        private void onActionFingerSwitch() {
            // Toggles the stored flag with no authentication. This row exists only while a PIN is
            // set.
            if (SharedPreferenceHelper.isFingerprintLockOpened()) {
                SharedPreferenceHelper.closeFingerprintLock();
                showSuccessTipDialogAndDismissInDelayTime(getString(R.string.msg_close_fingerprint_lock_success), 1500);
            } else {
                SharedPreferenceHelper.openFingerprintLock();
                showSuccessTipDialogAndDismissInDelayTime(getString(R.string.msg_open_fingerprint_lock_success), 1500);
            }
            // Rebuilds so the switch image matches the flag just written.
            mViewModel.rebuild();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Picks up changes made on other screens, such as a PIN saved in PinSetupActivity.
            mViewModel.rebuild();
        }
    }
}
