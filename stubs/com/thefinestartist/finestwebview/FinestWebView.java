// Replacement of the FinestWebView builder, written from its callers in this project: BaseActivity,
// HomeFragment, NotificationFragment, NotificationActivity and CarParkActivity build a web page screen with it,
// show(url) opens FinestWebViewActivity and close() finishes it. Options with no control here are accepted.
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.util.ArrayList;
import java.util.List;

public class FinestWebView {

    /** The builder of the screen being opened; FinestWebViewActivity takes its options from it. */
    static Builder shown;

    public static class Builder {

        private final Context context;
        final List<WebViewListener> listeners = new ArrayList<>();
        int toolbarColorRes, iconColorRes;
        Integer titleColor;
        boolean javaScriptEnabled, supportZoom = true, builtInZoomControls, useWideViewPort, supportMultipleWindows;
        boolean backPressToClose;
        FinestWebViewActivity activity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder toolbarColorRes(int colorRes) {
            toolbarColorRes = colorRes;
            return this;
        }

        /** The colour of the close control. */
        public Builder iconDefaultColorRes(int colorRes) {
            iconColorRes = colorRes;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean enabled) {
            javaScriptEnabled = enabled;
            return this;
        }

        public Builder webViewSupportZoom(boolean support) {
            supportZoom = support;
            return this;
        }

        public Builder webViewBuiltInZoomControls(boolean enabled) {
            builtInZoomControls = enabled;
            return this;
        }

        public Builder webViewUseWideViewPort(boolean use) {
            useWideViewPort = use;
            return this;
        }

        public Builder webViewSupportMultipleWindows(boolean support) {
            supportMultipleWindows = support;
            return this;
        }

        /** true: back closes the screen; otherwise back goes back in the page history first. */
        public Builder backPressToClose(boolean close) {
            backPressToClose = close;
            return this;
        }

        public Builder addWebViewListener(WebViewListener listener) {
            listeners.add(listener);
            return this;
        }

        public Builder toolbarScrollFlags(int flags) { return this; }
        public Builder setCustomAnimations(int openEnter, int openExit, int closeEnter, int closeExit) { return this; }
        public Builder showSwipeRefreshLayout(boolean show) { return this; }
        public Builder showProgressBar(boolean show) { return this; }
        public Builder showIconBack(boolean show) { return this; }
        public Builder showIconForward(boolean show) { return this; }
        public Builder disableIconBack(boolean disable) { return this; }
        public Builder disableIconForward(boolean disable) { return this; }
        public Builder showUrl(boolean show) { return this; }
        public Builder showMenuRefresh(boolean show) { return this; }
        public Builder showMenuShareVia(boolean show) { return this; }
        public Builder showMenuCopyLink(boolean show) { return this; }
        public Builder showMenuOpenWith(boolean show) { return this; }

        /** Opens the page; the context may be the Application, hence a new task. */
        public void show(String url) {
            shown = this;
            context.startActivity(new Intent(context, FinestWebViewActivity.class)
                    .putExtra(FinestWebViewActivity.EXTRA_URL, url)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        /** Closes the screen this builder opened. */
        public void close() {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
