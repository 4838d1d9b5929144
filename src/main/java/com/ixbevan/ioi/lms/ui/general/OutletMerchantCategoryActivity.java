/*
 * Shows every merchant category received from the previous screen and lets the user pick one.
 * onCreate reads the location ID, the location category ID and the two merchant lists from the
 * intent before calling setupViews. The category list is displayed as received: it is not narrowed
 * by the chosen location. Tapping a row starts OutletMerchantActivity with both location IDs, the
 * chosen merchant category and the merchant list.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.dao.Merchant;
import com.ixbevan.ioi.lms.dao.MerchantCategory;

import java.util.ArrayList;

public class OutletMerchantCategoryActivity extends BaseActivity{

    private RecyclerView mMerchantCategoryList;
    private RecyclerView.LayoutManager mLayoutManager;
    private CardViewAdapter mAdapter;
    private ArrayList<MerchantCategory> merchantCategoryArrayList = new ArrayList<MerchantCategory>();
    private ArrayList<Merchant> merchantArrayList = new ArrayList<Merchant>();
    private String locationCategoryId;
    private String locationID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_merchant_category);

        // The two IDs are not used on this screen; they are only stored so they can be forwarded
        // when a row is tapped.
        locationCategoryId = getIntent().getStringExtra(getString(R.string.locationCategoryId));
        locationID = getIntent().getStringExtra(getString(R.string.locationID));
        // If the extra is missing this is null, and getItemCount would throw once the list is
        // bound.
        merchantCategoryArrayList = getIntent().getParcelableArrayListExtra(getString(R.string.merchantCategoryArrayList));
        merchantArrayList = getIntent().getParcelableArrayListExtra(getString(R.string.merchantArrayList));

        setupViews();
    }

    private void setupViews() {

        mMerchantCategoryList = findViewById(R.id.mMerchantCategoryList);
        mMerchantCategoryList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mMerchantCategoryList.setLayoutManager(mLayoutManager);

        // The adapter holds the received list directly, with no filtering by locationID.
        mAdapter = new CardViewAdapter(merchantCategoryArrayList);
        mMerchantCategoryList.setAdapter(mAdapter);

    }

    public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {

        /**
         * A raw list whose elements onBindViewHolder casts to MerchantCategory.
         */
        private ArrayList mDataset;


        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mValue;

            public ViewHolder(View v) {
                super(v);
                mValue = v.findViewById(R.id.mValue);
            }
        }

        public CardViewAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }
        @Override
        public CardViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_outlet_item, parent, false);

            return new CardViewAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CardViewAdapter.ViewHolder holder,final int position) {
            final MerchantCategory merchantCategory = (MerchantCategory) mDataset.get(position);
            holder.mValue.setText(merchantCategory.getDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getMerchantCategory supplies the value that is sent under the
                    // merchantCategoryId key.
                    String merchantCategoryId = merchantCategory.getMerchantCategory();

                    Intent mainIntent = new Intent(OutletMerchantCategoryActivity.this, OutletMerchantActivity.class);
                    mainIntent.putExtra(getString(R.string.locationID), locationID);
                    mainIntent.putExtra(getString(R.string.locationCategoryId), locationCategoryId);
                    mainIntent.putExtra(getString(R.string.merchantCategoryId), merchantCategoryId);
                    // The merchant list is passed on whole, together with the three IDs that
                    // select from it.
                    mainIntent.putParcelableArrayListExtra(getString(R.string.merchantArrayList), merchantArrayList);
                    OutletMerchantCategoryActivity.this.startActivity(mainIntent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
