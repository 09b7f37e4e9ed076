/*
 * Reuses PrivacyPolicyActivity's web view page with its own action-bar title and document address.
 */
package com.tencent.authenticator.ui;

public class TermsOfServiceActivity extends PrivacyPolicyActivity {

    @Override
    protected String getTitleStr() {
        return "软件协议";
    }

    @Override
    protected String getUrl() {
        return "https://app-site.example/authenticator/app/termsOfService/cn.html";
    }
}
