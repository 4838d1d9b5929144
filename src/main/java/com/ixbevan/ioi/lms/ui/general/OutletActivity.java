/*
 * Shows the location categories as a tappable list, but only after a chain of web-service requests
 * has run. onCreate calls reqDataList with the mall-type query, which shows a progress dialog and
 * hands the command to CallWebServices. The four setters replace the stored lists, and they must
 * run before reqDataList receives the breakpoint command, because setupViews binds whatever
 * category list is stored at that moment. Tapping a row starts OutletLocationActivity and passes
 * it the chosen category ID and the location, merchant-category and merchant lists.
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
import com.ixbevan.ioi.lms.dao.LocationCategory;
import com.ixbevan.ioi.lms.dao.Merchant;
import com.ixbevan.ioi.lms.dao.MerchantCategory;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.util.ArrayList;

public class OutletActivity extends BaseActivity{

    private RecyclerView mLocationCategoryList;
    private RecyclerView.LayoutManager mLayoutManager;
    private CardViewAdapter mAdapter;
    /**
     * Starts empty and is swapped out whole by setLocationCategories, so the list on screen
     * depends on which list is stored when setupViews runs.
     */
    private ArrayList<LocationCategory> locationCategoryArrayList =new ArrayList<LocationCategory>();
    /**
     * These three lists are never displayed here; they are only forwarded in the intent built when
     * a row is tapped.
     */
    private ArrayList<Location> locationArrayList = new ArrayList<Location>();
    private ArrayList<MerchantCategory> merchantCategoryArrayList = new ArrayList<MerchantCategory>();
    private ArrayList<Merchant> merchantArrayList = new ArrayList<Merchant>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet);

        reqDataList(QueryService.QUERY_LIST_MALL_TYPE);
    }

    /**
     * Public so that it can be called again with later commands; only the breakpoint command
     * builds the list, and every other command starts a new CallWebServices task.
     */
    public void reqDataList(int queryCommand){
        Bundle data;
        // Command 24 dismisses the progress dialog and shows the list; any other command is sent to the web service
        if(queryCommand==QueryService.OUTLET_BREAKPOINT_QUERY){
            dismissProgressDialog();
            setupViews();
        }else{
            // Only the first query of the chain shows the dialog, and only the breakpoint branch
            // dismisses it, so a chain that never reaches the breakpoint leaves the dialog on
            // screen.
            if (queryCommand == QueryService.QUERY_LIST_MALL_TYPE) {
                showProgressDialog();
            }

            data = new Bundle();
            // The command goes both into the bundle and into the CallWebServices constructor.
            data.putInt("command", queryCommand);
            new CallWebServices(queryCommand, this, false).execute(data);
        }
    }

    private void setupViews(){
        mLocationCategoryList = findViewById(R.id.mLocationCategoryList);
        // Rows never change the RecyclerView's own size, so a change in the number of items need
        // not trigger a relayout of the parent.
        mLocationCategoryList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLocationCategoryList.setLayoutManager(mLayoutManager);

        // The adapter keeps a reference to the current list, so a later setLocationCategories call
        // points the activity at a new list that this adapter never sees.
        mAdapter = new CardViewAdapter(locationCategoryArrayList);
        mLocationCategoryList.setAdapter(mAdapter);
    }

    public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {

        /**
         * A raw list: onBindViewHolder casts each element to LocationCategory, and an element of
         * any other type throws ClassCastException.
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
            final LocationCategory locationCategory = (LocationCategory) mDataset.get(position);
            holder.mValue.setText(locationCategory.getDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ID is read from the category captured when the row was bound, so a
                    // recycled view always uses its current row.
                    String locationCategoryId = locationCategory.getLocationCategoryID();

                    Intent mainIntent = new Intent(OutletActivity.this, OutletLocationActivity.class);
                    mainIntent.putExtra(getString(R.string.locationCategoryId), locationCategoryId);
                    // The locations are sent unfiltered; the next screen keeps only those matching
                    // the category ID.
                    mainIntent.putParcelableArrayListExtra(getString(R.string.locationArrayList), locationArrayList);
                    mainIntent.putParcelableArrayListExtra(getString(R.string.merchantCategoryArrayList), merchantCategoryArrayList);
                    mainIntent.putParcelableArrayListExtra(getString(R.string.merchantArrayList), merchantArrayList);
                    OutletActivity.this.startActivity(mainIntent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Each setter replaces the stored reference rather than copying, so a later change to the
     * caller's list shows up here too.
     */
    public void setLocations(ArrayList<Location> locationArrayList) {
        this.locationArrayList = locationArrayList;
    }

    public void setLocationCategories(ArrayList<LocationCategory> locationCategoryArrayList) {
        this.locationCategoryArrayList = locationCategoryArrayList;
    }

    public void setMerchants(ArrayList<Merchant> merchantArrayList) {
        this.merchantArrayList = merchantArrayList;
    }

    public void setMerchantCategories(ArrayList<MerchantCategory> merchantCategoryArrayList) {
        this.merchantCategoryArrayList = merchantCategoryArrayList;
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
