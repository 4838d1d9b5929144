/*
 * Shows the delete-account screen, where Proceed opens a confirmation dialog and only its Confirm
 * button sends the deletion request. The request carries the member id and the password kept in
 * ApplicationClass and goes out through CallWebServices. processDeleteAccount, which is public,
 * shows the success message through BaseActivity.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

public class DeleteAccountActivity extends BaseActivity {

    private ImageView mBack;
    private Button mProceed;
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        setDarkTextStatusBar();

        setupViews();
    }

    private void setupViews() {

        mBack = findViewById(R.id.mBack);
        mProceed = findViewById(R.id.mProceed);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only opens the dialog; no request is sent until Confirm is tapped.
                DeleteAccountActivity.this.displayOkCancelDialog(getString(R.string.delete_acc_confirmation));
            }
        });
    }

    /**
     * Request delete account
     */
    private void reqDeleteAccountRequest() {
        Bundle bundle = new Bundle();

        // Grab member and password from application class
        member = ((ApplicationClass) getApplicationContext()).getMember();
        String password = ((ApplicationClass) getApplicationContext()).getPassword();

        // Put in the params
        bundle.putString("memberId", member.getMemberId());
        bundle.putString("password", password);
        bundle.putInt("command", QueryService.QUERY_DELETE_ACCOUNT_REQUEST);

        // Execute the async task
        CallWebServices task = new CallWebServices(QueryService.QUERY_DELETE_ACCOUNT_REQUEST, this, true);
        task.execute(bundle);
    }

    /**
     * Popup dialog with OK and Cancel button
     *
     * @param inMsg Message to display
     */
    private void displayOkCancelDialog(String inMsg) {

        final Dialog d = new Dialog(this);
        // Back and outside taps leave the dialog open; only Confirm or Cancel closes it.
        d.setCancelable(false);

        d.setContentView(R.layout.custom_dialog_rounded_ok_cancel);

        final TextView mTitle = d.findViewById(R.id.mTitle);
        final TextView mMessage = d.findViewById(R.id.mMessage);
        final TextView mConfirm = d.findViewById(R.id.mConfirm);
        final TextView mCancel = d.findViewById(R.id.mClose);

        mTitle.setVisibility(View.GONE);
        mMessage.setText(inMsg);

        mConfirm.setText(getString(R.string.confirm));
        mConfirm.setOnClickListener(v -> {
            // The request starts before the dialog closes, and Confirm both sends it and
            // dismisses.
            reqDeleteAccountRequest();
            d.dismiss();
        });

        mCancel.setText(getString(R.string.cancel));
        mCancel.setOnClickListener(v -> d.dismiss());

        // The show and window calls are wrapped so that a failure to display is only logged and
        // does not crash the activity.
        try {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            d.show();
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            Log.e("displayAlertDialog", e.getMessage());
        }
    }

    /**
     * Post delete account process
     */
    public void processDeleteAccount() {
        // The title is the app name and the message is the request-success string.
        displayTitleAlertDialogFinish(getString(R.string.delete_request_success), getString(R.string.app_name));
    }
}
