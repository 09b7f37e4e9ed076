/*
 * Shows a dialog that verifies the user by fingerprint or by a four-digit PIN and reports the
 * outcome through UserAuthResultListener. On each start it builds the two child pages once, wires
 * their close buttons to onUserAuthCancel and wires the fingerprint page's use-PIN button to a
 * page swap. It then places one page in the container: the PIN page when usePinOnly is set or
 * fingerprint cannot be used, otherwise the fingerprint page. Each page runs its own check through
 * its auth service and passes the parent dialog, held softly, with a remark on success or a reason
 * on failure.
 */
package com.tencent.authenticator.ui.basic.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.utils.Common;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.authenticator.R;
import com.tencent.authenticator.service.auth.FingerprintAuthServiceProvider;
import com.tencent.authenticator.service.auth.SecurityCodeAuthServiceProvider;
import com.tencent.authenticator.ui.basic.fragment.BasicHandlerFragment;
import com.tencent.authenticator.ui.component.ClickableViewHolder;
import com.tencent.authenticator.ui.component.keyboard.KeyBoardAdaptor;

import java.lang.ref.SoftReference;
import java.util.Stack;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserAuthDialogFragment extends BasicDialogFragment {

    /**
     * May be null, as after a restore. The cancel callbacks read it at click time, but the child
     * pages keep the value they received when onStart first built them.
     */
    protected UserAuthResultListener mInputAuthListener;

    protected boolean mUsePinOnly = false;
    protected PinAuthFragment mPinAuthFragment;
    protected FingerprintFragment mFingerprintFragment;

    /** For the fragment manager, which rebuilds the dialog, without a listener, after a restore. */
    public UserAuthDialogFragment() {
    }

    /**
     * usePinOnly skips the fingerprint page even when biometrics could be used.
     */
    public UserAuthDialogFragment(boolean usePinOnly, UserAuthResultListener inputAuthListener) {
        super();
        mInputAuthListener = inputAuthListener;
        mUsePinOnly = usePinOnly;
    }

    /**
     * Must run before the first onStart for the child pages to receive this listener; after that,
     * only the cancel path picks up the new value.
     */
    public void setInputAuthListener(UserAuthResultListener inputAuthListener) {
        this.mInputAuthListener = inputAuthListener;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.fragment_user_auth_container;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The pages are created only on the first start and then reused, so their listeners and
        // services persist across later starts.
        if (mFingerprintFragment == null) {
            mFingerprintFragment = new FingerprintFragment(requireContext(), this, mInputAuthListener);
            mFingerprintFragment.setBtnCloseListener(v -> {
                if (mInputAuthListener != null) {
                    mInputAuthListener.onUserAuthCancel(this);
                }
            });
            // mPinAuthFragment is read at click time, and by then the block below has built it.
            mFingerprintFragment.setBtnUsePinListener(v -> replaceFragment(mPinAuthFragment));
        }
        if (mPinAuthFragment == null) {
            mPinAuthFragment = new PinAuthFragment(requireContext(), this, mInputAuthListener);
            mPinAuthFragment.setBtnCloseListener(v -> {
                if (mInputAuthListener != null) {
                    mInputAuthListener.onUserAuthCancel(this);
                }
            });
        }

        // Runs on every start, so returning to the dialog re-commits a page; when the fingerprint
        // page is chosen, its own onStart begins a fresh scan.
        if (mUsePinOnly) {
            replaceFragment(mPinAuthFragment);
        } else {
            if (canUseBiometric()) {
                replaceFragment(mFingerprintFragment);
            } else {
                replaceFragment(mPinAuthFragment);
            }
        }
    }

    private boolean canUseBiometric() {
        // All four checks must hold: a saved security code, the fingerprint lock turned on,
        // hardware support and enrolled fingerprints. The first false check ends the test without
        // running the rest.
        return !SharedPreferenceHelper.isSecurityPsdEmpty() &&
                SharedPreferenceHelper.isFingerprintLockOpened() &&
                Common.isFingerprintSupported(requireContext()) &&
                Common.hasFingerprints(requireContext());
    }

    /**
     * commitNow() applies the swap at once, so children that a restore rebuilt are gone before
     * they start; it throws IllegalStateException if the state is already saved.
     */
    protected void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whichever page the container holds, so only one page shows at a time.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitNow();
    }

    /**
     * PIN page: keypad taps push digits onto a stack, the dots mirror the stack's size, and the
     * fourth digit triggers a check.
     */
    public static class PinAuthFragment extends BasicHandlerFragment {

        protected SecurityCodeAuthServiceProvider mSecurityCodeAuthService;
        protected UserAuthResultListener mUserAuthResultListener;
        protected View.OnClickListener mBtnCloseListener;

        @BindView(R.id.btn_close)
        protected QMUIAlphaImageButton mBtnClose;
        @BindView(R.id.keyboard_container)
        protected RecyclerView mKeyboardContainer;
        @BindViews({R.id.image_psd_1, R.id.image_psd_2, R.id.image_psd_3, R.id.image_psd_4})
        protected ImageView[] mImagePsds;

        /**
         * Holds at most four digits, and is emptied on each start and by the clear key.
         */
        private Stack<String> mUserInput = new Stack<>();
        /**
         * Soft, so get() returns null once the reference has been cleared, and the callbacks then
         * pass null as the dialog.
         */
        private SoftReference<DialogFragment> mDialogRef;
        private Vibrator vibrator;

        /** For the fragment manager, which rebuilds the fragment after a restore. */
        public PinAuthFragment() {
        }

        public PinAuthFragment(Context context, DialogFragment parent, UserAuthResultListener listener) {
            super();
            this.mSecurityCodeAuthService = new SecurityCodeAuthServiceProvider(context);
            this.mUserAuthResultListener = listener;
            mDialogRef = new SoftReference<>(parent);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        public void setBtnCloseListener(View.OnClickListener btnCloseListener) {
            this.mBtnCloseListener = btnCloseListener;
        }

        @OnClick(R.id.btn_close)
        protected void onCloseBtnClicked(View view) {
            if (mBtnCloseListener != null) {
                mBtnCloseListener.onClick(view);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Empties the stack on each start, so a half-typed code does not carry over when the
            // page is shown again.
            mUserInput.clear();
        }

        @Override
        protected boolean handleMessage(Message msg) {
            return false;
        }

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_use_pin;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            // Three columns lay the twelve keys out as a 4x3 grid whose positions the click
            // listener decodes.
            mKeyboardContainer.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            KeyBoardAdaptor adaptor = new KeyBoardAdaptor(KeyBoardAdaptor.KeyBoardType.FOR_VERIFY, mItemClickedListener);
            mKeyboardContainer.setAdapter(adaptor);
        }

        // Keypad grid: position 9 is ignored, 10 is the "0" key, 11 clears the input
        private ClickableViewHolder.ItemClickedListener mItemClickedListener = (view, position) -> {
            if (position == 9) {
                return;
            }
            if (position == 11) {
                mUserInput.clear();
                updateUIwithData(mUserInput);
                return;
            }
            // Once four digits are held, further digit taps are ignored until the clear key or the
            // next start empties the stack; the stack is not emptied after a check.
            if (mUserInput.size() >= 4) {
                return;
            }
            if (position == 10) {
                mUserInput.add("0");
            } else {
                // Positions 0 to 8 map to digits 1 to 9; for example, position 4 gives "5".
                mUserInput.add((position + 1) + "");
            }
            updateUIwithData(mUserInput);
            if (mUserInput.size() == 4) {
                // The code is passed as the stack's toString, so taps on 1, 2, 3, 4 send "[1, 2,
                // 3, 4]".
                onUserInputCompleted(mUserInput.toString());
            }

        };

        /**
         * Fills the first digits.size() dots. For 2 digits, dots 0 and 1 are on and dots 2 and 3 are
         * blank.
         */
        private void updateUIwithData(Stack<String> digits) {
            for (int i = 0; i < 4; i++) {
                if (i + 1 <= digits.size()) {
                    mImagePsds[i].setImageResource(R.drawable.ic_radio_on);
                } else {
                    mImagePsds[i].setImageDrawable(null);
                }
            }
        }

        private void onUserInputCompleted(String userInput) {
            // The check runs on the computation scheduler, and its result comes back on the main
            // thread, where the listener and the vibrator are used.
            mSecurityCodeAuthService.auth(userInput)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(authResult -> {
                        if (mUserAuthResultListener != null) {
                            // authResult.first is the pass flag. On success the typed code is the
                            // remark; on failure the device vibrates for 200 ms and second is
                            // passed as the reason.
                            if (authResult.first) {
                                mUserAuthResultListener.onUserAuthSuccess(mDialogRef.get(), userInput);
                            } else {
                                vibrator.vibrate(200);
                                mUserAuthResultListener.onUserAuthFailed(mDialogRef.get(), authResult.second);
                            }
                        }
                    });
        }
    }

    /**
     * Fingerprint page: starts a scan on each start, reports the outcome, and offers buttons to
     * cancel or to switch to PIN entry.
     */
    public static class FingerprintFragment extends BasicHandlerFragment {

        FingerprintAuthServiceProvider mFingerprintAuthService;
        protected UserAuthResultListener mUserAuthResultListener;
        protected View.OnClickListener mBtnUsePinListener;
        protected View.OnClickListener mBtnCloseListener;

        @BindView(R.id.btn_use_pin)
        protected QMUIAlphaButton mBtnUsePin;
        @BindView(R.id.btn_close)
        protected QMUIAlphaImageButton mBtnClose;

        /**
         * The running scan, kept so that a restart or onDestroy can cancel it.
         */
        private Subscription mFingerprintAuthSubscription;
        private SoftReference<DialogFragment> mDialogRef;
        private Vibrator vibrator;

        /** For the fragment manager, which rebuilds the fragment after a restore. */
        public FingerprintFragment() {
        }

        public FingerprintFragment(Context context, DialogFragment parent, UserAuthResultListener listener) {
            super();
            this.mFingerprintAuthService = new FingerprintAuthServiceProvider(context);
            this.mUserAuthResultListener = listener;
            mDialogRef = new SoftReference<>(parent);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        @Override
        protected boolean handleMessage(Message msg) {
            return false;
        }

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_use_fingerprint;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {

        }

        public void setBtnUsePinListener(View.OnClickListener btnUsePinListener) {
            this.mBtnUsePinListener = btnUsePinListener;
        }

        public void setBtnCloseListener(View.OnClickListener btnCloseListener) {
            this.mBtnCloseListener = btnCloseListener;
        }

        @OnClick(R.id.btn_close)
        protected void onCloseBtnClicked(View view) {
            if (mBtnCloseListener != null) {
                mBtnCloseListener.onClick(view);
            }
        }

        @OnClick(R.id.btn_use_pin)
        protected void onUsePinBtnClicked(View view) {
            if (mBtnUsePinListener != null) {
                mBtnUsePinListener.onClick(view);
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            startFingerprintAuth();
        }

        private void startFingerprintAuth() {
            // Cancels any earlier scan so that at most one subscription is live, for example when
            // the page is started again after being hidden.
            if (mFingerprintAuthSubscription != null) {
                mFingerprintAuthSubscription.unsubscribe();
                mFingerprintAuthSubscription = null;
            }
            // Success sends an empty remark. Without a listener the result is dropped.
            mFingerprintAuthSubscription = mFingerprintAuthService.auth(null)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(authResult -> {
                        // Both schedulers are the main thread, so this callback can use the
                        // vibrator and the listener directly.
                        if (this.mUserAuthResultListener == null) {
                            return;
                        }
                        if (authResult.first) {
                            this.mUserAuthResultListener.onUserAuthSuccess(mDialogRef.get(), "");
                        } else {
                            // Vibrates for 200 ms before reporting the reason held in
                            // authResult.second.
                            vibrator.vibrate(200);
                            this.mUserAuthResultListener.onUserAuthFailed(mDialogRef.get(), authResult.second);
                        }
                    });
        }

        @Override
        public void onDestroy() {
            // Unsubscribes before super.onDestroy() so that no result is delivered to a destroyed
            // page.
            if (mFingerprintAuthSubscription != null) {
                mFingerprintAuthSubscription.unsubscribe();
                mFingerprintAuthSubscription = null;
            }
            super.onDestroy();
        }
    }


    /**
     * Receives outcomes from both pages; dialog is the parent, or null if its soft reference has
     * been cleared.
     */
    public interface UserAuthResultListener {
        /**
         * remark is the PIN string for PIN entry and empty for fingerprint.
         */
        void onUserAuthSuccess(DialogFragment dialog, String remark);

        void onUserAuthFailed(DialogFragment dialog, String reason);

        /**
         * Called from the close button on either page.
         */
        void onUserAuthCancel(DialogFragment dialog);
    }

}
