/*
 * Shows a member-upgrade success screen whose Close button calls backToMain, while the back key is
 * ignored.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixbevan.ioi.lms.R;

public class MemberUpgradeSuccessActivity extends BaseActivity {
    private Button mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_upgrade_success);

        setDarkTextStatusBar();
        setupViews();
    }

    private void setupViews() {
        mClose = (Button) findViewById(R.id.mClose);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the screen goes through backToMain.
                backToMain(MemberUpgradeSuccessActivity.this);
            }
        });
    }

    /**
     * Empty override, so the back key does nothing here and Close is the way out.
     */
    @Override
    public void onBackPressed() {}
}
