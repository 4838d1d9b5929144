/*
 * Shows a car-park payment receipt built from Redemption and Parking intent extras, renders it to
 * a bitmap, and both sends it to a web service and saves it on demand. onCreate reads the extras
 * and calls setupViews, which fills every receipt field and wires the two buttons. On a first
 * creation only, setupViews also sends the receipt image as Base64 for e-mailing. The download
 * button passes through the storage-permission check, either directly or through the permission
 * callback, into getReceipt, which captures the scroll view, saves it to shared Pictures storage
 * and shows a timed thumbnail that can open a full-screen view. Capture, thumbnail and full-screen
 * view all share one bitmap field.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Parking;
import com.ixbevan.ioi.lms.dao.Redemption;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CarParkPaymentSuccessActivity extends BaseActivity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results carrying any
     * other code are ignored by this screen.
     */
    private static final int MY_STORAGE_REQUEST_CODE = 200;

    private ScrollView mScrollView;
    private LinearLayout mReceiptLayout;
    private Button mBack, mDownloadReceipt;
    private TextView
            mPaymentMsg, mMallName, mAddress, mSSTID,
            mReceiptDate, mEntryStation, mPaymentStation,
            mMemberID, mName, mCarPlateNo,
            mEntryTime, mDuration,
            mInvoiceNo, mPaymentTime, mPaymentType, mPaymentRefNo,
            mParkingFee,mDiscount, mPaidAmount, mServiceTax;

    private Parking parking;
    private Redemption redemption;
    /**
     * Last captured receipt image. Both bitmapToBase64 and getReceipt overwrite it, and preview
     * and showScreenshot read it, so the dialogs show whichever capture ran last.
     */
    private Bitmap screenshot;
    private String imagePath = "";
    private String mallName = "";
    private String duration = "";
    private String paymentId = "";
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Parking duration split in setupViews into whole hours and the minutes left over.
     */
    private long hour = 0, minute = 0;
    private String receiptBase64;
    /** True when the screen is recreated: the receipt e-mail went with the first instance. */
    private boolean receiptSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_park_payment_success);
        setDarkTextStatusBar();

        // parcelable
        redemption = getIntent().getParcelableExtra(Redemption.class.getName());
        // Both extras must be present, because setupViews dereferences parking and redemption
        // straight away and a missing extra throws there.
        parking = getIntent().getParcelableExtra(Parking.class.getName());

        // Keyed by the text of a string resource, so the sender must use that same resource text
        // as the extra's key.
        paymentId = getIntent().getStringExtra(getString(R.string.payment_method));
        // Must be set before setupViews, which reads it to decide whether to send the e-mail.
        receiptSent = savedInstanceState != null;
        setupViews();
    }

    /**
     * The back key is swallowed, so the only way out is the back button, which returns to
     * LoginActivity with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() { }

    private void setupViews() {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mReceiptLayout = (LinearLayout) findViewById(R.id.mReceiptLayout);
        mBack = (Button) findViewById(R.id.mBack);
        mDownloadReceipt = (Button) findViewById(R.id.mDownloadReceipt);
        mPaymentMsg = (TextView) findViewById(R.id.mPaymentMsg);
        mMallName = (TextView) findViewById(R.id.mMallName);
        mAddress = (TextView) findViewById(R.id.mAddress);
        mSSTID = (TextView) findViewById(R.id.mSSTID);
        mReceiptDate = (TextView) findViewById(R.id.mReceiptDate);
        mEntryStation = (TextView) findViewById(R.id.mEntryStation);
        mPaymentStation = (TextView) findViewById(R.id.mPaymentStation);
        mMemberID = (TextView) findViewById(R.id.mMemberID);
        mName = (TextView) findViewById(R.id.mName);
        mCarPlateNo = (TextView) findViewById(R.id.mCarPlateNo);
        mEntryTime = (TextView) findViewById(R.id.mEntryTime);
        mDuration = (TextView) findViewById(R.id.mDuration);
        mInvoiceNo = (TextView) findViewById(R.id.mInvoiceNo);
        mPaymentTime = (TextView) findViewById(R.id.mPaymentTime);
        mPaymentType = (TextView) findViewById(R.id.mPaymentType);
        mPaymentRefNo = (TextView) findViewById(R.id.mPaymentRefNo);
        mParkingFee = (TextView) findViewById(R.id.mParkingFee);
        mDiscount = (TextView) findViewById(R.id.mDiscount);
        mPaidAmount = (TextView) findViewById(R.id.mPaidAmount);
        mServiceTax = (TextView) findViewById(R.id.mServiceTax);

        // data
        duration = parking.getDuration();
        mallName = parking.getMallName();
        // Duration is a string of seconds. For "7500", toHours gives 2, and 7500 / 60 = 125
        // minutes with 125 % 60 = 5, so the screen shows 2 hr 5 min. A non-numeric duration throws
        // NumberFormatException here.
        hour = TimeUnit.SECONDS
                .toHours(Integer.parseInt(duration));
        minute = TimeUnit.SECONDS
                .toMinutes(Integer.parseInt(duration))
                % TimeUnit.HOURS.toMinutes(1);

        mPaymentMsg.setText(getString(R.string.please_exit_within, parking.getExitMinute()));
        mMallName.setText(mallName);
        mAddress.setText(redemption.getAddress());
        mSSTID.setText(redemption.getSstID());
        mReceiptDate.setText(redemption.getPaymentDate());
        mEntryStation.setText(parking.getEntryStation());
        mPaymentStation.setText("CLUB IOI Member App");
        mMemberID.setText(CommonUtil.getFormattedMemberID(redemption.getMemberID()));
        mName.setText(redemption.getMemberName());
        mCarPlateNo.setText(redemption.getCarNo());
        mEntryTime.setText(redemption.getEntryDate());
        mDuration.setText(getString(R.string.hr_min, hour + "", minute + ""));
        mInvoiceNo.setText(parking.getOutTradeNo());
        mPaymentTime.setText(redemption.getPaymentDate());
        mPaymentType.setText(redemption.getPaymentType());
        mPaymentRefNo.setText(redemption.getRedeemID());
        // calculate tax
        double feeBeforeDisc = Double.parseDouble(parking.getFeeBeforeDiscount());
        // The stored fee is treated as including 6% tax. For example, 10.60 / 1.06 = 10.00 is
        // shown as the parking fee and 10.60 - 10.00 = 0.60 as the service tax. The discount and
        // paid amounts are shown as the raw strings from the extras, without this split.
        double feeBeforeTax = feeBeforeDisc / 1.06;
        double serviceTax = feeBeforeDisc - feeBeforeTax;
        // String.format without a locale uses the device's default locale, so a locale with a
        // comma decimal separator prints 10,00.
        mParkingFee.setText(getString(R.string.rm_, String.format("%.2f",feeBeforeTax)));
        mDiscount.setText(getString(R.string.rm_, parking.getDiscountFee()));
        // A payment id of "0" shows both the amount and the points redeemed. The extra must be
        // present, because equalsIgnoreCase is called on it.
        if(paymentId.equalsIgnoreCase(Constant.pay_by_point_id)){
            mPaidAmount.setText(getString(R.string.rm_point, redemption.getRedeemAmount(), redemption.getRedeemPoint()));
        }else{
            mPaidAmount.setText(getString(R.string.rm_, redemption.getRedeemAmount()));
        }
        mServiceTax.setText(getString(R.string.rm_, String.format("%.2f",serviceTax)));

        // buttons
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarParkPaymentSuccessActivity.this, LoginActivity.class);
                // CLEAR_TOP finishes any activities above an existing LoginActivity in the task
                // and returns to it; if the task has none, a new one is started.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mDownloadReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });
        // Runs after every text is set, because sendReceiptByEmail captures the filled receipt
        // layout as an image.
        if (!receiptSent)
            sendReceiptByEmail();
    }

    /**
     * Renders a view off-screen. It measures the view at exactly the screen width and at most the
     * screen height, lays it out at that size and draws it into a new ARGB_8888 bitmap. On a 1080
     * x 2340 screen the bitmap is 1080 wide and at most 2340 tall, which is up to 1080 x 2340 x 4
     * bytes, about 10 MB.
     */
    public static Bitmap loadBitmapFromView(Context context, View v) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
                v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        v.draw(c);
        return returnedBitmap;
    }

    // Saves the receipt screenshot and shows a small preview of it
    private void getReceipt() {
        screenshot = loadBitmapFromView(this, mScrollView);
        // After the manual measure and layout, setting new layout params asks the parent to lay
        // the scroll view out again by its normal rules.
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mScrollView.setLayoutParams(param);
        Date now = new Date();
        // The pattern uses hh, a 12-hour hour, and has no AM/PM field.
        CharSequence formatted = DateFormat.format("yyyy-MM-dd_hh:mm:ss",now);
        String fileName = "Parking_Receipt_"+formatted+".jpg";

        if(screenshot != null){
            // On Android Q and later the image is written through MediaStore. Older versions write
            // a file directly into the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    saveBitmap(this, screenshot, Bitmap.CompressFormat.JPEG, "image/jpeg", fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                saveImage(screenshot);
            }
            // The preview runs whether or not the save succeeded, since it only shows the
            // in-memory bitmap.
            preview();
        }



    }

    // 1st method - for android version below Q
    private Uri saveImage(Bitmap finalBitmap) {
        Uri imageThumb = null;
        try {
            // Saves into a "CLUB IOI" folder under public Pictures and creates the folder if
            // needed. The result of mkdirs isn't checked, so a missing folder shows up as an
            // IOException from FileOutputStream, which is caught below and leads to a null return.
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "CLUB IOI");
            if (!myDir.exists()) { myDir.mkdirs(); }
            // The name uses a 24-hour timestamp down to the second. A second save within the same
            // second reuses the name, and FileOutputStream overwrites the earlier file.
            String fname = "Parking_Receipt_" + CommonUtil.getTodaydate("yyyyMMddHHmmss") + ".jpg";
            File file = new File(myDir, fname);
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            // Scanning registers the new file with the media database so galleries list it. The
            // callback is null, so completion isn't waited for.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()},
                    null,
                    null);
            // The returned Uri is the plain file path parsed as a Uri, not a content Uri. It stays
            // null when writing failed.
            imageThumb = Uri.parse(String.valueOf(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageThumb;
    }

    // 2nd method - for android Q and above
    private Uri saveBitmap(
            @NonNull final Context context,
            @NonNull final Bitmap bitmap,
            @NonNull final Bitmap.CompressFormat format,
            @NonNull final String mimeType,
            @NonNull final String displayName
    ) throws IOException {

        // With RELATIVE_PATH set to Pictures, the image lands in the top-level Pictures
        // collection, not in a subfolder. The MediaStore row is inserted first and its stream
        // written afterwards. Any failure after the insert deletes the row and rethrows, so the
        // caller still sees the IOException.
        final String relativeLocation = Environment.DIRECTORY_PICTURES;

        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

        final ContentResolver resolver = context.getContentResolver();

        Uri uri = null;

        try {
            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri =  resolver.insert(contentUri, values);

            if (uri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }

            try (final OutputStream stream = resolver.openOutputStream(uri)) {
                if (stream == null) {
                    throw new IOException("Failed to open output stream.");
                }

                // compress returns false when the bitmap can't be encoded. Turning that into an
                // IOException sends it to the catch, which removes the half-made row.
                if (!bitmap.compress(format, 100, stream)) {
                    throw new IOException("Failed to save bitmap.");
                }
            }

            return uri;

        }
        catch (IOException e) {

            if (uri != null) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(uri, null, null);
            }

            throw e;
        }
    }

    private void getReceipt(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
        startActivity(intent);
    }

    /**
     * Wraps the file in a content Uri from the FileProvider whose authority is the package name
     * plus ".provider", and grants the viewer read access. The file must lie under a path that
     * provider shares, or getUriForFile throws IllegalArgumentException.
     */
    private void viewReceipt(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri imageURI = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider",
                imageFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(imageURI, "image/*");
        startActivity(intent);
    }

    /**
     * Views an existing Uri, such as the one saveBitmap returns, and grants the receiving app read
     * access.
     */
    private void openScreenshot(Uri imageUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//Give permission to read file
        intent.setDataAndType(imageUri, "image/*");
        startActivity(intent);
    }

    private void preview(){
        // Shows the capture as a small, cancelable thumbnail with the screen behind it dimmed by
        // half. Tapping the image opens the full-screen view and closes the thumbnail.
        final AlertDialog.Builder clickDialog = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        ImageView img = new ImageView(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(15,15,15,15);
        layout.setBackgroundColor(Color.WHITE);
        img.setImageBitmap(screenshot);
        layout.addView(img);
        clickDialog.setView(layout);
        clickDialog.setCancelable(true);
        final AlertDialog dialog = clickDialog.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().setDimAmount(0.5f);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreenshot();
                dialog.dismiss();
            }
        });
        dialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sized as a share of the screen. On 1080 x 2340 pixels the thumbnail is 410 wide (1080 x
        // 0.38) and 468 tall (2340 x 0.2).
        int height = (int)(displayMetrics.heightPixels * 0.2);
        int width = (int)(displayMetrics.widthPixels * 0.38);
        dialog.getWindow().setLayout(width,height);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);

        // After 5000 ms the timer closes the thumbnail if it is still open, then cancels itself so
        // its background thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                timer.cancel();
            }
        }, 5000);
    }

    /**
     * Full-screen dialog built from a layout resource that shows the shared screenshot bitmap. The
     * close text or the back key dismisses it. The transparent window background leaves only the
     * layout's own drawing visible.
     */
    private void showScreenshot(){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog_screenshot_preview);
        LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.mPreviewLayout);
        ImageView img = (ImageView) dialog.findViewById(R.id.mPreview);
        TextView close = (TextView) dialog.findViewById(R.id.mClose);
        img.setImageBitmap(screenshot);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            Log.e("displayPopup", e.getMessage());
        }

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void checkStoragePermission(){
        // Below Android M, storage permission is granted at install time, so the receipt is saved
        // at once. From M on, a missing grant triggers a runtime request whose answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                getReceipt();
            }else{
                requestPermissions(new String[]{permission},
                        MY_STORAGE_REQUEST_CODE);
            }
        } else {
            getReceipt();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_STORAGE_REQUEST_CODE) {
            // Only one permission is requested, so only the first result is read. An empty array,
            // as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission", "Storage permission granted");
                getReceipt();
            } else {
                Log.e("Permission", "Storage permission denied");
                displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
            }
        }
    }

    /**
     * Captures the receipt afresh and returns it as a JPEG at quality 100, Base64-encoded with
     * DEFAULT flags, which insert a line break every 76 characters. It also replaces the shared
     * screenshot field.
     */
    public String bitmapToBase64() {
        screenshot = loadBitmapFromView(this, mScrollView);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        screenshot.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private void sendReceiptByEmail(){
        // The member and e-mail come from the application object, not the intent, so a null member
        // throws at getMemberName.
        Member member = ((ApplicationClass)getApplicationContext()).getMember();
        String email = ((ApplicationClass)getApplicationContext()).getEmail();
        String paidAmount = redemption.getRedeemAmount();
        String invoiceNo = parking.getOutTradeNo();
        receiptBase64 = bitmapToBase64();
        Bundle params = new Bundle();
        params.putString("memberName", member.getMemberName());
        params.putString("memberId", member.getMemberId());
        params.putString("memberEmail", email);
        params.putString("invoiceID", invoiceNo);
        params.putString("totalPaidAmount", paidAmount);
        params.putString("receiptImage", receiptBase64);
        // The same query id goes both into the bundle under "command" and into the CallWebServices
        // constructor.
        params.putInt("command", QueryService.QUERY_SEND_PARKING_RECEIPT_EMAIL);
        new CallWebServices(QueryService.QUERY_SEND_PARKING_RECEIPT_EMAIL, this, true).execute(params);
    }
}
