/*
 * Hosts the signed-in home screen and runs a start-up chain: a member inquiry with the stored
 * password, then the card list, which is mirrored into the local card table, then an "Open App"
 * platform event when a final token exists, and finally doNext, which loads a PagerFragment into
 * R.id.frame. When the member's OTP-verified value is non-empty, doNext continues with a
 * phone-number popup, an OTP request and a six-digit verification popup that submits by itself. A
 * non-exported receiver passes check-in scan data to HomeFragment, and the camera permission
 * result starts a QR scan or shows a warning. Back calls pagerFragment.backToHome first and exits
 * on a second press within two seconds.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Card;
import com.ixbevan.ioi.lms.dao.CardDao;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.OTP;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.chaos.view.PinView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private static final String TAG_HOME = "home";
    /**
     * Tag given to the fragment placed in R.id.frame by loadHomeFragment.
     */
    public static String CURRENT_TAG = TAG_HOME;
    private BroadcastReceiver broadcastReceiver;
    private Handler mHandler;
    private Bundle savedInstanceState;
    private boolean doubleBackToExitPressedOnce = false;
    private EditText mMobileNo;
    private String[] activityTitles;
    private Member member;
    private Dialog otpDialog;
    public PinView mOtp;
    /**
     * mobileNo holds the digits without any '+'. checkPhoneInput sets it, and reqGetOtp, the OTP
     * prompt text and reqUpdateOTP read it. otpInput is set by checkOtpInput, and otpReturn by
     * processOtpReturnData.
     */
    private String mobileNo, otpInput, otpReturn;
    /**
     * Static, and replaced with a new instance on each loadHomeFragment; onBackPressed uses the
     * most recent one.
     */
    public static PagerFragment pagerFragment;

    public MenuItem mSearch;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        setContentView(R.layout.activity_main);

        // Starts the start-up chain. If ApplicationClass holds no member, no request is sent and
        // the chain does not start from here.
        reqMemberInquiry();

        setDarkTextStatusBar();
        activity = this;
        setupViews();
        setupBroadcastReceiver();


        // remove all notification
        NotificationManager manager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes only this app's notifications.
        manager.cancelAll();
    }

    private void setupViews() {
        mHandler = new Handler();

        //Load Title Array
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
    }

    private void setupBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Read before the action check, so it can be null when the broadcast carries no
                // scan extra.
                String scanData = intent.getStringExtra(Constant.check_in_scan_data);

                // The filter already limits the receiver to this action; this check also matches
                // it regardless of case.
                if (action.equalsIgnoreCase(Constant.check_in_scan_action)) {
                    //used for Check In event
                    HomeFragment.scanCompleted(scanData);
                }
            }
        };

        // Marked not exported, so broadcasts sent by other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(Constant.check_in_scan_action),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog still open from the start-up chain before the activity is
        // torn down.
        dismissProgressDialog();
        // Unregistering is wrapped so that an exception here is only printed and super.onDestroy
        // still runs.
        try {
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu inMenu) {
        getMenuInflater().inflate(R.menu.menu_search, inMenu);

        // Kept in a public field so that code holding this activity can reach the search item.
        mSearch = inMenu.findItem(R.id.mSearch);

        return super.onCreateOptionsMenu(inMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens the advertisement search list, and the outlets item opens OutletActivity.
        // Both consume the event; other items go to the default handling.
        if (item.getItemId() == R.id.mSearch) {
            startActivity(new Intent(this, AdvertisementSearchListActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.mOutlets) {
            startActivity(new Intent(this, OutletActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the progress dialog, which stays up until doNext, and queries the stored member's
     * details with the saved password.
     */
    private void reqMemberInquiry() {
        member = ((ApplicationClass) getApplicationContext()).getMember();

        if (member != null) {
            showProgressDialog();

            String password = ((ApplicationClass) getApplicationContext()).getPassword();

            Bundle bundle = new Bundle();

            bundle.putString("memberId", member.getMemberId());
            bundle.putString("password", password );
            bundle.putString(getString(R.string.member_inquiry_call_page), Constant.main_activity);
            bundle.putInt("command", QueryService.QUERY_MEMBER_INQUIRY);

            CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_MEMBER_INQUIRY, this, false);
            callWebServices.execute(bundle);
        }
    }

    /**
     * Replaces the member here and in ApplicationClass with the inquiry result, then moves on to
     * the card list.
     */
    public void processMemberInquiryReturnData(Member inMember) {
        member = inMember;
        ((ApplicationClass) getApplicationContext()).setMember(member);

        reqCardList();
    }

    /**
     * Same member id and password as the inquiry; nothing is sent if member is null.
     */
    private void reqCardList() {
        if (member != null) {
            String password = ((ApplicationClass) getApplicationContext()).getPassword();

            Bundle bundle = new Bundle();

            bundle.putString("memberId", member.getMemberId());
            bundle.putString("password", password);
            bundle.putInt("command", QueryService.QUERY_MEMBER_GET_CARD_LIST);

            CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_MEMBER_GET_CARD_LIST, this, false);
            callWebServices.execute(bundle);
        }
    }

    /**
     * Empties the local card table and inserts each returned card, so the table matches the latest
     * list exactly; an empty list leaves the table empty. The list is also kept in
     * ApplicationClass before the chain moves on.
     */
    public void processCardListReturnData(Bundle resultBundle, ArrayList<Card> returnedCardList) {
        CardDao cardDao = ((ApplicationClass) getApplicationContext()).getDaoSession().getCardDao();
        cardDao.deleteAll();

        for (Card card : returnedCardList)
            cardDao.insert(card);

        ((ApplicationClass) getApplicationContext()).setCardInfo(returnedCardList);

        reqMemberPlatform(resultBundle);
    }

    /**
     * A non-empty final token means the "Open App" event is sent with the saved email and login id
     * type. An empty token skips straight to doNext.
     */
    public void reqMemberPlatform(Bundle resultBundle) {
        if (((ApplicationClass) getApplicationContext()).getFinalToken().length() > 0) {
            String email = ((ApplicationClass) getApplicationContext()).getEmail();
            String identityType = String.valueOf(Constant.login_id_type);
            resultBundle.putString("email", email);
            resultBundle.putString("identityType", identityType);
            reqMemberPlatform(resultBundle, "Open App", this);
        } else {
            doNext();
        }
    }

    /**
     * Ends the start-up chain: the progress dialog closes, the home fragment loads, and the phone
     * popup opens only when getOtpVerified returns a non-empty string.
     */
    public void doNext() {
        dismissProgressDialog();
        setupHomeFragment();

        if (member.getOtpVerified().length() > 0) {
            showPopupPhoneInput();
        }
    }

    /**
     * Builds a new non-cancelable, untitled popup on each call. Submit closes it and requests an
     * OTP only when checkPhoneInput passes, and Logout goes to promptLogout.
     */
    public void showPopupPhoneInput() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.phone_input_popup);

        mMobileNo = (EditText) dialog.findViewById(R.id.mMobileNo);

        final TextView mSubmit = dialog.findViewById(R.id.mSubmit);
        TextView mLogout = dialog.findViewById(R.id.mLogout);

        // Prefilled with the country code; submitting it unchanged strips to "60", which is too
        // short and fails checkPhoneInput.
        mMobileNo.setText("+60");
        mMobileNo.requestFocus();

        mMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that leaves the text without a leading '+', such as clearing the field,
                // resets it to "+". The reset text starts with '+', so the second watcher call it
                // triggers does nothing.
                if (!editable.toString().startsWith("+")) {
                    setMobileNo();
                }
            }
        });

        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptLogout(MainActivity.this);
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPhoneInput()) {
                    dialog.dismiss();
                    reqGetOtp();
                }
            }
        });

        // Errors from showing the dialog are logged and do not stop the window layout and keyboard
        // steps below.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            Log.e("displayPopup", e.getMessage());
        }

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showKeyboard();
    }

    /**
     * Removes every '+' before checking. Numbers starting with 60 need 11 or 12 digits, so
     * "+60123456789" becomes "60123456789" (11) and passes. Other numbers need at least 10 digits
     * and have no upper limit. An empty result gets the blank-number error.
     */
    private boolean checkPhoneInput() {
        boolean isEditTextAvailable = true;

        mobileNo = mMobileNo.getText().toString().replace("+", "");

        if (mobileNo.length() == 0) {
            isEditTextAvailable = false;
            mMobileNo.setError(getString(R.string.err_blank_mobile_no));
        }

        if (isEditTextAvailable) {
            if (mobileNo.startsWith("60")) {
                if (mobileNo.length() < 11 || mobileNo.length() > 12) {
                    mMobileNo.setError(getString(R.string.err_invalid_mobile));

                    return false;
                }
            } else {
                if (mobileNo.length() < 10) {
                    mMobileNo.setError(getString(R.string.err_invalid_mobile));

                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Sets the text to "+" and moves the cursor after it, so typing continues after the sign.
     */
    private void setMobileNo() {
        mMobileNo.setText("+");

        Selection.setSelection(mMobileNo.getText(), mMobileNo.getText().length());
    }

    /**
     * Sends an empty member id together with the number from the last checkPhoneInput. Resend
     * calls this as well, reusing that number.
     */
    private void reqGetOtp() {
        Bundle bundle = new Bundle();

        bundle.putString("memberId", "");
        bundle.putString("phoneNo", mobileNo);
        bundle.putString("OTPType", Constant.otp_phone_verification);
        bundle.putInt("command", QueryService.QUERY_GET_OTP);

        CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_GET_OTP, this, true);
        callWebServices.execute(bundle);
    }

    /**
     * Keeps the returned code, then opens the verification popup.
     */
    public void processOtpReturnData(OTP inOtp) {
        otpReturn = inOtp.getOtpCode();

        showPopupOtpVerification();
    }

    /**
     * Each call builds a new dialog and replaces otpDialog and mOtp, so dismissOtpDialog and
     * checkOtpInput work on the latest one.
     */
    private void showPopupOtpVerification() {
        TextView mOTPMessage, mResend;

        otpDialog = new Dialog(this);

        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setCancelable(false);
        otpDialog.setContentView(R.layout.otp_verification_popup_signup);

        mOtp = (PinView) otpDialog.findViewById(R.id.mOtp);

        mOTPMessage = (TextView) otpDialog.findViewById(R.id.mOTPMessage);
        mResend = (TextView) otpDialog.findViewById(R.id.mResend);

        mOTPMessage.setText(getString(R.string.enter_pin_verification, mobileNo));

        mOtp.requestFocus();

        mOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits by itself once six characters are present; no button is needed.
                if (s.length() == 6) {
                    if (checkOtpInput()) {
                        hideKeyboard(MainActivity.this);
                        reqUpdateOTP();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Closes this popup and asks for a new OTP; the popup is rebuilt when processOtpReturnData
        // runs again.
        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();

                reqGetOtp();
            }
        });

        try {
            otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            otpDialog.show();
        } catch (Exception e) {
            Log.e("displayPopup", e.getMessage());
        }

        otpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        showKeyboard();
    }

    /**
     * Requires showPopupOtpVerification to have run, since otpDialog is assigned only there.
     */
    public void dismissOtpDialog() {
        otpDialog.dismiss();
    }

    /**
     * Reads the PIN text into otpInput and accepts exactly six characters; any other length marks
     * the field with an error.
     */
    private boolean checkOtpInput() {
        boolean isOtpAvail = true;

        otpInput = mOtp.getText().toString();

        if (otpInput.length() != 6) {
            isOtpAvail = false;

            mOtp.setError(getString(R.string.error_pin_length));
        }

        return isOtpAvail;
    }

    /**
     * Sends the member id, stored password, phone digits and the typed code with the OTP update
     * command. The OTP popup is not closed here.
     */
    private void reqUpdateOTP() {
        Bundle bundle = new Bundle();
        String password = ((ApplicationClass) getApplicationContext()).getPassword();

        bundle.putString("memberId", member.getMemberId());
        bundle.putString("password", password);
        bundle.putString("phoneNo", mobileNo);
        bundle.putString("OTPCode", otpInput);
        bundle.putInt("command", QueryService.QUERY_UPDATE_OTP);

        CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_UPDATE_OTP, this, true);
        callWebServices.execute(bundle);
    }

    public void processUpdateOtpReturnData() {
        displayAlertDialog(getString(R.string.success_verify_phone));
    }

    /**
     * OK closes this error dialog and reopens the phone popup, so the user can enter the number
     * again.
     */
    public void displayErrorVerifyAlertDialog(String inMsg) {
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
            public void onClick(View view) {
                dialog.dismiss();

                showPopupPhoneInput();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            Log.e("displayAlertDialog", e.getMessage());
        }
    }

    public void setupHomeFragment() {
        loadHomeFragment();
    }

    /**
     * The replace is posted to mHandler rather than run directly, and it commits while allowing
     * state loss. invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu.
     */
    private void loadHomeFragment() {
        // load the fragment through the handler with a cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by getting appropriate fragment
                Fragment fragment = getNavFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        mHandler.post(mPendingRunnable);

        invalidateOptionsMenu();
    }

    /**
     * Always creates a new PagerFragment and publishes it through the static field.
     */
    private Fragment getNavFragment() {
        pagerFragment = new PagerFragment();

        return pagerFragment;
    }

    /**
     * The first press calls backToHome on the current pager and shows the exit toast. A second
     * press within 2000 ms sets RESULT_OK and finishes, and LoginActivity then closes too.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        if (pagerFragment != null)
            pagerFragment.backToHome();

        Toast.makeText(this, getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int inRequestCode, @NonNull String[] inPermissions, @NonNull int[] inGrantResults) {
        super.onRequestPermissionsResult(inRequestCode, inPermissions, inGrantResults);

        // an interrupted request delivers no results and is read as denied
        if (inRequestCode == HomeFragment.MY_CAMERA_REQUEST_CODE) {
            // Only the first grant result is checked, which is enough for a single-permission
            // camera request.
            if (inGrantResults.length > 0 && inGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HomeFragment.scanQr();
            } else {
                String message = getString(R.string.deny_permission_warning);
                String title = getString(R.string.gentle_reminder);
                displayTitleAlertDialog(message, title);
            }
        }
    }
}
