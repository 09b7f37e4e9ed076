/*
 * Declares the feedback contract that screens use to talk to the user: short toasts, an option
 * picker, a single-input dialog, alert dialogs, and progress, success and failure tip dialogs.
 * Most tip-dialog calls come in pairs, one taking a custom tip string and one without it. The
 * success and failure groups add variants that dismiss after a delay, finish the screen, or run a
 * Runnable afterward. BasicFragment implements it by forwarding every call to its host activity.
 */
package com.tencent.authenticator.ui.basic;

import android.text.InputFilter;
import android.text.SpannableString;

import com.tencent.authenticator.ui.basic.fragment.dialog.DefaultDialogFragment;
import com.tencent.authenticator.ui.basic.fragment.dialog.OptionsDialogFragment;

import java.util.List;

/**
 * Fragments reach the real implementation through BasicFragment. It passes each call on only when
 * requireActivity() also implements this interface; otherwise the call does nothing.
 */
public interface IToastTipDialogFunction {
    void showSimpleToast(int toastMsgResId);

    void showSimpleToast(String toastMsg);

    void showOptionSelectorDialog(String title, List<String> optionEntries, boolean canCancelByTouchBack,
                                  OptionsDialogFragment.OptionClickListener listener);

    void showSingleInputDialog(String title, String initStr, String placeHolder,
                               InputFilter[] filters, String btnCancelTitle, String btnSureTitle,
                               boolean canCancelByTouchBack,
                               DefaultDialogFragment.ActionBtnClickListener cancelClickListener,
                               DefaultDialogFragment.ActionBtnClickListener sureClickListener);

    /**
     * With this overload the message can carry styled spans. The String overload below takes plain
     * text and has the same buttons and listeners.
     */
    void showAlertDialog(String title, SpannableString message,
                         String btnCancelTitle, String btnSureTitle,
                         boolean canCancelByTouchBack,
                         DefaultDialogFragment.ActionBtnClickListener cancelClickListener,
                         DefaultDialogFragment.ActionBtnClickListener sureClickListener);

    void showAlertDialog(String title, String message,
                         String btnCancelTitle, String btnSureTitle,
                         boolean canCancelByTouchBack,
                         DefaultDialogFragment.ActionBtnClickListener cancelClickListener,
                         DefaultDialogFragment.ActionBtnClickListener sureClickListener);

    void showProgressTipDialog();

    void updateProgressTipDialog(String msg);

    void showProgressTipDialog(String customTip);

    void dismissProgressTipDialog();

    void showFailedTipDialog();

    void showFailedTipDialog(String customTip);

    /**
     * The delay overloads take a long, and the interface sets no unit or range, so the
     * implementation decides what a zero or negative value does.
     */
    void showFailedTipDialogAndDismissInDelayTime(long delayTimeInMills);

    void showFailedTipDialogAndDismissInDelayTime(String customTip, long delayTimeInMills);

    void dismissFailedTipDialog();

    void showSuccessTipDialog();

    void showSuccessTipDialog(String customTip);

    void showSuccessTipDialogAndDismissInDelayTime(long delayTimeInMills);

    void showSuccessTipDialogAndDismissInDelayTime(String customTip, long delayTimeInMills);

    void dismissSuccessTipDialog();

    /**
     * 结束当前activity
     * @param customTip 指定消息
     * @param delayTimeInMills 延时
     */
    void finishAfterShowFailedTipDialog(String customTip, long delayTimeInMills);

    void finishAfterShowSuccessTipDialog(long delayTimeInMills);

    void finishAfterShowSuccessTipDialog(String customTip, long delayTimeInMills);

    /**
     * 不关闭Dialog，直接结束页面
     */
    void finishWithoutDialog();

    /**
     * 显示成功消息，延时执行
     * @param customTip 消息
     * @param delayTime 延时
     * @param runnable 可执行的操作
     */
    void doAfterShowSuccessTipDialog(String customTip, long delayTime, Runnable runnable);
    /**
     * Same as the method above but without a custom tip, which leaves the default message to the
     * implementation.
     */
    void doAfterShowSuccessTipDialog(long delayTime, Runnable runnable);

    /**
     * 显示失败消息，延时执行
     * @param customTip 消息
     * @param delayTime 延时
     * @param runnable 可执行的操作
     */
    void doAfterShowFailedTipDialog(String customTip, long delayTime, Runnable runnable);
    void doAfterShowFailedTipDialog(long delayTime, Runnable runnable);
}
