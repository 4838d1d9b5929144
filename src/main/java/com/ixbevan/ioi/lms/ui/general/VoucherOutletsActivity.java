/*
 * Shows every address of one voucher, each on its own row of a plain list.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.dao.Voucher;

/**
 * Every outlet of a voucher; the detail screen lists only the first two.
 */
public class VoucherOutletsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_outlets);
        setupBackActionBar();

        // The caller must put the Voucher in the intent under its class name; its address list is
        // read straight away.
        Voucher voucher = getIntent().getParcelableExtra(Voucher.class.getName());
        ListView mOutletList = (ListView) findViewById(R.id.mOutletList);
        // An ArrayAdapter given only a layout id needs outlet_item's root to be a TextView, into
        // which each address string is set.
        mOutletList.setAdapter(new ArrayAdapter<String>(this, R.layout.outlet_item, voucher.getAddressList()));
    }
}
