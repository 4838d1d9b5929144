/*
 * Robolectric tests for the profile screen and the screens it opens. Each test logs in through
 * TestApp, builds MyProfileActivity directly, and drives edit screens, dialogs and activity
 * results by hand. Started activities are only recorded, so the helpers build each next activity
 * from its recorded intent. For edits, they step through the success screen back to the profile
 * before the new values are read. Validation is checked by tapping save or confirm, then reading
 * the field's error text and confirming that no activity was started.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;
import com.ixbevan.ioi.lms.common.ApplicationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's profile (J20), its edits (J21), the password (J22) and dark mode (J23). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The running application, used to grant permissions, reach the content resolver and read the
     * stored password, photo path and dark-mode flag.
     */
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    @Test
    public void profileShowsTheMemberAndAPhotoPickedFromTheGallery() throws Exception {
        MyProfileActivity profile = openProfile("aina@example.com", "Password1");
        assertEquals("Aina Rahman", text(profile, R.id.mName));
        assertEquals("+60123456789", text(profile, R.id.mMobileNo));
        assertEquals("aina@example.com", text(profile, R.id.mEmail));
        assertEquals("12 Jalan Mawar, Riverside", text(profile, R.id.mAddress));
        assertEquals("01-01-1990", text(profile, R.id.mDOB));
        profile.findViewById(R.id.mDOB).performClick(); // a birth date once set is changed only through contact us
        assertEquals(profile.getString(R.string.update_dob_msg), text(ShadowDialog.getLatestDialog(), R.id.mMessage));

        // the camera answers OK before its folder exists: no photo
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.mChangePhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mCapture).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("Error while capturing image", ShadowToast.getTextOfLatestToast());

        // a picture in the gallery (the media store), which the user picks
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = app.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
             InputStream in = WebServiceStandIn.class.getResourceAsStream("placeholder.png")) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The DATA path's folder may not exist yet, so it is created first; Files.copy throws
            // if a file is already at that path.
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath());
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.mChangePhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mSelectPhoto).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked Uri comes back as the result's data, the way a gallery returns it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // The chosen image ends up as a file at the app's profile picture path, and the ImageView
        // shows a bitmap whose width must match the copied PNG's.
        assertTrue(new File(app.getProfilePicPath()).isFile());
        ImageView photo = profile.findViewById(R.id.mProfilePic);
        assertEquals(16, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // with no network the member's details don't arrive: a tap on the birth date does nothing
        TestApp.goOffline();
        // Built while offline and without an idle. Earlier recorded intents are cleared so that
        // the null check sees only what the birth-date tap starts.
        MyProfileActivity opening = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        shadowOf(opening).clearNextStartedActivities();
        opening.findViewById(R.id.mDOB).performClick();
        assertNull(shadowOf(opening).getNextStartedActivity());
    }

    @Test
    public void editEmailAndAddressCheckTheirFields() {
        MyProfileActivity profile = openProfile("aina@example.com", "Password1");
        EditProfileActivity edit = edit(profile, R.id.mEmail);
        TextView email = edit.findViewById(R.id.mNewEmail), confirm = edit.findViewById(R.id.mConfirmEmail);
        // Saving with both fields empty reports the blank-email error on the first field.
        assertError(edit, R.string.err_blank_email, email);
        email.setText("aina.r@example");
        confirm.setText("aina.r@example");
        // A matching pair with no dot after the @ part fails the format check.
        assertError(edit, R.string.err_invalid_email, email);
        email.setText("aina.r@example.com");
        // The first field is valid now but the confirmation differs, so the error moves to the
        // confirm field.
        assertError(edit, R.string.err_unmatch_email, confirm);
        confirm.setText("aina.r@example.com");
        saveAndGoBackToProfile(edit);
        assertEquals("aina.r@example.com", text(profile, R.id.mEmail));

        edit = edit(profile, R.id.mAddress);
        TextView address = edit.findViewById(R.id.mNewAddress);
        // Whitespace only counts as blank.
        address.setText("  ");
        assertError(edit, R.string.err_blank_address, address);
        address.setText("7 Jalan Baru, Riverside");
        saveAndGoBackToProfile(edit);
        assertEquals("7 Jalan Baru, Riverside", text(profile, R.id.mAddress));
        // The email saved earlier and the birth date are unchanged after the address edit.
        assertEquals("aina.r@example.com", text(profile, R.id.mEmail));
        assertEquals("01-01-1990", text(profile, R.id.mDOB));
    }

    @Test
    public void editMobileNeedsAValidNumberAndItsSmsCode() {
        MyProfileActivity profile = openProfile("aina@example.com", "Password1");
        EditProfileActivity edit = edit(profile, R.id.mMobileNo);
        TextView mobile = edit.findViewById(R.id.mNewMobile);
        // Too few digits after the country code fail the mobile-number check.
        mobile.setText("+60123");
        assertError(edit, R.string.err_invalid_mobile, mobile);
        mobile.setText("+60111222333");
        // A valid number, once saved, sends an SMS code and opens the OTP dialog.
        edit.findViewById(R.id.btnSave).performClick();
        TestApp.idle();
        Dialog otp = ShadowDialog.getLatestDialog();
        String code = WebServiceStandIn.lastOtp("60111222333");
        // The wrong code is picked so that it can never equal the one sent; it is cleared from
        // mOtp and the dialog stays open.
        edit.mOtp.setText("000000".equals(code) ? "999999" : "000000");
        TestApp.idle();
        assertEquals("", edit.mOtp.getText().toString());
        assertTrue(otp.isShowing());

        // The right code closes the dialog once idle runs, and the edit screen then records the
        // success screen.
        edit.mOtp.setText(code);
        TestApp.idle();
        assertFalse(otp.isShowing());
        goBackToProfile(edit);
        assertEquals("+60111222333", text(profile, R.id.mMobileNo));
    }

    @Test
    public void unsetBirthDateIsEnteredFromThePicker() {
        MyProfileActivity profile = openProfile("ben@example.com", "Password2");
        // A member with no birth date shows a dash.
        assertEquals("-", text(profile, R.id.mDOB));
        EditProfileActivity edit = edit(profile, R.id.mDOB);
        assertError(edit, R.string.err_blank_dob, edit.findViewById(R.id.mNewDOB));
        edit.findViewById(R.id.mNewDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 1 is February, which the profile then shows
        // as 02 in its day-month-year text.
        picker.updateDate(1992, 1, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        saveAndGoBackToProfile(edit);
        assertEquals("02-02-1992", text(profile, R.id.mDOB));
    }

    @Test
    public void changePasswordChecksItsFieldsAndKeepsTheNewOne() {
        MyProfileActivity profile = openProfile("aina@example.com", "Password1");
        AlertDialog dialog = openPasswordDialog(profile);
        // Empty fields set errors on the old-password and confirm fields in one tap.
        enterPasswords(dialog, "", "", "");
        assertEquals(profile.getString(R.string.err_blank_old_password), error(dialog, R.id.mOldPassword));
        assertEquals(profile.getString(R.string.err_blank_confirm_pwd), error(dialog, R.id.mConfirmPassword));
        enterPasswords(dialog, "Password1", "Pass123", "Pass123");
        // Seven characters fail the length rule.
        assertEquals(profile.getString(R.string.err_invalid_password_length), error(dialog, R.id.mNewPassword));
        enterPasswords(dialog, "Password1", "Password9", "Password8");
        assertEquals(profile.getString(R.string.err_unmatch_new_password), error(dialog, R.id.mConfirmPassword));
        enterPasswords(dialog, "Password1", "Password1", "Password1");
        // Reusing the current password is caught locally, before any request.
        assertEquals(profile.getString(R.string.err_reuse_old_password), error(dialog, R.id.mNewPassword));
        // A wrong current password passes the local checks; the dialog closes, the service's
        // message is shown, and the stored password stays the old one.
        enterPasswords(dialog, "Wrong1234", "Password9", "Password9");
        assertFalse(dialog.isShowing());
        assertEquals("The current password is incorrect.", text(ShadowDialog.getLatestDialog(), R.id.mMessage));
        assertEquals("Password1", app.getPassword());

        // A successful change starts the success screen, stores the new password in the app, and a
        // fresh login with it reaches MainActivity.
        enterPasswords(openPasswordDialog(profile), "Password1", "Password9", "Password9");
        assertEquals(EditProfileSuccessActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Password9", app.getPassword());
        assertEquals(MainActivity.class.getName(), shadowOf(TestApp.logIn("aina@example.com", "Password9"))
                .getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A sandbox of its own (the instrumentedPackages entry names a package with no classes): a
     * change of night mode recreates every activity that AppCompat still tracks, the earlier
     * tests' among them.
     */
    @Test
    @Config(instrumentedPackages = "profiletest.darkmode.ownsandbox")
    public void darkModeIsAppliedRememberedAndAppliedAgainAtStart() {
        // Toggling the switch sets AppCompat's process-wide default night mode, saves the choice
        // in the app and starts LoginActivity.
        MyProfileActivity profile = openProfile("aina@example.com", "Password1");
        CompoundButton dark = profile.findViewById(R.id.mDarkMode);
        assertFalse(dark.isChecked());
        dark.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(app.getDarkMode());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // in dark mode the screen's Back row sits below the action bar, and button labels stay white
        MyProfileActivity darkProfile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        int[] back = new int[2];
        darkProfile.findViewById(R.id.mBack).getLocationInWindow(back);
        assertTrue(back[1] >= darkProfile.getSupportActionBar().getHeight());
        assertEquals(Color.WHITE, ((TextView) darkProfile.findViewById(R.id.btnChangePassword)).getCurrentTextColor());

        // the process ends; the next start of the app applies the saved choice
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * MyProfileActivity is built with a default intent, not one from MainActivity, so everything
     * it shows comes from what the app keeps after the login.
     */
    private static MyProfileActivity openProfile(String email, String password) {
        TestApp.useStandIn();
        shadowOf(TestApp.logIn(email, password)).getNextStartedActivity(); // MainActivity, not needed here
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TestApp.idle();
        return profile;
    }

    /**
     * Tapping a row records the edit screen's intent, and the activity is built from it so it gets
     * whatever extras that row put in.
     */
    private static EditProfileActivity edit(MyProfileActivity profile, int field) {
        profile.findViewById(field).performClick();
        return Robolectric.buildActivity(EditProfileActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    private static void saveAndGoBackToProfile(EditProfileActivity edit) {
        edit.findViewById(R.id.btnSave).performClick();
        TestApp.idle();
        goBackToProfile(edit);
    }

    /** From the success screen the edit screen opened, back to the profile, which reloads. */
    private static void goBackToProfile(EditProfileActivity edit) {
        // The edit screen records the success screen's intent, from which the success screen is
        // built. Its Back row must record an intent for MyProfileActivity, and only the class name
        // is checked.
        EditProfileSuccessActivity success = Robolectric.buildActivity(EditProfileSuccessActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        success.findViewById(R.id.mBack).performClick();
        TestApp.idle();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps save, idles and compares the field's error with the string resource. It then requires
     * that no activity was started, which is how a rejected save differs from an accepted one.
     */
    private static void assertError(EditProfileActivity edit, int message, TextView field) {
        edit.findViewById(R.id.btnSave).performClick();
        TestApp.idle();
        assertEquals(edit.getString(message), String.valueOf(field.getError()));
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    private static AlertDialog openPasswordDialog(MyProfileActivity profile) {
        profile.findViewById(R.id.btnChangePassword).performClick();
        TestApp.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * All three fields are overwritten on each call, so earlier text never carries over between
     * attempts on the same dialog.
     */
    private static void enterPasswords(AlertDialog dialog, String old, String password, String confirm) {
        ((TextView) dialog.findViewById(R.id.mOldPassword)).setText(old);
        ((TextView) dialog.findViewById(R.id.mNewPassword)).setText(password);
        ((TextView) dialog.findViewById(R.id.mConfirmPassword)).setText(confirm);
        dialog.findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
    }

    /**
     * String.valueOf turns a null error into the text null, so a missing error fails the
     * comparison instead of throwing.
     */
    private static String error(Dialog dialog, int field) {
        return String.valueOf(((TextView) dialog.findViewById(field)).getError());
    }

    private static String text(Object parent, int id) {
        // Only a Dialog or an Activity may be passed; any other object fails the Activity cast.
        TextView view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return view.getText().toString();
    }
}
