/*
 * Runs each account task through the real screens against WebServiceStandIn. type and click idle
 * the main looper after every step, so web-service replies and the dialogs they open are in place
 * before the next assertion. launch starts the manifest's launcher, next starts whatever a screen
 * asked to start, and start first empties the queue of earlier start requests. Dialogs are found
 * by a view they contain. Results are read back from ApplicationClass, its DaoSession and
 * WebServiceStandIn's record.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Card;
import com.ixbevan.ioi.lms.dao.DaoSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs as a user does them: start, log in, forgot password, sign up, phone check, log out, delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * ApplicationClass holds the member, password, remember-me flag and DaoSession that the
     * assertions read.
     */
    private ApplicationClass app;

    @Before
    public void setUp() {
        // Resets the seeded accounts for each test and must come before the first QueryService
        // use, because the address is read when that class loads.
        TestApp.useStandIn();
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherLogsInAndOpensTheTabs() {
        Activity login = launch();
        type(login, R.id.mEmail, TestApp.MEMBER_EMAIL);
        type(login, R.id.mPassword, TestApp.MEMBER_PASSWORD);
        click(login, R.id.mLogin);

        // A successful login stores the member from the reply together with the typed email and
        // password.
        assertEquals("1000200030004001", app.getMember().getMemberId());
        assertEquals(TestApp.MEMBER_EMAIL, app.getEmail());
        assertEquals(TestApp.MEMBER_PASSWORD, app.getPassword());
        assertTrue(app.getRememberMe());
        MainActivity main = next(login, MainActivity.class);
        // MainActivity puts PagerFragment in its frame, with four tabs.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PagerFragment);
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void loginRefusesBlankFieldsAndShowsTheServersRefusal() {
        Activity login = launch();
        // Spaces alone count as blank, and the empty password is flagged by the same click, so
        // both fields are checked in one pass.
        type(login, R.id.mEmail, "  ");
        click(login, R.id.mLogin);
        assertEquals(login.getString(R.string.err_blank_email), error(login, R.id.mEmail));
        assertEquals(login.getString(R.string.err_blank_password), error(login, R.id.mPassword));

        type(login, R.id.mEmail, TestApp.MEMBER_EMAIL);
        type(login, R.id.mPassword, "Wrong123");
        click(login, R.id.mLogin);
        // The server's refusal text is shown as is in a message dialog; no screen is started and
        // remember-me stays off.
        assertEquals("Invalid e-mail or password.", text(dialogWith(R.id.mMessage), R.id.mMessage));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app.getRememberMe());
    }

    @Test
    public void rememberedMemberIsForwardedAndRefreshed() {
        TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD);
        DaoSession db = app.getDaoSession();
        // An extra card row, to show that the forward refresh replaces the card table rather than
        // adding to it.
        db.getCardDao().insert(new Card());

        // Remember-me, left on by logIn, makes the launcher forward straight to MainActivity,
        // which refreshes the member and cards.
        next(launch(), MainActivity.class);

        assertEquals("Gold", app.getMember().getMemberTier());
        List<Card> cards = db.getCardDao().loadAll();
        // One row with the server's card number means the inserted blank card was removed; the
        // in-memory card list matches the table.
        assertEquals(1, cards.size());
        assertEquals("6018000000004001", cards.get(0).getCardNo());
        assertEquals("6018000000004001", app.getCardInfo().get(0).getCardNo());
    }

    @Test
    public void invalidOrSuspendedMemberIsLoggedOut() {
        TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD);
        // A changed stored password makes the remembered member's refresh fail, which gives the
        // invalid_member dialog.
        app.setPassword("Changed1");
        MainActivity main = next(launch(), MainActivity.class);
        assertEquals(main.getString(R.string.invalid_member), text(dialogWith(R.id.mOK), R.id.mMessage));

        // A second seeded account answers as suspended. Its OK turns remember-me off and starts
        // LoginActivity.
        TestApp.logIn("chong@example.com", "Password3");
        main = next(launch(), MainActivity.class);
        Dialog dialog = dialogWith(R.id.mOK);
        assertEquals(main.getString(R.string.suspended_account), text(dialog, R.id.mMessage));
        click(dialog, R.id.mOK);
        assertFalse(app.getRememberMe());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordMailsTheLink() {
        Activity login = launch();
        click(login, R.id.mForgotPassword);
        Dialog dialog = dialogWith(R.id.mConfirm);
        // With the email field empty, only a toast appears and the dialog stays up for another
        // try.
        click(dialog, R.id.mConfirm);
        assertEquals(login.getString(R.string.err_blank_email), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.mEmail)).setText(TestApp.MEMBER_EMAIL);
        click(dialog, R.id.mConfirm);
        assertEquals(login.getString(R.string.email_sent_successfully), text(dialogWith(R.id.mOK), R.id.mMessage));
        // The record shows that the reset mail went to the typed address.
        assertTrue(WebServiceStandIn.recorded().contains("mail aina@example.com: password reset link"));
    }

    @Test
    public void signUpWithOtp() {
        SignUpActivity signUp = openSignUp();
        fillSignUp(signUp, "Dina Tan", "+60112223333", "dina@example.com", "Password4");
        click(signUp, R.id.mSignUp);
        // The code the server issued for this number, looked up by the number without its plus
        // sign.
        String otp = WebServiceStandIn.lastOtp("60112223333");

        Dialog otpDialog = dialogWith(R.id.mOtp);
        // Picks a code sure to differ from the real one: "111111" when the real code is "000000",
        // otherwise "000000". Typing alone submits the code; no button is clicked.
        type(otpDialog, R.id.mOtp, otp.equals("000000") ? "111111" : "000000");
        assertTrue(otpDialog.isShowing());
        // A wrong code clears the field and keeps the dialog open, next to a refusal message.
        assertEquals("", text(otpDialog, R.id.mOtp));
        assertEquals("The one-time password is incorrect.", text(dialogWith(R.id.mOK), R.id.mMessage));

        type(otpDialog, R.id.mOtp, otp);
        // The right code closes the dialog and shows the success message; its OK finishes the
        // sign-up screen.
        assertFalse(otpDialog.isShowing());
        Dialog done = dialogWith(R.id.mOK);
        assertEquals(signUp.getString(R.string.sign_up_successful), text(done, R.id.mMessage));
        click(done, R.id.mOK);
        assertTrue(signUp.isFinishing());

        // Logging in with the new account proves the server stored the name that was typed.
        TestApp.logIn("dina@example.com", "Password4");
        assertEquals("Dina Tan", app.getMember().getMemberName());
    }

    @Test
    public void signUpRefusesEachBadInput() {
        SignUpActivity signUp = openSignUp();
        // "+60" alone counts as an empty mobile number. The date of birth is empty because the
        // picker was never used, so all five fields get the required error from one click.
        type(signUp, R.id.mMobileNo, "+60");
        click(signUp, R.id.mSignUp);
        String required = signUp.getString(R.string.required);
        for (int id : new int[] {R.id.mName, R.id.mDateOfBirth, R.id.mMobileNo, R.id.mEmail, R.id.mPassword}) {
            assertEquals(required, error(signUp, id));
        }

        String invalidMobile = signUp.getString(R.string.err_invalid_mobile);
        // Each row gives mobile, email, password, the field that must show the error, and the
        // expected text. The other inputs in each row are valid, so only the named field fails.
        Object[][] cases = {
                {"+601122", "a@example.com", "Password4", R.id.mMobileNo, invalidMobile},
                {"+123456789", "a@example.com", "Password4", R.id.mMobileNo, invalidMobile},
                {"+60112223333", "a@example", "Password4", R.id.mEmail, signUp.getString(R.string.err_invalid_email)},
                {"+60112223333", "a@example.com", "Pass4", R.id.mPassword, signUp.getString(R.string.err_invalid_password_length)}};
        for (Object[] c : cases) {
            fillSignUp(signUp, "Dina Tan", (String) c[0], (String) c[1], (String) c[2]);
            ((TextView) signUp.findViewById((Integer) c[3])).setError(null);
            click(signUp, R.id.mSignUp);
            assertEquals(c[4], error(signUp, (Integer) c[3]));
        }

        fillSignUp(signUp, "Dina Tan", "+60112223333", "a@example.com", "Password4");
        ((TextView) signUp.findViewById(R.id.mConsent)).performClick();
        click(signUp, R.id.mSignUp);
        assertEquals(signUp.getString(R.string.err_uncheck_consent), text(dialogWith(R.id.mOK), R.id.mMessage));
        // No code was issued for the number, which shows that the refusal came before any request.
        assertNull(WebServiceStandIn.lastOtp("60112223333"));
    }

    @Test
    public void unverifiedMemberVerifiesThePhone() {
        // This seeded account has no verified phone, so MainActivity asks for one after the
        // forward.
        TestApp.logIn("ben@example.com", "Password2");
        MainActivity main = next(launch(), MainActivity.class);
        Dialog phone = dialogWith(R.id.mMobileNo);
        // "+" alone counts as blank, and "+6012987" is refused as too short.
        type(phone, R.id.mMobileNo, "+");
        click(phone, R.id.mSubmit);
        assertEquals(main.getString(R.string.err_blank_mobile_no), error(phone, R.id.mMobileNo));
        type(phone, R.id.mMobileNo, "+6012987");
        click(phone, R.id.mSubmit);
        assertEquals(main.getString(R.string.err_invalid_mobile), error(phone, R.id.mMobileNo));

        type(phone, R.id.mMobileNo, "+60129876543");
        click(phone, R.id.mSubmit);
        // A valid number closes the phone dialog and opens the code dialog.
        assertFalse(phone.isShowing());
        Dialog otpDialog = dialogWith(R.id.mOtp);
        type(otpDialog, R.id.mOtp, WebServiceStandIn.lastOtp("60129876543"));
        assertFalse(otpDialog.isShowing());
        assertEquals(main.getString(R.string.success_verify_phone), text(dialogWith(R.id.mOK), R.id.mMessage));

        next(launch(), MainActivity.class);
        // After verification, a new launch no longer asks for the phone; dialogWith returns null
        // when no dialog holds the view.
        assertNull(dialogWith(R.id.mMobileNo));
    }

    @Test
    public void logoutClearsLocalDataAndStopsTheForwarding() {
        TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD);
        next(launch(), MainActivity.class);
        // Each stored value is set first, so the logout can be seen clearing it.
        app.setProfilePicPath("/pic.jpg");
        app.setCardQrCode("qr");
        app.setMallLocation("11");
        app.setDoneKidsWelcome(true);
        app.setFirebaseToken("token");
        DaoSession db = app.getDaoSession();
        // Login and the forward filled the card and advertisement tables, so the emptiness checked
        // below is the logout's doing.
        assertTrue(db.getCardDao().count() > 0 && db.getAdvertisementDao().count() > 0);

        MyProfileActivity profile = start(MyProfileActivity.class, new Intent(app, MyProfileActivity.class));
        click(profile, R.id.mLogout);
        click(dialogWith(R.id.mConfirm), R.id.mConfirm);

        assertEquals(0, db.getCardDao().count() + db.getNotificationDao().count() + db.getAdvertisementDao().count()
                + db.getAllAdvertisementDao().count());
        assertFalse(app.getRememberMe());
        // The concatenation is "" only when each of the four getters returns "".
        assertEquals("", app.getProfilePicPath() + app.getCardQrCode() + app.getMallLocation() + app.getFinalToken());
        assertFalse(app.getDoneKidsWelcome());
        Intent back = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP removes the screens above LoginActivity in the task.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // With remember-me off, the login screen stays and starts nothing.
        assertNull(shadowOf(start(LoginActivity.class, back)).getNextStartedActivity());
    }

    @Test
    public void deleteAccountFromTheContactTab() {
        TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD);
        MainActivity main = next(launch(), MainActivity.class);
        // Switches the pager to its fourth tab, index 3, where the delete button lives; the idle
        // lets that tab's view be created.
        PagerFragment.setCurrentItem(3);
        TestApp.idle();
        click(main, R.id.mDeleteAccount);
        DeleteAccountActivity delete = next(main, DeleteAccountActivity.class);

        // A wrong stored password makes the server refuse with "Invalid member.", and the screen
        // stays open for another try.
        app.setPassword("Changed1");
        click(delete, R.id.mProceed);
        click(dialogWith(R.id.mConfirm), R.id.mConfirm);
        assertEquals("Invalid member.", text(dialogWith(R.id.mOK), R.id.mMessage));

        app.setPassword(TestApp.MEMBER_PASSWORD);
        click(delete, R.id.mProceed);
        click(dialogWith(R.id.mConfirm), R.id.mConfirm);
        // The record shows that the delete request went out for this member's id.
        assertTrue(WebServiceStandIn.recorded().contains("delete 1000200030004001"));
        Dialog done = dialogWith(R.id.mOK);
        assertEquals(delete.getString(R.string.app_name), text(done, R.id.mTitle));
        assertEquals(delete.getString(R.string.delete_request_success), text(done, R.id.mMessage));
        click(done, R.id.mOK);
        assertTrue(delete.isFinishing());
    }

    /** The launcher activity of the manifest, started as Android starts it. */
    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher stops being the login screen.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return start(LoginActivity.class, launcher);
    }

    /** Starts the activity that the screen started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the last start request off the queue; the class check fails the test if a
        // different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Starts an activity once the starts that earlier screens asked for are taken away. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Drains start requests left by earlier screens. Otherwise a later next() could read one
        // of those instead of a start made by this screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        // setup runs create, start and resume, and the idle then delivers the replies of calls the
        // screen made while starting.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return started;
    }

    private SignUpActivity openSignUp() {
        Activity login = launch();
        click(login, R.id.mSignUp);
        return next(login, SignUpActivity.class);
    }

    /** Fills the form; the date of birth through the date picker, as the user picks it. */
    private static void fillSignUp(SignUpActivity signUp, String name, String mobile, String email, String password) {
        type(signUp, R.id.mName, name);
        click(signUp, R.id.mDateOfBirth);
        // The click on the date field opened this picker, so it is the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 sets 15 March 1990.
        picker.updateDate(1990, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(signUp, R.id.mMobileNo, mobile);
        type(signUp, R.id.mEmail, email);
        type(signUp, R.id.mPassword, password);
        // A click toggles the box, so it is clicked only when unticked; repeated fills leave
        // consent ticked.
        if (!((CheckBox) signUp.findViewById(R.id.mConsent)).isChecked()) {
            click(signUp, R.id.mConsent);
        }
    }

    /** The last shown dialog still up that holds the view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, skipping closed ones, so a dialog opened later is
        // found before an older one holding the same id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void type(Object screen, int id, String text) {
        ((TextView) find(screen, id)).setText(text);
        // Typing can trigger work, such as submitting a code, so queued replies run before the
        // caller checks anything.
        TestApp.idle();
    }

    private static void click(Object screen, int id) {
        find(screen, id).performClick();
        TestApp.idle();
    }

    private static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    private static String error(Object screen, int id) {
        CharSequence error = ((TextView) find(screen, id)).getError();
        // null when the field has no error set.
        return error == null ? null : error.toString();
    }

    private static View find(Object screen, int id) {
        // screen must be an Activity or a Dialog; any other type fails the cast.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
    }
}
