/*
 * Shows one entitled voucher's details and lets the member display a redemption QR code. onCreate
 * reads the voucher id and serial from the launching intent and sends a details request through
 * CallWebServices. The resulting Voucher enters through processReturnData, which stores it and
 * calls setupViews to bind the name, images, expiry date, outlets, description and terms. Tapping
 * redeem encrypts a JSON of member and voucher ids with a timestamp key and shows it as a QR code
 * at full screen brightness; closing that dialog restores brightness and requests the details
 * again. The request, the QR dialog and the image popup share static fields (activity, member,
 * voucher, voucherSerialNo, brightness), so the static closeQRDialog and the nested ImageDialog
 * can reach them, and onCreate must run first to set activity.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Voucher;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.helper.SwipeDismissTouchListener;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.MobileAppEncryption;
import com.ixbevan.ioi.lms.services.QueryService;
import com.google.zxing.WriterException;
import com.ortiz.touchview.TouchImageView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherDetailActivity extends BaseActivity {

    /**
     * Set in onCreate and read by the static methods and by ImageDialog, which have no activity
     * instance of their own; the most recently created activity wins.
     */
    private static Activity activity;

    /**
     * Holds the window of the most recent ImageDialog, assigned in its onCreateView.
     */
    private static Dialog imageDialog;

    private static Member member;
    private static String member_id;
    private static String password;
    private static Voucher voucher;
    private static String voucherID = "";
    /**
     * Sent with each details request. onCreate fills it from the intent, and closeQRDialog sets it
     * from the loaded voucher only for the refresh request, then clears it.
     */
    private static String voucherSerialNo = "";
    /**
     * Screen brightness saved in onCreate so closeQRDialog can undo the full brightness used while
     * the QR code is shown; 0.5 is used only if nothing has been saved.
     */
    private static float originalBrightness = 0.5f;

    /**
     * Public and static so closeQRDialog can dismiss it without an instance; each
     * showPopUpVoucherOTP call replaces it.
     */
    public static Dialog qrDialog;
    private LinearLayout mBack;
    private TextView mVoucherName;
    private ImageView mVoucherImage;
    private JustifiedTextView mTermsCondition;
    private ImageView mMerchantImage;
    private TextView mDate;
    private RecyclerView mOutletRecyclerview;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Starts empty so the size checks in setupViews and manageAdapter never see null.
     */
    private ArrayList<String> outletList = new ArrayList<>();

    private TextView mDescription;
    private TextView mSeeAllOutlets;
    private View mLineAboveTnC;

    private Button mRedeem;

    /**
     * Built on each redeem tap as encryptedQRCode, then "@@", then key.
     */
    private  String QRCode = "";
    private  String key = "";
    private  String encryptedQRCode = "";
    /**
     * True only between a successful qrDialog.show() and closeQRDialog, which uses it to act once
     * per shown dialog.
     */
    private static boolean showQRDialog;

    private OutletAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail);
        // Captured before anything raises brightness, so it holds the user's own setting.
        originalBrightness = CommonUtil.getOriginalBrightness(this);

        setDarkTextStatusBar();

        activity = this;

        // The extra keys come from string resources, so the caller must use the same resource
        // names. The views are not bound here but later, in setupViews.
        voucherID = getIntent().getExtras().getString(getString(R.string.voucher_id));
        voucherSerialNo =  getIntent().getExtras().getString(getString(R.string.voucher_serial_no));

        reqVoucherDetails();

    }

    /**
     * Static so closeQRDialog can refresh the voucher. It reads the signed-in member and password
     * from the application object, so a member must be set there before this runs.
     */
    private static void reqVoucherDetails() {
        member = ((ApplicationClass) activity.getApplicationContext()).getMember();
        password = ((ApplicationClass) activity.getApplicationContext()).getPassword();
        member_id = member.getMemberId();

        Bundle bundle = new Bundle();
        bundle.putString("memberId", member_id);
        bundle.putString("password", password);
        bundle.putString("VoucherID", voucherID);
        // The current voucherSerialNo is copied into the bundle now, which is why closeQRDialog
        // can clear the field right after calling this.
        bundle.putString("VoucherSerialNo", voucherSerialNo);

        // 45 = voucher details request
        bundle.putInt("command", QueryService.QUERY_MEMBER_ENTITLED_VOUCHER_DETAILS);
        CallWebServices callWebServices = new CallWebServices(QueryService.QUERY_MEMBER_ENTITLED_VOUCHER_DETAILS, activity, true);
        callWebServices.execute(bundle);

    }

    /**
     * Stores the loaded voucher in the static field that closeQRDialog and showDialog read, then
     * binds every view from it. Each call rebinds the listeners and rebuilds the outlet adapter.
     */
    public void processReturnData(Voucher singleVoucher) {


        voucher = singleVoucher;

        setupViews();


    }

    private void setupViews() {
        mBack = findViewById(R.id.mBack);
        mVoucherName = findViewById(R.id.mVoucherName);
        mVoucherImage = findViewById(R.id.mVoucherImage);
        mTermsCondition = findViewById(R.id.mTermsCondition);
        mMerchantImage = findViewById(R.id.mMerchantImage);
        mDate = findViewById(R.id.mDate);
        mOutletRecyclerview = findViewById(R.id.mOutletRecyclerview);
        mSeeAllOutlets = findViewById(R.id.mSeeAllOutlets);
        mDescription = findViewById(R.id.mDescription);
        mLineAboveTnC = findViewById(R.id.mLineAboveTnC);
        mRedeem = findViewById(R.id.mRedeem);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built once per binding and captured by the redeem listener, so every tap encrypts the
        // same member and voucher fields with a fresh key. A JSONException leaves the object
        // holding whatever fields were put before it.
        JSONObject jObjectData = new JSONObject();
        try {

            jObjectData.put(getString(R.string.memberID), member.getMemberId());
            jObjectData.put(getString(R.string.memberName), member.getMemberName());
            jObjectData.put(getString(R.string.voucherID),voucher.getVoucherID());
            jObjectData.put(getString(R.string.voucherSerial),voucher.getVoucherSerialNo());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is both the encryption key and the text after "@@" in the payload;
                // for example, ciphertext C and key K give "C@@K". Each tap gives a new key and so
                // a new code.
                key = CommonUtil.getCurrentTimeStamp();
                try {
                    encryptedQRCode = MobileAppEncryption.Encrypt(key, jObjectData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QRCode = encryptedQRCode + "@@" + key;
                showPopUpVoucherOTP(QRCode);

            }
        });

        // The two apply calls merge into one set of options: placeholder while loading, error
        // drawable on failure, no crossfade, fit-center scaling and Glide's automatic disk
        // caching. The merchant logo below uses the same setup with square drawables.
        Glide.with(VoucherDetailActivity.this).load(voucher.getVoucherImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.loading_voucher)
                        .dontAnimate()
                        .error(R.drawable.error_loading_voucher)
                        .fitCenter())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(mVoucherImage);

        Glide.with(VoucherDetailActivity.this).load(voucher.getMerchantLogo())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.loading_square)
                        .dontAnimate()
                        .error(R.drawable.error_loading_square)
                        .fitCenter())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(mMerchantImage);

        mVoucherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog();

            }
        });

        // The expiry is formatted by CommonUtil and inserted into the valid_until string resource.
        mDate.setText(getString(R.string.valid_until,CommonUtil.formatDate(voucher.getVoucherExpiry())));

        outletList = new ArrayList<>();

        // A null address list leaves the empty list in place, so manageAdapter does not show the
        // outlet list.
        if (voucher.getAddressList() != null){

            outletList = voucher.getAddressList();

        }

        manageAdapter();

        // The link appears only when the adapter's two-row cap hides outlets. With 3 outlets, 2
        // rows show plus the link; with 2 outlets, both show and there is no link.
        if (outletList.size() > 2) {
            mSeeAllOutlets.setVisibility(View.VISIBLE);
        }

        mSeeAllOutlets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent seeAllIntent = new Intent(activity, VoucherOutletsActivity.class);
                // The whole voucher goes as an extra so VoucherOutletsActivity receives every
                // address, not just the first two.
                seeAllIntent.putExtra(Voucher.class.getName(),voucher);
                startActivity(seeAllIntent);
            }
        });

        SpannableString tncText = new SpannableString(voucher.getVoucherTerms());
        // Linkify.ALL marks web, email and phone spans. The PHONE pattern pass then adds tel:
        // links using the platform's phone match and transform filters. LinkMovementMethod below
        // is what makes the spans clickable.
        Linkify.addLinks(tncText, Linkify.ALL);
        Linkify.addLinks(tncText, Patterns.PHONE,"tel:",Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
        Typeface typeface = ResourcesCompat.getFont(this,R.font.montserrat_regular);
        mTermsCondition.setText(tncText);
        mTermsCondition.setTypeface(typeface);

        mTermsCondition.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsCondition.setTextColor(getResources().getColor(R.color.cs_button_grey_white));

        // An empty description hides both the description and the line separating it from the
        // terms. Otherwise the description gets the same link handling as the terms.
        if (voucher.getVoucherDesc().equalsIgnoreCase("")) {
            mDescription.setVisibility(View.GONE);
            mLineAboveTnC.setVisibility(View.GONE);

        }else {
            SpannableString descText = new SpannableString(voucher.getVoucherDesc());
            Linkify.addLinks(descText, Linkify.ALL);
            Linkify.addLinks(descText, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
            mDescription.setText(descText);
            mDescription.setMovementMethod(LinkMovementMethod.getInstance());

        }

        mVoucherName.setText(voucher.getVoucherName());


    }

    /**
     * Shows the list only when there is at least one outlet; otherwise the RecyclerView keeps the
     * visibility set by the layout. The adapter shares outletList rather than copying it.
     */
    private void manageAdapter() {
        if (outletList.size() > 0) {
            mOutletRecyclerview.setVisibility(View.VISIBLE);
            mOutletRecyclerview.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(VoucherDetailActivity.activity);
            mOutletRecyclerview.setLayoutManager(mLayoutManager);
            mAdapter = new OutletAdapter(outletList);
            mOutletRecyclerview.setAdapter(mAdapter);
        }
    }

    /**
     * Acts only when a QR dialog exists and is marked shown, so repeated close taps do nothing. It
     * puts the loaded voucher's serial into voucherSerialNo and sends a fresh details request with
     * it. It then restores the saved brightness, dismisses the dialog and clears the serial. The
     * serial must be set before reqVoucherDetails, because the request copies it at call time.
     */
    public static void closeQRDialog() {

        if (qrDialog != null && showQRDialog) {

            voucherSerialNo =  voucher.getVoucherSerialNo();
            reqVoucherDetails();

            CommonUtil.adjustBrightness(originalBrightness,activity);

            qrDialog.dismiss();
            showQRDialog = false;
            voucherSerialNo = "";

        }

    }

    /* *
         * Display popup QR
         * */
    public void showPopUpVoucherOTP(String QR) {
        // Brightness is raised before the dialog is built and is lowered again only in
        // closeQRDialog.
        CommonUtil.adjustBrightness(Constant.full_brightness,VoucherDetailActivity.this);

        qrDialog = new Dialog(VoucherDetailActivity.this);
        qrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qrDialog.setContentView(R.layout.custom_dialog_voucher_qr);

        // Not cancelable, so back or outside taps leave it open. The close button, which goes
        // through closeQRDialog, is the way out, so brightness restore and refresh stay tied to
        // closing.
        qrDialog.setCancelable(false);

        ImageView mQrCode = qrDialog.findViewById(R.id.mQrCode);
        TextView mClose = qrDialog.findViewById(R.id.mClose);

        Bitmap bitmap = null;
        try {
            // If QR encoding throws a WriterException, bitmap stays null and the ImageView is
            // given null.
            bitmap = ((ApplicationClass) getApplicationContext()).TextToImageEncode(QR,this);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        mQrCode.setImageBitmap(bitmap);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeQRDialog();
            }
        });

        try {

            qrDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            qrDialog.show();
            // Set only after show() returns, so a failed show leaves closeQRDialog with nothing to
            // do.
            showQRDialog = true;
        } catch (Exception e) {
            Log.e("displayVoucherQRDialog", e.getMessage());
        }
        // The size is set after show so it applies to the displayed window: full width, with
        // height wrapping the content.
        qrDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


    }

    private void showDialog() {
        // The tag lookup keeps a second tap from stacking another image dialog.
        if (getSupportFragmentManager().findFragmentByTag("dialogFragment") == null) {
            ImageDialog dialogFragment = new ImageDialog();
            // The voucher goes with the dialog, so a dialog restored in a new process still has it.
            Bundle args = new Bundle();
            args.putParcelable(Voucher.class.getName(), voucher);
            dialogFragment.setArguments(args);
            dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        }
    }

    private void dismissDialog() {

        // Looks up the dialog by the same tag used in showDialog and does nothing if none is
        // attached.
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (dialogFragment != null) {

            ((DialogFragment) dialogFragment).dismiss();


        }
    }

    /**
     * A static nested fragment that reads the voucher from its arguments and reaches the host
     * through the static activity field.
     */
    public static class ImageDialog extends DialogFragment {

        private TouchImageView mBigImage;


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState){
            // No title bar and a transparent background, so only the inflated layout is visible.
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View dialogView = inflater.inflate(R.layout.image_popup, container, false);

            mBigImage = dialogView.findViewById(R.id.mBigImage);
            ImageView mClose = dialogView.findViewById(R.id.mClose);
            ProgressBar mProgress = dialogView.findViewById(R.id.mProgress);
            Voucher voucher = getArguments().getParcelable(Voucher.class.getName());

            // The listener hides the progress bar on both success and failure. Returning false
            // lets Glide still put the image or the error drawable into mBigImage.
            Glide.with(activity).load(voucher.getVoucherImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mProgress.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading_voucher)
                            .error(R.drawable.error_loading_voucher)
                            .dontAnimate()
                            .fitCenter())
                    .into(mBigImage);

            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();

                    // Clears the full-screen flag on the host activity's window when the popup is
                    // closed with this button.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }
            });

            imageDialog  = getDialog();

            imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            // Cancelling is off, so back and outside taps do not cancel. onResume installs its own
            // back-key handler, which dismisses instead.
            setCancelable(false);

            imageDialog.setCanceledOnTouchOutside(false);

            return dialogView;
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            // Adds the fragment directly and commits allowing state loss, so showing after the
            // activity has saved its state does not throw. Any IllegalStateException that still
            // arises is logged, and the dialog is not shown.
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.d("IMAGEDIALOGFRAG", "Exception", e);
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            Dialog dialog = getDialog();
            if (dialog != null) {
                // Applies the full-screen size again each time the fragment starts, when the
                // window already has its content.
                dialog.getWindow().setLayout(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

        }

        @Override
        public void onResume() {
            super.onResume();




            // The window attributes are forced to full size again on each resume.
            ViewGroup.LayoutParams params =
                    getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

            final Window window = getDialog().getWindow();
            // Swiping the dialog's decor view or the image dismisses the popup. canDismiss always
            // returns true, so any completed swipe closes it. These listeners are installed again
            // on every resume.
            window.getDecorView().setOnTouchListener(new SwipeDismissTouchListener(
                    window.getDecorView(),
                    null,
                    new SwipeDismissTouchListener.DismissCallbacks() {
                        @Override
                        public boolean canDismiss(Object token) {
                            return true;
                        }

                        @Override
                        public void onDismiss(View view, Object token) {
                            dismiss();
                        }
                    }));


            mBigImage.setOnTouchListener(new SwipeDismissTouchListener(
                    window.getDecorView(),
                    null,
                    new SwipeDismissTouchListener.DismissCallbacks() {
                        @Override
                        public boolean canDismiss(Object token) {
                            return true;
                        }

                        @Override
                        public void onDismiss(View view, Object token) {
                            dismiss();
                        }
                    }));



            getDialog().setOnKeyListener(new  DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed and dismisses the popup, standing in for the cancel
                    // behavior turned off in onCreateView. Other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();

                        return true;
                    } else
                        return false;
                }
            });

        }



    }

    public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.ViewHolder> {
        /**
         * A raw list shared with the activity's outletList; each element is cast to String when
         * bound.
         */
        private ArrayList mDataset;

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        // each data item is just a string in this case
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mOutlet;

            public ViewHolder(View v) {
                super(v);
                mOutlet = v.findViewById(R.id.mOutlet);

            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public OutletAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public OutletAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.outlet_item, parent, false);

            return new OutletAdapter.ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(OutletAdapter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            final String outlet = (String) mDataset.get(position);

            holder.mOutlet.setText(outlet);

        }

        // Return the size of your dataset, capped at two rows
        @Override
        public int getItemCount() {

            int itemsCount;

            // For example, 5 outlets give 2 rows, 1 outlet gives 1 row, and an empty list gives 0.
            if (mDataset.size()  > 2){
                itemsCount = 2;
            }else {
                itemsCount = mDataset.size();
            }

            return itemsCount;
        }
    }
}
