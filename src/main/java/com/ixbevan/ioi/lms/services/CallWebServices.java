/*
 * Runs one server request on a background thread through QueryService and, back on the UI thread,
 * turns the JSON reply into app objects for the screen that asked for it. The caller passes a
 * module id, its Context and a progress flag to the constructor, then executes the task with the
 * request Bundle. onPreExecute may show a progress dialog, and onPostExecute dismisses it.
 * onPostExecute reads the status row from the reply's "Table" array. On code "00" a switch on the
 * module id parses the "Table1" rows (and sometimes "Table2") with one of the private parsers and
 * hands the result to an activity method or a static fragment method. Any other code builds an
 * error message, and a second switch on the module id picks the error reaction, often one of the
 * two rounded dialogs defined here; every parser reads rows by column position, so its column
 * order must match the server's.
 */
package com.ixbevan.ioi.lms.services;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.common.DataResult;
import com.ixbevan.ioi.lms.common.ResponseResult;
import com.ixbevan.ioi.lms.dao.Advertisement;
import com.ixbevan.ioi.lms.dao.AdvertisementSingle;
import com.ixbevan.ioi.lms.dao.AllAdvertisement;
import com.ixbevan.ioi.lms.dao.Card;
import com.ixbevan.ioi.lms.dao.CheckIn;
import com.ixbevan.ioi.lms.dao.GiftCard;
import com.ixbevan.ioi.lms.dao.KeyHighlight;
import com.ixbevan.ioi.lms.dao.Kid;
import com.ixbevan.ioi.lms.dao.Location;
import com.ixbevan.ioi.lms.dao.LocationCategory;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Merchant;
import com.ixbevan.ioi.lms.dao.MerchantCategory;
import com.ixbevan.ioi.lms.dao.MerchantLocation;
import com.ixbevan.ioi.lms.dao.Notification;
import com.ixbevan.ioi.lms.dao.OTP;
import com.ixbevan.ioi.lms.dao.Parking;
import com.ixbevan.ioi.lms.dao.PaymentType;
import com.ixbevan.ioi.lms.dao.Redemption;
import com.ixbevan.ioi.lms.dao.Transaction;
import com.ixbevan.ioi.lms.dao.Voucher;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.ui.general.AddGiftCardActivity;
import com.ixbevan.ioi.lms.ui.general.AdvertisementSearchListActivity;
import com.ixbevan.ioi.lms.ui.general.AdvertisementSingleActivity;
import com.ixbevan.ioi.lms.ui.general.BaseActivity;
import com.ixbevan.ioi.lms.ui.general.CarParkActivity;
import com.ixbevan.ioi.lms.ui.general.CarParkPaymentMethodActivity;
import com.ixbevan.ioi.lms.ui.general.CategoryMainActivity;
import com.ixbevan.ioi.lms.ui.general.CheckInResultActivity;
import com.ixbevan.ioi.lms.ui.general.ContactUsActivity;
import com.ixbevan.ioi.lms.ui.general.ContactUsFragment;
import com.ixbevan.ioi.lms.ui.general.DeleteAccountActivity;
import com.ixbevan.ioi.lms.ui.general.EditProfileActivity;
import com.ixbevan.ioi.lms.ui.general.FeedbackActivity;
import com.ixbevan.ioi.lms.ui.general.HomeFragment;
import com.ixbevan.ioi.lms.ui.general.KidsListActivity;
import com.ixbevan.ioi.lms.ui.general.LoginActivity;
import com.ixbevan.ioi.lms.ui.general.MainActivity;
import com.ixbevan.ioi.lms.ui.general.MallActivity;
import com.ixbevan.ioi.lms.ui.general.MembershipUpgradeActivity;
import com.ixbevan.ioi.lms.ui.general.MyProfileActivity;
import com.ixbevan.ioi.lms.ui.general.MyQRFragment;
import com.ixbevan.ioi.lms.ui.general.NotificationActivity;
import com.ixbevan.ioi.lms.ui.general.NotificationFragment;
import com.ixbevan.ioi.lms.ui.general.OutletActivity;
import com.ixbevan.ioi.lms.ui.general.SignUpActivity;
import com.ixbevan.ioi.lms.ui.general.TrxHistoryActivity;
import com.ixbevan.ioi.lms.ui.general.VoucherDetailActivity;
import com.ixbevan.ioi.lms.ui.general.VoucherHistoryFragment;
import com.ixbevan.ioi.lms.ui.general.VoucherListFragment;
import com.ixbevan.ioi.lms.ui.general.VoucherOnlineListFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTask takes the request Bundle as its parameter, reports no progress values and yields
 * the reply Bundle. As with any AsyncTask, an instance can be executed only once, so each request
 * needs a new CallWebServices built with its own module id and Context.
 */
public class CallWebServices extends AsyncTask<Bundle, Void, Bundle> {
    /**
     * Request id chosen by the caller. It selects the case in both switches of onPostExecute. The
     * list chains hand module + 1 back to the screen as the id of its next request, and the kid
     * cases pass it on so the screen can tell add, update and terminate apart.
     */
    private int module;
    /**
     * The screen that started the request. Many success cases cast it straight to one activity
     * class, so a module has to be started from the screen its case expects or the cast throws
     * ClassCastException. The failure path casts it to BaseActivity.
     */
    private Context context;
    /**
     * Created in onPreExecute only when showProgress is true and context is not null. Otherwise it
     * stays null, which is why onPostExecute checks it before dismissing.
     */
    ProgressDialog progress;
    boolean showProgress;
    private Bundle bundle;

    // constructor to receive params from calling activity
    public CallWebServices (int module, Context context, boolean showProgress){
        // The three values stay fixed for the task's life. The context is used on the UI thread
        // for dialogs, casts and string resources, and is also handed to QueryService on the
        // worker thread in doInBackground.
        this.context = context;
        this.module = module;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The dialog is made only when the caller
        // asked for it and a Context exists, because ProgressDialog needs a Context for its window
        // and for the title and message strings.
        if (showProgress) {
            if(context != null){
                String title = context.getString(R.string.title_loading);
                String message = context.getString(R.string.msg_wait_loading);

                // Uses the app's custom progress style. Because it is not cancelable, neither back
                // press nor an outside touch closes it, so it stays up until onPostExecute
                // dismisses it.
                progress = new ProgressDialog(context, R.style.ProgressDialogCustom);
                progress.setTitle(title);
                progress.setMessage(message);
                progress.setCancelable(false);
                progress.show();
            }
        }

    }

    @Override
    protected Bundle doInBackground(Bundle... bundle) {
        // Runs on the worker thread. Only the first Bundle passed to execute() is used. The Bundle
        // that QueryService.processRequest returns carries the raw JSON text under
        // QueryService.RESULT and is what onPostExecute receives.
        return QueryService.processRequest(bundle[0], context);
    }

    @Override
    protected void onPostExecute(Bundle bundleResult) {
        super.onPostExecute(bundleResult);
        // context is set only in the constructor, so a null here means it was also null in
        // onPreExecute and no progress dialog exists. With no screen to report to, the reply is
        // dropped without being parsed.
        if (context == null)
            return;

        // The task's own dialog is closed before either branch runs, so it closes on success and
        // on failure alike.
        if (showProgress)
            if (progress != null)
                progress.dismiss();

        // Raw reply text, shaped like {"Table":[["00","OK"]],"Table1":[[...],[...]]}. "Table"
        // holds the status row, and "Table1" and "Table2" hold the data rows that the parsers
        // below read by column index.
        String dataResult = bundleResult.getString(QueryService.RESULT);

        ResponseResult rResult;
        rResult = new ResponseResult();
        String resultCode;
        String resultVal;

        Log.e("module_return", String.valueOf(module));



        // Both values come from the first row of "Table". With {"Table":[["00","Saved"]]} the code
        // is "00" and the value is "Saved". If the text cannot be parsed, both stay "", which
        // later selects the something_went_wrong message unless the network is down.
        resultCode = extractResultCode(dataResult);
        resultVal = extractResultValue(dataResult);

        rResult.setResultCode(resultCode);
        rResult.setResultValue(resultVal);

        // Only "00", compared without case, counts as success. Every other code, including the ""
        // from an unreadable reply, takes the failure branch at the end of this method.
        if (rResult.getResultCode().equalsIgnoreCase("00")) {

            // module is the request id given by the calling screen
            switch (module) {
                // On sign-up success the screen's OTP dialog is closed first. Then the full reply
                // Bundle, not a parsed object, goes to processReturnData, which reads the keys it
                // needs itself.
                case QueryService.QUERY_MEMBER_SIGN_UP:
                    ((SignUpActivity) context).dismissOtpDialog();
                    ((SignUpActivity) context).processReturnData(bundleResult);
                    break;

                case QueryService.QUERY_MEMBER_LOGIN:

                    // Table1 row 0 becomes the logged-in Member, which is passed together with the
                    // raw Bundle to the login screen.
                    Member myLoginMember = processLoginReturnResult(dataResult);

                    ((LoginActivity) context).processLoginReturnData(bundleResult, myLoginMember);

                    break;

                // A forgot-password reply has no rows to parse. Reaching this case at all is the
                // success signal.
                case QueryService.QUERY_FORGOT_PASSWORD:
                    ((LoginActivity) context).processReturnData();
                    break;

                // The three list requests share one parser because each row is just an id and a
                // description. After the list is stored, the screen is asked for module + 1, so
                // one request starts the next and the lists load one after another. Where the
                // chain stops is decided by the screen's reqDataList.
                case QueryService.QUERY_LIST_RACE:
                case QueryService.QUERY_LIST_DESIGNATION:
                case QueryService.QUERY_LIST_STATE:
                    ArrayList<DataResult> tmpDataResultList;

                    tmpDataResultList = processListDataResult(dataResult);

                    // getClass() == compares the exact runtime class, so a subclass of
                    // SignUpActivity or MyProfileActivity matches neither branch and the list is
                    // dropped. Any other screen also gets nothing.
                    if (context.getClass() == SignUpActivity.class){

                        ((SignUpActivity) context).setReturnArrayList(tmpDataResultList, module);
                        ((SignUpActivity) context).reqDataList(module + 1);

                    }else{

                        if (context.getClass() == MyProfileActivity.class) {

                            ((MyProfileActivity) context).setReturnArrayList(tmpDataResultList, module);
                            ((MyProfileActivity) context).reqDataList(module + 1);

                        }
                    }

                    break;

                // Card list replies go only to MainActivity, with both the raw Bundle and the
                // parsed cards in server row order.
                case QueryService.QUERY_MEMBER_GET_CARD_LIST:

                    ArrayList<Card> tmpCardList;

                    tmpCardList = processGetCardListResult(dataResult);

                    ((MainActivity) context).processCardListReturnData(bundleResult, tmpCardList);
                    break;

                // The Member built here is replaced by the parsed one, so the profile screen
                // receives the detail columns read from Table1 row 0.
                case QueryService.QUERY_MEMBER_DETAIL_GET:
                    Member myMember;
                    myMember = new Member();
                    myMember = processMemberDetailGetResult(dataResult);
                    ((MyProfileActivity) context).processReturnData(myMember);
                    break;

                // A success reply closes the OTP dialog when an OTP was sent (saves without one
                // send " " and open no dialog), then the screen's update handler runs.
                case QueryService.QUERY_MEMBER_DETAIL_UPDATE:
                    if (bundleResult.getString("OTPCode").length() > 1) {
                        ((EditProfileActivity) context).dismissOtpDialog();
                    }
                    ((EditProfileActivity) context).processUpdateDetailReturnData();

                    break;

                // A password change returns no data rows. This case only tells MyProfileActivity
                // that the change succeeded.
                case QueryService.QUERY_UPDATE_PASSWORD:
                    ((MyProfileActivity) context).processChangePasswordReturnData();
                    break;

                case QueryService.QUERY_MEMBER_FEEDBACK:

                    // Module 15 is shared by four screens. In MainActivity the reply goes to the
                    // static handler on ContactUsFragment, not to the activity.
                    if (context.getClass() == ContactUsActivity.class){
                        ((ContactUsActivity) context).processReturnData();
                    }
                    else {

                        if (context.getClass() == MembershipUpgradeActivity.class) {
                            ((MembershipUpgradeActivity) context).processReturnData();
                        }else {

                            if (context.getClass() == MainActivity.class) {
                                ContactUsFragment.processReturnData();
                            } else if (context.getClass() == FeedbackActivity.class) {
                                ((FeedbackActivity) context).processReturnData();
                            }
                        }
                    }
                    break;

                // Platform registration has no data to parse. The matching screen moves on through
                // its own next-step method, goNext or doNext, and a context of any other class
                // does nothing.
                case QueryService.QUERY_MEMBER_PLATFORM:
                    if (context.getClass() == SignUpActivity.class){
                        ((SignUpActivity) context).goNext();
                    }else{
                        if (context.getClass() == LoginActivity.class){
                            ((LoginActivity) context).goNext();
                        }else{
                            if (context.getClass() == MainActivity.class){
                                ((MainActivity) context).doNext();
                            }
                        }
                    }
                    break;

                // Handed to a static method of VoucherOnlineListFragment whatever the context
                // class is, so any screen may start this request without a cast failing.
                case QueryService.QUERY_SHOW_COLLECTIBLE_VOUCHER:
                    ArrayList<Voucher> tmpVoucherList;

                    tmpVoucherList = processGetVoucherListResult(dataResult);
                    VoucherOnlineListFragment.processVoucherList(tmpVoucherList);
                    break;

                case QueryService.QUERY_MEMBER_INQUIRY:

                    Member myInquiryResult;
                    myInquiryResult = new Member();
                    // Table1 row 0 becomes a Member carrying points, tier, OTP-verified and PIN
                    // flags. It is then routed by the call page that the requester stored in the
                    // Bundle.
                    myInquiryResult = processMemberInquiryReturnResult(dataResult);

                    // The Bundle key is itself a string resource, so the requesting screen must
                    // store the call page under that same text. A page that matches none of the
                    // three constants gets no handler.
                    String memberInquiryCallPage = bundleResult.getString(context.getString(R.string.member_inquiry_call_page));
                    if (memberInquiryCallPage.equalsIgnoreCase(Constant.myQR_fragment)) {
                        MyQRFragment.processMemberInquiryReturnData(myInquiryResult);

                    } else {
                        if (memberInquiryCallPage.equalsIgnoreCase(Constant.main_activity)) {
                            ((MainActivity) context).processMemberInquiryReturnData(myInquiryResult);
                        } else {
                            if (memberInquiryCallPage.equalsIgnoreCase(Constant.home_fragment)) {
                                HomeFragment.processMemberInquiryReturnData(myInquiryResult);
                            }
                        }
                    }

                    break;

                case QueryService.QUERY_CHANGE_PIN:

                    // Static handler: the PIN change is reported to MyQRFragment no matter which
                    // screen started it.
                    MyQRFragment.processChangePinReturnData();

                    break;

                // The same Table1 rows are read two ways. For OutletActivity they are location
                // categories (id, description, business type), and the chain goes on to module +
                // 1. For MainActivity they are key highlights (id, description, image, external
                // and version URLs) for HomeFragment, and nothing further starts.
                case QueryService.QUERY_LIST_MALL_TYPE:

                    if (context.getClass() == OutletActivity.class) {

                        ArrayList<LocationCategory> tmpLocationCategoryList;

                        tmpLocationCategoryList = processListLocationCategory(dataResult);

                        ((OutletActivity) context).setLocationCategories(tmpLocationCategoryList);
                        ((OutletActivity) context).reqDataList(module + 1);

                    } else {
                        if (context.getClass() == MainActivity.class) {
                            ArrayList<KeyHighlight> tmpMallTypeList;

                            tmpMallTypeList = processListMallType(dataResult);

                            HomeFragment.setKeyHighlight(tmpMallTypeList);
                        }
                    }

                    break;

                // Location lists come only through OutletActivity's chain. The locations are
                // stored and the next request, module + 1, is started.
                case QueryService.QUERY_LIST_LOCATION:
                    ArrayList<Location> tmpLocationList;

                    tmpLocationList = processListLocation(dataResult);

                    ((OutletActivity) context).setLocations(tmpLocationList);
                    ((OutletActivity) context).reqDataList(module + 1);
                    break;

                // On OutletActivity the merchant categories continue the chain. On MallActivity
                // they are only stored and no further request starts.
                case QueryService.QUERY_LIST_MERCHANT_CATEGORY:
                    if (context.getClass() == OutletActivity.class) {
                        ArrayList<MerchantCategory> tmpMerchantCategoryList;

                        tmpMerchantCategoryList = processListMerchantCategory(dataResult);

                        ((OutletActivity) context).setMerchantCategories(tmpMerchantCategoryList);
                        ((OutletActivity) context).reqDataList(module + 1);
                    } else {

                        if (context.getClass() == MallActivity.class) {
                            ArrayList<MerchantCategory> tmpMerchantCategoryList;

                            tmpMerchantCategoryList = processListMerchantCategory(dataResult);

                            ((MallActivity) context).setMerchantCategories(tmpMerchantCategoryList);
                        }

                    }
                    break;

                // Merchants carry 18 columns from Table1. After storing them, OutletActivity is
                // asked for module + 1.
                case QueryService.QUERY_LIST_MERCHANT:
                    ArrayList<Merchant> tmpMerchantList;

                    tmpMerchantList = processListMerchant(dataResult);

                    ((OutletActivity) context).setMerchants(tmpMerchantList);
                    ((OutletActivity) context).reqDataList(module + 1);
                    break;

                // TrxHistoryActivity gets its own handler. Every other context, not only
                // MainActivity, sends the list to MyQRFragment's static handler.
                case QueryService.QUERY_GET_TRANSACTION_HISTORY:
                    ArrayList<Transaction> tmpTransactionlist;

                    tmpTransactionlist = processListTransaction(dataResult);

                    if (context.getClass() == TrxHistoryActivity.class) {
                        ((TrxHistoryActivity) context).processTrxReturnData(tmpTransactionlist);
                    } else {
                        MyQRFragment.processTrxReturnData(tmpTransactionlist);
                    }

                    break;

                // Advertisements go to HomeFragment when the host is MainActivity, or to
                // MallActivity or CategoryMainActivity. From other screens the list is parsed and
                // dropped.
                case QueryService.QUERY_GET_ADVERTISEMENT:
                    ArrayList<Advertisement> tmpAdvertisementList;

                    tmpAdvertisementList = processGetAdvertisementResult(dataResult);

                    if (context.getClass() == MainActivity.class) {
                        HomeFragment.processReturnData(tmpAdvertisementList);
                    }else{

                        if (context.getClass() == MallActivity.class) {
                            ((MallActivity) context).processReturnData(tmpAdvertisementList);
                        }else{

                            if (context.getClass() == CategoryMainActivity.class) {
                                ((CategoryMainActivity) context).processReturnData(tmpAdvertisementList);
                            }
                        }

                    }
                    break;

                // Only the search list screen uses the full advertisement list. From any other
                // screen the reply is parsed and discarded.
                case QueryService.QUERY_GET_ALL_ADVERTISEMENT:
                    ArrayList<AllAdvertisement> tmpAllAdvertisementList;

                    tmpAllAdvertisementList = processGetAllAdvertisementResult(dataResult);

                    if (context.getClass() == AdvertisementSearchListActivity.class) {
                        ((AdvertisementSearchListActivity) context).processAllAdvertisementReturnData(tmpAllAdvertisementList);
                    }
                    break;

                // The parse also stores the last notification update date in ApplicationClass.
                // That side effect happens even when neither NotificationActivity nor MainActivity
                // is the context.
                case QueryService.QUERY_GET_NOTIFICATION_SENT:
                    ArrayList<Notification> tmpNotificationList;

                    tmpNotificationList = processGetNotificationSentResult(dataResult);

                    if (context.getClass() == NotificationActivity.class) {
                        ((NotificationActivity) context).processRefreshNotificationReturnData(tmpNotificationList);
                    } else if (context.getClass() == MainActivity.class) {
                        NotificationFragment.processRefreshNotificationReturnData(tmpNotificationList);
                    }

                    break;

                // The update reply carries no rows to parse. Only the two notification hosts are
                // told that it succeeded.
                case QueryService.QUERY_UPDATE_NOTIFICATION_SENT:
                    if (context.getClass() == NotificationActivity.class) {
                        ((NotificationActivity) context).processUpdateNotificationReturnData();
                    } else if (context.getClass() == MainActivity.class) {
                        NotificationFragment.processUpdateNotificationReturnData();
                    }

                    break;

                // Parsing happens inside each branch, so a context that matches none of the three
                // classes skips the parse entirely.
                case QueryService.QUERY_GET_ADVERTISEMENT_SINGLE:
                    AdvertisementSingle tmpAdvertisementSingle;

                    if (context.getClass() == AdvertisementSingleActivity.class) {
                        tmpAdvertisementSingle = processGetAdvertisementSingleResult(dataResult);
                        ((AdvertisementSingleActivity) context).processReturnData(tmpAdvertisementSingle);
                    } else {
                        if (context.getClass() == NotificationActivity.class) {
                            tmpAdvertisementSingle = processGetAdvertisementSingleResult(dataResult);
                            ((NotificationActivity) context).processReturnData(tmpAdvertisementSingle);
                        } else if (context.getClass() == MainActivity.class) {
                            NotificationFragment.processReturnData(processGetAdvertisementSingleResult(dataResult));
                        }
                    }
                    break;

                // The OTP row (code and mobile number) is parsed once. It is sent to sign-up or
                // edit profile, or on MainActivity to the handler chosen by the "OTPType" the
                // requester put into the Bundle.
                case QueryService.QUERY_GET_OTP:
                    OTP myOTP;

                    myOTP = new OTP();
                    myOTP = processOTPReturnResult(dataResult);

                    if (context.getClass() == SignUpActivity.class) {
                        ((SignUpActivity) context).processOtpReturnData(myOTP);
                    } else {
                        if (context.getClass() == MainActivity.class) {

                            String tmpOtpType = bundleResult.getString("OTPType");

                            // A switch on a String compares with equals(). Only the phone
                            // verification type gets a handler, and a type matching neither
                            // constant falls through with no action.
                            switch (tmpOtpType) {
                                case Constant.otp_phone_verification:
                                    ((MainActivity) context).processOtpReturnData(myOTP);
                                    break;

                                case Constant.otp_pin_reset:
                                    // no follow-up for this OTP type
                                    break;
                            }
                        } else {
                            if (context.getClass() == EditProfileActivity.class) {
                                ((EditProfileActivity) context).processOtpReturnData(myOTP);
                            }
                        }
                    }
                    break;

                case QueryService.QUERY_UPDATE_OTP:

                    // After an OTP update succeeds on MainActivity, the OTP dialog is closed
                    // before the screen's follow-up runs. Other screens ignore this reply.
                    if (context.getClass() == MainActivity.class) {
                        ((MainActivity) context).dismissOtpDialog();
                        ((MainActivity) context).processUpdateOtpReturnData();
                    }

                    break;

                case QueryService.QUERY_CREATE_PIN:
                    // Static handler: PIN creation is reported to MyQRFragment whichever screen
                    // started it.
                    MyQRFragment.processPINReturnData();
                    break;

                case QueryService.QUERY_LIST_MERCHANT_LOCATION:
                    ArrayList<MerchantLocation> tmpMerchantLocationList;

                    // Merchant locations (id and description) go to HomeFragment for MainActivity
                    // or to MallActivity. Other screens parse and drop them.
                    tmpMerchantLocationList = processListMerchantLocation(dataResult);
                    if (context.getClass() == MainActivity.class) {
                        HomeFragment.setMerchantLocation(tmpMerchantLocationList);
                    } else {
                        if (context.getClass() == MallActivity.class) {
                            ((MallActivity) context).setMerchantLocation(tmpMerchantLocationList);
                        }
                    }
                    break;

                // Car park fee, redemption and payment-notify replies are all handed to
                // CarParkActivity by a direct cast, so these modules have to be started from that
                // screen.
                case QueryService.QUERY_GET_CAR_PARK_FEE:

                    Parking parking;

                    parking = new Parking();
                    parking = processCarParkFeeResult(dataResult);

                    ((CarParkActivity) context).processReturnData(parking);

                    break;

                // Redemption and payment replies both become Redemption objects but use different
                // parsers. The payment row has no redeem id column, so every column after the SST
                // id sits one index lower.
                case QueryService.QUERY_REDEMPTION:

                    Redemption redemption;

                    redemption = new Redemption();
                    redemption = processRedemptionResult(dataResult);

                    ((CarParkActivity) context).processRedemption(redemption);

                    break;

                case QueryService.QUERY_PAYMENT_SUCCESS_NOTIFY:

                    Redemption payment;

                    payment = new Redemption();
                    payment = processPaymentResult(dataResult);

                    ((CarParkActivity) context).processPayment(payment);

                    break;

                case QueryService.QUERY_MEMBER_GET_KIDS_LIST:

                    ArrayList<Kid> kidsList;

                    // Kid list rows use the same seven columns that processKidResult reads from a
                    // single row.
                    kidsList = processMemberGetKidsList(dataResult);

                    ((KidsListActivity) context).processGetKidsListReturnData(kidsList);

                    break;

                // Add, update and terminate share processKidResult and the same screen method.
                // module is passed along so KidsListActivity can tell the three replies apart.
                case QueryService.QUERY_MEMBER_ADD_KIDS:

                    Kid addKidResult;

                    addKidResult = processKidResult(dataResult);

                    ((KidsListActivity) context).processReturnData(module, addKidResult);

                    break;

                case QueryService.QUERY_MEMBER_UPDATE_KIDS:

                    Kid updateKidResult;

                    updateKidResult = processKidResult(dataResult);

                    ((KidsListActivity) context).processReturnData(module, updateKidResult);

                    break;

                case QueryService.QUERY_MEMBER_TERMINATE_KIDS:

                    Kid deleteKidResult;

                    deleteKidResult = processKidResult(dataResult);

                    ((KidsListActivity) context).processReturnData(module, deleteKidResult);

                    break;

                case QueryService.QUERY_MEMBER_CHECK_IN:

                    CheckIn checkInResult;

                    // Check-in success goes to CheckInResultActivity. The failure branch below
                    // reports to the same screen with a flag.
                    checkInResult = processCheckInResult(dataResult);

                    ((CheckInResultActivity) context).processSuccessReturnData(checkInResult);

                    break;

                // Two tables come back. Table1 lists the payment methods, and Table2 row 0 holds
                // the two columns that processAuthToken joins into one string.
                case QueryService.QUERY_LIST_PAYMENT_GATEWAY:

                    ArrayList<PaymentType> paymentTypeList;

                    paymentTypeList = processListPaymentType(dataResult);
                    String authClientToken = processAuthToken(dataResult);

                    ((CarParkPaymentMethodActivity) context).processReturnData(paymentTypeList, authClientToken);

                    break;

                case QueryService.QUERY_MEMBER_ENTITLED_VOUCHER:

                    ArrayList<Voucher> tmpMemberVoucherList;

                    tmpMemberVoucherList = processMemberVoucherList(dataResult);

                    // Entitled vouchers go to VoucherListFragment's static handler, whatever
                    // screen started the request.
                    VoucherListFragment.processVoucherList(tmpMemberVoucherList);

                    break;

                case QueryService.QUERY_MEMBER_ENTITLED_VOUCHER_DETAILS:

                    Voucher tmpVoucherDetail;

                    // Voucher detail reads Table1 row 0 plus the addresses in Table2.
                    tmpVoucherDetail = processVoucherDetails(dataResult);

                    ((VoucherDetailActivity) context).processReturnData(tmpVoucherDetail);

                    break;

                case QueryService.QUERY_GET_VOUCHER_HISTORY:

                    ArrayList<Voucher> tmpVoucherHistoryList;

                    // Voucher history keeps only name, merchant and redeem date per row and goes
                    // to VoucherHistoryFragment's static handler.
                    tmpVoucherHistoryList = processVoucherHistory(dataResult);

                    VoucherHistoryFragment.processTrxReturnData(tmpVoucherHistoryList);

                    break;

                case QueryService.QUERY_MEMBER_ADD_CARD:

                    GiftCard addCard;

                    // The added card's number, points and date from Table1 row 0 go to
                    // AddGiftCardActivity.
                    addCard = processMemberAddCard(dataResult);

                    ((AddGiftCardActivity) context).processReturnData(addCard);

                    break;

                case QueryService.QUERY_DELETE_ACCOUNT_REQUEST:
                    ((DeleteAccountActivity) context).processDeleteAccount();
                    break;

                case QueryService.QUERY_GET_ADVERTISEMENT_BANNER:
                    // Banner rows are parsed only when MainActivity is the context. Elsewhere the
                    // reply is ignored without parsing.
                    if (context.getClass() == MainActivity.class) {
                        ArrayList<Advertisement> tmpBannerList;

                        tmpBannerList = processGetAdvertisementBannerResult(dataResult);

                        HomeFragment.processBannerReturnData(tmpBannerList);
                    }
                    break;
            }
        }else { // if ResultCode not 00

            // The message starts empty and is always replaced below, by the connection string, one
            // of two fallback strings or the server's own text.
            String errorMsg = "";

            //initialize description
            boolean networkError = false;
            // The network check comes first and wins: with no network, the connection message is
            // used even when the server sent text. Because of this cast, every screen that runs
            // this task must extend BaseActivity, or a failed request throws ClassCastException
            // here.
            if (!((BaseActivity)context).isNetworkAvailable()) {
                networkError = true;
                errorMsg = context.getString(R.string.failed_to_connect);
            } else {
                // Examples: code "" with value "" (an unparsable reply) gives
                // something_went_wrong. {"Table":[["99",""]]} gives empty_response_msg.
                // {"Table":[["99","Try later"]]} shows "Try later" as sent.
                if (rResult.getResultCode().equalsIgnoreCase("") && rResult.getResultValue().equalsIgnoreCase(""))
                    errorMsg = context.getString(R.string.something_went_wrong);
                else if (rResult.getResultValue().equalsIgnoreCase("")) {
                    errorMsg = context.getString(R.string.empty_response_msg);
                } else {
                    errorMsg = rResult.getResultValue();
                }
            }

            // Asks BaseActivity to close a progress dialog that the screen may have opened itself,
            // separate from this task's own dialog. Any exception is only logged, so the error
            // reaction below still runs.
            try {
                ((BaseActivity) context).dismissProgressDialog();
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

            // Each case picks how the failure is shown. Modules with no case here fall to default
            // and get the common error dialog.
            switch (module) {

                case QueryService.QUERY_MEMBER_SIGN_UP:
                    // With result code "53", the OTP field is cleared and the OTP dialog is left
                    // open, empty, for another entry. Any other code closes the OTP dialog. The
                    // message is shown either way.
                    if (rResult.getResultCode().equalsIgnoreCase("53")){
                        ((SignUpActivity) context).mOtp.setText("");
                        displayErrorAlertDialog(errorMsg);
                    }else{
                        ((SignUpActivity) context).dismissOtpDialog();
                        displayErrorAlertDialog(errorMsg);
                    }

                    break;

                case QueryService.QUERY_LIST_RACE:
                case QueryService.QUERY_LIST_DESIGNATION:
                case QueryService.QUERY_LIST_STATE:
                    // A network failure while loading the lists shows a short toast. On
                    // MyProfileActivity the screen is then finished, while SignUpActivity stays
                    // open. A server error shows the common dialog instead.
                    if (networkError) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        if (context instanceof MyProfileActivity) {
                            ((MyProfileActivity) context).finish();
                        }
                    } else {
                        displayErrorAlertDialog(errorMsg);
                    }
                    break;

                case QueryService.QUERY_MEMBER_DETAIL_UPDATE:

                    // The same "53" rule as sign-up: the OTP field is cleared and its dialog
                    // stays. For other codes the dialog is closed only if an OTP code longer than
                    // one character was sent, matching the success case.
                    if (rResult.getResultCode().equalsIgnoreCase("53")){
                        ((EditProfileActivity) context).mOtp.setText("");
                        displayErrorAlertDialog(errorMsg);
                    }else {

                        if (bundleResult.getString("OTPCode").length() > 1) {
                            ((EditProfileActivity) context).dismissOtpDialog();
                        }
                        displayErrorAlertDialog(errorMsg);
                    }
                    break;

                case QueryService.QUERY_MEMBER_INQUIRY:

                    // The call page is read as on success: "3" (MyQRFragment) cancels its progress
                    // and shows the error; other pages rebuild the home fragment and show no dialog.
                    String inquiryCallPage = bundleResult.getString(context.getString(R.string.member_inquiry_call_page));
                    boolean memberInquiryCallPage = Constant.myQR_fragment.equals(inquiryCallPage);


                    if (networkError) {
                        if(memberInquiryCallPage){
                            MyQRFragment.cancelProgress();
                            displayErrorAlertDialog(errorMsg);
                        }else {
                            // a pull on the home (page "2") closes its progress before the home is rebuilt
                            if (Constant.home_fragment.equals(inquiryCallPage))
                                HomeFragment.cancelProgress();
                            ((MainActivity) context).setupHomeFragment();
                        }
                    } else {

                        // Two codes swap the server text for local strings and use the logout
                        // dialog, whose OK logs out only when the context is MainActivity. Every
                        // other code shows the plain dialog with the server message.
                        if (rResult.getResultCode().equalsIgnoreCase("13")) { // invalid member
                            errorMsg = context.getString(R.string.invalid_member);
                            displayErrorLogoutAlertDialog(errorMsg);
                        } else {
                            if (rResult.getResultCode().equalsIgnoreCase("28")) { // suspended member
                                errorMsg = context.getString(R.string.suspended_account);
                                displayErrorLogoutAlertDialog(errorMsg);
                            }else
                                displayErrorAlertDialog(errorMsg);
                        }

                    }
                    break;

                // On MainActivity, a network failure switches HomeFragment to its offline state,
                // and a server error cancels its progress before the dialog. From other screens a
                // network failure shows nothing, while a server error still shows the dialog.
                case QueryService.QUERY_LIST_MALL_TYPE:
                    if (networkError) {
                        if (context.getClass() == MainActivity.class) {
                            HomeFragment.goOffline();
                        }
                    } else {
                        if (context.getClass() == MainActivity.class) {
                            HomeFragment.cancelProgress();
                        }
                        displayErrorAlertDialog(errorMsg);
                    }

                    break;

                // Only MallActivity gets the offline or cancel handling. From OutletActivity a
                // server error shows just the dialog and a network failure shows nothing.
                case QueryService.QUERY_LIST_LOCATION:
                case QueryService.QUERY_LIST_MERCHANT_CATEGORY:
                    if (networkError) {
                        if (context.getClass() == MallActivity.class) {
                            ((MallActivity) context).goOffline();
                        }
                    } else {
                        if (context.getClass() == MallActivity.class) {
                            ((MallActivity) context).cancelProgress();
                        }
                        displayErrorAlertDialog(errorMsg);
                    }


                    break;

                case QueryService.QUERY_GET_TRANSACTION_HISTORY:
                    // Only network failures are handled, by putting the history screen or
                    // MyQRFragment offline. A server error for this module shows no message at
                    // all.
                    if (networkError) {
                        if (context.getClass() == TrxHistoryActivity.class) {
                            ((TrxHistoryActivity) context).goOffline();
                        } else {
                            if (context.getClass() == MainActivity.class) {
                                MyQRFragment.goOffline();
                            }
                        }
                    }
                    break;

                case QueryService.QUERY_GET_ADVERTISEMENT:

                    // A network failure puts whichever of the three hosts is showing into offline
                    // mode. A server error cancels HomeFragment's or MallActivity's progress and
                    // then shows the dialog, and CategoryMainActivity gets the dialog without a
                    // cancel.
                    if (networkError) {
                        if (context.getClass() == MainActivity.class) {
                            HomeFragment.goOffline();
                        }else{
                            if (context.getClass() == MallActivity.class) {
                                ((MallActivity) context).goOffline();
                            }else {
                                if (context.getClass() == CategoryMainActivity.class) {
                                    ((CategoryMainActivity) context).goOffline();
                                }
                            }
                        }
                    } else {

                        if (context.getClass() == MainActivity.class) {
                            HomeFragment.cancelProgress();
                        } else {
                            if (context.getClass() == MallActivity.class) {
                                ((MallActivity) context).cancelProgress();
                            }
                        }
                        displayErrorAlertDialog(errorMsg);

                    }
                    break;

                case QueryService.QUERY_GET_ALL_ADVERTISEMENT:

                    // On the search list screen the failure rebuilds the views and shows no
                    // message. Every other context gets the common dialog.
                    if (context.getClass() != AdvertisementSearchListActivity.class) {

                        displayErrorAlertDialog(errorMsg);
                    }else{
                        ((AdvertisementSearchListActivity) context).setupViews();
                    }
                    break;

                // MainActivity shows a phone-verification error (OTPType "1") through its own
                // verify dialog, a forgot-PIN error (OTPType "2") through the common dialog.
                // SignUpActivity and EditProfileActivity use the common dialog. Other screens show
                // nothing.
                case QueryService.QUERY_GET_OTP:
                    if (context.getClass() == MainActivity.class) {
                        if (Constant.otp_pin_reset.equals(bundleResult.getString("OTPType")))
                            displayErrorAlertDialog(errorMsg);
                        else
                            ((MainActivity) context).displayErrorVerifyAlertDialog(errorMsg);
                    }else {
                        if (context.getClass() == SignUpActivity.class) {
                            displayErrorAlertDialog(errorMsg);
                        } else {
                            if (context.getClass() == EditProfileActivity.class) {
                                displayErrorAlertDialog(errorMsg);
                            }
                        }
                    }

                    break;

                case QueryService.QUERY_UPDATE_OTP:
                    // The same "53" rule applies to MainActivity's OTP dialog: clear the field and
                    // keep it open, or close it for other codes, and show the message in both
                    // cases. Other screens show nothing.
                    if (context.getClass() == MainActivity.class) {
                        if (rResult.getResultCode().equalsIgnoreCase("53")){
                            ((MainActivity) context).mOtp.setText("");
                            displayErrorAlertDialog(errorMsg);
                        }else {
                            ((MainActivity) context).dismissOtpDialog();
                            displayErrorAlertDialog(errorMsg);
                        }
                    }
                    break;

                case QueryService.QUERY_LIST_MERCHANT_LOCATION:
                    // Merchant location failures follow the advertisement case for MainActivity
                    // and MallActivity. Other screens still get the dialog on a server error.
                    if (networkError) {
                        if (context.getClass() == MainActivity.class) {
                            HomeFragment.goOffline();
                        }else {
                            if (context.getClass() == MallActivity.class) {
                                ((MallActivity) context).goOffline();
                            }
                        }
                    } else {
                        if (context.getClass() == MainActivity.class) {
                            HomeFragment.cancelProgress();
                        }else {
                            if (context.getClass() == MallActivity.class) {
                                ((MallActivity) context).cancelProgress();
                            }
                        }
                        displayErrorAlertDialog(errorMsg);

                    }
                    break;

                case QueryService.QUERY_GET_CAR_PARK_FEE:

                    // Five result codes show the message under the app name title through
                    // BaseActivity's displayTitleAlertDialogFinish. Any other code uses
                    // displayErrorAlertDialogFinish, and neither uses the dialogs of this class.
                    if (rResult.getResultCode().equalsIgnoreCase("901") ||
                            rResult.getResultCode().equalsIgnoreCase("902") ||
                            rResult.getResultCode().equalsIgnoreCase("905") ||
                            rResult.getResultCode().equalsIgnoreCase("909") ||
                            rResult.getResultCode().equalsIgnoreCase("910")) {
                        ((BaseActivity) context).displayTitleAlertDialogFinish(errorMsg, context.getString(R.string.app_name));
                    }
                    else{
                        ((BaseActivity) context).displayErrorAlertDialogFinish(errorMsg);
                    }

                    break;

                case QueryService.QUERY_REDEMPTION:

                    // Codes "51" and "52" show the error and restart CarParkActivity's countdown
                    // timer. Every other code hands the message to goNext instead of showing a
                    // dialog here.
                    if (rResult.getResultCode().equalsIgnoreCase("52") ||
                            rResult.getResultCode().equalsIgnoreCase("51")) {

                        displayErrorAlertDialog(errorMsg);
                        ((CarParkActivity) context).startCountdownTimer();
                    }else{

                        ((CarParkActivity) context).goNext(errorMsg);
                    }

                    break;

                case QueryService.QUERY_PAYMENT_SUCCESS_NOTIFY:

                    // A failed payment notification only shows the message. CarParkActivity is not
                    // called.
                    displayErrorAlertDialog(errorMsg);

                    break;

                case QueryService.QUERY_MEMBER_CHECK_IN:

                    // Code "54" is reported with the flag true, every other code with false. The
                    // screen decides how to show either.
                    if (rResult.getResultCode().equalsIgnoreCase("54")) {
                        ((CheckInResultActivity) context).processFailureReturnData(errorMsg, true);
                    }else{
                        ((CheckInResultActivity) context).processFailureReturnData(errorMsg, false);
                    }

                    break;

                case QueryService.QUERY_MEMBER_ENTITLED_VOUCHER_DETAILS:
                    // Only code "38" gets a reaction: a title dialog labelled with the redeemed
                    // string. Any other failure for voucher details shows nothing.
                    if (rResult.getResultCode().equalsIgnoreCase("38")) {
                        ((BaseActivity) context).displayTitleAlertDialogFinish(errorMsg, context.getString(R.string.redeemed));
                    }
                    break;

                // Every module with no case above, for example login, forgot password and
                // feedback, gets the common dialog with the chosen message.
                default:
                    displayErrorAlertDialog(errorMsg);
                    break;
            }
        }
    }

    /**
     * Shows a non-cancelable rounded dialog with the error title and the given text. The only way
     * out is its OK view, which just dismisses it; most failure cases above use it.
     */
    public void displayErrorAlertDialog(String inMsg) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        // The layout has to contain TextViews with the ids mTitle, mMessage and mOK, because the
        // lines below look them up and write to them directly.
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);

        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(context.getString(R.string.error));
        mMessage.setText(inMsg);

        mOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        try {
            // A transparent background (colour 0) lets the layout's rounded corners show instead
            // of the default dialog frame. The width is set to match the screen after show(), so
            // it applies to the window already on screen, and any error while showing is only
            // logged.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        } catch (final Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * The same dialog as displayErrorAlertDialog, but OK also logs the member out when the context
     * is MainActivity. From other screens OK only dismisses; the invalid and suspended member
     * replies use it.
     */
    public void displayErrorLogoutAlertDialog(String inMsg) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_rounded_ok);

        TextView mTitle = (TextView) dialog.findViewById(R.id.mTitle);
        TextView mMessage = (TextView) dialog.findViewById(R.id.mMessage);

        TextView mOK = (TextView) dialog.findViewById(R.id.mOK);

        mTitle.setText(context.getString(R.string.error));
        mMessage.setText(inMsg);

        mOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if(context instanceof MainActivity)
                    ((MainActivity) context).logout(((MainActivity) context));

            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        } catch (final Exception ex) {
            Log.e("displayAlertDialog", ex.getMessage());
        }
    }

    /**
     * Reads column 0 of the first row of "Table" as the result code. For
     * {"Table":[["00","Saved"]]} it returns "00". Text that is not JSON, or a reply without
     * "Table" or a first row, ends in the catch and returns "". A first row without column 0 gives
     * null from optString.
     */
    private String extractResultCode(String dataResult){
        String returnValue = "";
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table");
            JSONArray layerTwo = layerOne.getJSONArray(0);
            returnValue = layerTwo.optString(0, null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Reads column 1 of Table row 0, the server's message text. It has the same fallbacks as
     * extractResultCode: "" for an unreadable reply and null for a missing column.
     */
    private String extractResultValue(String dataResult){
        String returnValue = "";
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table");
            JSONArray layerTwo = layerOne.getJSONArray(0);
            returnValue = layerTwo.optString(1, null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Turns each Table1 row [id, description] into a DataResult, keeping the server's row order.
     * Like every parser below, it catches all exceptions, so a bad reply returns what was built so
     * far: here the rows before the failing one, or an empty list.
     */
    private ArrayList<DataResult> processListDataResult(String dataResult){
        ArrayList<DataResult> returnList = new ArrayList<DataResult>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                DataResult tmpDataResult = new DataResult();
                // optString(index, null) turns numbers into text and gives null for a missing
                // column, so a short row leaves fields null instead of throwing.
                tmpDataResult.setId(layerTwo.optString(0, null));
                tmpDataResult.setDescription(layerTwo.optString(1, null));

                returnList.add(tmpDataResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Login reply: Table1 row 0 gives member id, name, available and floating points, and the
     * PIN-existed flag in columns 0 to 4. An empty Table1 leaves a Member with no fields set.
     */
    private Member processLoginReturnResult(String dataResult){
        Member returnValue = new Member();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);
            returnValue.setMemberId(layerTwo.optString(0, null));
            returnValue.setMemberName(layerTwo.optString(1, null));
            returnValue.setAvailablePoint(layerTwo.optString(2, null));
            returnValue.setFloatingPoint(layerTwo.optString(3, null));
            returnValue.setPinExisted(layerTwo.optString(4, null));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Builds one Card per Table1 row from columns 0 to 7 and column 9. Column 8 is not read, so
     * the last-used date comes from index 9. A row that is not an array stops the loop in the
     * catch, keeping the cards read before it.
     */
    private ArrayList<Card> processGetCardListResult(String dataResult){
        ArrayList<Card> returnList = new ArrayList<Card>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Card tmpCard = new Card();
                tmpCard.setMemberId(layerTwo.optString(0, null));
                tmpCard.setCardNo(layerTwo.optString(1, null));
                tmpCard.setCardType(layerTwo.optString(2, null));
                tmpCard.setImageUrl(layerTwo.optString(3, null));
                tmpCard.setExpiryDate(layerTwo.optString(4, null));
                tmpCard.setDefaultFlag(layerTwo.optString(5, null));
                tmpCard.setHiddenFlag(layerTwo.optString(6, null));
                tmpCard.setPrivilegeInfo(layerTwo.optString(7, null));
                tmpCard.setLastUsedDate(layerTwo.optString(9, null));

                returnList.add(tmpCard);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Banner rows hold only four columns: id, online flag, image and URL. Every banner is marked
     * with Constant.ads_highlighted regardless of the reply.
     */
    private ArrayList<Advertisement> processGetAdvertisementBannerResult(String dataResult){
        ArrayList<Advertisement> returnList = new ArrayList<Advertisement>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Advertisement tmpAdvertisement = new Advertisement();

                tmpAdvertisement.setAdvertisementID(layerTwo.optString(0, null));
                tmpAdvertisement.setOnlineIndicator(layerTwo.optString(1, null));
                tmpAdvertisement.setAdvertisementImage(layerTwo.optString(2, null));
                tmpAdvertisement.setOnlineURL(layerTwo.optString(3, null));

                tmpAdvertisement.setHighlightIndicator(Constant.ads_highlighted);

                returnList.add(tmpAdvertisement);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Advertisement rows have 23 columns, 0 to 22, each mapped once in order. A change in the
     * server's column order would shift every field after the change.
     */
    private ArrayList<Advertisement> processGetAdvertisementResult(String dataResult){
        ArrayList<Advertisement> returnList = new ArrayList<Advertisement>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Advertisement tmpAdvertisement = new Advertisement();

                tmpAdvertisement.setAdvertisementID(layerTwo.optString(0, null));
                tmpAdvertisement.setAdvertisementTitle(layerTwo.optString(1, null));
                tmpAdvertisement.setAdvertisementCategoryID(layerTwo.optString(2, null));
                tmpAdvertisement.setCompany(layerTwo.optString(3, null));
                tmpAdvertisement.setOutlet(layerTwo.optString(4, null));
                tmpAdvertisement.setCardGroup(layerTwo.optString(5, null));
                tmpAdvertisement.setCardType(layerTwo.optString(6, null));
                tmpAdvertisement.setStartDate(layerTwo.optString(7, null));
                tmpAdvertisement.setEndDate(layerTwo.optString(8, null));
                tmpAdvertisement.setPostingStartDate(layerTwo.optString(9, null));
                tmpAdvertisement.setPostingEndDate(layerTwo.optString(10, null));
                tmpAdvertisement.setAdvertisementImage(layerTwo.optString(11, null));
                tmpAdvertisement.setAdvertisementImage2(layerTwo.optString(12, null));
                tmpAdvertisement.setMerchantImage(layerTwo.optString(13, null));
                tmpAdvertisement.setMerchantName(layerTwo.optString(14, null));
                tmpAdvertisement.setAgeFrom(layerTwo.optString(15, null));
                tmpAdvertisement.setAgeTo(layerTwo.optString(16, null));
                tmpAdvertisement.setGender(layerTwo.optString(17, null));
                tmpAdvertisement.setTermsConditions(layerTwo.optString(18, null));
                tmpAdvertisement.setHighlightIndicator(layerTwo.optString(19, null));
                tmpAdvertisement.setOnlineIndicator(layerTwo.optString(20, null));
                tmpAdvertisement.setOnlineURL(layerTwo.optString(21, null));
                tmpAdvertisement.setHighlightGroup(layerTwo.optString(22, null));

                returnList.add(tmpAdvertisement);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Single advertisement: Table1 row 0 gives 19 columns, 0 to 18, ending with the URL. An empty
     * Table1 returns an object with no fields set.
     */
    private AdvertisementSingle processGetAdvertisementSingleResult(String dataResult){
        AdvertisementSingle returnValue = new AdvertisementSingle();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);
            returnValue.setAdvertisementID(layerTwo.optString(0, null));
            returnValue.setAdvertisementTitle(layerTwo.optString(1, null));
            returnValue.setDescription(layerTwo.optString(2, null));
            returnValue.setCompany(layerTwo.optString(3, null));
            returnValue.setOutlet(layerTwo.optString(4, null));
            returnValue.setCardGroup(layerTwo.optString(5, null));
            returnValue.setCardType(layerTwo.optString(6, null));
            returnValue.setStartDate(layerTwo.optString(7, null));
            returnValue.setEndDate(layerTwo.optString(8, null));
            returnValue.setPostingStartDate(layerTwo.optString(9, null));
            returnValue.setPostingEndDate(layerTwo.optString(10, null));
            returnValue.setAdvertisementImage(layerTwo.optString(11, null));
            returnValue.setMerchantImage(layerTwo.optString(12, null));
            returnValue.setMerchantName(layerTwo.optString(13, null));
            returnValue.setAgeFrom(layerTwo.optString(14, null));
            returnValue.setAgeTo(layerTwo.optString(15, null));
            returnValue.setGender(layerTwo.optString(16, null));
            returnValue.setTermsConditions(layerTwo.optString(17, null));
            returnValue.setUrl(layerTwo.optString(18, null));

            // Table2 rows hold one address each in column 0. Blank or whitespace-only entries are
            // skipped and the rest are kept as sent. If Table2 is missing or a row cannot be read,
            // the catch skips setAddressList, so the result keeps its Table1 fields without this
            // reply's addresses.
            JSONArray layerOneAdd = jObject.getJSONArray("Table2");
            ArrayList<String> mAddress = new ArrayList<String>();

            for (int i = 0; i < layerOneAdd.length();i++) {

                if(layerOneAdd.getJSONArray(i).optString(0, null).trim().length()>0)
                    mAddress.add(layerOneAdd.getJSONArray(i).optString(0, null));
            }

            returnValue.setAddressList(mAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Reads the same first 18 columns, 0 to 17, as the single advertisement for every Table1 row,
     * without the URL column or the address table.
     */
    private ArrayList<AllAdvertisement> processGetAllAdvertisementResult(String dataResult){

        ArrayList<AllAdvertisement> returnList = new ArrayList<AllAdvertisement>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                AllAdvertisement tmpAdvertisement = new AllAdvertisement();

                tmpAdvertisement.setAdvertisementID(layerTwo.optString(0, null));
                tmpAdvertisement.setAdvertisementTitle(layerTwo.optString(1, null));
                tmpAdvertisement.setAdvertisementCategoryID(layerTwo.optString(2, null));
                tmpAdvertisement.setCompany(layerTwo.optString(3, null));
                tmpAdvertisement.setOutlet(layerTwo.optString(4, null));
                tmpAdvertisement.setCardGroup(layerTwo.optString(5, null));
                tmpAdvertisement.setCardType(layerTwo.optString(6, null));
                tmpAdvertisement.setStartDate(layerTwo.optString(7, null));
                tmpAdvertisement.setEndDate(layerTwo.optString(8, null));
                tmpAdvertisement.setPostingStartDate(layerTwo.optString(9, null));
                tmpAdvertisement.setPostingEndDate(layerTwo.optString(10, null));
                tmpAdvertisement.setAdvertisementImage(layerTwo.optString(11, null));
                tmpAdvertisement.setMerchantImage(layerTwo.optString(12, null));
                tmpAdvertisement.setMerchantName(layerTwo.optString(13, null));
                tmpAdvertisement.setAgeFrom(layerTwo.optString(14, null));
                tmpAdvertisement.setAgeTo(layerTwo.optString(15, null));
                tmpAdvertisement.setGender(layerTwo.optString(16, null));
                tmpAdvertisement.setTermsConditions(layerTwo.optString(17, null));

                returnList.add(tmpAdvertisement);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Notification rows use columns 0 to 13. Every notification gets the read status
     * Constant.unread, whatever the reply holds.
     */
    private ArrayList<Notification> processGetNotificationSentResult(String dataResult){
        ArrayList<Notification> returnList = new ArrayList<Notification>();

        String lastUpdateDate = "";

        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Notification tmpNotification = new Notification();

                tmpNotification.setSentID(layerTwo.optString(0, null));
                tmpNotification.setNotificationID(layerTwo.optString(1, null));
                tmpNotification.setNotificationTitle(layerTwo.optString(2, null));
                tmpNotification.setOutlet(layerTwo.optString(3, null));
                tmpNotification.setNotificationDescription(layerTwo.optString(4, null));
                tmpNotification.setNotificationAction(layerTwo.optString(5, null));
                tmpNotification.setNotificationURL(layerTwo.optString(6, null));
                tmpNotification.setNotificationType(layerTwo.optString(7, null));
                tmpNotification.setNotificationValue(layerTwo.optString(8, null));
                tmpNotification.setCardGroup(layerTwo.optString(9, null));
                tmpNotification.setCardType(layerTwo.optString(10, null));
                tmpNotification.setStartDate(layerTwo.optString(11, null));
                tmpNotification.setEndDate(layerTwo.optString(12, null));
                tmpNotification.setNotificationSentDate(layerTwo.optString(13, null));
                tmpNotification.setReadStatus(Constant.unread);

                returnList.add(tmpNotification);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A second, separate parse reads the "Table" rows, so a reply without Table1 still updates
        // the date. Column 2 of each row is read and the last row wins: for
        // {"Table":[["00","OK","D"]]} the stored date is "D". An empty Table stores "", and if
        // "Table" is missing nothing is stored.
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOneUpdateDate = jObject.getJSONArray("Table");

            for (int i = 0; i < layerOneUpdateDate.length();i++) {

                JSONArray layerTwoUpdateDate = layerOneUpdateDate.getJSONArray(i);

                lastUpdateDate = layerTwoUpdateDate.optString(2, null);
            }

            ((ApplicationClass) context.getApplicationContext()).setLastNotiUpdateDate(lastUpdateDate);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Collectible vouchers: id, name, description, image and terms from columns 0 to 4 of each
     * Table1 row.
     */
    private ArrayList<Voucher> processGetVoucherListResult(String dataResult){
        ArrayList<Voucher> returnList = new ArrayList<Voucher>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Voucher tmpVoucher = new Voucher();
                tmpVoucher.setVoucherID(layerTwo.optString(0, null));
                tmpVoucher.setVoucherName(layerTwo.optString(1, null));
                tmpVoucher.setVoucherDesc(layerTwo.optString(2, null));
                tmpVoucher.setVoucherImage(layerTwo.optString(3, null));
                tmpVoucher.setVoucherTerms(layerTwo.optString(4, null));

                returnList.add(tmpVoucher);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Member detail reads Table1 row 0. Columns 8 and 11 are not read, so address and postcode
     * come from 9 and 10, state from 12, and the remaining fields from 13 to 17.
     */
    private Member processMemberDetailGetResult(String dataResult){
        Member returnValue = new Member();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);
            returnValue.setMemberId(layerTwo.optString(0, null));
            returnValue.setIdentityType(layerTwo.optString(1, null));
            returnValue.setIdentityNo(layerTwo.optString(2, null));
            returnValue.setTitle(layerTwo.optString(3, null));
            returnValue.setName(layerTwo.optString(4, null));
            returnValue.setGender(layerTwo.optString(5, null));
            returnValue.setRace(layerTwo.optString(6, null));
            returnValue.setDob(layerTwo.optString(7, null));
            returnValue.setAddress(layerTwo.optString(9, null));
            returnValue.setPostcode(layerTwo.optString(10, null));
            returnValue.setState(layerTwo.optString(12, null));
            returnValue.setCountry(layerTwo.optString(13, null));
            returnValue.setMobilePhone(layerTwo.optString(14, null));
            returnValue.setEmail(layerTwo.optString(15, null));
            returnValue.setDesignation(layerTwo.optString(16, null));
            returnValue.setProfessionIndustry(layerTwo.optString(17, null));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Inquiry row: columns 0 to 10, from member id through available and floating points, the
     * three expiring-point counts, tier, the OTP-verified and PIN-existed flags, and the total
     * voucher count.
     */
    private Member processMemberInquiryReturnResult(String dataResult){
        Member returnValue = new Member();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);
            returnValue.setMemberId(layerTwo.optString(0, null));
            returnValue.setMemberName(layerTwo.optString(1, null));
            returnValue.setAvailablePoint(layerTwo.optString(2, null));
            returnValue.setFloatingPoint(layerTwo.optString(3, null));
            returnValue.setExpiringThisMonth(layerTwo.optString(4, null));
            returnValue.setExpiringNextMonth(layerTwo.optString(5, null));
            returnValue.setExpiringN2Month(layerTwo.optString(6, null));
            returnValue.setMemberTier(layerTwo.optString(7, null));
            returnValue.setOtpVerified(layerTwo.optString(8, null));
            returnValue.setPinExisted(layerTwo.optString(9, null));
            returnValue.setTotalVoucher(layerTwo.optString(10, null));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * The mall-type reply read as key highlights: id, description, image URL, external URL and
     * version URL from columns 0 to 4.
     */
    private ArrayList<KeyHighlight> processListMallType(String dataResult){
        ArrayList<KeyHighlight> returnList = new ArrayList<KeyHighlight>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                KeyHighlight tmpKeyHighlight = new KeyHighlight();
                tmpKeyHighlight.setKeyHighlightID(layerTwo.optString(0, null));
                tmpKeyHighlight.setDescription(layerTwo.optString(1, null));
                tmpKeyHighlight.setImageURL(layerTwo.optString(2, null));
                tmpKeyHighlight.setExternalURL(layerTwo.optString(3, null));
                tmpKeyHighlight.setVersionURL(layerTwo.optString(4, null));

                returnList.add(tmpKeyHighlight);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * The same mall-type rows read as location categories: id, description and business type id
     * from columns 0 to 2.
     */
    private ArrayList<LocationCategory> processListLocationCategory(String dataResult){
        ArrayList<LocationCategory> returnList = new ArrayList<LocationCategory>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                LocationCategory tmpLocationCategory = new LocationCategory();
                tmpLocationCategory.setLocationCategoryID(layerTwo.optString(0, null));
                tmpLocationCategory.setDescription(layerTwo.optString(1, null));
                tmpLocationCategory.setBusinessTypeID(layerTwo.optString(2, null));

                returnList.add(tmpLocationCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Locations: id, description, business type id and location category id from columns 0 to 3,
     * so each location can be matched to the categories loaded earlier.
     */
    private ArrayList<Location> processListLocation(String dataResult){
        ArrayList<Location> returnList = new ArrayList<Location>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Location tmpLocation = new Location();
                tmpLocation.setLocationID(layerTwo.optString(0, null));
                tmpLocation.setDescription(layerTwo.optString(1, null));
                tmpLocation.setBusinessTypeID(layerTwo.optString(2, null));
                tmpLocation.setLocationCategoryID(layerTwo.optString(3, null));

                returnList.add(tmpLocation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Column 0 is the category code, stored with setMerchantCategory, and column 1 is its
     * description.
     */
    private ArrayList<MerchantCategory> processListMerchantCategory(String dataResult){
        ArrayList<MerchantCategory> returnList = new ArrayList<MerchantCategory>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                MerchantCategory tmpMerchantCategory = new MerchantCategory();
                tmpMerchantCategory.setMerchantCategory(layerTwo.optString(0, null));
                tmpMerchantCategory.setDescription(layerTwo.optString(1, null));

                returnList.add(tmpMerchantCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Merchants use 18 columns, 0 to 17, covering location, contact details, the award and
     * redemption options and the point rate description.
     */
    private ArrayList<Merchant> processListMerchant(String dataResult){
        ArrayList<Merchant> returnList = new ArrayList<Merchant>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Merchant tmpMerchant = new Merchant();
                tmpMerchant.setId(layerTwo.optString(0, null));
                tmpMerchant.setMerchantName(layerTwo.optString(1, null));
                tmpMerchant.setLotNo(layerTwo.optString(2, null));
                tmpMerchant.setFloorLevel(layerTwo.optString(3, null));
                tmpMerchant.setAddress(layerTwo.optString(4, null));
                tmpMerchant.setPostcode(layerTwo.optString(5, null));
                tmpMerchant.setLocationCategory(layerTwo.optString(6, null));
                tmpMerchant.setLocationMall(layerTwo.optString(7, null));
                tmpMerchant.setState(layerTwo.optString(8, null));
                tmpMerchant.setMerchantCategory(layerTwo.optString(9, null));
                tmpMerchant.setGroupName(layerTwo.optString(10, null));
                tmpMerchant.setDescription(layerTwo.optString(11, null));
                tmpMerchant.setWebsite(layerTwo.optString(12, null));
                tmpMerchant.setTelephone(layerTwo.optString(13, null));
                tmpMerchant.setAwardOpt(layerTwo.optString(14, null));
                tmpMerchant.setRedemptionOpt(layerTwo.optString(15, null));
                tmpMerchant.setAOROpt(layerTwo.optString(16, null));
                tmpMerchant.setPointRateDesc(layerTwo.optString(17, null));

                returnList.add(tmpMerchant);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Transactions use 13 columns, 0 to 12, starting with a row number and ending with the
     * transaction date. All values are kept as text, including amounts and points.
     */
    private ArrayList<Transaction> processListTransaction(String dataResult){
        ArrayList<Transaction> returnList = new ArrayList<Transaction>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Transaction tmpTransaction = new Transaction();
                tmpTransaction.setRowNum(layerTwo.optString(0, null));
                tmpTransaction.setTxID(layerTwo.optString(1, null));
                tmpTransaction.setCard(layerTwo.optString(2, null));
                tmpTransaction.setMerchantName(layerTwo.optString(3, null));
                tmpTransaction.setLocation(layerTwo.optString(4, null));
                tmpTransaction.setLevel(layerTwo.optString(5, null));
                tmpTransaction.setBillNo(layerTwo.optString(6, null));
                tmpTransaction.setTransNo(layerTwo.optString(7, null));
                tmpTransaction.setSalesAmt(layerTwo.optString(8, null));
                tmpTransaction.setPoint(layerTwo.optString(9, null));
                tmpTransaction.setTransType(layerTwo.optString(10, null));
                tmpTransaction.setStatus(layerTwo.optString(11, null));
                tmpTransaction.setTxnDate(layerTwo.optString(12, null));

                returnList.add(tmpTransaction);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * OTP reply: Table1 row 0 gives the code in column 0 and the mobile number in column 1.
     */
    private OTP processOTPReturnResult(String dataResult){
        OTP returnValue = new OTP();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);
            returnValue.setOtpCode(layerTwo.optString(0, null));
            returnValue.setMobilePhone(layerTwo.optString(1, null));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Merchant locations keep only the id and description from columns 0 and 1.
     */
    private ArrayList<MerchantLocation> processListMerchantLocation(String dataResult){
        ArrayList<MerchantLocation> returnList = new ArrayList<MerchantLocation>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                MerchantLocation tmpMerchantLocation = new MerchantLocation();
                tmpMerchantLocation.setLocationID(layerTwo.optString(0, null));
                tmpMerchantLocation.setLocationDescription(layerTwo.optString(1, null));

                returnList.add(tmpMerchantLocation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Car park fee: Table1 row 0 gives 12 columns, 0 to 11, from the trade number through fees
     * before and after discount to entry time, duration, exit minutes and entry station.
     */
    private Parking processCarParkFeeResult(String dataResult){
        Parking returnValue = new Parking();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);

            returnValue.setOutTradeNo (layerTwo.optString(0, null));
            returnValue.setCarNo (layerTwo.optString(1, null));
            returnValue.setMallName (layerTwo.optString(2, null));
            returnValue.setLotNo (layerTwo.optString(3, null));
            returnValue.setFeeBeforeDiscount (layerTwo.optString(4, null));
            returnValue.setDiscountFee (layerTwo.optString(5, null));
            returnValue.setFeeAfterDiscount (layerTwo.optString(6, null));
            returnValue.setMemberBalancePoint (layerTwo.optString(7, null));
            returnValue.setEntryTime (layerTwo.optString(8, null));
            returnValue.setDuration (layerTwo.optString(9, null));
            returnValue.setExitMinute (layerTwo.optString(10, null));
            returnValue.setEntryStation (layerTwo.optString(11, null));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Redemption: 12 columns, 0 to 11, with the redeem id at index 2 between the SST id and the
     * member id.
     */
    private Redemption processRedemptionResult(String dataResult){
        Redemption returnValue = new Redemption();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);

            returnValue.setAddress (layerTwo.optString(0, null));
            returnValue.setSstID (layerTwo.optString(1, null));
            returnValue.setRedeemID (layerTwo.optString(2, null));
            returnValue.setMemberID (layerTwo.optString(3, null));
            returnValue.setMemberName (layerTwo.optString(4, null));
            returnValue.setCarNo (layerTwo.optString(5, null));
            returnValue.setLotNo (layerTwo.optString(6, null));
            returnValue.setEntryDate (layerTwo.optString(7, null));
            returnValue.setPaymentDate (layerTwo.optString(8, null));
            returnValue.setPaymentType (layerTwo.optString(9, null));
            returnValue.setRedeemAmount (layerTwo.optString(10, null));
            returnValue.setRedeemPoint (layerTwo.optString(11, null));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;

    }

    /**
     * Payment result: 11 columns, 0 to 10, laid out like the redemption row but without the redeem
     * id, so the member id sits at 2 and the redeem point at 10.
     */
    private Redemption processPaymentResult(String dataResult){
        Redemption returnValue = new Redemption();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);

            returnValue.setAddress (layerTwo.optString(0, null));
            returnValue.setSstID (layerTwo.optString(1, null));
            returnValue.setMemberID (layerTwo.optString(2, null));
            returnValue.setMemberName (layerTwo.optString(3, null));
            returnValue.setCarNo (layerTwo.optString(4, null));
            returnValue.setLotNo (layerTwo.optString(5, null));
            returnValue.setEntryDate (layerTwo.optString(6, null));
            returnValue.setPaymentDate (layerTwo.optString(7, null));
            returnValue.setPaymentType (layerTwo.optString(8, null));
            returnValue.setRedeemAmount (layerTwo.optString(9, null));
            returnValue.setRedeemPoint (layerTwo.optString(10, null));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;

    }

    /**
     * Kids: seven columns, 0 to 6, from the parent member id and kid member id through name,
     * number, gender and birth date to status.
     */
    private ArrayList<Kid> processMemberGetKidsList(String dataResult){
        ArrayList<Kid> returnList = new ArrayList<Kid>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Kid tmpKid = new Kid();
                tmpKid.setMemberID(layerTwo.optString(0, null));
                tmpKid.setKidsMemberID(layerTwo.optString(1, null));
                tmpKid.setName(layerTwo.optString(2, null));
                tmpKid.setMyKidNo(layerTwo.optString(3, null));
                tmpKid.setGender(layerTwo.optString(4, null));
                tmpKid.setBirthDate(layerTwo.optString(5, null));
                tmpKid.setStatus(layerTwo.optString(6, null));

                returnList.add(tmpKid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * One kid from Table1 row 0 with the same seven columns as the list. It is shared by the add,
     * update and terminate replies.
     */
    private Kid processKidResult(String dataResult){
        Kid returnValue = new Kid();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);

            returnValue.setMemberID(layerTwo.optString(0, null));
            returnValue.setKidsMemberID(layerTwo.optString(1, null));
            returnValue.setName(layerTwo.optString(2, null));
            returnValue.setMyKidNo(layerTwo.optString(3, null));
            returnValue.setGender(layerTwo.optString(4, null));
            returnValue.setBirthDate(layerTwo.optString(5, null));
            returnValue.setStatus(layerTwo.optString(6, null));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Check-in: member, merchant and device ids, merchant name, location and date-time from
     * columns 0 to 5.
     */
    private CheckIn processCheckInResult(String dataResult){
        CheckIn returnValue = new CheckIn();
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);

            returnValue.setMemberID(layerTwo.optString(0, null));
            returnValue.setMerchantID(layerTwo.optString(1, null));
            returnValue.setDeviceID(layerTwo.optString(2, null));
            returnValue.setMerchantName(layerTwo.optString(3, null));
            returnValue.setLocation(layerTwo.optString(4, null));
            returnValue.setDateTime(layerTwo.optString(5, null));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Payment methods: id, payment id, name and logo URL from columns 0 to 3 of each Table1 row.
     */
    private ArrayList<PaymentType> processListPaymentType(String dataResult){
        ArrayList<PaymentType> returnList = new ArrayList<PaymentType>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                PaymentType tmpPaymentType = new PaymentType();
                tmpPaymentType.setId(layerTwo.optString(0, null));
                tmpPaymentType.setPaymentId(layerTwo.optString(1, null));
                tmpPaymentType.setPaymentName(layerTwo.optString(2, null));
                tmpPaymentType.setLogoUrl(layerTwo.optString(3, null));

                returnList.add(tmpPaymentType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    private String processAuthToken(String dataResult){
        String returnValue = "";
        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table2");
            JSONArray layerTwo = layerOne.getJSONArray(0);

            // Joins Table2 row 0's two columns with a backtick, so "abc" and "xyz" become
            // "abc`xyz". A missing column is joined as the text "null", and a missing Table2 or
            // row returns "".
            returnValue = layerTwo.optString(0, null) + "`" + layerTwo.optString(1, null);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Entitled vouchers skip column 2. Description comes from 3, and logo, image, terms, expiry,
     * serial number and quantity come from 4 to 9.
     */
    private ArrayList<Voucher> processMemberVoucherList(String dataResult){
        ArrayList<Voucher> returnList = new ArrayList<Voucher>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Voucher tmpVoucher = new Voucher();
                tmpVoucher.setVoucherID(layerTwo.optString(0, null));
                tmpVoucher.setVoucherName(layerTwo.optString(1, null));
                tmpVoucher.setVoucherDesc(layerTwo.optString(3, null));
                tmpVoucher.setMerchantLogo(layerTwo.optString(4, null));
                tmpVoucher.setVoucherImage(layerTwo.optString(5, null));
                tmpVoucher.setVoucherTerms(layerTwo.optString(6, null));
                tmpVoucher.setVoucherExpiry(layerTwo.optString(7, null));
                tmpVoucher.setVoucherSerialNo(layerTwo.optString(8, null));
                tmpVoucher.setQuantity(layerTwo.optString(9, null));

                returnList.add(tmpVoucher);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    private Voucher processVoucherDetails(String dataResult){
        Voucher returnValue = new Voucher();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);

                // The detail is built in a fresh Voucher that then replaces returnValue, so if row
                // 0 cannot be read the method returns the empty Voucher made at the start. Column
                // 3 is skipped: description comes from 4, and logo, image, terms and expiry from 5
                // to 8.
                Voucher tmpVoucher = new Voucher();
                tmpVoucher.setVoucherID(layerTwo.optString(0, null));
                tmpVoucher.setVoucherSerialNo(layerTwo.optString(1, null));
                tmpVoucher.setVoucherName(layerTwo.optString(2, null));
                tmpVoucher.setVoucherDesc(layerTwo.optString(4, null));
                tmpVoucher.setMerchantLogo(layerTwo.optString(5, null));
                tmpVoucher.setVoucherImage(layerTwo.optString(6, null));
                tmpVoucher.setVoucherTerms(layerTwo.optString(7, null));
                tmpVoucher.setVoucherExpiry(layerTwo.optString(8, null));

                returnValue = tmpVoucher;

            // Addresses follow the same rule as the single advertisement: the non-blank column 0
            // of each Table2 row. A failure here leaves the voucher without an address list.
            JSONArray layerOneAdd = jObject.getJSONArray("Table2");
            ArrayList<String> mAddress = new ArrayList<String>();

            for (int i = 0; i < layerOneAdd.length();i++) {

                if(layerOneAdd.getJSONArray(i).optString(0, null).trim().length()>0)
                    mAddress.add(layerOneAdd.getJSONArray(i).optString(0, null));
            }

            returnValue.setAddressList(mAddress);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * History rows keep only the voucher name (column 2), merchant name (3) and redeem date (5).
     * Other columns are not read.
     */
    private ArrayList<Voucher> processVoucherHistory(String dataResult){
        ArrayList<Voucher> returnList = new ArrayList<Voucher>();
        try{
            JSONObject jObject = new JSONObject(dataResult);

            JSONArray layerOne = jObject.getJSONArray("Table1");

            for (int i = 0; i < layerOne.length();i++) {

                JSONArray layerTwo = layerOne.getJSONArray(i);

                Voucher tmpVoucher = new Voucher();

                tmpVoucher.setVoucherName(layerTwo.optString(2, null));
                tmpVoucher.setMerchantName(layerTwo.optString(3, null));
                tmpVoucher.setRedeemDate(layerTwo.optString(5, null));

                returnList.add(tmpVoucher);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Column 0 is not read. Card number, points and add date come from columns 1 to 3 of Table1
     * row 0.
     */
    private GiftCard processMemberAddCard(String dataResult){
        GiftCard returnValue = new GiftCard();

        try{
            JSONObject jObject = new JSONObject(dataResult);
            JSONArray layerOne = jObject.getJSONArray("Table1");
            JSONArray layerTwo = layerOne.getJSONArray(0);

            returnValue.setCardNo(layerTwo.optString(1, null));
            returnValue.setPoint(layerTwo.optString(2, null));
            returnValue.setAddCardDate(layerTwo.optString(3, null));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }
}
