/*
 * Shows a member's card transaction history for a date range and lets the user narrow that range
 * with two date pickers. On creation it reads the member, password and first card number from the
 * application object, seeds the range with the last 90 days and requests history at once; the
 * search button repeats the request with the current range. Each date is kept twice: as dd-MM-yyyy
 * text in its field for display, and as a yyyy-MM-dd string in a field that goes into the request.
 * processTrxReturnData takes a result list, swaps it in and rebuilds the RecyclerView adapter,
 * while goOffline shows the empty-state layout.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Card;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Transaction;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TrxHistoryActivity extends BaseActivity {

    private LinearLayout mBack;
    private Button mSearch;
    private RecyclerView mTransactionList;
    private LinearLayout mNoTransactionLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private TransactionAdapter mAdapter;

    private EditText mDateFrom;
    private EditText mDateTo;

    /**
     * These request-format dates are sent as dateFr and dateTo, while the edit texts show the same
     * dates as dd-MM-yyyy, so both forms must be changed together.
     */
    private String dateFrom = "";
    private String dateTo = "";

    private Member member;
    private String password;
    private String cardNo;
    /**
     * Starts empty so manageAdapter always has a list to check, and it is replaced rather than
     * appended to on each result.
     */
    private ArrayList<Transaction> transactionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trx_history);

        setDarkTextStatusBar();

        setupViews();
    }

    private void setupViews(){
        mBack = findViewById(R.id.mBack);
        mSearch = findViewById(R.id.mSearch);
        mDateFrom = findViewById(R.id.mDateFrom);
        mDateTo = findViewById(R.id.mDateTo);
        mTransactionList = findViewById(R.id.mTransactionList);
        mNoTransactionLayout = findViewById(R.id.mNoTransactionLayout);

        ArrayList<Card> cardInfo = ((ApplicationClass) getApplicationContext()).getCardInfo();
        member = ((ApplicationClass) getApplicationContext()).getMember();
        password = ((ApplicationClass) getApplicationContext()).getPassword();
        // Only the first card is queried, and an empty card list would throw here before any
        // listener is attached.
        cardNo = cardInfo.get(0).getCardNo();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reqTransactionHistory();
            }
        });

        // The default range runs from 90 days back to today in request format, and the next two
        // lines set the matching display text.
        dateFrom = CommonUtil.convertLongToDate(CommonUtil.get90daysBeforeLong());
        dateTo = CommonUtil.getTodaydate("yyyy-MM-dd");
        mDateFrom.setText(CommonUtil.convertLongToDateHistory(CommonUtil.get90daysBeforeLong()));
        mDateTo.setText(CommonUtil.getTodaydate("dd-MM-yyyy"));

        mDateFrom.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            String dateString = mDateFrom.getText().toString();
            // An empty field leaves the picker starting on today, and otherwise the dd-MM-yyyy
            // text is parsed back into a date.
            if (dateString.length() > 0) {
                Date date = CommonUtil.parseDate(dateString, "dd-MM-yyyy");
                c.setTime(date);
            }
            // Picks a dialog style by API level, and the end-date picker below makes the same
            // choice.
            int themeResId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? R.style.DatePickerDialogStyleQ
                    : R.style.DatePickerDialogStyle;

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, themeResId, new DateSetFromListener(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // The start date can be no earlier than 90 days back and no later than the current end
            // date, so picking a start cannot invert the range.
            datePickerDialog.getDatePicker().setMinDate(CommonUtil.get90daysBeforeLong());

            long endDate = CommonUtil.convertDateToLong(dateTo);
            datePickerDialog.getDatePicker().setMaxDate(endDate);

            datePickerDialog.show();
        });

        mDateTo.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            String dateString = mDateTo.getText().toString();
            if (dateString.length() > 0) {
                Date date = CommonUtil.parseDate(dateString, "dd-MM-yyyy");
                c.setTime(date);
            }
            int themeResId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? R.style.DatePickerDialogStyleQ
                    : R.style.DatePickerDialogStyle;

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, themeResId, new DateSetToListener(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            // The end date can be no earlier than the start date currently held in dateFrom.
            datePickerDialog.getDatePicker().setMinDate(CommonUtil.convertDateToLong(dateFrom));

            // The upper bound is one second past the current time, so no future day can be picked.
            long today = System.currentTimeMillis() + 1000;
            datePickerDialog.getDatePicker().setMaxDate(today);

            datePickerDialog.show();
        });

        // Fetches the default 90-day range as soon as the views are set up, before the user
        // touches anything.
        reqTransactionHistory();
    }

    private void reqTransactionHistory(){

        Bundle headerData = new Bundle();
        // The same command constant goes both into the bundle and into the CallWebServices
        // constructor below.
        headerData.putInt("command", QueryService.QUERY_GET_TRANSACTION_HISTORY);
        headerData.putString("memberId", member.getMemberId());
        headerData.putString("password", password);
        headerData.putString("cardNo", cardNo);
        headerData.putString("dateFr", dateFrom);
        headerData.putString("dateTo", dateTo);
        // Only rows 1 to 100 are asked for, so a longer history is cut at 100 rows.
        headerData.putString("recordRowFr", "1");
        headerData.putString("recordRowTo", "100");

        new CallWebServices(QueryService.QUERY_GET_TRANSACTION_HISTORY, this, true).execute(headerData);
    }

    /**
     * Replaces the held list with the given data and redraws, and an empty list makes
     * manageAdapter show the no-transaction layout.
     */
    public void processTrxReturnData(ArrayList<Transaction> data){
        transactionList = data;
        manageAdapter();
    }

    private void manageAdapter(){
        // A new layout manager and adapter are built for every non-empty result instead of
        // updating the previous adapter.
        if (transactionList.size() > 0){
            mTransactionList.setVisibility(View.VISIBLE);
            mNoTransactionLayout.setVisibility(View.GONE);

            mTransactionList.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(this);
            mTransactionList.setLayoutManager(mLayoutManager);

            mAdapter = new TransactionAdapter(transactionList);
            mTransactionList.setAdapter(mAdapter);

        }else{
            mTransactionList.setVisibility(View.GONE);
            mNoTransactionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the same empty state as a zero-row result but leaves the held list unchanged.
     */
    public void goOffline(){
        mTransactionList.setVisibility(View.GONE);
        mNoTransactionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds each Transaction to one row of fragment_my_qr_trx_item, using strings, colours and
     * resources from the enclosing activity.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
        /**
         * Raw list, and each item is cast to Transaction when it is bound.
         */
        private ArrayList mDataset;

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mDate;
            private TextView mMerchantName;
            private TextView mTrxNo;
            private TextView mPoint;
            private LinearLayout mPointLayout;

            public ViewHolder(View v) {
                super(v);
                mDate = v.findViewById(R.id.mDate);
                mMerchantName = v.findViewById(R.id.mMerchantName);
                mPoint = v.findViewById(R.id.mPoint);
                mTrxNo = v.findViewById(R.id.mTrxNo);
                mPointLayout = v.findViewById(R.id.mPointLayout);
            }
        }

        public TransactionAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        @Override
        public TransactionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_my_qr_trx_item, parent, false);

            return new TransactionAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TransactionAdapter.ViewHolder holder, final int position) {
            final Transaction trx = (Transaction) mDataset.get(position);
            holder.mDate.setText(trx.getTxnDate());
            holder.mMerchantName.setText(trx.getMerchantName());

            // A blank receipt number shows as a dash, and because of trim a number made only of
            // spaces also counts as blank.
            if (trx.getTransNo().trim().length() == 0){
                holder.mTrxNo.setText(getString(R.string.receipt_no_, "-"));
            }else{
                holder.mTrxNo.setText(getString(R.string.receipt_no_, trx.getTransNo()));
            }
            // Every branch sets the point text and layout visibility because holders are recycled,
            // so a row reused after a Check In row would otherwise keep its hidden point layout.
            switch (trx.getTransType()){
                case "Award":
                case "Award Xtra":
                    // Award types show a plus sign and the point value with its decimals removed,
                    // in green.
                    holder.mPoint.setText("+ " + getString(R.string._pts, CommonUtil.removeDecimalPoint(trx.getPoint())));
                    holder.mPoint.setTextColor(getResources().getColor(R.color.cs_green_2));
                    holder.mPointLayout.setVisibility(View.VISIBLE);
                    break;
                case "Redemption":
                    // Redemption shows a minus sign in red, so the sign comes from the type and
                    // not from the value.
                    holder.mPoint.setText("- " + getString(R.string._pts, CommonUtil.removeDecimalPoint(trx.getPoint())));
                    holder.mPoint.setTextColor(getResources().getColor(R.color.cs_red_2));
                    holder.mPointLayout.setVisibility(View.VISIBLE);
                    break;
                case "Check In":
                    holder.mPoint.setText("");
                    // Overwrites the merchant name set above with the check-in label followed by
                    // the merchant name.
                    holder.mMerchantName.setText(getString(R.string.check_in_history)+ " "+ trx.getMerchantName());
                    holder.mPointLayout.setVisibility(View.GONE);
                    break;
                default:
                    // Any other type string, including a different spelling or letter case of the
                    // ones above, shows N/A in grey.
                    holder.mPoint.setText("N/A");
                    holder.mPoint.setTextColor(getResources().getColor(R.color.cs_grey));
                    holder.mPointLayout.setVisibility(View.VISIBLE);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    class DateSetToListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The Calendar only formats the display text, and the request string below is built
            // straight from the picker's integers.
            final Calendar c = Calendar.getInstance();
            // Set the Selected Date in Select date Calender
            c.set(year, monthOfYear, dayOfMonth);

            // Create a date format for display
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String date = sdf.format(c.getTime());
            mDateTo.setText(date);
            // The month is 0-based from the picker, so it is shifted; month and day are padded,
            // e.g. monthOfYear 2 gives "03". This string goes to the service; the field text keeps
            // the "dd-MM-yyyy" display form.
            dateTo = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth) + " ";
        }
    }

    class DateSetFromListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            final Calendar c = Calendar.getInstance();
            // The same steps as the end-date listener, but for the start of the range.
            c.set(year, monthOfYear, dayOfMonth);
            // Create a date format for display
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String date = sdf.format(c.getTime());
            mDateFrom.setText(date);
            // Same request format as dateTo: year, padded 1-based month, padded day and a trailing space.
            dateFrom = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth) + " ";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
