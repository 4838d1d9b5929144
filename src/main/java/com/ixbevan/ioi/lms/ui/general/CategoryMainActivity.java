/*
 * Shows the advertisements for one category: a looping pager of highlighted ads above a two-column
 * grid of non-online ads, where tapping either opens AdvertisementSingleActivity. onCreate reads
 * the mall type, location, category id and category title from the intent extras, starts a web
 * request for advertisements, and then builds the screen from the rows already stored in the local
 * AdvertisementDao table. When processReturnData receives a list, the table is wiped and refilled,
 * and setupViews runs again so both adapters are rebuilt from the new rows. Pull-to-refresh
 * repeats the request, and the pager's auto-scroll follows onResume and onPause.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.util.ArrayList;

public class CategoryMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LoopingViewPager mHighlightPager;
    private HighlightAdapter highlightAdapter;
    private GridLayoutManager layoutManager;
    private CardViewAdapter mAdapter;
    private RecyclerView mInStorePromo;
    private SwipeRefreshLayout mSwipeContainer;
    private LinearLayout mBack, mHighlight, mNoPromoLayout;
    private TextView mCategoryTitle, mNoPromo;
    private RelativeLayout mLeft, mRight, mPromotionLayout;
    private View line;

    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener;
    /**
     * Both lists start empty and are replaced by the query results each time manageAdapter runs.
     */
    private ArrayList<Advertisement> highlightList = new ArrayList<>();
    private ArrayList<Advertisement> advertisementList = new ArrayList<>();

    private Member member;
    private String password;
    /**
     * Filled from the intent extras. A null or "0" categoryID means every category is shown (see
     * manageAdapter).
     */
    private String mallTypeID = "", locationID = "", categoryID = "", categorySelection = "", category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_main);
        // getExtras() must return a bundle, so the caller has to start this activity with extras.
        // Any key it leaves out simply yields null here.
        mallTypeID = getIntent().getExtras().getString(getString(R.string.mall_type_id));
        locationID = getIntent().getExtras().getString(getString(R.string.locationID));
        categoryID = getIntent().getExtras().getString(getString(R.string.category_id));
        categorySelection = getIntent().getExtras().getString(getString(R.string.category_selection));

        setDarkTextStatusBar();
        // The request starts before the views exist. setupViews first shows whatever is stored
        // locally, and processReturnData rebuilds the screen once the response list arrives.
        reqGetAdvertisement();
        setupViews();
    }

    /**
     * Runs both from onCreate and after every data refresh. Each call therefore looks up the views
     * again, re-registers the listeners and builds fresh adapters from the current table contents.
     */
    private void setupViews() {
        mBack = (LinearLayout) findViewById(R.id.mBack);
        mInStorePromo = (RecyclerView) findViewById(R.id.mInStorePromo);
        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.mSwipeContainer);
        mHighlight = (LinearLayout) findViewById(R.id.mHighlight);
        mHighlightPager = (LoopingViewPager) findViewById(R.id.mHighlightPager);
        mCategoryTitle = (TextView) findViewById(R.id.mCategoryTitle);
        mLeft = (RelativeLayout) findViewById(R.id.mLeft);
        mRight = (RelativeLayout) findViewById(R.id.mRight);
        mNoPromoLayout = (LinearLayout) findViewById(R.id.mNoPromoLayout);
        mNoPromo = (TextView) findViewById(R.id.mNoPromo);
        mPromotionLayout = (RelativeLayout) findViewById(R.id.mPromotionLayout);
        line = findViewById(R.id.line);

        mCategoryTitle.setText(categorySelection);
        // Starts a new request and clears the spinner after a fixed 1000 ms, whether or not the
        // response has arrived by then.
        swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqGetAdvertisement();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeContainer.setRefreshing(false);
                    }
                }, 1 * 1000);
            }
        };
        mSwipeContainer.setOnRefreshListener(swipeRefreshListener);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the highlight pager back one page. The adapter is created with isInfinite
                // true, so the pages loop.
                int current = mHighlightPager.getCurrentItem() - 1;
                mHighlightPager.setCurrentItem(current);
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = mHighlightPager.getCurrentItem() + 1;
                mHighlightPager.setCurrentItem(current);
            }
        });

        manageAdapter();
    }

    /**
     * Shows the no-promotion panel and hides the promotion area. Unlike the empty branch in
     * manageAdapter, it leaves the message text as it is.
     */
    public void goOffline() {
        mNoPromoLayout.setVisibility(View.VISIBLE);
        mNoPromo.setVisibility(View.VISIBLE);
        mPromotionLayout.setVisibility(View.GONE);
    }

    /**
     * Reads only from the local table and never from the network. Every call replaces both lists
     * and both adapters.
     */
    private void manageAdapter() {
        AdvertisementDao advertisementDao = ((ApplicationClass) getApplicationContext()).getDaoSession().getAdvertisementDao();
        if (categoryID != null && !categoryID.equalsIgnoreCase("0")) {
            // Category ids are matched as semicolon-delimited tokens. For categoryID "12" the
            // pattern is "%;12;%", which matches a stored value such as ";3;12;7;" but not
            // ";112;". The semicolons around the id keep partial numbers from matching.
            String categoryWhere = "%;" + categoryID + ";%";
            // Highlights are filtered only by the highlight flag and the category, while the grid
            // takes only non-online ads. An ad can therefore appear in both places.
            highlightList = (ArrayList<Advertisement>) advertisementDao.queryBuilder().where(AdvertisementDao.Properties.HighlightIndicator.eq(Constant.ads_highlighted)).where(AdvertisementDao.Properties.AdvertisementCategoryID.like(categoryWhere)).list();
            advertisementList = (ArrayList<Advertisement>) advertisementDao.queryBuilder().where(AdvertisementDao.Properties.OnlineIndicator.eq(Constant.non_online)).where(AdvertisementDao.Properties.AdvertisementCategoryID.like(categoryWhere)).list();
        } else {
            highlightList = (ArrayList<Advertisement>) advertisementDao.queryBuilder().where(AdvertisementDao.Properties.HighlightIndicator.eq(Constant.ads_highlighted)).list();
            advertisementList = (ArrayList<Advertisement>) advertisementDao.queryBuilder().where(AdvertisementDao.Properties.OnlineIndicator.eq(Constant.non_online)).list();
        }

        // The pager section and its divider line are shown only when at least one highlighted ad
        // exists.
        if (highlightList.size() > 0) {
            mHighlight.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            // The final true asks the pager library to loop the pages without end.
            highlightAdapter = new HighlightAdapter(getApplicationContext(), highlightList, true);
            mHighlightPager.setAdapter(highlightAdapter);
            mHighlightPager.setOffscreenPageLimit(1);
            mHighlightPager.setNestedScrollingEnabled(false);

            // With a single highlight there is nothing to step to, so both arrows are hidden.
            if (highlightList.size() == 1) {
                mLeft.setVisibility(View.GONE);
                mRight.setVisibility(View.GONE);
            } else {
                mLeft.setVisibility(View.VISIBLE);
                mRight.setVisibility(View.VISIBLE);
            }
        } else {
            mHighlight.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // The grid is two columns wide. An empty result swaps in a message that names the category
        // title.
        if (advertisementList.size() > 0) {
            mNoPromoLayout.setVisibility(View.GONE);
            mPromotionLayout.setVisibility(View.VISIBLE);
            mInStorePromo.setHasFixedSize(true);
            layoutManager = new GridLayoutManager(this, 2);
            mInStorePromo.setLayoutManager(layoutManager);
            mAdapter = new CardViewAdapter(advertisementList);
            mInStorePromo.setAdapter(mAdapter);
            mInStorePromo.setNestedScrollingEnabled(false);
        } else {
            mNoPromoLayout.setVisibility(View.VISIBLE);
            mNoPromo.setText(getString(R.string.no_deals_under, categorySelection));
            mPromotionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Member and password come from ApplicationClass, so a member must be signed in before this
     * runs. The request carries the mall type and location but no category id, so the response
     * covers every category; the category filter is applied locally in manageAdapter.
     */
    private void reqGetAdvertisement() {
        member = ((ApplicationClass) getApplicationContext()).getMember();
        password = ((ApplicationClass) getApplicationContext()).getPassword();

        Bundle params = new Bundle();
        params.putString("memberId", member.getMemberId());
        params.putString("password", password);
        params.putString("indicator", Constant.ads_all);
        params.putString("mallTypeId", mallTypeID);
        params.putString("locationId", locationID);
        params.putString("onlineIndicator", Constant.non_online);
        params.putString("index", Constant.all_ads_amount);
        params.putInt("command", QueryService.QUERY_GET_ADVERTISEMENT);
        CallWebServices webService = new CallWebServices(QueryService.QUERY_GET_ADVERTISEMENT, this, true);
        webService.execute(params);
    }

    /**
     * Receives the advertisement list returned by the request and hands it on to be stored and
     * displayed.
     */
    public void processReturnData(ArrayList<Advertisement> list) {
        insertRefreshAdvertisement(list);
    }

    private void insertRefreshAdvertisement(ArrayList<Advertisement> list) {
        AdvertisementDao advertisementDao = ((ApplicationClass) getApplicationContext()).getDaoSession().getAdvertisementDao();
        // Clearing the table first makes it hold exactly the returned list, so ads missing from
        // the response disappear. An empty list empties the table and leads to the no-promotion
        // message.
        advertisementDao.deleteAll();
        for (Advertisement advertisement : list) {
            advertisementDao.insert(advertisement);
        }
        // Rebuilds the whole screen so both adapters read the newly inserted rows.
        setupViews();
    }

    @Override
    public void onRefresh() {
        // Activity-level refresh callback. It only re-requests and does not reset the spinner
        // itself.
        reqGetAdvertisement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mHighlightPager is bound in setupViews during onCreate, so it exists by the time
        // onResume runs.
        mHighlightPager.resumeAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHighlightPager.pauseAutoScroll();
    }

    /**
     * Binds one grid cell per non-online ad, using the list it was built with.
     */
    private class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.ViewHolder> {
        private ArrayList mDataset;

        public CardViewAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        @Override
        public CardViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mall_promotion_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final CardViewAdapter.ViewHolder holder, final int position) {
            final Advertisement advertisement = ((Advertisement) mDataset.get(position));
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            // Each cell is sized from the screen width. For a 1080 px screen with a 60 px
            // mall_type_width, the width is (1080 − 60) / 2.1 ≈ 485 px. Dividing by 2.1 rather
            // than 2 keeps two cells narrower than the space available, and the cast truncates the
            // result.
            int width = (int) ((displaymetrics.widthPixels - getResources().getDimension(R.dimen.mall_type_width)) / 2.1);
            holder.mPromo.getLayoutParams().width = width;
            // Height equals width, so each image cell is square.
            holder.mPromo.getLayoutParams().height = width;

            // The grid uses the second image field, while the highlight pager uses the first.
            Glide.with(getApplicationContext()).load(advertisement.getAdvertisementImage2())
                    .apply(new RequestOptions().placeholder(R.drawable.loading_ads).dontAnimate().error(R.drawable.error_loading_ads).fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(holder.mPromo);
            holder.mPromoTitle.setText(advertisement.getAdvertisementTitle());
            // The merchant name appears only when the category title equals the hotel_gold_club
            // string, ignoring case. Otherwise the description view is hidden.
            if(categorySelection.equalsIgnoreCase(getString(R.string.hotel_gold_club))) {
                holder.mPromoDesc.setText(advertisement.getMerchantName());
            } else {
                holder.mPromoDesc.setVisibility(View.GONE);
            }

            holder.mPromoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the single-ad screen with the ad id and a false search flag, the same
                    // extras the highlight pager sends.
                    Intent intent = new Intent(CategoryMainActivity.this, AdvertisementSingleActivity.class);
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

        public class ViewHolder extends RecyclerView.ViewHolder {
            private CardView mPromoItem;
            private ImageView mPromo;
            private TextView mPromoTitle, mPromoDesc;

            public ViewHolder(View v) {
                super(v);
                mPromoItem = (CardView) v.findViewById(R.id.mPromoItem);
                mPromo = (ImageView) v.findViewById(R.id.mPromo);
                mPromoTitle = (TextView) v.findViewById(R.id.mPromoTitle);
                mPromoDesc = (TextView) v.findViewById(R.id.mPromoDesc);
            }
        }
    }

    /**
     * Supplies one page per highlighted ad and passes the infinite-loop flag through to
     * LoopingPagerAdapter.
     */
    public class HighlightAdapter extends LoopingPagerAdapter {
        private ArrayList mDataset;
        private Context context;

        public HighlightAdapter(Context context, ArrayList itemList, boolean isInfinite) {
            super(context, itemList, isInfinite);
            mDataset = itemList;
            this.context = context;
        }

        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            return LayoutInflater.from(context).inflate(R.layout.mall_highlight_item, container, false);
        }

        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {
            // listPosition is used as a direct index into the highlight list.
            final Advertisement advertisement = ((Advertisement) mDataset.get(listPosition));

            ImageView highlight = (ImageView) convertView.findViewById(R.id.mHighlightImage);
            if (getApplicationContext() != null) {
                Glide.with(context).load(advertisement.getAdvertisementImage())
                        .apply(new RequestOptions().placeholder(R.drawable.loading_ads).dontAnimate().error(R.drawable.error_loading_ads).fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(highlight);
            }
            highlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CategoryMainActivity.this, AdvertisementSingleActivity.class);
                    intent.putExtra(context.getString(R.string.advertisement_id), advertisement.getAdvertisementID());
                    intent.putExtra(context.getString(R.string.pref_is_search), false);
                    startActivity(intent);
                }
            });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is its own key object, so a page matches only the view that was
            // returned for it.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Destroying a page just removes its view from the pager container.
            container.removeView((View) object);
        }
    }
}
