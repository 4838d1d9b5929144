/*
 * Shows a car-park payment error passed in the intent, ignores the back key and offers one button
 * that returns to the login screen.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbevan.ioi.lms.R;

public class CarParkPaymentFailedActivity extends BaseActivity
{
    private TextView mErrorMsg ;
    private Button mBackMain ;
    private String error = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_park_payment_failed);
        setDarkTextStatusBar();
        // A missing extra gives null, which the TextView shows as empty text.
        error = getIntent().getStringExtra(getString(R.string.error_string)) ;
        setupViews();
    }

    /**
     * Left empty so back does nothing, leaving the button as the only way out.
     */
    @Override
    public void onBackPressed()
    {
    }

    public void setupViews()
    {
        mErrorMsg = (TextView) findViewById(R.id.mErrorMsg) ;
        mBackMain = (Button) findViewById(R.id.mBackMain) ;
        mErrorMsg.setText(error);

        mBackMain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(CarParkPaymentFailedActivity.this, LoginActivity.class);
                // If a LoginActivity is already in the task, CLEAR_TOP finishes every activity
                // above it, this one included; otherwise a new login screen starts on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
