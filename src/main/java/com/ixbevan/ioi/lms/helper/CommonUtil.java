/*
 * Static helpers for dates, identifier and currency text, input checks, storage paths, tiled
 * drawables and window brightness, with no shared state: every date method creates its own
 * formatter per call. Most date formatters parse through parseDate(date, format), which parses
 * strictly and returns null on a mismatch, so their callers need well-formed input;
 * formatDateRedemption returns null itself instead. Dates use the device's default locale and time
 * zone, except in formatDateRedemption, which reads GMT+8 in English. generateTRNo builds its code
 * one character at a time through charAssign, and the int getTiledDrawable overload decodes a
 * resource and passes it to the BitmapDrawable overload.
 */
package com.ixbevan.ioi.lms.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains methods that are used throughout the app.
 */
public class CommonUtil {

    public static final String TAG = "CommonUtil";

    // Date & Time Format
    public static final String DATEFORMAT = "MM/dd/yyyy"; // 07/02/2021
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss"; // 1970-01-01 08:00:00
    /**
     * hh is the 1-12 hour, so the trailing a (AM/PM) is what separates 04:27 PM from 04:27 AM; HH
     * patterns such as DATETIME_FORMAT use 0-23 instead.
     */
    public static final String DDMMYYYYHHMMSS = "dd/MM/yyyy hh:mm:ss a"; // 20/10/2018 04:27:50 PM
    public static final String MMDDYYYYHHMMSS = "MM/dd/yyyy hh:mm:ss a"; // 10/20/2018 04:27:50 PM
    public static final String DDMMYYYY = "dd/MM/yyyy"; // 02/07/2021
    /**
     * The quoted words print literally, so 01:05:09 formats as "01 hours, 05 mins, 09 seconds";
     * the comma after mins is inside its quote, while the one after hours is outside.
     */
    public static final String TIME_ELAPSE_FORMAT = "HH 'hours', mm 'mins,' ss 'seconds'";
    public static final String EEE_MMDD = "EEE MM/dd"; // Mon 02/07
    public static final String EEE_DDMMMYYYY = "EEE, dd MMM yyyy"; // Wed, 03 Jul 2024
    public static final String HHMM = "HH:mm"; // 23:59
    public static final String HHMMA = "hh:mm a"; // 11:59 PM
    public static final String HHMMSSA = "hh:mm:ss a"; // 11:59:59 PM
    public static final String DDMMYYYY_DAY = "dd-MM-yyyy (EEEE)"; // 02-05-2019 (Thursday)
    public static final String DDMMYYYY_ = "dd-MM-yyyy"; // 02-05-2019
    public static final String ddMMyy = "dd.MM.yy"; // 02.05.19

    public static final String DDMMMYYYYHHMMSS = "dd-MMM-yyyy HH:mm:ss"; // 08-Mar-2023 00:00:08
    public static final String DDMMM = "dd MMM"; // 15 Aug
    public static final String MMMyyyy = "MMM yyyy"; // Aug 2024
    public static final String DDMMMYYYY = "dd MMM yyyy"; // 11 Apr 2024
    public static final String DDMMMYY = "dd MMM yy"; // 15 Aug 21
    public static final String MMM_DD_YYYY = "MMM dd, yyyy"; // Mar 13, 2024

    /**
     * When parsing a two-digit year, SimpleDateFormat places it within 80 years before to 20 years
     * after the current date, which decides the century in formatICDate and parseICDate.
     */
    public static final String YYMMDD = "yyMMdd"; // 161204
    public static final String YYYYMMDD = "yyyyMMdd"; // 20161204
    public static final String YYYYMMDD_ = "yyyy-MM-dd"; // 2016-12-04

    public static final String YYYYMMDDHHMMSS = "yyyyMMddHHmmss"; // 20200505102307
    public static final String _YYYYMMDDTHHMMSS = "yyyy-MM-dd'T'HH:mm:ss"; // 2023-01-07T00:00:00
    public static final String DDMMMYYYYHHMMA = "dd MMM yyyy hh:mm a"; //07 Jan 2023 09:30 AM
    /**
     * hh is the 12-hour clock and this pattern has no AM/PM marker; YYYYMMDDHHMMA is the same
     * pattern with the marker added.
     */
    public static final String YYYYMMDDHHMM = "yyyy/MM/dd hh:mm"; // 2023/01/07 10:00
    public static final String YYYYMMDDHHMMA = "yyyy/MM/dd hh:mm a"; // 2023/01/07 10:00 AM

    // Format numbers such as 7.00 to 7
    public static String removeDecimalPoint(String number) {
        // %.0f rounds half up, so "7.50" gives "8" and "7.00" gives "7"; a null or non-numeric
        // string throws from parseFloat.
        return String.format("%.0f", Float.parseFloat(number));
    }

    // Format redemption and award expiry date
    // The input is read as GMT+8 and written in the device time zone
    public static String formatDateRedemption(String properFormattedSgDate, String inputFormat, String outputFormat) {
        // Stays null when the input does not match inputFormat, so callers get null rather than an
        // empty string.
        String output = null;

        try {
            SimpleDateFormat sgFormat = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            // Pinning the parser to GMT+8 fixes the instant: "2024-04-11 08:00:00" read this way
            // is 00:00 UTC, so a device set to UTC prints 2024-04-11 00:00:00 with the same
            // pattern.
            sgFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = sgFormat.parse(properFormattedSgDate);

            TimeZone zone = TimeZone.getDefault();

            SimpleDateFormat currentFormat = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
            currentFormat.setTimeZone(zone);
            String currentDate = currentFormat.format(date);

            output = currentDate;

        } catch (ParseException e) {
        }
        return output;

    }

    // Get current time stamp
    public static String getCurrentTimeStamp() {
        Date ori = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
        String cr = sdf.format(ori);
        // Index 10 falls just after the hour, so "20200505102307" becomes "2020050510002307", 16
        // characters long.
        String inserted = new StringBuilder(cr).insert(10, "00").toString();
        return inserted;
    }

    // Get current month
    public static String getCurrentMonth() {
        Date ori = new Date();
        SimpleDateFormat sdf =
                new SimpleDateFormat("MMM yyyy");
        // Same pattern as MMMyyyy; the month name follows the device's default locale.
        return sdf.format(ori);
    }

    // Get next month
    public static String getNextMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Calendar.add clamps the day to the new month's length, so 31 Jan moves to 28 or 29 Feb
        // and the month shown is still the next one.
        cal.add(Calendar.MONTH, 1);

        Date newDate = cal.getTime();
        SimpleDateFormat sdf =
                new SimpleDateFormat(MMMyyyy);
        return sdf.format(newDate);
    }

    // Get next 2 months
    public static String getNext2Month() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // As in getNextMonth, 31 Dec plus two months gives the end of February, not a March date.
        cal.add(Calendar.MONTH, 2);

        Date newDate = cal.getTime();
        SimpleDateFormat sdf =
                new SimpleDateFormat(MMMyyyy);
        return sdf.format(newDate);
    }

    // Get today date according to given format
    public static String getTodaydate(String format) {
        Date ori = new Date();

        // The caller's pattern is used as given; an invalid pattern throws
        // IllegalArgumentException here.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(ori);
    }

    // Format date, e.g. 11 Apr 2024
    public static String formatDate(String inputDate) {
        String newDate = "";
        // The literal text "null" in any case and blank input both return ""; a null reference is
        // not handled, and any other text must be yyyy-MM-dd for parseDate to give a date.
        if (!inputDate.equalsIgnoreCase("null") && !inputDate.trim().equalsIgnoreCase("")) {
            Date date = parseDate(inputDate);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            newDate = sdf.format(date);
        }
        return newDate;
    }

    // Format date, e.g. 2024-04-11 -> 11/04/2024
    public static String formatDate(String inputDateString, String outputDateformat) {
        // Input must be yyyy-MM-dd, because parseDate gives null for anything else; "2024-04-11"
        // with "dd/MM/yyyy" gives "11/04/2024".
        Date date = parseDate(inputDateString);
        SimpleDateFormat sdf = new
                SimpleDateFormat(outputDateformat);
        String newDate = sdf.format(date);
        return newDate;
    }

    // Format date from the given input format to the given output format
    public static String formatDate(String inputDateString, String inputDateformat, String outputDateformat) {
        // inputDateformat is applied strictly through parseDate, so input that does not fit it
        // gives no date to format.
        Date date = parseDate(inputDateString, inputDateformat);
        SimpleDateFormat sdf = new
                SimpleDateFormat(outputDateformat);
        String newDate = sdf.format(date);
        return newDate;
    }

    // Validate an IC date in yyMMdd and return it in the same format, empty if invalid
    public static String formatICDate(String inputDateString) {
        String newDate = "";
        // Strict parsing rejects impossible dates, so "170230" (30 Feb) gives null and returns "",
        // while "170430" comes back unchanged.
        Date date = parseICDate(inputDateString);
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(YYMMDD);
            newDate = sdf.format(date);
        }
        return newDate;
    }

    // Format date without year, e.g. 2024-04-11 -> 11 Apr
    public static String formatDateWithoutYear(String inputDate) {
        // Input must be yyyy-MM-dd; "2024-04-11" gives "11 Apr".
        Date date = parseDate(inputDate);
        SimpleDateFormat sdf = new SimpleDateFormat(DDMMM);
        String newDate = sdf.format(date);
        return newDate;
    }

    // Format date string to long
    public static long convertDateToLong(String dateString) {
        // This parser is lenient, unlike parseDate, so "2024-02-30" rolls over to 1 March; the
        // result is local midnight in epoch millis, and unparseable text leaves 0.
        SimpleDateFormat df = new SimpleDateFormat(YYYYMMDD_);
        long timeStampLong = 0;
        try {
            Date d = df.parse(dateString);
            timeStampLong = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStampLong;
    }

    // Format date long to string, format is set to yyyy-MM-dd
    public static String convertLongToDate(long mLong) {
        // Android's DateFormat formats in the device's default time zone, so this turns a
        // convertDateToLong value back into the same yyyy-MM-dd text.
        CharSequence formatted = DateFormat.format(YYYYMMDD_, new Date(mLong));
        return formatted.toString();
    }

    // Format date long to string, format is set to dd-MM-yyyy
    public static String convertLongToDateHistory(long mLong) {
        CharSequence formatted = DateFormat.format(DDMMYYYY_, new Date(mLong));
        return formatted.toString();
    }

    // Get by gone 90 days
    public static long get90daysBeforeLong() {
        Calendar cal = Calendar.getInstance();
        // Only the date moves back; the current time of day is kept, not reset to midnight.
        cal.add(Calendar.DAY_OF_YEAR, -90);
        Date ninetyDaysAgo = cal.getTime();
        return ninetyDaysAgo.getTime();
    }

    // Parse date string to date object
    // E.g. 2024-04-11
    public static Date parseDate(String date) {
        return parseDate(date, YYYYMMDD_);
    }

    public static Date parseICDate(String date) {
        return parseDate(date, YYMMDD);
    }

    public static Date parseDate(String date, String format) {
        Date date2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Non-lenient parsing rejects out-of-range fields, so "2024-02-30" fails instead of
        // rolling over to 1 March; parse still ignores text after a full match, so "2024-04-11abc"
        // parses.
        sdf.setLenient(false);

        try {
            date2 = sdf.parse(date);
            // Prints the input string, not the parsed date, to standard output.
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // null when parsing failed; callers that format this result need input that fits the
        // pattern.
        return date2;
    }

    // Get year from given date as years since 1900, e.g. 2024-04-11 -> 124
    public static int getYear(String date) {
        Date parsedDate = parseDate(date);
        return parsedDate.getYear();
    }

    // Get age from given DOB, DOB format yyyy-MM-dd
    public static int getAge(String dobString) {
        Date date = null;
        // dobString must be yyyy-MM-dd; the parse here is lenient, so an overflowing day rolls
        // into the next month before the age is worked out.
        SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDD_);

        try {
            date = sdf.parse(dobString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTimeInMillis(date.getTime());

        // Whole years: one less while this year's birthday is still to come, so a child born
        // 2010-12-31 is 13 on 2024-01-01.
        int year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
            year--;

        return year;
    }

    // Format number
    public static String formatDecimal(String format, double digit) {
        // DecimalFormat takes a pattern such as "#,##0.00", which formats 1234.5 as "1,234.50"; by
        // default it rounds half-even.
        DecimalFormat df = new DecimalFormat(format);
        return df.format(digit);
    }

    // Format member id
    public static String getFormattedMemberID(String memberID) {
        String format = memberID;
        // Only exactly 16 characters are grouped 4-4-4-4, e.g. "1234567812345678" to
        // "1234-5678-1234-5678"; any other length comes back unchanged.
        if (memberID.length() == 16) {
            format = memberID.substring(0, 4) + "-" + memberID.substring(4, 8) + "-" + memberID.substring(8, 12) + "-" + memberID.substring(12, 16);
        }
        return format;
    }

    // Format kids member id
    public static String getFormattedKidsMemberID(String kidsMemberID) {
        String format = kidsMemberID;
        // Same 4-4-4-4 grouping and length rule as getFormattedMemberID.
        if (kidsMemberID.length() == 16) {
            format = kidsMemberID.substring(0, 4) + "-" + kidsMemberID.substring(4, 8) + "-" + kidsMemberID.substring(8, 12) + "-" + kidsMemberID.substring(12, 16);
        }
        return format;
    }

    // Format gift card no
    public static String getFormattedGiftCardNo(String cardNo) {
        String format = cardNo;
        // Same 4-4-4-4 grouping and length rule as getFormattedMemberID.
        if (cardNo.length() == 16) {
            format = cardNo.substring(0, 4) + "-" + cardNo.substring(4, 8) + "-" + cardNo.substring(8, 12) + "-" + cardNo.substring(12, 16);
        }
        return format;
    }

    // Format kid IC No, e.g. 170430101234 -> 170430-10-1234
    public static String getFormattedMyKidNo(String myKidNo) {
        String format = myKidNo;
        // Only exactly 12 characters are split 6-2-4; any other length comes back unchanged.
        if (myKidNo.length() == 12) {
            format = myKidNo.substring(0, 6) + "-" + myKidNo.substring(6, 8) + "-" + myKidNo.substring(8, 12);
        }
        return format;
    }

    public static String getPathToSave(Context context) {
        String extDirPath;
        // When external storage is mounted, the path is built under its root in the app's own
        // folder; otherwise the internal cache dir is used, and if that is null the string
        // concatenation below starts with "null".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            extDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + context.getPackageName() + "/cache";
        } else {
            File extPath = context.getCacheDir();
            extDirPath = extPath != null ? extPath.getAbsolutePath() : null;
        }

        // Only builds the path string and does not create any directory; the trailing slash lets
        // callers append a file name directly.
        String storePath = extDirPath + "/cachefu/image_cache/";

        return storePath;
    }

    // Return a tiled alpha background
    public static BitmapDrawable getTiledDrawable(Context context, BitmapDrawable bm) {
        // Changes the drawable that was passed in and returns that same instance; REPEAT on both
        // axes tiles the bitmap across the drawable's bounds.
        bm.setTileModeX(Shader.TileMode.REPEAT);
        bm.setTileModeY(Shader.TileMode.REPEAT);

        return bm;
    }

    // Return a tiled alpha background
    public static BitmapDrawable getTiledDrawable(Context context, int id) {
        // Decodes the resource into a new bitmap on every call before tiling it.
        return getTiledDrawable(context, new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), id)));
    }

    // Determine phone is aleady installed app or not
    public static boolean isPackageExists(Context context, String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        // Flag 0 requests no extra metadata; the loop then checks each installed package name in
        // turn for an exact match.
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) return true;
        }
        return false;
    }

    // Use split to extract strings from a string
    public static ArrayList<String> tokenize(String input, String delimiter) {
        ArrayList<String> tokens = new ArrayList<String>();
        // The delimiter is a regular expression, so "." or "|" need escaping; limit -1 keeps
        // trailing empty parts, so "a,b,," with "," gives [a, b, "", ""].
        String[] parts = input.split(delimiter, -1);

        for (String part : parts) {
            tokens.add(part);
        }

        return tokens;
    }

    // Validate email
    public static boolean validateEmail(String email) {
        String emailPattern = ".+@.+\\.[a-z]+";
        Pattern regex = Pattern.compile(emailPattern);
        Matcher matcher;
        matcher = regex.matcher(email);
        return matcher.matches();
    }

    // Validate string only contains number
    public static boolean isNumeric(String number) {
        // The * allows zero digits, so the empty string counts as numeric.
        String numberPattern = "^([0-9]*)$";
        Pattern regex = Pattern.compile(numberPattern);
        Matcher matcher;
        matcher = regex.matcher(number);
        return matcher.matches();
    }

    // Validate string only contains number and symbol decimal point
    public static boolean isCurrency(String currency) {
        // At least one digit, then an optional point with up to two digits: "12", "12." and
        // "12.34" match; ".5" and "12.345" do not.
        String currencyPattern = "^\\d{1,}(\\.\\d{0,2})?$";
        Pattern regex = Pattern.compile(currencyPattern);
        Matcher matcher;
        matcher = regex.matcher(currency);
        return matcher.matches();
    }

    // Convert transaction reference number to lucky draw code
    public static String generateTRNo(String refNo) {
        String luckyDrawCode;
        int number;
        int hour;
        int min;
        int sec;
        char luckyDrawChar;
        char originString;
        char monthChar;
        char dayChar;
        char hourChar;
        char secChar;

        // refNo needs at least 16 characters, with digits at indexes 4-9 and 12-15, or substring
        // or parseInt throws; indexes 0-2 and 10-11 are not read. Example: with 'X' at index 3 and
        // "24", "03", "15" at 4-9, "14" at 12-13 and "37" at 14-15, the characters are 'Z' (24
        // maps to 'O', which is swapped for 'Z'), '3' and 'F'; then 14*15 + 37/5 = 217, and 217/34
        // = 6 and 217%34 = 13 give '6' and 'D', so the result is "XZ3F6D".
        originString = refNo.charAt(3);
        luckyDrawChar = (char) charAssign(Integer.parseInt(refNo.substring(4, 6)));
        monthChar = (char) charAssign(Integer.parseInt(refNo.substring(6, 8)));
        dayChar = (char) charAssign(Integer.parseInt(refNo.substring(8, 10)));
        // Digits 12-13 and 14-15 are combined into one value (first times 15, plus second divided
        // by 5), which is then split into two base-34 characters.
        number = Integer.parseInt(refNo.substring(12, 14)) * 15;
        min = Integer.parseInt(refNo.substring(14, 16)) / 5;
        number = number + min;
        hour = number / 34;
        sec = number % 34;
        hourChar = (char) charAssign(hour);
        secChar = (char) charAssign(sec);
        luckyDrawCode = luckyDrawChar + "";
        luckyDrawCode = luckyDrawCode + monthChar;
        luckyDrawCode = luckyDrawCode + dayChar;
        luckyDrawCode = luckyDrawCode + hourChar;
        luckyDrawCode = luckyDrawCode + secChar;
        luckyDrawCode = originString + luckyDrawCode;
        return luckyDrawCode;
    }

    // Format currency string to desired pattern
    // E.g. 12.00 -> $12.00
    public static String formatCurrency(String currency) {
        String formattedCurrency;
        currency = currency.replaceAll("[$,.]", "");
        // Stripping "$", "," and "." and then dividing by 100 assumes exactly two fraction digits:
        // "1,234.00" becomes 123400 and then 1234.00, shown as "$1,234.00", while "12.5" becomes
        // 125 and then $1.25; the quotient keeps scale 2.
        BigDecimal parsed = new BigDecimal(currency).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
        Locale locale = Locale.US;
        formattedCurrency = NumberFormat.getCurrencyInstance(locale).format(parsed);
        return formattedCurrency;
    }

    public static void preventMultipleClick(final View v) {
        // The view stays disabled for 1000 ms; re-enabling is posted to the view's own message
        // queue, so it runs on the UI thread.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);

    }

    // Adjust screen brightness
    public static void adjustBrightness(float value, Activity activity) {
        // screenBrightness runs from 0 to 1 for this window only; a negative value removes the
        // override and the user's system setting applies again.
        WindowManager.LayoutParams layoutpars = activity.getWindow().getAttributes();
        // Apply brightness
        layoutpars.screenBrightness = value;
        // Set Window Brightness
        activity.getWindow().setAttributes(layoutpars);
    }

    // Get current screen brightness
    public static float getOriginalBrightness(Activity activity) {
        // Returns this window's override, not the system brightness; a negative value means no
        // override is set.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    // Map 0-9 to '0'-'9' and larger values to letters, with 'I' replaced by 'Y' and 'O' by 'Z'
    public static int charAssign(int number) {
        int charCode;
        if (number >= 0 && number <= 9) {
            // 48 is the character code of '0', so 0-9 become '0'-'9'; from 10 upward, adding 55
            // gives 'A' for 10 up to 'Z' for 35.
            charCode = number + 48;
        } else {
            charCode = number + 55;
            // Codes 73 and 79 ('I' and 'O', from inputs 18 and 24) become 89 'Y' and 90 'Z', so
            // 'Y' comes from 18 or 34 and 'Z' from 24 or 35.
            if (charCode == 73) {
                charCode = 89;
            } else if (charCode == 79) {
                charCode = 90;
            }
        }
        return charCode;
    }

}
