/*
 * Builds the member home screen: point balance, a looping banner pager, two four-column shortcut
 * grids, grouped promotion rows and a shortcuts dialog. Loading is a chain of web requests in
 * which each response handler starts the next one. The chain runs banners, then mall types
 * (setKeyHighlight), then all advertisements, then merchant locations (setMerchantLocation), and
 * that last step closes the progress dialog. Views, lists, context and activity live in static
 * fields, so the public static handlers can update whatever fragment view was inflated last.
 * Received advertisements are written to the local Advertisement table and then read back from it
 * to build the lists.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.asksira.loopingviewpager.LoopingViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Advertisement;
import com.ixbevan.ioi.lms.dao.AdvertisementDao;
import com.ixbevan.ioi.lms.dao.KeyFunction;
import com.ixbevan.ioi.lms.dao.KeyHighlight;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.MerchantLocation;
import com.ixbevan.ioi.lms.dao.Promotion;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.ixbevan.ioi.lms.services.URLEncryption;
import com.google.zxing.integration.android.IntentIntegrator;
import com.thefinestartist.finestwebview.FinestWebView;
import com.zhpan.indicator.IndicatorView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The swipe container is given swipeRefreshListener rather than this instance. onRefresh runs the
 * same member inquiry, but without the delayed reset of the spinner.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView mNotification,mCheckIn;
    /**
     * Request code for the camera permission prompt. requestPermissions is called on the activity,
     * so the activity receives the result under this code. checkCameraPermission starts the scan
     * directly only when permission is already held.
     */
    public static final int MY_CAMERA_REQUEST_CODE = 100;
    private LinearLayout mCategory;
    /**
     * These are static so the static response handlers can reach them without a fragment instance.
     * Each call to setupViews points them at the newest inflated layout.
     */
    private static LinearLayout mPointLayout, mNoConnectionLayout, mNoAdvertisementLayout, mHighlight, mPromotionLayout;
    private static RecyclerView mTopHighlight, mDealsPromo, mBottomHighlight;
    private static KeyHighlightAdapter mLCAdapter;
    private static KeyFunctionAdapter mKFAdapter;
    private static HighlightAdapter highlightAdapter;
    private static LoopingViewPager mHighlightPager;
    private static IndicatorView indicator_view;
    private static TextView mVoucher, mPointBal, mSeeAll, mNoConnection;
    private static RelativeLayout mHighlightContainer;
    /**
     * setKeyHighlight replaces this whole reference with the mall type response. The See All
     * handler passes it to KeyHighlightActivity.
     */
    public static ArrayList<KeyHighlight> topHighlightList = new ArrayList<KeyHighlight>();
    /**
     * Holds the four built-in shortcuts. setBottomHighlight clears and refills it each time mall
     * types arrive.
     */
    public static ArrayList<KeyFunction> bottomHighlightList = new ArrayList<KeyFunction>();
    /**
     * Filled from the local table with highlighted rows only, then rotated by manageBannerAdapter.
     * The pager's page-change listener reads its size.
     */
    private static ArrayList<Advertisement> slidingBannerList = new ArrayList<Advertisement>();
    /**
     * Every row in the advertisement table, in query order, which manageAdapter groups into
     * dealPromoList.
     */
    private static ArrayList<Advertisement> allPromoList = new ArrayList<Advertisement>();
    /**
     * One Promotion per run of consecutive advertisements that share the same highlight group. The
     * vertical deals list shows one row per entry.
     */
    private static ArrayList<Promotion> dealPromoList = new ArrayList<Promotion>();
    private static View view;
    private static ProgressDialog progress;
    private static Member member;
    private static Context context;
    private static Activity activity;
    private static String password;
    private static AlertDialog dialog;
    private static PromotionAdapter mPromoAdapter;
    /**
     * Read once in onCreate. setupViews uses it to jump straight to NotificationActivity and then
     * clears the application's flag.
     */
    private Boolean isTriggeredFromFirebase = false;
    /**
     * addLIVOMallType fills this shared entry with an empty ID, an empty image URL and a localized
     * description.
     */
    private static KeyHighlight keyHighlight = new KeyHighlight();

    private static PromotionListAdapter mPromoListAdapter;
    private static ArrayList<MerchantLocation> merchantLocationList = new ArrayList<MerchantLocation>();
    /**
     * Location ID most recently chosen in mallDialog or looked up from the stored mall location.
     * Both click paths share it, so an unmatched lookup reuses the previous value.
     */
    private static String locationID = "";
    /**
     * Set to true each time this fragment opens NotificationActivity; this class never sets it
     * back to false.
     */
    public static boolean notification = false;
    public static boolean showingKeyHighlightDialog = false;
    /**
     * Package-level factory; the fragment takes no arguments.
     */
    static HomeFragment newInstance() {
        return new HomeFragment();
    }
    /**
     * Static so the refresh listener lambda can stop the spinner without holding a fragment
     * reference.
     */
    static SwipeRefreshLayout mSwipeContainer;
    private static SwipeRefreshLayout.OnRefreshListener swipeRefreshListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept statically so static methods can cast it to
        // ApplicationClass and reach the member, the password and the DAO session.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        setHasOptionsMenu(true);
        // Captured before setupViews runs, because setupViews reads this field to decide whether
        // to open notifications right away.
        isTriggeredFromFirebase = ((ApplicationClass) getActivity().getApplicationContext()).isTriggeredFromFirebase();


        // The banner request goes out before onCreateView. Its response handler writes into the
        // static views that setupViews assigns.
        reqGetAdvertisementBanner();
        // This dialog is not cancelable. setMerchantLocation dismisses it at the end of the
        // request chain, and goOffline, cancelProgress or onDestroy dismiss it otherwise.
        showProgress();
        addLIVOMallType();
    }

    /**
     * Resets the shared keyHighlight placeholder. The description comes from string resources, so
     * it follows the activity's locale.
     */
    private void addLIVOMallType() {

        keyHighlight.setKeyHighlightID("");
        keyHighlight.setDescription(activity.getString(R.string.iOi_SHOPZ));
        keyHighlight.setImageURL("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static view field lets setupViews and the static handlers find children of the most
        // recently inflated layout.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        setupViews();
        return view;
    }

    private void setupViews() {
        mNotification = (ImageView) view.findViewById(R.id.mNotification);
        mCheckIn = (ImageView) view.findViewById(R.id.mCheckIn);
        mPointLayout = (LinearLayout) view.findViewById(R.id.mPointLayout);
        mPointBal = (TextView) view.findViewById(R.id.mPointBal);
        mVoucher = (TextView) view.findViewById(R.id.mVoucher);
        mSeeAll = (TextView) view.findViewById(R.id.mSeeAll);

        mTopHighlight = (RecyclerView) view.findViewById(R.id.mTopHighlight);
        mBottomHighlight = (RecyclerView) view.findViewById(R.id.mKeyFunction);
        mNoAdvertisementLayout = (LinearLayout) view.findViewById(R.id.mNoAdvertisementLayout);
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeContainer);

        mHighlight = (LinearLayout) view.findViewById(R.id.mHighlight);
        mHighlightPager = (LoopingViewPager) view.findViewById(R.id.mHighlightPager);
        mDealsPromo = (RecyclerView) view.findViewById(R.id.mDealsPromo);
        mHighlightContainer = (RelativeLayout) view.findViewById(R.id.mHighlightContainer);
        indicator_view = (IndicatorView) view.findViewById(R.id.indicator_view);

        mNoConnectionLayout = (LinearLayout) view.findViewById(R.id.mNoConnectionLayout);
        mNoConnection = (TextView) view.findViewById(R.id.mNoConnection);
        mPromotionLayout = (LinearLayout) view.findViewById(R.id.mPromotionLayout);

        // The member must already be set on the application: reqGetAdvertisementBanner in onCreate
        // dereferences it, and so does showPointBalance.
        member = ((ApplicationClass) context).getMember();
        showPointBalance();
        // The banner container height is the screen width divided by 1.6. On a 1080 px wide
        // display this gives (int)(1080 / 1.6) = 675 px.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int deviceWidth = displaymetrics.widthPixels;
        LinearLayout.LayoutParams containerParam = (LinearLayout.LayoutParams) mHighlightContainer.getLayoutParams();
        containerParam.height = (int) (deviceWidth / 1.6);
        mHighlightContainer.setLayoutParams(containerParam);


        mNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NotificationActivity.class);
                activity.startActivity(intent);
                notification = true;
            }
        });
        // Check-in checks the camera permission before scanning; scanCompleted is the entry point
        // for the decoded text.
        mCheckIn.setOnClickListener(view -> checkCameraPermission());
        view.findViewById(R.id.mShortcuts).setOnClickListener(v -> displayShortcuts());


        mPointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the enclosing pager to index 2.
                PagerFragment.setCurrentItem(2);
            }
        });
        mVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VoucherListActivity.class);
                activity.startActivity(intent);
            }
        });
        mSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, KeyHighlightActivity.class);
                // Passes whatever merchant locations and mall types have loaded so far. The lists
                // are empty if the request chain has not reached them yet.
                intent.putParcelableArrayListExtra(activity.getString(R.string.location_list), merchantLocationList);
                intent.putExtra(activity.getString(R.string.key_highlight_list), topHighlightList);
                activity.startActivity(intent);
            }
        });

        // SwipeRefreshLayout measures this distance in pixels, so the user must pull 700 px before
        // a refresh fires.
        mSwipeContainer.setDistanceToTriggerSync(700);
        // The spinner is stopped after a fixed 1000 ms whether or not the inquiry has returned.
        // The progress dialog shown by reqMemberInquiry covers the rest of the wait.
        swipeRefreshListener = () -> {
            reqMemberInquiry();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeContainer.setRefreshing(false);
                }
            }, 1000);
        };
        mSwipeContainer.setOnRefreshListener(swipeRefreshListener);
        // A launch from a push notification goes straight to NotificationActivity. The application
        // flag is then cleared so a later rebuild of the view does not open it again.
        if (isTriggeredFromFirebase) {
            Intent intent = new Intent(activity, NotificationActivity.class);
            activity.startActivity(intent);
            notification = true;
            ((ApplicationClass) getActivity().getApplicationContext()).setTriggeredFromFirebase(false);
        }
    }

    /**
     * When the member has no available point value, the balance text is left as it was.
     */
    private static void showPointBalance() {
        if (member.getAvailablePoint() != null) {

            mPointBal.setText(CommonUtil.removeDecimalPoint(member.getAvailablePoint()));
        }
    }

    /**
     * Reads only highlighted rows from the local advertisement table. It runs right after
     * insertRefreshBanner has replaced the table with the banner response.
     */
    private static void manageBannerAdapter() {
        slidingBannerList = (ArrayList<Advertisement>) ((ApplicationClass) context).getDaoSession().getAdvertisementDao().queryBuilder().where(AdvertisementDao.Properties.HighlightIndicator.eq(Constant.ads_highlighted)).list();
        if (slidingBannerList.size() > 0) {
            mNoConnectionLayout.setVisibility(View.GONE);
            mNoAdvertisementLayout.setVisibility(View.GONE);
            mPromotionLayout.setVisibility(View.VISIBLE);
            // Moves the first banner to the end. For example, [A, B, C] becomes [B, C, A] before
            // the looping adapter is built.
            Advertisement advertisement = slidingBannerList.get(0);
            slidingBannerList.remove(advertisement);
            slidingBannerList.add(advertisement);
            // The third argument is the adapter's isInfinite flag, so the pager wraps from the
            // last banner to the first.
            highlightAdapter = new HighlightAdapter(activity.getApplicationContext(), slidingBannerList, true);
            mHighlightPager.setAdapter(highlightAdapter);
            mHighlightPager.setOffscreenPageLimit(1);
            mHighlightPager.setNestedScrollingEnabled(false);

            // One indicator dot per banner.
            indicator_view.setPageSize(slidingBannerList.size());
            indicator_view.notifyDataChanged();
            mHighlightPager.setCurrentItem(0);

            mHighlightPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    indicator_view.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    // Positions at or past the list size map to dot 0. With 3 banners, position 3
                    // selects dot 0, while positions 0 to 2 pass through unchanged.
                    if (position + 1 > slidingBannerList.size()) {
                        indicator_view.onPageSelected(0);
                    } else {
                        indicator_view.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // With no highlighted banners, only the indicator is hidden. The pager, its adapter
            // and the layout visibilities are left as they were.
            indicator_view.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the two shortcut grids. Each adapter draws at most 4 items, so See All appears when
     * either list has more.
     */
    private static void manageKeyHighlightAdapter() {
        // Top Key Highlight
        if (topHighlightList.size() > 0) {
            mTopHighlight.setHasFixedSize(true);
            // This horizontal manager is replaced a few lines later by a 4-column grid, and the
            // grid is the one in effect.
            LinearLayoutManager locationCategoryLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            mTopHighlight.setLayoutManager(locationCategoryLayoutManager);
            mLCAdapter = new KeyHighlightAdapter(topHighlightList);
            mTopHighlight.setLayoutManager(new GridLayoutManager(activity, 4));
            mTopHighlight.setAdapter(mLCAdapter);
            mTopHighlight.setNestedScrollingEnabled(false);
        } else {
            mTopHighlight.setVisibility(View.GONE);
        }

        // Bottom Key Highlight
        if (bottomHighlightList.size() > 0) {
            mBottomHighlight.setHasFixedSize(true);
            LinearLayoutManager locationCategoryLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            mBottomHighlight.setLayoutManager(locationCategoryLayoutManager);

            // Sorts by ID as strings. The built-in IDs "1" to "4" keep their numeric order, but an
            // ID such as "10" would sort before "2".
            Collections.sort(bottomHighlightList, new Comparator<KeyFunction>() {
                @Override
                public int compare(KeyFunction lhs, KeyFunction rhs) {
                    return (lhs.getKeyFunctionID().compareTo(rhs.getKeyFunctionID()));
                }
            });

            mKFAdapter = new KeyFunctionAdapter(bottomHighlightList);
            mBottomHighlight.setLayoutManager(new GridLayoutManager(activity, 4));
            mBottomHighlight.setAdapter(mKFAdapter);
            mBottomHighlight.setNestedScrollingEnabled(false);
        } else {
            mBottomHighlight.setVisibility(View.GONE);
        }

        // For example, 6 mall types and 4 shortcuts show See All; 4 and 4 hide it.
        if (topHighlightList.size() > 4 || bottomHighlightList.size() > 4) {
            mSeeAll.setVisibility(View.VISIBLE);
        } else {
            mSeeAll.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the promotion rows from every advertisement row stored by
     * insertRefreshAdvertisement.
     */
    private static void manageAdapter() {
        allPromoList.clear();
        dealPromoList.clear();
        allPromoList = (ArrayList<Advertisement>) ((ApplicationClass) context).getDaoSession().getAdvertisementDao().queryBuilder().list();

        Promotion promotion = new Promotion();
        ArrayList<Advertisement> advertisementArrayList = new ArrayList<>();

        // Groups only adjacent rows. Groups X, X, Y, X produce three promotions: X with 2 ads, Y
        // with 1 and X with 1. Each change of group closes the current promotion and starts a new
        // one.
        if (allPromoList.size() > 0) {
            String highlightGroup = allPromoList.get(0).getHighlightGroup();
            for (int i = 0; i < allPromoList.size(); i++) {
                if (highlightGroup.equals(allPromoList.get(i).getHighlightGroup())) {
                    advertisementArrayList.add(allPromoList.get(i));
                    // The last row closes the open promotion, because no later row will trigger
                    // the closing branch.
                    if (i == allPromoList.size() - 1) {
                        promotion.setTitle(highlightGroup);
                        promotion.setAdvertisementList(advertisementArrayList);
                        dealPromoList.add(promotion);
                    }
                } else {
                    promotion.setTitle(highlightGroup);
                    promotion.setAdvertisementList(advertisementArrayList);
                    dealPromoList.add(promotion);

                    promotion = new Promotion();
                    advertisementArrayList = new ArrayList<>();
                    highlightGroup = allPromoList.get(i).getHighlightGroup();
                    advertisementArrayList.add(allPromoList.get(i));
                    // If the final row starts a new group, it becomes a promotion of its own with
                    // a single advertisement.
                    if (i == allPromoList.size() - 1) {
                        promotion.setTitle(highlightGroup);
                        promotion.setAdvertisementList(advertisementArrayList);
                        dealPromoList.add(promotion);
                    }
                }
            }
        }

        // When no promotions were built, the list keeps whatever adapter it had before.
        if (dealPromoList.size() > 0) {
            mDealsPromo.setHasFixedSize(true);
            LinearLayoutManager promoLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            mDealsPromo.setLayoutManager(promoLayoutManager);
            mPromoAdapter = new PromotionAdapter(dealPromoList);
            mDealsPromo.setAdapter(mPromoAdapter);
            mDealsPromo.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Called when the request chain fails to connect. It closes the dialog and replaces the
     * promotion section with a no-connection message.
     */
    public static void goOffline() {
        dismissProgress();
        mNoConnectionLayout.setVisibility(View.VISIBLE);
        mNoConnection.setText(activity.getString(R.string.no_connection_deal));
        mPromotionLayout.setVisibility(View.GONE);
    }

    /**
     * Skips the dialog while the activity is finishing, because showing a dialog on a finishing
     * activity can fail. Each call replaces the stored reference with a new dialog.
     */
    private static void showProgress() {
        String title = activity.getString(R.string.title_loading);
        String message = activity.getString(R.string.msg_wait_loading);
        if (!activity.isFinishing()) {
            progress = new ProgressDialog(activity, R.style.ProgressDialogCustom);
            progress.setTitle(title);
            progress.setMessage(message);
            progress.setCancelable(false);
            progress.show();
        }
    }

    /**
     * Safe to call before any dialog has been created.
     */
    public static void dismissProgress() {
        if (progress != null) progress.dismiss();
    }


    /**
     * Like goOffline, but shows the no-deals message instead of the connection message.
     */
    public static void cancelProgress() {
        dismissProgress();
        mNoConnectionLayout.setVisibility(View.VISIBLE);
        mNoConnection.setText(activity.getString(R.string.no_deals));
        mPromotionLayout.setVisibility(View.GONE);
    }

    /**
     * Closes the shared progress dialog so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Entry point for pull-to-refresh. Its response goes to processMemberInquiryReturnData, which
     * restarts the chain from the mall types, skipping the banner step.
     */
    public static void reqMemberInquiry() {
        showProgress();
        member = ((ApplicationClass) context).getMember();
        if (member != null) {
            String memberID = member.getMemberId();
            String password = ((ApplicationClass) context).getPassword();
            Bundle data = new Bundle();
            data.putString("memberId", memberID);
            data.putString("password", password);
            // Tags the request with the home fragment caller value under the member inquiry
            // call-page key.
            data.putString(context.getString(R.string.member_inquiry_call_page), Constant.home_fragment);
            data.putInt("command", QueryService.QUERY_MEMBER_INQUIRY);

            CallWebServices call = new CallWebServices(QueryService.QUERY_MEMBER_INQUIRY, activity, false);
            call.execute(data);
        }
    }

    /**
     * Stores the fresh member on the application before redrawing, so the rest of the app reads
     * the same balance.
     */
    public static void processMemberInquiryReturnData(Member memberSummary) {
        member = memberSummary;
        ((ApplicationClass) context).setMember(member);
        showPointBalance();
        reqListMallType();
    }

    /**
     * Carries only the command. Its response is expected to arrive through setKeyHighlight.
     */
    private static void reqListMallType() {
        Bundle data = new Bundle();
        data.putInt("command", QueryService.QUERY_LIST_MALL_TYPE);

        CallWebServices call = new CallWebServices(QueryService.QUERY_LIST_MALL_TYPE, activity, false);
        call.execute(data);
    }

    /**
     * Asks for the locations of the mall type identified by Constant.ioi_mall_id.
     * setMerchantLocation receives the list.
     */
    private static void reqListMerchantLocation() {
        Bundle data = new Bundle();
        data.putString("mallTypeId", Constant.ioi_mall_id);
        data.putInt("command", QueryService.QUERY_LIST_MERCHANT_LOCATION);

        CallWebServices call = new CallWebServices(QueryService.QUERY_LIST_MERCHANT_LOCATION, activity, false);
        call.execute(data);
    }

    /**
     * Fetches highlighted advertisements across every mall type, location and online setting,
     * limited by Constant.home_banner_amount. The member must not be null here.
     */
    private static void reqGetAdvertisementBanner() {
        member = ((ApplicationClass) activity.getApplicationContext()).getMember();
        password = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        Bundle data = new Bundle();
        data.putString("memberId", member.getMemberId());
        data.putString("password", password);
        data.putString("indicator", Constant.ads_highlighted);
        data.putString("mallTypeId", Constant.all_mall_type);
        data.putString("locationId", Constant.all_location_id);
        data.putString("onlineIndicator", Constant.all_include_online);
        data.putString("index", Constant.home_banner_amount);
        data.putInt("command", QueryService.QUERY_GET_ADVERTISEMENT_BANNER);

        CallWebServices call = new CallWebServices(QueryService.QUERY_GET_ADVERTISEMENT_BANNER, activity, false);
        call.execute(data);
    }

    /**
     * Same filters as the banner request, but with the all-advertisements indicator and the
     * home_ads_amount limit.
     */
    private static void reqGetAdvertisement() {
        member = ((ApplicationClass) activity.getApplicationContext()).getMember();
        password = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        Bundle data = new Bundle();
        data.putString("memberId", member.getMemberId());
        data.putString("password", password);
        data.putString("indicator", Constant.ads_all);
        data.putString("mallTypeId", Constant.all_mall_type);
        data.putString("locationId", Constant.all_location_id);
        data.putString("onlineIndicator", Constant.all_include_online);
        data.putString("index", Constant.home_ads_amount);
        data.putInt("command", QueryService.QUERY_GET_ADVERTISEMENT);

        CallWebServices call = new CallWebServices(QueryService.QUERY_GET_ADVERTISEMENT, activity, false);
        call.execute(data);
    }

    /**
     * Step after the banners arrive: store and show them, then request the mall types.
     */
    public static void processBannerReturnData(ArrayList<Advertisement> returnedBannerList) {
        insertRefreshBanner(returnedBannerList);
        reqListMallType();
    }

    /**
     * Step after the advertisements arrive: store and group them, then request the merchant
     * locations.
     */
    public static void processReturnData(ArrayList<Advertisement> returnedAdvertisementList) {
        insertRefreshAdvertisement(returnedAdvertisementList);
        reqListMerchantLocation();
    }

    /**
     * Keeps the response list by reference. For each entry whose ID matches the shop ID, the
     * external and version URLs are stored on the application, and if several match, the last one
     * wins. displayWebView later reads these URLs.
     */
    public static void setKeyHighlight(ArrayList<KeyHighlight> mallTypeArrayList) {
        topHighlightList = mallTypeArrayList;
        for (int i = 0; i < topHighlightList.size(); i++) {
            if (topHighlightList.get(i).getKeyHighlightID().equalsIgnoreCase(Constant.ioi_shopz_id)) {
                ((ApplicationClass) (activity.getApplicationContext())).setOnlineShopUrl(topHighlightList.get(i).getExternalURL());
                ((ApplicationClass) (activity.getApplicationContext())).setShopVersionUrl(topHighlightList.get(i).getVersionURL());
            }
        }
        // The shortcut list must be refilled before manageKeyHighlightAdapter, because that method
        // uses both list sizes to decide on See All.
        setBottomHighlight();
        manageKeyHighlightAdapter();
        reqGetAdvertisement();
    }

    /**
     * Builds the four fixed shortcuts from drawable resources. KeyFunctionAdapter routes taps by
     * these exact description strings, so renaming one breaks its tap unless the adapter changes
     * as well.
     */
    private static void setBottomHighlight() {
        bottomHighlightList.clear();
        KeyFunction keyFunction1 = new KeyFunction("1", "Kids Club",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.kids_club));
        bottomHighlightList.add(keyFunction1);

        KeyFunction keyFunction2 = new KeyFunction("2", "Gift Card",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.gift_card));
        bottomHighlightList.add(keyFunction2);

        KeyFunction keyFunction3 = new KeyFunction("3", "Membership Upgrade",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.membership_upgrade));
        bottomHighlightList.add(keyFunction3);

        KeyFunction keyFunction4 = new KeyFunction("4", "My Order",
                BitmapFactory.decodeResource(context.getResources(), R.drawable.my_order));
        bottomHighlightList.add(keyFunction4);
    }

    /**
     * Last step of the load chain, so the progress dialog is closed here.
     */
    public static void setMerchantLocation(ArrayList<MerchantLocation> merchantLocation) {
        merchantLocationList = merchantLocation;
        dismissProgress();
    }

    /**
     * Both refresh methods empty the same Advertisement table. After insertRefreshAdvertisement
     * the table holds only the latest response, while the pager keeps the banner list it read
     * earlier.
     */
    private static void insertRefreshBanner(ArrayList<Advertisement> returnedAdvertisementList) {
        AdvertisementDao advertisementDao = ((ApplicationClass) context).getDaoSession().getAdvertisementDao();
        advertisementDao.deleteAll();
        for (Advertisement entity : returnedAdvertisementList) {
            advertisementDao.insert(entity);
        }
        manageBannerAdapter();
    }

    private static void insertRefreshAdvertisement(ArrayList<Advertisement> returnedAdvertisementList) {
        AdvertisementDao advertisementDao = ((ApplicationClass) context).getDaoSession().getAdvertisementDao();
        advertisementDao.deleteAll();
        for (Advertisement entity : returnedAdvertisementList) {
            advertisementDao.insert(entity);
        }
        manageAdapter();
    }

    /**
     * Returns the top of the window's visible display frame, which sits below the status bar.
     */
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Shows the shortcut menu. The dialog goes into the static dialog field that mallDialog also
     * uses, and each handler dismisses the dialog through that field.
     */
    private void displayShortcuts() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View mView = getLayoutInflater().inflate(R.layout.custom_shortcut, null);
        RelativeLayout mShortcutDialogLayout = (RelativeLayout) mView.findViewById(R.id.mShortcutDialog);
        LinearLayout mGiftCard = (LinearLayout) mView.findViewById(R.id.mGiftCard);
        LinearLayout mCarPark = (LinearLayout) mView.findViewById(R.id.mCarPark);
        LinearLayout mMyOrder = (LinearLayout) mView.findViewById(R.id.mMyOrder);
        LinearLayout mContactUs = (LinearLayout) mView.findViewById(R.id.mContactUs);
        LinearLayout mMembership = (LinearLayout) mView.findViewById(R.id.mMembership);
        LinearLayout mKidsClub = (LinearLayout) mView.findViewById(R.id.mKidsClub);
        LinearLayout mLogout = (LinearLayout) mView.findViewById(R.id.mLogout);

        mGiftCard.setOnClickListener(v -> {
            Intent giftCardIntent = new Intent(activity, AddGiftCardActivity.class);
            startActivity(giftCardIntent);
            dialog.dismiss();
        });
        mCarPark.setOnClickListener(v -> {
            Intent carParkIntent = new Intent(activity, CarParkActivity.class);
            startActivity(carParkIntent);
            dialog.dismiss();
        });
        // Opens order history in the mall web view without dismissing the dialog.
        mMyOrder.setOnClickListener(v -> {
            ((BaseActivity) activity).displayMallWebView(context, "orderhistory");
        });
        mContactUs.setOnClickListener(v -> {
            Intent contactUsIntent = new Intent(activity, ContactUsActivity.class);
            startActivity(contactUsIntent);
            dialog.dismiss();
        });
        mMembership.setOnClickListener(v -> {
            Intent upgradeIntent = new Intent(activity, MembershipUpgradeActivity.class);
            startActivity(upgradeIntent);
            dialog.dismiss();
        });
        mKidsClub.setOnClickListener(v -> {
            // The dialog closes first, so an error alert shown when offline is not stacked behind
            // it.
            dialog.dismiss();
            if(((BaseActivity) activity).isNetworkAvailable()) {
                Intent kidsListIntent = new Intent(activity, KidsListActivity.class);
                startActivity(kidsListIntent);
            } else {
                ((BaseActivity) activity).displayErrorAlertDialog(activity.getString(R.string.failed_to_connect));
            }
        });
        mLogout.setOnClickListener(v -> {
            ((MainActivity) getActivity()).promptLogout(getActivity());
            dialog.dismiss();
        });

        builder.setView(mView);
        dialog = builder.create();
        // A transparent window background lets the shape of the custom layout show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds the shop address from three parts: the stored shop base URL, the JSON {username,
     * password} encrypted with URLEncryption and URL-encoded, then "/" and the URL-encoded target
     * url joined to the version URL with "&". For example: base + enc(token) + "/" +
     * enc("page&ver").
     */
    private static void displayWebView(String url) {
        String onlineShopUrl = ((ApplicationClass) (activity.getApplicationContext())).getOnlineShopUrl();
        String shopVersionUrl = ((ApplicationClass) (activity.getApplicationContext())).getShopVersionUrl();
        String username = ((ApplicationClass) (activity.getApplicationContext())).getEmail();
        String password = ((ApplicationClass) (activity.getApplicationContext())).getPassword();

        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String loginParams = String.valueOf(json);

        String shopUrl = "";
        try {
            // The assignment happens only if the whole expression succeeds, so a failure in
            // encryption or encoding leaves shopUrl as "".
            shopUrl = onlineShopUrl + URLEncoder.encode(URLEncryption.Encrypt(loginParams), "utf-8") + "/" + URLEncoder.encode(url + "&" + shopVersionUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the web view with JavaScript and zoom enabled and with multiple windows disabled.
        new FinestWebView.Builder(activity).toolbarScrollFlags(0).toolbarColorRes(R.color.cs_red).iconDefaultColorRes(R.color.cs_white)
                .titleColor(activity.getResources().getColor(R.color.cs_white))
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit,
                        R.anim.activity_close_enter, R.anim.activity_close_exit)
                .showSwipeRefreshLayout(false)
                .showProgressBar(false)
                .webViewJavaScriptEnabled(true)
                .webViewSupportZoom(true)
                .webViewBuiltInZoomControls(true)
                .webViewUseWideViewPort(true)
                .webViewSupportMultipleWindows(false)
                .show(shopUrl);
    }

    /**
     * Starts a QR-only scan in ScanActivity. IntentIntegrator returns the result to the activity,
     * which can pass the text to scanCompleted.
     */
    public static void scanQr() {
        new IntentIntegrator(activity).setCaptureActivity(ScanActivity.class).setDesiredBarcodeFormats(Collections.singleton(IntentIntegrator.QR_CODE)).setBarcodeImageEnabled(true).initiateScan();
    }

    private void checkCameraPermission() {
        // Runtime permission checks exist from API 23. Older versions grant the camera permission
        // at install time, so the scan starts directly.
        if(Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            } else {
                scanQr();
            }
        } else {
            scanQr();
        }
    }

    /**
     * Plays a beep, then opens the check-in result screen with the scanned text, using request
     * code 1.
     */
    public static void scanCompleted(String data) {
        ((BaseActivity) activity).beep();

        Intent checkInResultIntent = new Intent(activity, CheckInResultActivity.class);
        checkInResultIntent.putExtra(Constant.check_in_scan_data, data);
        activity.startActivityForResult(checkInResultIntent, 1);
    }

    @Override
    public void onRefresh() {
        reqMemberInquiry();
    }

    /**
     * Looping banner pager adapter. It keeps its own reference to the list so bindView can index
     * it.
     */
    public static class HighlightAdapter extends LoopingPagerAdapter {
        private ArrayList mDataset;
        private Context context;

        public HighlightAdapter(Context context, ArrayList myDataset, boolean isInfinite) {
            super(context, myDataset, isInfinite);
            mDataset = myDataset;
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by its view object itself.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup viewPager, int position, Object view) {
            viewPager.removeView((View) view);
        }

        @Override
        protected void bindView(View convertView, int listPosition, int viewType) {
            // listPosition indexes mDataset directly.
            final Advertisement advertisement = (Advertisement) mDataset.get(listPosition);
            ImageView mHighlight = (ImageView) convertView.findViewById(R.id.mHighlightImage);
            if (activity.getApplicationContext() != null) {
                Glide
                        .with(context)
                        .load(advertisement.getAdvertisementImage())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.loading_ads)
                                .dontAnimate()
                                .error(R.drawable.error_loading_ads)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(mHighlight);
            }

            mHighlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An online indicator of "0" opens the native advertisement screen and "1"
                    // opens the shop web view. Any other value makes the tap do nothing.
                    if (advertisement.getOnlineIndicator().equalsIgnoreCase("0")) {
                        Intent intent = new Intent(activity, AdvertisementSingleActivity.class);
                        intent.putExtra(context.getString(R.string.advertisement_id), advertisement.getAdvertisementID());
                        intent.putExtra(context.getString(R.string.pref_is_search), false);
                        activity.startActivity(intent);
                    } else if (advertisement.getOnlineIndicator().equalsIgnoreCase("1")) {
                        displayWebView(advertisement.getOnlineURL());
                    }
                }
            });
        }

        @Override
        protected View inflateView(int viewType, ViewGroup container, int listPosition) {
            return LayoutInflater.from(context).inflate(R.layout.highlight_item, container, false);
        }
    }

    /**
     * One row per promotion group. Each row holds a horizontal list of that group's
     * advertisements.
     */
    public static class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> {

        private ArrayList mDataset;

        /**
         * A single pool shared by every nested horizontal list, so item views can move between
         * rows.
         */
        private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        // Provide a suitable constructor (depends on the kind of dataset)
        public PromotionAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public PromotionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.multiple_deals_promo_item, parent, false);
            PromotionAdapter.ViewHolder vh = new PromotionAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final PromotionAdapter.ViewHolder holder, final int position) {
            Promotion promotion = (Promotion) mDataset.get(position);
            holder.mDealsTitle.setText(promotion.getTitle());
            // PromotionListAdapter shows at most 8 items, so See All appears only when a group has
            // more than 8.
            if (promotion.getAdvertisementList().size() <= 8) {
                holder.mSeeAll.setVisibility(View.GONE);
            } else {
                holder.mSeeAll.setVisibility(View.VISIBLE);
            }
            holder.mSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mallLocation = ((ApplicationClass) (activity.getApplicationContext())).getMallLocation();

                    // An empty or "all" mall location asks the user to pick a mall. Otherwise the
                    // stored description is matched case-insensitively against the merchant
                    // locations, and the last match sets locationID.
                    if (mallLocation.equalsIgnoreCase("")) {
                        mallDialog();
                    } else if (mallLocation.equalsIgnoreCase(activity.getString(R.string.all))) {
                        mallDialog();
                    } else {
                        for (int i = 0; i < merchantLocationList.size(); i++) {
                            if (merchantLocationList.get(i).getLocationDescription().equalsIgnoreCase(mallLocation)) {
                                locationID = merchantLocationList.get(i).getLocationID();
                            }
                        }

                        Intent mallIntent = new Intent(activity, MallActivity.class);
                        mallIntent.putExtra(activity.getString(R.string.locationID), locationID);
                        activity.startActivity(mallIntent);
                    }
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.mDealsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            // Prefetches as many items as the group holds, even though the nested adapter draws at
            // most 8.
            linearLayoutManager.setInitialPrefetchItemCount(promotion.getAdvertisementList().size());
            HomeFragment.PromotionListAdapter promotionListAdapter = new HomeFragment.PromotionListAdapter(promotion.getAdvertisementList());
            holder.mDealsRecyclerView.setLayoutManager(linearLayoutManager);
            holder.mDealsRecyclerView.setAdapter(promotionListAdapter);
            holder.mDealsRecyclerView.setRecycledViewPool(viewPool);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mDealsTitle, mSeeAll;
            private RecyclerView mDealsRecyclerView;
            private String dealTitle = "";

            public ViewHolder(View v) {
                super(v);
                mDealsTitle = (TextView) v.findViewById(R.id.mDealsTitle);
                mSeeAll = (TextView) v.findViewById(R.id.mSeeAll);
                mDealsRecyclerView = (RecyclerView) v.findViewById(R.id.mDealsRecyclerView);
            }

        }
    }

    /**
     * Draws up to 8 square advertisement tiles in a horizontal row.
     */
    public static class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.ViewHolder> {

        private ArrayList mDataset;

        // Provide a suitable constructor (depends on the kind of dataset)
        public PromotionListAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public PromotionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_promotion_item, parent, false);
            PromotionListAdapter.ViewHolder vh = new PromotionListAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final PromotionListAdapter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final Advertisement advertisement = (Advertisement) mDataset.get(position);
            // The screen width is measured again on every bind.
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            int deviceWidth = displaymetrics.widthPixels;
            float promotionWidth = activity.getResources().getDimension(R.dimen.promotion_width);

            // Tile side = (screen width - promotion_width) / 2.5. For example, 1080 px with an 80
            // px dimension gives 1000 / 2.5 = 400 px.
            int promoItemWidth = (int) ((deviceWidth - promotionWidth) / 2.5);
            holder.mAdvertisementImage.getLayoutParams().width = promoItemWidth;
            holder.mAdvertisementImage.getLayoutParams().height = promoItemWidth;

            // Uses the outer class's static context and loads the second advertisement image.
            Glide
                    .with(context)
                    .load(advertisement.getAdvertisementImage2())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading_ads)
                            .dontAnimate()
                            .error(R.drawable.error_loading_ads)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(holder.mAdvertisementImage);
            CommonUtil.getYear(advertisement.getStartDate());
            CommonUtil.getYear(advertisement.getEndDate());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes taps the same way as the banner pager: "0" opens the native screen,
                    // "1" opens the web view.
                    if (advertisement.getOnlineIndicator().equalsIgnoreCase("0")) {
                        Intent intent = new Intent(activity, AdvertisementSingleActivity.class);
                        intent.putExtra(context.getString(R.string.advertisement_id), advertisement.getAdvertisementID());
                        intent.putExtra(context.getString(R.string.pref_is_search), false);
                        activity.startActivity(intent);
                    } else if (advertisement.getOnlineIndicator().equalsIgnoreCase("1")) {
                        displayWebView(advertisement.getOnlineURL());
                    }
                }
            });
        }

        // Return the number of items shown, at most 8 (invoked by the layout manager)

        @Override
        public int getItemCount() {
            // Caps the row at 8 items; PromotionAdapter shows See All for the rest.
            if (mDataset.size() <= 8) {
                return mDataset.size();
            } else {
                return 8;
            }
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mAdvertisementImage;

            public ViewHolder(View v) {
                super(v);
                mAdvertisementImage = (ImageView) v.findViewById(R.id.mPromo);
            }

        }
    }

    /**
     * Grid of the built-in shortcuts, capped at 4 cells.
     */
    public static class KeyFunctionAdapter extends RecyclerView.Adapter<KeyFunctionAdapter.ViewHolder> {

        private ArrayList mDataset;

        // Provide a suitable constructor (depends on the kind of dataset)
        public KeyFunctionAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.key_function_item, parent, false);
            ViewHolder vh = new KeyFunctionAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final KeyFunctionAdapter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            KeyFunction keyFunction = (KeyFunction) mDataset.get(position);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            int deviceWidth = displaymetrics.widthPixels;
            float mallWidth = activity.getResources().getDimension(R.dimen.mall_type_width);

            // Cell side = (screen width - mall_type_width) / 4. For example, 1080 px with a 40 px
            // dimension gives 1040 / 4 = 260 px.
            int mallTypeWidth = (int) ((deviceWidth - mallWidth) / 4.0f);
            holder.mLocationCategory.getLayoutParams().width = mallTypeWidth;
            holder.mLocationCategory.getLayoutParams().height = mallTypeWidth;

            // The image is a Bitmap decoded from resources, and disk caching is turned off for it.
            Glide
                    .with(context)
                    .load(keyFunction.getImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading_square)
                            .dontAnimate()
                            .error(R.drawable.error_loading_square)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.mLocationCategory);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Descriptions are compared with the strings set in setBottomHighlight,
                    // ignoring case. A description with no match does nothing.
                    if(keyFunction.getDescription().equalsIgnoreCase("Kids Club")) {
                        if (((BaseActivity) activity).isNetworkAvailable()) {
                            Intent kidsListIntent = new Intent(activity, KidsListActivity.class);
                            activity.startActivity(kidsListIntent);
                        } else {
                            ((BaseActivity) activity).displayErrorAlertDialog(activity.getString(R.string.failed_to_connect));
                        }
                    } else if(keyFunction.getDescription().equalsIgnoreCase("Gift Card")) {
                        Intent addIntent = new Intent(activity, AddGiftCardActivity.class);
                        activity.startActivity(addIntent);
                    } else if(keyFunction.getDescription().equalsIgnoreCase("Membership Upgrade")) {
                        Intent upgradeIntent = new Intent(activity, MembershipUpgradeActivity.class);
                        activity.startActivity(upgradeIntent);
                    } else if(keyFunction.getDescription().equalsIgnoreCase("My Order")) {
                        ((BaseActivity) activity).displayMallWebView(context, "orderhistory");
                    }
                }
            });
        }

        // Return the number of items shown, at most 4 (invoked by the layout manager)

        @Override
        public int getItemCount() {
            if (mDataset.size() <= 4) {
                return mDataset.size();
            } else {
                return 4;
            }
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mLocationCategory;
            public ViewHolder(View v) {
                super(v);
                mLocationCategory = (ImageView) v.findViewById(R.id.mMallCategory);
            }

        }
    }

    /**
     * Grid of the mall types from the server, capped at 4 cells. The same cell size rule applies
     * as in KeyFunctionAdapter.
     */
    public static class KeyHighlightAdapter extends RecyclerView.Adapter<KeyHighlightAdapter.ViewHolder> {

        private ArrayList mDataset;

        // Provide a suitable constructor (depends on the kind of dataset)
        public KeyHighlightAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public KeyHighlightAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.location_category_item, parent, false);
            KeyHighlightAdapter.ViewHolder vh = new KeyHighlightAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final KeyHighlightAdapter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final KeyHighlight mallType = (KeyHighlight) mDataset.get(position);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            int deviceWidth = displaymetrics.widthPixels;
            float mallWidth = activity.getResources().getDimension(R.dimen.mall_type_width);

            int mallTypeWidth = (int) ((deviceWidth - mallWidth) / 4.0f);
            holder.mLocationCategory.getLayoutParams().width = mallTypeWidth;
            holder.mLocationCategory.getLayoutParams().height = mallTypeWidth;

            Glide
                    .with(context)
                    .load(mallType.getImageURL())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading_square)
                            .dontAnimate()
                            .error(R.drawable.error_loading_square)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(holder.mLocationCategory);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: the mall ID goes through location resolution, the shop
                    // ID opens the shop view, and any other type with a non-blank external URL
                    // opens a general web page. Everything else opens the category screen with
                    // location "0".
                    if (mallType.getKeyHighlightID().equalsIgnoreCase(Constant.ioi_mall_id)) {
                        String mallLocation = ((ApplicationClass) (activity.getApplicationContext())).getMallLocation();
                        if (mallLocation.equalsIgnoreCase("")) {
                            mallDialog();
                        } else if (mallLocation.equalsIgnoreCase(activity.getString(R.string.all))) {
                            mallDialog();
                        } else {
                            // If no location matches, locationID keeps the value from the previous
                            // selection.
                            for (int i = 0; i < merchantLocationList.size(); i++) {
                                if (merchantLocationList.get(i).getLocationDescription().equalsIgnoreCase(mallLocation)) {
                                    locationID = merchantLocationList.get(i).getLocationID();
                                }
                            }

                            Intent mallIntent = new Intent(activity, MallActivity.class);
                            mallIntent.putExtra(activity.getString(R.string.locationID), locationID);
                            activity.startActivity(mallIntent);
                        }
                    } else if (mallType.getKeyHighlightID().equalsIgnoreCase(Constant.ioi_shopz_id)) {
                        ((BaseActivity) activity).displayIOISHOPZ(context, mallType.getExternalURL());
                    } else if (mallType.getExternalURL().trim().length() > 0) {
                        ((BaseActivity) activity).displayGeneralWeb(context, mallType.getExternalURL());
                    } else {
                        Intent intent = new Intent(activity, CategoryMainActivity.class);
                        intent.putExtra(context.getString(R.string.category_selection), mallType.getDescription());
                        intent.putExtra(context.getString(R.string.mall_type_id), mallType.getKeyHighlightID());
                        intent.putExtra(context.getString(R.string.locationID), "0");
                        activity.startActivity(intent);
                    }
                }
            });
        }

        // Return the number of items shown, at most 4 (invoked by the layout manager)

        @Override
        public int getItemCount() {
            if (mDataset.size() <= 4) {
                return mDataset.size();
            } else {
                return 4;
            }
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mLocationCategory;
            public ViewHolder(View v) {
                super(v);
                mLocationCategory = (ImageView) v.findViewById(R.id.mMallCategory);
            }

        }
    }

    /**
     * The looping pager scrolls on its own only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHighlightPager.resumeAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHighlightPager.pauseAutoScroll();
    }

    /**
     * Mall picker. The dialog cannot be cancelled, so it closes only when a location is picked or
     * the close icon is tapped, and both paths open MallActivity.
     */
    private static void mallDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View mview = activity.getLayoutInflater().inflate(R.layout.custom_dialog_mall_selection, null);
        RadioGroup radioGroup = (RadioGroup) mview.findViewById(R.id.radioGroup);
        ImageView mClose = (ImageView) mview.findViewById(R.id.mClose);

        builder.setView(mview);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // Radio button ids are the 1-based positions in merchantLocationList
        for (int i = 0; i < merchantLocationList.size(); i++) {
            RadioButton radioButton1 = new RadioButton(activity);
            radioButton1.setId(i + 1);
            radioButton1.setText(merchantLocationList.get(i).getLocationDescription());
            radioButton1.setTextColor(activity.getResources().getColor(R.color.cs_button_grey_white));
            radioButton1.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_regular));
            radioGroup.addView(radioButton1);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button is found through checkedId, which was set as the 1-based list
                // position.
                RadioButton radioButton = (RadioButton) mview.findViewById(checkedId);
                ((ApplicationClass) (activity.getApplicationContext())).setMallLocation(radioButton.getText().toString());
                // Undoes the 1-based offset. Picking the third location gives checkedId 3, which
                // reads index 2.
                locationID = merchantLocationList.get(checkedId - 1).getLocationID();

                Intent mallIntent = new Intent(activity, MallActivity.class);
                mallIntent.putExtra(activity.getString(R.string.locationID), locationID);
                activity.startActivity(mallIntent);
                dialog.dismiss();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ApplicationClass) (activity.getApplicationContext())).setMallLocation(activity.getString(R.string.all));
                // Closing without a choice stores "all" as the mall location and opens the mall
                // screen with location "0".
                Intent mallIntent = new Intent(activity, MallActivity.class);
                mallIntent.putExtra(activity.getString(R.string.locationID), "0");
                activity.startActivity(mallIntent);
                dialog.dismiss();
            }
        });
    }
}
