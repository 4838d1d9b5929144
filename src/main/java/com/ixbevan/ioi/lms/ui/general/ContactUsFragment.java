/*
 * Runs the contact-us screen, which links to the FAQ, terms, privacy, EULA and delete-account
 * screens and sends a feedback message with an optional image to the server. An image comes from
 * the camera or the gallery once the matching runtime permission is granted. onActivityResult
 * decodes it into a preview bitmap and a full bitmap and shows a confirmation popup, and Confirm
 * starts ConvertTask, which turns the full bitmap into the Base64 imageString. Submit runs
 * checkInput, which stores the trimmed text in feedback, before reqSendFeedback reads feedback and
 * imageString into the request bundle. The host activity, the text field, the attach button,
 * feedback and imageString are static, so the static processReturnData can show the thank-you
 * dialog and clear the form without an instance.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.helper.Utility;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ContactUsFragment extends Fragment {

    /**
     * Set in onCreate, and cleared with mFeedback and mAttach when that screen is destroyed. The
     * static methods read it, so they work only while an instance's screen is alive.
     */
    private static Activity activity;

    private LinearLayout          mFaq, mTermsCondition, mPrivacy, mEULA, mDeleteAccount;
    private ImageView             mMenu, mCheckIn;
    private ScrollView            mScrollView;
    /**
     * Static so that the static clearInput can empty it; onDestroy sets it to null together with
     * activity.
     */
    private static EditText       mFeedback;
    private static Button         mAttach;
    private Button                mSubmit;
    private TextView mVersion;
    private Member                member;

    /**
     * Request codes for startActivityForResult, answered in onActivityResult; the permission codes
     * below are answered in onRequestPermissionsResult instead.
     */
    private static final int      REQUEST_CAMERA = 1;
    private static final int      REQUEST_GALLERY = 2;

    /**
     * Set from the gallery cursor's file path, and reset to "" when the preview popup closes
     * without Confirm.
     */
    private String selectedImagePath;
    /**
     * Base64 JPEG of rawBitmap, sent as the "attachment" value; an empty string means nothing is
     * attached.
     */
    private static String imageString = "";
    /**
     * Written by checkInput and read by reqSendFeedback, so Submit must validate before it sends.
     */
    private static String feedback;
    /**
     * attachmentBitmap is decoded at 320 by 426 for the preview only; rawBitmap is decoded at full
     * size and is what ConvertTask encodes.
     */
    private Bitmap attachmentBitmap, rawBitmap;

    private static final int MY_CAMERA_REQUEST_CODE = 100;
    private static final int MY_STORAGE_REQUEST_CODE = 200;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @NonNull
    public static ContactUsFragment newInstance() {

        return new ContactUsFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set here rather than in onCreateView because setupViews and every click handler read it,
        // and onCreate runs first.
        activity = getActivity();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer screen may have set the static fields already; only this one's are let go.
        if (activity == getActivity() && activity.isDestroyed()) {
            activity = null;
            mFeedback = null;
            mAttach = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        setupViews(view);

        return view;
    }

    /**
     * Setup views references
     * @param view current view
     */
    private void setupViews(View view) {

        mFaq = view.findViewById(R.id.mFaq);
        mTermsCondition = view.findViewById(R.id.mTermsCondition);
        mPrivacy = view.findViewById(R.id.mPrivacy);
        mEULA = view.findViewById(R.id.mEULA);
        mDeleteAccount = view.findViewById(R.id.mDeleteAccount);
        mFeedback = view.findViewById(R.id.mFeedback);
        mVersion = view.findViewById(R.id.mVersion);
        mAttach = view.findViewById(R.id.mAttach);
        mSubmit = view.findViewById(R.id.mSubmit);
        mScrollView = view.findViewById(R.id.mScrollView);
        mMenu = view.findViewById(R.id.mNotification);
        mCheckIn = view.findViewById(R.id.mCheckIn);

        // Casts the application context to ApplicationClass; reqSendFeedback later reads this
        // member's id.
        member = ((ApplicationClass) activity.getApplicationContext()).getMember();

        // Hide the menu and check in
        mMenu.setVisibility(View.GONE);
        mCheckIn.setVisibility(View.GONE);

        // The host activity must be a BaseActivity, because the version text, the permission
        // reminder and the thank-you dialog all cast to it.
        mVersion.setText(getString(R.string.version_, ((BaseActivity) activity).getVersion()));

        // Posted so that the scroll runs after layout and the screen opens at its top.
        mScrollView.post(() -> mScrollView.fullScroll(ScrollView.FOCUS_UP));

        mFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, FAQActivity.class));
            }
        });

        mTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TermsConditionActivity.class);
                startActivity(intent);
            }
        });

        mPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PrivacyActivity.class);
                startActivity(intent);
            }
        });

        mEULA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EULAActivity.class);
                startActivity(intent);
            }
        });

        mDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DeleteAccountActivity.class);
                startActivity(intent);
            }
        });

        mAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttachDialog();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInput fills feedback, and only a non-blank message leads to a request.
                if(checkInput()){
                    reqSendFeedback();
                }
            }
        });
    }

    /**
     * Popup custom dialog box
     */
    private void showAttachDialog() {

        // Each choice closes the dialog before the permission check, so a permission prompt never
        // appears on top of it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_attach);

        final TextView selectPhotoView = dialog.findViewById(R.id.mSelectPhoto);
        final TextView captureView = dialog.findViewById(R.id.mCapture);

        selectPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkStoragePermission();
            }
        });

        captureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkCameraPermission();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The width is set once the dialog is shown, so that it stretches across the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Check camera permission
     */
    private void checkCameraPermission() {

        // Below API 23 permissions are granted at install time, so the camera opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Calling the fragment's requestPermissions sends the answer to this fragment's
                // onRequestPermissionsResult, keyed by MY_CAMERA_REQUEST_CODE.
                requestPermissions(new String[]{Manifest.permission.CAMERA} , MY_CAMERA_REQUEST_CODE);
            }else {
                invokeCamera();
            }
        }else {
            invokeCamera();
        }
    }

    /**
     * Check storage permission
     */
    private void checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The gallery opens only once WRITE_EXTERNAL_STORAGE is held; otherwise the answer
            // returns under MY_STORAGE_REQUEST_CODE.
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_STORAGE_REQUEST_CODE);
            }else{
                invokeGallery();
            }
        }else{
            invokeGallery();

        }
    }

    /**
     * Initialize camera
     */
    private void invokeCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file through the FileProvider uri, so the
        // result intent carries no image; onActivityResult looks for the file on disk.
        File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.imageChildPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity.getApplicationContext(), getString(R.string.providerPath), file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Invoke gallary
     */
    private void invokeGallery() {
        // ACTION_PICK on the external images table returns the chosen item's content uri in the
        // result intent's data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == MY_CAMERA_REQUEST_CODE) {

            // Each request asks for exactly one permission, so only index 0 is checked. An
            // interrupted request has no results.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.e("Permission", "Camera permission granted");
                invokeCamera();
            }else{
                Log.e("Permission", "Camera permission denied");
                ((BaseActivity) activity).displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
            }
        }else if(requestCode == MY_STORAGE_REQUEST_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.e("Permission", "Storage permission granted");
                invokeGallery();
            }else{
                Log.e("Permission", "Storage permission denied");
                ((BaseActivity) activity).displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera does nothing. A gallery result with no
     * intent shows "Cancelled".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Capture new picture
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {

            // Starts as the directory. The loop swaps in the captured file when a file with that
            // name is listed; if none is, the directory is no file and the error is shown.
            File imgFile = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.imagePath));
            File[] files = imgFile.listFiles();

            // listFiles() returns null when the directory cannot be read
            if (files != null)
                for (File file : files) {
                    String fileName = file.getName();

                    // Only a file with this exact name counts as the capture; other files in the
                    // directory are ignored.
                    if (fileName.equals("tempSPA.jpg")) {
                        imgFile = file;
                        break;
                    }
                }

            if (!imgFile.isFile()) {
                Toast.makeText(activity.getBaseContext(),
                        "Error while capturing image", Toast.LENGTH_LONG)
                        .show();

                return;
            }

            try {

                // If either decode throws, the trace is printed and no popup appears, so nothing
                // new is attached.
                attachmentBitmap = Utility.decodeSampledBitmapFromFile(imgFile.getAbsolutePath(), 320, 426);
                rawBitmap        = Utility.decodeRawBitmapFromFile(imgFile.getAbsolutePath());

                // Show popup for image confirmation
                showPopupAttachment(activity.getWindow().findViewById(android.R.id.content));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Select image from gallary
        else if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_GALLERY){

            if(data != null){

                Uri selectedImageUri = data.getData();
                // The DATA column holds the picked image's file path, which both decoders need
                // because they read from a path.
                String[] projection = { MediaStore.MediaColumns.DATA };
                Cursor cursor = activity.getContentResolver().query(selectedImageUri, projection, null, null,
                        null);
                // No cursor, no row or no path column: the picked item has no file to read.
                if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(projection[0]) < 0) {
                    if (cursor != null)
                        cursor.close();
                    Toast.makeText(activity.getBaseContext(), "Error while selecting image", Toast.LENGTH_LONG).show();
                    return;
                }

                int column_index = cursor.getColumnIndex(projection[0]);
                selectedImagePath = cursor.getString(column_index);

                cursor.close();

                try {
                    attachmentBitmap = Utility.decodeSampledBitmapFromFile(selectedImagePath, 320, 426);
                    rawBitmap        = Utility.decodeRawBitmapFromFile(selectedImagePath);

                    // Show popup for image confirmation
                    showPopupAttachment(activity.getWindow().findViewById(android.R.id.content));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else{
                Toast.makeText(activity.getApplicationContext(), "Cancelled",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Popup image preview window
     * @param view current view
     */
    private void showPopupAttachment(View view){

        // Inflated with no parent; the PopupWindow sizes it to fill the screen.
        View popupView = getLayoutInflater().inflate(R.layout.activity_sign_up_attachment_popup, null);
        final PopupWindow attachmentPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        final FrameLayout mBackground = popupView.findViewById(R.id.background);
        ImageView mImage = popupView.findViewById(R.id.mImage);
        Button mConfirm = popupView.findViewById(R.id.mConfirm);
        LinearLayout mFrontLayout = popupView.findViewById(R.id.mFrontLayout);

        // A one-element array, because the click and dismiss listeners must both change a local
        // that has to stay final.
        final boolean[] isConfirmed = {false};

        mImage.setImageBitmap(attachmentBitmap);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set before ConvertTask runs, because the task later dismisses this popup and the
                // dismiss listener must see that the image was confirmed.
                isConfirmed[0] = true;

                new ConvertTask(attachmentPopupWindow).execute();

                // Change button text and background
                mAttach.setText(getString(R.string.upload_received));
                mAttach.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_green_30));
            }
        });

        attachmentPopupWindow.setAnimationStyle(R.style.Animation);
        attachmentPopupWindow.setFocusable(true);
        attachmentPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        attachmentPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Ensure front layout is clickable (disable background from being clickable)
        mFrontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Any dismissal without Confirm, such as back or an outside tap, drops the picked image.
        // It also clears imageString, so an attachment confirmed earlier is not sent either, and
        // the attach button shows none again.
        attachmentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // If user not click confirm on popup window
                if(!isConfirmed[0]){
                    attachmentBitmap = null;
                    rawBitmap = null;
                    selectedImagePath = "";
                    undoneAttach();
                }
            }
        });
    }

    /**
     * Undone actions
     */
    private void undoneAttach() {
        // Called both from an unconfirmed dismissal and from ConvertTask when encoding produced
        // nothing.
        imageString = "";
        mAttach.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_white_30));
        mAttach.setText(getString(R.string.upload_receipt));
    }

    /**
     * Encodes rawBitmap off the main thread. As an inner class it holds the fragment and reads its
     * fields, so the popup it closes is passed in.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConvertTask extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        PopupWindow attachmentPopupWindow;

        public ConvertTask(PopupWindow attachmentPopupWindow) {
            this.attachmentPopupWindow = attachmentPopupWindow;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so the screen stays blocked until
            // onPostExecute dismisses it.
            progress   = new ProgressDialog(activity, R.style.ProgressDialogCustom);
            progress.setTitle(getString(R.string.title_loading));
            progress.setMessage(getString(R.string.msg_setting_image));
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // Quality 100 on the full-size bitmap makes the largest JPEG. Base64.DEFAULT also
                // breaks the text into lines of 76 characters.
                rawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);

                imageString = Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
                // This also covers a null rawBitmap, whose compress call throws and lands here.
                imageString = "";
            }

            // If encoding throws, imageString is empty and onPostExecute shows nothing attached.
            return imageString;
        }

        @Override
        protected void onPostExecute(String string) {
            progress.dismiss();
            // Because isConfirmed is already true, this dismissal keeps the image instead of
            // clearing it.
            attachmentPopupWindow.dismiss();
            if (string.isEmpty())
                undoneAttach();
        }
    }

    /**
     * Request send feedback email
     */
    private void reqSendFeedback() {

        Bundle bundle = new Bundle();

        // Put in the params
        bundle.putString("member", member.getMemberId());
        // Holds the trimmed text that checkInput stored just before.
        bundle.putString("feedback", feedback);
        // This is an empty string when nothing is attached or encoding failed, never null.
        bundle.putString("attachment", imageString);
        bundle.putString("emailIndicator", Constant.email_feedback);
        // The same query id is passed to the CallWebServices constructor and as "command" in the
        // bundle.
        bundle.putInt("command", QueryService.QUERY_MEMBER_FEEDBACK);

        // Execute the async task
        CallWebServices task = new CallWebServices(QueryService.QUERY_MEMBER_FEEDBACK, activity, true);
        task.execute(bundle);
    }

    /**
     * Validate input
     * @return True if all inputs valid
     */
    private boolean checkInput() {

        // Trimming makes a message of only spaces count as blank: "   " becomes "", its length is
        // 0, and the field shows an error.
        feedback = mFeedback.getText().toString().trim();

        // Ensure member not delete/left blank right input
        if(feedback.length() == 0){

            // Show error message
            mFeedback.setError(getString(R.string.err_blank_feedback));

        }else {
            return true;
        }

        // Reached only from the blank branch, so nothing is sent.
        return false;
    }

    /**
     * Clear input field
     */
    private static void clearInput() {
        // Static, it works only through the static fields, which processReturnData checks are
        // still set.
        mAttach.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_white_30));
        mAttach.setText(activity.getString(R.string.upload_receipt));
        mFeedback.setText("");
        imageString = "";
        feedback = "";
    }

    /**
     * Process the response return from async task. A reply after the screen is destroyed is
     * dropped.
     */
    public static void processReturnData() {
        // activity is null before any onCreate and after onDestroy clears it along with mFeedback
        // and mAttach, so this single check also guards clearInput.
        if (activity == null)
            return;
        ((BaseActivity) activity).displayAlertDialog(activity.getString(R.string.thanks_feedback));

        // Clear feedback and attachment
        clearInput();
    }

}
