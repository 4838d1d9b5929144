/*
 * Lists every advertisement for searching. onCreate sends a web request, and the returned list
 * replaces the local AllAdvertisement table before setupViews wires the toolbar search and reads
 * the table back into advertisementList. Typing filters that list by title or merchant name into
 * tempAdvertisementList, and manageAdapter either rebuilds the RecyclerView adapter or shows the
 * empty layout. Tapping an item opens AdvertisementSingleActivity with request code 1. A RESULT_OK
 * reply closes this screen too.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.AllAdvertisement;
import com.ixbevan.ioi.lms.dao.AllAdvertisementDao;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.util.ArrayList;
import java.util.Locale;

public class AdvertisementSearchListActivity extends BaseActivity {

    private RecyclerView mAdvertisementList;
    private LinearLayout mNoAdvertisementLayout;

    private SearchView mSearch;

    private CardViewAdapter mAdapter;

    /**
     * Holds the full list as last loaded from the database, and every filter pass starts from it.
     */
    private ArrayList<AllAdvertisement> advertisementList = new ArrayList<>();
    /**
     * A reused buffer for the current filter result. It is cleared on every filter call and given
     * to the adapter.
     */
    private ArrayList<AllAdvertisement> tempAdvertisementList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_advertisement_search_list);

        // The views are wired later, in setupViews, only after the data has come back.
        reqGetAllAdvertisement();
    }

    private void reqGetAllAdvertisement() {
        Member selectedMember = ((ApplicationClass) getApplicationContext()).getMember();
        String selectedMemberID = selectedMember.getMemberId();
        String memberPassword = ((ApplicationClass) getApplicationContext()).getPassword();

        Bundle bundle = new Bundle();
        bundle.putString("memberId", selectedMemberID);
        bundle.putString("password", memberPassword);

        bundle.putString("indicator", Constant.ads_all);
        bundle.putInt("command", QueryService.QUERY_GET_ALL_ADVERTISEMENT);
        CallWebServices getAds = new CallWebServices(QueryService.QUERY_GET_ALL_ADVERTISEMENT, AdvertisementSearchListActivity.this, true);
        getAds.execute(bundle);
    }


    public void processAllAdvertisementReturnData(ArrayList<AllAdvertisement> allAdvertisementList) {
        insertRefreshAllAdvertisement(allAdvertisementList);
    }

    /**
     * All stored advertisements are deleted before the new ones are inserted, so the table matches
     * the latest response. An empty response leaves the table empty and the empty layout showing.
     */
    private void insertRefreshAllAdvertisement(ArrayList<AllAdvertisement> allAdvertisementList) {

        AllAdvertisementDao allAdvertisementDao = ((ApplicationClass) getApplicationContext()).getDaoSession().getAllAdvertisementDao();

        allAdvertisementDao.deleteAll();

        for (AllAdvertisement allAdvertisement : allAdvertisementList){
            allAdvertisementDao.insert(allAdvertisement);
        }

        // setupViews reads back from the DAO, so it must run after the inserts.
        setupViews();
    }

    public void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        mAdvertisementList = findViewById(R.id.mInStorePromo);
        mNoAdvertisementLayout = findViewById(R.id.mNoAdvertisementLayout);

        mSearch = toolbar.findViewById(R.id.mSearch);

        ImageView mBack = toolbar.findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Expands the SearchView so the text field shows at once instead of the search icon.
        mSearch.setIconified(false);

        // The text field inside the SearchView is a framework view. Its id is looked up by name so
        // the typed text can be coloured white.
        int searchPlateId = mSearch.getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchPlate = (AutoCompleteTextView) mSearch.findViewById(searchPlateId);
        searchPlate.setTextColor(getResources().getColor(R.color.cs_white));

        // Every text change refilters the list. Returning false keeps the SearchView's default
        // handling.
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                filter(newText);

                return false;
            }
        });

        // Touching the list clears the search focus. Returning false lets the touch go on to
        // scrolling and item clicks.
        mAdvertisementList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //Hide SearchView keyboards
                hideSearchViewKeyboard();
                return false;
            }
        });

        mNoAdvertisementLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //Hide SearchView keyboards
                hideSearchViewKeyboard();
                return false;
            }
        });


        // The DAO query returns a List, which is cast to ArrayList to fit the field type.
        advertisementList = (ArrayList) ((ApplicationClass) getApplicationContext()).getDaoSession().getAllAdvertisementDao()
                .queryBuilder().list();
        manageAdapter(advertisementList);

        // Focus is cleared at the end, so the expanded search field does not keep focus when the
        // list first appears.
        hideSearchViewKeyboard();
    }

    private void hideSearchViewKeyboard() {
        mSearch.clearFocus();
    }

    /**
     * A non-empty list gets a new adapter on each call. An empty list hides the RecyclerView and
     * shows mNoAdvertisementLayout.
     */
    private void manageAdapter(ArrayList<AllAdvertisement> advertisementList) {
        if (advertisementList.size() > 0) {
            mNoAdvertisementLayout.setVisibility(View.GONE);
            mAdvertisementList.setVisibility(View.VISIBLE);

            mAdvertisementList.setHasFixedSize(true);

            mAdvertisementList.setNestedScrollingEnabled(false); //Set the scrolling for smooth scrolling.
            // use a linear layout manager
            mAdvertisementList.setLayoutManager(new LinearLayoutManager(this));
            // specify an mAdapter
            mAdapter = new CardViewAdapter(advertisementList);
            mAdvertisementList.setAdapter(mAdapter);

        } else {
            mNoAdvertisementLayout.setVisibility(View.VISIBLE);
            mAdvertisementList.setVisibility(View.GONE);
        }
    }

    /**
     * Matches case-insensitively on title or merchant name using the default locale. Example:
     * "Cafe" becomes "cafe" and keeps an ad titled "Summer Cafe Deal" or one from merchant "CAFE
     * ONE". An empty query copies the full list back, and a query with no matches shows the empty
     * layout.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        tempAdvertisementList.clear();
        if (charText.length() == 0) {
            tempAdvertisementList.addAll(this.advertisementList);
        } else {
            for (AllAdvertisement advertisement : this.advertisementList) {

                if (advertisement.getAdvertisementTitle().toLowerCase(Locale.getDefault()).contains(charText) ||
                        advertisement.getMerchantName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    tempAdvertisementList.add(advertisement);
                }
            }
        }
        manageAdapter(tempAdvertisementList);
    }

    /**
     * Request code 1 is the one used when opening a single advertisement. If that screen finishes
     * with RESULT_OK, this list closes as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }

    }

    /**
     * Binds AllAdvertisement items from an untyped list to rows showing the title and merchant
     * name.
     */
    public class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {
        private ArrayList mDataset;

        // Provide a reference to the views for each data item

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTitle, mMerchantName;


            public ViewHolder(View v) {
                super(v);
                mTitle = v.findViewById(R.id.mTitle);
                mMerchantName = v.findViewById(R.id.mMerchantName);
            }

        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public CardViewAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public AdvertisementSearchListActivity.CardViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                             int viewType) {
            // create a new view
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_advertisement_search_list_item, parent, false);

            return new AdvertisementSearchListActivity.CardViewAdapter.ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final AdvertisementSearchListActivity.CardViewAdapter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final AllAdvertisement advertisement = (AllAdvertisement) mDataset.get(position);

            holder.mTitle.setText(advertisement.getAdvertisementTitle());
            holder.mMerchantName.setText(advertisement.getMerchantName());

            // The click listener is set again on each bind and captures that row's advertisement.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goSingleAdvertisement = new Intent(AdvertisementSearchListActivity.this,
                            AdvertisementSingleActivity.class);
                    // Passes the advertisement ID, and a search flag set to true, under keys taken
                    // from string resources.
                    goSingleAdvertisement.putExtra(getString(R.string.advertisement_id), advertisement.getAdvertisementID());
                    goSingleAdvertisement.putExtra(getString(R.string.pref_is_search), true);
                    startActivityForResult(goSingleAdvertisement, 1);
                }
            });

        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The count follows the list given to the constructor, which is either the activity's
            // full list or its filtered list.
            return mDataset.size();
        }
    }

}
