/*
 * Reads three IDs and a merchant list from the launching Intent, keeps the merchants whose
 * location category, mall and merchant category all equal those IDs, formats each kept merchant
 * into one line of text and shows the lines in a ListView through an ArrayAdapter.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.dao.Merchant;

import java.util.ArrayList;

/**
 * Last level of the outlet drill-down: the merchants of the chosen location category, location
 * and merchant category. The list arrives unfiltered from OutletMerchantCategoryActivity.
 */
public class OutletMerchantActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_merchant);
        setupBackActionBar();

        String locationCategoryId = getIntent().getStringExtra(getString(R.string.locationCategoryId));
        String locationID = getIntent().getStringExtra(getString(R.string.locationID));
        String merchantCategoryId = getIntent().getStringExtra(getString(R.string.merchantCategoryId));
        ArrayList<Merchant> merchantArrayList = getIntent().getParcelableArrayListExtra(getString(R.string.merchantArrayList));

        ArrayList<String> merchants = new ArrayList<String>();
        // The IDs sit on the left of equals, so a merchant whose field is null simply fails to
        // match; the three ID extras and the list must be present.
        for (Merchant merchant : merchantArrayList) {
            if (locationCategoryId.equals(merchant.getLocationCategory()) && locationID.equals(merchant.getLocationMall())
                    && merchantCategoryId.equals(merchant.getMerchantCategory())) {
                // R.string.outlet_merchant takes name, lot number, floor level and telephone as
                // its four format arguments, in that order.
                merchants.add(getString(R.string.outlet_merchant, merchant.getMerchantName(), merchant.getLotNo(),
                        merchant.getFloorLevel(), merchant.getTelephone()));
            }
        }
        ListView mMerchantList = (ListView) findViewById(R.id.mMerchantList);
        mMerchantList.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_outlet_item, merchants));
    }
}
