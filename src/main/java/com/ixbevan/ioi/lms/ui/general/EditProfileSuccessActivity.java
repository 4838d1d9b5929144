/*
 * Shows the success screen after a profile edit, with one button back to the profile screen and
 * one to the main screen through backToMain. The back key is overridden with an empty body, so one
 * of these buttons is the only way out.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.services.QueryService;

public class EditProfileSuccessActivity extends BaseActivity {
    private Button mBack,mBackMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        setDarkTextStatusBar();
        setupViews();
    }

    private void setupViews(){
        mBack           = (Button) findViewById(R.id.mBack);
        mBackMain       = (Button) findViewById(R.id.mBackMain);

        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToProfile();
            }
        });

        mBackMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToMain(EditProfileSuccessActivity.this);
            }
        });

    }

    private void backToProfile() {
        Intent i = new Intent(this, MyProfileActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes the screens above an existing profile screen, including
        // the edit screens, and reuses that instance. The static reqMemberDetailGet call then
        // requests fresh member details for it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        MyProfileActivity.reqMemberDetailGet(QueryService.QUERY_MEMBER_DETAIL_GET);
    }

    @Override
    public void onBackPressed() {


    }
}
