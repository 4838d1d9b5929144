/*
 * Turns a Bundle of request fields into a call on a remote SOAP web service and stores the
 * service's text reply back into that same Bundle. processRequest reads the integer under COMMAND
 * and dispatches to one handler per operation. Each handler stamps a deviceDate, builds an ordered
 * list of named properties that begins with wsKey and clientCode, and passes it to performSoap,
 * which sends the envelope and returns the reply as a string. Network and parse failures raised
 * anywhere below are turned by processRequest into numeric RESULT codes with a MESSAGE. The static
 * context field is written by processRequest and read later by UpdateNotificationSent, so that
 * handler depends on processRequest having run first.
 */
package com.ixbevan.ioi.lms.services;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, so the class is used without instances. The context field is the one
 * piece of mutable state, and all callers share it.
 */
public class QueryService {

    /**
     * Log tag used by processRequest for the incoming command and for each caught failure.
     */
    private static final String TAG = "ContentValues";

    /**
     * Bundle keys shared with callers. COMMAND selects the handler. RESULT receives either the
     * service reply or an error code. MESSAGE is filled in only on the error paths in
     * processRequest.
     */
    public static final String MESSAGE = "message";
    public static final String RESULT = "result";
    public static final String COMMAND = "command";
    /**
     * Written as a regex, an escaped pipe, so it suits String.split, where a bare "|" would match
     * the empty string and split between every character.
     */
    public static final String DELIMITER_LIST = "\\|"; //Verticle pipe
    /**
     * Further separators, presumably for splitting the reply strings stored under RESULT. Unlike
     * DELIMITER_LIST they are not regex metacharacters, so they split literally.
     */
    public static final String DELIMITER_FIELD = "`";
    public static final String DELIMITER_FIELD2 = "%";
    public static final String DELIMITER_FIELD3 = "#";
    public static final String DELIMITER_RESPONSE = ";";

    /**
     * Command codes read from the COMMAND key. Codes 4, 5 and 6 share GetListData, and codes 21
     * and 23 share getOutlets. The rest each map to their own handler in processRequest.
     */
    public static final int QUERY_MEMBER_SIGN_UP = 1;
    public static final int QUERY_MEMBER_LOGIN = 2;
    public static final int QUERY_FORGOT_PASSWORD = 3;
    public static final int QUERY_LIST_RACE = 4;
    public static final int QUERY_LIST_DESIGNATION = 5;
    public static final int QUERY_LIST_STATE = 6;

    public static final int QUERY_MEMBER_GET_CARD_LIST = 11;
    public static final int QUERY_MEMBER_DETAIL_GET = 12;
    public static final int QUERY_MEMBER_DETAIL_UPDATE = 13;
    public static final int QUERY_UPDATE_PASSWORD = 14;
    public static final int QUERY_MEMBER_FEEDBACK = 15;
    public static final int QUERY_MEMBER_PLATFORM = 16;
    public static final int QUERY_SHOW_COLLECTIBLE_VOUCHER = 17;
    public static final int QUERY_MEMBER_INQUIRY = 18;
    public static final int QUERY_CHANGE_PIN = 19;
    public static final int QUERY_LIST_MALL_TYPE = 20;
    public static final int QUERY_LIST_LOCATION = 21;
    public static final int QUERY_LIST_MERCHANT_CATEGORY = 22;
    public static final int QUERY_LIST_MERCHANT = 23;
    public static final int QUERY_GET_TRANSACTION_HISTORY = 25;
    public static final int QUERY_GET_ADVERTISEMENT = 26;
    public static final int QUERY_GET_ALL_ADVERTISEMENT = 27;
    public static final int QUERY_GET_NOTIFICATION_SENT = 28;
    public static final int QUERY_UPDATE_NOTIFICATION_SENT = 29;
    public static final int QUERY_GET_ADVERTISEMENT_SINGLE = 30;
    public static final int QUERY_GET_OTP = 31;
    public static final int QUERY_UPDATE_OTP = 32;
    public static final int QUERY_CREATE_PIN = 33;
    public static final int QUERY_LIST_MERCHANT_LOCATION = 34;
    public static final int QUERY_GET_CAR_PARK_FEE = 35;
    public static final int QUERY_REDEMPTION = 36;
    public static final int QUERY_PAYMENT_SUCCESS_NOTIFY = 37;
    public static final int QUERY_MEMBER_GET_KIDS_LIST = 38;
    public static final int QUERY_MEMBER_ADD_KIDS = 39;
    public static final int QUERY_MEMBER_UPDATE_KIDS = 40;
    public static final int QUERY_MEMBER_TERMINATE_KIDS = 41;
    public static final int QUERY_MEMBER_CHECK_IN = 42;
    public static final int QUERY_LIST_PAYMENT_GATEWAY = 43;
    public static final int QUERY_MEMBER_ENTITLED_VOUCHER = 44;
    public static final int QUERY_MEMBER_ENTITLED_VOUCHER_DETAILS = 45;
    public static final int QUERY_GET_VOUCHER_HISTORY = 46;
    public static final int QUERY_MEMBER_ADD_CARD = 47;
    public static final int QUERY_DELETE_ACCOUNT_REQUEST = 48;
    public static final int QUERY_GET_ADVERTISEMENT_BANNER = 49;
    public static final int QUERY_SEND_PARKING_RECEIPT_EMAIL = 50;

    /**
     * These two values fill gaps in the code numbering. They do not appear among processRequest's
     * cases, so a Bundle carrying either one comes back without a RESULT.
     */
    public static final int BREAKPOINT_QUERY=7;
    public static final int OUTLET_BREAKPOINT_QUERY=24;

    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Resolved once, at class load, from the lms.service.url system property, with the literal
     * used when the property is unset. Changing the property after the class has loaded has no
     * effect.
     */
    private static final String URL = System.getProperty("lms.service.url", "https://www.membersclub.example/MemberService/service.asmx");
    /**
     * Endpoint for performSoap's second attempt, resolved from the same system property and
     * fallback as URL.
     */
    private static final String URL2 = System.getProperty("lms.service.url", "https://www.membersclub.example/MemberService/service.asmx");
    /**
     * Sent as the first two properties of every request, ahead of the operation-specific fields.
     */
    private static final String CLIENT_CODE_VALUE = "1";
    private static final String WSKEY_VALUE = "YOUR_WS_KEY";
    /**
     * Milliseconds given to each HttpTransportSE. A call that fails on both endpoints can
     * therefore take about 30000 + 30000 = 60000 ms before it gives up.
     */
    private static final int TIMEOUT = 30000;
    /**
     * Overwritten on every processRequest call, so it holds only the most recent caller's Context.
     * UpdateNotificationSent reads it instead of taking a parameter.
     */
    private static Context context;

    /**
     * Runs the service call synchronously and returns the same Bundle it received, changed in
     * place. Since the call blocks for up to the transport timeouts, callers need to keep it off
     * any thread that must stay responsive. On success, RESULT holds the raw reply. On failure,
     * RESULT holds 104, 101, 102 or 120, and MESSAGE holds the reason.
     */
    public static Bundle processRequest(Bundle sent_data, Context act){
        // Stored before dispatch so that UpdateNotificationSent, which has no Context parameter,
        // can reach ApplicationClass.
        context = act;

        // A Bundle with no command yields -1. That value matches no case, so the switch falls
        // through and the Bundle is returned with no RESULT and no MESSAGE.
        int command = sent_data.getInt(COMMAND, -1);
        Log.i(TAG, command + "");

        try {
            // Every handler puts its reply under RESULT and returns sent_data itself, so the
            // returns here and the final return at the end hand back the same object.
            switch (command) {
                case QUERY_MEMBER_SIGN_UP:
                    return MemberSignUp(sent_data);
                case QUERY_MEMBER_LOGIN:
                    return MemberLogin(sent_data);
                case QUERY_FORGOT_PASSWORD:
                    return ForgotPassword(sent_data);
                case QUERY_LIST_RACE:
                case QUERY_LIST_DESIGNATION:
                case QUERY_LIST_STATE:
                    return GetListData(sent_data);
                case QUERY_MEMBER_GET_CARD_LIST:
                    return GetCardList(sent_data);
                case QUERY_MEMBER_DETAIL_GET:
                    return GetMemberDetail(sent_data);
                case QUERY_MEMBER_DETAIL_UPDATE:
                    return UpdateMemberDetail(sent_data);
                case QUERY_UPDATE_PASSWORD:
                    return UpdatePassword(sent_data);
                case QUERY_MEMBER_FEEDBACK:
                    return MemberFeedback(sent_data);
                case QUERY_MEMBER_PLATFORM:
                    return MemberPlatform(sent_data);
                case QUERY_SHOW_COLLECTIBLE_VOUCHER:
                    return ShowCollectibleVoucher(sent_data);
                case QUERY_MEMBER_INQUIRY:
                    return MemberInquiry(sent_data);
                case QUERY_CHANGE_PIN:
                    return ChangePIN(sent_data);
                case QUERY_LIST_MALL_TYPE:
                    // Routed to ListLocationCategory, which calls ListMallTypeV3.
                    return ListLocationCategory(sent_data);
                case QUERY_LIST_LOCATION:
                    return getOutlets(sent_data, command);
                case QUERY_LIST_MERCHANT_CATEGORY:
                    return ListMerchantCategory(sent_data);
                case QUERY_LIST_MERCHANT_LOCATION:
                    return ListMerchantLocation(sent_data);
                // QUERY_LIST_LOCATION and QUERY_LIST_MERCHANT reach getOutlets. The command is passed
                // explicitly rather than re-read from the Bundle.
                case QUERY_LIST_MERCHANT:
                    return getOutlets(sent_data, command);
                case QUERY_GET_TRANSACTION_HISTORY:
                    return GetTransactionHistory(sent_data);
                case QUERY_GET_ADVERTISEMENT:
                    return GetAdvertisement(sent_data);
                case QUERY_GET_ALL_ADVERTISEMENT:
                    return GetAllAdvertisement(sent_data);
                case QUERY_GET_NOTIFICATION_SENT:
                    // Passes the freshly stored context explicitly. Its sibling
                    // UpdateNotificationSent reads the static field instead.
                    return GetNotificationSent(sent_data, context);
                case QUERY_UPDATE_NOTIFICATION_SENT:
                    return UpdateNotificationSent(sent_data);
                case QUERY_GET_ADVERTISEMENT_SINGLE:
                    return GetAdvertisementSingle(sent_data);
                case QUERY_GET_OTP:
                    return GetOtp(sent_data);
                case QUERY_UPDATE_OTP:
                    return UpdateOtp(sent_data);
                case QUERY_CREATE_PIN:
                    return CreatePIN(sent_data);
                case QUERY_GET_CAR_PARK_FEE:
                    return GetCarParkFee(sent_data);
                case QUERY_REDEMPTION:
                    return Redemption(sent_data);
                case QUERY_PAYMENT_SUCCESS_NOTIFY:
                    return PaymentSuccessNotify(sent_data);
                case QUERY_MEMBER_GET_KIDS_LIST:
                    return MemberGetKidsList(sent_data);
                case QUERY_MEMBER_ADD_KIDS:
                    return MemberAddKids(sent_data);
                case QUERY_MEMBER_UPDATE_KIDS:
                    return MemberUpdateKids(sent_data);
                case QUERY_MEMBER_TERMINATE_KIDS:
                    return MemberTerminateKids(sent_data);
                case QUERY_MEMBER_CHECK_IN:
                    return MemberCheckIn(sent_data);
                case QUERY_LIST_PAYMENT_GATEWAY:
                    return ListPaymentGateway(sent_data);
                case QUERY_MEMBER_ENTITLED_VOUCHER:
                    return MemberEntitledVoucher(sent_data);
                case QUERY_MEMBER_ENTITLED_VOUCHER_DETAILS:
                    return MemberEntitledVoucherDetails(sent_data);
                case QUERY_GET_VOUCHER_HISTORY:
                    return GetVoucherHistory(sent_data);
                case QUERY_MEMBER_ADD_CARD:
                    return MemberAddCard(sent_data);
                case QUERY_DELETE_ACCOUNT_REQUEST:
                    return DeleteAccountRequest(sent_data);
                case QUERY_GET_ADVERTISEMENT_BANNER:
                    return GetAdvertisementBanner(sent_data);
                case QUERY_SEND_PARKING_RECEIPT_EMAIL:
                    return SendParkingReceiptEmail(sent_data);
            }
        }
        catch (InterruptedIOException e) {
            Log.e(TAG, "InterruptedIOException: " + e.getMessage());
            sent_data.putString(RESULT, "104");
            sent_data.putString(MESSAGE, "Connection timeout");
        }
        catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
            sent_data.putString(RESULT, "101");
            sent_data.putString(MESSAGE, "Failed to Connect");
        } catch (XmlPullParserException e) {
            Log.e(TAG, "XmlException: " + e.getMessage());
            sent_data.putString(RESULT, "102");
            sent_data.putString(MESSAGE, "Received incomplete data");
        }catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            sent_data.putString(MESSAGE, e.getMessage());
            sent_data.putString(RESULT, "120");
        }

        // Reached after a caught exception or an unmatched command. In the unmatched case the
        // Bundle is unchanged apart from what the caller put in.
        return sent_data;
    }

    /**
     * Wraps one name/value pair for the request. The name must match the service operation's
     * parameter name exactly. performSoap adds the properties in list order, so each handler's
     * order of adds is the order the fields appear in the envelope.
     */
    public static PropertyInfo createPropertyInfo(String name, Object value){
        PropertyInfo prop = new PropertyInfo();
        prop.setName(name);
        prop.setValue(value);
        return prop;
    }

    public static String performSoap(String method, List<PropertyInfo> properties) throws IOException, XmlPullParserException {
        SoapObject requestObj = new SoapObject(NAMESPACE, method);
        for(PropertyInfo prop: properties){
            requestObj.addProperty(prop);
        }

        // SOAP 1.1 envelope, matching the plain SOAPAction header that HttpTransportSE sends on
        // call.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The dotNet flag makes ksoap2 qualify parameter elements with the operation's namespace,
        // the form an ASMX service expects. Without it the service would receive the parameters as
        // empty.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(requestObj);

        SoapPrimitive resultString = null;
        // One retry against the second endpoint when the first call fails
        try {
            // A new transport is made per attempt. TIMEOUT applies to each attempt on its own, not
            // to the whole call.
            HttpTransportSE transport = new HttpTransportSE(URL, TIMEOUT);
            transport.call(NAMESPACE + method, envelope);
            // The cast assumes the operation returns a single simple value. A structured reply
            // would throw ClassCastException, which processRequest maps to code 120.
            resultString = (SoapPrimitive) envelope.getResponse();
        } catch (IOException io) {
            try {
                HttpTransportSE transport = new HttpTransportSE(URL2, TIMEOUT);
                transport.call(NAMESPACE + method, envelope);
                resultString = (SoapPrimitive) envelope.getResponse();
            } catch (IOException io2) {
                // Rethrows only the second failure. The first endpoint's exception is dropped, so
                // the logged message describes the URL2 attempt.
                throw io2;
            }
        }

        // Returns the primitive's text form. Callers then split this string with the class's
        // delimiter constants.
        return resultString.toString();
    }

    /**
     * Registers a new member through MemberSignupV3 using about thirty positional fields, most of
     * them copied straight from same-named Bundle keys. Bundle.getString returns null for any key
     * the caller left out, and that null goes into the property unchanged.
     */
    public static Bundle MemberSignUp(Bundle sent_data) throws IOException, XmlPullParserException  {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberSignupV3";
        String deviceDate = "";

        // Timestamp of the moment the request was built, in "yyyy-MM-dd HH:mm:ss" form. It is sent
        // to the service as deviceDate.
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        // Also written back into the Bundle, so the caller can see the exact timestamp that was
        // sent. Every handler in the class stores a deviceDate this way.
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("identityType", sent_data.getString("identityType")));
        properties.add(createPropertyInfo("identityNo", sent_data.getString("identityNo")));
        properties.add(createPropertyInfo("title", sent_data.getString("title")));
        properties.add(createPropertyInfo("name", sent_data.getString("name")));
        properties.add(createPropertyInfo("gender", sent_data.getString("gender")));
        properties.add(createPropertyInfo("race", sent_data.getString("race")));
        properties.add(createPropertyInfo("dob", sent_data.getString("dob")));
        properties.add(createPropertyInfo("address", sent_data.getString("address")));
        properties.add(createPropertyInfo("postcode", sent_data.getString("postcode")));
        // City is sent as an empty string rather than read from the Bundle.
        properties.add(createPropertyInfo("city", ""));
        properties.add(createPropertyInfo("state", sent_data.getString("state")));
        // Both country and nationality are filled from the single "nationality" key, so callers
        // need not supply a "country" key for sign-up.
        properties.add(createPropertyInfo("country", sent_data.getString("nationality")));
        properties.add(createPropertyInfo("nationality", sent_data.getString("nationality")));
        properties.add(createPropertyInfo("mobilePhone", sent_data.getString("mobilePhone")));
        properties.add(createPropertyInfo("email", sent_data.getString("email")));
        properties.add(createPropertyInfo("designation", sent_data.getString("designation")));
        properties.add(createPropertyInfo("professionIndustry", sent_data.getString("professionIndustry")));
        // The four promotion opt-in fields are sent empty, as is referrerID further down.
        properties.add(createPropertyInfo("promoMail", ""));
        properties.add(createPropertyInfo("promoEmail", ""));
        properties.add(createPropertyInfo("promoSMS", ""));
        properties.add(createPropertyInfo("promoPush", ""));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("referrerID", ""));
        properties.add(createPropertyInfo("deviceDate", deviceDate));
        // Fixed channel label identifying the registration's origin. It is not taken from the
        // Bundle.
        properties.add(createPropertyInfo("registrationChannel", "MOBILE SELF-REGISTRATION"));
        // Passed as a string, so any image must already be text-encoded by the caller before it
        // goes into the Bundle.
        properties.add(createPropertyInfo("byteimage", sent_data.getString("byteimage")));
        properties.add(createPropertyInfo("propertyIndicator", sent_data.getString("propertyIndicator")));
        properties.add(createPropertyInfo("OTPCode", sent_data.getString("OTPCode")));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Sends loginType, loginId and password to MemberLogin. Unlike most handlers it takes no
     * memberId, because the member is identified by loginId together with loginType.
     */
    public static Bundle MemberLogin(Bundle sent_data) throws IOException, XmlPullParserException  {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberLogin";
        String deviceDate = "";

        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("loginType", sent_data.getString("loginType")));
        properties.add(createPropertyInfo("loginId", sent_data.getString("loginId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Asks ForgotPassword to act on the given email. The email is the only caller-supplied field.
     */
    public static Bundle ForgotPassword(Bundle sent_data) throws IOException, XmlPullParserException  {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "ForgotPassword";
        String deviceDate = "";

        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("email", sent_data.getString("email")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Shared by the race, designation and state lookups. All three send just the common
     * credentials and deviceDate, and they differ only in the operation name.
     */
    public static Bundle GetListData(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        // Reads the command a second time from the Bundle, where the default is 0 rather than -1.
        // For example, command 5 picks "ListDesignation".
        switch (sent_data.getInt(COMMAND)) {
            case QUERY_LIST_RACE:
                method = "ListRace";
                break;
            case QUERY_LIST_DESIGNATION:
                method = "ListDesignation";
                break;
            case QUERY_LIST_STATE:
                method = "ListState";
                break;
        }

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Calls MemberGetCardList with memberId and password. That same pair authenticates most of the
     * member-specific handlers below.
     */
    public static Bundle GetCardList(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberGetCardList";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Fetches the member's profile through MemberDetailGet, with the same memberId/password pair
     * as GetCardList.
     */
    public static Bundle GetMemberDetail(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberDetailGet";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Updates the profile through MemberDetailUpdateV3. The field layout resembles sign-up, with
     * memberId and password added at the front, and an OTPCode is also sent.
     */
    public static Bundle UpdateMemberDetail(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberDetailUpdateV3";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("identityType", sent_data.getString("identityType")));
        properties.add(createPropertyInfo("identityNo", sent_data.getString("identityNo")));
        properties.add(createPropertyInfo("title", sent_data.getString("title")));
        properties.add(createPropertyInfo("name", sent_data.getString("name")));
        properties.add(createPropertyInfo("gender", sent_data.getString("gender")));
        properties.add(createPropertyInfo("race", sent_data.getString("race")));
        properties.add(createPropertyInfo("dob", sent_data.getString("dob")));
        properties.add(createPropertyInfo("address", sent_data.getString("address")));
        properties.add(createPropertyInfo("postcode", sent_data.getString("postcode")));
        // City and nationality are sent as a single space here, not as the empty string used in
        // MemberSignUp. Country, unlike in sign-up, comes from its own "country" key.
        properties.add(createPropertyInfo("city", " "));
        properties.add(createPropertyInfo("state", sent_data.getString("state")));
        properties.add(createPropertyInfo("country", sent_data.getString("country")));
        properties.add(createPropertyInfo("nationality", " "));
        properties.add(createPropertyInfo("mobilePhone", sent_data.getString("mobilePhone")));
        properties.add(createPropertyInfo("email", sent_data.getString("email")));
        properties.add(createPropertyInfo("designation", sent_data.getString("designation")));
        properties.add(createPropertyInfo("professionIndustry", sent_data.getString("professionIndustry")));
        properties.add(createPropertyInfo("promoMail", ""));
        properties.add(createPropertyInfo("promoEmail", ""));
        properties.add(createPropertyInfo("promoSMS", ""));
        properties.add(createPropertyInfo("promoPush", ""));
        properties.add(createPropertyInfo("OTPCode", sent_data.getString("OTPCode")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Sends oldPassword and newPassword to UpdatePassword alongside the current memberId/password
     * pair.
     */
    public static Bundle UpdatePassword(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "UpdatePassword";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("oldPassword", sent_data.getString("oldPassword")));
        properties.add(createPropertyInfo("newPassword", sent_data.getString("newPassword")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Sends feedback text and an attachment string to MemberFeedbackV3. The member is identified
     * under the key "member" rather than "memberId", and no password is sent.
     */
    public static Bundle MemberFeedback(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberFeedbackV3";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("member", sent_data.getString("member")));
        properties.add(createPropertyInfo("feedback", sent_data.getString("feedback")));
        properties.add(createPropertyInfo("attachment", sent_data.getString("attachment")));
        properties.add(createPropertyInfo("emailIndicator", sent_data.getString("emailIndicator")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Reports device and app details (platform, versions, manufacturer, model, MobileID) to
     * MemberPlatform. id, type and functionName are passed through from the Bundle as given.
     */
    public static Bundle MemberPlatform(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberPlatform";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("id", sent_data.getString("id")));
        properties.add(createPropertyInfo("type", sent_data.getString("type")));
        properties.add(createPropertyInfo("functionName", sent_data.getString("functionName")));
        properties.add(createPropertyInfo("Platform", sent_data.getString("Platform")));
        properties.add(createPropertyInfo("PlatformVersion", sent_data.getString("PlatformVersion")));
        properties.add(createPropertyInfo("Manufacturer", sent_data.getString("Manufacturer")));
        properties.add(createPropertyInfo("Model", sent_data.getString("Model")));
        properties.add(createPropertyInfo("AppVersion", sent_data.getString("AppVersion")));
        properties.add(createPropertyInfo("SDKVersion", sent_data.getString("SDKVersion")));
        properties.add(createPropertyInfo("MobileID", sent_data.getString("MobileID")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Calls ShowCollectibleVoucher with just the memberId/password pair and deviceDate.
     */
    public static Bundle ShowCollectibleVoucher(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "ShowCollectibleVoucher";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Calls MemberInquiryV5 with just the memberId/password pair and deviceDate.
     */
    public static Bundle MemberInquiry(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberInquiryV5";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Sends oldPIN and newPIN to ChangePIN alongside the memberId/password pair.
     */
    public static Bundle ChangePIN(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "ChangePIN";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("oldPIN", sent_data.getString("oldPIN")));
        properties.add(createPropertyInfo("newPIN", sent_data.getString("newPIN")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * processRequest routes QUERY_LIST_MERCHANT_CATEGORY here.
     */
    public static Bundle ListMerchantCategory(Bundle sent_data) throws IOException, XmlPullParserException {

        // Sends no member fields: the request carries only the common credentials and deviceDate.
        List<PropertyInfo> properties = new ArrayList<>();

        String method = "ListMerchantCategory";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Reached for QUERY_LIST_MALL_TYPE. It sends the same common fields as the other list calls to
     * ListMallTypeV3.
     */
    public static Bundle ListLocationCategory(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "ListMallTypeV3";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Adds a single filter, mallTypeId, to the common fields before calling ListMerchantLocation.
     */
    public static Bundle ListMerchantLocation(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "ListMerchantLocation";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("mallTypeId", sent_data.getString("mallTypeId")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Chooses the operation from cmd, not from the Bundle, and otherwise sends the same three
     * common fields for every choice.
     */
    public static Bundle getOutlets(Bundle sent_data, int cmd) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        // For example, cmd 21 gives "ListLocationMall", and cmd 23 gives "ListMerchant".
        switch (cmd) {
            case QUERY_LIST_MALL_TYPE:
                method = "ListMallTypeV3";
                break;
            case QUERY_LIST_LOCATION:
                method = "ListLocationMall";
                break;
            case QUERY_LIST_MERCHANT_CATEGORY:
                method = "ListMerchantCategory";
                break;
            case QUERY_LIST_MERCHANT:
                method = "ListMerchant";
                break;

        }

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Requests a card's transactions between dateFr and dateTo. The recordRowFr/recordRowTo pair
     * bounds which rows come back, so callers can page through long histories.
     */
    public static Bundle GetTransactionHistory(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetTransactionHistory";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("cardNo", sent_data.getString("cardNo")));
        properties.add(createPropertyInfo("dateFr", sent_data.getString("dateFr")));
        properties.add(createPropertyInfo("dateTo", sent_data.getString("dateTo")));
        properties.add(createPropertyInfo("recordRowFr", sent_data.getString("recordRowFr")));
        properties.add(createPropertyInfo("recordRowTo", sent_data.getString("recordRowTo")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Sends the same parameter set as GetAdvertisement but calls the GetAdvertisementBanner
     * operation. Here deviceDate sits in the middle of the list, before the filter fields.
     */
    public static Bundle GetAdvertisementBanner(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetAdvertisementBanner";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));
        properties.add(createPropertyInfo("indicator", sent_data.getString("indicator")));
        properties.add(createPropertyInfo("mallTypeId", sent_data.getString("mallTypeId")));
        properties.add(createPropertyInfo("locationId", sent_data.getString("locationId")));
        properties.add(createPropertyInfo("onlineIndicator", sent_data.getString("onlineIndicator")));
        properties.add(createPropertyInfo("index", sent_data.getString("index")));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Calls GetAdvertisementV4 with the full filter set: indicator, mallTypeId, locationId,
     * onlineIndicator and index.
     */
    public static Bundle GetAdvertisement(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetAdvertisementV4";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));
        properties.add(createPropertyInfo("indicator", sent_data.getString("indicator")));
        properties.add(createPropertyInfo("mallTypeId", sent_data.getString("mallTypeId")));
        properties.add(createPropertyInfo("locationId", sent_data.getString("locationId")));
        properties.add(createPropertyInfo("onlineIndicator", sent_data.getString("onlineIndicator")));
        properties.add(createPropertyInfo("index", sent_data.getString("index")));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Uses the same GetAdvertisementV4 operation as GetAdvertisement but stops after indicator.
     * The location, online and index filters are left out of the request entirely.
     */
    public static Bundle GetAllAdvertisement(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetAdvertisementV4";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));
        properties.add(createPropertyInfo("indicator", sent_data.getString("indicator")));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Fetches one advertisement by advertisementID through GetAdvertisementSingleV3.
     */
    public static Bundle GetAdvertisementSingle(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetAdvertisementSingleV3";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("advertisementID", sent_data.getString("advertisementID")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Sends the stored date of the last notification update as deviceDate instead of the current
     * time, presumably so the service can return notifications newer than that date.
     */
    public static Bundle GetNotificationSent(Bundle sent_data, Context context) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetNotificationSentV2";

        String deviceDate = "";
        // Requires the application object to be an ApplicationClass, or the cast fails and
        // processRequest reports code 120.
        String lastNotiUpdateDate = ((ApplicationClass)context.getApplicationContext()).getLastNotiUpdateDate();
        // When no update date has been stored yet, Constant.default_device_date is sent in its
        // place. The substituted value is also what gets stored back under "deviceDate".
        if (lastNotiUpdateDate.equalsIgnoreCase(""))
            lastNotiUpdateDate = Constant.default_device_date;
        deviceDate = lastNotiUpdateDate;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("mobileId", sent_data.getString("mobileId")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Builds the same request as GetNotificationSent but calls UpdateNotificationSent.
     */
    public static Bundle UpdateNotificationSent(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "UpdateNotificationSent";

        String deviceDate = "";
        // Uses the static context set by processRequest, so calling this handler directly, without
        // processRequest having run, leaves that field empty.
        String lastNotiUpdateDate = ((ApplicationClass)context.getApplicationContext()).getLastNotiUpdateDate();
        if (lastNotiUpdateDate.equalsIgnoreCase(""))
            lastNotiUpdateDate = Constant.default_device_date;
        deviceDate = lastNotiUpdateDate;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("mobileId", sent_data.getString("mobileId")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Asks GetOTP to issue a code for phoneNo, with OTPType chosen by the caller. No password is
     * sent.
     */
    public static Bundle GetOtp(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetOTP";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("phoneNo", sent_data.getString("phoneNo")));
        properties.add(createPropertyInfo("OTPType", sent_data.getString("OTPType")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Submits the OTPCode the user received for phoneNo to UpdateOTPV2, together with the
     * memberId/password pair.
     */
    public static Bundle UpdateOtp(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "UpdateOTPV2";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("phoneNo", sent_data.getString("phoneNo")));
        properties.add(createPropertyInfo("OTPCode", sent_data.getString("OTPCode")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Sets an initial redeemPIN through CreatePIN. ChangePIN is the handler that replaces an
     * existing one.
     */
    public static Bundle CreatePIN(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "CreatePIN";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("redeemPIN", sent_data.getString("redeemPIN")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Looks up the parking fee for carNo through GetCarParkFeeV2. The text reply is what later
     * feeds Redemption and PaymentSuccessNotify.
     */
    public static Bundle GetCarParkFee(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetCarParkFeeV2";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("carNo", sent_data.getString("carNo")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }
    /**
     * Redeems points or a discount through RedemptionV3, authenticated by redemptionPIN instead of
     * the account password. The car park fields (carNo, lotNo, entryDate, discountFee) are sent
     * alongside the receipt and amount fields.
     */
    public static Bundle Redemption(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "RedemptionV3";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("redemptionPIN", sent_data.getString("redemptionPIN")));
        properties.add(createPropertyInfo("receiptNo", sent_data.getString("receiptNo")));
        properties.add(createPropertyInfo("transNo", sent_data.getString("transNo")));
        properties.add(createPropertyInfo("redemptionAmount", sent_data.getString("redemptionAmount")));
        properties.add(createPropertyInfo("redemptionPoint", sent_data.getString("redemptionPoint")));
        properties.add(createPropertyInfo("outTradeNo", sent_data.getString("outTradeNo")));
        properties.add(createPropertyInfo("carNo", sent_data.getString("carNo")));
        properties.add(createPropertyInfo("lotNo", sent_data.getString("lotNo")));
        properties.add(createPropertyInfo("entryDate", sent_data.getString("entryDate")));
        properties.add(createPropertyInfo("discountFee", sent_data.getString("discountFee")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Tells PaymentSuccessNotify that a payment finished. It sends the gateway's
     * paymentReferenceNo, amount, receiptDate and paymentType with the same parking and redemption
     * fields used by Redemption.
     */
    public static Bundle PaymentSuccessNotify(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "PaymentSuccessNotify";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("outTradeNo", sent_data.getString("outTradeNo")));
        properties.add(createPropertyInfo("carNo", sent_data.getString("carNo")));
        properties.add(createPropertyInfo("lotNo", sent_data.getString("lotNo")));
        properties.add(createPropertyInfo("entryDate", sent_data.getString("entryDate")));
        properties.add(createPropertyInfo("discountFee", sent_data.getString("discountFee")));
        properties.add(createPropertyInfo("paymentReferenceNo", sent_data.getString("paymentReferenceNo")));
        properties.add(createPropertyInfo("amount", sent_data.getString("amount")));
        properties.add(createPropertyInfo("receiptDate", sent_data.getString("receiptDate")));
        properties.add(createPropertyInfo("paymentType", sent_data.getString("paymentType")));
        properties.add(createPropertyInfo("redemptionAmount", sent_data.getString("redemptionAmount")));
        properties.add(createPropertyInfo("redemptionPoint", sent_data.getString("redemptionPoint")));

        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Lists the member's kids through MemberGetKidsList with just the memberId/password pair.
     */
    public static Bundle MemberGetKidsList(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberGetKidsList";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Adds a kid record. The Name, MyKidNo, Gender and BirthDate keys are capitalised in both the
     * Bundle and the request, unlike the member-level fields.
     */
    public static Bundle MemberAddKids(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberAddKids";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("Name", sent_data.getString("Name")));
        properties.add(createPropertyInfo("MyKidNo", sent_data.getString("MyKidNo")));
        properties.add(createPropertyInfo("Gender", sent_data.getString("Gender")));
        properties.add(createPropertyInfo("BirthDate", sent_data.getString("BirthDate")));

        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Updates the kid identified by KidID with the same four fields that MemberAddKids sends.
     */
    public static Bundle MemberUpdateKids(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberUpdateKids";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("KidID", sent_data.getString("KidID")));
        properties.add(createPropertyInfo("Name", sent_data.getString("Name")));
        properties.add(createPropertyInfo("MyKidNo", sent_data.getString("MyKidNo")));
        properties.add(createPropertyInfo("Gender", sent_data.getString("Gender")));
        properties.add(createPropertyInfo("BirthDate", sent_data.getString("BirthDate")));

        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Terminates the kid identified by KidID. Apart from the credentials, that ID is the only
     * field sent.
     */
    public static Bundle MemberTerminateKids(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberTerminateKids";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("KidID", sent_data.getString("KidID")));

        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Passes the caller's EncryptedStr to MemberCheckInV2 unchanged. No decoding or checking
     * happens here.
     */
    public static Bundle MemberCheckIn(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberCheckInV2";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("EncryptedStr", sent_data.getString("EncryptedStr")));

        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Lists payment gateways through ListPaymentGatewayV2 with only the common fields.
     */
    public static Bundle ListPaymentGateway(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "ListPaymentGatewayV2";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Lists vouchers the member is entitled to for cardNo through MemberEntitledVoucherV2.
     */
    public static Bundle MemberEntitledVoucher(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberEntitledVoucherV2";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("cardNo", sent_data.getString("cardNo")));

        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Fetches one voucher's details, identified by the pair VoucherID and VoucherSerialNo.
     */
    public static Bundle MemberEntitledVoucherDetails(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberEntitledVoucherDetails";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("VoucherID", sent_data.getString("VoucherID")));
        properties.add(createPropertyInfo("VoucherSerialNo", sent_data.getString("VoucherSerialNo")));

        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Lists voucher history between dateFr and dateTo. Unlike GetTransactionHistory it sends no
     * card number and no row range.
     */
    public static Bundle GetVoucherHistory(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "GetVoucherHistory";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("dateFr", sent_data.getString("dateFr")));
        properties.add(createPropertyInfo("dateTo", sent_data.getString("dateTo")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Links another card to the member by sending cardNo and its cardPIN to MemberAddCard.
     */
    public static Bundle MemberAddCard(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "MemberAddCard";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("cardNo", sent_data.getString("cardNo")));
        properties.add(createPropertyInfo("cardPIN", sent_data.getString("cardPIN")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Calls DeleteAccountRequest with just the memberId/password pair and deviceDate.
     */
    public static Bundle DeleteAccountRequest(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "DeleteAccountRequest";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("password", sent_data.getString("password")));
        properties.add(createPropertyInfo("deviceDate", deviceDate));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

    /**
     * Calls CarParkPaymentReceiptInfoBip with member name, id, email, invoice, amount and a
     * receiptImage string. No password is sent.
     */
    public static Bundle SendParkingReceiptEmail(Bundle sent_data) throws IOException, XmlPullParserException {

        List<PropertyInfo> properties = new ArrayList<>();

        String method = "CarParkPaymentReceiptInfoBip";

        String deviceDate = "";
        String s_date = CommonUtil.getTodaydate("yyyy-MM-dd HH:mm:ss");
        deviceDate = s_date;
        // Stored in the Bundle like every other handler, but it is not added to this request's
        // properties.
        sent_data.putString("deviceDate", deviceDate);

        properties.add(createPropertyInfo("wsKey", WSKEY_VALUE));
        properties.add(createPropertyInfo("clientCode", CLIENT_CODE_VALUE));
        properties.add(createPropertyInfo("memberName", sent_data.getString("memberName")));
        properties.add(createPropertyInfo("memberId", sent_data.getString("memberId")));
        properties.add(createPropertyInfo("memberEmail", sent_data.getString("memberEmail")));
        properties.add(createPropertyInfo("invoiceID", sent_data.getString("invoiceID")));
        properties.add(createPropertyInfo("totalPaidAmount", sent_data.getString("totalPaidAmount")));
        properties.add(createPropertyInfo("receiptImage", sent_data.getString("receiptImage")));

        String resultString = performSoap(method, properties);

        sent_data.putString(RESULT, resultString);

        return sent_data;
    }

}
