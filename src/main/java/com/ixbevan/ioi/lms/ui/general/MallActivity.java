/*
 * Shows one mall's promotions as an auto-scrolling highlight carousel and a two-column grid of
 * in-store promotions, plus four category shortcut tiles and two full-screen filter dialogs. On
 * start and on pull-to-refresh it runs a chain of three web requests: merchant categories, then
 * merchant locations, then advertisements. Each result arrives through a public method that stores
 * it and starts the next request. The advertisement result replaces every row in the local
 * advertisement table, and the views are then rebuilt from that table rather than from the
 * response. Shared state includes the category and location lists and the current location name
 * and ID, which the filter dialogs change and later requests and navigation read.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Advertisement;
import com.ixbevan.ioi.lms.dao.AdvertisementDao;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.MerchantCategory;
import com.ixbevan.ioi.lms.dao.MerchantLocation;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.util.ArrayList;

/**
 * Implements the swipe refresh interface, but setupViews registers a separate anonymous listener
 * on the swipe container, so the container never calls this class's own onRefresh.
 */
public class MallActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced on each category response by the server's list with the synthetic "All" entry at
     * index 0. The category dialog's spinner positions index this list directly.
     */
    private ArrayList<MerchantCategory> merchantCategoryList = new ArrayList<>();
    /**
     * Static, so the last location list is shared by every instance of this activity and outlives
     * any single one. filterMallDialog builds its spinner entries from it.
     */
    private static ArrayList<MerchantLocation> merchantLocationList = new ArrayList<>();
    /**
     * Both lists are reloaded from the local advertisement table in manageAdapter. The highlight
     * list holds only rows flagged as highlighted, and the other holds every row.
     */
    private ArrayList<Advertisement> highlightList = new ArrayList<>(), advertisementList = new ArrayList<>();
    /**
     * Synthetic category with code "0" and the localized "all" text, put at the head of every
     * category list received.
     */
    private MerchantCategory allMerchantCategory = new MerchantCategory();

    private HighlightAdapter highlightAdapter;
    private CardViewAdapter mAdapter;
    private GridLayoutManager layoutManager;
    private AlertDialog dialog;
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener;

    /**
     * Labels for the four shortcut tiles. The click listeners read these fields when clicked, so
     * they always see the latest values.
     */
    private String category1 = "", category2 = "", category3 = "", category4 = "";
    /**
     * mallLocation is the displayed mall name and locationID goes into advertisement requests and
     * into navigation extras. Selecting an entry in the mall filter dialog changes both at once,
     * even if Apply is never pressed.
     */
    private String mallLocation = "", locationID = "";
    /**
     * Set by the category dialog's spinner selection and read by its Apply button. Both stay empty
     * until a selection event has fired.
     */
    private String categorySelection = "", categoryID = "";
    private String password;

    private Member member;
    private ProgressDialog progress;

    private LinearLayout mBack, mMore, mFoodBeverage, mFashion, mHealthBeauty,
            mEntertainment, mNoPromoLayout;

    private TextView mSeeAll, mMallName, mFilterMall, mCategory1,
            mCategory2, mCategory3, mCategory4, mNoPromo;
    private RecyclerView mInStorePromo;
    private RelativeLayout mLeft, mRight, mPromotionLayout;
    private LoopingViewPager mHighlightPager;
    private SwipeRefreshLayout mSwipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        setDarkTextStatusBar();

        // The mall name comes from application-wide state, which the mall filter dialog's Apply
        // button also writes.
        mallLocation = ((ApplicationClass) getApplicationContext()).getMallLocation();
        allMerchantCategory.setDescription(getString(R.string.all));
        allMerchantCategory.setMerchantCategory("0");

        // The launching intent must carry extras. Without them extras is null and the next line
        // throws.
        Bundle extras = getIntent().getExtras();
        locationID = extras.getString(getString(R.string.locationID));
        // Starts the request chain and shows the progress dialog. setupViews runs right after,
        // before any response, so the category list is still empty and the shortcut tiles get no
        // labels or listeners until setupViews runs again after the advertisements arrive.
        reqListMerchantCategory();
        setupViews();
    }

    /**
     * Runs from onCreate and again after every advertisement refresh. Each run looks up the views
     * again, replaces every listener and ends by rebuilding both adapters from the local table.
     */
    private void setupViews(){
        mBack = findViewById(R.id.mBack);
        mInStorePromo = findViewById(R.id.mInStorePromo);
        mSwipeContainer = findViewById(R.id.mSwipeContainer);
        mHighlightPager = findViewById(R.id.mHighlightPager);
        mLeft = findViewById(R.id.mLeft);
        mRight = findViewById(R.id.mRight);
        mFoodBeverage = findViewById(R.id.mFoodBeverage);
        mFashion = findViewById(R.id.mFashion);
        mHealthBeauty = findViewById(R.id.mHealthBeauty);
        mEntertainment = findViewById(R.id.mEntertainment);
        mMore = findViewById(R.id.mMore);
        mSeeAll = findViewById(R.id.mSeeAll);
        mMallName = findViewById(R.id.mMallName);
        mFilterMall = findViewById(R.id.mFilterMall);

        mNoPromoLayout = findViewById(R.id.mNoPromoLayout);
        mNoPromo = findViewById(R.id.mNoPromo);
        mPromotionLayout = findViewById(R.id.mPromotionLayout);

        mCategory1 = findViewById(R.id.mCategory1);
        mCategory2 = findViewById(R.id.mCategory2);
        mCategory3 = findViewById(R.id.mCategory3);
        mCategory4 = findViewById(R.id.mCategory4);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mMallName.setText(mallLocation);

        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the carousel one page back or forward. manageAdapter hides both arrows
                // when there are fewer than two highlights.
                mHighlightPager.setCurrentItem(mHighlightPager.getCurrentItem() - 1);
            }
        });

        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHighlightPager.setCurrentItem(mHighlightPager.getCurrentItem() + 1);
            }
        });

        // The tiles are wired only once categories are loaded. The list always holds at least the
        // "All" entry after a category response, so this check passes from then on.
        if (merchantCategoryList.size() > 0) {

            // For each fixed category code, the server's description is used when found, otherwise
            // a localized fallback. For example, if no entry has code "10", getDescription returns
            // "" and category2 becomes the fashion string.
            if (getDescription("9").equalsIgnoreCase("")) {
                category1 = getString(R.string.food_beverage);
            } else {
                category1 = getDescription("9");
            }
            if (getDescription("10").equalsIgnoreCase("")) {
                category2 = getString(R.string.fashion);
            } else {
                category2 = getDescription("10");
            }
            if (getDescription("4").equalsIgnoreCase("")) {
                category3 = getString(R.string.healt_beauty);
            } else {
                category3 = getDescription("4");
            }
            if (getDescription("6").equalsIgnoreCase("")) {
                category4 = getString(R.string.entertainment_digital);
            } else {
                category4 = getDescription("6");
            }

            mCategory1.setText(category1);
            mCategory2.setText(category2);
            mCategory3.setText(category3);
            mCategory4.setText(category4);

            // Each tile passes its fixed category code with its current label.
            mFoodBeverage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goNext("9", category1);
                }
            });

            mFashion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goNext("10", category2);
                }
            });

            mHealthBeauty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goNext("4", category3);
                }
            });

            mEntertainment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goNext("6", category4);
                }
            });
        }

        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterCategoryDialog();
            }
        });

        mFilterMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterMallDialog();
            }
        });

        // Pull-to-refresh restarts the whole chain from categories, which also shows a new
        // progress dialog. The swipe spinner is stopped after a fixed 1000 ms whether or not any
        // response has arrived.
        swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqListMerchantCategory();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeContainer.setRefreshing(false);
                    }
                }, 1000);
            }
        };

        mSwipeContainer.setOnRefreshListener(swipeRefreshListener);

        manageAdapter();
    }

    /**
     * Scans the whole list with a case-insensitive comparison on the category code. If several
     * entries share the code, the last one wins, and "" is returned when none match.
     */
    private String getDescription(String merchantCategory) {
        String description = "";

        for (int i = 0; i < merchantCategoryList.size(); i++) {
            if (merchantCategoryList.get(i).getMerchantCategory().equalsIgnoreCase(merchantCategory)) {
                description = merchantCategoryList.get(i).getDescription();
            }
        }

        return description;
    }

    /**
     * Shows the no-promotion area and hides the promotions. Unlike cancelProgress, it leaves the
     * message text as it was.
     */
    public void goOffline() {
        dismissProgress();
        mNoPromoLayout.setVisibility(View.VISIBLE);
        mNoPromo.setVisibility(View.VISIBLE);
        mPromotionLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the category screen for the fixed mall type, using the current locationID. That ID may
     * already have been changed by the mall filter spinner even if Apply was never pressed.
     */
    private void goNext(String categoryID, String category) {
        Intent intent = new Intent(this, CategoryMainActivity.class);
        intent.putExtra(getString(R.string.mall_type_id), Constant.ioi_mall_id);
        intent.putExtra(getString(R.string.locationID), locationID);
        intent.putExtra(getString(R.string.category_selection), category);
        intent.putExtra(getString(R.string.category_id), categoryID);
        startActivity(intent);
    }

    /**
     * Builds both adapters from the local table, not from the network, so it shows whatever
     * insertRefreshAdvertisement last stored, or earlier rows if no refresh has finished yet.
     */
    private void manageAdapter() {
        AdvertisementDao advertisementDao = ((ApplicationClass) getApplicationContext()).getDaoSession().getAdvertisementDao();

        highlightList = (ArrayList<Advertisement>) advertisementDao.queryBuilder()
                .where(AdvertisementDao.Properties.HighlightIndicator.eq(Constant.ads_highlighted)).list();

        advertisementList = (ArrayList<Advertisement>) advertisementDao.queryBuilder().list();

        // Both branches attach the same kind of adapter; they differ only in the arrows. Zero or
        // one highlight hides them, and two or more show them.
        if (highlightList.size() > 0) {
            highlightAdapter = new HighlightAdapter(getApplicationContext(), highlightList, true);
            mHighlightPager.setAdapter(highlightAdapter);
            mHighlightPager.setOffscreenPageLimit(1);
            mHighlightPager.setNestedScrollingEnabled(false);

            if(highlightList.size() == 1){
                mLeft.setVisibility(View.GONE);
                mRight.setVisibility(View.GONE);
            } else {
                mLeft.setVisibility(View.VISIBLE);
                mRight.setVisibility(View.VISIBLE);
            }
        } else {
            highlightAdapter = new HighlightAdapter(getApplicationContext(), highlightList, true);
            mHighlightPager.setAdapter(highlightAdapter);
            mHighlightPager.setOffscreenPageLimit(1);
            mHighlightPager.setNestedScrollingEnabled(false);

            mLeft.setVisibility(View.GONE);
            mRight.setVisibility(View.GONE);
        }

        // Both branches set up the same grid. Only a non-empty list switches the promotion area
        // on, so an empty list leaves the visibility set by an earlier call such as cancelProgress
        // or goOffline.
        if (advertisementList.size() > 0) {

            mNoPromoLayout.setVisibility(View.GONE);
            mPromotionLayout.setVisibility(View.VISIBLE);

            mInStorePromo.setHasFixedSize(true);
            // Two columns, matching the per-card image width computed in onBindViewHolder.
            layoutManager = new GridLayoutManager(this, 2);
            mInStorePromo.setLayoutManager(layoutManager);
            mAdapter = new CardViewAdapter(advertisementList);
            mInStorePromo.setAdapter(mAdapter);
            mInStorePromo.setNestedScrollingEnabled(false);

        } else {
            mInStorePromo.setHasFixedSize(true);
            layoutManager = new GridLayoutManager(this, 2);
            mInStorePromo.setLayoutManager(layoutManager);
            mAdapter = new CardViewAdapter(advertisementList);
            mInStorePromo.setAdapter(mAdapter);
            mInStorePromo.setNestedScrollingEnabled(false);

        }
    }

    /**
     * Grid adapter over a raw list whose items are cast to Advertisement when bound.
     */
    private class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {
        private ArrayList mDataset;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private CardView mPromoItem;
            private ImageView mPromo;
            private TextView mPromoTitle, mPromoDesc;

            public ViewHolder(View v) {
                super(v);

                mPromoItem = v.findViewById(R.id.mPromoItem);
                mPromo = v.findViewById(R.id.mPromo);
                mPromoTitle = v.findViewById(R.id.mPromoTitle);
                mPromoDesc = v.findViewById(R.id.mPromoDesc);
            }
        }

        public CardViewAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        @Override
        public CardViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_promotion_item, parent, false);
            return new CardViewAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final CardViewAdapter.ViewHolder holder, final int position) {
            final Advertisement advertisement = (Advertisement) mDataset.get(position);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // The usable width is the screen width minus the mall_type_width dimension. For
            // example, a 1080 px screen with a 60 px dimension gives 1020 px.
            int cardWidth = (int) (outMetrics.widthPixels - getResources().getDimension(R.dimen.mall_type_width));

            // Each image is a square of about half the usable width, leaving room between the two
            // columns. For 1020 px, 1020 / 2.1 gives 485 px after truncation.
            holder.mPromo.getLayoutParams().width = (int)(cardWidth / 2.1);
            holder.mPromo.getLayoutParams().height = (int)(cardWidth / 2.1);
            // The description view is always hidden in this grid; only the image and title are
            // shown.
            holder.mPromoDesc.setVisibility(View.GONE);

            // Loads the card image from the advertisement's second image field, decoded at 250 by
            // 250, with loading and error placeholders and Glide's automatic disk caching.
            Glide.with(getApplicationContext())
                    .load(advertisement.getAdvertisementImage2())
                    .apply(new RequestOptions().override(250, 250))
                    .apply(new RequestOptions().placeholder(R.drawable.loading_ads)
                            .dontAnimate()
                            .error(R.drawable.error_loading_ads)
                            .fitCenter())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(holder.mPromo);

            holder.mPromoTitle.setText(advertisement.getAdvertisementTitle());
            // Tapping a card opens the single-advertisement screen with its ID and the search flag
            // set to false.
            holder.mPromoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MallActivity.this, AdvertisementSingleActivity.class);
                    intent.putExtra(getString(R.string.advertisement_id), advertisement.getAdvertisementID());
                    intent.putExtra(getString(R.string.pref_is_search), false);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Carousel adapter over the highlighted advertisements. The infinite flag is handed to the
     * looping pager library.
     */
    public class HighlightAdapter extends LoopingPagerAdapter {
        private ArrayList mDataset;
        private Context context;

        public HighlightAdapter(Context context, ArrayList myDataSet, boolean isInfinite) {
            super(context, myDataSet, isInfinite);
            this.mDataset = myDataSet;
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page's own view, so identity is a plain equality check.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view from the pager when the pager destroys that page.
            container.removeView((View) object);
        }

        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            return LayoutInflater.from(context).inflate(R.layout.mall_highlight_item, container, false);
        }

        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {
            // listPosition indexes the adapter's own list.
            final Advertisement advertisement = (Advertisement) mDataset.get(listPosition);
            final ImageView highlight = (ImageView) convertView.findViewById(R.id.mHighlightImage);

            if (getApplicationContext() != null) {
                // Glide runs with the context passed to the constructor, which manageAdapter
                // supplies as the application context.
                Glide.with(this.context).load(advertisement.getAdvertisementImage())
                        .apply(new RequestOptions().placeholder(R.drawable.loading_ads)
                                .dontAnimate()
                                .error(R.drawable.error_loading_ads)
                                .fitCenter())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(highlight);
            }

            // Tapping a highlight opens the same single-advertisement screen as a grid card.
            highlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MallActivity.this, AdvertisementSingleActivity.class);
                    intent.putExtra(context.getString(R.string.advertisement_id), advertisement.getAdvertisementID());
                    intent.putExtra(context.getString(R.string.pref_is_search), false);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and overwrites the field, so dismissProgress
     * reaches only the newest one.
     */
    private void showProgress() {
        final String title = getString(R.string.title_loading);
        String message = getString(R.string.msg_wait_loading);
        progress = new ProgressDialog(this, R.style.ProgressDialogCustom);

        progress.setTitle(title);
        progress.setMessage(message);

        progress.setCancelable(false);
        progress.show();
    }

    public void dismissProgress() {
        // The field is null until the first showProgress call.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Hides the promotions and shows a message naming the current mall, built from the
     * no_deals_under format string.
     */
    public void cancelProgress() {
        dismissProgress();
        mPromotionLayout.setVisibility(View.GONE);
        mNoPromoLayout.setVisibility(View.VISIBLE);
        mNoPromo.setText(getString(R.string.no_deals_under, mallLocation));
    }

    /**
     * Keeps the returned list itself and inserts the shared "All" instance at its front, then asks
     * for merchant locations as the next step of the chain.
     */
    public void setMerchantCategories(ArrayList<MerchantCategory> returnedMerchantCategories){
        merchantCategoryList = returnedMerchantCategories;
        merchantCategoryList.add(0, allMerchantCategory);
        reqListMerchantLocation();
    }

    /**
     * Stores the locations in the static field, then requests advertisements as the last step of
     * the chain.
     */
    public void setMerchantLocation(ArrayList<MerchantLocation> merchantLocation) {
        merchantLocationList = merchantLocation;
        reqGetAdvertisement();
    }

    public void processReturnData(ArrayList<Advertisement> returnedAdvertisementList){
        insertRefreshAdvertisement(returnedAdvertisementList);
    }

    /**
     * Member and password are read from application state on every call. A null member would make
     * getMemberId throw. The request asks for every advertisement type, up to
     * Constant.all_ads_amount of them, for the fixed mall type and the current locationID, limited
     * to non-online ones.
     */
    private void reqGetAdvertisement(){
        member = ((ApplicationClass) getApplicationContext()).getMember();
        password = ((ApplicationClass) getApplicationContext()).getPassword();

        Bundle bundle = new Bundle();
        bundle.putString("memberId", member.getMemberId());
        bundle.putString("password", password);
        bundle.putString("indicator", Constant.ads_all);
        bundle.putString("mallTypeId", Constant.ioi_mall_id);
        bundle.putString("locationId", locationID);
        bundle.putString("onlineIndicator", Constant.non_online);
        bundle.putString("index", Constant.all_ads_amount);
        bundle.putInt("command", QueryService.QUERY_GET_ADVERTISEMENT);
        new CallWebServices(QueryService.QUERY_GET_ADVERTISEMENT, this, false).execute(bundle);
    }

    /**
     * Only this first step of the chain shows a progress dialog. The later steps rely on it
     * staying open until insertRefreshAdvertisement dismisses it.
     */
    private void reqListMerchantCategory(){
        showProgress();
        Bundle bundle = new Bundle();
        bundle.putInt("command", QueryService.QUERY_LIST_MERCHANT_CATEGORY);
        new CallWebServices(QueryService.QUERY_LIST_MERCHANT_CATEGORY, this, false).execute(bundle);
    }

    private void reqListMerchantLocation(){
        Bundle bundle = new Bundle();
        bundle.putString("mallTypeId", Constant.ioi_mall_id);
        bundle.putInt("command", QueryService.QUERY_LIST_MERCHANT_LOCATION);
        new CallWebServices(QueryService.QUERY_LIST_MERCHANT_LOCATION, this, false).execute(bundle);
    }

    /**
     * The dialog is kept in the shared field, which filterCategoryDialog also overwrites. It
     * cannot be closed by an outside touch, and it is sized to the full screen after show().
     */
    private void filterMallDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.custom_mall_filter_dialog, null);
        LinearLayout mClose = dialogView.findViewById(R.id.mClose);
        Button mReset = dialogView.findViewById(R.id.mReset), mApply = dialogView.findViewById(R.id.mApply);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final Spinner mSpinner = dialogView.findViewById(R.id.mLocationSpinner);
        // The array is one longer than the location list. Index 0 is the literal "All", and
        // location i sits at index i + 1; with three locations the array has four entries.
        final String[] malls = new String[merchantLocationList.size()+1];
        malls[0] = "All";
        for (int i = 0; i <= merchantLocationList.size()-1; i++) {
            malls[i+1] = merchantLocationList.get(i).getLocationDescription();
        }
        ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_dropdown, malls) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                Typeface font = ResourcesCompat.getFont(MallActivity.this, R.font.montserrat_medium);
                ((TextView) view).setTypeface(font);
                return view;
            }
        };
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        mSpinner.setAdapter(dataAdapter);
        // Preselects the current mall name. getPosition returns -1 when the name is absent, which
        // falls back to "All".
        int spinnerPosition = dataAdapter.getPosition(mallLocation);
        mSpinner.setSelection(spinnerPosition >= 0 ? spinnerPosition : 0);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                // Position 0 maps to the constant all-location ID. Any other position looks its ID
                // up by description.
                mallLocation = malls[position];

                if(position == 0){
                    locationID = Constant.all_location_id;
                }else{
                    // Matches descriptions case-insensitively, and the last match wins. If nothing
                    // matches, locationID keeps its previous value.
                    for(int i = 0; i < merchantLocationList.size(); i++) {
                        if(merchantLocationList.get(i).getLocationDescription().equalsIgnoreCase(mallLocation)){
                            locationID = merchantLocationList.get(i).getLocationID();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinner.setSelection(0);
            }
        });

        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ApplicationClass) getApplicationContext()).setMallLocation(mallLocation);
                // Saves the chosen name to application state, then requests advertisements for the
                // new locationID. Only the last step of the chain is rerun, so categories and
                // locations are not reloaded.
                reqGetAdvertisement();
                showProgress();
                dialog.dismiss();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the mall filter layout with the label changed to categories. The description array is
     * parallel to merchantCategoryList, so one spinner position indexes both.
     */
    private void filterCategoryDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.custom_mall_filter_dialog, null);
        LinearLayout mClose = dialogView.findViewById(R.id.mClose);
        TextView mSpinnerLabel = dialogView.findViewById(R.id.mSpinnerLabel);
        Button mReset = dialogView.findViewById(R.id.mReset), mApply = dialogView.findViewById(R.id.mApply);

        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mSpinnerLabel.setText(getString(R.string.categories));

        final Spinner mSpinner = dialogView.findViewById(R.id.mLocationSpinner);
        final String[] categories = new String[merchantCategoryList.size()];
        for (int i = 0; i <= merchantCategoryList.size()-1; i++) {
            categories[i] = merchantCategoryList.get(i).getDescription();
        }
        ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_dropdown, categories) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                Typeface font = ResourcesCompat.getFont(MallActivity.this, R.font.montserrat_regular);
                ((TextView) view).setTypeface(font);
                return view;
            }
        };
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        mSpinner.setAdapter(dataAdapter);
        // Preselects the first entry whose text equals the "all" string. Once categories have
        // loaded, that is the synthetic entry at index 0.
        mSpinner.setSelection(dataAdapter.getPosition(getString(R.string.all)));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                categorySelection = categories[position];
                // The selected position reads the category code from the parallel list, so the
                // synthetic entry yields "0".
                categoryID = merchantCategoryList.get(position).getMerchantCategory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinner.setSelection(0);
            }
        });

        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates with whatever the last selection event stored in the two fields.
                goNext(categoryID, categorySelection);
                dialog.dismiss();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Clears the whole advertisement table and inserts each returned row, so an empty response
     * leaves the table empty. setupViews then rebuilds everything from the table, and only after
     * that is the progress dialog dismissed.
     */
    private void insertRefreshAdvertisement(ArrayList<Advertisement> returnedAdvertisementList) {
        AdvertisementDao advertisementDao = ((ApplicationClass) getApplicationContext()).getDaoSession().getAdvertisementDao();
        advertisementDao.deleteAll();
        for (Advertisement advertisement : returnedAdvertisementList) {
            advertisementDao.insert(advertisement);
        }
        setupViews();
        dismissProgress();
    }

    @Override
    public void onRefresh() {
        reqGetAdvertisement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Carousel auto-scroll runs only while the activity is in the foreground; onPause stops it
        // again.
        mHighlightPager.resumeAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHighlightPager.pauseAutoScroll();
    }
}
