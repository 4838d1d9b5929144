/*
 * Shows the signed-in member's profile and lets the member pick or capture a new profile photo,
 * change their password, switch dark mode and open single-field editors. onCreate starts a
 * member-detail fetch through CallWebServices. The public methods processReturnData,
 * setReturnArrayList, processUpdateDetailReturnData and processChangePasswordReturnData take
 * returned data: they fill the views, keep a trimmed copy in memberData and update state on
 * ApplicationClass. Two static fields, the application context and this activity, let the static
 * reqMemberDetailGet and the nested PasswordDialog reach application state, so onCreate must set
 * both before any request is made. A photo change runs a runtime-permission check, then the camera
 * or gallery activity, then onActivityResult, which decodes the image, writes it as a JPEG to
 * external storage and records its path.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.common.DataResult;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.Utility;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.chaos.view.PinView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyProfileActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera capture from the
     * gallery pick by these two values.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Request codes for requestPermissions, kept apart from the activity-result codes;
     * onRequestPermissionsResult matches on them to relaunch the matching picker once access is
     * granted.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    private static final int MY_STORAGE_REQUEST_CODE = 200;

    /**
     * Static so that the static nested PasswordDialog can reach ApplicationClass without holding
     * the activity; it holds the application context, assigned in onCreate.
     */
    private static Context context;
    /**
     * Gallery file path read from the MediaStore DATA column in onActivityResult.
     */
    private String selectedImagePath;
    /**
     * attachmentBitmap is the downsampled decode (320 by 426); rawBitmap is the one written to
     * storage by saveImageToStorage.
     */
    private Bitmap attachmentBitmap;
    private Bitmap rawBitmap;
    private Dialog otpDialog;

    /**
     * Of these lists, setReturnArrayList fills only race, designation and state, and
     * processReturnData reads only designation and state; an empty list just leaves the matching
     * description empty.
     */
    private ArrayList<DataResult> titleArrayList = new ArrayList<>();
    private ArrayList<DataResult> raceArrayList = new ArrayList<>();
    private ArrayList<DataResult> professionArrayList = new ArrayList<>();
    private ArrayList<DataResult> designationArrayList = new ArrayList<>();
    private ArrayList<DataResult> nationalityArrayList = new ArrayList<>();
    private ArrayList<DataResult> stateArrayList = new ArrayList<>();
    /**
     * Read by the static reqMemberDetailGet and by updateDOBDialog; it is null until onCreate
     * assigns it.
     */
    private static Activity activity;

    private LinearLayout mBack;
    private LinearLayout mPreferenceLayout;
    private TextView mBackMain;
    private ImageView mProfilePic;
    private TextView mName;
    private EditText mAddress;
    private EditText mMobileNo;
    private EditText mEmail;
    private EditText mDOB;
    public PinView mOtp;
    private Button btnChangePassword;
    private TextView mChangePhoto;
    private SwitchMaterial mDarkMode;
    private TextView mLogout;

    /**
     * Values sent by reqUpdateDetail in place of the member's stored postcode, phone, email,
     * address and OTP; each starts as an empty string.
     */
    private String postCode = "";
    private String mobileNo = "";
    private String email = "";
    private String address = "";
    private String otpInput = "";

    /**
     * Trimmed copy of the fetched member, built in processReturnData; it stays null until the
     * first details arrive.
     */
    private Member memberData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Assigned before setupViews, which casts this field to ApplicationClass to read the
        // dark-mode flag.
        context = getApplicationContext();
        setDarkTextStatusBar();
        setupViews();
        hideKeyboard(this);
        // Must come before the fetch on the next line, because reqMemberDetailGet reads the static
        // activity field.
        activity = MyProfileActivity.this;
        reqMemberDetailGet(QueryService.QUERY_MEMBER_DETAIL_GET);
    }

    private void setupViews() {
        mBack = findViewById(R.id.mBack);
        mPreferenceLayout = findViewById(R.id.mPreferenceLayout);
        mBackMain = findViewById(R.id.mBackMain);
        mProfilePic = findViewById(R.id.mProfilePic);
        mName = findViewById(R.id.mName);
        mAddress = findViewById(R.id.mAddress);
        mMobileNo = findViewById(R.id.mMobileNo);
        mEmail = findViewById(R.id.mEmail);
        mDOB = findViewById(R.id.mDOB);
        btnChangePassword = findViewById(R.id.btnChangePassword);
        mChangePhoto = findViewById(R.id.mChangePhoto);
        mDarkMode = findViewById(R.id.mDarkMode);
        mLogout = findViewById(R.id.mLogout);

        // Below API 28 the preference section, which holds the dark-mode switch, is hidden.
        if (Build.VERSION.SDK_INT < 28) {
            mPreferenceLayout.setVisibility(View.GONE);
        }

        // The switch is set to the stored flag before its listener is attached, so this initial
        // setChecked does not fire the listener or reset the night mode.
        if (((ApplicationClass) context).getDarkMode()) {
            mDarkMode.setChecked(true);
        } else {
            mDarkMode.setChecked(false);
        }

        // This handler is created but never posted to in the shown code.
        Handler handler = new Handler(Looper.getMainLooper());
        mDarkMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is stored on ApplicationClass and applied process-wide with
                // setDefaultNightMode, then backToMain from BaseActivity is called with this
                // activity.
                if (isChecked) {
                    ((ApplicationClass) context).setDarkMode(true);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    ((ApplicationClass) context).setDarkMode(false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }

                backToMain(MyProfileActivity.this);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Deferred through the view's message queue, so setProfilePic runs after setupViews
        // returns and the view is attached.
        mProfilePic.post(new Runnable() {
            @Override
            public void run() {
                setProfilePic(mProfilePic);
            }
        });

        mChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttachDialog();
            }
        });

        mProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttachDialog();
            }
        });

        mMobileNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editField(getString(R.string.mobile_no));
            }
        });

        mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editField(getString(R.string.email));
            }
        });

        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editField(getString(R.string.address));
            }
        });

        mDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // memberData is assigned only in processReturnData, so a tap before the details
                // arrive does nothing. A date still at 1900-01-01 may be entered here; any other
                // date can only be changed through the contact-us dialog.
                if (memberData == null) return;
                String dob = memberData.getDob();
                if (dob.equalsIgnoreCase("1900-01-01")) {
                    editField(getString(R.string.date_of_birth));
                } else {
                    updateDOBDialog();
                }

            }
        });

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptChangePassword();
            }
        });

        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptLogout(MyProfileActivity.this);
            }
        });
    }

    /**
     * Builds a title-less chooser with two options; each option dismisses the chooser first and
     * then starts its permission check, which leads to the gallery or the camera.
     */
    private void showAttachDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_attach);

        TextView mTitle = dialog.findViewById(R.id.mTitle);
        TextView mSelectPhoto = dialog.findViewById(R.id.mSelectPhoto);
        TextView mCapture = dialog.findViewById(R.id.mCapture);

        mTitle.setText(R.string.profile_picture_options);

        mSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkStoragePermission();
            }
        });

        mCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkCameraPermission();
            }
        });

        // While the activity is finishing the chooser is not shown, but the layout call below
        // still runs.
        if (!isFinishing()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

        // The width is applied after show so that it takes effect on the shown window and
        // stretches the dialog across the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shown when a date of birth is already on file; the dialog can't be cancelled, so only its
     * two buttons close it, and Contact Us also finishes this screen.
     */
    private void updateDOBDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok_cancel);

        TextView mTitle = dialog.findViewById(R.id.mTitle);
        TextView mConfirm = dialog.findViewById(R.id.mConfirm);
        TextView mClose = dialog.findViewById(R.id.mClose);
        TextView mMessage = dialog.findViewById(R.id.mMessage);

        mTitle.setVisibility(View.GONE);

        mConfirm.setText(getString(R.string.contact_us));

        mMessage.setText(getString(R.string.update_dob_msg));


        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(MyProfileActivity.this, ContactUsActivity.class);
                startActivity(intent);

                finish();
            }
        });

        mClose.setText(getString(R.string.Cancel));

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A failure while showing, such as a missing window, is logged rather than thrown.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            Log.e("displayPopup", e.getMessage());
        }
    }

    /**
     * The tapped field's label text is passed as the extra, under a key taken from the edit_field
     * string resource.
     */
    private void editField(String fieldLabel) {
        Intent intent = new Intent(MyProfileActivity.this, EditProfileActivity.class);
        intent.putExtra(getString(R.string.edit_field), fieldLabel);
        startActivity(intent);
    }

    /**
     * BREAKPOINT_QUERY restarts the member-detail fetch; any other command requests that list.
     * Only the race list shows a progress dialog, which processReturnData dismisses.
     */
    public void reqDataList(int command) {
        if (command == QueryService.BREAKPOINT_QUERY) {
            reqMemberDetailGet(QueryService.QUERY_MEMBER_DETAIL_GET);
        } else {
            Bundle args = new Bundle();

            if (command == QueryService.QUERY_LIST_RACE) {
                showProgressDialog();
            }

            args.putInt("command", command);
            CallWebServices callWebServices = new CallWebServices(command, this, false);
            callWebServices.execute(args);
        }
    }

    /**
     * Static, so it works through the static activity field; it needs onCreate to have run and
     * ApplicationClass to hold a logged-in member, or getMember().getMemberId() has nothing to
     * read. The stored password goes along with the member id.
     */
    public static void reqMemberDetailGet(int command) {
        String mMemberId = ((ApplicationClass) activity.getApplicationContext()).getMember().getMemberId();
        String password = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        Bundle args = new Bundle();
        args.putString("memberId", mMemberId);
        args.putString("password", password);
        args.putInt("command", command);
        CallWebServices callWebServices = new CallWebServices(command, activity, true);
        callWebServices.execute(args);
    }

    /**
     * Needs memberData to be set. Name, identity, gender, dob, title and country come from the
     * fetched member, while postcode, phone, email, address and OTP come from this class's fields.
     * Race, designation and state go as empty strings, and professionIndustry as "0".
     */
    private void reqUpdateDetail() {
        String mMemberId = ((ApplicationClass) getApplicationContext()).getMember().getMemberId();
        String password = ((ApplicationClass) getApplicationContext()).getPassword();

        Bundle args = new Bundle();
        args.putString("name", memberData.getName());
        args.putString("identityType", memberData.getIdentityType());
        args.putString("identityNo", memberData.getIdentityNo());
        args.putString("gender", memberData.getGender());
        args.putString("race", "");
        args.putString("dob", memberData.getDob());
        args.putString("postcode", postCode);
        args.putString("mobilePhone", mobileNo);
        args.putString("email", email);
        args.putString("title", memberData.getTitle());
        args.putString("designation", "");
        args.putString("professionIndustry", "0");
        args.putString("country", memberData.getCountry());
        args.putString("address", address);
        args.putString("state", "");
        args.putString("memberId", mMemberId);
        args.putString("password", password);
        args.putString("OTPCode", otpInput);
        args.putInt("command", QueryService.QUERY_MEMBER_DETAIL_UPDATE);
        CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_MEMBER_DETAIL_UPDATE, this, true);
        callWebServices.execute(args);
    }

    /**
     * Command 4 stores the list as races, 5 as designations and 6 as states; any other command
     * drops the list.
     */
    public void setReturnArrayList(ArrayList<DataResult> returnArrayList, int command) {
        switch (command) {
            case 4:
                raceArrayList = returnArrayList;
                break;
            case 5:
                designationArrayList = returnArrayList;
                break;
            case 6:
                stateArrayList = returnArrayList;
                break;
        }
    }

    /**
     * Needs member's identity type, dob and address to be non-null. Designation and state ids are
     * translated to descriptions through the lists filled by setReturnArrayList, and an id with no
     * match gives an empty description.
     */
    public void processReturnData(Member member) {
        String identityType = member.getIdentityType();
        String identityDesc = "";
        String gender = member.getGender();
        String nationality = member.getCountry();

        dismissProgressDialog();

        // Identity type "1" is labelled as an IC number and "2" as a passport number; any other
        // value leaves the label empty.
        if (identityType.equalsIgnoreCase("1")) {
            identityDesc = getString(R.string.p_ic_number);
        } else if (identityType.equalsIgnoreCase("2")) {
            identityDesc = getString(R.string.p_passport_number);
        }

        String designationDesc = "";
        for (DataResult dataResult : designationArrayList) {
            if (dataResult.getId().equalsIgnoreCase(member.getDesignation())) {
                designationDesc = dataResult.getDescription();
                break;
            }
        }

        String stateDesc = "";
        for (DataResult dataResult : stateArrayList) {
            if (dataResult.getId().equalsIgnoreCase(member.getState())) {
                stateDesc = dataResult.getDescription();
                break;
            }
        }

        memberData = new Member();
        memberData.setIdentityType(member.getIdentityType());
        memberData.setIdentityNo(member.getIdentityNo());
        memberData.setTitle(member.getTitle());
        memberData.setName(member.getName());
        memberData.setDob(member.getDob());
        memberData.setGender(gender);
        memberData.setRace(member.getRace());
        // The designation description is stored in the profession field of the copy, and the state
        // description in place of the state id.
        memberData.setProfessionIndustry(designationDesc);
        memberData.setCountry(nationality);
        memberData.setState(stateDesc);
        memberData.setPostcode(member.getPostcode());
        memberData.setMobilePhone(member.getMobilePhone());
        memberData.setEmail(member.getEmail());
        memberData.setAddress(member.getAddress());

        ((ApplicationClass) getApplicationContext()).setMemberDetails(member);

        mName.setText(memberData.getName());
        // The stored number has no leading plus sign, so one is added for display; for example
        // "60123456" shows as "+60123456".
        mMobileNo.setText("+" + memberData.getMobilePhone());
        mEmail.setText(memberData.getEmail());

        if (memberData.getAddress().equalsIgnoreCase("")) {
            mAddress.setText("-");
        } else {
            mAddress.setText(memberData.getAddress());
        }

        // The 1900-01-01 value is shown as "-". Any other date is expected as yyyy-mm-dd and is
        // reordered to dd-mm-yyyy, for example "1985-07-23" becomes "23-07-1985".
        if (memberData.getDob().equalsIgnoreCase("1900-01-01")) {
            mDOB.setText("-");
        } else {
            String[] parts = memberData.getDob().split("-");
            String part1 = parts[0]; //yyyy
            String part2 = parts[1]; //mm
            String part3 = parts[2]; //dd
            String date = part3 + "-" + part2 + "-" + part1;
            mDOB.setText(date);
        }

    }

    /**
     * Fetches the details again after an update, so the views and memberData show what was saved.
     */
    public void processUpdateDetailReturnData() {
        reqMemberDetailGet(QueryService.QUERY_MEMBER_DETAIL_GET);
    }


    /**
     * Promotes the password kept by PasswordDialog to the stored password and clears the temporary
     * copy, so later requests send the new password; the success screen follows.
     */
    public void processChangePasswordReturnData() {
        String tempPassword = ((ApplicationClass) getApplicationContext()).getNewPasswordTemp();
        ((ApplicationClass) getApplicationContext()).setPassword(tempPassword);
        ((ApplicationClass) getApplicationContext()).setNewPasswordTemp("");
        goNext();
    }

    private void goNext() {
        Intent intent = new Intent(MyProfileActivity.this, EditProfileSuccessActivity.class);
        startActivity(intent);
    }

    /**
     * Case-insensitive match on each item's toString. No match returns 0, so the first item is
     * also the fallback: with items "Mr" and "Mrs", "mrs" gives 1 and "Dr" gives 0.
     */
    private int getSpinnerIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void promptChangePassword() {
        FragmentManager fm = getFragmentManager();
        PasswordDialog passwordDialog = new PasswordDialog();
        passwordDialog.show(fm, "Change Password");
    }

    /**
     * Static nested fragment, so it reaches application state only through the static context
     * field. The empty public constructor lets the framework re-create it.
     */
    @SuppressLint("ValidFragment")
    public static class PasswordDialog extends DialogFragment {
        private EditText mOldPassword;
        private EditText mNewPassword;
        private EditText mConfirmPassword;
        private TextView mConfirm;
        private TextView mCancel;

        private String oldPassword;
        private String newPassword;
        private String confirmPassword;

        /**
         * Only builds the dialog and looks up its views; the click listeners are attached in
         * onResume, once getDialog returns the created AlertDialog.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom2);

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_dialog_change_password, null);

            builder.setView(view)
                    .setCancelable(false);

            mOldPassword = view.findViewById(R.id.mOldPassword);
            mNewPassword = view.findViewById(R.id.mNewPassword);
            mConfirmPassword = view.findViewById(R.id.mConfirmPassword);
            mCancel = view.findViewById(R.id.mClose);
            mConfirm = view.findViewById(R.id.mConfirm);

            return builder.create();
        }

        public PasswordDialog() {
        }

        /**
         * Every blank field gets its own error in one pass. The later checks run one at a time,
         * each only after all earlier ones pass: length of at least 8, confirmation equal to the
         * new password, then new different from old.
         */
        public boolean checkPasswordInput() {
            boolean valid = true;

            // Kept in fields because reqChangePassword sends oldPassword and newPassword, so this
            // check must run first.
            oldPassword = mOldPassword.getText().toString();
            newPassword = mNewPassword.getText().toString();
            confirmPassword = mConfirmPassword.getText().toString();

            if (oldPassword.length() == 0) {
                valid = false;
                mOldPassword.setError(getString(R.string.err_blank_old_password));
            }

            if (newPassword.length() == 0) {
                valid = false;
                mNewPassword.setError(getString(R.string.err_blank_new_password));
            }

            if (confirmPassword.length() == 0) {
                valid = false;
                mConfirmPassword.setError(getString(R.string.err_blank_confirm_pwd));
            }

            if (valid) {
                if (newPassword.length() < 8) {
                    valid = false;
                    mNewPassword.setError(getString(R.string.err_invalid_password_length));
                }
            }

            if (valid) {
                if (!confirmPassword.equals(newPassword)) {
                    valid = false;
                    mConfirmPassword.setError(getString(R.string.err_unmatch_new_password));
                }
            }

            if (valid) {
                // The comparison ignores case, so old "abc12345" and new "ABC12345" are rejected
                // as reuse.
                if (oldPassword.equalsIgnoreCase(newPassword)) {
                    valid = false;
                    mNewPassword.setError(getString(R.string.err_reuse_old_password));
                }
            }

            return valid;
        }

        public void reqChangePassword() {
            // Authenticates with the currently stored password and sends both the old and the new
            // one.
            String mMemberId = ((ApplicationClass) context).getMember().getMemberId();
            String password = ((ApplicationClass) context).getPassword();

            Bundle args = new Bundle();
            args.putString("memberId", mMemberId);
            args.putString("oldPassword", oldPassword);
            args.putString("newPassword", newPassword);
            args.putString("password", password);
            args.putInt("command", QueryService.QUERY_UPDATE_PASSWORD);
            CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_UPDATE_PASSWORD, getActivity(), true);
            callWebServices.execute(args);
        }

        @Override
        public void onResume() {
            super.onResume();

            final AlertDialog alertDialog = (AlertDialog) getDialog();

            if (alertDialog != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The confirm and close controls are plain views in the custom layout, so each
                // listener dismisses the dialog itself; with cancelable false, these are the only
                // ways to close it.
                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On valid input the dialog closes, the change is requested and the new
                        // password is kept as a temporary copy on ApplicationClass, which
                        // processChangePasswordReturnData later moves into the stored password.
                        boolean valid = checkPasswordInput();

                        if (valid) {
                            alertDialog.dismiss();
                            reqChangePassword();
                            ((ApplicationClass) getActivity().getApplicationContext()).setNewPasswordTemp(newPassword);
                        }

                    }
                });

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * From API 23 the camera permission is asked for at runtime; if it has to be requested,
     * onRequestPermissionsResult opens the camera once it is granted. Below 23 the camera opens
     * straight away.
     */
    private void checkCameraPermission() {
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
     * Works like the camera check, with the external-storage permission guarding the gallery
     * picker.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_STORAGE_REQUEST_CODE);
            } else {
                invokeGallery();
            }
        } else {
            invokeGallery();
        }
    }

    /**
     * The camera app writes the photo to the profileImagePath file under external storage through
     * a FileProvider URI. The read-grant flag lets it open that URI. onActivityResult later looks
     * for this capture as profilePic.jpg in the imagePath directory, so the two resources must
     * name the same file.
     */
    private void invokeCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(Environment.getExternalStorageDirectory(), getString(R.string.profileImagePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getString(R.string.providerPath), photo));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the system picker over external images; the chosen content URI comes back in
     * onActivityResult under REQUEST_GALLERY.
     */
    private void invokeGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // an interrupted request delivers empty results, treated as denied
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission", "Camera permission granted");
                invokeCamera();
            } else {
                Log.e("Permission", "Camera permission denied");
                displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
            }
        } else if (requestCode == MY_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission", "Storage permission granted");
                invokeGallery();
            } else {
                Log.e("Permission", "Storage permission denied");
                displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
            }
        }
    }

    /**
     * A result that is not RESULT_OK is ignored for both request codes. The "Cancelled" toast
     * shows only for a gallery result with no data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The imagePath resource is joined to the storage root by plain string concatenation,
            // not as a child path.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.imagePath));

            // The search starts with the directory itself as the fallback value, so the isFile
            // check below can tell when no capture was found.
            File file = dir;
            File[] files = dir.listFiles();
            // a directory that is missing or can't be listed holds no capture
            for (File f : files != null ? files : new File[0]) {
                if (f.getName().equals("profilePic.jpg")) {
                    file = f;
                    break;
                }
            }

            // the directory itself, left when no capture is found, is no image either
            if (!file.isFile()) {
                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }

            // Any failure while decoding or saving is only printed. No message is shown, and the
            // old picture stays.
            try {
                attachmentBitmap = Utility.decodeSampledBitmapFromFile(file.getAbsolutePath(), 320, 426);  // This gets the image from the file
                rawBitmap = Utility.decodeRawBitmapFromFile(file.getAbsolutePath());
                saveImageToStorage(rawBitmap);
                setProfilePic(mProfilePic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData(); // this is the image selected by the user

                // The MediaStore DATA column yields a file path, which the bitmap decoders take
                // instead of the content URI.
                // An item with no row, no path or no readable image is reported.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                    // The path is decoded twice: once downsampled into attachmentBitmap and once
                    // in full into rawBitmap, which is the one saved.
                    attachmentBitmap = Utility.decodeSampledBitmapFromFile(selectedImagePath, 320, 426); // this gets the image from gallery
                    rawBitmap = Utility.decodeRawBitmapFromFile(selectedImagePath);
                    if (rawBitmap == null) throw new IOException("Cannot decode " + selectedImagePath);
                    saveImageToStorage(rawBitmap);
                    setProfilePic(mProfilePic);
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
     * Writes the bitmap as a JPEG at quality 100 into the imagePath resource plus "Profile" under
     * external storage, naming it yyyyMMdd_HHmmss.jpg from the current time. Two saves in the same
     * second use the same name and the second overwrites the first.
     */
    private void saveImageToStorage(Bitmap bitmap) {
        try {
            String path = getString(R.string.imagePath) + "Profile";
            File root = new File(Environment.getExternalStorageDirectory(), path);
            // The result of mkdirs is not checked; if the directory can't be created, opening the
            // stream fails and the FileNotFoundException branch runs.
            root.mkdirs();
            String sd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            String time = new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date());
            String fileName = sd + "_" + time + ".jpg";
            File file = new File(root, fileName);
            FileOutputStream out = new FileOutputStream(file);

            // An error while flushing or closing is printed and the path is still recorded below.
            // Only a failure to open the file skips recording it.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            ((ApplicationClass) getApplicationContext()).setProfilePicPath(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back only finishes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
