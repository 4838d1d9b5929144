/*
 * Lets the user pick how to pay for parking and returns the choice to the app by broadcast.
 * onCreate reads the parking record, a points-sufficiency flag and any earlier choice from the
 * intent, then asks the web service for the payment gateways. processReturnData stores the token
 * and description, puts a points entry in front of the gateways, and builds one SingleRadioButton
 * row per entry. Each row picks its own initial checked state as it is built, and all rows share
 * the activity's lastRadioChecked and currentSelectedPaymentType. Confirm sends the current choice
 * and finishes.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.dao.Parking;
import com.ixbevan.ioi.lms.dao.PaymentType;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.util.ArrayList;

public class CarParkPaymentMethodActivity extends BaseActivity {

    private Button mBackButton, mConfirm;
    /**
     * Row most recently passed to setCheckedState; the click handler unchecks it before checking
     * the clicked row.
     */
    private SingleRadioButton lastRadioChecked;
    private LinearLayout mBack;
    private RadioGroup mPaymentTypeRadioGroup;
    private ArrayList<PaymentType> paymentTypeList = new ArrayList<PaymentType>();
    /**
     * currentSelectedPaymentType is what Confirm sends; lastSelectedPaymentType is the earlier
     * choice passed in, or null, and steers the default selection.
     */
    private PaymentType currentSelectedPaymentType, lastSelectedPaymentType;
    private Parking parking;
    private boolean hasSufficientPoint = false;
    private String authToken = "";
    private String trxDesc = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_park_payment_method);
        setDarkTextStatusBar();
        // Must be read before the rows are built, because the points row reads its balance from
        // it.
        parking = getIntent().getParcelableExtra(Parking.class.getName());
        hasSufficientPoint = getIntent().getBooleanExtra("Has Sufficient Point", false);
        lastSelectedPaymentType = getIntent().getParcelableExtra(PaymentType.class.getName());
        setupViews();
        reqListPaymentGateway();
    }

    private void setupViews() {
        mPaymentTypeRadioGroup = findViewById(R.id.mPaymentTypeRadioGroup);
        mBack = findViewById(R.id.mBack);
        mBackButton = findViewById(R.id.mBackButton);
        mConfirm = findViewById(R.id.mConfirm);

        // Without a selection, Confirm shows an error and stays open, so the caller gets nothing
        // back.
        mConfirm.setOnClickListener(v -> {
            if (currentSelectedPaymentType != null) {
                Intent i = new Intent("Select Payment Type Action");
                // Limits the broadcast to receivers in this app's own package.
                i.setPackage(getPackageName());
                i.putExtra("Select Payment Type Data", currentSelectedPaymentType);
                i.putExtra("Auth Token", authToken);
                i.putExtra("Transaction Description", trxDesc);
                sendBroadcast(i);
                finish();
            } else {
                displayErrorAlertDialog(getString(R.string.select_one_payment_method));
            }
        });

        mBack.setOnClickListener(v -> finish());

        mBackButton.setOnClickListener(v -> finish());
    }

    /**
     * Rebuilds the whole list, so calling it again replaces the rows rather than adding to them.
     * SingleRadioButton is a LinearLayout, not a RadioButton, so the RadioGroup does not enforce a
     * single choice; the click handler does that by hand.
     */
    private void setupPaymentTypeRadioGroup() {
        mPaymentTypeRadioGroup.removeAllViews();
        mPaymentTypeRadioGroup.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < paymentTypeList.size(); i++) {
            SingleRadioButton radioButton = new SingleRadioButton(this, null, paymentTypeList.get(i));
            if (paymentTypeList.get(i).getPaymentName() != "CLUB IOI Points") {
                radioButton.mBalancePoint.setVisibility(View.GONE);
            } else {
                radioButton.mBalancePoint.setVisibility(View.VISIBLE);
            }
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Unchecking passes the clicked view, so lastRadioChecked already points at the new
            // row before it is checked. The current choice then ends up as the clicked row's type.
            radioButton.setOnClickListener(v -> {
                if (lastRadioChecked != null) {
                    lastRadioChecked.setCheckedState(false, v);
                }
                ((SingleRadioButton) v).setCheckedState(true, v);
            });
            mPaymentTypeRadioGroup.addView(radioButton);
        }
    }

    private void reqListPaymentGateway() {
        Bundle data = new Bundle();
        data.putInt("command", QueryService.QUERY_LIST_PAYMENT_GATEWAY);
        new CallWebServices(QueryService.QUERY_LIST_PAYMENT_GATEWAY, CarParkPaymentMethodActivity.this, true).execute(data);
    }

    /**
     * The second argument packs two values split on a backtick. For "abc`Parking fee", authToken
     * becomes "abc" and trxDesc becomes "Parking fee".
     */
    public void processReturnData(ArrayList<PaymentType> paymentTypeList, String authToken) {
        this.paymentTypeList = paymentTypeList;
        this.authToken = authToken.split("`")[0];
        this.trxDesc = authToken.split("`")[1];
        // The list is the same object just stored in the field, so this insert is seen through the
        // field too. Gateways therefore start at index 1, and that is why the row constructor uses
        // paymentTypeList.get(1) to mean the first gateway.
        paymentTypeList.add(0, new PaymentType("0", Constant.pay_by_point_id, "CLUB IOI Points", ""));
        setupPaymentTypeRadioGroup();
    }

    /**
     * One selectable row holding a radio button, logo, name and point texts for a single
     * PaymentType. It is an inner class so it can read and set the activity's selection state
     * directly.
     */
    public class SingleRadioButton extends LinearLayout {
        private AppCompatRadioButton mRadioButton;
        private ImageView mLogo;
        private TextView mBalancePoint, mInsufficientPoint, mPaymentName;
        private PaymentType paymentType;

        public SingleRadioButton(Context context, AttributeSet attrs, PaymentType paymentType) {
            super(context, attrs);
            // With attachToRoot set to true, inflate returns this row itself, so passing view to
            // setCheckedState stores this row.
            View view = LayoutInflater.from(context).inflate(R.layout.activity_car_park_payment_type_item, this, true);
            mRadioButton = view.findViewById(R.id.mRadioButton);
            mLogo = view.findViewById(R.id.mLogo);
            mBalancePoint = view.findViewById(R.id.mBalancePoint);
            mInsufficientPoint = view.findViewById(R.id.mInsufficientPoint);
            mPaymentName = view.findViewById(R.id.mPaymentName);
            this.paymentType = paymentType;
            mPaymentName.setText(paymentType.getPaymentName());
            // The points entry matches by id, not by name.
            if (paymentType.getPaymentId().equalsIgnoreCase(Constant.pay_by_point_id)) {
                mBalancePoint.setText(getString(R.string._Points, (parking.getMemberBalancePoint())));
                if (hasSufficientPoint) {
                    mLogo.setImageResource(R.drawable.club_ioi_payment);
                    mBalancePoint.setTextColor(getResources().getColor(R.color.cs_pink));
                    mPaymentName.setTextColor(getResources().getColor(R.color.cs_black_primary_text));
                    mInsufficientPoint.setVisibility(View.GONE);
                    // With enough points and no earlier choice, points is the default. Rows are
                    // built in list order, so a later row that checks itself replaces this as
                    // currentSelectedPaymentType.
                    if (lastSelectedPaymentType == null) {
                        setCheckedState(true, view);
                    }
                } else {
                    mLogo.setImageResource(R.drawable.club_ioi_payment_grey);
                    mBalancePoint.setTextColor(getResources().getColor(R.color.cs_grey));
                    mPaymentName.setTextColor(getResources().getColor(R.color.cs_grey));
                    mInsufficientPoint.setVisibility(View.VISIBLE);
                    // A disabled row does not fire its click listener, so the points entry cannot
                    // be chosen when the balance is too low.
                    disableRadioButton(view);
                }
            } else {
                // Gateway logos are loaded from their URL, showing a loading drawable first and an
                // error drawable if the load fails.
                Glide.with(this)
                        .load(paymentType.getLogoUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.loading)
                                .dontAnimate()
                                .error(R.drawable.error_loading)
                                .fitCenter()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(mLogo);
            }

            // With too few points, the first gateway entry is the default, but only when no
            // earlier choice, or points, was passed in.
            if (!hasSufficientPoint && paymentType.getPaymentId().equalsIgnoreCase(paymentTypeList.get(1).getPaymentId())) {
                // Also covers an earlier choice of points, which cannot be kept now that the
                // balance falls short.
                if (lastSelectedPaymentType == null || lastSelectedPaymentType.getPaymentId().equalsIgnoreCase(Constant.pay_by_point_id)) {
                    setCheckedState(true, view);
                }
            }
            // Restores the earlier choice when this row has the same id. A gateway is always
            // restored, while points is restored only if the balance still suffices.
            if (lastSelectedPaymentType != null && paymentType.getPaymentId().equalsIgnoreCase(lastSelectedPaymentType.getPaymentId())) {
                if (!paymentType.getPaymentId().equalsIgnoreCase(Constant.pay_by_point_id)) {
                    setCheckedState(true, view);
                } else {
                    if (hasSufficientPoint) {
                        setCheckedState(true, view);
                    } else {
                        if (!hasSufficientPoint && paymentType.getPaymentId().equalsIgnoreCase(paymentTypeList.get(1).getPaymentId())) {
                            setCheckedState(true, view);
                        }
                    }
                }
            }
        }

        public void setCheckedState(boolean flag, View v) {
            mRadioButton.setChecked(flag);
            // Runs for both checking and unchecking, so unchecking also moves the shared selection
            // to v.
            lastRadioChecked = (SingleRadioButton) v;
            currentSelectedPaymentType = lastRadioChecked.paymentType;
        }

        /**
         * Both the row and its inner radio are disabled, so neither the row click nor the radio
         * itself responds.
         */
        public void disableRadioButton(View view) {
            view.setEnabled(false);
            mRadioButton.setEnabled(false);
        }
    }
}
