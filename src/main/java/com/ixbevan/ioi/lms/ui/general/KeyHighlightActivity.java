/*
 * Shows a screen of tappable image tiles in up to three four-column grids and sends each tap to
 * another screen or web page. onCreate reads the location and highlight lists from the intent,
 * setBottomHighlight fills the four fixed function tiles, and setupViews binds the views before
 * manageKeyHighlightAdapter splits the highlights into the first four and the rest. The two inner
 * adapters size every tile to a square of a quarter of the screen width less a margin dimension,
 * and load its image through Glide. Tapping the highlight whose ID matches Constant.ioi_mall_id
 * opens MallActivity for the mall location remembered in ApplicationClass, or shows mallDialog to
 * pick one and store it there for later taps and other screens.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.KeyFunction;
import com.ixbevan.ioi.lms.dao.KeyHighlight;
import com.ixbevan.ioi.lms.dao.MerchantLocation;
import com.ixbevan.ioi.lms.helper.Constant;

import java.util.ArrayList;

public class KeyHighlightActivity extends BaseActivity {
    private LinearLayout mBack;
    private RecyclerView mTopHighlight, mKeyFunction, mMoreMallType;
    private KeyHighlightAdapter mLCAdapter;
    private KeyFunctionAdapter mKFAdapter;
    /**
     * Replaced in onCreate by the intent's location list. Its order sets the radio button IDs in
     * mallDialog, and it is searched by description when a remembered mall is opened.
     */
    private ArrayList<MerchantLocation> merchantLocationList = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent's highlight list and only read after that, by
     * manageKeyHighlightAdapter.
     */
    private ArrayList<KeyHighlight> mallTypeList = new ArrayList<>();
    /**
     * Both split lists are only appended to and never cleared, so each further call of
     * manageKeyHighlightAdapter would add the same tiles again.
     */
    private ArrayList<KeyHighlight> topMallTypeList = new ArrayList<>();
    private ArrayList<KeyHighlight> bottomMallTypeList = new ArrayList<>();
    private ArrayList<KeyFunction> keyFunctionList = new ArrayList<>();
    /**
     * Holds the mall selection dialog so that the listeners created inside mallDialog can dismiss
     * it.
     */
    private AlertDialog dialog;
    /**
     * Set either by the description search in the mall tile's click handler or by a radio choice
     * in mallDialog. It keeps its previous value when no description matches.
     */
    private String locationID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_highlight);

        setDarkTextStatusBar();

        // Both extras must be supplied by the caller, because the lists read here replace the
        // empty defaults and are used without a null check.
        merchantLocationList = getIntent().getParcelableArrayListExtra(getString(R.string.location_list));
        mallTypeList = getIntent().getParcelableArrayListExtra(getString(R.string.key_highlight_list));

        // Runs before setupViews because manageKeyHighlightAdapter reads keyFunctionList to decide
        // whether the function grid is shown or hidden.
        setBottomHighlight();
        setupViews();
    }

    private void setupViews(){
        mBack = (LinearLayout) findViewById(R.id.mBack);
        mTopHighlight = (RecyclerView) findViewById(R.id.mTopHighlight);
        mKeyFunction = (RecyclerView) findViewById(R.id.mKeyFunction);
        mMoreMallType = (RecyclerView) findViewById(R.id.mMoreMallType);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        manageKeyHighlightAdapter();
    }

    /**
     * Clearing first means a repeated call still leaves exactly four entries. KeyFunctionAdapter
     * dispatches taps on each entry's description, not on its ID string.
     */
    private void setBottomHighlight() {
        keyFunctionList.clear();
        KeyFunction kc = new KeyFunction("1", Constant.kids_club, BitmapFactory.decodeResource(getResources(), R.drawable.kids_club));
        keyFunctionList.add(kc);

        KeyFunction gc = new KeyFunction("2", Constant.gift_card, BitmapFactory.decodeResource(getResources(), R.drawable.gift_card));
        keyFunctionList.add(gc);

        KeyFunction mu = new KeyFunction("3", Constant.membership_upgrade, BitmapFactory.decodeResource(getResources(), R.drawable.membership_upgrade));
        keyFunctionList.add(mu);

        KeyFunction mo = new KeyFunction("4", Constant.my_order, BitmapFactory.decodeResource(getResources(), R.drawable.my_order));
        keyFunctionList.add(mo);

        // 1 - Kids Club,  2 - Gift Card, 3 - Membership Upgrade, 4 - My Order
    }

    /**
     * For example, seven highlights put indices 0 to 3 in the top grid and 4 to 6 in the bottom
     * grid. Four or fewer go to the else branch and fill only the top list, which leaves the
     * bottom grid hidden. Each grid is set up only when its list is non-empty; otherwise it is set
     * to GONE.
     */
    private void manageKeyHighlightAdapter(){

        if (mallTypeList.size() > 4) {
            for (int i = 0; i < 4; i++) {
                topMallTypeList.add(mallTypeList.get(i));
            }

            for (int j = 4; j < mallTypeList.size(); j++){
                bottomMallTypeList.add(mallTypeList.get(j));
            }
        } else {
            for (int i = 0; i < mallTypeList.size(); i++) {
                topMallTypeList.add(mallTypeList.get(i));
            }
        }

        if (topMallTypeList.size() > 0) {
            mTopHighlight.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mTopHighlight.setLayoutManager(layoutManager);
            mLCAdapter = new KeyHighlightAdapter(topMallTypeList);
            // This replaces the horizontal manager set just above, so the grid manager is the one
            // in effect and the tiles lay out four per row.
            mTopHighlight.setLayoutManager(new GridLayoutManager(this, 4));
            mTopHighlight.setAdapter(mLCAdapter);
            // With nested scrolling off, the grid moves with its scrolling parent instead of
            // scrolling on its own.
            mTopHighlight.setNestedScrollingEnabled(false);
        } else {
            mTopHighlight.setVisibility(View.GONE);
        }

        if (keyFunctionList.size() > 0) {
            mKeyFunction.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mKeyFunction.setLayoutManager(layoutManager);
            mKFAdapter = new KeyFunctionAdapter(keyFunctionList);
            mKeyFunction.setLayoutManager(new GridLayoutManager(this, 4));
            mKeyFunction.setAdapter(mKFAdapter);
            mKeyFunction.setNestedScrollingEnabled(false);
        } else {
            mKeyFunction.setVisibility(View.GONE);
        }

        if (bottomMallTypeList.size() > 0) {
            mMoreMallType.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mMoreMallType.setLayoutManager(layoutManager);
            // mLCAdapter now refers to the bottom grid's adapter. The top grid keeps the adapter
            // it was given through setAdapter.
            mLCAdapter = new KeyHighlightAdapter(bottomMallTypeList);
            mMoreMallType.setLayoutManager(new GridLayoutManager(this, 4));
            mMoreMallType.setAdapter(mLCAdapter);
            mMoreMallType.setNestedScrollingEnabled(false);
        } else {
            mMoreMallType.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter holds the list passed in by reference and casts each raw element to KeyHighlight
     * when binding, so the list must contain only KeyHighlight items.
     */
    public class KeyHighlightAdapter extends RecyclerView.Adapter<KeyHighlightAdapter.ViewHolder> {
        private ArrayList mDataset;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mLocationCategory;
            public ViewHolder(View v) {
                super(v);
                mLocationCategory = (ImageView) v.findViewById(R.id.mMallCategory);
            }
        }

        public KeyHighlightAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        @Override
        public KeyHighlightAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.location_category_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final KeyHighlight mallType = (KeyHighlight) mDataset.get(position);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            float dimension = getResources().getDimension(R.dimen.mall_type_width);
            // The width is recomputed on every bind. For example, a screen 1080 px wide with a 40
            // px dimension gives (1080 − 40) / 4 = 260 px, and the cast truncates any fraction.
            int mallTypeWidth = (int) ((displayMetrics.widthPixels - dimension) / 4);

            // Edits the inflated view's existing layout params in place. Giving width and height
            // the same value makes each tile square.
            ViewGroup.LayoutParams lp = holder.mLocationCategory.getLayoutParams();
            lp.width = mallTypeWidth;
            lp.height = mallTypeWidth;

            // The placeholder shows while loading and the error drawable shows on failure.
            // dontAnimate skips the transition, and AUTOMATIC lets Glide choose what to keep in
            // its disk cache.
            Glide.with(KeyHighlightActivity.this)
                    .load(mallType.getImageURL())
                    .apply(new RequestOptions().placeholder(R.drawable.loading_square)
                            .dontAnimate()
                            .error(R.drawable.error_loading_square)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(holder.mLocationCategory);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;

                    // IDs are compared case-insensitively in order: the mall ID, then the shopz
                    // ID, then every other highlight, which opens its external URL or the category
                    // screen.
                    if (mallType.getKeyHighlightID().equalsIgnoreCase(Constant.ioi_mall_id)) {
                        String mallLocation = ((ApplicationClass) getApplicationContext()).getMallLocation();

                        // An empty remembered location or the "all" string both lead to the
                        // chooser dialog. Any other value is looked up by description instead.
                        if (mallLocation.equalsIgnoreCase("")) {
                            mallDialog();
                        } else {
                            if (mallLocation.equalsIgnoreCase(getString(R.string.all))) {
                                mallDialog();
                            }else{
                                // The loop does not break, so if several descriptions match, the
                                // last one's ID is used.
                                for (int j = 0; j < merchantLocationList.size(); j++) {
                                    if (merchantLocationList.get(j).getLocationDescription().equalsIgnoreCase(mallLocation)) {
                                        locationID = merchantLocationList.get(j).getLocationID();
                                    }
                                }
                                Intent intent = new Intent(KeyHighlightActivity.this, MallActivity.class);
                                intent.putExtra(getString(R.string.locationID), locationID);
                                startActivity(intent);
                            }
                        }
                    }else if (mallType.getKeyHighlightID().equalsIgnoreCase(Constant.ioi_shopz_id)) {
                        displayIOISHOPZ(getApplicationContext(), mallType.getExternalURL());
                    }else {
                        // Trimming makes a whitespace-only URL count as empty. Such a highlight
                        // opens CategoryMainActivity with its description, its ID and the
                        // all-locations ID.
                        if (mallType.getExternalURL().trim().length() > 0) {
                            displayGeneralWeb(getApplicationContext(), mallType.getExternalURL());
                        } else {
                            i = new Intent(KeyHighlightActivity.this, CategoryMainActivity.class);
                            i.putExtra(getString(R.string.category_selection), mallType.getDescription());
                            i.putExtra(getString(R.string.mall_type_id), mallType.getKeyHighlightID());
                            i.putExtra(getString(R.string.locationID), Constant.all_location_id);
                            startActivity(i);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Works like KeyHighlightAdapter in sizing and image loading, but inflates key_function_item
     * and loads each KeyFunction's bitmap instead of a URL.
     */
    public class KeyFunctionAdapter extends RecyclerView.Adapter<KeyFunctionAdapter.ViewHolder> {
        private ArrayList mDataset;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mLocationCategory;
            public ViewHolder(View v) {
                super(v);
                mLocationCategory = (ImageView) v.findViewById(R.id.mMallCategory);
            }
        }

        public KeyFunctionAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        @Override
        public KeyFunctionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.key_function_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final KeyFunction keyFunction = (KeyFunction) mDataset.get(position);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            float dimension = getResources().getDimension(R.dimen.mall_type_width);
            int mallTypeWidth = (int) ((displayMetrics.widthPixels - dimension) / 4);

            ViewGroup.LayoutParams lp = holder.mLocationCategory.getLayoutParams();
            lp.width = mallTypeWidth;
            lp.height = mallTypeWidth;

            Glide.with(KeyHighlightActivity.this)
                    .load(keyFunction.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.loading_square)
                            .dontAnimate()
                            .error(R.drawable.error_loading_square)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(holder.mLocationCategory);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches the description case-insensitively against the same Constant values
                    // that setBottomHighlight used. A description matching none of them makes the
                    // tap do nothing.
                    if (keyFunction.getDescription().equalsIgnoreCase(Constant.kids_club)) {
                        // Only the kids club tile checks connectivity before starting its screen.
                        // It shows the failed_to_connect error when there is no network.
                        if (isNetworkAvailable()) {
                            startActivity(new Intent(KeyHighlightActivity.this, KidsListActivity.class));
                        } else {
                            displayErrorAlertDialog(getString(R.string.failed_to_connect));
                        }
                    } else if (keyFunction.getDescription().equalsIgnoreCase(Constant.gift_card)) {
                        startActivity(new Intent(KeyHighlightActivity.this, AddGiftCardActivity.class));
                    } else if (keyFunction.getDescription().equalsIgnoreCase(Constant.membership_upgrade)) {
                        startActivity(new Intent(KeyHighlightActivity.this, MembershipUpgradeActivity.class));
                    } else if (keyFunction.getDescription().equalsIgnoreCase(Constant.my_order)) {
                        // The order tile opens a web view through the inherited
                        // displayMallWebView, passing the "orderhistory" string.
                        KeyHighlightActivity.this.displayMallWebView(getApplicationContext(), "orderhistory");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled by back or by an outside touch, so it closes only
     * through a radio choice or the close icon, and each path dismisses it after starting
     * MallActivity.
     */
    private void mallDialog(){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(KeyHighlightActivity.this);
        final View mview = getLayoutInflater().inflate(R.layout.custom_dialog_mall_selection, null);

        RadioGroup radioGroup = (RadioGroup) mview.findViewById(R.id.radioGroup);
        ImageView mClose = (ImageView) mview.findViewById(R.id.mClose);

        dialogBuilder.setView(mview);
        dialog = dialogBuilder.create();

        // Set the background to transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set the dialog to not cancelable and not dismissable when touching outside
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog is shown before the radio buttons are added. The buttons still appear because
        // they are added to the dialog's live view.
        dialog.show();

        for(int i = 0; i < merchantLocationList.size(); i++){
            RadioButton rb = new RadioButton(KeyHighlightActivity.this);
            // IDs are offset by one so the listener can map back with checkedId − 1. For example,
            // the third location (i = 2) gets ID 3 and is read back from index 2.
            rb.setId(i+1);
            rb.setText(merchantLocationList.get(i).getLocationDescription());
            rb.setTextColor(getResources().getColor(R.color.cs_button_grey_white));
            rb.setTypeface(ResourcesCompat.getFont(KeyHighlightActivity.this, R.font.montserrat_regular));
            radioGroup.addView(rb);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) mview.findViewById(checkedId);
                ((ApplicationClass) getApplicationContext()).setMallLocation(radioButton.getText().toString());
                locationID = merchantLocationList.get(checkedId-1).getLocationID();
                Intent intent = new Intent(KeyHighlightActivity.this, MallActivity.class);
                intent.putExtra(getString(R.string.locationID), locationID);
                startActivity(intent);

                dialog.dismiss();
            }
        });

        // Closing without a choice stores the "all" string, so the next mall tap shows this dialog
        // again. It also opens MallActivity with the all-locations ID.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ApplicationClass) getApplicationContext()).setMallLocation(getString(R.string.all));
                Intent intent = new Intent(KeyHighlightActivity.this, MallActivity.class);
                intent.putExtra(getString(R.string.locationID), Constant.all_location_id);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }
}
