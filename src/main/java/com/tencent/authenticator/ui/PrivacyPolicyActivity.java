/*
 * Shows a fixed document in a web view under the action bar. initView lets the base class set the
 * title, then puts a fragment that loads getUrl's address into fragment_container. Subclasses
 * change the page by overriding getTitleStr and getUrl, because the fragment receives its address
 * only through its constructor.
 */
package com.tencent.authenticator.ui;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicHandlerFragment;

public class PrivacyPolicyActivity extends BasicActionBarActivity {

    @Override
    protected String getTitleStr() {
        return "隐私政策";
    }

    /**
     * Overridable so subclasses can load another document through the same fragment.
     */
    protected String getUrl() {
        return "https://policy-docs.example/document/preview/7219d4e14d784991947b2958db2f645d";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        replaceFragment(new PrivacyPolicyFragment(getUrl()));
    }

    @Override
    protected boolean shouldSkipCheckEverythingRight() {
        return true;
    }

    public static class PrivacyPolicyFragment extends BasicHandlerFragment {

        private String mUrl;

        /** For the fragment manager, which rebuilds the fragment after a restore. */
        public PrivacyPolicyFragment() {
        }

        public PrivacyPolicyFragment(String url) {
            mUrl = url;
        }

        @BindView(R.id.webview_container)
        QMUIWebView mWebView;

        @Override
        protected boolean handleMessage(Message msg) {
            return false;
        }

        @Override
        protected int getContentLayoutResId() {
            return R.layout.fragment_privacy_policy;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            // JavaScript is enabled before loadUrl, so scripts on the page run from the first
            // load.
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);

            mWebView.setWebViewClient(new QMUIWebViewClient(true, true));
            // mUrl comes from the constructor, so the fragment must be created with an address.
            mWebView.loadUrl(mUrl);
        }
    }
}
