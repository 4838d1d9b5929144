/*
 * Base activity that screens extend for shared UI and session helpers: one-button rounded dialogs,
 * a progress dialog, styled in-app web views, keyboard and status-bar control, toolbar setup and
 * the member info bar. It also runs the push-token lifecycle. generateNewToken stores an HMS or
 * FCM token on ApplicationClass, reqMemberPlatform reports that token with device details to a web
 * service, and logout deletes the tokens, local tables, cached images and stored flags before
 * opening LoginActivity. attachBaseContext rewrites the display density before resources are
 * built. Most helpers read and write shared state on ApplicationClass; the progress dialog is the
 * only per-instance field.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.Utility;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.ixbevan.ioi.lms.services.URLEncryption;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.WriterException;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * Density DPI buckets in ascending order, per API level.
     */
    private static final int[] ORDERED_DENSITY_DP_N =
            { 120, 160, 213, 240, 280, 320, 360, 400, 420, 480, 560, 640};
    /**
     * Picked on API 25 to 27. It adds the 260 and 340 buckets to the N list.
     */
    private static final int[] ORDERED_DENSITY_DP_N_MR1 =
            { 120, 160, 213, 240, 260, 280, 320, 340, 360, 400, 420, 480, 560, 640};
    /**
     * Picked on API 28 and above. It adds 440 to the N_MR1 list.
     */
    private static final int[] ORDERED_DENSITY_DP_P =
            { 120, 160, 213, 240, 260, 280, 320, 340, 360, 400, 420, 440, 480, 560, 640};

    /**
     * Written by showProgressDialog and read by dismissProgressDialog. Only the most recently
     * shown dialog can be reached for dismissal.
     */
    private ProgressDialog progressDialog;
    /**
     * Lockout time for preventMultiClick: a tapped view stays unclickable for one second.
     */
    private static final long DELAY_IN_MS = 1000;

    /**
     * Builds a new non-cancelable dialog on each call, so back presses and outside taps cannot
     * close it. Every call must be paired with dismissProgressDialog. An exception from show is
     * printed and swallowed, which leaves the field pointing at a dialog that never appeared.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogCustom);
        progressDialog.setTitle(getString(R.string.title_loading));
        progressDialog.setMessage(getString(R.string.msg_wait_loading));
        progressDialog.setCancelable(false);
        try {
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was ever shown or it is already closed, so extra calls have no
     * effect.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Non-cancelable dialog from custom_dialog_rounded_ok with the success title, so only the OK
     * label closes it. The display methods below follow the same build-and-show steps and differ
     * only in title and in whether OK also finishes the activity.
     */
    public void displayAlertDialog(String inMsg) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(getString(R.string.success));
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            // The transparent window background lets the layout's own rounded shape show.
            // setLayout comes after show so the dialog spans the screen width while its height
            // follows the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Same as displayAlertDialog, but the caller supplies the title.
     */
    public void displayTitleAlertDialog(String inMsg, String title) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(title);
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Caller-supplied title. Pressing OK closes the dialog and then finishes this activity, which
     * makes it fit messages that end a screen's flow.
     */
    public void displayTitleAlertDialogFinish(String inMsg, String title) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(title);
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first so its window closes before the activity that owns
                // it is finished.
                finish();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * No title is shown, only the message and OK.
     */
    public void displayMessageAlertDialog(String inMsg) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        // GONE removes the title from the layout, so no blank row is reserved.
        // displayMessageDialogFinish sets empty text instead and keeps the row.
        mTitle.setVisibility(View.GONE);
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Success title; OK closes the dialog and finishes the activity.
     */
    public void displayAlertDialogFinish(String inMsg) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(getString(R.string.success));
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Error title; OK closes the dialog and finishes the activity.
     */
    public void displayErrorAlertDialogFinish(String inMsg) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(getString(R.string.error));
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Untitled message whose OK also finishes the activity.
     */
    public void displayMessageDialogFinish(String inMsg) {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        // Empty text keeps the title view in the layout, so its space stays above the message.
        mTitle.setText("");
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Titled with the incomplete_data string; OK only closes the dialog.
     */
    public void displayWarningAlertDialog(String inMsg) {

        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(getString(R.string.incomplete_data));
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Error title; OK only closes the dialog and the activity stays open.
     */
    public void displayErrorAlertDialog(String inMsg) {

        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(getString(R.string.error));
        mMessage.setText(inMsg);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Opens url in a styled web view with the member's login appended. context must be the
     * ApplicationClass instance, since the cast fails for an activity. The username and password
     * JSON is encrypted by URLEncryption and URL-encoded, then followed by the encoded version
     * query. With base U, cipher text C and version V the result is U + encode(C) + encode("?V").
     */
    public void displayIOISHOPZ(Context context, String url) {
        ApplicationClass app = (ApplicationClass) context;

        String shopVersion = app.getShopVersionUrl();
        // The '?' is encoded together with the version below, so it reaches the URL as %3F rather
        // than as a query separator.
        shopVersion = '?' + shopVersion;

        String email = app.getEmail();
        String password = app.getPassword();

        // Stays empty if encryption or encoding throws. The web view is then shown with an empty
        // URL.
        String shopUrl = "";

        // A null email or password leaves that key out, because JSONObject.put with a null value
        // removes the mapping.
        JSONObject jObjMem = new JSONObject();
        try {
            jObjMem.put("username", email);
            jObjMem.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object's JSON text, for example {"username":"a","password":"b"}, is what gets
        // encrypted.
        String jsonString = String.valueOf(jObjMem);

        try {
            String encodedJsonString = URLEncryption.Encrypt(jsonString);

            // Escapes any reserved characters in the cipher text before it is appended to the URL.
            String encoded = URLEncoder.encode(encodedJsonString, "utf-8");

            String encodedShop = URLEncoder.encode(shopVersion, "utf-8");
            shopUrl = url + encoded + encodedShop;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Red toolbar with white icons and title, no swipe refresh or progress bar, JavaScript and
        // zoom enabled, wide viewport and a single window. The listener only forwards
        // onLoadResource to the base class.
        new FinestWebView.Builder(context).toolbarScrollFlags(0).toolbarColorRes(R.color.cs_red).iconDefaultColorRes(R.color.cs_white)
                .titleColor(context.getResources().getColor(R.color.cs_white))
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .showSwipeRefreshLayout(false).showProgressBar(false).webViewJavaScriptEnabled(true).webViewSupportZoom(true)
                .webViewBuiltInZoomControls(true)
                .webViewUseWideViewPort(true)
                .webViewSupportMultipleWindows(false).addWebViewListener(new WebViewListener() {
            @Override
            public void onLoadResource(String url) {
                super.onLoadResource(url);
            }
        }).show(shopUrl);
    }

    /**
     * Same styling as the shop views, but the url is shown exactly as given, with no credentials
     * and no listener.
     */
    public void displayGeneralWeb(Context context, String url) {
        new FinestWebView.Builder(context).toolbarScrollFlags(0).toolbarColorRes(R.color.cs_red).iconDefaultColorRes(R.color.cs_white)
                .titleColor(context.getResources().getColor(R.color.cs_white))
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .showSwipeRefreshLayout(false).showProgressBar(false).webViewJavaScriptEnabled(true).webViewSupportZoom(true)
                .webViewBuiltInZoomControls(true)
                .webViewUseWideViewPort(true)
                .webViewSupportMultipleWindows(false).show(url);
    }

    /**
     * Builds the mall URL from the online-shop base, the encrypted credentials and a shop path.
     * The two branches join the parts differently: an empty path gives base + C + "/" +
     * encode("?V"), so the query arrives as %3FV. A non-empty path "store1" gives base + C +
     * "/store1?V" with path and version unencoded. A null shopPath throws inside the try, which
     * leaves shopUrl empty.
     */
    public void displayMallWebView(Context context, String shopPath) {
        ApplicationClass app = (ApplicationClass) context;
        String onlineShop = app.getOnlineShopUrl();

        String shopVersion = app.getShopVersionUrl();
        shopVersion = '?' + shopVersion;

        String email = app.getEmail();
        String password = app.getPassword();

        String shopUrl = "";

        JSONObject jObjMem = new JSONObject();
        try {
            jObjMem.put("username", email);
            jObjMem.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = String.valueOf(jObjMem);

        try {
            String encodedJsonString = URLEncryption.Encrypt(jsonString);
            String encoded = URLEncoder.encode(encodedJsonString, "utf-8");
            // A whitespace-only path counts as empty, but the untrimmed path is still appended, so
            // "  " adds two spaces before the encoded query.
            if (shopPath.trim().length() == 0) {
                String shopCode = "/";
                String encodedShop = URLEncoder.encode(shopVersion, "utf-8");
                shopUrl = onlineShop + encoded + shopCode + shopPath + encodedShop;
            } else {
                shopUrl = onlineShop + encoded + "/" + shopPath + shopVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new FinestWebView.Builder(context).toolbarScrollFlags(0).toolbarColorRes(R.color.cs_red).iconDefaultColorRes(R.color.cs_white)
                .titleColor(context.getResources().getColor(R.color.cs_white))
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .showSwipeRefreshLayout(false).showProgressBar(false).webViewJavaScriptEnabled(true).webViewSupportZoom(true)
                .webViewBuiltInZoomControls(true)
                .webViewUseWideViewPort(true)
                .webViewSupportMultipleWindows(false).addWebViewListener(new WebViewListener() {
            @Override
            public void onLoadResource(String url) {
                super.onLoadResource(url);
            }
        }).show(shopUrl);
    }

    /**
     * Plays a 200 ms tone on the alarm stream at volume 100, the top of ToneGenerator's 0 to 100
     * range. The generator is released on the main looper after the same 200 ms, which frees it
     * without blocking the caller.
     */
    public void beep() {
        ToneGenerator beep = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        beep.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200); // 0.2s
        new Handler(Looper.getMainLooper()).postDelayed(beep::release, 200);
    }

    /**
     * Sets the window's soft-input mode so the keyboard stays hidden when this window gets focus.
     * It does not close a keyboard that is already showing; hideKeyboardFrom does that.
     */
    public void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Closes the keyboard for the window that holds the given view, using the view's window token,
     * so the view must be attached to a window.
     */
    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the current state, so a call made while the keyboard is visible hides
     * it.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Reads versionName from the package manager. It returns "" when the lookup throws.
     */
    public String getVersion() {
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return versionName;
    }

    /**
     * These Build readers supply the device fields that reqMemberPlatform reports.
     */
    public String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * The release name string. The integer API level is read separately in reqMemberPlatform.
     */
    public String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Confirm and close dialog built on the passed activity from custom_dialog_logout. Confirm
     * closes the dialog and then runs logout.
     */
    public void promptLogout(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_logout);

        TextView mConfirm = (TextView) dialog.findViewById(R.id.mConfirm);
        TextView mClose = (TextView) dialog.findViewById(R.id.mClose);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logout(activity);
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }  catch (Exception ex) {
            Log.e("displayPopup", ex.getMessage());
        }
    }

    /**
     * Clears the session in order: push tokens, the four local DAO tables, the cached image
     * directory, the stored flags and strings, and the promotion topic. Then it opens
     * LoginActivity. FCM token deletion is started on its own thread and not awaited.
     */
    public void logout(final Activity activity) {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                FirebaseMessaging.getInstance().deleteToken();
            }
        });
        thread.start();

        // This test must run before setHuaweiToken("") below. Resetting the token first would skip
        // the HMS deletion.
        if (((ApplicationClass) activity
                .getApplicationContext()).getHuaweiToken().length() > 0) {
            deleteHuaweiToken(activity);
        }

        ((ApplicationClass) activity.getApplicationContext()).getDaoSession().getCardDao().deleteAll();
        ((ApplicationClass) activity.getApplicationContext()).getDaoSession().getNotificationDao().deleteAll();
        ((ApplicationClass) activity.getApplicationContext()).getDaoSession().getAdvertisementDao().deleteAll();
        ((ApplicationClass) activity.getApplicationContext()).getDaoSession().getAllAdvertisementDao().deleteAll();

        // Directory named by image_directory under the external storage root, removed together
        // with everything in it.
        File rootFile = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.image_directory));
        deleteRecursive(rootFile);

        ((ApplicationClass) activity.getApplicationContext()).setRememberMe(false);
        ((ApplicationClass) activity.getApplicationContext()).setProfilePicPath("");
        ((ApplicationClass) activity.getApplicationContext()).setCardQrCode("");
        ((ApplicationClass) activity.getApplicationContext()).setMallLocation("");

        ((ApplicationClass) activity.getApplicationContext()).setFirebaseToken("");

        ((ApplicationClass) activity.getApplicationContext()).setHuaweiToken("");
        ((ApplicationClass) activity.getApplicationContext()).setDoneKidsWelcome(false);

        // Stops topic pushes for the R.string.topic_promotion topic on this install.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(activity.getString(R.string.topic_promotion));

        // With CLEAR_TOP, an existing LoginActivity in the task has the activities above it
        // finished and is brought forward. This method does not finish the calling activity
        // itself.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Runs on a worker thread because the HMS token calls are synchronous. The app id comes from
     * the "client/app_id" key of the AppGallery Connect config. A failure is only logged, and
     * logout carries on regardless.
     */
    private void deleteHuaweiToken(Activity activity) {
         new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig
                            .fromContext(activity).getString("client/app_id");
                    HmsInstanceId instanceId = HmsInstanceId
                            .getInstance(activity);
                    instanceId.deleteToken(appId, "HCM");
                    Log.i("HMS", "token deleted successfully");
                } catch (ApiException e) {
                    Log.e("HMS", "deleteToken failed." + e);
                }
            }
        }.start();
    }

    /**
     * Depth-first: children are deleted before their parent, since File.delete fails on a
     * non-empty directory. The boolean result is ignored, so a missing or locked file is simply
     * skipped.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Counts a connection that is still being set up as available. A null active network means
     * none.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Reports device and app details for the member to the platform web service. identityType and
     * email come from bData. The platform is "Android" when an FCM token is stored, otherwise
     * "Huawei" when an HMS token is stored, otherwise "".
     */
    public void reqMemberPlatform(Bundle bData, String functionName, Context context) {

        String type = bData.getString("identityType");
        String id = bData.getString("email");

        String token = ((ApplicationClass)getApplicationContext()).getFinalToken();

        String platform = "";
        // FCM is checked first, so a device holding both tokens reports "Android".
        if (((ApplicationClass)getApplicationContext()).getFirebaseToken().length() > 0) {
            platform = "Android";
        } else if (((ApplicationClass)getApplicationContext()).getHuaweiToken().length() > 0) {
            platform = "Huawei";
        }

        Log.e("NOTIFICATION", "token: " + token);
        Log.e("NOTIFICATION", "platform: " + platform);

        String pVersion = getPlatformVersion();
        String manufacturer = getPhoneManufacturer();
        String model = getPhoneModel();
        String version = getVersion();
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        // Maps the type code: "1" becomes "IC", "2" becomes "Passport", any other value passes
        // through unchanged, and null becomes "".
        String mType = type != null ? type : "";

        if (type != null) {
            if (type.equalsIgnoreCase("1")) {
                mType = "IC";
            } else if (type.equalsIgnoreCase("2")) {
                mType = "Passport";
            }
        }

        Log.e("ID", id);
        Log.e("TYPE", mType);
        Log.e("FUNCTION NAME", functionName);
        Log.e("PLATFORM", platform);
        Log.e("PLATFORM VERSION", pVersion);
        Log.e("MANUFACTURER", manufacturer);
        Log.e("MODEL", model);
        Log.e("APP VERSION", version);
        Log.e("SDK VERSION", sdkVersion);

        String mobileId = "";
        // A null token leaves MobileID as "".
        if (token != null) {
            mobileId = token;
            Log.e("MOBILE ID", mobileId);
        }

        Bundle bDataSet = new Bundle();
        bDataSet.putString("type", mType);
        bDataSet.putString("id", id);
        bDataSet.putString("functionName", functionName);
        bDataSet.putString("Platform", platform);
        bDataSet.putString("PlatformVersion", pVersion);
        bDataSet.putString("Manufacturer", manufacturer);
        bDataSet.putString("Model", model);
        bDataSet.putString("AppVersion", version);
        bDataSet.putString("SDKVersion", sdkVersion);
        // "Open App" and "Login" send the stored token, "Sign Up" sends an explicitly empty
        // MobileID, and any other function name sends no MobileID key.
        switch (functionName) {
            case "Open App":
            case "Login":
                bDataSet.putString("MobileID", mobileId);
                break;
            case "Sign Up":
                bDataSet.putString("MobileID", "");
                break;
        }

        int callType = QueryService.QUERY_MEMBER_PLATFORM;
        // The same call type goes into the bundle as command and into the CallWebServices
        // constructor.
        bDataSet.putInt("command", callType);

        CallWebServices webServices = new CallWebServices(callType, context, false);
        // Hands the bundle to CallWebServices. Any reply is handled there, and this method returns
        // nothing.
        webServices.execute(bDataSet);
    }

    /**
     * On HMS devices, a worker thread fetches the token and stores it on ApplicationClass.
     * Otherwise the FCM token task stores its result in onComplete. Either way the token arrives
     * later, so reqMemberPlatform called straight after may still read the old stored value.
     */
    public void generateNewToken(final Context context) {
        if (((ApplicationClass)getApplicationContext()).isHuawei()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = AGConnectServicesConfig
                                .fromContext(context).getString("client/app_id");
                        String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");

                        Log.d("Generated HMS token:", token);

                        ((ApplicationClass)getApplicationContext()).setHuaweiToken(token);
                        ((ApplicationClass)getApplicationContext()).setIsHuawei(true);

                    } catch (ApiException e) {
                        Log.e("HMS token failed", e.toString());
                    }
                }
            }.start();
        } else {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // On failure the previously stored FCM token is left unchanged.
                            if (!task.isSuccessful()) {
                                Log.e("FCM token failed", task.getException().toString());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            Log.d("Generated FCM token:", token);

                            ((ApplicationClass) getApplicationContext()).setFirebaseToken(token);
                        }
                    });
        }
    }

    /**
     * Static click guard: it disables the view and re-enables it after DELAY_IN_MS through the
     * view's own queue. The early return stops an already-locked view from scheduling a second
     * re-enable. It is called at the start of a click handler.
     */
    public static void preventMultiClick(final View view) {
        if (!view.isClickable()) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, DELAY_IN_MS);
    }

    /**
     * Fills the member bar views, which must exist in the current content view, from the stored
     * Member. An empty member ID shows the placeholder qr_code drawable. A failed encode leaves
     * the bitmap null, which clears the image. Returns that Member to the caller.
     */
    public Member setupMemberInfoBar(final Context context, final boolean isSearch) {
        TextView mName = (TextView) findViewById(R.id.mName);
        TextView mTier = (TextView) findViewById(R.id.mTier);

        ImageView mSmallQrCode = (ImageView) findViewById(R.id.mSmallQrCode);
        LinearLayout mNameLayout = (LinearLayout) findViewById(R.id.mNameLayout);
        LinearLayout mQrCodeLayout = (LinearLayout) findViewById(R.id.mQrCodeLayout);

        Member member = ((ApplicationClass) getApplicationContext()).getMember();

        Bitmap bmp = null;
        String memberId = member.getMemberId();
        if (memberId.equalsIgnoreCase("")) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.qr_code);
        } else {
            // The member ID shown as a QR code, as MyQRFragment shows it.
            try {
                bmp = ((ApplicationClass) getApplicationContext()).TextToImageEncode(memberId, this);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        // A null bitmap here clears the image view.
        mSmallQrCode.setImageBitmap(bmp);

        mName.setText(member.getMemberName());
        mTier.setText(member.getMemberTier());

        mQrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search screens also report RESULT_OK to their caller before closing.
                if (isSearch) {
                    setResult(Activity.RESULT_OK);
                }
                finish();

                // finish does not stop this handler, so the static pager on MainActivity still
                // switches to page index 2.
                MainActivity.pagerFragment.setCurrentItem(2);
            }
        });

        // Tapping the name area opens MyProfileActivity over the current screen.
        mNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyProfileActivity.class);
                startActivity(intent);
            }
        });

        return member;
    }

    /**
     * Replaces the support action bar with the back layout. DISPLAY_SHOW_CUSTOM alone hides the
     * default title and home icon. The activity theme must supply a support action bar.
     */
    public void setupBackActionBar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_back_layout);
        getSupportActionBar().setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.toolbar_background));

        LinearLayout mBack = (LinearLayout) getSupportActionBar().getCustomView()
                .findViewById(R.id.mBack);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The back button is looked up in the passed activity, and its click finishes this activity.
     */
    public void setupBackTitleToolBar(final Activity activity) {
        ImageView mBack = (ImageView) activity.findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same custom action bar setup without a back button, using the action_bar background.
     */
    public void setupActionBar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);
        getSupportActionBar().setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.action_bar));
    }

    /**
     * setSystemUiVisibility replaces every flag at once. Both branches draw under the status bar,
     * and only light mode adds LIGHT_STATUS_BAR for dark icons.
     */
    public void setDarkTextStatusBar() {
        if (((ApplicationClass)getApplicationContext()).getDarkMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Pixel width of the default display in its current orientation.
     */
    public int getScreenWidth() {
        int width = 0;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        return width;
    }

    /**
     * Looks up the framework dimension by name. getIdentifier returns 0 when it is absent, which
     * leaves the result at 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Picks the picture in three cases. With no saved path it shows the person drawable. With a
     * saved path whose previous member ID differs from the current member, it shows club_ioi,
     * because the file belongs to someone else. Otherwise it decodes the file, sampled to the
     * view's current width and height, which are 0 before layout.
     */
    public void setProfilePic(ImageView mProfilePic) {
        Bitmap bmp = null;
        String path = ((ApplicationClass) getApplicationContext()).getProfilePicPath();
        if (path.equalsIgnoreCase("")) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.person);
        } else {
            if (!((ApplicationClass) getApplicationContext()).getPreviousMemberId()
                    .equalsIgnoreCase(((ApplicationClass) getApplicationContext())
                            .getMember().getMemberId())) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.club_ioi);
            } else {
                Log.e("Saved File Path", path);
                // The media scan only logs the path and URI it reports. The decode below does not
                // wait for it.
                MediaScannerConnection.scanFile(this, new String[]{path}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                Log.e("Profile Pic Width", String.valueOf(mProfilePic.getWidth()));
                Log.e("Profile Pic Height", String.valueOf(mProfilePic.getHeight()));
                bmp = Utility.decodeSampledBitmapFromFile(path, mProfilePic.getWidth(), mProfilePic.getHeight());
            }
        }

        mProfilePic.setImageBitmap(bmp);
    }

    /**
     * Opens LoginActivity with CLEAR_TOP, using the passed activity as context. The calling
     * activity is not finished here.
     */
    public void backToMain(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Runs before the activity's resources are created, so a density override here applies to
     * every layout the activity inflates.
     */
    @Override
    protected void attachBaseContext(final Context baseContext) {
        // DENSITY_DEVICE_STABLE exists only from API 24, so older devices keep their context
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.attachBaseContext(baseContext);
            return;
        }

        // Updates configuration
        Context context = baseContext;
        final Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        final Configuration configuration = resources.getConfiguration();
        Log.v("TESTS", "attachBaseContext: currentDensityDp: " + configuration.densityDpi
                + " widthPixels: " + displayMetrics.widthPixels + " deviceDefault: " + DisplayMetrics.DENSITY_DEVICE_STABLE);

        // The two values differ when the user has changed the display size. Otherwise the context
        // is passed through unchanged.
        if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            final String DISPLAY_SIZE_FORCED = "display_size_forced";
            if (Settings.Global.getString(context.getContentResolver(), DISPLAY_SIZE_FORCED)
                    != null) {
                Log.v("TESTS", "attachBaseContext: This device supports screen resolution changes");
                // Scale factor at the stable density against the 160 dpi baseline. For example,
                // 420 / 160 = 2.625.
                final float defaultDensity = DisplayMetrics.DENSITY_DEVICE_STABLE / (float) DisplayMetrics.DENSITY_DEFAULT;
                // Screen width in dp at the stable density. For example, 1080 px / 2.625 = 411.43.
                final float defaultScreenWidthDp = displayMetrics.widthPixels / defaultDensity;
                Log.v("TESTS", "attachBaseContext: defaultDensity: " + defaultDensity
                        + " defaultScreenWidthDp: " + defaultScreenWidthDp);
                // The cast truncates, so 411.43 becomes 411. On API 28 and above the search then
                // returns 420.
                configuration.densityDpi = findDensityDpCanFitScreen((int) defaultScreenWidthDp);
            } else {
                // Without that global setting, the density goes straight back to the stable value.
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            Log.v("TESTS", "attachBaseContext: result: " + configuration.densityDpi);
            // Returns a new context carrying the edited configuration. Only this context reaches
            // super, so the override takes effect.
            context = context.createConfigurationContext(configuration);
        }

        super.attachBaseContext(context);
    }

    /**
     * Takes the screen width in dp computed by attachBaseContext and returns the smallest bucket
     * strictly greater than it, capped at the list's last entry. For 411 on the P list it passes
     * 120 through 400 and stops at 420. 100 yields 120 and 700 yields 640.
     */
    private static int findDensityDpCanFitScreen(final int densityDp) {
        final int[] densities;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            densities = ORDERED_DENSITY_DP_P;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            densities = ORDERED_DENSITY_DP_N_MR1;
        } else {
            densities = ORDERED_DENSITY_DP_N;
        }

        int index = 0;
        // The length - 1 bound stops the index on the last entry, so inputs at or above the
        // second-largest bucket return the largest one.
        while (index < densities.length - 1 && densityDp >= densities[index]) {
            index++;
        }
        return densities[index];
    }
}
