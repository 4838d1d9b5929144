/*
 * Shows the login screen: checkInput validates the email and password fields, reqLogin sends a
 * member-login query through CallWebServices, and processLoginReturnData stores the returned
 * member, the email and a new token in ApplicationClass before sending a "Login" platform event.
 * goNext saves the password and the remember-me flag, then opens MainActivity with request code 0,
 * and onActivityResult closes this screen when that returns RESULT_OK. If remember-me is already
 * set, onCreate opens MainActivity at once. A nested dialog fragment takes an email for the
 * forgot-password query, and processReturnData reports that the email was sent.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

public class LoginActivity extends BaseActivity {
    private ImageView mLogo;
    private Button mLogin;
    private LinearLayout mSignUp, mForgotPassword;
    private EditText mEmail, mPassword;
    /**
     * Filled by checkInput and read later by reqLogin, doRememberMe and processLoginReturnData, so
     * checkInput must run before any of them.
     */
    private String password, email;
    private boolean doubleBackToExitPressedOnce = false, rememberMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set. When it starts MainActivity, this activity still
        // completes its own setup and stays underneath, closing only when MainActivity reports
        // RESULT_OK.
        checkLoginStatus();

        setContentView(R.layout.activity_login);
        setDarkTextStatusBar();
        setupViews();
        hideKeyboard(this);
    }

    /**
     * Reads the remember-me flag that doRememberMe sets after a successful login, so a stored
     * session skips the form on the next launch.
     */
    private void checkLoginStatus() {
        if (((ApplicationClass) getApplicationContext()).getRememberMe()) {
            Intent i = new Intent(this, MainActivity.class);
            startActivityForResult(i, 0);
        }
    }

    private void setupViews() {
        mLogo = (ImageView) findViewById(R.id.mLogo);
        mLogin = (Button) findViewById(R.id.mLogin);
        mSignUp = (LinearLayout) findViewById(R.id.mSignUp);
        mPassword = (EditText) findViewById(R.id.mPassword);
        mForgotPassword = (LinearLayout) findViewById(R.id.mForgotPassword);
        mEmail = (EditText) findViewById(R.id.mEmail);

        // Shows the loading image while the logo loads and the error image if loading fails, with
        // no animation, scaled to fit inside the view and cached on disk automatically.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading)
                .dontAnimate()
                .error(R.drawable.error_loading)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(this)
                .load(getDrawable(R.drawable.club_ioi))
                .apply(options)
                .into(mLogo);

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when both fields are non-empty; otherwise checkInput
                // has already put the error hints on the fields.
                if (checkInput())
                    reqLogin();
            }
        });

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSignUpActivity();
            }
        });

        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog customDialog = new CustomDialog();
                customDialog.show(getFragmentManager(), "Forget password");
            }
        });

        // Empties the fields and puts focus on the email field; onResume, which follows onCreate,
        // does this again.
        clearText();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the fields whenever the screen returns to the foreground, for example after
        // sign-up or MainActivity closes, so earlier credentials do not stay on screen.
        clearText();
    }

    /**
     * Stores the password captured by the last checkInput and sets the flag that checkLoginStatus
     * reads on the next launch.
     */
    public void doRememberMe() {
        ((ApplicationClass) getApplicationContext()).setPassword(password);
        ((ApplicationClass) getApplicationContext()).setRememberMe(true);
    }

    public void processReturnData() {
        String message = getString(R.string.email_sent_successfully);
        displayAlertDialog(message);
    }

    /**
     * Keeps the member, the typed email and the member id in ApplicationClass, asks for a new
     * token, then adds the email and identity type to the result bundle and sends it as a "Login"
     * platform event.
     */
    public void processLoginReturnData(Bundle resultBundle, Member member) {
        String identityType;

        ((ApplicationClass) getApplicationContext()).setMember(member);
        ((ApplicationClass) getApplicationContext()).setEmail(email);

        ((ApplicationClass) getApplicationContext()).setPreviousMemberId(member.getMemberId());

        generateNewToken(this);

        // Uses the same login id type that reqLogin sent as loginType.
        identityType = String.valueOf(Constant.login_id_type);
        resultBundle.putString("email", email);
        resultBundle.putString("identityType", identityType);
        reqMemberPlatform(resultBundle, "Login", this);
    }

    /**
     * Remember-me is saved only here, after login has gone through. MainActivity opens with
     * request code 0 so that onActivityResult can close this screen after it. The progress dialog
     * shown by reqLogin is dismissed last.
     */
    public void goNext() {
        doRememberMe();
        Intent i = new Intent(this, MainActivity.class);
        startActivityForResult(i, 0);
        dismissProgressDialog();
    }

    private void startSignUpActivity() {
        Intent i = new Intent(this, SignUpActivity.class);
        // Marks the sign-up as a public user type.
        i.putExtra(Constant.user_type, Constant.user_public);
        startActivity(i);
    }

    private void clearText() {
        mPassword.setText("");
        mEmail.setText("");
        mEmail.requestFocus();
    }

    /**
     * Both checks always run, so an empty email and an empty password are flagged together. The
     * email is trimmed but the password is not: an email of "  " becomes "" and fails, while a
     * password of "  " has length 2 and passes.
     */
    public boolean checkInput() {
        boolean isInputAvailable = true;

        password = mPassword.getText().toString();

        email = mEmail.getText().toString().trim();

        if (email.length() == 0) {
            isInputAvailable = false;
            mEmail.setError(getString(R.string.err_blank_email));
        }

        if (password.length() == 0) {
            isInputAvailable = false;
            mPassword.setError(getString(R.string.err_blank_password));
        }

        return isInputAvailable;
    }

    /**
     * Shows a progress dialog, which goNext dismisses, then sends the login id type, the email and
     * the password with the member-login command.
     */
    public void reqLogin() {
        showProgressDialog();

        Bundle bundle = new Bundle();

        bundle.putString("loginType", String.valueOf(Constant.login_id_type));
        bundle.putString("loginId", email);
        bundle.putString("password", password);
        bundle.putInt("command", QueryService.QUERY_MEMBER_LOGIN);

        CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_MEMBER_LOGIN, this, false);
        callWebServices.execute(bundle);
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds of the first sets RESULT_OK and finishes. The first
        // press only sets the flag, shows a toast and schedules the reset.
        if (doubleBackToExitPressedOnce) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms, so presses more than two seconds apart never exit.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int inRequestCode, int inResultCode, Intent inIntent) {
        super.onActivityResult(inRequestCode, inResultCode, inIntent);

        // Request code 0 is used by both checkLoginStatus and goNext. Any RESULT_OK from
        // MainActivity closes this screen as well.
        switch (inRequestCode) {
            case 0:
                if (inResultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * Forgot-password dialog. onCreateDialog inflates the layout and finds the views, and onResume
     * attaches the click handlers to them.
     */
    @SuppressWarnings("deprecation")
    public static class CustomDialog extends DialogFragment {
        private TextView mConfirm, mCancel;
        private EditText mEmail;
        private String email;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialog_layout;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom2);
            dialog_layout = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_forget_password, null);

            // Taps outside the dialog and the back key do not close it. Only Cancel, or Confirm
            // with a non-empty email, closes it.
            builder.setView(dialog_layout)
                    .setCancelable(false);

            mEmail = (EditText) dialog_layout.findViewById(R.id.mEmail);

            mCancel = (TextView) dialog_layout.findViewById(R.id.mClose);
            mConfirm = (TextView) dialog_layout.findViewById(R.id.mConfirm);

            return builder.create();
        }

        /**
         * Trims the typed email into this dialog's own email field, which reqForgotPassword sends,
         * and marks the field when it is empty.
         */
        public boolean checkEmailInput() {
            boolean isInputAvailable = true;

            email = mEmail.getText().toString().trim();

            if (email.length() == 0) {
                isInputAvailable = false;
                mEmail.setError(getString(R.string.err_blank_email));
            }

            return isInputAvailable;
        }

        /**
         * Sends the email saved by checkEmailInput, so checkEmailInput must run first. The hosting
         * activity is passed as the context for the call.
         */
        public void reqForgotPassword() {
            Bundle bundle = new Bundle();

            bundle.putString("email", email);
            bundle.putInt("command", QueryService.QUERY_FORGOT_PASSWORD);

            CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_FORGOT_PASSWORD, getActivity(), true);
            callWebServices.execute(bundle);
        }

        @Override
        public void onResume() {
            super.onResume();

            final AlertDialog dialog = (AlertDialog) getDialog();

            // The handlers are attached only when a dialog exists. Window background transparency
            // lets the custom layout's own shape show.
            if (dialog != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A valid email closes the dialog before the request is sent. An empty one
                        // gets both the field error and a toast, and the dialog stays open.
                        if (checkEmailInput()) {
                            dialog.dismiss();
                            reqForgotPassword();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    getString(R.string.err_blank_email), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
