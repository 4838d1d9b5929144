/*
 * Holds only fixed string values with no methods, so the interface serves purely as a place to
 * look names up. The ACTION_ constants hold operation names, and any version suffix such as V2, V3
 * or V5 is part of the value itself. The other constants are parameter or field keys, grouped by
 * plain comments under the operation they follow. These are compile-time constants, so Java copies
 * each value into every class that refers to it. A changed value therefore takes effect in a
 * caller only after that caller is recompiled.
 */
package com.ixbevan.ioi.lms.services;

/**
 * Fields declared in an interface are implicitly public, static and final, so any class can read
 * them by name or by implementing the interface, and none can be reassigned at run time.
 */
public interface ServiceConstant{
    /* URL Key */
    String FUNCTION_NAME = "functionName";
    /**
     * The keys mix casing freely, for example clientCode against Manufacturer, and Java string
     * comparison is case-sensitive, so each value must be kept exactly as written.
     */
    String CLIENT_CODE = "clientCode";
    String DEVICE_DATE = "deviceDate";
    /**
     * The values here start with a capital letter while the first three keys above are camel case;
     * the casing belongs to the value and is not normalised anywhere in this interface.
     */
    String MANUFACTURER = "Manufacturer";
    String MODEL = "Model";
    String PLATFORM_VERSION = "PlatformVersion";
    String SDK_VERSION = "SDKVersion";
    String APP_VERSION = "AppVersion";

    /* Token */
    String TOKEN = "token";
    /**
     * WSKEY holds the key name wsKey, not a key value, just as TOKEN holds the name token.
     */
    String WSKEY = "wsKey";

    /* Encrypted string */
    String ENCRYPTED_STR = "EncryptedStr";

    /* Platform Key */
    String C_NAME = "Name";
    /**
     * C_NAME and C_GENDER are the capitalised counterparts of NAME and GENDER further down ("Name"
     * against "name"). They are distinct strings, so one cannot stand in for the other.
     */
    String C_GENDER = "Gender";
    String PLATFORM = "Platform";

    /* Member Platform */
    String ACTION_MEMBER_PLATFORM = "MemberPlatform";
    String MOBILE_PHONE = "mobilePhone";
    String DEVICE_ID = "deviceId";

    /* Get OTP */
    String ACTION_GET_OTP = "GetOTP";
    String ONLINE_INDICATOR = "onlineIndicator";
    /**
     * The value is "OTPType", with the acronym in capitals, unlike the camel-case onlineIndicator
     * just above it.
     */
    String OTP_TYPE = "OTPType";

    /* Get Voucher History */
    String ACTION_GET_VOUCHER_HISTORY = "GetVoucherHistory";
    /**
     * The value is the shortened "recordRowFr", not the spelling the constant name suggests.
     * DATE_FROM likewise holds "dateFr".
     */
    String RECORD_ROW_FROM = "recordRowFr";
    String RECORD_ROW_TO = "recordRowTo";
    /**
     * These two values are capitalised like response-style names, unlike the lower camel-case row
     * keys just above them.
     */
    String AVAILABLE_POINT = "AvailablePoint";
    String FLOATING_POINT = "FloatingPoint";

    /* Member Login */
    String ACTION_MEMBER_LOGIN = "MemberLogin";
    String LOGIN_ID = "loginId";
    String LOGIN_TYPE = "loginType";
    String PASSWORD = "password";
    /**
     * MOBILE_ID ("MobileID") and MOBILE_ID_SMALL_CAP ("mobileId") differ only in letter case, so
     * the constant names are the only thing that tells them apart in code.
     */
    String MOBILE_ID = "MobileID";

    /* Register */
    String ACTION_MEMBER_SIGN_UP = "MemberSignupV3";
    String ATTACHMENT = "attachment";
    String EMAIL_INDICATOR = "emailIndicator";
    String PROMO_MAIL = "promoMail";
    String PROMO_SMS = "promoSMS";
    String PROMO_EMAIL = "promoEmail";
    String PROMO_PUSH = "promoPush";
    String MOBILE_ID_SMALL_CAP = "mobileId";
    String NAME = "name";
    String EMAIL = "email";
    String PHONE_NO = "phoneNo";
    String NATIONALITY = "nationality";
    String DOB = "dob";
    String GENDER = "gender";
    /**
     * BIRTH_DATE ("BirthDate") and DOB ("dob") are two separate keys with different spelling and
     * casing.
     */
    String BIRTH_DATE = "BirthDate";
    String PROFESSION_INDUSTRY = "professionIndustry";
    String PROFESSION = "profession";
    String DESIGNATION = "designation";
    String ADDRESS = "address";
    String POSTCODE = "postcode";
    String CITY = "city";
    String STATE = "state";
    String COUNTRY = "country";
    String TITLE = "title";
    String ENTRY_DATE = "entryDate";
    String REGISTRATION_CHANNEL = "registrationChannel";
    String REFERRER_ID = "referrerID";
    String IDENTITY_TYPE = "identityType";
    String IDENTITY_NO = "identityNo";

    /* Member Detail Get */
    String ACTION_MEMBER_DETAIL_GET = "MemberDetailGet";
    String RACE = "race";
    String PROPERTY_INDICATOR = "propertyIndicator";

    /* Update Password*/
    String ACTION_UPDATE_PASSWORD = "UpdatePassword";
    String OLD_PASSWORD = "oldPassword";
    String NEW_PASSWORD = "newPassword";

    /* Member Detail Update */
    String ACTION_MEMBER_DETAIL_UPDATE = "MemberDetailUpdateV3";

    /* Delete Account Request */
    String ACTION_DELETE_ACCOUNT_REQUEST = "DeleteAccountRequest";

    /* Change PIN*/
    String ACTION_CHANGE_PIN = "ChangePIN";
    String ACTION_CREATE_PIN = "CreatePIN";
    String OLD_PIN = "oldPIN";
    String NEW_PIN = "newPIN";
    /**
     * PIN_EXISTS has the value "PINExists", keeping the acronym in capitals.
     */
    String PIN_EXISTS = "PINExists";

    /* Point Redemption*/
    String ACTION_REDEMPTION = "RedemptionV3";
    String REDEEM_PIN = "redeemPIN";
    String REDEMPTION_AMOUNT = "redemptionAmount";
    String REDEMPTION_PIN = "redemptionPIN";
    String REDEMPTION_POINT = "redemptionPoint";

    /*  Forgot Password*/
    String ACTION_FORGOT_PASSWORD = "ForgotPassword";
    String OTP_CODE = "OTPCode";

    /* List Designation */
    String ACTION_LIST_DESIGNATION = "ListDesignation";

    /* List Nationality */
    String ACTION_LIST_NATIONALITY = "ListNationality";

    /* List Profession */
    String ACTION_LIST_PROFESSION = "ListProfession";

    /* List Payment Gateway */
    String ACTION_LIST_PAYMENT_GATEWAY = "ListPaymentGatewayV2";

    /* List Race */
    String ACTION_LIST_RACE = "ListRace";

    /* List State */
    String ACTION_LIST_STATE = "ListState";

    /* List Title */
    String ACTION_LIST_TITLE = "ListTitle";

    /* List PARKING RECEIPT DETAILS AND SEND TO EMAIL */
    String ACTION_SEND_PARKING_RECEIPT_EMAIL = "CarParkPaymentReceiptInfoBip";
    String CAR_NO = "carNo";
    String MEMBER_NAME = "memberName";
    String MEMBER_EMAIL = "memberEmail";
    String LOT_NO = "lotNo";
    String AMOUNT = "amount";
    String DISCOUNT_FEE = "discountFee";
    String PAYMENT_REFERENCE_NO = "paymentReferenceNo";
    String MERCHANT_ID = "merchantId";

    /* Get Carpark Fee*/
    String ACTION_GET_CAR_PARK_FEE = "GetCarParkFeeV2";
    String LOCATION_ID = "locationId";
    String DATE_FROM = "dateFr";
    String DATE_TO = "dateTo";

    /*  List Merchant*/
    String ACTION_LIST_MERCHANT = "ListMerchant";

    /*List Merchant Category*/
    String ACTION_LIST_MERCHANT_CATEGORY = "ListMerchantCategory";

    /* List Merchant Location*/
    String ACTION_LIST_MERCHANT_LOCATION = "ListMerchantLocation";

    /**
     * ACTION_LIST_MALL_TYPE and MALL_TYPE_ID sit under the merchant location heading. The headings
     * are ordinary comments and create no grouping in code.
     */
    String ACTION_LIST_MALL_TYPE = "ListMallTypeV3";
    String MALL_TYPE_ID = "mallTypeId";

    /* Member Get Kids List*/
    String ACTION_MEMBER_GET_KIDS_LIST = "MemberGetKidsList";

    /* Member Add Kids */
    String ACTION_MEMBER_ADD_KIDS = "MemberAddKids";
    String MY_KID_NO = "MyKidNo";

    /* Member Update Kids */
    String ACTION_MEMBER_UPDATE_KIDS = "MemberUpdateKids";
    String KID_ID = "KidID";

    /* Member Terminate Kids */
    String ACTION_MEMBER_TERMINATE_KIDS = "MemberTerminateKids";

    /* List Location*/
    String ACTION_LIST_LOCATION = "ListLocationMall";

    /* Member Inquiry */
    String ACTION_MEMBER_INQUIRY = "MemberInquiryV5";
    String MEMBER = "member";

    /* Member Check In */
    String ACTION_MEMBER_CHECK_IN = "MemberCheckInV2";
    String ADVERTISEMENT_ID = "advertisementID";

    /* Member Feedback */
    String ACTION_MEMBER_FEEDBACK = "MemberFeedbackV3";
    String TYPE = "type";
    String MEMBER_ID = "memberId";
    String FEEDBACK = "feedback";
    String CARD_NO = "cardNo";

    /* Get Advertisement */
    String ACTION_GET_ADVERTISEMENT = "GetAdvertisementV4";
    String INDICATOR = "indicator";
    /**
     * ACTION_MEMBER_ENTITLED_VOUCHER sits among the advertisement keys, apart from
     * ACTION_MEMBER_ENTITLED_VOUCHER_DETAILS below.
     */
    String ACTION_MEMBER_ENTITLED_VOUCHER = "MemberEntitledVoucherV2";

    /* Member Entitled Voucher */
    String ACTION_MEMBER_ENTITLED_VOUCHER_DETAILS = "MemberEntitledVoucherDetails";
    String VOUCHER_ID = "VoucherID";
    String VOUCHER_SERIAL_NO = "VoucherSerialNo";

    /*Show Collectible Voucher*/
    String ACTION_SHOW_COLLECTIBLE_VOUCHER = "ShowCollectibleVoucher";

    /*Get Advertisement*/
    String ACTION_GET_ADVERTISEMENT_SINGLE = "GetAdvertisementSingleV3";

    /*Member Get Card List*/
    String ACTION_MEMBER_GET_CARD_LIST = "MemberGetCardList";

    /*Member Add Card */
    String ACTION_MEMBER_ADD_CARD = "MemberAddCard";
    String BYTE_IMAGE = "byteimage";
    String ID = "id";

    /*Get Advertisement banner*/
    String ACTION_GET_ADVERTISEMENT_BANNER = "GetAdvertisementBanner";
    String INDEX = "index";
    String POSITION = "position";

    /**
     * ACTION_UPDATE_OTP and the three keys after it have no heading of their own.
     */
    String ACTION_UPDATE_OTP = "UpdateOTPV2";
    String PAYMENT_TYPE = "paymentType";
    String TOTAL_PAID_AMOUNT = "totalPaidAmount";
    String CARD_PIN = "cardPIN";

    /*Get Notification Sent*/
    String ACTION_GET_NOTIFICATION_SENT = "GetNotificationSentV2";

    /*Get Transaction History*/
    String ACTION_GET_TRANSACTION_HISTORY = "GetTransactionHistory";

    /*Payment Success Notify*/
    String ACTION_PAYMENT_SUCCESS_NOTIFY = "PaymentSuccessNotify";
    String RECEIPT_NO = "receiptNo";
    String RECEIPT_DATE = "receiptDate";
    String RECEIPT_IMAGE = "receiptImage";
    String OUT_TRADE_NO = "outTradeNo";

    /*Update Notification Sent*/
    String ACTION_UPDATE_NOTIFICATION_SENT = "UpdateNotificationSent";

    /**
     * INVOICE_ID and TRANS_NO close the interface without a heading.
     */
    String INVOICE_ID = "invoiceID";
    String TRANS_NO = "transNo";
}
