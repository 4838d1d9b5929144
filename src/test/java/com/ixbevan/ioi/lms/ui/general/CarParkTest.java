/*
 * Robolectric tests cover the car-park screen for a logged-in member. They check the plate dialog
 * it opens, the fee and its auto-refresh countdown, payment with points behind a PIN dialog, the
 * receipt and its saved image, and payment through the web gateway, including a failure page and a
 * gateway closed by the member. Each screen is built from the intent the one before it started, so
 * extras pass along as they would in the app. Helpers open the screen with a plate confirmed,
 * choose a payment row on the method screen, and tap Pay now with a given PIN. The last test
 * checks that the countdown ends when the screen is destroyed.
 */
package com.ixbevan.ioi.lms.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;
import com.ixbevan.ioi.lms.helper.Constant;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.WebServiceStandIn;

/** J30 car park: plate, fee and countdown, pay by points with PIN, receipt; pay through the gateway. */
@RunWith(RobolectricTestRunner.class)
public class CarParkTest {

    @Before
    public void logIn() {
        TestApp.useStandIn();
        // Logging in starts an activity; its queued starts are cleared so later checks see only
        // starts made by the screens under test.
        shadowOf(TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD)).clearNextStartedActivities();
    }

    @Test
    public void payByPointsFromShortcuts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        // The shortcuts button opens a dialog, and its car-park entry starts CarParkActivity,
        // which is then built from that started intent.
        main.findViewById(R.id.mShortcuts).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mCarPark).performClick();
        CarParkActivity screen = Robolectric.buildActivity(CarParkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // On setup the car-park screen opens a dialog asking for the plate, which is the latest
        // dialog at this point.
        Dialog plate = ShadowDialog.getLatestDialog();
        EditText plateNo = plate.findViewById(R.id.mCarPlateNo);
        // Confirming an empty plate sets an error on the field, and the dialog stays up for the
        // retry below.
        plate.findViewById(R.id.mConfirm).performClick();
        assertEquals(screen.getString(R.string.err_blank_car_plate_number), plateNo.getError().toString());
        // The plate is typed in lower case; the screen shows it upper-cased, and the fee is loaded
        // for it once the main looper has idled.
        plateNo.setText("wxy1234");
        plate.findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
        assertEquals("WXY1234", text(screen, R.id.mCarPlateNo));
        assertEquals("RM 4.00", text(screen, R.id.mPayableFee));
        // Five seconds of main-looper time are run so the countdown text has ticked; the pattern
        // accepts 54 or 55 seconds left, allowing for where the first tick falls.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(text(screen, R.id.mRefresh).matches("Automatic refresh in 5[45] s"));
        screen.findViewById(R.id.mParkingTerms).performClick();
        assertEquals(CarParkTermsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Row 0 is points; the fee of RM 4.00 is shown as 400 points, which is 100 points per
        // ringgit for this fee.
        choosePayment(screen, 0);
        assertEquals("400 points", text(screen, R.id.mTotalFeePoint));
        // A five-digit PIN is refused before any request with the blank-PIN error, so a PIN
        // shorter than six digits counts as blank; the dialog is then closed by its close button.
        Dialog pin = pay(screen, "12345");
        assertEquals(screen.getString(R.string.err_blank_pin), ((EditText) pin.findViewById(R.id.mOtp)).getError().toString());
        pin.findViewById(R.id.mClose).performClick();
        // A six-digit PIN the server rejects shows the server's message in a dialog, and the
        // car-park screen does not finish.
        pay(screen, "654321");
        assertEquals("The PIN is incorrect.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mMessage)).getText().toString());
        assertFalse(screen.isFinishing());

        // The accepted PIN starts the receipt screen, built from that intent so it shows the plate
        // and the amount paid with its points.
        pay(screen, "123456");
        CarParkPaymentSuccessActivity receipt = Robolectric.buildActivity(CarParkPaymentSuccessActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TestApp.idle();
        assertEquals("WXY1234", text(receipt, R.id.mCarPlateNo));
        assertEquals("RM 4.00 (400 points)", text(receipt, R.id.mPaidAmount));
        // The last recorded request is the receipt mail: a reference of CP, digits and the plate,
        // then the amount and the member's address.
        assertTrue(WebServiceStandIn.recorded().get(WebServiceStandIn.recorded().size() - 1)
                .matches("receipt CP\\d+WXY1234 RM4\\.00 to aina@example\\.com"));

        // With storage write permission granted, downloading saves the receipt image, and the
        // query below finds it by its display name.
        shadowOf(receipt.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        receipt.findViewById(R.id.mDownloadReceipt).performClick();
        ShadowDialog.getLatestDialog().cancel(); // the preview of the saved image, before its timer closes it
        try (Cursor saved = receipt.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertTrue(saved.getString(0).startsWith("Parking_Receipt_"));
        }
    }

    @Test
    public void gatewayFailsOrIsClosed() {
        // the gateway page reports the failure
        ActivityController<CarParkActivity> controller = openWithPlate();
        CarParkActivity screen = controller.get();
        // Row 1 is the first gateway; Pay now then starts the web page activity with the gateway
        // URL in the url extra, not a PIN dialog.
        choosePayment(screen, 1);
        screen.findViewById(R.id.mPayNow).performClick();
        Intent gateway = shadowOf(screen).getNextStartedActivity();
        String url = gateway.getStringExtra("url");
        assertTrue(url.startsWith(Constant.payment_gateway_url));
        // The URL carries the fee as Amount=4.00 and the chosen method as Payment_ID=2 for row 1.
        assertTrue(url.contains("&Amount=4.00&") && url.contains("&Payment_ID=2"));
        FinestWebViewActivity web = Robolectric.buildActivity(FinestWebViewActivity.class, gateway).setup().get();
        // The WebView is the second child of the first child of the content frame in this web page
        // activity's layout; its client is driven directly below.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Reporting a finished page whose URL contains Constant.fail_url closes the gateway page
        // and starts the failed-payment screen from the car-park screen.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://pay.example/" + Constant.fail_url + "?status=unpaid");
        assertTrue(web.isFinishing());
        Intent failed = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarParkPaymentFailedActivity.class.getName(), failed.getComponent().getClassName());
        CarParkPaymentFailedActivity failedScreen = Robolectric.buildActivity(CarParkPaymentFailedActivity.class, failed).setup().get();
        assertEquals(screen.getString(R.string.payment_failed_msg), text(failedScreen, R.id.mErrorMsg));

        // the member closes the gateway page
        controller = openWithPlate();
        screen = controller.get();
        choosePayment(screen, 1);
        screen.findViewById(R.id.mPayNow).performClick();
        // The car-park screen is paused and stopped as the gateway page comes in front, the
        // gateway page is finished without reaching any result page, and the screen resumes.
        controller.pause().stop();
        Robolectric.buildActivity(FinestWebViewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get().finish();
        controller.restart().start().resume();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning without a result page is treated as a failed payment, shown in a dialog titled
        // with the payment_failed string.
        assertEquals(screen.getString(R.string.payment_failed), ((TextView) dialog.findViewById(R.id.mTitle)).getText().toString());
    }

    @Test
    public void countdownEndsWithTheScreen() {
        ActivityController<CarParkActivity> controller = openWithPlate();
        controller.pause().stop().destroy(); // as a rotation does, without finish()
        // The dialog count is taken after the destroy, so any dialog the countdown shows later
        // would raise it.
        int shown = ShadowDialog.getShownDialogs().size();
        // Sixty-one seconds is more than the countdown's length, so a countdown still running
        // after the destroy would have ended inside this window.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** CarParkActivity as the home screen's shortcut starts it, with the plate typed. */
    private static ActivityController<CarParkActivity> openWithPlate() {
        // Setup shows the plate dialog, so the latest dialog right after it is that dialog.
        ActivityController<CarParkActivity> controller = Robolectric.buildActivity(CarParkActivity.class).setup();
        Dialog plate = ShadowDialog.getLatestDialog();
        ((EditText) plate.findViewById(R.id.mCarPlateNo)).setText("WXY1234");
        plate.findViewById(R.id.mConfirm).performClick();
        // Idling after confirming lets the fee for the plate load before the caller chooses a
        // payment.
        TestApp.idle();
        return controller;
    }

    /** Picks a payment method (0: points, then the gateways) on the method screen. */
    private static void choosePayment(CarParkActivity screen, int row) {
        screen.findViewById(R.id.mSelectPayment).performClick();
        // The method screen is built from the intent the Select payment tap started.
        CarParkPaymentMethodActivity methods = Robolectric.buildActivity(CarParkPaymentMethodActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Idling lets the method screen fill its radio group before a row is picked by index.
        TestApp.idle();
        ((ViewGroup) methods.findViewById(R.id.mPaymentTypeRadioGroup)).getChildAt(row).performClick();
        // Confirming sends the choice back to the car-park screen, and the caller's checks rely on
        // the idle below.
        methods.findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
    }

    /** Pay now, with the PIN typed into the dialog it opens. */
    private static Dialog pay(CarParkActivity screen, String pin) {
        screen.findViewById(R.id.mPayNow).performClick();
        // The latest dialog is the PIN dialog Pay now opened; it is returned so callers can read
        // its field error or close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mOtp)).setText(pin);
        dialog.findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
        return dialog;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
