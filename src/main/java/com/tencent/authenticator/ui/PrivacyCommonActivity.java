/*
 * Opens a document page named by the launching intent. The title and address come from the
 * KEY_TITLE and KEY_URL extras, a fragment loads the address in a configured web view, and a
 * button opens the paired download address from URL_MAP outside the app. initView reads the extras
 * before calling the base initView, because the base copies getTitleStr into the action bar title
 * then. The fragment keeps its own copy of the address, passed through its constructor.
 */
package com.tencent.authenticator.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActionBarActivity;
import com.tencent.authenticator.ui.basic.fragment.BasicHandlerFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用文档类
 */
public class PrivacyCommonActivity extends BasicActionBarActivity {

    /**
     * Extras read by initView.
     */
    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";

    /**
     * key:链接，原预览，value: 下载链接
     */
    @SuppressWarnings("serial")
    public static final Map<String, String> URL_MAP = new HashMap<String, String>() {{
        // Keys must match the KEY_URL extra exactly, since initView looks them up with a plain
        // get.
        put("https://policy-docs.example/document/preview/7219d4e14d784991947b2958db2f645d", "https://files.example/65e8557a-055e-4d01-87be-5d5c4b9475e8.pdf");
        put("https://app-site.example/authenticator/app/termsOfService/cn.html", "https://app-site.example/authenticator/app/termsOfService/08e1782a-6eca-4ee5-93a5-a15d72493ee1.pdf");
        put("https://policy-docs.example/document/preview/31343e42521e4fbc90f63d45b783580d", "https://files.example/25ef1e0d-dace-4c76-8fee-be086b281603.pdf");
        put("https://policy-docs.example/document/preview/1fa26291543346e889ed01331018c6d9", "https://files.example/4d9019aa-8e5b-4f06-80dc-e157a43470ad.pdf");
    }};

    /**
     * Set from the intent in initView and read back by getTitleStr; it stays null if the activity
     * starts without an intent.
     */
    private String title;

    @Override
    protected String getTitleStr() {
        return title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The empty default covers only the no-intent case; an intent that lacks the extra still
        // gives null.
        String url = "";
        Intent intent = getIntent();
        if (null != intent) {
            title = intent.getStringExtra(KEY_TITLE);
            url = intent.getStringExtra(KEY_URL);
        }
        super.initView(savedInstanceState);
        replaceFragment(new PrivacyPolicyFragment(url));
        // Looked up once here and captured by the click listener, so the button opens the download
        // address paired with the page being shown, for example the terms-of-service page's PDF.
        final String finalUrl = URL_MAP.get(url);
        findViewById(R.id.btn_cp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(finalUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // setDataAndType replaces the data set by the constructor and adds a MIME type,
                // which decides which apps can answer the intent.
                intent.setDataAndType(uri, "text/html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean shouldSkipCheckEverythingRight() {
        return true;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_privacy_common_action_bar;
    }

    /**
     * Hosts the QMUIWebView that renders the document; the address arrives through the constructor
     * and is loaded once initView has the bound view.
     */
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
            // The anonymous client overrides several callbacks, but apart from SSL errors each one
            // only forwards to QMUIWebViewClient.
            QMUIWebViewClient client = new QMUIWebViewClient(true, true) {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling makes the web view abort the load on any certificate error
                    // instead of showing the page.
                    handler.cancel();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                                            WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            };
            mWebView.setWebViewClient(client);

            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);

            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // A wide viewport together with overview mode lays pages out at their declared width
            // and then zooms out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAppCacheEnabled(true);
            settings.setAllowContentAccess(true);
            // 开启DOM storage API 功能
            settings.setDomStorageEnabled(true);
            //支持https url图片加载http资源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the
                // network only when none exists, so an updated document shows only after the
                // cached copy is gone.
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // 用于下载拦截，拦截后的动作：用系统浏览器打开连接
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(mUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            // Loading runs last so every setting and listener above applies to this request.
            mWebView.loadUrl(mUrl);
        }
    }
}
