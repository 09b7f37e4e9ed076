/*
 * Lets a user activate a token by entering a login name and password against an activation code
 * passed in the starting intent. The activity decodes that code from JSON and hosts a single
 * fragment. The fragment checks both fields, runs the manager's activate call on an IO thread and
 * handles the result on the main thread. On success it opens MainActivity and finishes the host,
 * and any pending subscription is cancelled when the fragment is destroyed.
 */
package com.tencent.authenticator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quarevia.mobiletoken.AppContext;
import com.quarevia.mobiletoken.bean.CommonActivatedCode;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicHandlerFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FormActivationActivity extends BasicActionBarActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is no code to activate, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }
        // Any failure here, such as malformed JSON in the CommonActivatedCode extra, finishes the
        // activity instead of showing the form.
        try {
            final Gson gson = new Gson();
            final String codeJsonStr = intent.getStringExtra("CommonActivatedCode");
            CommonActivatedCode userSelfHelpCode = gson.fromJson(codeJsonStr, CommonActivatedCode.class);
            replaceFragment(new UserSelfHelpActivationFragment(userSelfHelpCode));
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected String getTitleStr() {
        return "令牌激活";
    }

    public static class UserSelfHelpActivationFragment extends BasicHandlerFragment {

        @BindView(R.id.item_input_username)
        protected EditText inputUserNameView;

        @BindView(R.id.item_input_password)
        protected EditText inputPasswordView;

        @BindView(R.id.item_btn_action)
        QMUIAlphaButton mBtnAction;

        private CommonActivatedCode mCommonActivatedCode;

        private Subscription activationSubscription;

        /**
         * Obtained once, when the fragment is constructed, from the AppContext instance.
         */
        private MultiTokensManager mobileTokenManager = MultiTokensManager.getInstance(AppContext.getInstance());

        /** For the fragment manager, which rebuilds the fragment after a restore. */
        public UserSelfHelpActivationFragment() {
        }

        public UserSelfHelpActivationFragment(@NonNull final CommonActivatedCode commonActivatedCode) {
            mCommonActivatedCode = commonActivatedCode;
        }

        @OnClick(R.id.item_btn_action)
        protected void onActivationBtnClicked(final View view) {
            checkAndActivate(mCommonActivatedCode);
        }

        @Override
        protected boolean handleMessage(@NonNull final Message msg) {
            return false;
        }

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_input_form_item;
        }

        @Override
        protected void initView(@Nullable final Bundle savedInstanceState) {

        }

        @Override
        public void onDestroy() {
            // Cancelling before super.onDestroy keeps the activation callback from touching
            // dialogs or starting activities for a destroyed fragment.
            if (activationSubscription != null && !activationSubscription.isUnsubscribed()) {
                activationSubscription.unsubscribe();
            }
            super.onDestroy();
        }

        private void checkAndActivate(final CommonActivatedCode code) {
            final String loginName = inputUserNameView.getText().toString();
            final String password = inputPasswordView.getText().toString();
            // The login name is checked before the password, so when both are empty only the
            // login-name message shows, for 1000 ms.
            if (TextUtils.isEmpty(loginName)) {
                showFailedTipDialogAndDismissInDelayTime(getString(R.string.msg_login_name_null), 1000);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showFailedTipDialogAndDismissInDelayTime(getString(R.string.msg_pwd_null), 1000);
                return;
            }

            showProgressTipDialog();
            // The activation runs on the IO scheduler and its result is observed on the main
            // thread, so the dialog and activity calls below run on the UI thread.
            activationSubscription = mobileTokenManager.activate(code, loginName, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        dismissProgressTipDialog();
                        if (result.isSuccess()) {
                            // After the success tip's 2000 ms, MainActivity is started and the
                            // host is finished. getActivity is checked because the fragment may be
                            // detached by then.
                            doAfterShowSuccessTipDialog(2000, () -> {
                                startActivity(new Intent(requireContext(), MainActivity.class));
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }

                            });
                        } else {
                            // A failed result shows the manager's readable message for 2000 ms and
                            // leaves both inputs as typed, so the user can retry.
                            showFailedTipDialogAndDismissInDelayTime(result.getReadableMsg(), 2000);
                        }
                    });
        }
    }
}
