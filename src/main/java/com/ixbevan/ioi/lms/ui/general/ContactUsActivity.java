/*
 * Support screen that links to the FAQ, terms, privacy and account-deletion screens, shows the app
 * version, and submits free-text feedback. Submit first runs checkInput, which trims the text and
 * stores it in the feedback field, and only on success calls reqSendFeedback. That method sends
 * the stored text with the member id. When processReturnData is called, it shows the thank-you
 * message through displayAlertDialogFinish.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

public class ContactUsActivity extends BaseActivity {

    private LinearLayout mBack;
    private Button mSubmit;
    private EditText mFeedback;
    private TextView mFaq, mTermsCondition, mPrivacy, mDeleteAccount, mVersion;
    private Member member;
    private String feedback;
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setDarkTextStatusBar();
        setupViews();
    }

    private void setupViews() {
        mFaq = (TextView) findViewById(R.id.mFaq);
        mTermsCondition = (TextView) findViewById(R.id.mTermsCondition);
        mPrivacy = (TextView) findViewById(R.id.mPrivacy);
        mDeleteAccount = (TextView) findViewById(R.id.mDeleteAccount);
        mFeedback = (EditText) findViewById(R.id.mFeedback);
        mVersion = (TextView) findViewById(R.id.mVersion);
        mSubmit = (Button) findViewById(R.id.mSubmit);
        mBack = (LinearLayout) findViewById(R.id.mBack);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);

        // The member is read once here and used later by reqSendFeedback, so it must be non-null
        // when Submit is pressed.
        member = ((ApplicationClass) getApplicationContext()).getMember();
        mVersion.setText(getString(R.string.version_, getVersion()));
        // Posted so the scroll happens after layout, which opens the screen at the top of its
        // content.
        mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_UP));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactUsActivity.this, FAQActivity.class);
                startActivity(intent);
            }
        });
        mTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactUsActivity.this, TermsConditionActivity.class);
                startActivity(intent);
            }
        });
        mPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactUsActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });

        mDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactUsActivity.this, DeleteAccountActivity.class);
                startActivity(intent);
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    reqSendFeedback();
                }
            }
        });
    }

    /**
     * Sends the text that checkInput stored, so checkInput must run first. The member id goes
     * under the key "member", the attachment is always empty, and no password is included.
     */
    private void reqSendFeedback() {
        Bundle params = new Bundle();
        params.putString("member", member.getMemberId());
        params.putString("feedback", feedback);
        params.putString("attachment", "");
        params.putString("emailIndicator", Constant.email_feedback);
        params.putInt("command", QueryService.QUERY_MEMBER_FEEDBACK);
        CallWebServices webService = new CallWebServices(QueryService.QUERY_MEMBER_FEEDBACK, this, true);
        webService.execute(params);
    }

    /**
     * Whitespace alone counts as blank: "   " trims to "", so the field shows the blank-feedback
     * error and nothing is sent. The trimmed text is also kept for reqSendFeedback.
     */
    private boolean checkInput() {
        boolean toReturn = true;
        feedback = mFeedback.getText().toString().trim();
        if (feedback.length() == 0) {
            mFeedback.setError(getString(R.string.err_blank_feedback));
            toReturn = false;
        }
        return toReturn;
    }

    public void processReturnData() {
        displayAlertDialogFinish(getString(R.string.thanks_feedback));
    }
}
