/*
 * Sends scanned check-in data to the server as soon as the screen opens and shows the result.
 * onCreate reads the scanned string, binds the views and only then sends the request, so the views
 * already exist when processSuccessReturnData or processFailureReturnData swaps between the
 * success details and the error panel. Back is disabled, which leaves the two buttons as the only
 * ways out.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.CheckIn;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

public class CheckInResultActivity extends BaseActivity {

    private ImageView mStatusIcon;
    private Button mBackMain, mTryAgain;
    private TextView mStatusText, mErrorMsg, mLocation, mMerchantEvent, mDateTime;
    private LinearLayout mErrorLayout;
    private ScrollView mSuccessScrollView;
    private String scanData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_result);
        // Null if the caller set no extra under this key. The value is sent unchanged as
        // "EncryptedStr".
        scanData = getIntent().getStringExtra(Constant.check_in_scan_data);

        setDarkTextStatusBar();
        setupViews();
        reqMemberCheckIn();
    }

    private void setupViews() {
        mStatusIcon = (ImageView) findViewById(R.id.mStatusIcon);
        mStatusText = (TextView) findViewById(R.id.mStatusText);
        mErrorMsg = (TextView) findViewById(R.id.mErrorMsg);
        mErrorLayout = (LinearLayout) findViewById(R.id.mErrorLayout);
        mSuccessScrollView = (ScrollView) findViewById(R.id.mSuccessScrollView);
        mLocation = (TextView) findViewById(R.id.mLocation);
        mMerchantEvent = (TextView) findViewById(R.id.mMerchantEvent);
        mDateTime = (TextView) findViewById(R.id.mDateTime);
        mBackMain = (Button) findViewById(R.id.mBackMain);
        mTryAgain = (Button) findViewById(R.id.mTryAgain);

        // Back to main goes through backToMain. Try again just finishes this screen and returns to
        // the one that started it.
        mBackMain.setOnClickListener(v -> backToMain(CheckInResultActivity.this));
        mTryAgain.setOnClickListener(v -> finish());
    }

    private void reqMemberCheckIn() {
        // Reads the signed-in member and password from ApplicationClass, so a member must be
        // present before this runs.
        Member member = ((ApplicationClass) getApplicationContext()).getMember();
        String password = ((ApplicationClass) getApplicationContext()).getPassword();

        Bundle params = new Bundle();
        params.putString("memberId", member.getMemberId());
        params.putString("password", password);
        params.putString("EncryptedStr", scanData);

        params.putInt("command", QueryService.QUERY_MEMBER_CHECK_IN);
        CallWebServices webService = new CallWebServices(QueryService.QUERY_MEMBER_CHECK_IN, this, true);
        webService.execute(params);
    }

    /**
     * Shows the success icon and text and fills the location, merchant and time fields from the
     * returned CheckIn, while hiding the error panel.
     */
    public void processSuccessReturnData(CheckIn checkIn) {
        mStatusIcon.setBackground(getDrawable(R.drawable.success));
        mStatusText.setText(getString(R.string.check_in_success));
        mErrorLayout.setVisibility(View.GONE);
        mSuccessScrollView.setVisibility(View.VISIBLE);
        mLocation.setText(checkIn.getLocation());
        mMerchantEvent.setText(checkIn.getMerchantName());
        mDateTime.setText(checkIn.getDateTime());
    }

    /**
     * Shows the failure state with the server's message. The try-again button appears only when
     * isTryAgain is true; otherwise the only exit is back to main.
     */
    public void processFailureReturnData(String msg, boolean isTryAgain) {
        mStatusIcon.setBackground(getDrawable(R.drawable.fail));
        mStatusText.setText(getString(R.string.check_in_failure));
        mErrorLayout.setVisibility(View.VISIBLE);
        mSuccessScrollView.setVisibility(View.GONE);
        mErrorMsg.setText(msg);
        if (isTryAgain) {
            mTryAgain.setVisibility(View.VISIBLE);
        } else {
            mTryAgain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back button does nothing on this screen
        return;
    }
}
