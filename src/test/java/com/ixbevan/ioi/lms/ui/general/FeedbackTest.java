/*
 * Robolectric tests cover the contact-us tab of the main screen, ContactUsActivity,
 * FeedbackActivity and MembershipUpgradeActivity, each run with a logged-in member and the camera
 * permission granted. A test types feedback or an IC number, attaches a photo by camera or
 * gallery, submits, and checks the last entry of WebServiceStandIn.recorded(). For this member
 * that entry reads as the kind (feedback or upgrade), the member ID, the text and, when a photo
 * was sent, an attachment marker with its length. The camera is answered by writing a small JPEG
 * at the path in R.string.imageChildPath and returning RESULT_OK with no data. The preview popup
 * that follows decides whether the photo stays attached. Other helpers open the contact tab,
 * follow links into web page screens and read a dialog's message.
 */
package com.ixbevan.ioi.lms.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.helper.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import standin.WebServiceStandIn;

/** J25 contact us and feedback (contact tab, ContactUsActivity, FeedbackActivity) and J29 membership upgrade. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The logged-in member's ID, as it appears in recorded requests and in the QR code the
     * feedback screen draws.
     */
    private static final String MEMBER = "1000200030004001";

    @Before
    public void logIn() {
        TestApp.useStandIn();
        shadowOf(TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD)).clearNextStartedActivities();
        // The camera permission is granted up front so the capture option starts the camera
        // directly; the upgrade test denies it again for its permission case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void contactTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = contactUs(main).getView();
        EditText feedback = tab.findViewById(R.id.mFeedback);

        // Submitting with an empty feedback field sets an error on it, and nothing is sent.
        tab.findViewById(R.id.mSubmit).performClick();
        assertEquals(main.getString(R.string.err_blank_feedback), feedback.getError().toString());
        // Each link starts a web page screen, checked by the URL its WebView loads.
        assertOpensPage(main, tab.findViewById(R.id.mFaq), Constant.aboutUrl);
        assertOpensPage(main, tab.findViewById(R.id.mTermsCondition), Constant.termsConditionsUrl);
        assertOpensPage(main, tab.findViewById(R.id.mPrivacy), Constant.privacyUrl);
        assertOpensPage(main, tab.findViewById(R.id.mEULA), Constant.eulaUrl);

        // Attach opens a dialog of options; capture starts the camera, which takePhoto answers and
        // confirms.
        tab.findViewById(R.id.mAttach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mCapture).performClick();
        takePhoto(main);
        feedback.setText("The car park signs are hard to read.");
        tab.findViewById(R.id.mSubmit).performClick();
        TestApp.idle();
        // The attachment is sent as text, recorded only by its length, so the pattern matches any
        // number of characters.
        assertTrue(last().matches("feedback " + MEMBER + ": The car park signs are hard to read\\. \\[attachment, \\d+ chars]"));
        assertEquals(main.getString(R.string.thanks_feedback), message(ShadowDialog.getLatestDialog()));
        // After the thanks dialog the feedback field is cleared for the next message.
        assertEquals("", feedback.getText().toString());
    }

    @Test
    public void contactTabPhotoDroppedFromItsPreviewIsNotShownAsAttached() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactUsFragment contact = contactUs(main);
        TextView attach = contact.getView().findViewById(R.id.mAttach);
        attach.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mCapture).performClick();
        takePhoto(main);
        // A confirmed photo turns the attach button's label to the upload_received string.
        assertEquals(main.getString(R.string.upload_received), attach.getText().toString());

        // a second photo whose preview is closed unconfirmed drops the first, and the button says so
        attach.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mCapture).performClick();
        // Dismissing the preview without confirming drops the photo that was already attached, and
        // the label returns to upload_receipt.
        photoPreview(main).dismiss();
        assertEquals(main.getString(R.string.upload_receipt), attach.getText().toString());
        ((EditText) contact.getView().findViewById(R.id.mFeedback)).setText("No photo after all.");
        contact.getView().findViewById(R.id.mSubmit).performClick();
        TestApp.idle();
        // The request has no attachment marker, which shows the first photo was not kept either.
        assertEquals("feedback " + MEMBER + ": No photo after all.", last());

        // a camera permission request cut short answers with no results
        contact.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void contactUsScreen() throws Exception {
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // This screen has the FAQ, terms and privacy links, with no EULA link unlike the tab.
        assertOpensPage(screen, screen.findViewById(R.id.mFaq), Constant.aboutUrl);
        assertOpensPage(screen, screen.findViewById(R.id.mTermsCondition), Constant.termsConditionsUrl);
        assertOpensPage(screen, screen.findViewById(R.id.mPrivacy), Constant.privacyUrl);

        ((EditText) screen.findViewById(R.id.mFeedback)).setText("Please open earlier on Sundays.");
        screen.findViewById(R.id.mSubmit).performClick();
        TestApp.idle();
        assertEquals("feedback " + MEMBER + ": Please open earlier on Sundays.", last());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.thanks_feedback), message(thanks));
        // OK on the thanks dialog finishes the screen.
        thanks.findViewById(R.id.mOK).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackScreenSendsItsType() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // the member bar's QR: the member ID, as the My QR tab draws it
        assertTrue(((ApplicationClass) screen.getApplication()).TextToImageEncode(MEMBER, screen).sameAs(
                ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.mSmallQrCode)).getDrawable()).getBitmap()));
        ((EditText) screen.findViewById(R.id.mFeedback)).setText("More parking bays, please.");
        screen.findViewById(R.id.mSubmit).performClick();
        TestApp.idle();
        // With the default type selected, the request is recorded as feedback.
        assertEquals("feedback " + MEMBER + ": More parking bays, please.", last());
        assertEquals(screen.getString(R.string.thanks_feedback), message(ShadowDialog.getLatestDialog()));

        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.mType)).setSelection(1);
        TestApp.idle();
        screen.findViewById(R.id.mSubmit).performClick();
        assertEquals(screen.getString(R.string.err_no_attachment), message(ShadowDialog.getLatestDialog()));
        screen.findViewById(R.id.mAttach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        takePhoto(screen);
        screen.findViewById(R.id.mSubmit).performClick();
        TestApp.idle();
        // Type 1 is recorded as an upgrade; with no text typed, two spaces stand between the colon
        // and the attachment marker.
        assertTrue(last().matches("upgrade " + MEMBER + ":  \\[attachment, \\d+ chars]"));
        assertEquals(screen.getString(R.string.thanks_feedback), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void feedbackScreenRefusesAGalleryItemWithNoFile() {
        // Write permission lets the gallery option start its picker rather than request access
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.mAttach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://com.example.gallery/photos/7");
        // The cursor has the DATA column but no rows, so the picked item resolves to no file path.
        RoboCursor none = new RoboCursor();
        none.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        shadowOf(screen.getContentResolver()).setCursor(picked, none);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The screen closes the cursor even though it found no row.
        assertTrue(none.getCloseWasCalled());
        assertEquals("Error while selecting image", ShadowToast.getTextOfLatestToast());
        // With no file there is no preview popup, only the error toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void membershipUpgrade() throws Exception {
        MembershipUpgradeActivity screen = Robolectric.buildActivity(MembershipUpgradeActivity.class).setup().get();
        EditText ic = screen.findViewById(R.id.mIC);
        // With no photo and no IC number, one tap shows the attachment dialog and also sets the IC
        // field's error.
        screen.findViewById(R.id.mSubmit).performClick();
        assertEquals(screen.getString(R.string.err_no_attachment), message(ShadowDialog.getLatestDialog()));
        assertEquals(screen.getString(R.string.err_blank_ic_no), ic.getError().toString());

        // the camera's permission request interrupted: no results, read as a denial
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        attach(screen, R.id.mCapture);
        // The result for the screen's own request code comes with empty arrays, and the screen
        // reads that as a denial and shows the warning dialog.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(screen.getString(R.string.deny_permission_warning), message(ShadowDialog.getLatestDialog()));

        // the camera answers OK with no photo: before its folder exists, then with the folder empty
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pass 1 runs before the image folder exists; the mkdirs at the end of the pass creates
        // it, so pass 2 runs with the folder present but empty, and each pass adds one toast.
        for (int shown = 1; shown <= 2; shown++) {
            attach(screen, R.id.mCapture);
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            assertEquals(shown, ShadowToast.shownToastCount());
            assertEquals("Error while capturing image", ShadowToast.getTextOfLatestToast());
            new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.imagePath)).mkdirs();
        }

        // a photo picked from the gallery that is no longer in it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attach(screen, R.id.mSelectPhoto);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999)));
        assertEquals("Error while selecting image", ShadowToast.getTextOfLatestToast());

        attach(screen, R.id.mCapture);
        takePhoto(screen);
        // a second photo dropped from its preview: the button no longer says a photo is attached
        attach(screen, R.id.mCapture);
        photoPreview(screen).dismiss();
        assertEquals(screen.getString(R.string.btn_attach_ic_photo), ((TextView) screen.findViewById(R.id.mAttach)).getText().toString());
        // A photo is attached again so that only the IC length is at fault in the next submit.
        attach(screen, R.id.mCapture);
        takePhoto(screen);
        // Ten digits are refused with the length error; the twelve digits below are accepted.
        ic.setText("9001011456");
        screen.findViewById(R.id.mSubmit).performClick();
        assertEquals(screen.getString(R.string.err_invalid_ic_length), ic.getError().toString());

        ic.setText("900101145678");
        screen.findViewById(R.id.mSubmit).performClick();
        TestApp.idle();
        // The accepted upgrade records the IC number with the attachment and starts the
        // upgrade-success screen.
        assertTrue(last().matches("upgrade " + MEMBER + ": 900101145678 \\[attachment, \\d+ chars]"));
        assertEquals(MemberUpgradeSuccessActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps Attach and the option given: the camera or the gallery. */
    private static void attach(Activity screen, int option) {
        screen.findViewById(R.id.mAttach).performClick();
        // The option is tapped in the latest dialog, which is the one Attach just opened.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /** Answers the camera the screen opened with a photo, and confirms it in the preview. */
    private static void takePhoto(Activity screen) throws Exception {
        // Confirming in the preview keeps the photo; idling lets the screen finish handling it
        // before the test goes on.
        photoPreview(screen).getContentView().findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
    }

    /** Answers the camera the screen opened with a photo; its preview comes up. */
    private static PopupWindow photoPreview(Activity screen) throws Exception {
        // The camera intent is read first, so the screen must already have started the camera for
        // a result.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.imageChildPath));
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 bitmap saved as JPEG at quality 90 gives a small readable photo file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen reads the photo from the file written above;
        // its preview is then the latest popup window.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The contact-us tab of the main screen, shown. */
    private static ContactUsFragment contactUs(MainActivity main) {
        TestApp.idle();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        TestApp.idle();
        ContactUsFragment tab = null;
        // The last ContactUsFragment among the pager's child fragments is returned, or null if
        // none is attached.
        for (Fragment f : MainActivity.pagerFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof ContactUsFragment) {
                tab = (ContactUsFragment) f;
            }
        }
        return tab;
    }

    private static void assertOpensPage(Activity host, View link, String url) throws Exception {
        link.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // asSubclass fails with ClassCastException unless the started screen is a WebPageActivity,
        // so each link must open one.
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(WebPageActivity.class), next).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    private static String last() {
        List<String> recorded = WebServiceStandIn.recorded();
        // This throws when nothing has been recorded, since the index would be -1.
        return recorded.get(recorded.size() - 1);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.mMessage)).getText().toString();
    }
}
