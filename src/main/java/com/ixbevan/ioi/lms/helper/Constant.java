/*
 * Compile-time constants shared across the app: storage names and paths, a request code,
 * payment-gateway query fragments, mode and type labels, and many "0"/"1" flag codes that callers
 * compare as strings rather than ints. As interface fields they are implicitly public static
 * final, so code reads them as Constant.NAME or by implementing the interface. The gateway base
 * address ends in "?" and each parameter fragment starts with "&", so a request address is built
 * by concatenating the base with fragment-and-value pairs.
 */
package com.ixbevan.ioi.lms.helper;

/**
 * Default configuration, used throughout the app.
 */
public interface Constant {

    String DB_NAME = "ioi.db"; // Database name
    String DB_PATH = "/Android/data/com.ixbevan.ioi.lms/ioi.db";
    int FINISH_ACTIVITY = 1; // Request code
    String IMAGE_DIRECTORY_NAME = "Android/data/com.ixbevan.ioi.lms/Profile"; // Name of the directory to save profile image
    String imagePath = "/Android/data/com.ixbevan.ioi.lms/"; // Path to store the profile pictures
    /**
     * Concatenated at compile time from imagePath, so changing imagePath moves this file too.
     */
    String imageChildPath = imagePath + "tempSPA.jpg";
    /**
     * For FileProvider.getUriForFile, the authority passed must match the one registered for the
     * provider, or no content Uri is produced.
     */
    String providerPath = "com.ixbevan.ioi.lms.provider"; // Path to access file

    String pay_by_point_id = "0";
    String has_sufficient_point = "Has Sufficient Point";
    String pay_by_point_name = "CLUB IOI Points";
    /**
     * Ends with "?" so the "&"-prefixed fragments below can be appended directly; each of them
     * ends with "=" and expects its value right after it.
     */
    String payment_gateway_url = "https://www.panaxis.com.my/payment/panaxis/?";
    String cust_id = "&Customer_ID=";
    String cust_name = "&Customer_Name=";
    String cust_email = "&Customer_Email=";
    String payment_id = "&Payment_ID=";
    /**
     * Unlike the other fragments, this one already carries its value, so nothing is appended after
     * it.
     */
    String currency_myr = "&Currency=MYR";
    String amount = "&Amount=";
    String trx_desc = "&Transaction_Description=";
    String ref_no = "&Reference_Number=";
    String payment_station = "CLUB IOI Member App";

    String mode_login = "Login";
    String mode_sign_up = "Sign Up";
    String mode_passport = "Passport";
    String mode_ic = "IC";
    String mode_card = "Card";
    String mode_open_app = "Open App";
    String mode_member_id = "Member ID";

    String user_property = "1";
    String user_public = "0";

    int login_id_type = 5;
    String android = "Android";
    String huawei = "Huawei";

    String male = "M";
    String female = "F";

    String email_feedback = "1";
    String email_membership_upgrade = "2";

    String otp_phone_verification = "1";
    String otp_pin_reset = "2";

    String pin_exist = "1";
    String pin_not_exist = "0";
    String auth_token = "Auth Token";
    String mobile_registration = "MOBILE SELF-REGISTRATION";

    String c_shopping = "Shopping";
    String c_wellness = "Wellness";
    String c_travel = "Travel";
    String c_entertainment = "Entertainment";
    String c_fb = "F&B";

    String my_order = "My Order";
    String authorization_token = "Authorization=";

    String ioi_mall_id = "1";

    String ioi_shopz_id = "5";

    String all_mall_type = "0";
    String all_location_id = "0";

    String main_activity = "1";
    String read = "1";
    String unread = "0";

    String gift_card = "Gift Card";

    String all_ads_amount = "0";
    String home_ads_amount = "9";
    String home_banner_amount = "8";

    String select_payment_type_action = "Select Payment Type Action";
    String select_payment_type_data = "Select Payment Type Data";
    String transaction_desc = "Transaction Description";
    String check_in_scan_action = "Check In Scan Action";
    String check_in_scan_data = "Check In Scan Data";
    /**
     * Written in CommonUtil.DATETIME_FORMAT (yyyy-MM-dd HH:mm:ss), so it parses with that pattern.
     */
    String default_device_date = "2000-01-01 00:00:00";
    /**
     * Window brightness runs from 0 to 1, so this is the highest value CommonUtil.adjustBrightness
     * can set.
     */
    float full_brightness = 1.0f;
    String club_ioi_parking = "CLUB IOI Parking";

    String aboutUrl = "https://www.member-portal.example/IOI/HTML/AboutAndFAQs.html";
    String termsConditionsUrl = "https://www.member-portal.example/IOI/HTML/TermsAndConditions.html";
    String eulaUrl = "https://www.member-portal.example/IOI/HTML/eula.html";
    String privacyUrl = "https://www.member-portal.example/IOI/HTML/PrivacyPage.html";
    String giftCardTermsConditionsUrl = "https://www.member-portal.example/IOI/HTML/GiftCardTnC.html";
    String kidsTermsConditionsUrl = "https://www.member-portal.example/IOI/HTML/KidsTnC.html";
    String parkingTermsConditionsUrl = "https://www.member-portal.example/IOI/HTML/ParkingTnC.html";

    String kids_club = "Kids Club";
    String membership_upgrade = "Membership Upgrade";
    String non_highlighted = "0";
    String ads_highlighted = "1";
    String ads_all = "2";

    String success_url = "ClubIOIParkingPaymentGatewaySuccess.aspx";
    String fail_url = "ClubIOIParkingPaymentGatewayFail.aspx";
    String hms_key = "source";
    String hms_value = "Huawei HMS";

    String non_online = "0";
    String all_include_online = "1";

    String trx_award_xtra = "Award Xtra";
    String trx_redemption = "Redemption";
    String trx_award = "Award";
    String trx_check_in = "Check In";
    String home_fragment = "2";
    String noti_type_promotion = "Promotion";
    String noti_type_message = "Message";
    String noti_type_online_promo = "Online Promotion";
    String user_type = "User Type";
    String myQR_fragment = "3";
}
