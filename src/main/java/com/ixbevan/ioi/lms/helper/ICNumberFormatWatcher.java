/*
 * Watches the kid IC field of the enrol and edit dialogs and, once the text is exactly 12
 * characters, validates it through KidsListActivity's static checks. It then either fills that
 * dialog's DOB field or clears it and sets an error on the IC field. Only afterTextChanged does
 * any work; the dialog is chosen by comparing the name passed to the constructor with each
 * dialog's class name, and the fields it changes are static ones on those dialog classes.
 */
package com.ixbevan.ioi.lms.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.ui.general.KidsListActivity;

/**
 * Used by EnrollKidDialog and EditKidDialog.
 * It will be notified when the kid IC No is modified.
 */
public class ICNumberFormatWatcher implements TextWatcher {
    private Activity activity;
    private boolean isFormatting;
    private boolean deletingBackward;
    private boolean deletingHyphen;
    private int hyphenStart;
    private String dialogName;

    public ICNumberFormatWatcher(Activity context, String dialogClassName) {
        activity = context;
        // Must be the Class.getName() of KidsListActivity.EnrollKidDialog or EditKidDialog,
        // matched ignoring case, which for nested classes includes a '$'; any other value makes
        // afterTextChanged change nothing.
        dialogName = dialogClassName; // Store the app dialog name
    }

    // Noop
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Noop
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // Once the dialog text has changed, this event will be fired.
    @Override
    public void afterTextChanged(Editable s) {
        // Only exactly 12 characters, the unhyphenated IC length, start the checks; at 11 or 13
        // the earlier DOB and error are left as they were.
        if (s.toString().length() == 12) {

            // Validate the number and the age, then fill or clear the DOB of the matching dialog
            if (KidsListActivity.checkMyKidNoInput(s.toString())) {
                if (KidsListActivity.checkMyKidNoAge(s.toString())) {
                    if (dialogName.equalsIgnoreCase(KidsListActivity.EnrollKidDialog.class.getName())) {
                        KidsListActivity.setAutoDob(s.toString(), KidsListActivity.EnrollKidDialog.mDOB);
                    } else if (dialogName.equalsIgnoreCase(KidsListActivity.EditKidDialog.class.getName())) {
                        KidsListActivity.setAutoDob(s.toString(), KidsListActivity.EditKidDialog.mDOB);
                    }
                } else {
                    // The number itself is valid but the age check failed, so the DOB is cleared
                    // and an age error is shown.
                    if (dialogName.equalsIgnoreCase(KidsListActivity.EnrollKidDialog.class.getName())) {
                        KidsListActivity.clearDob(KidsListActivity.EnrollKidDialog.mDOB);
                        KidsListActivity.EnrollKidDialog.mMyKidNo.setError(activity.getString(R.string.err_kids_age));
                    } else if (dialogName.equalsIgnoreCase(KidsListActivity.EditKidDialog.class.getName())) {
                        KidsListActivity.clearDob(KidsListActivity.EditKidDialog.mDOB);
                        KidsListActivity.EditKidDialog.mMyKidNo.setError(activity.getString(R.string.err_kids_age));
                    }
                }
            } else {
                // The number failed validation, so the DOB is cleared and an invalid-number error
                // is set on the matching dialog.
                if (dialogName.equalsIgnoreCase(KidsListActivity.EnrollKidDialog.class.getName())) {
                    KidsListActivity.clearDob(KidsListActivity.EnrollKidDialog.mDOB);
                    KidsListActivity.EnrollKidDialog.mMyKidNo.setError(activity.getString(R.string.err_invalid_my_kid_no));
                } else if (dialogName.equalsIgnoreCase(KidsListActivity.EditKidDialog.class.getName())) {
                    KidsListActivity.clearDob(KidsListActivity.EditKidDialog.mDOB);
                    KidsListActivity.EditKidDialog.mMyKidNo.setError(activity.getString(R.string.err_invalid_my_kid_no));
                }
            }
        }
    }
}
