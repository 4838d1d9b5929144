package com.ixbevan.ioi.lms.ui.general;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbevan.ioi.lms.R;

/**
 * A page of the member portal (terms, privacy policy, FAQ ...) shown in a WebView under the back
 * bar. Each page is its own activity, as the screens that open them name it; the subclass gives
 * the page's address from Constant.
 */
public abstract class WebPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        setupBackActionBar();

        WebView mWebView = (WebView) findViewById(R.id.mWebView);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getPageUrl());
    }

    protected abstract String getPageUrl();
}
