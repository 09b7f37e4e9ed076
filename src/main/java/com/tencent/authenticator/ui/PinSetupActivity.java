/*
 * Collects a four-digit PIN twice on a 3-column on-screen keypad and stores it when both entries
 * match. Each key tap goes through mKeyClickedListener, which appends to or clears the stack for
 * the current step. When the first entry reaches four digits, the step moves to confirmation. When
 * the confirmation reaches four digits, onInputComplete compares the two stacks. A match saves the
 * PIN and finishes the screen. A mismatch vibrates, shows a failure tip and restarts only the
 * confirmation. updateUIwithData mirrors the active stack's length in the four indicator images.
 */
package com.tencent.authenticator.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicHandlerFragment;
import com.tencent.authenticator.ui.component.ClickableViewHolder;
import com.tencent.authenticator.ui.component.keyboard.KeyBoardAdaptor;

import java.util.Stack;

/**
 * 安全密码
 */
public class PinSetupActivity extends BasicActionBarActivity {

    /**
     * Activity Title
     */
    @Override
    protected String getTitleStr() {
        return "设置安全密码";
    }

    /**
     * Fragment容器
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        replaceFragment(new PinSetupFragment());
    }

    public static class PinSetupFragment extends BasicHandlerFragment {

        /**
         * Value of mCurrentStep while the first entry is typed.
         */
        private static int STEP_NEW_PASSWORD = 0;

        /**
         * Value of mCurrentStep while the repeat entry is typed.
         */
        private static int STEP_CONFIRM_PASSWORD = 1;

        @BindViews({R.id.image_psd_1, R.id.image_psd_2, R.id.image_psd_3, R.id.image_psd_4})
        protected ImageView[] mImagePsds;

        @BindView(R.id.tv_alert)
        protected TextView mAlertTextView;

        @BindView(R.id.keyboard_container)
        protected RecyclerView mKeyboardContainer;

        /**
         * 存储用户输入
         */
        private Stack<String> mUserFirstInput = new Stack<>();

        /**
         * 存储用户输入
         */
        private Stack<String> mUserConfirmInput = new Stack<>();

        /**
         * 当前步骤
         */
        private int mCurrentStep = STEP_NEW_PASSWORD;

        /**
         * Vibrator
         */
        private Vibrator vibrator;

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_pin_setup;
        }

        @Override
        protected boolean handleMessage(Message msg) {
            return false;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            mKeyboardContainer.setLayoutManager(
                    new GridLayoutManager(getActivity(), 3));
            KeyBoardAdaptor adaptor = new KeyBoardAdaptor(KeyBoardAdaptor.KeyBoardType.FOR_SETUP,
                    mKeyClickedListener);
            mKeyboardContainer.setAdapter(adaptor);

            vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        /**
         * 按键事件（方块数字）
         */
        protected ClickableViewHolder.ItemClickedListener mKeyClickedListener =
                (view, index) -> {
                    // 当前步骤对应的输入
                    Stack<String> repo = mUserFirstInput;
                    // repo is the stack for the step in effect before this tap.
                    if (mCurrentStep == STEP_CONFIRM_PASSWORD) repo = mUserConfirmInput;
                    // 返回第一步
                    if (index == 9) {
                        // Index 9 goes back from confirmation to a fresh first entry. In the first
                        // step it changes nothing.
                        if (mCurrentStep == STEP_CONFIRM_PASSWORD) {
                            mUserConfirmInput.clear();
                            mUserFirstInput.clear();
                            mCurrentStep = STEP_NEW_PASSWORD;
                        }
                        // 数字0
                    } else if (index == 10) {
                        // Index 10 is the 0 key. Indexes 0-8 map to digits 1-9, for example index
                        // 4 appends "5".
                        repo.add("0");
                        // 清空输入
                    } else if (index == 11) {
                        // Index 11 empties only the current step's entry.
                        repo.clear();
                    } else {
                        repo.add("" + (index + 1));
                    }
                    updateUIwithData(repo);
                    // 输入完毕
                    if (mCurrentStep == STEP_NEW_PASSWORD && mUserFirstInput.size() == 4) {
                        // The switch happens as soon as the fourth digit lands, so the first entry
                        // never grows past four.
                        mCurrentStep = STEP_CONFIRM_PASSWORD;
                        mUserConfirmInput.clear();
                    } else if (mCurrentStep == STEP_CONFIRM_PASSWORD &&
                            mUserConfirmInput.size() == 4) {
                        onInputComplete();
                    }

                    // 更新提示与输入显示
                    if (mCurrentStep == STEP_NEW_PASSWORD) {
                        mAlertTextView.setText("请输入新密码");
                        updateUIwithData(mUserFirstInput);
                    } else {
                        mAlertTextView.setText("请再次输入新密码");
                        updateUIwithData(mUserConfirmInput);
                    }
                };

        /**
         * Runs only with four digits in each stack.
         */
        private void onInputComplete() {
            // 两次密码相同
            boolean isEqual = mUserConfirmInput.toString()
                    .equalsIgnoreCase(mUserFirstInput.toString());
            // Equality compares the stacks' toString forms, for example "[1, 2, 3, 4]". That same
            // bracketed string is what gets saved as the PIN.
            if (isEqual) {
                try {
                    // 保存密码
                    SharedPreferenceHelper.saveSecurityPsd(mUserConfirmInput.toString());
                    // 添加弹窗
                    finishAfterShowSuccessTipDialog(1500);
                } catch (Exception exception) {
                    // If saving throws, the screen stays open with the failure tip.
                    exception.printStackTrace();
                    // 震动提示
                    vibrator.vibrate(200);
                    showFailedTipDialogAndDismissInDelayTime(1500);
                }
            } else {
                // The confirmation starts again from an empty entry.
                mUserConfirmInput.clear();
                // 震动提示
                vibrator.vibrate(200);
                showFailedTipDialogAndDismissInDelayTime(1500);
            }
        }

        /**
         * update password indicator ui
         */
        private void updateUIwithData(Stack<String> repo) {
            // Lights the first repo.size() of the four indicators and blanks the rest, for example
            // size 2 fills indexes 0 and 1 and clears 2 and 3.
            for (int i = 0; i < 4; i++) {
                if (i + 1 <= repo.size()) {
                    mImagePsds[i].setImageResource(R.drawable.ic_radio_on);
                } else {
                    mImagePsds[i].setImageDrawable(null);
                }
            }
        }
    }
}
