/*
 * Sets up app-wide state at process start and then serves as a store that screens read and write
 * through. In onCreate, preferences are opened first, then the saved night mode is applied, then
 * the database session is built. Most accessors map one preference key to a string or boolean,
 * with "" or false as the default; member objects and the card list go through Gson as JSON
 * strings. The remaining methods render text as a QR code bitmap sized from the calling activity's
 * screen width.
 */
package com.ixbevan.ioi.lms.common;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.dao.Card;
import com.ixbevan.ioi.lms.dao.DaoMaster;
import com.ixbevan.ioi.lms.dao.DaoSession;
import com.ixbevan.ioi.lms.dao.DbOpenHelper;
import com.ixbevan.ioi.lms.dao.Member;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.thefinestartist.Base;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Screens reach this shared state through the Application instance. The preference and database
 * fields are set in onCreate, so the accessors assume onCreate has already run.
 */
public class ApplicationClass extends Application {

    /**
     * Stays null if writeDb fails, so callers of getDaoSession get null in that case.
     */
    private DaoSession mDaoSession;
    private SharedPreferences sharedPreferences;
    /**
     * Public and zero until the first QR encode. Each call to getWidthAndHeight rewrites it, so it
     * always reflects the last activity that was measured.
     */
    public int QRcodeWidth;
    private int screenWidth;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before the next line, because getDarkMode reads this field and would fail while
        // it is still null.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The dark mode chosen on the profile screen is applied again at every start.
        AppCompatDelegate.setDefaultNightMode(getDarkMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        Base.initialize(this);

        // Runs on every start. A session is built whether the database file already exists or is
        // created here.
        writeDb();

    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public void writeDb() {
        // Used only to work out a location: the external files directory plus the database name,
        // for example <app external dir>/files/<db_name>.
        File oldDb = new File(getExternalFilesDir(null), getString(R.string.db_name));
        // Goes up two levels from the files path, so the database sits directly in the app's
        // external directory, for example <app external dir>/<db_name>, next to the files folder
        // instead of inside it.
        File newDb = new File(oldDb.getParentFile().getParentFile(), getString(R.string.db_name));
        if (!newDb.exists()) {
            // Makes sure the parent folder exists before the helper opens the path. The logged
            // result is false when the folder already exists, so false alone does not mean
            // failure.
            Log.e("Db created", String.valueOf(newDb.getParentFile().mkdirs()));
        }

        try {
            DbOpenHelper dbOpenHelper = new DbOpenHelper(this, newDb.getAbsolutePath());
            DaoMaster daoMaster = new DaoMaster(dbOpenHelper.getWritableDb());
            mDaoSession = daoMaster.newSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Member getMember() {
        Gson gson = new Gson();
        // With nothing stored, the default "" makes Gson return null, so callers must handle a
        // null member.
        String json = sharedPreferences.getString(getString(R.string.pref_member_info), "");
        return gson.fromJson(json, Member.class);
    }

    public void setMember(Member member) {
        Gson gson = new Gson();
        String json = gson.toJson(member);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after this sees the new value.
        sharedPreferences.edit().putString(getString(R.string.pref_member_info), json).apply();
    }

    public Member getMemberDetails() {
        Gson gson = new Gson();
        // Uses a separate key from getMember, so the two member objects are stored and replaced
        // independently.
        String json = sharedPreferences.getString(getString(R.string.pref_member_data), "");
        return gson.fromJson(json, Member.class);
    }

    public void setMemberDetails(Member member) {
        Gson gson = new Gson();
        String json = gson.toJson(member);
        sharedPreferences.edit().putString(getString(R.string.pref_member_data), json).apply();
    }

    public Boolean getDarkMode() {
        return sharedPreferences.getBoolean(getString(R.string.pref_dark_mode), false);
    }

    public void setDarkMode(Boolean darkMode) {
        sharedPreferences.edit().putBoolean(getString(R.string.pref_dark_mode), darkMode).apply();
    }

    public Boolean getDoneKidsWelcome() {
        return sharedPreferences.getBoolean(getString(R.string.pref_done_kids_welcome), false);
    }

    public void setDoneKidsWelcome(Boolean doneKidsWelcome) {
        sharedPreferences.edit().putBoolean(getString(R.string.pref_done_kids_welcome), doneKidsWelcome).apply();
    }

    public String getPassword() {
        return sharedPreferences.getString(getString(R.string.pref_password), "");
    }

    public void setPassword(String password) {
        sharedPreferences.edit().putString(getString(R.string.pref_password), password).apply();
    }

    public boolean getRememberMe() {
        return sharedPreferences.getBoolean(getString(R.string.pref_remember_me), false);
    }

    public void setRememberMe(boolean rememberMe) {
        sharedPreferences.edit().putBoolean(getString(R.string.pref_remember_me), rememberMe).apply();
    }

    public String getFirebaseToken() {
        return sharedPreferences.getString(getString(R.string.pref_firebase_token), "");
    }

    public void setFirebaseToken(String firebaseToken) {
        sharedPreferences.edit().putString(getString(R.string.pref_firebase_token), firebaseToken).apply();
    }

    public String getHuaweiToken() {
        return sharedPreferences.getString(getString(R.string.pref_huawei_token), "");
    }

    public void setHuaweiToken(String huaweiToken) {
        sharedPreferences.edit().putString(getString(R.string.pref_huawei_token), huaweiToken).apply();
    }

    /**
     * Prefers the Firebase token whenever it is non-empty; otherwise it returns the other stored
     * token. For example, Firebase "" and other "abc" gives "abc". When both are empty, the result
     * is "".
     */
    public String getFinalToken() {
        String huaweiToken = getHuaweiToken();
        String firebaseToken = getFirebaseToken();
        if (firebaseToken.length() > 0) {
            return firebaseToken;
        } else {
            return huaweiToken;
        }
    }

    public void setIsHuawei(boolean value) {
        sharedPreferences.edit().putBoolean(getString(R.string.pref_is_huawei), value).apply();
    }

    public boolean isHuawei() {
        return sharedPreferences.getBoolean(getString(R.string.pref_is_huawei), false);
    }

    public String getCardPosition() {
        return sharedPreferences.getString(getString(R.string.pref_card_position), "");
    }

    public void setCardPosition(String position) {
        sharedPreferences.edit().putString(getString(R.string.pref_card_position), position).apply();
    }

    public ArrayList<Card> getCardInfo() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the ArrayList<Card> generic type, which erasure
        // would otherwise lose; without it Gson would not build Card elements.
        Type dataList = new TypeToken<ArrayList<Card>>() {
        }.getType();
        // Returns null rather than an empty list when no card JSON has been saved.
        return gson.fromJson(sharedPreferences.getString(getString(R.string.pref_card_info), ""), dataList);
    }

    public void setCardInfo(ArrayList<Card> cardList) {
        Gson gson = new Gson();
        Type dataList = new TypeToken<ArrayList<Card>>() {
        }.getType();
        // Serialises with the same type token that getCardInfo reads with, so the stored JSON
        // round-trips.
        String json = gson.toJson(cardList, dataList);
        sharedPreferences.edit().putString(getString(R.string.pref_card_info), json).apply();
    }

    public String getEmail() {
        return sharedPreferences.getString(getString(R.string.pref_email), "");
    }

    public void setEmail(String email) {
        sharedPreferences.edit().putString(getString(R.string.pref_email), email).apply();
    }

    public String getProfilePicPath() {
        return sharedPreferences.getString(getString(R.string.pref_profile_pic_path), "");
    }

    public void setProfilePicPath(String profilePicPath) {
        sharedPreferences.edit().putString(getString(R.string.pref_profile_pic_path), profilePicPath).apply();
    }

    public String getPreviousMemberId() {
        return sharedPreferences.getString(getString(R.string.pref_previous_member_id), "");
    }

    public void setPreviousMemberId(String memberId) {
        sharedPreferences.edit().putString(getString(R.string.pref_previous_member_id), memberId).apply();
    }

    public String getNewPasswordTemp() {
        return sharedPreferences.getString(getString(R.string.pref_new_password_temp), "");
    }

    public void setNewPasswordTemp(String newPasswordTemp) {
        sharedPreferences.edit().putString(getString(R.string.pref_new_password_temp), newPasswordTemp).apply();
    }

    public String getLastNotiUpdateDate() {
        return sharedPreferences.getString(getString(R.string.pref_last_noti_update_date), "");
    }

    public void setLastNotiUpdateDate(String lastNotiUpdateDate) {
        sharedPreferences.edit().putString(getString(R.string.pref_last_noti_update_date), lastNotiUpdateDate).apply();
    }

    public String getCardQrCode() {
        return sharedPreferences.getString(getString(R.string.pref_card_qr_code), "");
    }

    public void setCardQrCode(String cardQrCode) {
        sharedPreferences.edit().putString(getString(R.string.pref_card_qr_code), cardQrCode).apply();
    }

    public String getMallLocation() {
        return sharedPreferences.getString(getString(R.string.pref_selected_mall_location), "");
    }

    public void setMallLocation(String mallLocation) {
        sharedPreferences.edit().putString(getString(R.string.pref_selected_mall_location), mallLocation).apply();
    }

    public String getOnlineShopUrl() {
        return sharedPreferences.getString(getString(R.string.pref_ioi_shopz_url), "");
    }

    public void setOnlineShopUrl(String onlineShopUrl) {
        sharedPreferences.edit().putString(getString(R.string.pref_ioi_shopz_url), onlineShopUrl).apply();
    }

    public String getShopVersionUrl() {
        return sharedPreferences.getString(getString(R.string.pref_ioi_shopz_version), "");
    }

    public void setShopVersionUrl(String versionUrl) {
        sharedPreferences.edit().putString(getString(R.string.pref_ioi_shopz_version), versionUrl).apply();
    }

    public boolean isTriggeredFromFirebase() {
        return sharedPreferences.getBoolean(getString(R.string.pref_triggered_from_firebase), false);
    }

    public void setTriggeredFromFirebase(boolean triggeredFromFirebase) {
        sharedPreferences.edit().putBoolean(getString(R.string.pref_triggered_from_firebase), triggeredFromFirebase).apply();
    }

    public void setVcHistoryFromDate(String fromDate){
        sharedPreferences.edit().putString(getString(R.string.pref_vc_from_date), fromDate).apply();
    }

    public String getVcHistoryFromDate(){
        return sharedPreferences.getString(getString(R.string.pref_vc_from_date), "");
    }

    public void setVcHistoryToDate(String toDate){
        sharedPreferences.edit().putString(getString(R.string.pref_vc_to_date), toDate).apply();
    }

    public String getVcHistoryToDate(){
        return sharedPreferences.getString(getString(R.string.pref_vc_to_date), "");
    }

    /**
     * Has a side effect only: it sets screenWidth and QRcodeWidth from the activity's default
     * display.
     */
    private void getWidthAndHeight(Activity activity) {
        WindowManager w = activity.getWindowManager();

        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // QR code takes half the screen width
        QRcodeWidth = screenWidth / 2;
    }

    /**
     * Returns null when ZXing rejects the input with IllegalArgumentException, for example empty
     * text. A WriterException from encoding is passed on to the caller.
     */
    public Bitmap TextToImageEncode(String Value, Activity activity) throws WriterException {
        // Must run first, because the encode below reads QRcodeWidth, which this call sets.
        getWidthAndHeight(activity);
        BitMatrix bitMatrix;
        try {
            // Null hints means ZXing's default error correction and quiet-zone margin, so the
            // modules are drawn inside a square of QRcodeWidth by QRcodeWidth.
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        // The bitmap is sized from the matrix rather than from QRcodeWidth, because the matrix the
        // writer returns decides the final pixel size.
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        // One colour value per pixel in row-major order, so a 540 by 540 matrix needs 291600
        // entries.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        int color_on = activity.getResources().getColor(R.color.cs_button_grey );
        int color_off = activity.getResources().getColor(R.color.cs_white );

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Start of row y in the flat array. For example, at width 540, pixel (3, 2) lands at
            // index 2 * 540 + 3 = 1083.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // Set modules take the grey button colour and unset ones take white, instead of
                // plain black and white.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        color_on : color_off;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);

        // The stride equals the row width because the array has no padding between rows, which
        // matches how offset was computed above.
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
