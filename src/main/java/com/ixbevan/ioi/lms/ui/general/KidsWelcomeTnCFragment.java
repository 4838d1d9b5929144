/*
 * Shows a terms page in a WebView and lets the user finish the kids welcome only after ticking a
 * consent box. setupViews stores the WebView and the host activity in static fields, so the static
 * setupWebView can load the page and show a progress dialog on that activity. onDestroyView clears
 * those fields. Done sets the done flag in ApplicationClass and dismisses the welcome through
 * KidsListActivity, and Back moves the welcome to item 0.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;

public class KidsWelcomeTnCFragment extends Fragment {
    private CheckBox mConsent;
    private Button mBack, mDone;
    /**
     * Static so that the static setupWebView can reach them. setupWebView must run only after
     * setupViews has assigned these, otherwise mWebView is null; both are let go with the view.
     */
    private static WebView mWebView;
    private static Activity activity;
    /**
     * Starts true and is set false once a page load first reports progress 100. Nothing here sets
     * it back to true.
     */
    public static boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kids_welcome_tnc, container, false);

        setupViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // A newer welcome may have set the static fields already; only this one's are let go, and
        // its page reports no more progress to a screen that is gone.
        if (mWebView == getView().findViewById(R.id.mWebView)) {
            mWebView.setWebChromeClient(null);
            mWebView = null;
            activity = null;
        }
        super.onDestroyView();
    }

    private void setupViews(View view){
        mWebView = (WebView) view.findViewById(R.id.mWebView);
        mConsent = (CheckBox) view.findViewById(R.id.mConsent);
        mBack = (Button) view.findViewById(R.id.mBack);
        mDone = (Button) view.findViewById(R.id.mDone);

        activity = getActivity();

        mBack.setOnClickListener(v -> {
            KidsListActivity.WelcomeDialog.setCurrentItem(0);
        });

        mDone.setOnClickListener(v -> {
            if (checkInput()) {
                ((ApplicationClass) activity.getApplicationContext()).setDoneKidsWelcome(true);
                KidsListActivity.dismissWelcomeDialog();
            }
        });

    }

    /**
     * Clears the cache and history before loading so an earlier copy of the page is not reused.
     * The plain WebChromeClient set first is replaced below by the one that shows progress.
     */
    public static void setupWebView() {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        // enable javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("https://www.rewardsclub.example/club/HTML/KidsTnC.html");

        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.setWebChromeClient(new WebChromeClient() {
            private ProgressDialog mProgress;

            public void onProgressChanged(WebView view, int progress) {
                // The progress dialog is created on the first progress callback, and its message
                // is reset on each call. At 100 it is dismissed and nulled so that a later load
                // creates a new one. It depends on the static activity still being set.
                if (mProgress == null) {
                    mProgress = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
                    mProgress.setCancelable(false);
                    mProgress.show();
                }
                mProgress.setMessage(activity.getString(R.string.msg_wait_loading));
                if(progress == 100){
                    mProgress.dismiss();
                    mProgress = null;
                    isFirstLoad = false;
                }
            }
        });
    }

    /**
     * Returns false and shows a warning while the consent box is unticked, and Done proceeds only
     * when this returns true.
     */
    private boolean checkInput(){
        boolean isInputValid = true;

        if (!mConsent.isChecked()) {
            isInputValid = false;
            ((BaseActivity) activity).displayWarningAlertDialog(getString(R.string.err_uncheck_consent));
        }

        return isInputValid;
    }
}
