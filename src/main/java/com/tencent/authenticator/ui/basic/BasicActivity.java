/*
 * Serves as the base screen that subclasses extend by supplying a layout id and an initView step,
 * which onCreate runs after binding views. It then gives every screen one toolkit: transient tip
 * dialogs that share one mTipDialog slot, a separate progress dialog, reusable dialog fragments
 * that show at most one instance each, a privacy-policy prompt with tappable document links, and
 * an activation-code flow. The activation flow parses the code off the main thread and branches on
 * its type. Delayed steps such as auto-dismissing a tip, finishing the screen or running a
 * callback are all posted to mHandler.
 */
package com.tencent.authenticator.ui.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.quarevia.mobiletoken.api.AsyncTaskResult;
import com.quarevia.mobiletoken.bean.CommonActivatedCode;
import com.quarevia.mobiletoken.bean.wrapper.CommonActivatedCodeWrapper;
import com.quarevia.mobiletoken.helper.DoubleClickExitHelper;
import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.mobiletoken.service.ActivityInstancesManager;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.authenticator.AppContext;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.FormActivationActivity;
import com.tencent.authenticator.ui.PrivacyCommonActivity;
import com.tencent.authenticator.ui.basic.fragment.dialog.AlertDialogFragment;
import com.tencent.authenticator.ui.basic.fragment.dialog.DefaultDialogFragment;
import com.tencent.authenticator.ui.basic.fragment.dialog.OptionsDialogFragment;
import com.tencent.authenticator.ui.basic.fragment.dialog.SingleInputDialogFragment;
import com.tencent.authenticator.ui.component.MessageUpdatedProgressDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 基础Activity
 *
 */
public abstract class BasicActivity extends AppCompatActivity implements IToastTipDialogFunction {

    /**
     * Runs every delayed dismiss, finish and callback in this class, plus the privacy prompt and
     * its re-check.
     */
    protected Handler mHandler;
    protected Context mContext;
    protected MultiTokensManager mMobileTokenManager;
    protected DoubleClickExitHelper mDoubleClickExitHelper;

    /**
     * Shared by every success, fail and info tip, so showing any tip replaces whichever one is on
     * screen.
     */
    private QMUITipDialog mTipDialog;
    /**
     * Kept apart from mTipDialog, so a progress dialog and a result tip can be on screen together.
     */
    private MessageUpdatedProgressDialog mProgressDialog;
    /**
     * Set when the privacy prompt is scheduled and cleared by either prompt button, so repeated
     * checks cannot queue a second prompt.
     */
    private boolean isShowingPrivacyPolicy = false;


    /**
     * Builds the handler, the token manager and the exit helper here rather than in onCreate, so
     * they already exist when a subclass's field initializers or initView use them.
     */
    public BasicActivity() {
        mHandler = new Handler();
        mMobileTokenManager = MultiTokensManager.getInstance(AppContext.getInstance());
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it.
        setContentView(getContentLayoutResId());
        ButterKnife.bind(this);
        // mContext is assigned before initView so subclasses can use it there; generateSp and the
        // activation methods also depend on it.
        mContext = this;
        initView(savedInstanceState);

        // Registered only after initView succeeds, which puts the screen in the list that AppExit
        // acts on from the privacy prompt.
        ActivityInstancesManager.getInstance().addActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a subclass turns this on, Back goes to the exit helper and every other key returns
        // false without reaching super, so the base activity never handles those keys.
        if (shouldEnableDoubleBackToExit()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return mDoubleClickExitHelper.onKeyDown(keyCode, event);
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Defaults to off; subclasses override it to return true for screens that need two Back
     * presses to exit.
     */
    protected boolean shouldEnableDoubleBackToExit() {
        return false;
    }




    @Override
    protected void onStart() {
        super.onStart();
        // Hides any theme action bar on each start, and ImmersionBar then applies its default
        // system-bar styling to this activity.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ImmersionBar.with(this)
                .init();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Lets a subclass opt out of the privacy check, for example on a screen that should run before
     * the user agrees.
     */
    protected boolean shouldSkipCheckEverythingRight() {
        return false;
    }

    /**
     * Shows the privacy prompt only when SharedPreferenceHelper reports that it is still needed
     * and none is already scheduled or on screen. The prompt is posted 500 ms later instead of
     * shown right away.
     */
    protected void checkEverythingRight() {
        if (shouldSkipCheckEverythingRight()) {
            return;
        }
        if (SharedPreferenceHelper.isNeedShowUserPrivacyPolicy()) {
            if (isShowingPrivacyPolicy) {
                return;
            }
            isShowingPrivacyPolicy = true;
            // The flag is set before the delayed post, so a second call during those 500 ms
            // returns early at the check above.
            mHandler.postDelayed(this::promptUserPrivacyPolicyDialog, 500);
        }
    }

    /**
     * 生成隐私策略链接的SpannableString
     */
    private SpannableString generateSp(String text) {
        // 设置哪些文字需要进行高亮
        int highlightTextNormalColor = ContextCompat.getColor(mContext, R.color.colorActive);
        // Normal and pressed colors are read from the same resources, so a link does not change
        // color when tapped.
        int highlightTextPressedColor = ContextCompat.getColor(mContext, R.color.colorActive);
        int highlightBgNormalColor = QMUIResHelper.getAttrColor(mContext, R.attr.actionBarDivider);
        int highlightBgPressedColor = QMUIResHelper.getAttrColor(mContext, R.attr.actionBarDivider);
        String highlightStr = getString(R.string.software_license_agreement);  // 需要高亮的字符串

        // 设置各个span的参数进行span
        SpannableString sp = new SpannableString(text);
        // Marks each occurrence of the phrase and resumes the search at the end of the match. For
        // text "aXYbXY" and phrase "XY", the first pass finds index 1 and sets end to 3. The next
        // pass finds index 4 and sets end to 6, and the one after that gets -1 and stops.
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at a span's start join the link, while text
        // inserted at its end does not.
        int end = 0, index;
        while ((index = text.indexOf(highlightStr, end)) > -1) {
            end = index + highlightStr.length();
            sp.setSpan(new QMUITouchableSpan(highlightTextNormalColor, highlightTextPressedColor,
                    highlightBgNormalColor, highlightBgPressedColor) {
                @Override
                public void onSpanClick(View widget) {
                    // Each span opens PrivacyCommonActivity with its title and document URL in the
                    // KEY_TITLE and KEY_URL extras.
                    Intent intent = new Intent(mContext, PrivacyCommonActivity.class);
                    intent.putExtra(PrivacyCommonActivity.KEY_TITLE, getString(R.string.software_license_agreement));
                    intent.putExtra(PrivacyCommonActivity.KEY_URL, "https://app-site.example/authenticator/app/termsOfService/cn.html");
                    startActivity(intent);
                }
            }, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Each of the four phrases restarts its search at 0, because end still holds the last
        // match position of the previous phrase.
        highlightStr = getString(R.string.privacy_protection_guidelines);  // 需要高亮的字符串
        end = 0;
        while ((index = text.indexOf(highlightStr, end)) > -1) {
            end = index + highlightStr.length();
            sp.setSpan(new QMUITouchableSpan(highlightTextNormalColor, highlightTextPressedColor,
                    highlightBgNormalColor, highlightBgPressedColor) {
                @Override
                public void onSpanClick(View widget) {
                    Intent intent = new Intent(mContext, PrivacyCommonActivity.class);
                    intent.putExtra(PrivacyCommonActivity.KEY_TITLE, getString(R.string.privacy_protection_guidelines));
                    intent.putExtra(PrivacyCommonActivity.KEY_URL, "https://policy-docs.example/document/preview/7219d4e14d784991947b2958db2f645d");
                    startActivity(intent);
                }
            }, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        highlightStr = getString(R.string.collected_personal_information);  // 需要高亮的字符串
        end = 0;
        while ((index = text.indexOf(highlightStr, end)) > -1) {
            end = index + highlightStr.length();
            sp.setSpan(new QMUITouchableSpan(highlightTextNormalColor, highlightTextPressedColor,
                    highlightBgNormalColor, highlightBgPressedColor) {
                @Override
                public void onSpanClick(View widget) {
                    Intent intent = new Intent(mContext, PrivacyCommonActivity.class);
                    intent.putExtra(PrivacyCommonActivity.KEY_TITLE, getString(R.string.collected_personal_information));
                    intent.putExtra(PrivacyCommonActivity.KEY_URL, "https://policy-docs.example/document/preview/31343e42521e4fbc90f63d45b783580d");
                    startActivity(intent);
                }
            }, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        highlightStr = getString(R.string.information_sharing_checklist);  // 需要高亮的字符串
        end = 0;
        while ((index = text.indexOf(highlightStr, end)) > -1) {
            end = index + highlightStr.length();
            sp.setSpan(new QMUITouchableSpan(highlightTextNormalColor, highlightTextPressedColor,
                    highlightBgNormalColor, highlightBgPressedColor) {
                @Override
                public void onSpanClick(View widget) {
                    Intent intent = new Intent(mContext, PrivacyCommonActivity.class);
                    intent.putExtra(PrivacyCommonActivity.KEY_TITLE, getString(R.string.information_sharing_checklist));
                    intent.putExtra(PrivacyCommonActivity.KEY_URL, "https://policy-docs.example/document/preview/1fa26291543346e889ed01331018c6d9");
                    startActivity(intent);
                }
            }, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // A phrase that does not appear in the text adds no span, and the string is returned with
        // only the links that were found.
        return sp;
    }

    /**
     * Builds the policy text with tappable document links and shows it in a non-cancelable alert,
     * so only the two buttons can close it.
     */
    public void promptUserPrivacyPolicyDialog() {
        SpannableString contentStr = generateSp(getString(R.string.content_privacy_policy));
        showAlertDialog(getString(R.string.title_privacy_policy), contentStr, getString(R.string.btn_disagree), getString(R.string.btn_agree),
                false,
                (dialog, content) -> {
                    // Disagree clears the guard, closes the dialog and calls AppExit on the
                    // activity list that onCreate registered this screen in.
                    isShowingPrivacyPolicy = false;
                    dialog.dismiss();
                    ActivityInstancesManager.getInstance().AppExit(mContext);
                }, (dialog, content) -> {
                    isShowingPrivacyPolicy = false;
                    // Saves the agreement before re-running the check, so the re-check reads the
                    // updated preference.
                    SharedPreferenceHelper.saveAgreeUserPrivacyPolicy();
                    dialog.dismiss();
                    // Posted instead of called directly, so the re-check runs after the dismiss
                    // has been processed.
                    mHandler.post(this::checkEverythingRight);
                });
    }

    @Override
    public void showSimpleToast(int msgResId) {
        showSimpleToast(getString(msgResId));
    }

    @Override
    public void showSimpleToast(String msg) {
        // Replaces any visible tip with an info tip that closes itself 1500 ms later.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        mTipDialog =  new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO).setTipWord(msg).create();
        mTipDialog.show();
        // The runnable reads mTipDialog when it runs, so it closes whichever tip is current at
        // that moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                 if (mTipDialog != null) mTipDialog.dismiss();
            }
        }, 1500);

    }

    /**
     * One fragment instance is reused across calls and is created lazily on first use.
     */
    protected OptionsDialogFragment mOptionsSelectorDialog;

    @Override
    public synchronized void showOptionSelectorDialog(String title, List<String> options, boolean canCancelByTouchBack,
                                                      OptionsDialogFragment.OptionClickListener clickListener) {
        if (mOptionsSelectorDialog == null) {
            mOptionsSelectorDialog = new OptionsDialogFragment();
        }
        // A call made while the fragment is still attached is dropped, so its title, options and
        // listener do not replace the ones on screen.
        if (mOptionsSelectorDialog.isAdded()) {
            return;
        }

        mOptionsSelectorDialog.setTitleStr(title);
        mOptionsSelectorDialog.setCancelable(canCancelByTouchBack);
        mOptionsSelectorDialog.setOptions(options);
        mOptionsSelectorDialog.setOptionClickListener(clickListener);

        mOptionsSelectorDialog.show(
                getSupportFragmentManager(), "test");
    }

    /**
     * Reused in the same way as the options dialog: a call made while the fragment is attached
     * returns before any setter runs.
     */
    protected SingleInputDialogFragment mSingleInputDialog;

    @Override
    public synchronized void showSingleInputDialog(String title, String initStr, String placeHolder,
                                                   InputFilter[] filters,
                                                   String btnCancelTitle, String btnSureTitle,
                                                   boolean canCancelByTouchBack, DefaultDialogFragment.ActionBtnClickListener cancelListener,
                                                   DefaultDialogFragment.ActionBtnClickListener sureListener) {
        if (mSingleInputDialog == null) {
            mSingleInputDialog = new SingleInputDialogFragment();
        }
        // Returning here keeps the input the user has already typed, instead of resetting it with
        // a new initStr.
        if (mSingleInputDialog.isAdded()) {
            return;
        }

        mSingleInputDialog.setTitleStr(title);
        mSingleInputDialog.setBtnCancelTitleStr(btnCancelTitle);
        mSingleInputDialog.setBtnSureTitleStr(btnSureTitle);
        mSingleInputDialog.setInitStr(initStr);
        mSingleInputDialog.setInputFilters(filters);
        mSingleInputDialog.setPlaceHolderStr(placeHolder);
        mSingleInputDialog.setCancelable(canCancelByTouchBack);
        mSingleInputDialog.setBtnCancelClickListener(cancelListener);
        mSingleInputDialog.setBtnSureClickListener(sureListener);

        mSingleInputDialog.show(
                getSupportFragmentManager(), "test");
    }

    /**
     * Both showAlertDialog overloads share this single fragment, so the privacy prompt and any
     * other alert cannot be shown at the same time.
     */
    protected AlertDialogFragment mAlertDialog;

    @Override
    public synchronized void showAlertDialog(String title, SpannableString content, String btnCancelTitle,
                                             String btnSureTitle,
                                             boolean canCancelByTouchBack, DefaultDialogFragment.ActionBtnClickListener cancelListener,
                                             DefaultDialogFragment.ActionBtnClickListener sureListener) {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialogFragment();
        }
        if (mAlertDialog.isAdded()) {
            return;
        }

        mAlertDialog.setTitleStr(title);
        mAlertDialog.setBtnCancelTitleStr(btnCancelTitle);
        mAlertDialog.setBtnSureTitleStr(btnSureTitle);
        // The spannable overload differs from the string one only here, which passes the styled
        // text with its touchable spans.
        mAlertDialog.setContentSpStr(content);
        mAlertDialog.setCancelable(canCancelByTouchBack);
        mAlertDialog.setBtnCancelClickListener(cancelListener);
        mAlertDialog.setBtnSureClickListener(sureListener);

        mAlertDialog.show(
                getSupportFragmentManager(), "test");
    }

    @Override
    public synchronized void showAlertDialog(String title, String content, String btnCancelTitle,
                                             String btnSureTitle,
                                             boolean canCancelByTouchBack, DefaultDialogFragment.ActionBtnClickListener cancelListener,
                                             DefaultDialogFragment.ActionBtnClickListener sureListener) {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialogFragment();
        }
        if (mAlertDialog.isAdded()) {
            return;
        }

        mAlertDialog.setTitleStr(title);
        mAlertDialog.setBtnCancelTitleStr(btnCancelTitle);
        mAlertDialog.setBtnSureTitleStr(btnSureTitle);
        // Plain-text counterpart of the overload above; everything else matches it line for line.
        mAlertDialog.setContentStr(content);
        mAlertDialog.setCancelable(canCancelByTouchBack);
        mAlertDialog.setBtnCancelClickListener(cancelListener);
        mAlertDialog.setBtnSureClickListener(sureListener);

        mAlertDialog.show(
                getSupportFragmentManager(), "test");
    }




    /**
     * Shows the progress dialog with the default activation message.
     */
    public void showProgressTipDialog() {
        showProgressTipDialog(getString(R.string.msg_alert_activating_progress));
    }

    /**
     * Does nothing unless a progress dialog is showing, so an update sent after dismissal is
     * dropped.
     */
    public void updateProgressTipDialog(String msg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.updateTipText(msg);
        }
    }


    /**
     * A progress dialog that is still showing is dismissed and dropped before a new one is built
     * with the given message.
     */
    public void showProgressTipDialog(String msg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog =
                new MessageUpdatedProgressDialog.Builder(this)
                        .setTipWord(msg).create();
        mProgressDialog.show();
    }

    /**
     * Hides the dialog but keeps the reference; the show method builds a fresh one the next time.
     */
    public void dismissProgressTipDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showFailedTipDialog() {
        showFailedTipDialog(getString(R.string.msg_operation_error));
    }

    /**
     * Shows a fail tip that stays until it is dismissed or replaced, because nothing is posted to
     * close it.
     */
    public void showFailedTipDialog(String msg) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        mTipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg).create();
        mTipDialog.show();
    }

    public void dismissFailedTipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
    }

    /**
     * Like the fail variant, this success tip has no timer and stays until it is dismissed or
     * replaced.
     */
    public void showSuccessTipDialog() {
        showSuccessTipDialog(getString(R.string.msg_operation_success));
    }

    public void showSuccessTipDialog(String msg) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        mTipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg).create();
        mTipDialog.show();
    }


    public void dismissSuccessTipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
    }

    public void showSuccessTipDialogAndDismissInDelayTime(long timeInMills) {
        doAfterShowSuccessTipDialog(getString(R.string.msg_operation_success), timeInMills, null);
    }

    public void showSuccessTipDialogAndDismissInDelayTime(String msg, long timeInMills) {
        doAfterShowSuccessTipDialog(msg, timeInMills, null);
    }

    /**
     * Shows a fail tip, then after timeInMills dismisses it and finishes the activity.
     */
    @Override
    public void finishAfterShowFailedTipDialog(String msg, long timeInMills) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg).create();
        mTipDialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissFailedTipDialog();
                finish();
            }
        }, timeInMills);
    }

    public void showFailedTipDialogAndDismissInDelayTime(long timeInMills) {
        showFailedTipDialogAndDismissInDelayTime(getString(R.string.msg_operation_error), timeInMills);
    }

    public void showFailedTipDialogAndDismissInDelayTime(String msg, long timeInMills) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        // A null or empty message falls back to the default operation-error text, so the tip is
        // never blank.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.msg_operation_error);
        }
        mTipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg).create();
        mTipDialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissFailedTipDialog();
            }
        }, timeInMills);
    }

    public void finishAfterShowSuccessTipDialog(long timeInMills) {
        finishAfterShowSuccessTipDialog(getString(R.string.msg_operation_success), timeInMills);
    }

    @Override
    public void doAfterShowSuccessTipDialog(long timeInMills, Runnable callback) {
        doAfterShowSuccessTipDialog(getString(R.string.msg_operation_success), timeInMills, callback);
    }

    /**
     * After timeInMills the current tip is dismissed and the optional callback runs on mHandler's
     * thread. The callback can be null, which just closes the tip.
     */
    @Override
    public void doAfterShowSuccessTipDialog(String msg, long timeInMills, Runnable callback) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg).create();
        mTipDialog.show();
        mHandler.postDelayed(() -> {
            dismissSuccessTipDialog();
            if (callback != null) {
                callback.run();
            }
        }, timeInMills);
    }

    @Override
    public void doAfterShowFailedTipDialog(long timeInMills, Runnable callback) {
        doAfterShowFailedTipDialog(getString(R.string.msg_operation_error), timeInMills, callback);
    }

    @Override
    public void doAfterShowFailedTipDialog(String msg, long timeInMills, Runnable callback) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg).create();
        mTipDialog.show();
        mHandler.postDelayed(() -> {
            // dismissSuccessTipDialog closes whatever tip mTipDialog holds, so here it closes this
            // fail tip before the callback runs.
            dismissSuccessTipDialog();
            if (callback != null) {
                callback.run();
            }
        }, timeInMills);
    }

    @Override
    public void finishAfterShowSuccessTipDialog(String msg, long timeInMills) {
        // Finishing is done as the callback, so the activity closes only after the success tip has
        // been dismissed.
        doAfterShowSuccessTipDialog(msg, timeInMills,
                () -> finish());
    }

    @Override
    public void finishWithoutDialog() {
        finish();
    }


    /**
     * An empty code gets a 1500 ms error tip and goes no further. Any other code is parsed on a
     * computation thread, and the result is handled on the main thread. Username/password codes
     * always go to FormActivationActivity, and every other type is activated and then opens
     * successCls.
     */
    protected void checkAndActivate(String activateCodeString, Class<?> successCls) {
        if (TextUtils.isEmpty(activateCodeString)) {
            showFailedTipDialogAndDismissInDelayTime(getString(R.string.msg_active_code_null), 1500);
            return;
        }
        mMobileTokenManager.parseActivateCodeStr(activateCodeString)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (AsyncTaskResult<CommonActivatedCode> result) -> {
                            // On success the parsed code is wrapped only to read its activation
                            // type, and the unwrapped code is the one passed on.
                            if (result.isSuccess()) {
                                CommonActivatedCodeWrapper codeWrapper = new CommonActivatedCodeWrapper(result.getResult());
                                if (codeWrapper.isUsernamePasswordActivationType()) {
                                    onActivateByUsernamePasswordActivationType(result.getResult(), FormActivationActivity.class);
                                } else {
                                    onActivateByDefaultType(result.getResult(), successCls);
                                }
                            } else {
                                // Dismisses a progress dialog that the caller may have opened
                                // before calling, then shows the parser's readable error.
                                dismissProgressTipDialog();
                                showFailedTipDialogAndDismissInDelayTime(result.getReadableMsg(), 1500);
                            }
                        }
                );
    }

    protected void onActivateByUsernamePasswordActivationType(final CommonActivatedCode code,
                                                              Class<?> cls) {
        // The activated code travels to the next screen as JSON under the "CommonActivatedCode"
        // extra, so the receiving activity must read it with that key and parse it back.
        Gson gson = new Gson();
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("CommonActivatedCode", gson.toJson(code));
        startActivity(intent);
    }

    protected void onActivateByDefaultType(final CommonActivatedCode code,
                                           Class<?> successClass) {
        // Activation runs on a computation thread, and the progress dialog is dismissed on the
        // main thread before either result is shown.
        mMobileTokenManager.activateByDefaultType(code)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            dismissProgressTipDialog();
                            if (result.isSuccess()) {
                                // The success screen opens only after the 1500 ms success tip has
                                // been dismissed.
                                doAfterShowSuccessTipDialog(1500,
                                        () -> startActivity(new Intent(mContext, successClass)));
                            } else {
                                showFailedTipDialogAndDismissInDelayTime(result.getReadableMsg(), 1500);
                            }
                        }
                );
    }

    /**
     * Called by onCreate before ButterKnife.bind and must return a valid layout resource.
     */
    protected abstract int getContentLayoutResId();

    /**
     * Runs after views are bound and mContext is set, but before the screen is registered with
     * ActivityInstancesManager.
     */
    protected abstract void initView(Bundle savedInstanceState);
}
