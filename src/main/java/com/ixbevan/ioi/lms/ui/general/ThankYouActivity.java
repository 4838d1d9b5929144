package com.ixbevan.ioi.lms.ui.general;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixbevan.ioi.lms.R;

/**
 * Shown after a property user's sign-up, in place of the sign-up screen, which has finished. OK
 * goes back to the login screen beneath it.
 */
public class ThankYouActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);

        setDarkTextStatusBar();
        Button mOK = (Button) findViewById(R.id.mOK);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
