/*
 * Collects either plain feedback text or a membership-upgrade request with a photo, and sends it
 * to the member-feedback web service. The spinner sets isUpgrade, which decides whether checkInput
 * needs text or a picture and which email indicator reqSendFeedback sends. Attaching runs in this
 * order: choice dialog, permission check, camera or gallery intent, onActivityResult decoding into
 * attachmentBitmap for preview and rawBitmap at full size, a confirmation popup, then ConvertTask
 * encoding rawBitmap into imageString. The popup's dismiss listener, ConvertTask and undoneAttach
 * keep rawBitmap, imageString and the attach icon in step.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class FeedbackActivity extends BaseActivity {

    /**
     * Read from ApplicationClass in setupViews. Its id goes into the request and its name into the
     * greeting, so a null member throws when setupViews sets the greeting text.
     */
    private Member member;

    private TextView mHiMember;
    private EditText mFeedback;
    private Button mSubmit;
    private Spinner mType;
    private LinearLayout mAttach;
    private ImageView mPaperClip;
    private ImageView mAttachDone;
    private TextView mAttachText;
    private LinearLayout mMembershipUpgrade;

    /**
     * Set only by checkInput and read by reqSendFeedback, so checkInput must run first. In upgrade
     * mode it still carries whatever text is in the hidden box, possibly empty.
     */
    private String feedback;
    /**
     * Camera and gallery request codes let onActivityResult tell the two picture sources apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Downsampled to fit 320 by 426 and used only to show the preview in the popup.
     */
    private Bitmap attachmentBitmap;
    /**
     * Full-size decode that ConvertTask encodes. In upgrade mode, checkInput accepts the request
     * only when this is non-null.
     */
    private Bitmap rawBitmap;
    private String selectedImagePath;
    /**
     * Base64 JPEG of rawBitmap, sent as the attachment. It starts empty, and undoneAttach resets
     * it to empty, so the request never carries null here.
     */
    private String imageString = "";
    /**
     * True while spinner position 1 is shown; it picks both the validation rule and the email
     * indicator.
     */
    private boolean isUpgrade = false;
    /**
     * Permission request codes, matched in onRequestPermissionsResult; they are separate from the
     * activity-result codes above.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    private static final int MY_STORAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setupViews();

    }

    private void setupViews() {
        setupBackActionBar();

        setupMemberInfoBar(this, false);

        member = ((ApplicationClass) getApplicationContext()).getMember();

        mHiMember = findViewById(R.id.mHiMember);
        mFeedback = findViewById(R.id.mFeedback);
        mSubmit = findViewById(R.id.mSubmit);
        mType = findViewById(R.id.mType);
        mAttach = findViewById(R.id.mAttach);
        mPaperClip = findViewById(R.id.mPaperClip);
        mAttachDone = findViewById(R.id.mAttachDone);
        mAttachText = findViewById(R.id.mAttachText);
        mMembershipUpgrade = findViewById(R.id.mMembershipUpgrade);


        // The closed spinner uses the bold custom row, while the open list uses the platform
        // dropdown row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item_bold, getResources().getStringArray(R.array.feedback_type_array)); //selected item will look like a spinner set from XML
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mType.setAdapter(adapter);

        mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is plain feedback and 1 is the upgrade request. Any other position
                // matches no case and keeps the previous mode and views.
                switch (position) {
                    case 0:
                        mMembershipUpgrade.setVisibility(View.GONE);
                        mFeedback.setVisibility(View.VISIBLE);
                        isUpgrade = false;
                        break;

                    case 1:
                        mMembershipUpgrade.setVisibility(View.VISIBLE);
                        mFeedback.setVisibility(View.GONE);
                        isUpgrade = true;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Fills the hi_member format string with the member's name.
        mHiMember.setText(getString(R.string.hi_member, member.getMemberName()));

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when validation passes; checkInput shows its own error
                // otherwise.
                if (checkInput()) {
                    reqSendFeedback();
                }
            }
        });

        mAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttachDialog();
            }
        });
    }

    /**
     * Builds the request Bundle. The command key repeats the query id also passed to the
     * CallWebServices constructor. For example, an upgrade with no text sends feedback "" together
     * with the upgrade email indicator and the encoded picture.
     */
    private void reqSendFeedback() {
        Bundle rqParams = new Bundle();
        rqParams.putString("member", member.getMemberId());
        rqParams.putString("feedback", feedback);
        rqParams.putString("attachment", imageString);
        rqParams.putString("emailIndicator", isUpgrade ? Constant.email_membership_upgrade : Constant.email_feedback);
        rqParams.putInt("command", QueryService.QUERY_MEMBER_FEEDBACK);
        new CallWebServices(QueryService.QUERY_MEMBER_FEEDBACK, this, true).execute(rqParams);
    }

    /**
     * Captures the trimmed text into feedback, then validates by mode. Upgrade needs rawBitmap and
     * shows a warning dialog if it is missing. Feedback needs non-blank text, so "   " trims to
     * length 0 and sets an inline error. Returns false unless one branch sets pass.
     */
    private boolean checkInput() {
        boolean pass = false;
        feedback = mFeedback.getText().toString().trim();

        if (isUpgrade) {
            if (rawBitmap == null) {
                displayWarningAlertDialog(getString(R.string.err_no_attachment));
            } else
                pass = true;
        } else {
            if (feedback.length() == 0) {
                mFeedback.setError(getString(R.string.err_blank_feedback));
            } else {
                pass = true;
            }
        }

        return pass;
    }

    /**
     * Public and not called inside this class; it shows the thanks message through
     * displayAlertDialogFinish.
     */
    public void processReturnData() {
        displayAlertDialogFinish(getString(R.string.thanks_feedback));
    }

    /**
     * The positive button opens the gallery path and the negative button the camera path. Each
     * button dismisses the dialog before its permission check starts.
     */
    private void showAttachDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.attachment_options));
        builder.setMessage(getString(R.string.attachment_options_description));
        builder.setPositiveButton(getString(R.string.select_photo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                checkStoragePermission();
            }
        });
        builder.setNegativeButton(getString(R.string.capture_photo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                checkCameraPermission();
            }
        });
        builder.show();
    }


    private void checkCameraPermission() {
        // Runtime permission checks exist only from API 23; below that the intent is started
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            } else {
                invokeCamera();
            }
        } else {
            invokeCamera();
        }
    }

    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The gallery path is guarded by WRITE_EXTERNAL_STORAGE, not the camera permission. A
            // grant or denial comes back through onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, MY_STORAGE_REQUEST_CODE);
            } else {
                invokeGallery();
            }
        } else {
            invokeGallery();
        }
    }

    private void invokeCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to this file. A FileProvider content URI is used because
        // passing a file URI to another app fails from API 24. getUriForFile throws
        // IllegalArgumentException if the path is not covered by the provider registered under
        // Constant.providerPath.
        File mediaFile = new File(Environment.getExternalStorageDirectory(), Constant.imageChildPath);
        Uri fileUri = FileProvider.getUriForFile(
                getApplicationContext(),
                Constant.providerPath,
                mediaFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Lets the camera app use the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void invokeGallery() {
        // The picked item's URI comes back in data and is resolved to a file path in
        // onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After a grant, the same invoke method that a direct check would call is started. A
        // denial, or a result array that is empty, shows the same reminder dialog for both
        // permissions.
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE:
                // An interrupted request has no results.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Camera permission granted");
                    invokeCamera();
                } else {
                    Log.e("Permission", "Camera permission denied");
                    displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
                }
                break;

            case MY_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Storage permission granted");
                    invokeGallery();
                } else {
                    Log.e("Permission", "Storage permission denied");
                    displayTitleAlertDialog(getString(R.string.deny_permission_warning), getString(R.string.gentle_reminder));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result is read back from disk, not from data, because the photo was written
        // to the EXTRA_OUTPUT file.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            final String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + Constant.imagePath);
            File[] files = myDir.listFiles();
            // Stays the directory, which is no file, when the picture is not listed.
            File f = myDir;
            // listFiles() returns null when the directory cannot be read
            if (files != null)
                for (File tmpF : files) {
                    // Only a file named exactly tempSPA.jpg in that directory counts as the
                    // captured photo.
                    if (tmpF.getName().equals("tempSPA.jpg")) {
                        f = tmpF;
                        break;
                    }
                }

            // This fails when nothing matched, because f is then still the directory.
            if (!f.isFile()) {
                Toast.makeText(getBaseContext(), "Error while capturing image", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            try {
                // Decode failures are caught and only printed. In that case the popup is not shown
                // and the fields keep whatever decode assigned.
                attachmentBitmap = Utility.decodeSampledBitmapFromFile(f.getAbsolutePath(), 320, 426);
                rawBitmap = Utility.decodeRawBitmapFromFile(f.getAbsolutePath());

                showPopupAttachment(getWindow().findViewById(android.R.id.content));
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY) {
            // With RESULT_OK, a null data means no selection and shows Cancelled. A
            // RESULT_CANCELED result matches neither branch and shows nothing.
            if (data != null) {
                Uri selectedImage = data.getData();
                // The DATA column holds the picked image's file path, which the decode helpers
                // need.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(selectedImage, filePathColumn, null, null, null);
                // No cursor, no row or no path column: the picked item has no file to read.
                if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
                    if (cursor != null)
                        cursor.close();
                    Toast.makeText(getBaseContext(), "Error while selecting image", Toast.LENGTH_LONG).show();
                    return;
                }
                // The index is known to be non-negative because the guard above returned early
                // otherwise.
                int colidx = cursor.getColumnIndex(filePathColumn[0]);
                selectedImagePath = cursor.getString(colidx);
                // The cursor is closed before decoding, so an exception in decoding cannot leave
                // it open.
                cursor.close();
                try {
                    attachmentBitmap = Utility.decodeSampledBitmapFromFile(selectedImagePath, 320, 426);
                    rawBitmap = Utility.decodeRawBitmapFromFile(selectedImagePath);
                    showPopupAttachment(getWindow().findViewById(android.R.id.content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showPopupAttachment(View aView) {
        //Inflate the layout
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.activity_sign_up_attachment_popup, null);

        //Creating the PopupWindow
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The popup fills the screen, and its contents are laid out by the inflated attachment
        // popup layout.
        final PopupWindow attachmentPopupWindow = new PopupWindow(popupView, width, height);
        FrameLayout background = popupView.findViewById(R.id.background);
        LinearLayout frontLayout = popupView.findViewById(R.id.mFrontLayout);
        ImageView mImage = popupView.findViewById(R.id.mImage);
        Button mConfirm = popupView.findViewById(R.id.mConfirm);

        // A one-element array, so the anonymous listeners can change it. It shares one confirmed
        // flag between the confirm button and the dismiss listener.
        final boolean[] isConfirmed = {false};

        //populate attachment image onto popup window
        mImage.setImageBitmap(attachmentBitmap);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before ConvertTask later dismisses the popup, so onDismiss sees
                // it as confirmed and keeps the bitmaps. The icon turns green now and turns back
                // only if encoding fails.
                doneAttach();
                isConfirmed[0] = true;
                new ConvertTask(attachmentPopupWindow).execute();
            }
        });

        attachmentPopupWindow.setAnimationStyle(R.style.Animation);
        // The popup is focusable, so the back key goes to it and dismisses it, which runs
        // onDismiss below.
        attachmentPopupWindow.setFocusable(true);
        attachmentPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        attachmentPopupWindow.showAtLocation(aView, Gravity.CENTER, 0, 0);

        // A click listener makes the front panel consume taps, so they go no further.
        frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });

        // Closing without confirming drops both bitmaps and the path, and undoneAttach empties
        // imageString. An earlier attachment is therefore lost too.
        attachmentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isConfirmed[0]) {
                    attachmentBitmap = null;
                    rawBitmap = null;
                    selectedImagePath = "";
                    undoneAttach();
                }
            }
        });
    }

    // Encodes the raw bitmap as a Base64 JPEG string for upload
    public class ConvertTask extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread; it
         * cannot be cancelled by the user.
         */
        ProgressDialog progress;
        /**
         * Held so the popup closes only after encoding finishes.
         */
        PopupWindow attachmentPopupWindow;

        public ConvertTask(PopupWindow attachmentPopupWindow) {
            this.attachmentPopupWindow = attachmentPopupWindow;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(FeedbackActivity.this, R.style.ProgressDialogCustom);
            progress.setTitle(getString(R.string.title_loading));
            progress.setMessage(getString(R.string.msg_setting_image));
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and writes imageString directly; onPostExecute then reads
            // the field, not its result parameter. Quality 100 keeps full JPEG quality, so the
            // string can be large.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                rawBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                // If compress throws, imageString is emptied and onPostExecute drops the picture.
                imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                imageString = "";
            }

            return imageString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closing the popup here runs its dismiss listener. Because isConfirmed is already
            // true, that listener leaves the state alone.
            progress.dismiss();
            attachmentPopupWindow.dismiss();
            // An empty string means encoding failed. Clearing rawBitmap makes upgrade validation
            // fail until a new picture is attached.
            if (imageString.isEmpty()) {
                rawBitmap = null;
                undoneAttach();
            }
        }
    }

    /**
     * Shows the done icon in green in place of the paper clip. It runs on confirm, before encoding
     * has finished.
     */
    private void doneAttach() {
        mAttachDone.setVisibility(View.VISIBLE);
        mPaperClip.setVisibility(View.GONE);
        mAttachText.setTextColor(getResources().getColor(R.color.cs_green) );
    }

    /**
     * Empties imageString along with restoring the red paper clip, so the UI state and the request
     * attachment change together.
     */
    private void undoneAttach() {
        imageString = "";
        mAttachDone.setVisibility(View.GONE);
        mPaperClip.setVisibility(View.VISIBLE);
        mAttachText.setTextColor(getResources().getColor(R.color.cs_red));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. Every other item also returns true, so all menu selections
        // are reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }

}
