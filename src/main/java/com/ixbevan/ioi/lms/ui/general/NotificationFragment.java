/*
 * Shows the member's stored notifications newest first, marks them read, and keeps the local
 * notification table in step with the server. Views, the host activity and the lists sit in static
 * fields, so static reply handlers can reach the screen without a fragment reference; those
 * handlers build a throwaway instance only to call instance methods that use only static state. A
 * swipe sends reqGetNotificationSent, processRefreshNotificationReturnData inserts the returned
 * rows and sends an update request, and processUpdateNotificationReturnData re-reads the table
 * through manageNotification. setupViews must have run before manageNotification or manageAdapter,
 * since both write to the static views. Tapping a row marks it read and then, by its type, opens
 * an advertisement screen, shows a message dialog, or fetches an advertisement whose URL opens in
 * a web view.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.AdvertisementSingle;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Notification;
import com.ixbevan.ioi.lms.dao.NotificationDao;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.ixbevan.ioi.lms.services.URLEncryption;
import com.thefinestartist.finestwebview.FinestWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static, so every instance shares one set of views and lists; only the swipe
 * container and its listener belong to the instance that was inflated.
 */
public class NotificationFragment extends Fragment {

    private static RecyclerView mNewNotiList;
    private static NotificationListAdapter mNewAdapter;
    private static RecyclerView.LayoutManager mLayoutManager;

    private static LinearLayout mHasNotiLayout;
    private static LinearLayout mNoNotiLayout;

    private static ImageView mMenu;
    private static ImageView mCheckIn;
    private static ImageView mTrashBin;

    /**
     * Application context set in onCreate and cast to ApplicationClass for the DAO session and
     * stored credentials; unlike activity, onDestroy never clears it.
     */
    private static Context context;
    /**
     * Host activity, also used as the Dialog and Intent context; the static reply handlers return
     * early when it is null.
     */
    public static Activity activity;
    private static boolean newNotiExist = false;

    /**
     * Raw DAO result; newNotificationList is the sorted copy handed to the adapter, so replacing
     * that list object also needs a new adapter, which manageAdapter builds.
     */
    private static ArrayList<Notification> notificationList = new ArrayList<Notification>();
    private static ArrayList<Notification> newNotificationList = new ArrayList<Notification>();


    private SwipeRefreshLayout mSwipeContainer;
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener;

    /**
     * The static reply handlers also use this factory, so those instances never run onCreate or
     * onCreateView and must not touch their own instance fields.
     */
    static Fragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is attached during onCreate, so both statics are refreshed for each new
        // screen.
        context = getActivity().getApplicationContext();
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer screen may have set the static fields already; only this one's are let go.
        if (activity == getActivity() && activity.isDestroyed()) {
            // context, the lists and the instance-owned swipe container are left as they are.
            activity = null;
            mNewNotiList = null;
            mNewAdapter = null;
            mLayoutManager = null;
            mHasNotiLayout = mNoNotiLayout = null;
            mMenu = mCheckIn = mTrashBin = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        // Must run before returning: it ends in manageNotification, which needs the static views
        // to be assigned.
        setupViews(rootView);
        return rootView;
    }


    public static void manageNotification(){
        //Load all stored notifications, display by newest sent date first
        newNotificationList = new ArrayList<Notification>();
        // Reads every row with no filter; only the copy built below is sorted, so notificationList
        // stays in DAO order.
        notificationList = (ArrayList<Notification>) ((ApplicationClass)context).getDaoSession().getNotificationDao().queryBuilder().list();
        for(Notification noti : notificationList){
            newNotificationList.add(noti);
        }

        if(newNotificationList.size() > 0){
            // Dated rows go before undated ones, because Boolean.compare(false, true) is -1. When
            // both are dated, n2 is compared with n1, which reverses the order: if n1 is older,
            // n2.compareTo(n1) is positive and n1 moves after n2. Two undated rows compare as 0
            // and keep their relative order, since Collections.sort is stable.
            Collections.sort(newNotificationList, new Comparator<Notification>() {
                @Override
                public int compare(Notification n1, Notification n2) {
                    // undated ones last
                    int order = Boolean.compare(n1.getNotificationSentDate() == null, n2.getNotificationSentDate() == null);
                    if((n1.getNotificationSentDate() != null && n2.getNotificationSentDate() != null)) {
                        order = n2.getNotificationSentDate().compareTo(n1.getNotificationSentDate());
                    }
                    return  order;
                }
            });
            newNotiExist = true;
        }else{
            newNotiExist = false;
        }

        // The trash bin is hidden with the empty state, so the clear prompt cannot be opened when
        // there is nothing to delete.
        if(!newNotiExist) {
            mNoNotiLayout.setVisibility(View.VISIBLE);
            mHasNotiLayout.setVisibility(View.GONE);
            mTrashBin.setVisibility(View.GONE);
        }else{
            mNoNotiLayout.setVisibility(View.GONE);
            mHasNotiLayout.setVisibility(View.VISIBLE);
            mTrashBin.setVisibility(View.VISIBLE);
        }

        // The adapter is rebuilt every time because newNotificationList was just replaced by a new
        // object.
        manageAdapter();
    }

    private void setupViews(View rootView){
        mMenu = (ImageView) rootView.findViewById(R.id.mNotification);
        mCheckIn = (ImageView) rootView.findViewById(R.id.mCheckIn);
        mTrashBin = (ImageView) rootView.findViewById(R.id.mTrashBin);
        mNewNotiList = (RecyclerView)  rootView.findViewById(R.id.mNewNotiList);
        mHasNotiLayout = (LinearLayout) rootView.findViewById(R.id.mHasNotiLayout);
        mNoNotiLayout = (LinearLayout) rootView.findViewById(R.id.mNoNotiLayout);
        mSwipeContainer = rootView.findViewById(R.id.mSwipeContainer);

        // Menu and check-in icons from the shared layout are not used on this screen.
        mMenu.setVisibility(View.GONE);
        mCheckIn.setVisibility(View.GONE);

        mTrashBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptClear();
            }
        });

        // The spinner is stopped after a fixed 1000 ms, whatever the request's progress; the
        // progress dialog shown by reqGetNotificationSent covers the rest of the wait.
        swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqGetNotificationSent();

               new Handler().postDelayed(new Runnable() {
                    @Override
                     public void run() {
                          mSwipeContainer.setRefreshing(false);

                      }}, 1000);
                }
        };

        mSwipeContainer.setOnRefreshListener(swipeRefreshListener);

        // Fills the list from the local table at once, before any server reply arrives.
        manageNotification();

    }

    /**
     * Sends the same request as reqGetNotificationSent but opens no progress dialog. It does
     * nothing unless both statics are set, so it can run while no screen is showing.
     */
    public static void reqGetNotificationSentFromService(){
        //activity should not be null
        if(activity != null && context != null) {
            // Log.e serves as a trace of which path started the request.
            Log.e("NotiFirebase", "service call notification api");

            Member member = ((ApplicationClass) context).getMember();
            String finalToken = ((ApplicationClass) context).getFinalToken();
            String password = ((ApplicationClass) context).getPassword();
            String memberId = member.getMemberId();

            //Get Data from Server
            Bundle params = new Bundle();
            params.putString("memberId", memberId);
            params.putString("password", password);
            params.putString("mobileId", finalToken);

            // The command goes in the bundle as well as to the CallWebServices constructor.
            params.putInt("command", QueryService.QUERY_GET_NOTIFICATION_SENT);

            new CallWebServices(QueryService.QUERY_GET_NOTIFICATION_SENT, activity, false).execute(params);
        }
    }

    /**
     * activity is cast to BaseActivity, so the host must be one. The progress dialog opened here
     * is dismissed in updateNotificationAdapter, at the end of the update path.
     */
    public static void reqGetNotificationSent(){
        ((BaseActivity)activity).showProgressDialog();
        Log.e("NotiFirebase", "call get notification api");

        Member member = ((ApplicationClass)context).getMember();
        String finalToken = ((ApplicationClass)context).getFinalToken();
        String password = ((ApplicationClass)context).getPassword();
        String memberId = member.getMemberId();

        //Get Data from Server
        Bundle params = new Bundle();
        params.putString("memberId", memberId);
        params.putString("password", password);
        params.putString("mobileId", finalToken);

        params.putInt("command", QueryService.QUERY_GET_NOTIFICATION_SENT);

        new CallWebServices(QueryService.QUERY_GET_NOTIFICATION_SENT, activity, false).execute(params);
    }

    /**
     * Static entry point for the refreshed list; an instance method finishes the work through a
     * fresh fragment whose own fields are never set.
     */
    public static void processRefreshNotificationReturnData(ArrayList<Notification> returnedNotificationList){
        // a reply after the screen is destroyed is dropped, as are the two below
        if(activity == null)
            return;
        NotificationFragment fragment = (NotificationFragment) NotificationFragment.newInstance();
        fragment.insertRefreshNotification(returnedNotificationList);

        // When nothing new came back, every stored unread row is marked read.
        if(returnedNotificationList.size() == 0)
            updateReadStatus();
    }

    /**
     * Each insert has its own try block, so a row whose insert throws is logged and skipped while
     * the rest still go in.
     */
    public void insertRefreshNotification(ArrayList<Notification> returnedNotificationList){

        NotificationDao notiDao = ((ApplicationClass)context).getDaoSession().getNotificationDao();

        for (Notification notiModel : returnedNotificationList) {
            try {
                notiDao.insert(notiModel);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Sent even when the list was empty or every insert failed, so the update path, including
        // the progress-dialog dismissal, always follows a refresh reply.
        reqUpdateNotificationSent();
    }

    /**
     * Carries the same three credentials as the get request under the update command.
     */
    private void reqUpdateNotificationSent(){
        String password = ((ApplicationClass)context).getPassword();
        String finalToken = ((ApplicationClass)context).getFinalToken();
        String memberId = ((ApplicationClass)context).getMember().getMemberId();

        //Notify server
        Bundle params = new Bundle();
        params.putString("memberId", memberId);
        params.putString("password", password);
        params.putString("mobileId", finalToken);

        params.putInt("command", QueryService.QUERY_UPDATE_NOTIFICATION_SENT);

        new CallWebServices(QueryService.QUERY_UPDATE_NOTIFICATION_SENT, activity, false).execute(params);
    }

    public static void processUpdateNotificationReturnData(){
        if(activity == null)
            return;
        NotificationFragment fragment = (NotificationFragment) NotificationFragment.newInstance();
        fragment.updateNotificationAdapter();
    }

    /**
     * Reloads the list from the table, including rows inserted during the refresh, then closes the
     * dialog opened by reqGetNotificationSent.
     */
    public void updateNotificationAdapter(){
        manageNotification();
        ((BaseActivity)activity).dismissProgressDialog();
    }

    /**
     * Only unread rows are fetched, and each is saved one at a time. On-screen rows keep their
     * look until the adapter is rebuilt.
     */
    private static void updateReadStatus(){
        NotificationDao notificationDao = ((ApplicationClass)context).getDaoSession().getNotificationDao();
        ArrayList<Notification> allNotiWithoutReadList = (ArrayList<Notification>) notificationDao.queryBuilder()
                .where(NotificationDao.Properties.ReadStatus.eq(Constant.unread)).list();
        for(Notification noti : allNotiWithoutReadList) {
            noti.setReadStatus(Constant.read);
            notificationDao.update(noti);
        }
    }

    /**
     * The id is matched as the String built by the caller with String.valueOf. Zero matches change
     * nothing, and any number of matches are all marked read.
     */
    private static void updateSingleReadStatus(String notiId){
        NotificationDao notificationDao = ((ApplicationClass)context).getDaoSession().getNotificationDao();
        ArrayList<Notification> singleNoti = (ArrayList<Notification>) notificationDao.queryBuilder()
                .where(NotificationDao.Properties.Id.eq(notiId)).list();
        for(Notification model : singleNoti) {
            model.setReadStatus(Constant.read);
            notificationDao.update(model);
        }
    }

    private void promptClear(){
        final Dialog popup = new Dialog(activity);
        // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
        popup.setCancelable(false);
        popup.setContentView(R.layout.custom_dialog_rounded_ok_cancel);

        TextView mTitle = (TextView) popup.findViewById(R.id.mTitle);
        TextView mConfirm = (TextView) popup.findViewById(R.id.mConfirm);
        TextView mClose = (TextView) popup.findViewById(R.id.mClose);
        TextView mMessage = (TextView) popup.findViewById(R.id.mMessage);

        mTitle.setText(getString(R.string.clear_notification));
        mMessage.setText(getString(R.string.clear_notification_confirmation));

        //ok button
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //delete popup
                popup.dismiss();

                //delete noti data
                clearNotificationList();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete popup
                popup.dismiss();
            }
        });

        // Window calls sit in a try block because getWindow() may return null; a failure is logged
        // and no dialog appears.
        try{
            popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.show();
            // Set after show() so the dialog's own sizing does not replace the full-width layout.
            popup.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            Log.e("displayPopup", e.getMessage());
        }
    }

    /**
     * Deletes every stored notification and switches the screen to its empty state without
     * rebuilding the adapter. The list view is hidden instead, and the next manageNotification
     * builds a fresh adapter.
     */
    private void clearNotificationList(){
        //delete from db
        NotificationDao notificationDao = ((ApplicationClass)context).getDaoSession().getNotificationDao();
        // Counted before deleteAll so the toast can report it; with 7 stored rows the message is
        // formatted with 7.
        int notiSize = notificationDao.queryBuilder().list().size();
        notificationDao.deleteAll();

        newNotificationList = new ArrayList<Notification>();
        notificationList = new ArrayList<Notification>();

        //show empty state
        mNoNotiLayout.setVisibility(View.VISIBLE);
        mHasNotiLayout.setVisibility(View.GONE);
        mTrashBin.setVisibility(View.GONE);

        Toast.makeText(context, getString(R.string.noti_size_deleted, notiSize), Toast.LENGTH_SHORT).show();
    }


    private static void manageAdapter(){

        // A new LayoutManager is made on each call, and the override means the RecyclerView never
        // scrolls vertically by itself.
        mNewNotiList.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };


        mNewNotiList.setLayoutManager(mLayoutManager);

        // specify an adapter
        mNewAdapter = new NotificationListAdapter(newNotificationList);

        mNewNotiList.setAdapter(mNewAdapter);

    }

    /**
     * Unlike the notification requests, sends no mobileId; it passes the advertisement id, and
     * true as the third constructor argument.
     */
    private static void reqGetAdvertisementSingle(String adsId){
        Member member = ((ApplicationClass)context).getMember();
        String password = ((ApplicationClass)context).getPassword();

        //Get Data from Server
        Bundle params = new Bundle();
        params.putString("memberId", member.getMemberId());
        params.putString("password", password);
        params.putString("advertisementID", adsId);
        params.putInt("command", QueryService.QUERY_GET_ADVERTISEMENT_SINGLE);

        new CallWebServices(QueryService.QUERY_GET_ADVERTISEMENT_SINGLE, activity, true).execute(params);
    }


    /**
     * Opens the shop web view only for a non-null advertisement with a non-blank URL; otherwise
     * nothing happens.
     */
    public static void processReturnData(AdvertisementSingle advertisement) {
        if(activity == null)
            return;
        if(advertisement != null){
            if(advertisement.getUrl().trim().length() != 0) {
                displayWebView(advertisement.getUrl());
            }

        }
    }


    /**
     * Opens the given URL exactly as passed, with no credentials added, in a red-toolbar web view
     * with JavaScript and zoom enabled.
     */
    private static void displayGeneralWeb(String url) {
        new FinestWebView.Builder(activity)
                .toolbarScrollFlags(0)
                .toolbarColorRes(R.color.cs_red)
                .iconDefaultColorRes(R.color.cs_white)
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
                .show(url);
    }

    //method to display web online shop
    private static void displayWebView(String url) {
        String onlineShopUrl = ((ApplicationClass) activity.getApplicationContext()).getOnlineShopUrl();
        String shopVersionUrl = ((ApplicationClass) activity.getApplicationContext()).getShopVersionUrl();
        String email = ((ApplicationClass) activity.getApplicationContext()).getEmail();
        String password = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        String encodedUrl = "";
        JSONObject postData = new JSONObject();
        try {
            postData.put("username", email);
            postData.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // String.valueOf gives the compact JSON text, for example {"username":...,"password":...},
        // which is what gets encrypted.
        String username_password = String.valueOf(postData);

        // If encryption or encoding throws, encodedUrl keeps its initial value and the web view
        // still opens with it.
        try {
            String encodedParameter = URLEncoder.encode(URLEncryption.Encrypt(username_password), "utf-8");
            encodedUrl = onlineShopUrl + encodedParameter + "/" + URLEncoder.encode(url + "&" + shopVersionUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        new FinestWebView.Builder(activity)
                .toolbarScrollFlags(0)
                .toolbarColorRes(R.color.cs_red)
                .iconDefaultColorRes(R.color.cs_white)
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
                .show(encodedUrl);
    }


    //method to display web online shop
    private static void displayOrderRating(String url) {
        String onlineShopUrl = ((ApplicationClass) activity.getApplicationContext()).getOnlineShopUrl();
        String shopVersionUrl = ((ApplicationClass) activity.getApplicationContext()).getShopVersionUrl();
        String email = ((ApplicationClass) activity.getApplicationContext()).getEmail();
        String password = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        String encodedUrl = "";
        JSONObject postData = new JSONObject();
        try {
            postData.put("username", email);
            postData.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String username_password = String.valueOf(postData);

        try {
            String encodedParameter = URLEncoder.encode(URLEncryption.Encrypt(username_password), "utf-8");
            encodedUrl = onlineShopUrl + encodedParameter + "/" + URLEncoder.encode(url + "&" + shopVersionUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        new FinestWebView.Builder(activity)
                .toolbarScrollFlags(0)
                .toolbarColorRes(R.color.cs_red)
                .iconDefaultColorRes(R.color.cs_white)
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
                .show(encodedUrl);
    }

    /**
     * Holds the list passed in by reference, as a raw ArrayList whose items are cast to
     * Notification when bound.
     */
    public static class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder>{

        private ArrayList mDataset;
        public NotificationListAdapter(ArrayList input) {
            mDataset = input;
        }

        @Override
        public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType){

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_notification_item, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final Notification model = (Notification) mDataset.get(position);

            // Background marks read state; a status equal to neither constant, compared
            // case-insensitively, leaves the background unchanged.
            if(model.getReadStatus().equalsIgnoreCase(Constant.unread)){
                holder.mNotification.setBackground(activity.getDrawable(R.drawable.noti_not_read));
            }else
            if(model.getReadStatus().equalsIgnoreCase(Constant.read)){
                holder.mNotification.setBackground(activity.getDrawable(R.drawable.noti_read));
            }

            holder.mNotiTitle.setText(model.getNotificationTitle());
            holder.mNotiDesc.setText(model.getNotificationDescription());

            // The listener captures this row's model, so a tap acts on the notification that was
            // bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only unread rows are marked: the background changes at once and the row is
                    // saved through updateSingleReadStatus; rows already read skip straight to the
                    // type handling.
                    if(model.getReadStatus().equalsIgnoreCase(Constant.unread)) {
                        holder.mNotification.setBackground(activity.getDrawable(R.drawable.noti_read));
                        updateSingleReadStatus(String.valueOf(model.getId()));
                    }

                        //Action according to notification type
                        if (model.getNotificationType().equalsIgnoreCase(Constant.noti_type_promotion)) {
                            Intent intent = new Intent(activity, AdvertisementSingleActivity.class);
                            intent.putExtra ( context.getString(R.string.advertisement_id), model.getNotificationValue());
                            intent.putExtra ( context.getString(R.string.pref_is_search), false);
                            activity.startActivity(intent);


                        } else if (model.getNotificationType().equalsIgnoreCase(Constant.noti_type_message)) {

                            final Dialog popup = new Dialog(activity);
                            popup.setContentView(R.layout.custom_dialog_notification);
                            TextView mTitle = (TextView) popup.findViewById(R.id.mTitle);
                            TextView mMessage = (TextView) popup.findViewById(R.id.mMessage);
                            TextView mOk = (TextView) popup.findViewById(R.id.mConfirm);
                            TextView mClose = (TextView) popup.findViewById(R.id.mClose);

                            mTitle.setText(model.getNotificationTitle());

                            // Linkify.ALL adds web, email, phone and map links, and the phone
                            // pattern with "tel:" adds extra dial links; LinkMovementMethod makes
                            // them tappable.
                            SpannableString spannableString = new SpannableString(model.getNotificationValue());
                            Linkify.addLinks(spannableString, Linkify.ALL);
                            Linkify.addLinks(spannableString, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter,
                                    Linkify.sPhoneNumberTransformFilter);

                            mMessage.setText(spannableString);
                            mMessage.setMovementMethod(LinkMovementMethod.getInstance());


                            // The action button appears only when both the action label and the
                            // URL are non-blank and neither equals "DEFAULT_VAL", compared
                            // case-insensitively; otherwise one dismiss button remains.
                            if (model.getNotificationAction().trim().length() > 0 &&
                                    !model.getNotificationAction().equalsIgnoreCase("DEFAULT_VAL") &&
                                    model.getNotificationURL().trim().length() > 0 &&
                                    !model.getNotificationURL().equalsIgnoreCase("DEFAULT_VAL")) {
                                mClose.setVisibility(View.VISIBLE);
                                mClose.setText(activity.getString(R.string.dismiss));

                                // The button label comes from the notification itself, and tapping
                                // it opens the URL through displayOrderRating.
                                mOk.setText(model.getNotificationAction());
                                mOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        //open rating
                                        displayOrderRating(model.getNotificationURL());
                                    }
                                });

                                mClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //delete popup
                                        popup.dismiss();
                                    }
                                });
                            } else {
                                mOk.setText(activity.getString(R.string.dismiss));
                                mClose.setVisibility(View.GONE);
                                mOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //delete popup
                                        popup.dismiss();
                                    }
                                });
                            }

                            // Same window handling as promptClear: full width is applied after
                            // show(), and a failure is only logged.
                            try {
                                popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                popup.show();
                                popup.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT,
                                        RecyclerView.LayoutParams.WRAP_CONTENT);
                            } catch (Exception e) {
                                Log.e("displayAlertDialog", e.getMessage());
                            }

                        }else if(model.getNotificationType().equalsIgnoreCase(Constant.noti_type_online_promo)){
                            // Only requests the advertisement; its URL opens later, when
                            // processReturnData receives the reply.
                            reqGetAdvertisementSingle(model.getNotificationValue());

                        }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * mNotification is the image whose background shows read or unread state; the views are
         * looked up once per inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            private TextView mNotiTitle;
            private TextView mNotiDesc;
            private ImageView mNotification;
            public ViewHolder(View v) {
                super(v);
                mNotiTitle = (TextView) v.findViewById(R.id.mNotiTitle);
                mNotiDesc = (TextView) v.findViewById(R.id.mNotiDesc);
                mNotification = (ImageView) v.findViewById(R.id.mNotification);
            }
        }
    }
}
