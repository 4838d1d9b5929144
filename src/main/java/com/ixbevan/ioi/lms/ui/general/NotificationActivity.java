/*
 * Shows the member's stored notifications newest first and keeps the local DAO store in step with
 * the server. onCreate renders the stored rows, then sends a get-notifications request; the
 * handler for the returned list inserts each row, sends an update request, and
 * processUpdateNotificationReturnData rebuilds the list from the store and closes the progress
 * dialog. Static fields hold the last created activity, the application context and the lists, so
 * the static adapter and helpers can reach the store, start screens and open web pages. Tapping a
 * row marks it read and, by its type, opens an advertisement screen, shows a message dialog, or
 * fetches an advertisement whose URL opens in an in-app web view.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {

    private LinearLayout mBack, mTrashBin;
    /**
     * Two alternative content areas: manageNotification and clearNotificationList keep exactly one
     * visible, and the trash button is shown only together with the list area.
     */
    private LinearLayout mHasNotiLayout, mNoNotiLayout;

    /**
     * Rows as read from the store, in query order. The field is reassigned rather than cleared on
     * each rebuild.
     */
    private static ArrayList<Notification> notificationList = new ArrayList<>();
    /**
     * Sorted copy that the adapter is bound to; an adapter built earlier keeps the older list
     * object until manageAdapter installs a new adapter.
     */
    private static ArrayList<Notification> newNotificationList = new ArrayList<>();

    /**
     * True when the store held at least one notification at the last rebuild.
     */
    private static boolean newNotiExist = false;
    /**
     * Set in onCreate to the application context; every store and credential lookup casts it to
     * ApplicationClass.
     */
    private static Context context;
    /**
     * Last created instance. Static members use it to start screens, build dialogs and open web
     * views; onDestroy clears it only if it still points at the instance being destroyed.
     */
    private static Activity activity;

    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView mNewNotiList;
    private NotificationListAdapter mNewAdapter;
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener;

    /**
     * Order matters: the static context must be set before setupViews, because setupViews calls
     * manageNotification, which reads the store through it. The fetch is sent last, after the
     * stored list is already on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        activity = this;
        context = getApplicationContext();
        setDarkTextStatusBar();
        setupViews();
        reqGetNotificationSent();
    }

    /**
     * Rebuilds the screen from the store: copies every stored row into a fresh list, sorts it,
     * toggles the empty and list layouts and the trash button, then binds a new adapter.
     * setupViews must have found the views first.
     */
    public void manageNotification() {
        //reset noti
        newNotificationList = new ArrayList<>();

        notificationList = (ArrayList<Notification>) ((ApplicationClass) context).getDaoSession()
                .getNotificationDao().queryBuilder().list();

        // Copied so the sort reorders only newNotificationList and leaves notificationList in
        // query order.
        for (Notification notification : notificationList) {
            newNotificationList.add(notification);
        }

        if (newNotificationList.size() > 0) {
            // newest first
            Collections.sort(newNotificationList, new Comparator<Notification>() {
                @Override
                public int compare(Notification a, Notification b) {
                    if (a.getNotificationSentDate() != null && b.getNotificationSentDate() != null) {
                        return b.getNotificationSentDate().compareTo(a.getNotificationSentDate());
                    }
                    // undated ones last
                    return Boolean.compare(a.getNotificationSentDate() == null, b.getNotificationSentDate() == null);
                }
            });
            newNotiExist = true;
        } else {
            newNotiExist = false;
        }


        // An empty store shows the empty-state layout and hides the trash button, so there is
        // nothing to clear.
        if (!newNotiExist) {
            mNoNotiLayout.setVisibility(View.VISIBLE);
            mHasNotiLayout.setVisibility(View.GONE);
            mTrashBin.setVisibility(View.GONE);
        } else {
            mNoNotiLayout.setVisibility(View.GONE);
            mHasNotiLayout.setVisibility(View.VISIBLE);
            mTrashBin.setVisibility(View.VISIBLE);
        }
        // Runs on every rebuild, so each refresh creates a new layout manager and adapter instead
        // of notifying the old adapter.
        manageAdapter();


    }

    /**
     * Finds the views and wires the back, trash and pull-to-refresh listeners, then renders the
     * stored list once.
     */
    private void setupViews() {
        mBack = findViewById(R.id.mBack);
        mTrashBin = findViewById(R.id.mTrashBin);
        mNewNotiList = findViewById(R.id.mNewNotiList);
        mHasNotiLayout = findViewById(R.id.mHasNotiLayout);
        mNoNotiLayout = findViewById(R.id.mNoNotiLayout);
        mSwipeContainer = findViewById(R.id.mSwipeContainer);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTrashBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptClear();
            }
        });


        // A pull sends a new fetch and hides the spinner after a fixed 1000 ms, whenever the
        // request returns. The rows change only when the update handler later calls
        // manageNotification.
        swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqGetNotificationSent();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeContainer.setRefreshing(false);
                    }
                }, 1000);
            }
        };

        mSwipeContainer.setOnRefreshListener(swipeRefreshListener);

        manageNotification();

    }

    /**
     * Static entry for callers with no instance at hand. It sends the same fetch as
     * reqGetNotificationSent without the progress dialog, passing the last created activity. It
     * does nothing until an instance has run onCreate, and nothing again after that instance is
     * destroyed, because onDestroy nulls activity.
     */
    public static void reqGetNotificationSentFromService() {

        if (activity != null && context != null) {
            Log.e("NotiFirebase","service call notification api");
            Member member = ((ApplicationClass) context).getMember();
            String mMobileId = ((ApplicationClass) context).getFinalToken();
            String mPassword = ((ApplicationClass) context).getPassword();
            String mMemberId = member.getMemberId();
            int mCommand = QueryService.QUERY_GET_NOTIFICATION_SENT;

            // The same four keys (memberId, password, mobileId, command) are built by each
            // notification request here; the command value is also passed to the CallWebServices
            // constructor.
            Bundle bundle = new Bundle();
            bundle.putString("memberId", mMemberId);
            bundle.putString("password", mPassword);
            bundle.putString("mobileId", mMobileId);
            bundle.putInt("command", mCommand);

            new CallWebServices(mCommand, activity, false).execute(bundle);
        }
    }

    /**
     * Shows the progress dialog before sending the fetch. Within this class the dialog is
     * dismissed only in updateNotificationAdapter, after the later update step.
     */
    public void reqGetNotificationSent() {

        showProgressDialog();
        Log.e("NotiFirebase","call get notification api");
        Member member = ((ApplicationClass) context).getMember();
        String mMobileId = ((ApplicationClass) context).getFinalToken();
        String mPassword = ((ApplicationClass) context).getPassword();
        String mMemberId = member.getMemberId();
        int mCommand = QueryService.QUERY_GET_NOTIFICATION_SENT;

        Bundle bundle = new Bundle();
        bundle.putString("memberId", mMemberId);
        bundle.putString("password", mPassword);
        bundle.putString("mobileId", mMobileId);
        bundle.putInt("command", mCommand);

        new CallWebServices(mCommand, this, false).execute(bundle);
    }

    /**
     * Handles the fetched list: stores it and sends the update request. Only when the list is
     * empty does it also mark every stored unread row as read; for example, 0 returned rows mark
     * all unread rows read, while 2 returned rows leave read status untouched.
     */
    public void processRefreshNotificationReturnData(ArrayList<Notification> returnedNotificationList) {
        insertRefreshNotification(returnedNotificationList);
        if (returnedNotificationList.size() == 0) {
            updateReadStatus();
        }
    }

    /**
     * Inserts rows one at a time and prints and skips any row whose insert throws, so one failing
     * row does not stop the rest. The update request is sent after the loop even when the list is
     * empty or every insert failed.
     */
    public void insertRefreshNotification(ArrayList<Notification> returnedNotificationList) {

        NotificationDao mNotificationDao;
        mNotificationDao = ((ApplicationClass) context).getDaoSession().getNotificationDao();

        for (Notification noti : returnedNotificationList) {
            try {
                mNotificationDao.insert(noti);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reqUpdateNotificationSent();
    }

    /**
     * Sends the update command with the same credential keys as the fetch.
     */
    private void reqUpdateNotificationSent() {

        String mPassword = ((ApplicationClass) context).getPassword();
        String mMobileId = ((ApplicationClass) context).getFinalToken();
        String mMemberId = ((ApplicationClass) context).getMember().getMemberId();

        int mCommand = QueryService.QUERY_UPDATE_NOTIFICATION_SENT;

        Bundle bundle = new Bundle();
        bundle.putString("memberId", mMemberId);
        bundle.putString("password", mPassword);
        bundle.putString("mobileId", mMobileId);
        bundle.putInt("command", mCommand);

        new CallWebServices(mCommand, this, false).execute(bundle);

    }

    /**
     * Delegates to updateNotificationAdapter, which re-reads the store and closes the progress
     * dialog opened by reqGetNotificationSent.
     */
    public void processUpdateNotificationReturnData() {
        updateNotificationAdapter();
    }

    public void updateNotificationAdapter() {
        manageNotification();
        dismissProgressDialog();

    }

    /**
     * Selects rows whose read status equals Constant.unread exactly in the query and writes each
     * back with Constant.read. The adapter, by contrast, compares read status ignoring case.
     */
    private static void updateReadStatus() {
        NotificationDao mNotificationDao;
        mNotificationDao = ((ApplicationClass) context).getDaoSession().getNotificationDao();

        List<Notification> notiList = mNotificationDao.queryBuilder().where(
                NotificationDao.Properties.ReadStatus.eq(Constant.unread)
        ).list();

        for (Notification notification : notiList) {

            notification.setReadStatus(Constant.read);

            mNotificationDao.update(notification);
        }

    }

    /**
     * Marks the rows whose Id matches the given value as read. The adapter passes String.valueOf
     * of the row's id; when nothing matches, the store is left unchanged.
     */
    private static void updateSingleReadStatus(String notificationId) {
        NotificationDao mNotificationDao;
        mNotificationDao = ((ApplicationClass) context).getDaoSession().getNotificationDao();

        List<Notification> notiList = mNotificationDao.queryBuilder().where(
                NotificationDao.Properties.Id.eq(notificationId)
        ).list();

        for (Notification notification : notiList) {

            notification.setReadStatus(Constant.read);

            mNotificationDao.update(notification);
        }

    }


    /**
     * Non-cancelable confirmation dialog: only the confirm button clears the store, and close just
     * dismisses.
     */
    private void promptClear() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.custom_dialog_rounded_ok_cancel);
        TextView mTitle = dialog.findViewById(R.id.mTitle);
        TextView mConfirm = dialog.findViewById(R.id.mConfirm);
        TextView mClose = dialog.findViewById(R.id.mClose);
        TextView mMessage = dialog.findViewById(R.id.mMessage);

        mTitle.setText(getString(R.string.clear_notification));
        mMessage.setText(getString(R.string.clear_notification_confirmation));
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearNotificationList();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog's window gets a transparent background before show and full width after it.
        // Any exception here is logged by message, and the clear is not offered.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            Log.e("displayPopup", e.getMessage());
        }
    }

    /**
     * Counts the rows before deleteAll so the toast can report how many were removed; for example,
     * 5 stored rows format noti_size_deleted with 5. The bound adapter keeps its old list object.
     * Hiding the list area is what removes those rows from view, and the next manageNotification
     * binds the emptied store.
     */
    private void clearNotificationList() {
        NotificationDao mNotificationDao;
        mNotificationDao = ((ApplicationClass) context).getDaoSession().getNotificationDao();

        int currentSize = mNotificationDao.queryBuilder().list().size();

        mNotificationDao.deleteAll();

        newNotificationList = new ArrayList<>();
        notificationList = new ArrayList<>();


        mNoNotiLayout.setVisibility(View.VISIBLE);
        mHasNotiLayout.setVisibility(View.GONE);
        mTrashBin.setVisibility(View.GONE);

        Toast.makeText(context, getString(R.string.noti_size_deleted, currentSize), Toast.LENGTH_SHORT).show();
    }

    private void manageAdapter() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mNewNotiList.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(context) {
            // Vertical scrolling of the RecyclerView itself is turned off.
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
     * Static nested adapter. It reaches the screen only through the static activity and context
     * fields, so those must be set before rows are bound or clicked.
     */
    public static class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

        /**
         * Raw list; onBindViewHolder casts each element to Notification.
         */
        private ArrayList mDataset;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mNotiTitle, mNotiDesc;
            private ImageView mNotification;


            public ViewHolder(View v) {
                super(v);
                mNotiTitle = (TextView) v.findViewById(R.id.mNotiTitle);
                mNotiDesc = (TextView) v.findViewById(R.id.mNotiDesc);
                mNotification = (ImageView) v.findViewById(R.id.mNotification);


            }

        }

        public NotificationListAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        @Override
        public NotificationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_notification_item, parent, false);
            return new NotificationListAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final NotificationListAdapter.ViewHolder holder, final int position) {

            final Notification notification = (Notification) mDataset.get(position);

            // Read status selects the dot drawable. A status that is neither unread nor read,
            // ignoring case, sets nothing, so a recycled holder keeps the previous row's drawable.
            if (notification.getReadStatus().equalsIgnoreCase(Constant.unread)) {
                holder.mNotification.setBackground(activity.getDrawable(R.drawable.noti_not_read));
            } else if (notification.getReadStatus().equalsIgnoreCase(Constant.read)) {
                holder.mNotification.setBackground(activity.getDrawable(R.drawable.noti_read));
            }

            holder.mNotiTitle.setText(notification.getNotificationTitle());
            holder.mNotiDesc.setText(notification.getNotificationDescription());

            // Marks an unread row read in the store and swaps its icon at once, then branches on
            // type. Promotion opens AdvertisementSingleActivity with the value as the
            // advertisement id. Message shows a dialog. Online promo requests that advertisement.
            // Any other type only marks the row read.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (notification.getReadStatus().equalsIgnoreCase(Constant.unread)) {
                        holder.mNotification.setBackground(activity.getDrawable(R.drawable.noti_read));
                        updateSingleReadStatus(String.valueOf(notification.getId()));
                    }

                    if (notification.getNotificationType().equalsIgnoreCase(Constant.noti_type_promotion)) {
                        Intent intent = new Intent(activity, AdvertisementSingleActivity.class);
                        // Both extra keys are string resources, with the search flag set to false.
                        intent.putExtra(context.getString(R.string.advertisement_id), notification.getNotificationValue());
                        intent.putExtra(context.getString(R.string.pref_is_search), false);
                        activity.startActivity(intent);

                    } else if (notification.getNotificationType().equalsIgnoreCase(Constant.noti_type_message)) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.custom_dialog_notification);

                        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
                        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);
                        TextView mConfirm = (TextView) dialog.findViewById(R.id.mConfirm);
                        TextView mClose = (TextView) dialog.findViewById(R.id.mClose);

                        mTitle.setText(notification.getNotificationTitle());

                        // Linkify runs twice on the message text: first with ALL, then with the
                        // phone pattern under a tel: scheme, using the platform's phone match and
                        // transform filters.
                        SpannableString spannableString = new SpannableString(notification.getNotificationValue());
                        Linkify.addLinks(spannableString, Linkify.ALL); // available option are ALL , WEB_URLS, EMAIL_ADDRESS, MAP_ADDRESS, PHONE_NUMBERS
                        Linkify.addLinks(spannableString, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);


                        mMessage.setText(spannableString);
                        // LinkMovementMethod makes the link spans in the message respond to taps.
                        mMessage.setMovementMethod(LinkMovementMethod.getInstance());

                        // Two buttons appear only when the action label and the URL are both
                        // non-blank and neither equals DEFAULT_VAL, ignoring case. For example,
                        // action "Rate" with a URL gives buttons Rate and Dismiss, where Rate
                        // opens the shop page and leaves the dialog open. A blank URL gives one
                        // Dismiss button.
                        if (notification.getNotificationAction().trim().length() > 0 && !notification.getNotificationAction().equalsIgnoreCase("DEFAULT_VAL")
                                && notification.getNotificationURL().trim().length() > 0 && !notification.getNotificationURL().equalsIgnoreCase("DEFAULT_VAL")) {
                            mClose.setVisibility(View.VISIBLE);
                            mClose.setText(activity.getString(R.string.dismiss));
                            mConfirm.setText(notification.getNotificationAction());

                            mConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    displayOrderRating(notification.getNotificationURL());
                                }
                            });

                            mClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            mConfirm.setText(activity.getString(R.string.dismiss));
                            mClose.setVisibility(View.GONE);

                            mConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }

                        // Same window styling as promptClear. A failure is logged by message and
                        // no dialog appears.
                        try {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();
                            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        } catch (Exception e) {
                            Log.e("displayAlertDialog", e.getMessage());
                        }


                    } else if (notification.getNotificationType().equalsIgnoreCase(Constant.noti_type_online_promo)) {
                        // Sends the request with the last created activity; processReturnData is
                        // the method here that opens the returned advertisement URL.
                        reqGetAdvertisementSingle(notification.getNotificationValue());
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Unlike the notification requests, this bundle carries advertisementID instead of mobileId,
     * and the third CallWebServices argument is true where the others pass false.
     */
    private static void reqGetAdvertisementSingle(String mAdvId) {
        Member member = ((ApplicationClass) context).getMember();
        String mPassword = ((ApplicationClass) context).getPassword();
        String mMemberId = member.getMemberId();
        int mCommand = QueryService.QUERY_GET_ADVERTISEMENT_SINGLE;

        Bundle bundle = new Bundle();
        bundle.putString("memberId", mMemberId);
        bundle.putString("password", mPassword);
        bundle.putString("advertisementID", mAdvId);
        bundle.putInt("command", mCommand);

        new CallWebServices(mCommand, activity, true).execute(bundle);
    }

    /**
     * Opens the web view only for a non-null advertisement whose URL is non-null and non-blank;
     * otherwise nothing happens.
     */
    public void processReturnData(AdvertisementSingle advertisement) {
        if (advertisement != null) {
            String url = advertisement.getUrl();
            if (url != null && url.trim().length() != 0)
                displayWebView(url);
        }
    }

    /**
     * Opens the URL as given, without the shop prefix or credentials, using the same web view
     * settings as displayWebView.
     */
    private static void displayGeneralWeb(String url) {

        new FinestWebView.Builder(activity).toolbarScrollFlags(0)
                .toolbarColorRes(R.color.cs_red)
                .iconDefaultColorRes(R.color.cs_white)
                .titleColor(activity.getResources().getColor(R.color.cs_white))
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .showSwipeRefreshLayout(false)
                .showProgressBar(false)
                .webViewJavaScriptEnabled(true)
                .webViewSupportZoom(true)
                .webViewBuiltInZoomControls(true)
                .webViewUseWideViewPort(true)
                .webViewSupportMultipleWindows(false)
                .show(url);
    }

    /**
     * Builds the shop URL from a JSON object holding username and password from the application.
     * That JSON is encrypted by URLEncryption.Encrypt and URL-encoded, followed by a slash and
     * then the URL-encoded target joined to the shop version string with '&'. For target X the
     * result is onlineShopUrl + enc(Encrypt(json)) + "/" + enc(X + "&" + shopVersionUrl).
     */
    private void displayWebView(String url) {

        String onlineShopUrl = ((ApplicationClass) getApplicationContext()).getOnlineShopUrl();
        String shopVersionUrl = ((ApplicationClass) getApplicationContext()).getShopVersionUrl();
        String email = ((ApplicationClass) getApplicationContext()).getEmail();
        String password = ((ApplicationClass) getApplicationContext()).getPassword();
        String finalUrl = "";

        JSONObject postData = new JSONObject();
        try {
            postData.put("username", email);
            postData.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String parameter = String.valueOf(postData);

        // If encryption or encoding throws, finalUrl keeps its initial value and the web view is
        // still opened with it.
        try {
            String encodedParameter = URLEncoder.encode(URLEncryption.Encrypt(parameter), "utf-8");
            finalUrl = onlineShopUrl + encodedParameter + "/" + URLEncoder.encode(url + "&" + shopVersionUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new FinestWebView.Builder(this).toolbarScrollFlags(0)
                .toolbarColorRes(R.color.cs_red)
                .iconDefaultColorRes(R.color.cs_white)
                .titleColor(getResources().getColor(R.color.cs_white))
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .showSwipeRefreshLayout(false)
                .showProgressBar(false)
                .webViewJavaScriptEnabled(true)
                .webViewSupportZoom(true)
                .webViewBuiltInZoomControls(true)
                .webViewUseWideViewPort(true)
                .webViewSupportMultipleWindows(false)
                .show(finalUrl);
    }

    /**
     * Static form of displayWebView, reached from the message dialog's action button. It reads the
     * shop settings through the static activity, so it needs that field set.
     */
    private static void displayOrderRating(String url) {
        String finalUrl = "";
        String onlineShopUrl = ((ApplicationClass) activity.getApplicationContext()).getOnlineShopUrl();
        String shopVersionUrl = ((ApplicationClass) activity.getApplicationContext()).getShopVersionUrl();
        String email = ((ApplicationClass) activity.getApplicationContext()).getEmail();
        String password = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        JSONObject postData = new JSONObject();
        try {
            postData.put("username", email);
            postData.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String parameter = String.valueOf(postData);

        try {
            String encodedParameter = URLEncoder.encode(URLEncryption.Encrypt(parameter), "utf-8");
            finalUrl = onlineShopUrl + encodedParameter + "/" + URLEncoder.encode(url + "&" + shopVersionUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new FinestWebView.Builder(activity).toolbarScrollFlags(0)
                .toolbarColorRes(R.color.cs_red)
                .iconDefaultColorRes(R.color.cs_white)
                .titleColor(activity.getResources().getColor(R.color.cs_white))
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .showSwipeRefreshLayout(false)
                .showProgressBar(false)
                .webViewJavaScriptEnabled(true)
                .webViewSupportZoom(true)
                .webViewBuiltInZoomControls(true)
                .webViewUseWideViewPort(true)
                .webViewSupportMultipleWindows(false)
                .show(finalUrl);
    }

    /**
     * Resets the static notification flag on HomeFragment each time an instance is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeFragment.notification = false;
        // A newer screen may have set it already; only this one is let go.
        if (activity == this)
            activity = null;
    }

}
