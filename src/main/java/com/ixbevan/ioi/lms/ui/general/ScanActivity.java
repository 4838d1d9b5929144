package com.ixbevan.ioi.lms.ui.general;

import android.content.Intent;
import android.os.Bundle;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.helper.Constant;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The capture screen that HomeFragment hands to IntentIntegrator for the check-in scan. The
 * decoded text goes back as the broadcast that MainActivity's receiver takes; the receiver is not
 * exported, so the broadcast names this package.
 */
public class ScanActivity extends BaseActivity implements BarcodeCallback {
    private DecoratedBarcodeView mScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        mScanner = (DecoratedBarcodeView) findViewById(R.id.mScanner);
        mScanner.initializeFromIntent(getIntent());
        mScanner.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScanner.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScanner.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Intent intent = new Intent(Constant.check_in_scan_action);
        intent.setPackage(getPackageName());
        intent.putExtra(Constant.check_in_scan_data, result.getText());
        sendBroadcast(intent);
        finish();
    }
}
