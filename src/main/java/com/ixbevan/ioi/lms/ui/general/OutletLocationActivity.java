/*
 * Shows the locations that belong to the category chosen on the previous screen and lets the user
 * pick one. onCreate reads the category ID and the location, merchant-category and merchant lists
 * from the launching intent, and only then calls setupViews. setupViews copies the matching
 * locations into a separate list, which is the list the adapter displays. Tapping a row starts
 * OutletMerchantCategoryActivity with the location ID, the category ID and the two merchant lists
 * passed on unchanged.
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
import com.ixbevan.ioi.lms.dao.Location;
import com.ixbevan.ioi.lms.dao.Merchant;
import com.ixbevan.ioi.lms.dao.MerchantCategory;

import java.util.ArrayList;

public class OutletLocationActivity extends BaseActivity{

    private RecyclerView mLocationList;
    private RecyclerView.LayoutManager mLayoutManager;
    private CardViewAdapter mAdapter;
    private ArrayList<Location> locationArrayList = new ArrayList<Location>();
    private ArrayList<MerchantCategory> merchantCategoryArrayList = new ArrayList<MerchantCategory>();
    private ArrayList<Merchant> merchantArrayList = new ArrayList<Merchant>();
    private String locationCategoryId;
    /**
     * Filled only by setupViews; setupViews is called once per onCreate, so the list holds no
     * duplicates from an earlier pass.
     */
    private ArrayList<Location> filteredLocationArrayList = new ArrayList<Location>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_location);

        locationCategoryId = getIntent().getStringExtra(getString(R.string.locationCategoryId));
        // Returns null when the extra is missing, and the loop in setupViews would then throw a
        // NullPointerException, so the launcher must always supply this list.
        locationArrayList = getIntent().getParcelableArrayListExtra(getString(R.string.locationArrayList));
        merchantCategoryArrayList = getIntent().getParcelableArrayListExtra(getString(R.string.merchantCategoryArrayList));
        merchantArrayList = getIntent().getParcelableArrayListExtra(getString(R.string.merchantArrayList));

       setupViews();
    }

    private void setupViews() {

        // Keeps locations whose category ID matches regardless of case, e.g. a stored ID "mall"
        // matches a chosen ID "MALL"; if no category ID was passed, equalsIgnoreCase(null) is
        // false and the list stays empty.
        for(Location location:locationArrayList){
            if(location.getLocationCategoryID().equalsIgnoreCase(locationCategoryId)){
                filteredLocationArrayList.add(location);
            }
        }


        mLocationList = findViewById(R.id.mLocationList);
        mLocationList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLocationList.setLayoutManager(mLayoutManager);

        // The adapter shows the filtered copy, never the full list received in the intent.
        mAdapter = new CardViewAdapter(filteredLocationArrayList);
        mLocationList.setAdapter(mAdapter);

    }

    public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {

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
            // The cast holds because the adapter is only built with the filtered Location list.
            final Location location = (Location) mDataset.get(position);
            holder.mValue.setText(location.getDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String locationId = location.getLocationID();

                    // The location list is not forwarded; the next screens need only the chosen
                    // location ID and the merchant data.
                    Intent mainIntent = new Intent(OutletLocationActivity.this, OutletMerchantCategoryActivity.class);
                    mainIntent.putExtra(getString(R.string.locationID), locationId);
                    // The category ID is passed along as well, so it is still available two
                    // screens later.
                    mainIntent.putExtra(getString(R.string.locationCategoryId), locationCategoryId);
                    mainIntent.putParcelableArrayListExtra(getString(R.string.merchantCategoryArrayList), merchantCategoryArrayList);
                    mainIntent.putParcelableArrayListExtra(getString(R.string.merchantArrayList), merchantArrayList);

                    OutletLocationActivity.this.startActivity(mainIntent);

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
