/*
 * Robolectric tests that log in through TestApp, build MainActivity from the intent the login
 * records, move the pager with PagerFragment.setCurrentItem, and then check the views, dialogs and
 * started activities that result. Each step that triggers background work is followed by
 * TestApp.idle, so replies are applied before anything is asserted. Dialogs are found through
 * ShadowDialog: either the latest one shown, or, through shownDialog, a still-showing one that
 * contains a given view. The helpers hold no state between calls. Each test starts its own login,
 * either with openMain or with the same calls written inline.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My QR tab (J15), the member's PIN (J16) and the points history (J17), reached as a logged-in member does. */
@RunWith(RobolectricTestRunner.class)
public class MyQRTest {
    /**
     * The running Robolectric application, cast so tests can read the member the app holds after a
     * login.
     */
    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    @Test
    public void myQrTabShowsMemberQrPointsVouchersAndLastTransactions() throws Exception {
        MainActivity main = openMain("aina@example.com", "Password1");
        // Tab index 2 holds the views read below; showTab also idles, so the tab's own refresh has
        // finished before the first assertion.
        showTab(2);
        assertEquals("Aina Rahman", text(main, R.id.mMemberName));
        assertEquals("Gold", text(main, R.id.mTier));
        assertEquals("Member ID: 1000-2000-3000-4001", text(main, R.id.mMemberID));
        assertEquals("5000 Points", text(main, R.id.mPoint));
        assertEquals("2 pcs", text(main, R.id.mVoucherCount));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.mTransactionList)).getAdapter().getItemCount());
        // The QR is read back from the ImageView's BitmapDrawable, so this line expects the view
        // to hold a bitmap drawable and fails with a ClassCastException otherwise.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.mQrCode)).getDrawable()).getBitmap();
        // getPixels copies the whole bitmap into an ARGB array of width times height entries, with
        // a stride equal to the width, which is the layout RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing binarizes the pixels and decodes them; the expected payload is the member ID
        // without its dashes, so the code carries only the digits.
        assertEquals("1000200030004001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // Each click below opens a dialog or starts an activity; each latest dialog is read right
        // after its own click, before the next click can replace it.
        main.findViewById(R.id.mExpiringPointLayout).performClick();
        Dialog expiring = ShadowDialog.getLatestDialog();
        assertEquals("200 pts", text(expiring, R.id.mThisMonthPoint));
        assertEquals("100 pts", text(expiring, R.id.mNext2MonthPoint));
        // Tapping the QR opens a dialog whose card number keeps the dashed form, unlike the
        // decoded payload.
        main.findViewById(R.id.mQrCode).performClick();
        assertEquals("1000-2000-3000-4001", text(ShadowDialog.getLatestDialog(), R.id.mCardNo));
        main.findViewById(R.id.mMyProfile).performClick();
        // Robolectric records started activities instead of launching them, so only the class
        // named in the recorded intent is compared.
        assertEquals(MyProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheTabKeepsTheLoginMemberAndItsFailedRefreshClosesItsProgress() {
        // The order matters: the login succeeds first, then the network is cut, so MainActivity
        // starts with the logged-in member already stored but every later request fails.
        TestApp.useStandIn();
        TestApp.logIn("aina@example.com", "Password1");
        TestApp.goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        // Snapshot of the dialogs shown so far, so that the loop below judges only the dialogs
        // opened by the tab's refresh.
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        showTab(1); // the pager builds the My QR tab beside it, which refreshes itself

        // The failed refresh must leave the voucher count from the member kept at login; text
        // built from a missing value would read as null pcs.
        assertNotEquals("null pcs", text(main, R.id.mVoucherCount));
        assertEquals(main.getString(R.string.failed_to_connect), text(ShadowDialog.getLatestDialog(), R.id.mMessage));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The assertion fails only for a dialog that is new, is a ProgressDialog and is still
            // showing; any older dialog, other dialog type or closed dialog passes.
            assertFalse(!before.contains(dialog) && dialog instanceof ProgressDialog && dialog.isShowing());
        }
        // the PIN flag of the login reply stands in for the failed inquiry's: aina has a PIN
        showTab(2);
        // No showing dialog has a submit button, so no create-PIN dialog was opened for this
        // member.
        assertNull(shownDialog(R.id.mSubmit));
    }

    @Test
    public void memberWithoutPinCreatesOneOfSixMatchingDigits() {
        // This account has neither a PIN nor a verified phone, so both prompts appear in turn.
        MainActivity main = openMain("ben@example.com", "Password2");
        // ben's phone is not verified: the app asks for it first
        Dialog phone = shownDialog(R.id.mMobileNo);
        ((TextView) phone.findViewById(R.id.mMobileNo)).setText("+60129876543");
        // Submitting the number requests an OTP; after idle, the code WebServiceStandIn recorded
        // for that number, written without the plus sign, is read back.
        phone.findViewById(R.id.mSubmit).performClick();
        TestApp.idle();
        // Nothing is pressed after the code is typed, so typing it into the activity's mOtp field
        // alone is expected to complete the verification once idle runs.
        main.mOtp.setText(WebServiceStandIn.lastOtp("60129876543"));
        TestApp.idle();

        showTab(2);
        // With no PIN on the member, opening the tab shows the create-PIN dialog, taken as the
        // latest dialog.
        Dialog create = ShadowDialog.getLatestDialog();
        TextView pin = create.findViewById(R.id.mPin), confirm = create.findViewById(R.id.mConfirmPin);
        // A five-digit PIN with an empty confirmation sets both errors in one tap, and the short
        // PIN is reported with the blank-PIN message.
        pin.setText("12345");
        create.findViewById(R.id.mSubmit).performClick();
        assertEquals(main.getString(R.string.err_blank_pin), String.valueOf(pin.getError()));
        assertEquals(main.getString(R.string.err_blank_confirm_pin), String.valueOf(confirm.getError()));
        pin.setText("246810");
        confirm.setText("246811");
        create.findViewById(R.id.mSubmit).performClick();
        // Six digits in each field that differ put the error on the confirmation field, and the
        // dialog stays open.
        assertEquals(main.getString(R.string.err_unmatch_pin), String.valueOf(confirm.getError()));
        assertTrue(create.isShowing());

        confirm.setText("246810");
        create.findViewById(R.id.mSubmit).performClick();
        // After the service replies, the dialog closes, a message dialog with an OK button reports
        // success, and the member held by the app has its PIN flag set to the string 1.
        TestApp.idle();
        assertFalse(create.isShowing());
        assertEquals(main.getString(R.string.create_pin_successfully), text(shownDialog(R.id.mOK), R.id.mMessage));
        assertEquals("1", app.getMember().getPinExisted());
    }

    @Test
    public void changePinChecksItsFieldsAndForgotPinSendsATemporaryOne() {
        MainActivity main = openMain("aina@example.com", "Password1");
        showTab(2);
        AlertDialog change = openChangePin(main);
        // Each enterPins call fills all three fields, taps confirm and idles. After a local
        // validation error the dialog stays open, so the same dialog is reused until a service
        // reply closes it.
        enterPins(change, "12345", "654321", "654321");
        assertEquals(main.getString(R.string.err_blank_current_pin), String.valueOf(((TextView) change.findViewById(R.id.mCurrentPin)).getError()));
        enterPins(change, "123456", "654321", "654320");
        assertEquals(main.getString(R.string.err_unmatch_pin_new), String.valueOf(((TextView) change.findViewById(R.id.mConfirmPin)).getError()));
        enterPins(change, "111111", "654321", "654321");
        // Six digits that are not the account's PIN pass the local checks and are rejected by the
        // service, whose message is shown as it is; the dialog then has to be opened again.
        assertEquals("The current PIN is incorrect.", text(ShadowDialog.getLatestDialog(), R.id.mMessage));
        change = openChangePin(main);
        enterPins(change, "123456", "654321", "654321");
        assertEquals(main.getString(R.string.update_pin_successfully), text(ShadowDialog.getLatestDialog(), R.id.mMessage));

        change = openChangePin(main);
        // Forgot PIN asks the service to send a temporary PIN to the member's phone; that code,
        // looked up by the phone number without its plus sign, is then accepted as the current
        // PIN.
        change.findViewById(R.id.mForgotPin).performClick();
        TestApp.idle();
        assertEquals(main.getString(R.string.enter_temp_pin), text(ShadowDialog.getLatestDialog(), R.id.mMessage));
        enterPins(change, WebServiceStandIn.lastOtp("60123456789"), "135790", "135790");
        assertEquals(main.getString(R.string.update_pin_successfully), text(ShadowDialog.getLatestDialog(), R.id.mMessage));

        // a forgot-PIN request that fails shows its error, not the phone-verification popup
        change = openChangePin(main);
        // The network is cut only after the dialog is open, so the forgot-PIN request is the first
        // call that fails.
        TestApp.goOffline();
        change.findViewById(R.id.mForgotPin).performClick();
        TestApp.idle();
        Dialog error = shownDialog(R.id.mOK);
        assertEquals(main.getString(R.string.failed_to_connect), text(error, R.id.mMessage));
        // After OK, shownDialog would find a mobile-number dialog if one were still showing.
        error.findViewById(R.id.mOK).performClick();
        assertNull(shownDialog(R.id.mMobileNo));
    }

    @Test
    public void pinChangedAsTheMainScreenIsLeftShowsNothingOnIt() {
        TestApp.useStandIn();
        // The controller is kept so the activity can be taken through its lifecycle while a
        // request is still pending.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestApp.logIn("aina@example.com", "Password1")).getNextStartedActivity()).setup();
        TestApp.idle();
        showTab(2);
        AlertDialog change = openChangePin(shown.get());
        ((TextView) change.findViewById(R.id.mCurrentPin)).setText("123456");
        ((TextView) change.findViewById(R.id.mPin)).setText("654321");
        ((TextView) change.findViewById(R.id.mConfirmPin)).setText("654321");
        // The confirm tap starts the request, but the activity is paused, stopped and destroyed
        // before idle lets the reply arrive; no result dialog with an OK button may then be
        // showing.
        change.findViewById(R.id.mConfirm).performClick();
        shown.pause().stop().destroy();
        TestApp.idle();
        assertNull(shownDialog(R.id.mOK));
    }

    @Test
    public void pointsHistoryShowsTheChosenDateRange() {
        MainActivity main = openMain("aina@example.com", "Password1");
        showTab(2);
        // Show more only records the intent, so the history activity is built from it to receive
        // the same extras.
        main.findViewById(R.id.mShowMore).performClick();
        TrxHistoryActivity history = Robolectric.buildActivity(TrxHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle();
        RecyclerView list = history.findViewById(R.id.mTransactionList);
        // The default range yields three rows, the same count the tab showed.
        assertEquals(3, list.getAdapter().getItemCount());

        // Moving the start date to seven days ago and searching narrows the list to one entry.
        pickFrom(history, LocalDate.now().minusDays(7));
        history.findViewById(R.id.mSearch).performClick();
        TestApp.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("- 500 pts", text(list.getChildAt(0), R.id.mPoint));

        // The picker returned by pickFrom is the one just used, and its minimum date is checked
        // after the new start date is applied.
        DatePicker picker = pickFrom(history, LocalDate.now().minusDays(3));
        // getMinDate is in epoch milliseconds; converting it in the default zone gives the local
        // day, expected to be 90 days before today.
        assertEquals(LocalDate.now().minusDays(90), Instant.ofEpochMilli(picker.getMinDate()).atZone(ZoneId.systemDefault()).toLocalDate());
        history.findViewById(R.id.mSearch).performClick();
        TestApp.idle();
        // A start date three days back matches no rows, so the empty-state layout is shown.
        assertEquals(View.VISIBLE, history.findViewById(R.id.mNoTransactionLayout).getVisibility());

        // a day of one digit goes to the service as two, like the default range
        LocalDate fifth = LocalDate.now().minusMonths(1).withDayOfMonth(5);
        // LocalDate.toString prints year-month-day with a zero-padded day, so day 5 appears as 05.
        // The private dateFrom field is read by reflection and compared after trim.
        pickFrom(history, fifth);
        assertEquals(fifth.toString(), ReflectionHelpers.<String>getField(history, "dateFrom").trim());
    }

    /**
     * Logs in, builds MainActivity from the intent the login recorded so it gets the same extras,
     * and idles so its first loads finish before the caller asserts.
     */
    private static MainActivity openMain(String email, String password) {
        TestApp.useStandIn();
        Intent next = shadowOf(TestApp.logIn(email, password)).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestApp.idle();
        return main;
    }

    /**
     * The tab changes through a static method of PagerFragment, with no activity passed in; the
     * idle lets the tab finish its loading.
     */
    private static void showTab(int tab) {
        PagerFragment.setCurrentItem(tab);
        TestApp.idle();
    }

    /**
     * Taps the change-PIN view, idles, and casts the newest dialog to AlertDialog; the cast fails
     * if any other kind of dialog opened after it.
     */
    private static AlertDialog openChangePin(MainActivity main) {
        main.findViewById(R.id.mChangePIN).performClick();
        TestApp.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void enterPins(AlertDialog change, String current, String pin, String confirm) {
        ((TextView) change.findViewById(R.id.mCurrentPin)).setText(current);
        ((TextView) change.findViewById(R.id.mPin)).setText(pin);
        ((TextView) change.findViewById(R.id.mConfirmPin)).setText(confirm);
        change.findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
    }

    /**
     * updateDate takes a zero-based month, hence getMonthValue minus 1. The positive button
     * applies the date, and the picker is returned so callers can check its limits.
     */
    private static DatePicker pickFrom(TrxHistoryActivity history, LocalDate day) {
        history.findViewById(R.id.mDateFrom).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        return dialog.getDatePicker();
    }

    /** The showing dialog that has the view, or null. */
    private static Dialog shownDialog(int viewId) {
        // Every shown dialog is scanned and later matches overwrite earlier ones, so if several
        // showing dialogs hold the view, the last one in ShadowDialog's list is returned.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /**
     * Works with a Dialog, an Activity or any View parent; any other object fails the View cast,
     * and a missing view gives a NullPointerException.
     */
    private static String text(Object parent, int id) {
        TextView view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id)
                : parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return view.getText().toString();
    }
}
