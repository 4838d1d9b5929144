/*
 * Edits one member detail (email, address, mobile number or date of birth), chosen by an intent
 * extra, by showing the current value beside an input for the new one. setupViews shows the
 * matching section and wires the date picker, the save button and the mobile prefix watcher.
 * checkInput validates the new value and copies it into email, address, mobileNo or dob.
 * reqUpdateDetail then sends the whole member record, with that one value replaced, as a
 * member-detail update. A changed mobile number first goes through reqGetOtp and the OTP dialog,
 * whose six digits become otpInput; other edits send a single space as the code.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.OTP;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.chaos.view.PinView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditProfileActivity extends BaseActivity {
    private Activity activity;
    private static Context context;
    /**
     * Section containers; only the one matching editField is made visible, and the mobile section
     * is left as laid out.
     */
    private LinearLayout mBack, mEditMobile, mEditEmail, mEditAddress, mEditDOB;
    private EditText mOldAddress, mNewAddress, mOldMobile, mNewMobile, mOldEmail, mNewEmail, mConfirmEmail, mOldDOB,mNewDOB;
    private Button btnSave;
    private Member memberData;
    /**
     * email, address and mobileNo start as the stored values and are overwritten by checkInput
     * only for the field being edited, so reqUpdateDetail resends the others unchanged.
     */
    private String editField = "", mobileNo, email, confirmEmail, address;
    /**
     * dob stays empty until a date is picked and then holds yyyy-MM-dd; otpInput is a single space
     * or the six digits typed in the dialog.
     */
    public PinView mOtp; private Dialog otpDialog, successDialog; private String dob = "", otpInput = "";
    private ImageView mIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Bundle bundle = getIntent().getExtras();
        // editField is compared against the four string resources throughout the class to choose
        // the section, the validation and the save path.
        editField = bundle.getString(getString(R.string.edit_field));
        memberData = ((ApplicationClass) getApplicationContext()).getMemberDetails();

        // Kept so goNext() can start the success screen from web-service callbacks.
        activity = EditProfileActivity.this;

        setDarkTextStatusBar();

        setupViews();
    }

    private void setupViews(){
        mBack           = (LinearLayout) findViewById(R.id.mBack);
        mEditMobile     = (LinearLayout) findViewById(R.id.mEditMobile);
        mEditEmail      = (LinearLayout) findViewById(R.id.mEditEmail);
        mEditAddress    = (LinearLayout) findViewById(R.id.mEditAddress);
        mEditDOB        = (LinearLayout) findViewById(R.id.mEditDOB);
        btnSave         = (Button) findViewById(R.id.btnSave);
        mIcon           = (ImageView) findViewById(R.id.mIcon);

        mOldAddress     = (EditText) findViewById(R.id.mOldAddress);
        mNewAddress     = (EditText) findViewById(R.id.mNewAddress);
        mOldMobile      = (EditText) findViewById(R.id.mOldMobile);
        mNewMobile      = (EditText) findViewById(R.id.mNewMobile);
        mOldEmail       = (EditText) findViewById(R.id.mOldEmail);
        mNewEmail       = (EditText) findViewById(R.id.mNewEmail);
        mConfirmEmail   = (EditText) findViewById(R.id.mConfirmEmail);
        mOldDOB         = (EditText) findViewById(R.id.mOldDOB);
        mNewDOB         = (EditText) findViewById(R.id.mNewDOB);

        email           = memberData.getEmail();
        address         = memberData.getAddress();
        mobileNo        = memberData.getMobilePhone();

        // The email, address and date branches hide the mobile section; the mobile branch keeps it
        // and relabels the save button as an OTP request.
        if (editField.equalsIgnoreCase(getString(R.string.email))) {
            mEditMobile.setVisibility(View.GONE);
            mEditEmail.setVisibility(View.VISIBLE);
            mOldEmail.setText(memberData.getEmail());
            mIcon.setImageDrawable(getDrawable(R.drawable.email_big));
        } else if (editField.equalsIgnoreCase(getString(R.string.address))) {
            mEditMobile.setVisibility(View.GONE);
            mEditAddress.setVisibility(View.VISIBLE);
            // An empty stored address is shown as "-".
            if (memberData.getAddress().equalsIgnoreCase("")) {
                mOldAddress.setText("-");
            } else {
                mOldAddress.setText(memberData.getAddress());
            }
            mIcon.setImageDrawable(getDrawable(R.drawable.address_big));
        } else if (editField.equalsIgnoreCase(getString(R.string.mobile_no))) {
            mOldMobile.setText("+"+memberData.getMobilePhone());
            mIcon.setImageDrawable(getDrawable(R.drawable.mobile_big));
            btnSave.setText(getString(R.string.send_otp));
        } else if (editField.equalsIgnoreCase(getString(R.string.date_of_birth))) {
            mEditMobile.setVisibility(View.GONE);
            mEditDOB.setVisibility(View.VISIBLE);
            // The stored date "1900-01-01" is treated as no date and shown as "-".
            if (memberData.getDob().equalsIgnoreCase("1900-01-01")) {
                mOldDOB.setText("-");
            } else {
                // Reorders the stored yyyy-MM-dd into dd-MM-yyyy, e.g. "1985-07-04" becomes
                // "04-07-1985".
                String[] dobSplit = memberData.getDob().split("-");
                String dob = dobSplit[2]+"-"+dobSplit[1]+"-"+dobSplit[0];
                mOldDOB.setText(dob);
            }
            mIcon.setImageDrawable(getDrawable(R.drawable.dob_big));
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mNewDOB.setOnClickListener(view -> {
            final DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener();
            Calendar cal = Calendar.getInstance();
            // With no date picked yet, the picker opens at 1 January 1980; month is zero-based, as
            // Calendar and DatePickerDialog expect.
            int year = 1980, month = 0, day = 1;
            String dobStr = mNewDOB.getText().toString();
            if (dobStr.length() > 0) {
                // The field text is dd-MM-yyyy, as written by DateSetListener.
                Date dob = CommonUtil.parseDate(dobStr, "dd-MM-yyyy");
                cal.setTime(dob);
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            }

            int styleId = R.style.DatePickerDialogStyle;
            // The dialog style depends on the running API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                styleId = R.style.DatePickerDialogStyleQ;
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(EditProfileActivity.this, styleId, dateSetListener, year, month, day);

            final Calendar calendarMin = Calendar.getInstance();
            // The earliest selectable date is today's date 99 years ago.
            calendarMin.add(Calendar.YEAR, -99);
            datePickerDialog.getDatePicker().setMinDate(calendarMin.getTimeInMillis());

            // The latest selectable date is now plus one second, so today can be picked but no
            // future day can.
            long now = System.currentTimeMillis() + 1000;
            datePickerDialog.getDatePicker().setMaxDate(now);

            datePickerDialog.show();
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // checkInput must run before the comparison, because it is what sets mobileNo from
                // the new number field.
                if (editField.equalsIgnoreCase(getString(R.string.mobile_no))) {
                    if (checkInput()) {
                        // Re-entering the stored number needs no verification, so the update goes
                        // straight out with a blank code; a different number first requests an
                        // OTP.
                        if (mobileNo.equalsIgnoreCase(memberData.getMobilePhone())) {
                            otpInput = " ";
                            reqUpdateDetail();
                        } else {
                            reqGetOtp();
                        }
                    }
                } else {
                    if (checkInput()) {
                        // Non-mobile edits carry no verification, so a single space is sent as the
                        // OTP code.
                        otpInput = " ";
                        reqUpdateDetail();
                    }
                }
            }
        });

        // The new number field is prefilled with the "+60" prefix and focused.
        mNewMobile.setText("+60");
        mNewMobile.requestFocus();

        // Keeps the "+" prefix in the new mobile number field
        mNewMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the text no longer starts with "+", for example after the user deletes it,
                // the field is reset to "+" alone and the rest of the text is dropped. The reset
                // fires this watcher again, but "+" passes the check, so there is no loop.
                if(!s.toString().startsWith("+")){
                    setNewMobileNo();
                }
            }
        });

    }

    private  void setNewMobileNo(){
        mNewMobile.setText("+");
        // Moves the cursor after the "+" so typing continues behind it.
        Selection.setSelection(mNewMobile.getText(), mNewMobile.getText().length());
    }

    private void reqUpdateDetail() {
        // Member id and password come from the application object and are sent with every update.
        final String memberID = ((ApplicationClass) getApplicationContext()).getMember().getMemberId();
        final String password = ((ApplicationClass) getApplicationContext()).getPassword();

        Bundle bundle = new Bundle();
        bundle.putString("name", memberData.getName());
        bundle.putString("identityType",memberData.getIdentityType());
        bundle.putString("identityNo",memberData.getIdentityNo());
        bundle.putString("gender", memberData.getGender());
        // race, postcode, designation, professionIndustry, country and state are fixed values here
        // and do not come from memberData.
        bundle.putString("race", " ");
        // with no date picked, the member's own date is sent, so that it stays
        bundle.putString("dob", dob.length() > 0 ? dob : memberData.getDob());
        bundle.putString("postcode", " ");
        bundle.putString("mobilePhone", mobileNo);
        bundle.putString("email", email);
        bundle.putString("title", memberData.getTitle());
        bundle.putString("designation", "1");
        bundle.putString("professionIndustry", "0");
        bundle.putString("country", "MYS");
        bundle.putString("address", address);
        bundle.putString("state", "1");
        bundle.putString("memberId", memberID);
        bundle.putString("password",password);
        bundle.putString("OTPCode", otpInput);
        bundle.putInt("command", QueryService.QUERY_MEMBER_DETAIL_UPDATE);
        // The update uses the same command for the constructor and for the bundle's "command"
        // entry; the result reaches this screen through processUpdateDetailReturnData.
        new CallWebServices(QueryService.QUERY_MEMBER_DETAIL_UPDATE, this, true).execute(bundle);
    }

    private void reqGetOtp() {
        Bundle bundle = new Bundle();
        // The OTP goes to the new number in mobileNo, with an empty member id.
        bundle.putString("memberId","");
        bundle.putString("phoneNo",mobileNo);
        bundle.putString("OTPType", Constant.otp_phone_verification);
        bundle.putInt("command", QueryService.QUERY_GET_OTP);
        new CallWebServices(QueryService.QUERY_GET_OTP, this, true).execute(bundle);
    }

    public void processOtpReturnData(OTP resultData) {
        // The OTP data is not read here; receiving it only opens the entry dialog.
        showPopupOtpVerification();
    }

    private void showPopupOtpVerification(){
        otpDialog = new Dialog(EditProfileActivity.this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through
        // close, resend or dismissOtpDialog.
        otpDialog.setCancelable(false);
        otpDialog.setContentView(R.layout.otp_verification_popup_profile);
        mOtp = (PinView) otpDialog.findViewById(R.id.mOtp);
        LinearLayout mClose = (LinearLayout) otpDialog.findViewById(R.id.mClose);
        TextView mOTPMessage = (TextView) otpDialog.findViewById(R.id.mOTPMessage);
        TextView mResend = (TextView) otpDialog.findViewById(R.id.mResend);
        mOtp.requestFocus();
        // The message names the number the code was sent to.
        mOTPMessage.setText(getString(R.string.enter_pin_verification,mobileNo));

        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                otpDialog.dismiss();
                hideKeyboard(EditProfileActivity.this);
            }
        });

        mOtp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Entering the sixth character sends the update at once, with no button;
                // checkOtpInput stores the digits in otpInput first.
                if(s.length() == 6 && checkOtpInput()){
                    hideKeyboardFrom(EditProfileActivity.this, mOtp);
                    reqUpdateDetail();
                }
            }
        });

        mResend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resend closes this dialog and requests a new code, and showPopupOtpVerification
                // builds a fresh dialog for the next result.
                otpDialog.dismiss();
                reqGetOtp();
            }
        });

        // A failure to show the dialog is only logged, and the window setup below still runs.
        try {
            otpDialog.show();
        } catch (Exception e) {
            Log.e("displayPopup", e.getMessage());
        }

        // Full-screen with a transparent window background, so only the popup layout's own
        // background is drawn.
        otpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        otpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        showKeyboard();
    }

    public void dismissOtpDialog() {
        otpDialog.dismiss();
    }

    /**
     * Besides checking the length, this copies the PIN text into otpInput, which reqUpdateDetail
     * sends.
     */
    private boolean checkOtpInput(){
        boolean valid = true;

        otpInput = mOtp.getText().toString();

        if (otpInput.length() != 6) {
            mOtp.setError(getString(R.string.error_pin_length));
            valid = false;
        }

        return valid;
    }

    /**
     * Validates only the field chosen by editField, sets an error on the failing input, and stores
     * the cleaned value in the field reqUpdateDetail sends.
     */
    public boolean checkInput() {
        boolean valid = true;
        if (editField.equalsIgnoreCase(getString(R.string.mobile_no))) {
            // Every "+" is stripped, so "+60123456789" becomes "60123456789".
            mobileNo = mNewMobile.getText().toString().replace("+","");
            if (mobileNo.trim().length() == 0) {
                mNewMobile.setError(getString(R.string.err_blank_mobile_no));
                valid = false;
            }else {
                valid = true;
            }

            if (valid == true) {
                // A number with the 60 prefix must have 11 or 12 digits (e.g. "60123456789" has 11
                // and passes), while any other number needs at least 10.
                if (mobileNo.startsWith("60")) {
                    if (mobileNo.length() < 11 || mobileNo.length() > 12) {
                        valid = false;
                        mNewMobile.setError(getString(R.string.err_invalid_mobile));
                        return valid;
                    } else {
                        valid = true;
                    }
                }else if (mobileNo.length() < 10) {
                    valid = false;
                    mNewMobile.setError(getString(R.string.err_invalid_mobile));
                    return valid;
                } else {
                    valid = true;
                }
            }
        } else {
            if (editField.equalsIgnoreCase(getString(R.string.email))) {
                email = mNewEmail.getText().toString().trim();
                confirmEmail = mConfirmEmail.getText().toString().trim();
                if (email.length() == 0) {
                    mNewEmail.setError(getString(R.string.err_blank_email));
                    valid = false;
                }else {
                    valid = true;
                }

                if (valid == true) {
                    // An invalid format does not return early, so the confirmation checks still
                    // run and can flag both inputs.
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        valid = false;
                        mNewEmail.setError(getString(R.string.err_invalid_email));
                    } else {
                        valid = true;
                    }

                    if (confirmEmail.length() == 0) {
                        valid = false;
                        mConfirmEmail.setError(getString(R.string.err_blank_confirm_email));
                        return valid;
                    }

                    // The confirmation must match the new address, ignoring case.
                    if (!confirmEmail.equalsIgnoreCase(email)) {
                        valid = false;
                        mConfirmEmail.setError(getString(R.string.err_unmatch_email));
                        return valid;
                    }
                }


            } else if (editField.equalsIgnoreCase(getString(R.string.address))) {
                // The address is trimmed, so whitespace alone counts as blank.
                address = mNewAddress.getText().toString().trim();
                if (address.length() == 0) {
                    valid = false;
                    mNewAddress.setError(getString(R.string.err_blank_address));
                    return valid;
                } else {
                    valid = true;
                    mNewAddress.setError(null);
                }
            } else if (editField.equalsIgnoreCase(getString(R.string.date_of_birth))) {
                // Checks the picked value, not the field text. dob is set only by
                // DateSetListener.
                if (dob.length() == 0) {
                    valid = false;
                    mNewDOB.setError(getString(R.string.err_blank_dob));
                    return valid;
                } else {
                    valid = true;
                    mNewDOB.setError(null);
                }
            }


        }
        return valid;
    }

    public void processUpdateDetailReturnData(){
        goNext();
    }

    private void goNext(){
        // Starts the success screen from the activity field instead of the enclosing this.
        Intent intentSuccess = new Intent(activity, EditProfileSuccessActivity.class);
        activity.startActivity(intentSuccess);

    }

    /**
     * Receives the picked date from the dialog opened by the date field and fills both the display
     * text and dob.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            final Calendar c = Calendar.getInstance();
            // Only the date fields are set; the time of day stays at the current time and does not
            // affect the formatted text.
            c.set(year, monthOfYear, dayOfMonth);
            // This dd-MM-yyyy display format is the one the picker click handler parses to reopen
            // at the chosen date.
            SimpleDateFormat form = new SimpleDateFormat("dd-MM-yyyy");
            String strDate = form.format(c.getTime());

            mNewDOB.setText(strDate);
            // Builds yyyy-MM-dd, e.g. 4 July 1985 gives "1985-07-04".
            dob = year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth);

        }
    }
}
