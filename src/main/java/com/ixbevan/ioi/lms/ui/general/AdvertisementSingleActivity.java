/*
 * Shows one advertisement. onCreate reads the advertisement id from the intent and sends one
 * web-service request with the logged-in member's id and password. The result arrives in
 * processReturnData, which stores it and only then binds and fills the views. Dates, addresses,
 * description, terms and website are laid out from that object, and an empty description or URL
 * hides its section and divider. Tapping the main image opens ImageDialog, a nested full-screen
 * zoomable popup that closes by its button, the back key or a swipe. The advertisement, the
 * current activity and the popup's Dialog are static fields shared by the activity and
 * ImageDialog.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.AdvertisementSingle;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.SwipeDismissTouchListener;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.ortiz.touchview.TouchImageView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.util.ArrayList;

public class AdvertisementSingleActivity extends BaseActivity

{
    private LinearLayout mBack, mAddressContainer, mUrlLayout;
    /**
     * The loaded advertisement. ImageDialog is given its image address in its arguments, which a
     * restored popup still has before the reload sets this field.
     */
    private static AdvertisementSingle advertisement;
    private TextView mTitle, mMerchantName, mDate , mDescription, mWebsite;
    private ImageView mAdvertisementImage, mMerchantImage;
    private View mLineAboveTnC , mLineAboveUrl;
    private Member member;
    private String password , member_id , adsId;
    private JustifiedTextView mTermsCondition;
    private static Dialog imageDialog;
    private boolean isSearch = false ;

    private static int statusBarHeight;
    private static ProgressDialog progress;
    /**
     * Static for ImageDialog, which loads its image through Glide with this activity and clears
     * the activity's fullscreen flag on close. Cleared, with imageDialog, when this screen is
     * destroyed.
     */
    private static Activity activity ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_single);
        // getExtras() must be non-null and carry the advertisement id, keyed by a string resource
        // rather than a literal, so the sender must use the same resource.
        adsId = getIntent().getExtras().getString(getString(R.string.advertisement_id));
        isSearch = getIntent().getExtras().getBoolean(getString(R.string.pref_is_search) , false);
        setDarkTextStatusBar();
        // Set before the request goes out so that ImageDialog, which reads this static field, can
        // load its image and reach the host window once the popup opens.
        activity = this ;
        statusBarHeight = getStatusBarHeight();
        // Views are not bound here; setupViews runs only after the response reaches
        // processReturnData, so every view field stays null until then.
        reqGetAdvertisementSingle() ;

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A newer screen may have set the static fields already; only this one's are let go.
        if (activity == this)
        {
            activity = null;
            imageDialog = null;
        }
    }

    /**
     * Builds the request bundle from the member and password held by ApplicationClass; getMember()
     * must return a member, as its id is read at once. The command code goes both into the bundle
     * and into the CallWebServices constructor.
     */
    private void reqGetAdvertisementSingle()
    {
        member = ((ApplicationClass) getApplicationContext()).getMember();
        password = ((ApplicationClass) getApplicationContext()).getPassword();
        member_id = member.getMemberId();
        Bundle bundle = new Bundle();
        bundle.putString("memberId", member_id);
        bundle.putString("password", password);
        bundle.putString("advertisementID", adsId);
        bundle.putInt("command", QueryService.QUERY_GET_ADVERTISEMENT_SINGLE);
        new CallWebServices(QueryService.QUERY_GET_ADVERTISEMENT_SINGLE, this, true).execute(bundle);
    }

    public void processReturnData(AdvertisementSingle advertisement)
    {
        // Assigned to the static field first because setupViews and showDialog read the
        // advertisement through it, not through a parameter.
        AdvertisementSingleActivity.advertisement = advertisement ;
        setupViews();
    }

    /**
     * Binds every view and fills it from the static advertisement; each call appends one row per
     * address to mAddressContainer without removing earlier rows.
     */
    private void setupViews()
    {
        mBack 					= (LinearLayout) findViewById(R.id.mBack);
        mTitle 					= (TextView)findViewById(R.id.mTitle) ;
        mAdvertisementImage		= (ImageView)findViewById(R.id.mAdvertisementImage) ;
        mTermsCondition			= (JustifiedTextView)findViewById(R.id.mTermsCondition) ;
        mMerchantImage			= (ImageView)findViewById(R.id.mMerchantImage) ;
        mMerchantName			= (TextView)findViewById(R.id.mMerchantName) ;
        mDate			        = (TextView)findViewById(R.id.mDate) ;
        mAddressContainer		= (LinearLayout)findViewById(R.id.mAddressContainer) ;
        mDescription			= (TextView)findViewById(R.id.mDescription) ;
        mWebsite			    = (TextView)findViewById(R.id.mWebsite) ;
        mLineAboveTnC		    = findViewById(R.id.mLineAboveTnC) ;
        mLineAboveUrl		    = findViewById(R.id.mLineAboveUrl) ;
        mUrlLayout		        = (LinearLayout)findViewById(R.id.mUrlLayout) ;

        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // The advertisement image shows a loading drawable while fetching and a separate error
        // drawable on failure; AUTOMATIC lets Glide choose what to keep in the disk cache for each
        // source.
        Glide.with(this)
                .load(advertisement.getAdvertisementImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.loading_ads)
                        .dontAnimate()
                        .error(R.drawable.error_loading_ads)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                )
                .into(mAdvertisementImage) ;

        // The merchant logo uses one drawable for both loading and error, so a failed load looks
        // the same as one still in progress.
        Glide.with(this)
                .load(advertisement.getMerchantImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.loading_white)
                        .dontAnimate()
                        .error(R.drawable.loading_white)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                )
                .into(mMerchantImage) ;

        mAdvertisementImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDialog();
            }
        });

        // When start and end fall in one year, the year is printed only once, after the end: the
        // start is formatted without year and the end with it. Across a year boundary both carry
        // their year.
        boolean isSameYear = CommonUtil.getYear(advertisement.getStartDate()) == CommonUtil .getYear(advertisement.getEndDate());
        String dateAds = (isSameYear ? CommonUtil.formatDateWithoutYear(advertisement.getStartDate()) : CommonUtil.formatDate(advertisement.getStartDate())) + " - "
                + CommonUtil.formatDate(advertisement.getEndDate());

        // Today's date and the end date are converted by CommonUtil.convertDateToLong and
        // subtracted. When both convert to the same value the difference is 0 and the ad still
        // counts as valid; only a negative difference picks the expired wording.
        String today =  CommonUtil.getTodaydate("yyyy-MM-dd");
        long todayTime  =  CommonUtil.convertDateToLong(today);
        long endValidTime =  CommonUtil.convertDateToLong(advertisement.getEndDate());
        long resultTime =  endValidTime - todayTime  ;

        if (resultTime >= 0)
        {
            mDate.setText(getString(R.string.valid_from , dateAds));
        }
        else
        {
            mDate.setText(getString(R.string.valid_from_expired , dateAds));
        }

        ArrayList<String> addressList = advertisement.getAddressList();
        if (addressList.size() > 0)
        {
            for (int i = 0; i < addressList.size(); i++)
            {
                // Inflated with a null parent, so the row gets its layout params from the code
                // below, not from its layout root; the padding values are raw pixels, not dp.
                View addressView = getLayoutInflater().inflate(R.layout.activity_advertisement_single_address, null);
                TextView mAddress = (TextView) addressView.findViewById(R.id.mAddress);
                mAddress.setText(addressList.get(i));
                mAddress.setTypeface(ResourcesCompat.getFont(AdvertisementSingleActivity.this, R.font.montserrat_regular));
                mAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_text_size));
                mAddress.setTextColor(getResources().getColor(R.color.cs_button_grey_white));
                mAddress.setPadding(0 , 5 , 0, 15);

                // Width wraps content and height matches the parent; the weight of 1 and vertical
                // centring take effect only if the row's parent is a LinearLayout.
                LinearLayout.LayoutParams textviewParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                textviewParam.weight = 1.0f;
                textviewParam.gravity = Gravity.CENTER_VERTICAL;
                mAddress.setLayoutParams(textviewParam);

                mAddressContainer.addView(addressView);
            }
        }

        // Linkify.ALL marks web, email and phone matches. The second pass adds tel: links for
        // Patterns.PHONE matches, with Linkify's phone filters deciding which matches qualify and
        // normalizing each number for its link.
        Spannable spannableStr = new SpannableString(advertisement.getTermsConditions());
        Linkify.addLinks(spannableStr, Linkify.ALL);
        Linkify.addLinks(spannableStr, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
        Typeface tf = ResourcesCompat.getFont(AdvertisementSingleActivity.this, R.font.montserrat_regular);
        mTermsCondition.setText(spannableStr);
        mTermsCondition.setTypeface(tf);
        // LinkMovementMethod makes the link spans respond to taps; without it the text would only
        // look linked.
        mTermsCondition.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsCondition.setTextColor(getResources().getColor(R.color.cs_button_grey_white));

        // An empty description hides both the description and the divider line above the terms.
        if (advertisement.getDescription().equalsIgnoreCase(""))
        {
            mDescription.setVisibility(View.GONE);
            mLineAboveTnC.setVisibility(View.GONE);
        }
        else
        {
            Spannable descriptionSpannable = new SpannableString(advertisement.getDescription());
            Linkify.addLinks(descriptionSpannable, Linkify.ALL);
            Linkify.addLinks(descriptionSpannable, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
            mDescription.setText(descriptionSpannable);
            mDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // An empty URL hides the divider and the whole URL row instead of showing an empty link.
        if (advertisement.getUrl().equalsIgnoreCase(""))
        {
            mLineAboveUrl.setVisibility(View.GONE);
            mUrlLayout.setVisibility(View.GONE);
        }
        else
        {
            mWebsite.setText(advertisement.getUrl());
        }
        // Runs in both branches; with an empty URL the row is already gone, so linking its text
        // has no visible effect.
        Linkify.addLinks(mWebsite, Linkify.WEB_URLS);
        mWebsite.setMovementMethod(LinkMovementMethod.getInstance());

        mTitle.setText(advertisement.getAdvertisementTitle());
        mMerchantName.setText(advertisement.getMerchantName());
    }

    private void showDialog()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup stops a second tap from stacking another popup while one is still
        // attached under the same tag.
        Fragment fragment = fragmentManager.findFragmentByTag("dialogFragment");
        if (fragment == null)
        {
            ImageDialog dialogFragment = new ImageDialog ();
            Bundle args = new Bundle();
            args.putString("image", advertisement.getAdvertisementImage());
            dialogFragment.setArguments(args);
            dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        }
    }

    private void dismissDialog()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("dialogFragment");
        if (fragment != null)
        {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismiss();
        }
    }

    /**
     * Full-screen zoomable popup of the advertisement image, whose address comes in the "image"
     * argument. It reads the outer static activity, so that must be set before it is shown.
     */
    public static class ImageDialog extends DialogFragment
    {
        /**
         * Kept as a field so onResume can attach a swipe listener to the image created in
         * onCreateView.
         */
        private TouchImageView mBigImage;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // No title and a transparent window background, so only the popup layout's own content
            // is drawn, in a window sized to fill the screen.
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.image_popup, container, false);
            mBigImage = rootView.findViewById(R.id.mBigImage);
            ImageView mClose = rootView.findViewById(R.id.mClose);
            ProgressBar mProgress = rootView.findViewById(R.id.mProgress);

            // Loads through the outer static activity rather than this fragment, so that field
            // must be non-null here. The listener hides the spinner on both success and failure,
            // and returning false in both lets Glide still put the result into mBigImage.
            Glide.with(activity)
                    .load(getArguments().getString("image"))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                        {
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                        {
                            mProgress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .dontAnimate()
                    .fitCenter()
                    .into(mBigImage) ;

            mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        dismiss();
                        // Only this close path clears FLAG_FULLSCREEN on the host window; the
                        // swipe and back-key paths dismiss without touching it.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
            });

            // Published to the outer static field. With cancelable off, back and outside touches
            // no longer cancel on their own, so the key listener in onResume handles back itself.
            imageDialog = getDialog();
            imageDialog .getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setCancelable(false);
            imageDialog .setCanceledOnTouchOutside(false);

            return rootView;
        }

        /**
         * Overridden to commit with commitAllowingStateLoss, so showing after the activity has
         * saved its state does not throw. An IllegalStateException from the transaction is only
         * logged, and the popup is then not shown.
         */
        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.d("IMAGEDIALOGFRAG", "Exception", e);
            }
        }

        @Override
        public void onStart()
        {
            super.onStart();

            // safety check
            Dialog dialog = getDialog();
            if (dialog == null)
                return;

            // FILL_PARENT is the older name of MATCH_PARENT with the same value, so both
            // dimensions fill the screen, repeating the size set in onCreateDialog each time the
            // dialog starts.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.FILL_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

        /**
         * TargetApi only silences API-level lint here; the method just calls the superclass.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onResume()
        {
            super.onResume();

            // The window attributes are rewritten to full size on every resume, after the sizing
            // in onCreateDialog and onStart.
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

            final Window window = getDialog().getWindow();

            // Swiping the dialog window or the image dismisses the dialog
            window.getDecorView().setOnTouchListener(new SwipeDismissTouchListener(window.getDecorView(), null , new SwipeDismissTouchListener.DismissCallbacks()
            {
                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }

                @Override
                public void onDismiss(View view, Object token) {
                    dismiss();
                }
            }));

            // Given the decor view rather than the image, so a swipe that starts on the zoomable
            // image moves and dismisses the whole window like a swipe anywhere else.
            mBigImage.setOnTouchListener(new SwipeDismissTouchListener(window.getDecorView(), null , new SwipeDismissTouchListener.DismissCallbacks()
            {
                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }

                @Override
                public void onDismiss(View view, Object token) {
                    dismiss();
                }
            }));


            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Back dismisses the popup and returns true, so the event is consumed and the
                    // host activity does not also handle it; other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
