/*
 * Collects a 12-character IC number and a photo, then submits both through CallWebServices as a
 * member feedback query. The photo comes from the camera or the gallery after a runtime permission
 * check. onActivityResult decodes it from a file path into a small preview bitmap and a full-size
 * bitmap, then shows the preview in a popup. Confirming the popup starts ConvertTask, which
 * encodes the full-size bitmap as a Base64 JPEG into imageString; dismissing it without confirming
 * clears both bitmaps. checkInput gates reqSendFeedback on rawBitmap and the IC text, and
 * processReturnData opens the success screen.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.helper.Utility;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class MembershipUpgradeActivity extends BaseActivity {

    /**
     * Permission request codes, matched in onRequestPermissionsResult; they differ from the
     * activity request codes below, so the two callbacks never confuse them.
     */
    private final static int MY_CAMERA_REQUEST_CODE = 100;
    private final static int MY_STORAGE_REQUEST_CODE = 200;

    /**
     * Activity request codes passed to startActivityForResult; onActivityResult matches them to
     * choose the camera branch or the gallery branch.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * rawBitmap is the full-size decode that gets encoded and that checkInput requires.
     * attachmentBitmap is the sampled preview, requested at 320 by 426, shown in the popup. Both
     * are cleared when the popup is dismissed without confirming.
     */
    private Bitmap rawBitmap,attachmentBitmap;
    /**
     * imageString holds the Base64 JPEG sent as the attachment and starts empty. icNo is filled by
     * checkInput and read by reqSendFeedback, so checkInput has to run first.
     */
    private String selectedImagePath,imageString = "",icNo ="";

    //////////////////////////////////////////////////////////////////////////////       local field
    private LinearLayout mBack;
    private TextView mAttach;
    /**
     * Captured before any change to the label so undoneAttach can restore the original colors
     * after the green attached state.
     */
    private ColorStateList attachColors;
    private EditText mIC;
    private Button mSubmit;

    /**
     * Binds views and listeners, so it has to run after setContentView; every findViewById here
     * depends on that layout.
     */
    private void setupViews()
    {
        mAttach = (TextView)findViewById(R.id.mAttach);
        attachColors = mAttach.getTextColors();
        mIC = (EditText)findViewById(R.id.mIC);
        mSubmit = (Button)findViewById(R.id.mSubmit);

        mBack = (LinearLayout)findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // reqSendFeedback calls getMemberId on this member, so it has to be set before any submit.
        member = ((ApplicationClass)getApplicationContext()).getMember();

        mAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttachDialog();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless checkInput passes; on failure the errors it set stay on
                // screen.
                if(checkInput())
                {
                    reqSendFeedback();
                }
            }
        });
    }
    //////////////////////////////////////////////////////////////////////////////       data
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_upgrade);
        setDarkTextStatusBar();
        // setContentView runs before this call so the views it looks up exist.
        setupViews();
    }
    /**
     * Checks the attachment and the blank field in one pass, so the user sees both errors at once;
     * the length check runs only when both passed. Example: with no photo and a blank field, the
     * attachment alert and the blank error both appear and no length check runs. With a photo and
     * "A1234" entered, only the length error appears.
     */
    private boolean checkInput() {
        icNo = mIC.getText().toString().trim();
        boolean valid = true;
        if(rawBitmap == null){
            displayWarningAlertDialog(getString(R.string.err_no_attachment));
            valid = false;
        }
        if (icNo.equalsIgnoreCase("")) {
            mIC.setError(getString(R.string.err_blank_ic_no));
            valid = false;
        }
        if (valid) {
            // Length is measured after trim, so a 12-character number typed with spaces around it
            // passes; the characters themselves are not checked.
            if(icNo.length() != 12) {
                mIC.setError(getString(R.string.err_invalid_ic_length));
                valid = false;
            }
        }
        return valid;
    }
    /**
     * Packs the member id, the IC number under the feedback key, the Base64 image and the upgrade
     * email indicator into a bundle. It hands the bundle to CallWebServices for the member
     * feedback query, with the command given both in the bundle and to the constructor.
     */
    private void reqSendFeedback(){
        Bundle data = new Bundle();
        data.putString("member", member.getMemberId());
        data.putString("feedback", icNo);
        data.putString("attachment", imageString);
        data.putString("emailIndicator", Constant.email_membership_upgrade);
        data.putInt("command", QueryService.QUERY_MEMBER_FEEDBACK);
        new CallWebServices(QueryService.QUERY_MEMBER_FEEDBACK, this, true).execute(data);
    }
    /**
     * Starts MemberUpgradeSuccessActivity without finishing this activity.
     */
    public void processReturnData() {
        Intent i = new Intent(this, MemberUpgradeSuccessActivity.class);
        startActivity(i);
    }

    //////////////////////////////////////////////////////////////////////////////       selection
    private void showAttachDialog(){
        // A titleless chooser; each option dismisses it before its permission check, so the dialog
        // is gone by the time a permission prompt or picker appears.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_attach);
        TextView mSelectPhoto = (TextView) dialog.findViewById(R.id.mSelectPhoto);
        TextView mCapture = (TextView) dialog.findViewById(R.id.mCapture);
        mSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkStoragePermission();
            }
        });

        mCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkCameraPermission();
            }
        });

        // The dialog is shown only while the activity is not finishing; setLayout then stretches
        // it to full width with content height.
        if (!isFinishing()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
        }
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * From API 23 on, the camera opens here only if CAMERA is already granted. Otherwise the grant
     * arrives in onRequestPermissionsResult, which opens it. Below API 23 permissions are granted
     * at install, so the camera opens at once.
     */
    private void checkCameraPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            else
                invokeCamera();
        }
        else
            invokeCamera();
    }
    /**
     * Same gate as the camera path, but WRITE_EXTERNAL_STORAGE guards the gallery picker.
     */
    private void checkStoragePermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_STORAGE_REQUEST_CODE);
            else
                invokeGallery();
        }
        else
            invokeGallery();
    }
    /**
     * Asks a camera app to write its capture to imageChildPath under external storage, shared
     * through the FileProvider authority named by providerPath. onActivityResult later looks the
     * file up by name inside imagePath.
     */
    private void invokeCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = new File(Environment.getExternalStorageDirectory(), getString(R.string.imageChildPath));
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.providerPath), imageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }
    /**
     * The picker returns a content URI in the result's data; onActivityResult resolves it to a
     * file path.
     */
    private void invokeGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == MY_CAMERA_REQUEST_CODE) {
            // Each request code asks for a single permission, so index 0 holds its result; an
            // interrupted request delivers none and is read as denied. A granted result goes
            // straight on to the picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission", "Camera permission granted");
                invokeCamera();
            }
            else{
                Log.e("Permission", "Camera permission denied");
                // Denial only shows a reminder and nothing retries, so the user has to tap attach
                // again.
                displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
            }
        }
        else if(requestCode == MY_STORAGE_REQUEST_CODE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission", "Storage permission granted");
                invokeGallery();
            }
            else{
                Log.e("Permission", "Storage permission denied");
                displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
            }
        }
    }
    /**
     * Both branches end the same way: they decode a preview and a raw bitmap from a file path,
     * then show the confirm popup over the content view. Any result other than RESULT_OK is
     * ignored, leaving the current attachment as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA){
            // imagesFile starts as the folder itself and is replaced only when the capture file is
            // found.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.imagePath));
            File imagesFile = folder;
            File[] files = folder.listFiles();
            // Only the file named tempSPA.jpg in the imagePath folder is taken as the capture; a
            // folder that is missing or can't be listed holds none.
            for (File temp : files != null ? files : new File[0]){
                if (temp.getName().equals("tempSPA.jpg")){
                    imagesFile = temp;
                    break;
                }
            }
            // The folder itself, left when no capture is found, is no image either.
            if(!imagesFile.isFile()){
                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // The preview is sampled down toward 320 by 426, while the raw decode keeps full
                // size for encoding.
                attachmentBitmap = Utility.decodeSampledBitmapFromFile(imagesFile.getAbsolutePath(), 320, 426);
                rawBitmap = Utility.decodeRawBitmapFromFile(imagesFile.getAbsolutePath());

                View root = getWindow().findViewById(android.R.id.content);
                showPopupAttachment(root);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY){
            // A RESULT_OK with no data is treated as a cancel.
            if (data != null) {
                Uri selectedImageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    // The picked content URI is resolved to a file path, so both pickers decode
                    // from a path. An item with no row, no path or no readable image is reported.
                    cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                    attachmentBitmap = Utility.decodeSampledBitmapFromFile(selectedImagePath, 320, 426);
                    rawBitmap = Utility.decodeRawBitmapFromFile(selectedImagePath);
                    if (rawBitmap == null) throw new IOException("Cannot decode " + selectedImagePath);

                    View root = getWindow().findViewById(android.R.id.content);
                    showPopupAttachment(root);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Error while selecting image", Toast.LENGTH_LONG).show();
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            else
                Toast.makeText(getApplicationContext(), "Cancelled",
                        Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the preview full-screen and ties the attach state to how the popup closes. Confirming
     * sets isConfirmed and leaves ConvertTask to dismiss the popup. Any other dismissal, such as
     * Back on this focusable popup, clears the bitmaps and resets the attach label.
     */
    private void showPopupAttachment(View root){
        LayoutInflater mInflater = getLayoutInflater();
        View popUpView = mInflater.inflate(R.layout.activity_sign_up_attachment_popup, null);

        // A one-element array, because the anonymous listeners can only capture effectively final
        // locals but still need to flip this flag.
        final boolean[] isConfirmed = { false };
        final PopupWindow popupWindow = new PopupWindow(popUpView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout mContentBackground = (FrameLayout) popUpView.findViewById(R.id.background);
        ImageView mImage = (ImageView) popUpView.findViewById(R.id.mImage);
        Button mConfirm = (Button) popUpView.findViewById(R.id.mConfirm);
        LinearLayout mFrontLayout = (LinearLayout) popUpView.findViewById(R.id.mFrontLayout);

        mImage.setImageBitmap(attachmentBitmap);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneAttach();
                isConfirmed[0] = true;

                // The task, not this listener, dismisses the popup once encoding ends, so the
                // dismiss listener only fires after isConfirmed[0] is true.
                new ConvertTask(popupWindow).execute();
                // The label turns green at once, before encoding ends; onPostExecute reverts it
                // through undoneAttach if encoding produced nothing.
                mAttach.setText(getString(R.string.attached));
                mAttach.setTextColor(getResources().getColor(R.color.cs_dark_green));
            }
        });

        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);

        // Consumes clicks on the foreground so they do not reach the background
        mFrontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(!isConfirmed[0]){
                    attachmentBitmap = null;
                    rawBitmap = null;
                    selectedImagePath = "";

                    undoneAttach();
                }
            }
        });

    }
    private void doneAttach(){

    }

    /**
     * Clears the encoded image and restores the label and its original colors. It runs on an
     * unconfirmed dismissal and after a failed encode.
     */
    private void undoneAttach(){
        imageString = "";
        // the button no longer says a photo is attached
        mAttach.setText(getString(R.string.btn_attach_ic_photo));
        mAttach.setTextColor(attachColors);
    }
    /**
     * Compresses and Base64-encodes rawBitmap off the UI thread behind a progress dialog that
     * can't be cancelled. The result goes into the activity's imageString, which onPostExecute
     * reads instead of its argument.
     */
    public class ConvertTask extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        PopupWindow attachmentPopupWindow;
        public ConvertTask(PopupWindow attachmentPopupWindow){
            this.attachmentPopupWindow = attachmentPopupWindow;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(MembershipUpgradeActivity.this,R.style.ProgressDialogCustom);
            progress.setTitle(getString(R.string.title_loading));
            progress.setMessage(getString(R.string.msg_setting_image));
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // Quality 100 keeps full JPEG quality. Base64 grows the data to about four thirds,
                // so a 300,000-byte JPEG gives roughly 400,000 characters, plus the line breaks
                // that DEFAULT inserts every 76 characters.
                rawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] ba = bao.toByteArray();

                imageString = Base64.encodeToString(ba, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                imageString = "";
            }
            // If compression fails, this returns "", and onPostExecute shows no photo attached.
            return imageString;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so it can dismiss both windows and change
            // mAttach through undoneAttach.
            progress.dismiss();
            attachmentPopupWindow.dismiss();
            if (imageString.isEmpty())
                undoneAttach();
        }
    }
    /**
     * Home or Up finishes the activity. Every item, handled or not, returns true, so the
     * superclass handler is never reached.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return true;
    }
}
