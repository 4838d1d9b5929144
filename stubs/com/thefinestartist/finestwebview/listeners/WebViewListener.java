// Replacement of the FinestWebView WebViewListener, written from its callers in this project: BaseActivity
// (onLoadResource) and CarParkActivity (onPageFinished drives the payment success flow) subclass it.
package com.thefinestartist.finestwebview.listeners;

public abstract class WebViewListener {

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }

    public void onLoadResource(String url) {
    }
}
