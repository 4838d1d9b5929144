/*
 * Runs the member sign-up screen: it wires the form fields, checks them when sign-up is pressed,
 * asks for a one-time code for the entered mobile number, and sends the sign-up request once a
 * six-digit code is typed into the verification dialog. Form values, the chosen birth date, the
 * attachment bitmaps and the Base64 imageString live in fields shared by the listeners, checkInput
 * and the request builders, so checkInput must run before reqGetOtp and reqSignUp read them. For
 * some user types the screen also shows a notice popup and an attachment row, where a gallery or
 * camera photo is previewed, confirmed and encoded by ConvertTask before sign-up. The later steps
 * are taken by processOtpReturnData, which opens the OTP dialog from a returned code,
 * processReturnData, which hands the result to reqMemberPlatform, and goNext, which ends the
 * screen.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.DataResult;
import com.ixbevan.ioi.lms.dao.OTP;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.helper.Utility;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.chaos.view.PinView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SignUpActivity extends BaseActivity {


    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Request codes that tell the camera result from the gallery result in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static SwipeRefreshLayout.OnRefreshListener swipeRefreshListener;
    private ImageView mBack, mIcon;
    private SwipeRefreshLayout mSwipeContainer;
    private EditText mName;
    private EditText mDateOfBirth;
    private EditText mMobileNo;
    private SearchableSpinner mState, mProfession;
    private Spinner mRace;
    private EditText mAddress;
    private EditText mEmail;
    private EditText mPassword;
    private CheckBox mConsent;
    private LinearLayout mAttach;
    private ImageView mPaperClip, mAttachDone;
    private TextView mAttachText;
    private Button mSignUp;
    private TextView mMember;
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Copies of the form values taken by checkInput and sent by reqGetOtp and reqSignUp; otpInput
     * is filled by checkOtpInput from the PIN field.
     */
    private String name, mobileNo, password, email, otpInput, otpReturn, profession;

    /**
     * Each list is replaced as a whole by setReturnArrayList, chosen by the command code that
     * produced it.
     */
    private ArrayList<DataResult> raceArrayList = new ArrayList<>(), designationList = new ArrayList<>(), stateArrayList = new ArrayList<>();

    /**
     * Bound to the PIN field of the current OTP dialog; each call to showPopupOtpVerification
     * rebinds it to a new dialog.
     */
    public PinView mOtp;

    private Dialog otpDialog;

    /**
     * Request-format birth date, written only by DateSetListener; while it is empty checkInput
     * reports the date as required.
     */
    private String dateOfBirth = "";

    /**
     * Read from the launching intent in onCreate, which calls equalsIgnoreCase on it, so the
     * intent must carry this extra. The switches compare it with "0" and "1"; any other value
     * leaves the attachment row as laid out and makes goNext only dismiss the progress dialog.
     */
    private String userType;

    /**
     * Set by doneAttach and cleared by undoneAttach; checkInput needs it and a non-null rawBitmap
     * together before an attachment counts.
     */
    private boolean hasAttachment = false;

    private String selectedImagePath;
    /**
     * attachmentBitmap is the downsampled copy shown in the preview popup; rawBitmap is the
     * full-size decode that ConvertTask compresses and encodes.
     */
    private Bitmap attachmentBitmap, rawBitmap;
    /**
     * Base64 JPEG sent as byteimage by reqSignUp; it stays empty when nothing was attached or
     * encoding failed.
     */
    private String imageString = "";

    /**
     * True while the password is shown as plain text; the eye-icon tap flips it and the password
     * watcher reads it to pick the icon and transformation.
     */
    private Boolean showPwd = false;
    private LinearLayout mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        userType = getIntent().getStringExtra(Constant.user_type);

        // The notice is posted to the content view so it runs after that view is attached to the
        // window, because showAtLocation needs an attached anchor.
        if (userType.equalsIgnoreCase(Constant.user_property)) {
            getWindow().findViewById(android.R.id.content)
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            showPopupNotice(getWindow().findViewById(android.R.id.content));
                        }
                    });
        }

        setDarkTextStatusBar();

        setupViews();
    }

    /**
     * Shows a full-screen notice that only the button closes, apart from the back key a focusable
     * popup handles; closing it in any way hides the keyboard.
     */
    private void showPopupNotice(View view) {

        LayoutInflater inflater = getLayoutInflater();
        popupView = inflater.inflate((R.layout.activity_sign_up_popup), null);

        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        FrameLayout background = (FrameLayout) popupView.findViewById(R.id.background);
        Button mUnderstand = (Button) popupView.findViewById(R.id.mUnderstand);
        LinearLayout mFrontLayout = (LinearLayout) popupView.findViewById(R.id.mFrontLayout);

        mUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setAnimationStyle(R.style.Animation);
        // A focusable popup takes key input, so the back key dismisses it and fires the dismiss
        // listener.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.isOutsideTouchable();
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // An empty click listener still makes the view clickable, so taps on the card and on its
        // backdrop are swallowed instead of doing anything.
        mFrontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideKeyboard(SignUpActivity.this);
            }
        });
    }

    /**
     * Binds the form views and attaches every listener; onCreate calls it once after the content
     * view is set.
     */
    private void setupViews() {

        mBack = findViewById(R.id.mBack);
        mName = findViewById(R.id.mName);
        mDateOfBirth = findViewById(R.id.mDateOfBirth);
        mMobileNo = findViewById(R.id.mMobileNo);
        mEmail = findViewById(R.id.mEmail);
        mPassword = findViewById(R.id.mPassword);
        mConsent = findViewById(R.id.mConsent);
        mAttach = findViewById(R.id.mAttach);
        mPaperClip = findViewById(R.id.mPaperClip);
        mAttachDone = findViewById(R.id.mAttachDone);
        mAttachText = findViewById(R.id.mAttachText);
        mSignUp = findViewById(R.id.mSignUp);
        mMember = findViewById(R.id.mMember);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpActivity.this.finish();
            }
        });

        // On each edit the transformation and end icon are reapplied from showPwd, which puts the
        // eye icon on the field once the user starts typing.
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Set eye button to pw edittext
                mPassword.setCompoundDrawables(null, null, null, null);
                // Swapping the transformation method moves the cursor, so each branch puts it back
                // at the end of the text.
                if (!showPwd) {
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPassword.setSelection(mPassword.length());
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_hide, 0);
                }
                else {
                    mPassword.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    mPassword.setSelection(mPassword.length());
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_show, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Toggles password visibility when a touch is released over the end icon; any other touch
        // falls through to normal text-field handling.
        mPassword.setOnTouchListener(new View.OnTouchListener() {
                                         @Override
                                         public boolean onTouch(View v, MotionEvent event) {

                                             if (event.getAction() == MotionEvent.ACTION_UP) {
                                                 // The touch counts as an icon tap when its screen x
                                                 // is within the icon's width of the field's right
                                                 // edge; for example with the right edge at 1000 and
                                                 // a 48-pixel icon, releases at x 952 or more toggle.
                                                 if (event.getRawX() >= (mPassword.getRight() - mPassword.getCompoundDrawables()[2].getBounds().width())) {

                                                     if (!showPwd) {
                                                         showPwd = true;
                                                         mPassword.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                                                         mPassword.setSelection(mPassword.length());
                                                         mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_show, 0);
                                                     }
                                                     else {
                                                         showPwd = false;
                                                         mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                                         mPassword.setSelection(mPassword.length());
                                                         mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_hide, 0);
                                                     }

                                                     // Returning true consumes the release so the tap on
                                                     // the icon does not also move the cursor.
                                                     return true;
                                                 }
                                             }
                                             return false;
                                         }

                                     }
        );

        // Opens a date picker seeded from the current field text, or from 1 January 1980 when the
        // field is empty.
        mDateOfBirth.setOnClickListener (v -> {

            Calendar calendar = Calendar.getInstance();

            int year = 1980;
            // Calendar months are zero-based, so 0 here is January.
            int month = 0;
            int day = 1;

            String bd = mDateOfBirth.getText().toString();
            int style;

            if (bd.length() > 0) {
                FirebaseCrashlytics.getInstance().log("sign up dob : " + bd);

                // The field text is always in the dd-MM-yyyy form written by DateSetListener, so
                // it is parsed back with the same pattern.
                calendar.setTime(CommonUtil.parseDate(bd, "dd-MM-yyyy"));

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }

            // The dialog theme depends on the platform level, with LOLLIPOP as the cut-off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                style = R.style.DatePickerDialogStyleQ;
            }
            else style = R.style.DatePickerDialogStyle;

            DatePickerDialog d = new DatePickerDialog(SignUpActivity.this, style, new SignUpActivity.DateSetListener(), year, month, day);
            Calendar calendar2 = Calendar.getInstance();
            // The earliest selectable date is 99 years before today.
            calendar2.add(Calendar.YEAR, -99);
            d.getDatePicker().setMinDate(calendar2.getTimeInMillis());

            // The latest selectable date is one second past the current moment, so today can be
            // picked and future dates can't.
            long maxDate = System.currentTimeMillis() + 1000;
            d.getDatePicker().setMaxDate(maxDate);

            d.show();

        });

        // The number field starts with the "+60" prefix; checkInput treats the digits "60" alone
        // as an empty number.
        mMobileNo.setText("+60");


        mMobileNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                // Focusing the field puts the cursor after the prefix rather than before it.
                mMobileNo.setSelection(mMobileNo.getText().length());
            }
        });

        mMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Whenever the text loses its leading "+", for example when the user deletes the
                // whole "+60", the field is reset to a lone "+"; that reset fires this watcher
                // again, but "+" passes the check, so it does not repeat.
                if (!s.toString().startsWith("+")) {
                    setMobileNo();
                }
            }
        });

        // Sets the colour for links the checkbox text itself carries; the phrases linked below get
        // their colour from makeLinks.
        mConsent.setLinkTextColor(getResources().getColor(R.color.cs_button_grey_white));

        // Each of the three consent phrases gets its own span that opens the matching document
        // screen; the span variable is reused because makeLinks has already attached the previous
        // span.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                Intent intent = new Intent(SignUpActivity.this, TermsConditionActivity.class);
                intent.putExtra(getString(R.string.intentClass), SignUpActivity.class.getName());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
            }
        };

        // The checkbox text must contain this exact phrase for makeLinks to find it.
        makeLinks(mConsent, new String[]{
                        "Terms & Conditions"},
                new ClickableSpan[]{
                        clickableSpan});

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                Intent intent = new Intent(SignUpActivity.this, EULAActivity.class);
                intent.putExtra("intentClass2", SignUpActivity.class.getName());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
            }
        };

        makeLinks(mConsent, new String[]{
                        "End User License Agreement"},
                new ClickableSpan[]{
                        clickableSpan});

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                Intent intent = new Intent(SignUpActivity.this, PrivacyActivity.class);
                intent.putExtra("intentClass3", SignUpActivity.class.getName());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
            }
        };

        makeLinks(mConsent, new String[]{
                        "Privacy Policy"},
                new ClickableSpan[]{
                        clickableSpan});

        // Only user type "1" shows the attachment row and makes it open the attachment options;
        // type "0" hides it.
        switch (userType) {
            case "0":
                mAttach.setVisibility(View.GONE);
                break;
            case "1":
                mAttach.setVisibility(View.VISIBLE);
                mAttach.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAttachDialog();
                    }
                });
                break;
        }

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the validation, OTP and sign-up sequence.
                signUp();
            }
        });

        mMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpActivity.this.finish();
            }
        });
    }

    /**
     * Replaces the whole number with "+" and moves the cursor after it so typing continues past
     * the prefix.
     */
    private void setMobileNo() {
        mMobileNo.setText("+");
        Selection.setSelection(mMobileNo.getText(), mMobileNo.getText().length());
    }

    /**
     * Turns the first occurrence of each phrase into a clickable coloured link, pairing links[i]
     * with clickableSpans[i], so both arrays need the same length and every phrase must occur in
     * the text.
     */
    public void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        // A SpannableString built from spanned text keeps the existing spans, so the three
        // separate calls in setupViews add up to three links rather than replacing each other.
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];
            int startIndexOfLink = textView.getText().toString().indexOf(link);

            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link colour is a fixed green span laid over the same range as the click span.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#33C047")), startIndexOfLink, startIndexOfLink + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what routes taps to the click spans; the transparent highlight
        // stops a tapped link from staying highlighted.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Command 7 only dismisses the progress dialog; any other command starts a web-service call,
     * showing the progress dialog first for the race-list command.
     */
    public void reqDataList(int queryCommand) {

        if (queryCommand == 7) {
            dismissProgressDialog();
        } else {
            if (queryCommand == QueryService.QUERY_LIST_RACE) {
                showProgressDialog();
            }

            Bundle b = new Bundle();
            b.putInt("command", queryCommand);
            CallWebServices cs_ws_post = new CallWebServices(queryCommand, this, false);
            cs_ws_post.execute(b);
        }
    }

    /**
     * Stores a returned list by command code: 4 into raceArrayList, 5 into designationList, 6 into
     * stateArrayList; any other code is ignored.
     */
    public void setReturnArrayList(ArrayList<DataResult> dataResultArrayList, int queryCommand) {
        switch (queryCommand) {
            case 4:
                raceArrayList = dataResultArrayList;
                break;
            case 5:
                designationList = dataResultArrayList;
                break;
            case 6:
                stateArrayList = dataResultArrayList;
                break;
        }
    }

    /**
     * The OTP is requested only when every check in checkInput passes.
     */
    public void signUp() {
        if (checkInput()) {
            reqGetOtp();
        }
    }

    /**
     * Reads the form into the shared fields and marks every failing field with an error, so all
     * field problems show at once; returns true only when all checks pass.
     */
    public boolean checkInput() {

        name = mName.getText().toString().trim();
        // Removing "+" leaves digits only, for example "+60123456789" becomes "60123456789".
        mobileNo = mMobileNo.getText().toString().replace("+", "");
        email = mEmail.getText().toString().trim();
        password = mPassword.getText().toString();

        boolean validated = true;

        // --------------------------------------------
        // Full name
        if (name.length() == 0) {
            mName.setError(getString(R.string.required));
            validated = false;
        }

        // --------------------------------------------
        // Dob
        if (dateOfBirth.length() == 0) {
            mDateOfBirth.setError(getString(R.string.required));
            validated = false;
        } else mDateOfBirth.setError(null);

        // --------------------------------------------
        // Mobile No
        if (mobileNo.trim().length() <= 4) {
            mMobileNo.setError(getString(R.string.required));
            validated = false;
        } else if (mobileNo.startsWith("60")) {
            if (mobileNo.length() < 11 || mobileNo.length() > 12) {
                mMobileNo.setError(getString(R.string.err_invalid_mobile));
                validated = false;
            }
        } else {
            if (mobileNo.length() < 10) {
                mMobileNo.setError(getString(R.string.err_invalid_mobile));
                validated = false;
            }
        }


        // ---------------------------------------------
        // Email
        if (email.length() == 0) {
            mEmail.setError(getString(R.string.required));
            validated = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmail.setError(getString(R.string.err_invalid_email));
            validated = false;
        }

        // ----------------------------------------------
        // Password
        if (password.trim().length() == 0) {
            mPassword.setError(getString(R.string.required));
            validated = false;
        } else if (password.length() < 8) {
            mPassword.setError(getString(R.string.err_invalid_password_length));
            validated = false;
        }

        // ----------------------------------------------
        // consent
        if (validated) {
            if (!mConsent.isChecked()) {
                displayWarningAlertDialog(getString(R.string.err_uncheck_consent));
                validated = false;
            }
        }

        // ----------------------------------------------
        // Attachment
        if (validated) {
            if (userType.equalsIgnoreCase(Constant.user_property)) {
                if (!hasAttachment || rawBitmap == null) {
                    displayWarningAlertDialog(getString(R.string.err_no_attachment));
                    validated = false;
                }
            }
        }


        return validated;
    }

    /**
     * Asks for a phone-verification code for the number checkInput stored; memberId is sent empty.
     * The same call serves the resend button.
     */
    private void reqGetOtp() {

        Bundle b = new Bundle();
        b.putString("memberId", "");
        b.putString("phoneNo", mobileNo);
        b.putString("OTPType", Constant.otp_phone_verification);

        b.putInt("command", QueryService.QUERY_GET_OTP);
        CallWebServices cs_ws_post = new CallWebServices(QueryService.QUERY_GET_OTP, this, true);
        cs_ws_post.execute(b);

    }

    /**
     * Keeps the returned code and opens the PIN entry dialog for the user.
     */
    public void processOtpReturnData(OTP otp) {
        otpReturn = otp.getOtpCode();
        showPopupOtpVerification();
    }

    /**
     * Sends the sign-up with the validated form values, the birth date, the encoded image, the
     * user type and the typed OTP; fields this form does not collect go out with fixed values.
     */
    private void reqSignUp() {

        showProgressDialog();
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("identityType", "1");
        b.putString("identityNo", "");
        b.putString("gender", "M");
        b.putString("race", "");
        b.putString("dob", dateOfBirth);
        b.putString("address", "");
        b.putString("postcode", "");
        b.putString("mobilePhone", mobileNo);
        b.putString("email", email);
        b.putString("password", password);
        b.putString("title", "0");
        b.putString("designation", "");
        b.putString("professionIndustry", "0");
        b.putString("nationality", "MYS");
        b.putString("state", "");
        b.putInt("command", QueryService.QUERY_MEMBER_SIGN_UP);
        b.putString("byteimage", imageString);
        b.putString("propertyIndicator", userType);
        b.putString("OTPCode", otpInput);

        CallWebServices cs_ws_post = new CallWebServices(QueryService.QUERY_MEMBER_SIGN_UP, this, false);
        cs_ws_post.execute(b);
    }

    /**
     * Adds the email and the login identity type to the returned bundle before passing it to
     * reqMemberPlatform with the "Sign Up" label.
     */
    public void processReturnData(Bundle bundle) {
        bundle.putString("email", email);
        bundle.putString("identityType", String.valueOf(Constant.login_id_type));
        reqMemberPlatform(bundle, "Sign Up", this);
    }

    /**
     * Ends the flow: user type "0" gets a success dialog, user type "1" moves to the thank-you
     * screen and this activity finishes.
     */
    public void goNext() {

        dismissProgressDialog();

        switch (userType) {
            case "0":
                displayAlertDialogFinish(getString(R.string.sign_up_successful));
                break;
            case "1":
                startActivity(new Intent(this, ThankYouActivity.class));
                finish();
                break;
        }

    }


    /**
     * Builds a fresh full-screen PIN dialog each time; reaching six digits submits the sign-up,
     * the resend link requests a new code, and the close link only dismisses it.
     */
    public void showPopupOtpVerification() {

        otpDialog = new Dialog(this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be cancelled by back or an outside tap, so the close and resend links
        // are the only ways out.
        otpDialog.setCancelable(false);
        otpDialog.setContentView(R.layout.otp_verification_popup_signup);
        mIcon = (ImageView) otpDialog.findViewById(R.id.mIcon);
        mOtp = (PinView) otpDialog.findViewById(R.id.mOtp);
        mClose = (LinearLayout) otpDialog.findViewById(R.id.mClose);

        TextView mOTPMessage = (TextView) otpDialog.findViewById(R.id.mOTPMessage);
        TextView mResend = (TextView) otpDialog.findViewById(R.id.mResend);

        mIcon.setVisibility(View.GONE);

        // The number is read again from the field, so the message shows what is currently entered,
        // formatted with Malaysian rules.
        mobileNo = mMobileNo.getText().toString().replace("+", "");
        mOTPMessage.setText(getString(R.string.enter_pin_verification, PhoneNumberUtils.formatNumber(mobileNo, "MY")));

        mOtp.requestFocus();

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpDialog.dismiss();
                hideKeyboard(SignUpActivity.this);

            }
        });

        mOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submission happens as soon as the sixth digit is entered, with no separate
                // confirm button.
                if (s.length() == 6) {
                    boolean validOTP = checkOtpInput();
                    if (validOTP) {
                        hideKeyboard(SignUpActivity.this);
                        reqSignUp();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current dialog closes before the new request, and the new code opens a new
                // dialog.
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

        // Size and background are set after show, so the full-screen transparent window replaces
        // what the dialog's own layout would give.
        otpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        otpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        showKeyboard();

    }

    /**
     * otpDialog is set only by showPopupOtpVerification, so this may be called only after that
     * dialog exists.
     */
    public void dismissOtpDialog() {
        otpDialog.dismiss();
    }

    /**
     * Stores the typed PIN in otpInput and accepts it only at exactly six characters, marking the
     * field otherwise.
     */
    private boolean checkOtpInput() {

        boolean validOTP = true;

        otpInput = mOtp.getText().toString();

        if (otpInput.length() != 6) {
            mOtp.setError(getString(R.string.error_pin_length));
            validOTP = false;
        }

        return validOTP;
    }


    /**
     * Writes the picked date twice: in day-month-year form into the field, which the picker click
     * handler parses back, and in year-first form into dateOfBirth for the request.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String d = sdf.format(calendar.getTime());

            mDateOfBirth.setText(d);

            // The month from the picker is zero-based, so 1 is added and the result padded, for
            // example March (2) becomes "03".
            dateOfBirth = year + "-" + String.format("%02d", (month + 1)) + "-" + day + " ";
        }
    }

    /**
     * Offers two sources for the attachment: the gallery picker or the camera, which first goes
     * through the permission check.
     */
    private void showAttachDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
        alertDialog.setTitle(getString(R.string.attachment_options));
        alertDialog.setMessage(getString(R.string.attachment_options_description));


        alertDialog.setPositiveButton(getString(R.string.select_photo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(gallery, REQUEST_GALLERY);
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.capture_photo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkPermission();
                    }
                });
        alertDialog.show();
    }

    /**
     * Runtime permission prompts exist from API 23; below that the permission comes with
     * installation, so the camera opens at once.
     */
    private void checkPermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            } else {
                invokeCamera();
            }
        } else {
            invokeCamera();
        }

    }

    /**
     * Asks the camera app to write a full-size photo to a fixed file, shared through a content
     * URI, and waits for the REQUEST_CAMERA result.
     */
    private void invokeCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.ixbevan.ioi.lms/tempSPA.jpg");
        // The authority string must match the FileProvider declared by the app, or getUriForFile
        // throws.
        Uri photoDirectory = FileProvider.getUriForFile(getApplicationContext(), "com.ixbevan.ioi.lms.provider", imageFile);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoDirectory);
        // The flag gives the camera app access to the content URI it has to write into.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The camera opens only after the user grants permission. A denial, or an interrupted
        // request with no results, shows a reminder dialog.
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission", "Camera permission granted");
                invokeCamera();
            } else {
                Log.e("Permission", "Camera permission denied");
                displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK, such as a cancelled capture, falls through both branches and
        // leaves the attachment as it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {

            // The photo is found by scanning the app's external data folder for the fixed file
            // name the camera was told to write.
            File imgFile = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.ixbevan.ioi.lms/");
            File[] fileArray = imgFile.listFiles();
            // a directory that is missing or can't be listed holds no capture
            for (File file : fileArray != null ? fileArray : new File[0]) {
                if (file.getName().equals("tempSPA.jpg")) {
                    imgFile = file;
                    break;
                }
            }

            // the directory itself, left when no capture is found, is no image either
            if (!imgFile.isFile()) {
                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }

            try {

                // Two decodes of the same file: a copy downsampled for a 320 by 426 preview, and a
                // full-size bitmap kept for upload.
                attachmentBitmap = Utility.decodeSampledBitmapFromFile(imgFile.getAbsolutePath(), 320, 426);
                rawBitmap = Utility.decodeRawBitmapFromFile(imgFile.getAbsolutePath());
                showPopupAttachment(getWindow().findViewById(android.R.id.content));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GALLERY) {
            // A gallery result without data is reported as cancelled.
            if (data != null) {

                Uri selectedImageUri = data.getData();
                // The gallery returns a content URI. Its DATA column gives the file path the
                // decoders read.
                // An item with no row, no path or no readable image is reported.
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    cursor.moveToFirst();

                    int column_index = cursor.getColumnIndex(projection[0]);
                    selectedImagePath = cursor.getString(column_index);

                    attachmentBitmap = Utility.decodeSampledBitmapFromFile(selectedImagePath, 320, 426);
                    rawBitmap = Utility.decodeRawBitmapFromFile(selectedImagePath);
                    // A path that yields no bitmap is turned into an exception, so it reaches the
                    // same error toast as a failed query.
                    if (rawBitmap == null) throw new IOException("Cannot decode " + selectedImagePath);
                    showPopupAttachment(getWindow().findViewById(android.R.id.content));

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Error while selecting image", Toast.LENGTH_LONG).show();
                } finally {
                    if (cursor != null) cursor.close();
                }


            } else {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Shows the preview in a full-screen popup; confirming keeps the photo and starts its
     * encoding, while any other dismissal throws the photo away.
     */
    private void showPopupAttachment(View view) {

        LayoutInflater inflater = getLayoutInflater();
        View attachmentView = inflater.inflate((R.layout.activity_sign_up_attachment_popup), null);

        PopupWindow attachmentPopupWindow = new PopupWindow(
                attachmentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        FrameLayout background = (FrameLayout) attachmentView.findViewById(R.id.background);
        ImageView mImage = (ImageView) attachmentView.findViewById(R.id.mImage);
        Button mConfirm = (Button) attachmentView.findViewById(R.id.mConfirm);
        LinearLayout mFrontLayout = (LinearLayout) attachmentView.findViewById(R.id.mFrontLayout);

        // A one-element array lets the listeners below change the flag, since a captured local
        // must be effectively final.
        final boolean[] isConfirmed = {false};

        mImage.setImageBitmap(attachmentBitmap);

        // The attachment is marked done before encoding starts; ConvertTask clears it again if
        // encoding fails.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doneAttach();
                isConfirmed[0] = true;
                new ConvertTask(attachmentPopupWindow).execute();

            }
        });

        attachmentPopupWindow.setAnimationStyle(R.style.Animation);
        attachmentPopupWindow.setFocusable(true);
        attachmentPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        attachmentPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        mFrontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // This listener runs on every dismissal, including the one ConvertTask makes after a
        // confirm, so the flag is what keeps a confirmed photo.
        attachmentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (!isConfirmed[0]) {
                    attachmentBitmap = null;
                    rawBitmap = null;
                    selectedImagePath = "";
                    undoneAttach();
                }
            }
        });
    }

    /**
     * Marks the attachment present and shows the done icon in place of the paper clip, with green
     * text.
     */
    private void doneAttach() {

        hasAttachment = true;
        mAttachDone.setVisibility(View.VISIBLE);
        mPaperClip.setVisibility(View.GONE);
        mAttachText.setTextColor(getResources().getColor(R.color.cs_green));
    }

    /**
     * Marks the attachment absent and restores the paper clip with red text, which makes
     * checkInput reject the form for the property user type.
     */
    private void undoneAttach() {

        hasAttachment = false;
        mAttachDone.setVisibility(View.GONE);
        mPaperClip.setVisibility(View.VISIBLE);
        mAttachText.setTextColor(getResources().getColor(R.color.cs_red));
    }

    /**
     * Encodes rawBitmap into imageString off the main thread and then closes the preview popup
     * passed in.
     */
    public class ConvertTask extends AsyncTask<String, Void, String> {

        ProgressDialog progress;
        PopupWindow attachmentPopupWindow;

        public ConvertTask(PopupWindow attachmentPopupWindow) {
            this.attachmentPopupWindow = attachmentPopupWindow;
        }

        @Override
        protected void onPreExecute() {
            // Shown from onPreExecute on the main thread and non-cancellable, so the user waits
            // for the encoding to finish.
            progress = new ProgressDialog(SignUpActivity.this, R.style.ProgressDialogCustom);
            progress.setTitle(getString(R.string.title_loading));
            progress.setMessage(getString(R.string.msg_setting_image));
            progress.setCancelable(false);
            progress.show();
        }

        /**
         * Writes the shared imageString field directly as well as returning it; onPostExecute
         * reads the field, not the returned value.
         */
        protected String doInBackground(String... params) {
            try {
                //Convert bitmap to byte array
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // Full-quality JPEG of the full-size bitmap. Base64.DEFAULT inserts line breaks
                // into the output. If compression throws, imageString is emptied and
                // onPostExecute shows no attachment.
                rawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] ba = bao.toByteArray();
                imageString = Base64.encodeToString(ba, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                imageString = "";
            }
            return imageString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after encoding, where dismissing the dialog and popup is
            // allowed.
            progress.dismiss();
            // Dismissing here fires the popup's dismiss listener. isConfirmed is already true at
            // that point, so the attachment stays, unless it could not be encoded.
            attachmentPopupWindow.dismiss();
            if (imageString.isEmpty())
                undoneAttach();
        }
    }

}
