/*
 * Robolectric tests drive the add-gift-card screen for a logged-in member, with a freshly built
 * AddGiftCardActivity and its card-number and PIN fields prepared before each test. The first test
 * follows the successful path: the consent link opens the terms screen, then the add tap leads to
 * a success screen built from the intent the add screen started. The second test walks the
 * refusals in the order the screen applies them: blank fields, then short ones, then missing
 * consent, then a PIN the server turns down. Two helpers read the text of the latest dialog's
 * message and of a view on the success screen.
 */
package com.ixbevan.ioi.lms.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J27 add gift card: number in groups of four, PIN, the checks, success screen with the points. */
@RunWith(RobolectricTestRunner.class)
public class AddGiftCardTest {
    private AddGiftCardActivity screen;
    private EditText cardNo, pin;

    @Before
    public void open() {
        TestApp.useStandIn();
        // Logging in starts an activity, so its queued starts are cleared here; later
        // getNextStartedActivity checks then see only what the test's own screen starts.
        shadowOf(TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD)).clearNextStartedActivities();
        // setup() takes the activity through create, start and resume, so its views exist and its
        // listeners are attached before the fields are looked up.
        screen = Robolectric.buildActivity(AddGiftCardActivity.class).setup().get();
        cardNo = screen.findViewById(R.id.mCardNo);
        pin = screen.findViewById(R.id.mCardPIN);
    }

    @Test
    public void addsCardAndShowsPoints() {
        cardNo.setText("6018100000000001");
        // The field inserts a dash after every four digits as the number is typed, so sixteen
        // digits read back as four groups of four.
        assertEquals("6018-1000-0000-0001", cardNo.getText().toString());
        pin.setText("111111");
        // The consent text carries a link; its first ClickableSpan is called directly rather than
        // reached by a touch, and the terms screen it starts is read from the queue below.
        CheckBox consent = screen.findViewById(R.id.mConsent);
        ((Spanned) consent.getText()).getSpans(0, consent.length(), ClickableSpan.class)[0].onClick(consent);
        assertEquals(AddGiftCardTermsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        consent.setChecked(true);
        screen.findViewById(R.id.mAddCard).performClick();
        // The add request's outcome is only checked after TestApp.idle(), so the success screen's
        // start is read after it.
        TestApp.idle();

        // Building the success screen from the started intent hands it the same extras the add
        // screen passed, which is where the number and points shown below come from.
        AddGiftCardSuccessActivity success = Robolectric.buildActivity(AddGiftCardSuccessActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("6018-1000-0000-0001", text(success, R.id.mCardNo));
        assertEquals("500 Points", text(success, R.id.mPointAwarded));
    }

    @Test
    public void refusesBlankShortAndNoConsent() {
        // With both fields blank, one tap sets an error on each, so validation goes on to the PIN
        // field after failing the card number.
        screen.findViewById(R.id.mAddCard).performClick();
        assertEquals(screen.getString(R.string.blank_card_no), cardNo.getError().toString());
        assertEquals(screen.getString(R.string.blank_card_code), pin.getError().toString());

        // Ten digits and a five-digit PIN are not blank but too short, so each error changes from
        // the blank message to the length message.
        cardNo.setText("6018100000");
        pin.setText("11111");
        screen.findViewById(R.id.mAddCard).performClick();
        assertEquals(screen.getString(R.string.Invalid_card_no_length), cardNo.getError().toString());
        assertEquals(screen.getString(R.string.Invalid_card_code_length), pin.getError().toString());

        cardNo.setText("6018100000000001");
        pin.setText("111111");
        screen.findViewById(R.id.mAddCard).performClick();
        // Once both fields pass, an unchecked consent box is reported in a dialog rather than as a
        // field error.
        assertEquals(screen.getString(R.string.err_uncheck_consent), dialogMessage());

        // the server refuses a wrong PIN
        ((CheckBox) screen.findViewById(R.id.mConsent)).setChecked(true);
        // With consent given, only the PIN differs from the successful test, so the refusal shown
        // below comes from the server's answer.
        pin.setText("222222");
        screen.findViewById(R.id.mAddCard).performClick();
        TestApp.idle();
        assertEquals("The card number or PIN is incorrect.", dialogMessage());
        // After the refusal nothing is started, so the member stays on the add screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static String dialogMessage() {
        // This throws if no dialog has been shown or the latest one has no mMessage view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mMessage)).getText().toString();
    }

    private static String text(AddGiftCardSuccessActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
