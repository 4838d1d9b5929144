/*
 * Walks a member through the kids club screen under Robolectric and checks the MyKid number rules.
 * One test goes from the welcome and consent dialogs through enrolling, editing and withdrawing a
 * child, reading each result from the message dialog that follows. The other fills the enrol
 * dialog with numbers that pass or fail and checks the field errors and the date of birth read
 * from the number. open clicks a view and returns the dialog it leaves open, after letting queued
 * work run; message reads that dialog's text.
 */
package com.ixbevan.ioi.lms.ui.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;
import com.ixbevan.ioi.lms.common.ApplicationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** J28 kids club: welcome and consent, list, enrol, edit, withdraw; the MyKid number checks. */
@RunWith(RobolectricTestRunner.class)
public class KidsClubTest {

    @Test
    public void welcomeEnrolEditWithdraw() {
        TestApp.useStandIn();
        // This member has no kids yet, so the list screen opens with the welcome dialog fragment.
        TestApp.logIn("ben@example.com", "Password2");
        KidsListActivity screen = Robolectric.buildActivity(KidsListActivity.class).setup().get();
        TestApp.idle();

        // no kids yet: the welcome, then the terms, which need the consent ticked
        View welcome = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("welcomeDialog")).getView();
        welcome.findViewById(R.id.mNext).performClick();
        // Done without the consent ticked shows an error dialog and leaves the welcome up.
        welcome.findViewById(R.id.mDone).performClick();
        assertEquals(screen.getString(R.string.err_uncheck_consent), message(ShadowDialog.getLatestDialog()));
        ((CheckBox) welcome.findViewById(R.id.mConsent)).setChecked(true);
        welcome.findViewById(R.id.mDone).performClick();
        TestApp.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("welcomeDialog"));
        // After consent the welcome fragment is removed, and the application records that it was
        // done.
        assertTrue(((ApplicationClass) screen.getApplication()).getDoneKidsWelcome());

        Dialog enrol = open(screen.findViewById(R.id.mEnroll));
        ((EditText) enrol.findViewById(R.id.mFullName)).setText("Aisha");
        ((EditText) enrol.findViewById(R.id.mMyKidNo)).setText("180305101234");
        ((Spinner) enrol.findViewById(R.id.mGender)).setSelection(1);
        enrol.findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
        assertEquals("Aisha has been enrolled successfully.", message(ShadowDialog.getLatestDialog()));
        RecyclerView kids = screen.findViewById(R.id.mKidsList);
        // The list was filled after creation, so it needs a layout before its first row exists.
        kids.layout(0, 0, 1000, 1000);
        assertEquals("Aisha", ((TextView) kids.getChildAt(0).findViewById(R.id.mKidsName)).getText().toString());

        Dialog edit = open(kids.getChildAt(0));
        ((EditText) edit.findViewById(R.id.mFullName)).setText("Aisha Lee");
        edit.findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
        assertEquals("Aisha Lee has been updated successfully.", message(ShadowDialog.getLatestDialog()));

        kids.layout(0, 0, 1000, 1000);
        // Tapping the kid opens the edit dialog; its withdraw button opens a confirm dialog, and
        // only that confirm withdraws.
        Dialog confirm = open(open(kids.getChildAt(0)).findViewById(R.id.mWithdraw));
        confirm.findViewById(R.id.mConfirm).performClick();
        TestApp.idle();
        assertEquals("Aisha Lee has been withdrawn successfully.", message(ShadowDialog.getLatestDialog()));
        // With its only kid withdrawn, the screen falls back to the empty layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mNoKidsLayout).getVisibility());
    }

    @Test
    public void myKidNumberChecks() {
        TestApp.useStandIn();
        TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD);
        KidsListActivity screen = Robolectric.buildActivity(KidsListActivity.class).setup().get();
        TestApp.idle();
        Dialog enrol = open(screen.findViewById(R.id.mEnroll));
        EditText name = enrol.findViewById(R.id.mFullName), myKidNo = enrol.findViewById(R.id.mMyKidNo);
        EditText dob = enrol.findViewById(R.id.mDOB);

        // With every field empty, one confirm sets all three errors at once.
        enrol.findViewById(R.id.mConfirm).performClick();
        assertEquals(screen.getString(R.string.err_blank_full_name), name.getError().toString());
        assertEquals(screen.getString(R.string.err_blank_my_kid_no), myKidNo.getError().toString());
        assertEquals(screen.getString(R.string.err_blank_dob), dob.getError().toString());

        // ICNumberFormatWatcher on the twelve characters typed: the date of birth read from the number
        myKidNo.setText("180305101234");
        // The number begins yyMMdd: 180305 is 5 March 2018, shown as dd-MM-yyyy.
        assertEquals("05-03-2018", dob.getText().toString());
        // A month of 13 is no date, so the number is refused and the date of birth cleared.
        myKidNo.setText("181305101234");
        assertEquals(screen.getString(R.string.err_invalid_my_kid_no), myKidNo.getError().toString());
        assertEquals("", dob.getText().toString());
        // 100101 reads as 1 January 2010, too old for the club, so the date is cleared again.
        myKidNo.setText("100101101234");
        assertEquals(screen.getString(R.string.err_kids_age), myKidNo.getError().toString());
        assertEquals("", dob.getText().toString());
        // a child who turns 13 tomorrow is still 12
        Calendar turns13 = Calendar.getInstance();
        turns13.add(Calendar.YEAR, -13);
        turns13.add(Calendar.DAY_OF_MONTH, 1);
        // Today less 13 years plus one day, written yyMMdd, then the same six digits as before;
        // the child is still 12, so the date is accepted.
        myKidNo.setText(new SimpleDateFormat("yyMMdd").format(turns13.getTime()) + "101234");
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(turns13.getTime()), dob.getText().toString());

        // a number that doesn't start with the date picked
        myKidNo.setText("180305101234");
        dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in DatePickerDialog count from zero, so 2 is March; the date picked is 6 March
        // 2018, one day after the number's.
        picker.updateDate(2018, 2, 6);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("06-03-2018", dob.getText().toString());
        // The name is filled so the date mismatch is the only thing left to refuse the enrolment.
        name.setText("Aisha");
        enrol.findViewById(R.id.mConfirm).performClick();
        assertEquals(screen.getString(R.string.err_mismatch_my_kid_no), myKidNo.getError().toString());
    }

    /** Clicks the view and returns the dialog it opens. */
    private static Dialog open(View control) {
        // Queued work runs before the latest dialog is read, since some dialogs appear only after
        // it.
        control.performClick();
        TestApp.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.mMessage)).getText().toString();
    }
}
