// Replacement of the FinestWebView screen, written from its callers in this project (see FinestWebView):
// a title bar with a close control over a WebView, both built in code, reporting page loads to the listeners.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

public class FinestWebViewActivity extends Activity {

    static final String EXTRA_URL = "url";

    private FinestWebView.Builder builder;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = FinestWebView.shown;
        if (builder == null) {
            // recreated without the builder that opened it
            finish();
            return;
        }
        builder.activity = this;
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        // This stub draws only a close control and a page title; the library's toolbar also has
        // back, forward and menu controls, and the Builder's options for those have no effect
        // here.
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextSize(20);
        close.setGravity(Gravity.CENTER);
        close.setPadding(padding, 0, padding, 0);
        close.setTextColor(builder.iconColorRes != 0 ? getResources().getColor(builder.iconColorRes) : Color.BLACK);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView title = new TextView(this);
        title.setTextSize(18);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(builder.titleColor != null ? builder.titleColor : Color.BLACK);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(builder.toolbarColorRes != 0 ? getResources().getColor(builder.toolbarColorRes) : Color.WHITE);
        bar.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(builder.javaScriptEnabled);
        settings.setSupportZoom(builder.supportZoom);
        settings.setBuiltInZoomControls(builder.builtInZoomControls);
        settings.setUseWideViewPort(builder.useWideViewPort);
        settings.setSupportMultipleWindows(builder.supportMultipleWindows);
        // In this stub only page starts, page finishes and resource loads reach the listeners; the
        // library's WebViewListener also gets progress, title and download events, which never
        // fire here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                for (WebViewListener listener : builder.listeners) {
                    listener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                for (WebViewListener listener : builder.listeners) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                for (WebViewListener listener : builder.listeners) {
                    listener.onLoadResource(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 7 / 2));
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = getIntent().getStringExtra(EXTRA_URL);
        title.setText(url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (!builder.backPressToClose && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (builder != null && builder.activity == this) {
            builder.activity = null;
        }
        super.onDestroy();
    }
}
