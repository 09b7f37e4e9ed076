/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views with ButterKnife,
 * then hands control to the subclass through initView. Every dialog and toast method of
 * IToastTipDialogFunction is a thin relay. It checks that the host activity implements the same
 * interface and forwards the call unchanged, so the activity owns all dialog state and the
 * fragment keeps none. Each relay calls requireActivity(), so it must run while the fragment is
 * attached. When the host does not implement the interface, the call is dropped with no signal to
 * the caller.
 */
package com.tencent.authenticator.ui.basic.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.tencent.authenticator.ui.basic.IToastTipDialogFunction;
import com.tencent.authenticator.ui.basic.fragment.dialog.DefaultDialogFragment;
import com.tencent.authenticator.ui.basic.fragment.dialog.OptionsDialogFragment;

import java.util.List;

/**
 * The class is package-private and abstract. Subclasses supply getContentLayoutResId and initView,
 * and public subclasses such as BasicHandlerFragment make the behaviour usable outside the
 * package.
 */
abstract class BasicFragment extends Fragment implements IToastTipDialogFunction {
    /**
     * Builds the content view in a fixed order: inflate, bind, then initView. It returns the bound
     * view for the fragment manager to attach, since inflating with no parent does not attach it.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View contentView = inflater.inflate(getContentLayoutResId(), null);
        // Binding must come before initView because subclasses read bound fields there. For
        // example, CommonTemplateFragment sets mTitleView's text in initView, which would throw a
        // NullPointerException if bind ran later.
        ButterKnife.bind(this, contentView);
        // savedInstanceState is passed through as received, so it is null on a first creation and
        // subclasses must handle that case.
        initView(savedInstanceState);
        return contentView;
    }

    /**
     * If the Activity does not implement IToastTipDialogFunction, no toast is shown. If the
     * fragment is detached, requireActivity() throws IllegalStateException before the check runs.
     */
    @Override
    public void showSimpleToast(int toastMsgResId) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showSimpleToast(toastMsgResId);
        }
    }

    @Override
    public void showSimpleToast(String toastMsg) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showSimpleToast(toastMsg);
        }
    }

    /**
     * The list and listener are forwarded exactly as given. This fragment neither copies the list
     * nor filters out empty or null entries, so the activity sees whatever the caller passed.
     */
    @Override
    public void showOptionSelectorDialog(String title, List<String> optionEntries,
                                         boolean canCancelByTouchBack,
                                         OptionsDialogFragment.OptionClickListener listener) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity())
                    .showOptionSelectorDialog(title, optionEntries, canCancelByTouchBack, listener);
        }
    }

    @Override
    public void showSingleInputDialog(
            String title,
            String initStr,
            String placeHolder, InputFilter[] filters,
            String btnCancelTitle,
            String btnSureTitle,
            boolean canCancelByTouchBack,
            DefaultDialogFragment.ActionBtnClickListener cancelClickListener,
            DefaultDialogFragment.ActionBtnClickListener sureClickListener) {
        // All nine arguments are forwarded in the same positions. The activity's dialog invokes
        // the listeners, and this fragment keeps no reference to them after the call.
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity())
                    .showSingleInputDialog(title, initStr, placeHolder, filters,
                            btnCancelTitle,
                            btnSureTitle,
                            canCancelByTouchBack,
                            cancelClickListener,
                            sureClickListener);
        }
    }

    /**
     * Java picks a showAlertDialog overload by the static type of message. A value typed as
     * CharSequence matches neither overload, and a bare null literal is ambiguous, so it must be
     * cast.
     */
    @Override
    public void showAlertDialog(String title, SpannableString message,
                                String btnCancelTitle,
                                String btnSureTitle,
                                boolean canCancelByTouchBack,
                                DefaultDialogFragment.ActionBtnClickListener cancelClickListener,
                                DefaultDialogFragment.ActionBtnClickListener sureClickListener) {

        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity())
                    .showAlertDialog(title, message, btnCancelTitle, btnSureTitle, canCancelByTouchBack, cancelClickListener, sureClickListener);
        }
    }

    @Override
    public void showAlertDialog(String title, String message,
                                String btnCancelTitle,
                                String btnSureTitle,
                                boolean canCancelByTouchBack,
                                DefaultDialogFragment.ActionBtnClickListener cancelClickListener,
                                DefaultDialogFragment.ActionBtnClickListener sureClickListener) {

        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity())
                    .showAlertDialog(title, message, btnCancelTitle, btnSureTitle, canCancelByTouchBack, cancelClickListener, sureClickListener);
        }
    }

    /**
     * Show, update and dismiss for the progress tip all go to the same activity, which must keep
     * the dialog between calls; this fragment stores no handle to it.
     */
    @Override
    public void showProgressTipDialog() {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showProgressTipDialog();
        }
    }

    @Override
    public void updateProgressTipDialog(String msg) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).updateProgressTipDialog(msg);
        }
    }

    @Override
    public void showProgressTipDialog(String customTip) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showProgressTipDialog(customTip);
        }
    }

    @Override
    public void dismissProgressTipDialog() {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).dismissProgressTipDialog();
        }
    }

    /**
     * The failure-tip relays mirror the success-tip ones further down. The overload without
     * customTip leaves the default text to the activity.
     */
    @Override
    public void showFailedTipDialog() {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showFailedTipDialog();
        }
    }

    @Override
    public void showFailedTipDialog(String customTip) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showFailedTipDialog(customTip);
        }
    }

    /**
     * The delay value is passed through untouched, with no check for zero or negative values.
     */
    @Override
    public void showFailedTipDialogAndDismissInDelayTime(long delayTimeInMills) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showFailedTipDialogAndDismissInDelayTime(delayTimeInMills);
        }
    }

    @Override
    public void showFailedTipDialogAndDismissInDelayTime(String customTip, long delayTimeInMills) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showFailedTipDialogAndDismissInDelayTime(customTip, delayTimeInMills);
        }
    }

    @Override
    public void dismissFailedTipDialog() {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).dismissFailedTipDialog();
        }
    }

    @Override
    public void showSuccessTipDialog() {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showSuccessTipDialog();
        }
    }

    @Override
    public void showSuccessTipDialog(String customTip) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showSuccessTipDialog(customTip);
        }
    }

    @Override
    public void showSuccessTipDialogAndDismissInDelayTime(long delayTimeInMills) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showSuccessTipDialogAndDismissInDelayTime(delayTimeInMills);
        }
    }

    @Override
    public void showSuccessTipDialogAndDismissInDelayTime(String customTip, long delayTimeInMills) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).showSuccessTipDialogAndDismissInDelayTime(customTip, delayTimeInMills);
        }
    }

    @Override
    public void dismissSuccessTipDialog() {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).dismissSuccessTipDialog();
        }
    }

    /**
     * The activity does the finishing. Because requireActivity() is evaluated at call time,
     * calling this after the fragment detaches throws instead of finishing anything.
     */
    @Override
    public void finishAfterShowFailedTipDialog(String customTip, long delayTimeInMills) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).finishAfterShowFailedTipDialog(customTip, delayTimeInMills);
        }
    }

    @Override
    public void finishAfterShowSuccessTipDialog(long delayTimeInMills) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).finishAfterShowSuccessTipDialog(delayTimeInMills);
        }
    }

    /**
     * The Runnable is forwarded, not run here, so when and on which thread it runs is up to the
     * activity's implementation.
     */
    @Override
    public void doAfterShowSuccessTipDialog(String customTip, long delayTime, Runnable runnable) {

        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).doAfterShowSuccessTipDialog(customTip, delayTime, runnable);
        }
    }

    @Override
    public void doAfterShowSuccessTipDialog(long delayTime, Runnable runnable) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).doAfterShowSuccessTipDialog(delayTime, runnable);
        }
    }

    /**
     * If the host activity does not implement the interface, the Runnable is dropped and its work
     * never runs.
     */
    @Override
    public void doAfterShowFailedTipDialog(long delayTime, Runnable runnable) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).doAfterShowFailedTipDialog(delayTime, runnable);
        }
    }

    @Override
    public void doAfterShowFailedTipDialog(String customTip, long delayTime, Runnable runnable) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).doAfterShowFailedTipDialog(customTip, delayTime, runnable);
        }
    }

    @Override
    public void finishAfterShowSuccessTipDialog(String customTip, long delayTimeInMills) {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).finishAfterShowSuccessTipDialog(customTip, delayTimeInMills);
        }
    }

    /**
     * Unlike the finishAfter methods, this one takes no tip or delay. Like them, it reaches the
     * activity only through the interface check.
     */
    @Override
    public void finishWithoutDialog() {
        if (requireActivity() instanceof IToastTipDialogFunction) {
            ((IToastTipDialogFunction) requireActivity()).finishWithoutDialog();
        }
    }

    /**
     * @return Fragment的主体布局id
     */
    protected abstract int getContentLayoutResId();

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);
}
