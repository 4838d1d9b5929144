/*
 * Shows the parking fee for one car plate and lets the member pay it, either with points after
 * entering a PIN or through a web payment page. onCreate takes the plate from the launching intent
 * or asks for it, then reqGetCarParkFee sends a fee request through CallWebServices.
 * processReturnData stores the resulting Parking and calls setupViewsValue. That method fills the
 * views, sets the button states, wires the click handlers and starts a 60-second countdown whose
 * finish requests the fee again. The payment method comes back from the picker screen as a
 * broadcast that fills selectedPaymentType, authToken and trxDesc. Both payment routes end in
 * goToSuccessPage, and onResume acts on the flags that the web-view route leaves set.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Parking;
import com.ixbevan.ioi.lms.dao.PaymentType;
import com.ixbevan.ioi.lms.dao.Redemption;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.helper.SwipeDismissTouchListener;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.chaos.view.PinView;
import com.ortiz.touchview.TouchImageView;
import com.thefinestartist.finestwebview.FinestWebView;
import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class CarParkActivity extends BaseActivity {

    private LinearLayout mBack;
    /**
     * Header, fee and selector views filled by setupViewsValue; mRefresh shows the countdown
     * seconds and reminderText is toggled by the payment-type broadcast.
     */
    private TextView mRefresh, mMallName, mCarPlateNo, mEntryTime, mDuration, mParkingFee, mDiscount, mPayableFee, mTotalFee, mTotalFeePoint, mParkingTerms, mSelectPaymentText, reminderText;
    private Button mPayNow;
    private CardView mSelectPayment;
    private RelativeLayout mBlankLayout;
    private ImageView mNext;
    /**
     * carPlateNo comes from the intent extra or the plate dialog and is sent with every fee
     * request; PIN holds the six characters taken from the PIN dialog for reqRedemption.
     */
    private String carPlateNo = "", PIN = "";
    /**
     * totalPoint is the payable fee in points at 100 points per currency unit, so a fee of "3.50"
     * gives 350; memberPoint is the balance the server returned with the fee.
     */
    private int totalPoint = 0, memberPoint = 0;
    /**
     * hour and minute are split from the duration in seconds; timeRemaining is the milliseconds
     * left on the refresh countdown, updated on each tick so resumeCountdownTimer can continue
     * from it.
     */
    private long hour = 0, minute = 0, timeRemaining;
    private Parking parking;
    /**
     * hasSufficientPoint is passed to the payment picker; shouldRefreshPage and
     * isWebViewManualClosed are set when the web view opens and are cleared either by its success
     * or fail page or by onResume, which acts on them once.
     */
    private boolean hasSufficientPoint = false, isBackFromChild = false, shouldRefreshPage = false, isWebViewManualClosed = false;
    private CountDownTimer timer;
    /**
     * Static so the static nested ImageDialog and goNext can reach the running screen and its
     * window.
     */
    private static Activity activity;
    private PaymentType selectedPaymentType;
    private static int statusBarHeight;
    /**
     * Written by ImageDialog.onCreateView with the fragment's dialog.
     */
    private static Dialog imageDialog;
    /**
     * Filled from the payment-type broadcast and put into the payment page query string.
     */
    private String authToken = "", trxDesc = "";
    private BroadcastReceiver broadcastReceiver;
    /**
     * Receipt data shown on the success page, coming either from a server reply or from the
     * success URL query.
     */
    private Redemption redemption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_park);
        setDarkTextStatusBar();
        activity = this;
        statusBarHeight = getStatusBarHeight();

        // The extra key is itself a string resource; a missing extra leaves carPlateNo null, which
        // routes to the plate prompt instead of a request.
        carPlateNo = getIntent().getStringExtra(getString(R.string.Car_Plate_No));

        setupViews();
        // Registered before any fee request so a payment choice made later in the picker reaches
        // this screen; onDestroy unregisters it.
        setupBroadcastReceiver();
        if (carPlateNo == null)
            promptCarPlateNo();
        else
            reqGetCarParkFee();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Steps run in this order and each flag is cleared right after use, so a second resume
        // without a new trigger does nothing.
        if (isBackFromChild) {
            resumeCountdownTimer();
            isBackFromChild = false;
        }
        if (shouldRefreshPage) {
            reqGetCarParkFee();
            shouldRefreshPage = false;
        }
        // Still true only when the web view was left before it reached the success or fail page,
        // so that exit is reported as a failed payment.
        if (isWebViewManualClosed) {
            displayTitleAlertDialog(getString(R.string.payment_failed_msg), getString(R.string.payment_failed));
            isWebViewManualClosed = false;
        }
    }

    private void setupViews() {
        mBlankLayout = findViewById(R.id.mBlankLayout);
        mBack = findViewById(R.id.mBack);
        mRefresh = findViewById(R.id.mRefresh);
        mMallName = findViewById(R.id.mMallName);
        mCarPlateNo = findViewById(R.id.mCarPlateNo);
        mEntryTime = findViewById(R.id.mEntryTime);
        mDuration = findViewById(R.id.mDuration);
        mPayNow = findViewById(R.id.mPayNow);
        mParkingFee = findViewById(R.id.mParkingFee);
        mDiscount = findViewById(R.id.mDiscount);
        mPayableFee = findViewById(R.id.mPayableFee);
        mTotalFee = findViewById(R.id.mTotalFee);
        mTotalFeePoint = findViewById(R.id.mTotalFeePoint);
        mParkingTerms = findViewById(R.id.mParkingTerms);
        mSelectPayment = findViewById(R.id.mSelectPayment);
        mSelectPaymentText = findViewById(R.id.mSelectPaymentText);
        reminderText = findViewById(R.id.reminderText);
        mNext = findViewById(R.id.mNext);

        // Pay Now is guarded against repeated taps because each tap can open a PIN dialog or a
        // payment page.
        CommonUtil.preventMultipleClick(mPayNow);
    }

    /**
     * Runs on every fee result, including each timed refresh, so it re-renders all values,
     * restarts the countdown and replaces the click listeners each time.
     */
    private void setupViewsValue() {
        mBlankLayout.setVisibility(View.GONE);
        // Duration is in seconds, e.g. "5430" gives 1 hour, and 90 minutes modulo 60 gives 30
        // minutes; a non-numeric duration throws NumberFormatException.
        hour = TimeUnit.SECONDS.toHours(Integer.parseInt(parking.getDuration()));
        minute = TimeUnit.SECONDS.toMinutes(Integer.parseInt(parking.getDuration())) % TimeUnit.HOURS.toMinutes(1);
        // Fee after discount times 100, with the cast dropping any fraction, e.g. "12.50" gives
        // 1250 points.
        totalPoint = (int) (Float.parseFloat(parking.getFeeAfterDiscount()) * 100);
        memberPoint = Integer.parseInt(parking.getMemberBalancePoint());

        mMallName.setText(parking.getMallName());
        mCarPlateNo.setText(parking.getCarNo());
        mEntryTime.setText(parking.getEntryTime());
        mDuration.setText(getString(R.string.hr_min, String.valueOf(hour), String.valueOf(minute)));
        mParkingFee.setText(getString(R.string.rm_, parking.getFeeBeforeDiscount()));
        mDiscount.setText(getString(R.string.discount_rm, parking.getDiscountFee()));
        mPayableFee.setText(getString(R.string.rm_, parking.getFeeAfterDiscount()));
        mTotalFee.setText(getString(R.string.rm_, parking.getFeeAfterDiscount()));
        startCountdownTimer();

        // check whether points is sufficient
        double feeBeforeDiscount = Double.parseDouble(parking.getFeeBeforeDiscount());
        double discountFee = Double.parseDouble(parking.getDiscountFee());

        // First branch: the member's points cover a positive total, or the discount covers a
        // positive full fee. Example: fee 5.00 with discount 5.00 takes it and locks payment to
        // points. Balance 200 against a total of 500 takes the second branch. The else branch is
        // reached only when the total is zero or less and the discount does not cover a positive
        // fee, e.g. a 0.00 fee, and it disables both buttons.
        if ((memberPoint >= totalPoint && (totalPoint > 0)) || (discountFee >= feeBeforeDiscount && feeBeforeDiscount > 0)) {
            hasSufficientPoint = true;
            enablePayNowButton();
            enableSelectPaymentButton();
            // A fully discounted fee needs no choice, so the selector is locked with its arrow
            // hidden and points are preselected.
            if ((discountFee >= feeBeforeDiscount && feeBeforeDiscount > 0)) {
                disableSelectPaymentButtonPartially();
                // Built with the points payment id so Pay Now goes straight to the PIN prompt.
                selectedPaymentType = new PaymentType("0", Constant.pay_by_point_id, "CLUB IOI Points", "");
                mSelectPaymentText.setText("CLUB IOI Points");
                setupFeePoint();
            }
        } else if (memberPoint < totalPoint) {
            hasSufficientPoint = false;
            enablePayNowButton();
            enableSelectPaymentButton();
        } else {
            hasSufficientPoint = true;
            disablePayNowButton();
            disableSelectPaymentButton();
        }

        // Called for every branch so the points line matches whatever selection is current after a
        // refresh.
        setupFeePoint();

        mPayNow.setOnClickListener(v -> {
            if (checkSelectPayment()) {
                // A points payment is confirmed by PIN and a server redemption; any other method
                // goes through the hosted payment page.
                if (selectedPaymentType.getPaymentId().equalsIgnoreCase(Constant.pay_by_point_id))
                    promptPaymentPIN();
                else {
                    String finalUrl = "";
                    try {
                        // init
                        Member member = ((ApplicationClass) getApplicationContext()).getMember();
                        String email = ((ApplicationClass) activity.getApplicationContext()).getEmail();
                        String url = "https://www.panaxis.com.my/payment/panaxis/";
                        String paramAuth = "Authorization=";
                        String paramRefNo = "Reference_Number=";
                        String paramAmt = "Amount=";
                        String paramCurr = "Currency=";
                        String paramDesc = "Transaction_Description=";
                        String paramCusId = "Customer_ID=";
                        String paramCusEmail = "Customer_Email=";
                        String paramCusName = "Customer_Name=";
                        String paramPayId = "Payment_ID=";

                        // Every query value is URL-encoded as UTF-8. Any exception here, such as a
                        // null value reaching URLEncoder, leaves finalUrl empty, and the web view
                        // below is still opened with that empty string.
                        finalUrl = url +
                                "?" + paramAuth + URLEncoder.encode(authToken, "utf-8") +
                                "&" + paramRefNo + URLEncoder.encode(parking.getOutTradeNo(), "utf-8") +
                                "&" + paramAmt + URLEncoder.encode(parking.getFeeAfterDiscount(), "utf-8") +
                                "&" + paramCurr + URLEncoder.encode("MYR", "utf-8") +
                                "&" + paramDesc + URLEncoder.encode(trxDesc, "utf-8") +
                                "&" + paramCusId + URLEncoder.encode(member.getMemberId(), "utf-8") +
                                "&" + paramCusEmail + URLEncoder.encode(email, "utf-8") +
                                "&" + paramCusName + URLEncoder.encode(member.getMemberName(), "utf-8") +
                                "&" + paramPayId + URLEncoder.encode(selectedPaymentType.getPaymentId(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // go to web view
                    displayWebview(finalUrl);
                }
            }
        });

        mParkingTerms.setOnClickListener(v -> startActivity(new Intent(CarParkActivity.this, CarParkTermsActivity.class)));

        // The picker gets the current parking, the points flag and any existing choice; its result
        // does not come back through startActivity but through the broadcast registered in
        // setupBroadcastReceiver.
        mSelectPayment.setOnClickListener(v -> {
            Intent i = new Intent(CarParkActivity.this, CarParkPaymentMethodActivity.class);
            i.putExtra(Parking.class.getName(), parking);
            i.putExtra("Has Sufficient Point", hasSufficientPoint);
            if (selectedPaymentType != null)
                i.putExtra(PaymentType.class.getName(), selectedPaymentType);
            startActivity(i);
        });

        mBack.setOnClickListener(view -> finish());
    }

    /**
     * Shows the points line only when the points method is selected, e.g. a total of 350 is shown
     * through the payable_point string with 350.
     */
    private void setupFeePoint() {
        if (selectedPaymentType == null)
            mTotalFeePoint.setVisibility(View.GONE);
        else {
            if (selectedPaymentType.getPaymentId().equalsIgnoreCase(Constant.pay_by_point_id)) {
                mTotalFeePoint.setText(getString(R.string.payable_point, String.valueOf(totalPoint)));
                mTotalFeePoint.setVisibility(View.VISIBLE);
            } else
                mTotalFeePoint.setVisibility(View.GONE);
        }
    }

    private void setupBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three extras are read before the action is checked, so each broadcast
                // overwrites the payment type, token and description, possibly with null.
                String action = intent.getAction();
                selectedPaymentType = intent.getParcelableExtra("Select Payment Type Data");
                authToken = intent.getStringExtra("Auth Token");
                trxDesc = intent.getStringExtra("Transaction Description");

                if (action.equalsIgnoreCase("Select Payment Type Action")) {
                    mSelectPaymentText.setText(selectedPaymentType.getPaymentName());
                    setupFeePoint();
                    // An empty payment id hides the reminder; any other id shows it.
                    if (!"".equals(selectedPaymentType.getPaymentId()))
                        reminderText.setVisibility(View.VISIBLE);
                    else
                        reminderText.setVisibility(View.GONE);
                }
            }
        };
        // Not exported, so only broadcasts from this app with this action reach the receiver.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("Select Payment Type Action"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void enablePayNowButton() {
        mPayNow.setBackground(getDrawable(R.drawable.rounded_background_red_30));
        mPayNow.setEnabled(true);
    }

    private void disablePayNowButton() {
        mPayNow.setBackground(getDrawable(R.drawable.rounded_background_grey_30));
        mPayNow.setEnabled(false);
    }

    private void enableSelectPaymentButton() {
        mSelectPaymentText.setTextColor(getResources().getColor(R.color.cs_pink));
        mSelectPayment.setEnabled(true);
        mNext.setVisibility(View.VISIBLE);
    }

    private void disableSelectPaymentButton() {
        mSelectPaymentText.setTextColor(getResources().getColor(R.color.cs_grey_white));
        mSelectPayment.setEnabled(false);
        mNext.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the active text colour but blocks taps and hides the arrow, showing a fixed choice
     * rather than a disabled one.
     */
    private void disableSelectPaymentButtonPartially() {
        mSelectPaymentText.setTextColor(getResources().getColor(R.color.cs_pink));
        mSelectPayment.setEnabled(false);
        mNext.setVisibility(View.GONE);
    }

    /**
     * Shows an error and returns false while no payment method has been chosen; this also keeps
     * goToSuccessPage from reading a null type.
     */
    private boolean checkSelectPayment() {
        if (selectedPaymentType == null) {
            displayErrorAlertDialog(getString(R.string.select_one_payment_method));
            return false;
        } else
            return true;
    }

    // Display web view page when user chooses a payment type other than points
    private void displayWebview(String url) {
        // Stops the auto-refresh so the fee is not reloaded behind the payment page; timer is
        // non-null here because setupViewsValue starts it before it sets this click path.
        timer.cancel();
        // Both flags assume the user closes the page; the listener below clears them when the
        // gateway's success or fail page is reached.
        shouldRefreshPage = true;
        isWebViewManualClosed = true;

        FinestWebView.Builder builder = new FinestWebView.Builder(activity);
        builder.toolbarScrollFlags(0)
                .toolbarColorRes(R.color.cs_red)
                .iconDefaultColorRes(R.color.cs_white)
                .titleColor(activity.getResources().getColor(R.color.cs_red))
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .showSwipeRefreshLayout(false)
                .showProgressBar(false)
                .webViewJavaScriptEnabled(true)
                .webViewSupportZoom(true)
                .webViewBuiltInZoomControls(true)
                .webViewUseWideViewPort(true)
                .webViewSupportMultipleWindows(false)
                .showIconBack(false)
                .showIconForward(false)
                .disableIconBack(true)
                .disableIconForward(true)
                .backPressToClose(true)
                .showUrl(false)
                .showMenuRefresh(false)
                .showMenuShareVia(false)
                .showMenuCopyLink(false)
                .showMenuOpenWith(false)
                .addWebViewListener(new WebViewListener() {
                    @Override
                    public void onPageFinished(String url) {
                        super.onPageFinished(url);
                        Log.d("URL", url);
                        // Outcome is decided by the loaded page URL; clearing both flags stops
                        // onResume from reloading the fee or showing the failure message once the
                        // web view closes.
                        if (url.contains("ClubIOIParkingPaymentGatewaySuccess.aspx")) {
                            shouldRefreshPage = false;
                            isWebViewManualClosed = false;
                            builder.close();
                            handleSuccessPayment(url);
                        } else if (url.contains("ClubIOIParkingPaymentGatewayFail.aspx")) {
                            shouldRefreshPage = false;
                            isWebViewManualClosed = false;
                            builder.close();
                            // A fail page opens CarParkPaymentFailedActivity with the
                            // failed-payment message.
                            goNext(getString(R.string.payment_failed_msg));
                        }
                    }
                })
                .show(url);
    }

    private void handleSuccessPayment(String url) {
        boolean isSuccess = false;
        // Splits on a literal question mark (escaped for the regex); the query string is the text
        // after the first one.
        String[] originalUrlPart = url.split("\\?");
        redemption = new Redemption();

        if (originalUrlPart.length >= 2) {
            String queryUrl = originalUrlPart[1];
            String[] queryKeyAndValueParts = queryUrl.split("&");

            try {
                // Fields are read by position, not by key name: pairs 1 to 10 fill the receipt,
                // and at least 12 pairs are required, otherwise isSuccess stays false.
                if (queryKeyAndValueParts.length >= 12) {
                    String[] addressKey = queryKeyAndValueParts[1].split("=");
                    String[] sstIdKey = queryKeyAndValueParts[2].split("=");
                    String[] paymentDateKey = queryKeyAndValueParts[3].split("=");
                    String[] memberIDKey = queryKeyAndValueParts[4].split("=");
                    String[] memberNameKey = queryKeyAndValueParts[5].split("=");
                    String[] carNumberKey = queryKeyAndValueParts[6].split("=");
                    String[] entryDateKey = queryKeyAndValueParts[7].split("=");
                    String[] paymentTypeKey = queryKeyAndValueParts[8].split("=");
                    String[] redeemedAmountKey = queryKeyAndValueParts[9].split("=");
                    String[] redeemedPointKey = queryKeyAndValueParts[10].split("=");
                    // Splits the whole URL on "no=", so the redeem id is the text after the first
                    // "no=" up to any second occurrence.
                    String[] redeemIdKey = url.split("no=");

                    // A pair with no value yields "-"; for "sst=" the split drops the trailing
                    // empty string, so the length is 1 and the fallback applies.
                    if (addressKey.length >= 2)
                        redemption.setAddress(URLDecoder.decode(addressKey[1], "UTF-8"));
                    else
                        redemption.setAddress("-");

                    if (sstIdKey.length >= 2)
                        redemption.setSstID(URLDecoder.decode(sstIdKey[1], "UTF-8"));
                    else
                        redemption.setSstID("-");

                    if (paymentDateKey.length >= 2)
                        redemption.setPaymentDate(URLDecoder.decode(paymentDateKey[1], "UTF-8"));
                    else
                        redemption.setPaymentDate("-");

                    if (memberIDKey.length >= 2)
                        redemption.setMemberID(URLDecoder.decode(memberIDKey[1], "UTF-8"));
                    else
                        redemption.setMemberID("-");

                    if (memberNameKey.length >= 2)
                        redemption.setMemberName(URLDecoder.decode(memberNameKey[1], "UTF-8"));
                    else
                        redemption.setMemberName("-");

                    if (carNumberKey.length >= 2)
                        redemption.setCarNo(URLDecoder.decode(carNumberKey[1], "UTF-8"));
                    else
                        redemption.setCarNo("-");

                    if (entryDateKey.length >= 2)
                        redemption.setEntryDate(URLDecoder.decode(entryDateKey[1], "UTF-8"));
                    else
                        redemption.setEntryDate("-");

                    if (paymentTypeKey.length >= 2)
                        redemption.setPaymentType(URLDecoder.decode(paymentTypeKey[1], "UTF-8"));
                    else
                        redemption.setPaymentType("-");

                    if (redeemedAmountKey.length >= 2)
                        redemption.setRedeemAmount(URLDecoder.decode(redeemedAmountKey[1], "UTF-8"));
                    else
                        redemption.setRedeemAmount("-");

                    if (redeemedPointKey.length >= 2)
                        redemption.setRedeemPoint(URLDecoder.decode(redeemedPointKey[1], "UTF-8"));
                    else
                        redemption.setRedeemPoint("-");

                    // Any exception while splitting or URL-decoding is caught here, which leaves
                    // isSuccess false.
                    if (redeemIdKey.length >= 2)
                        redemption.setRedeemID(URLDecoder.decode(redeemIdKey[1], "UTF-8"));
                    else
                        redemption.setRedeemID("-");

                    // success
                    isSuccess = true;
                }
            } catch (Exception e) {

            }
        }

        // Success goes to the receipt page; a URL that could not be parsed shows a parse error
        // through displayErrorAlertDialogFinish.
        if (isSuccess)
            goToSuccessPage();
        else
            displayErrorAlertDialogFinish(getString(R.string.parse_url_fail));


    }

    /**
     * Asks for a plate when none came with the intent; the dialog cannot be cancelled, so only
     * Back, which finishes the screen, or a non-empty Confirm closes it.
     */
    private void promptCarPlateNo() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_car_plate);

        EditText mCarPlateNo = dialog.findViewById(R.id.mCarPlateNo);
        TextView mConfirm = dialog.findViewById(R.id.mConfirm);
        TextView mBack = dialog.findViewById(R.id.mBack);

        mCarPlateNo.requestFocus();
        // Input is forced to upper case and capped at 20 characters.
        mCarPlateNo.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});
        showKeyboard();

        mBack.setOnClickListener(v -> {
            hideKeyboard(CarParkActivity.this);
            dialog.dismiss();
            finish();
        });

        mConfirm.setOnClickListener(v -> {
            carPlateNo = mCarPlateNo.getText().toString();
            // An empty plate keeps the dialog open with an error; a non-empty one starts the fee
            // request.
            if (carPlateNo.length() > 0) {
                dialog.dismiss();
                hideKeyboard(CarParkActivity.this);
                reqGetCarParkFee();
            } else
                mCarPlateNo.setError(getString(R.string.err_blank_car_plate_number));
        });

        // Failure to show is logged rather than thrown.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            Log.e("displayPopup", e.getMessage());
        }

        // Applied after show, so the dialog spans the screen width and wraps its content height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Collects the six-character points PIN; Cancel only closes the dialog and keeps the fee
     * screen.
     */
    private void promptPaymentPIN() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_parking_pin);

        PinView mOtp = dialog.findViewById(R.id.mOtp);
        TextView mConfirm = dialog.findViewById(R.id.mConfirm);
        TextView mClose = dialog.findViewById(R.id.mClose);

        mOtp.setPasswordHidden(false);
        // The entry is masked through PasswordTransformationMethod instead of the view's own
        // hidden mode.
        mOtp.setTransformationMethod(new PasswordTransformationMethod());
        mOtp.requestFocus();

        mOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyboard hides once the sixth character is typed, since six is the only
                // length Confirm accepts.
                if (s.length() == 6)
                    hideKeyboardFrom(getApplicationContext(), mOtp);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mClose.setOnClickListener(v -> {
            dialog.dismiss();
            hideKeyboard(CarParkActivity.this);
        });

        mConfirm.setOnClickListener(v -> {
            PIN = mOtp.getText().toString();
            // Any length other than exactly 6 keeps the dialog open with an error.
            if (PIN.length() == 6) {
                dialog.dismiss();
                hideKeyboard(CarParkActivity.this);
                reqRedemption();
            } else
                mOtp.setError(getString(R.string.err_blank_pin));
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            Log.e("Parking Pin Dialog: ", e.getMessage());
        }

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        showKeyboard();
    }

    /**
     * Sends the member id, stored password and current plate. It is reached from onCreate, the
     * plate dialog, onResume after the web view and each countdown finish.
     */
    private void reqGetCarParkFee() {
        Member member = ((ApplicationClass) getApplicationContext()).getMember();
        String password = ((ApplicationClass) getApplicationContext()).getPassword();

        Bundle bundle = new Bundle();
        bundle.putString("memberId", member.getMemberId());
        bundle.putString("password", password);
        bundle.putString("carNo", carPlateNo);
        bundle.putInt("command", QueryService.QUERY_GET_CAR_PARK_FEE);

        new CallWebServices(QueryService.QUERY_GET_CAR_PARK_FEE, this, true).execute(bundle);
    }

    private void reqRedemption() {
        // Stops the countdown so a refresh cannot replace parking while the redemption is in
        // flight.
        timer.cancel();
        Member member = ((ApplicationClass) getApplicationContext()).getMember();

        Bundle bundle = new Bundle();
        bundle.putString("memberId", member.getMemberId());
        bundle.putString("redemptionPIN", PIN);
        bundle.putString("receiptNo", "");
        bundle.putString("transNo", "");
        // A points redemption sends amount "0" and the whole fee in points, e.g. 350 for a 3.50
        // fee.
        bundle.putString("redemptionAmount", "0");
        bundle.putString("redemptionPoint", String.valueOf(totalPoint));
        bundle.putString("outTradeNo", parking.getOutTradeNo());
        bundle.putString("carNo", parking.getCarNo());
        bundle.putString("lotNo", parking.getLotNo());
        bundle.putString("entryDate", parking.getEntryTime());
        bundle.putString("discountFee", parking.getDiscountFee());
        bundle.putInt("command", QueryService.QUERY_REDEMPTION);

        new CallWebServices(QueryService.QUERY_REDEMPTION, this, true).execute(bundle);
    }

    /**
     * Reports a completed gateway payment, sending the fee after discount as both amount and
     * redemption amount. The receipt time is local in "yyyy-MM-dd HH:mm:ss" form, and
     * selectedPaymentType must already be set.
     */
    private void reqPaymentSuccessNotify() {
        Member member = ((ApplicationClass) getApplicationContext()).getMember();
        String password = ((ApplicationClass) getApplicationContext()).getPassword();
        String receiptDate = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");

        Bundle bundle = new Bundle();
        bundle.putString("memberId", member.getMemberId());
        bundle.putString("password", password);
        bundle.putString("outTradeNo", parking.getOutTradeNo());
        bundle.putString("carNo", parking.getCarNo());
        bundle.putString("lotNo", parking.getLotNo());
        bundle.putString("entryDate", parking.getEntryTime());
        bundle.putString("discountFee", parking.getDiscountFee());
        bundle.putString("amount", parking.getFeeAfterDiscount());
        bundle.putString("receiptDate", receiptDate);
        bundle.putString("paymentType", selectedPaymentType.getPaymentName());
        bundle.putString("redemptionAmount", parking.getFeeAfterDiscount());
        bundle.putString("redemptionPoint", String.valueOf(totalPoint));
        bundle.putInt("command", QueryService.QUERY_PAYMENT_SUCCESS_NOTIFY);

        new CallWebServices(QueryService.QUERY_PAYMENT_SUCCESS_NOTIFY, this, true).execute(bundle);
    }

    /**
     * Replaces the current parking record and rebuilds the screen from it, which also starts a new
     * countdown.
     */
    public void processReturnData(Parking result) {
        this.parking = result;
        setupViewsValue();
    }

    /**
     * Stores the server's redemption reply and opens the receipt page.
     */
    public void processRedemption(Redemption result) {
        this.redemption = result;
        goToSuccessPage();
    }

    public void processPayment(Redemption result) {
        this.redemption = result;
        goToSuccessPage();
    }

    /**
     * Passes parking, redemption and the chosen payment id; selectedPaymentType is non-null by now
     * because both payment routes pass checkSelectPayment first.
     */
    private void goToSuccessPage() {
        Intent i = new Intent(CarParkActivity.this, CarParkPaymentSuccessActivity.class);
        i.putExtra(Parking.class.getName(), parking);
        i.putExtra(Redemption.class.getName(), redemption);
        i.putExtra(getString(R.string.payment_method), selectedPaymentType.getPaymentId());
        startActivity(i);
    }

    public void startCountdownTimer() {
        // A 60-second countdown ticking every second; finishing requests the fee again, and the
        // next processReturnData starts a new countdown, so refreshes repeat while the screen is
        // open.
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                // Only the seconds part is shown, e.g. 45,300 ms left gives 45.
                long sec = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                // Saved so resumeCountdownTimer can continue from this point.
                timeRemaining = millisUntilFinished;
                mRefresh.setText(getString(R.string.automatic_refresh_in, String.valueOf(sec)));
            }

            public void onFinish() {
                reqGetCarParkFee();
            }
        }.start();
    }

    public void resumeCountdownTimer() {
        // Continues the refresh from the saved time instead of a full minute, e.g. 23,400 ms left
        // restarts at 23 seconds.
        timer = new CountDownTimer(timeRemaining, 1000) {
            public void onTick(long millisUntilFinished) {
                long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                long sec = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                timeRemaining = millisUntilFinished;
                mRefresh.setText(getString(R.string.automatic_refresh_in, String.valueOf(sec)));
            }

            public void onFinish() {
                reqGetCarParkFee();
            }
        }.start();
    }

    /**
     * The tag lookup keeps a second image dialog from being added while one exists.
     */
    private void showDialog() {
        String TAG = "dialogFragment";
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            DialogFragment fragment = new ImageDialog();
            fragment.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Dismisses the tagged image dialog if present; nothing happens when none is shown.
     */
    private void dismissDialog() {
        String TAG = "dialogFragment";
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog != null) {
            DialogFragment df = (DialogFragment) dialog;
            df.dismiss();
        }

    }

    /**
     * Full-screen image popup; as a static nested class it reaches the host only through the
     * static activity field and writes the static imageDialog.
     */
    public static class ImageDialog extends DialogFragment {
        private TouchImageView mBigImage;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A transparent, title-less dialog sized to fill the screen; onStart and onResume
            // apply the full-screen size again.
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View dialogView = inflater.inflate(R.layout.image_popup, container, false);
            mBigImage = dialogView.findViewById(R.id.mBigImage);
            ImageView mClose = dialogView.findViewById(R.id.mClose);
            ProgressBar mProgress = dialogView.findViewById(R.id.mProgress);

            // The close button is sized from dimension resources and placed at the top end with
            // the close margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.close_button_width_height), (int) getResources().getDimension(R.dimen.close_button_width_height));
            params.setMargins(0, (int) getResources().getDimension(R.dimen.close_button_margin), (int) getResources().getDimension(R.dimen.close_button_margin), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            mClose.setLayoutParams(params);
            // The progress spinner hides on either load outcome; returning false in both callbacks
            // leaves Glide's normal handling of the target in place.
            Glide.with(activity).load(R.drawable.parking_default)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }
                    }).dontAnimate().fitCenter().into(mBigImage);

            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // Besides dismissing, clears any full-screen flag on the host window.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });

            imageDialog = getDialog();
            imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setCancelable(false);
            imageDialog.setCanceledOnTouchOutside(false);
            return dialogView;
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                // Committing with state loss allowed avoids the exception a normal commit throws
                // after the host saved its state; any IllegalStateException is logged.
                @SuppressLint("RestrictedApi") FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.d("IMAGEDIALOGFRAG", "Exception", e);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);

            Window window = getDialog().getWindow();
            // A swipe on the window background or on the image dismisses the popup; canDismiss
            // always returns true.
            window.getDecorView().setOnTouchListener(new SwipeDismissTouchListener(window.getDecorView(), null, new SwipeDismissTouchListener.DismissCallbacks() {

                @Override
                public void onDismiss(View view, Object token) {
                    dismiss();
                }

                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }
            }));

            mBigImage.setOnTouchListener(new SwipeDismissTouchListener(window.getDecorView(), null, new SwipeDismissTouchListener.DismissCallbacks() {

                @Override
                public void onDismiss(View view, Object token) {
                    dismiss();
                }

                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }
            }));

            // The Back key closes only this popup and is consumed; other keys pass through.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true; // pretend we've processed it
                    }
                    return false; // pass on to be processed as normal
                }
            });
        }
    }

    /**
     * Opens the failed-payment screen with the message under a resource-string key, using the
     * static activity reference.
     */
    public void goNext(String errorMessage) {
        Intent i = new Intent(activity, CarParkPaymentFailedActivity.class);
        i.putExtra(activity.getString(R.string.error_string), errorMessage);
        activity.startActivity(i);
    }

    @Override
    public void finish() {
        // Cancelling here keeps a pending countdown finish from sending a fee request after the
        // screen closes.
        if (timer != null)
            timer.cancel();
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        dismissProgressDialog();
        // Any exception from unregistering is printed instead of stopping destruction.
        try {
            if (broadcastReceiver != null)
                unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
