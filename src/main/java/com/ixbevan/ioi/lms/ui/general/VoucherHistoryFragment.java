/*
 * Shows a member's voucher redemption history for a chosen date range and loads it from the web
 * service. setupViews wires two date fields to pickers. Each picker's listener keeps a display
 * string (dd-MM-yyyy) and a request string (yyyy-MM-dd), and saves the request string in
 * ApplicationClass. onResume restores or defaults the range and calls reqVoucherHistory, as the
 * Search button also does. Replies come back through the static processTrxReturnData, which swaps
 * in the list and rebuilds the RecyclerView. Because activity, member, password, the dates and the
 * views are static, that entry point works on whichever instance last ran onCreate and setupViews.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Voucher;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VoucherHistoryFragment extends Fragment {
	/**
	 * Static so the static request and list methods, and the adapter's color lookups, can reach a
	 * Context; set in onCreate.
	 */
	private static Activity activity;
	private static Member member;
	private static String password;
	private Button mSearch;
	private EditText mDateFrom, mDateTo;
	/**
	 * selectedDateFrom and selectedDateTo hold the display-form dates picked in this instance;
	 * empty means nothing picked yet, and onResume then shows the default range instead.
	 */
	private String selectedDateFrom = "", selectedDateTo = "", filterDateFrom = "", filterDateTo = "";
	/**
	 * Request-form dates sent as dateFr and dateTo. They also bound the pickers: the from picker's
	 * maximum is dateTo and the to picker's minimum is dateFrom, so a picked range stays in order.
	 */
	private static String dateFrom = "", dateTo = "";
	private static RecyclerView mTransactionList;
	private static RecyclerView.Adapter mAdapter;
	private static RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Starts empty so manageAdapter can take its size before any reply; processTrxReturnData
	 * replaces it as a whole.
	 */
	private static ArrayList<Voucher> voucherHistoryList = new ArrayList<>();
	private static LinearLayout mNoTransactionLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_voucher_history, container, false);
		setupViews(view);
		return view;
	}

	private void setupViews(View v){
		mSearch = (Button) v.findViewById(R.id.mSearch);
		mDateFrom = (EditText) v.findViewById(R.id.mDateFrom);
		mDateTo = (EditText) v.findViewById(R.id.mDateTo);
		mTransactionList = (RecyclerView) v.findViewById(R.id.mTransactionList);
		mNoTransactionLayout = (LinearLayout) v.findViewById(R.id.mNoTransactionLayout);

		// Credentials are read once here, so reqVoucherHistory sends whatever the application held
		// when the view was built.
		member = ((ApplicationClass) activity.getApplicationContext()).getMember();
		password =((ApplicationClass) activity.getApplicationContext()).getPassword();

		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reqVoucherHistory();
			}
		});
		mDateFrom.setOnClickListener((View view) -> {
			Calendar myCalendar = Calendar.getInstance();
			String date = mDateFrom.getText().toString();
			if (date.length() > 0) {
				// The field holds dd-MM-yyyy text, so it is parsed with that pattern to open the
				// dialog on the shown day; an empty field leaves the calendar on today.
				Date d = CommonUtil.parseDate(date, "dd-MM-yyyy");
				myCalendar.setTime(d);
			}
			int style;
			// Devices on Lollipop or later get DatePickerDialogStyleQ, older ones
			// DatePickerDialogStyle.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				style = R.style.DatePickerDialogStyleQ;
			} else {
				style = R.style.DatePickerDialogStyle;
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(activity, style, new VoucherHistoryFragment.DateSetFromListener(),
					myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
			// The earliest start is 90 days back, the same value onResume uses as the default
			// start; the latest is the current end date.
			long min = CommonUtil.get90daysBeforeLong();
			datePickerDialog.getDatePicker().setMinDate(min);
			long mMaxTime = CommonUtil.convertDateToLong(dateTo);
			datePickerDialog.getDatePicker().setMaxDate(mMaxTime);
			datePickerDialog.show();
		});
		mDateTo.setOnClickListener((View view) -> {
			Calendar myCalendar = Calendar.getInstance();
			String date = mDateTo.getText().toString();
			if (date.length() > 0) {
				Date d = CommonUtil.parseDate(date, "dd-MM-yyyy");
				myCalendar.setTime(d);
			}
			int style;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				style = R.style.DatePickerDialogStyleQ;
			} else {
				style = R.style.DatePickerDialogStyle;
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(activity, style, new VoucherHistoryFragment.DateSetToListener(),
					myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
			// The end date can't fall before the current start date, nor more than one second past
			// the present moment.
			long min = CommonUtil.convertDateToLong(dateFrom);
			datePickerDialog.getDatePicker().setMinDate(min);
			long mMaxTime = System.currentTimeMillis()+1000;
			datePickerDialog.getDatePicker().setMaxDate(mMaxTime);
			datePickerDialog.show();
		});

	}

	/**
	 * Sends the range exactly as held in dateFrom and dateTo, including any trailing space added
	 * by the listeners. member is assigned in setupViews, so that must run before this method.
	 */
	public static void reqVoucherHistory(){
		Bundle args = new Bundle();
		args.putInt("command", QueryService.QUERY_GET_VOUCHER_HISTORY);
		args.putString("memberId", member.getMemberId());
		args.putString("password", password);
		args.putString("dateFr", dateFrom);
		args.putString("dateTo", dateTo);
		new CallWebServices(QueryService.QUERY_GET_VOUCHER_HISTORY, activity, true).execute(args);
	}

	/**
	 * Keeps the given list object itself as the held list, then rebuilds the list view from it.
	 */
	public static void processTrxReturnData(ArrayList<Voucher> voucherList){
		voucherHistoryList = voucherList;
		manageAdapter();
	}

	/**
	 * A new layout manager and adapter are made on every call rather than updating the old
	 * adapter; an empty list hides the RecyclerView and shows the no-transaction layout instead.
	 */
	private static void manageAdapter(){
		if(voucherHistoryList.size() > 0){
			mTransactionList.setVisibility(View.VISIBLE);
			mNoTransactionLayout.setVisibility(View.GONE);
			mTransactionList.setHasFixedSize(true);
			mLayoutManager = new LinearLayoutManager(activity);
			mTransactionList.setLayoutManager(mLayoutManager);
			mAdapter = new TransactionAdapter(voucherHistoryList);
			mTransactionList.setAdapter(mAdapter);
		} else {
			mTransactionList.setVisibility(View.GONE);
			mNoTransactionLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds each Voucher to voucher_history_item; being static, it has no fragment instance and
	 * takes its Context from the static activity.
	 */
	public static class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
		private ArrayList mDataset;

		public class ViewHolder extends RecyclerView.ViewHolder {
			private TextView mDate, mMerchantName, mVoucherName;

			public ViewHolder(View v) {
				super(v);
				mDate = (TextView) v.findViewById(R.id.mDate);
				mMerchantName = (TextView) v.findViewById(R.id.mMerchantName);
				mVoucherName = (TextView) v.findViewById(R.id.mVoucherName);
			}
		}

		public TransactionAdapter(ArrayList myDataset) {
			mDataset = myDataset;
		}

		@Override
		public TransactionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.voucher_history_item, parent, false);
			return new TransactionAdapter.ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final TransactionAdapter.ViewHolder holder, final int position) {
			Voucher voucher = (Voucher) mDataset.get(position);
			holder.mDate.setText(voucher.getRedeemDate());
			holder.mMerchantName.setText(voucher.getMerchantName());
			holder.mVoucherName.setText(voucher.getVoucherName());
			// A merchant name equal to "expired" in any letter case shows in red, any other name
			// in dark grey. Both branches set a color because a recycled holder would otherwise
			// keep the last color set.
			if(voucher.getMerchantName().equalsIgnoreCase("expired")){
				holder.mMerchantName.setTextColor(ContextCompat.getColor(activity, R.color.cs_red_2));
			} else {
				holder.mMerchantName.setTextColor(ContextCompat.getColor(activity, R.color.cs_dark_grey));
			}
		}

		@Override
		public int getItemCount() {
			return mDataset.size();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Stored request dates from ApplicationClass take precedence. The defaults are 90 days
		// back and today in yyyy-MM-dd, so once VoucherListActivity clears the stored dates the
		// range starts over.
		if(!((ApplicationClass) activity.getApplicationContext()).getVcHistoryFromDate().equalsIgnoreCase("")) {
			dateFrom = ((ApplicationClass) activity.getApplicationContext()).getVcHistoryFromDate();
		} else {
			dateFrom = CommonUtil.convertLongToDate(CommonUtil.get90daysBeforeLong());
		}
		if(!((ApplicationClass) activity.getApplicationContext()).getVcHistoryToDate().equalsIgnoreCase("")) {
			dateTo = ((ApplicationClass) activity.getApplicationContext()).getVcHistoryToDate();
		} else {
			dateTo = CommonUtil.getTodaydate("yyyy-MM-dd");
		}
		// The field text follows picks made in this instance, else the same default range in
		// dd-MM-yyyy form; each resume then issues a fresh request.
		if(selectedDateFrom.equalsIgnoreCase("")){
			mDateFrom.setText(CommonUtil.convertLongToDateHistory(CommonUtil.get90daysBeforeLong()));
		} else {
			mDateFrom.setText(selectedDateFrom);
		}
		if(selectedDateTo.equalsIgnoreCase("")){
			mDateTo.setText(CommonUtil.getTodaydate("dd-MM-yyyy"));
		} else {
			mDateTo.setText(selectedDateTo);
		}
		reqVoucherHistory();
	}

	class DateSetFromListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar myCalendar = Calendar.getInstance();
			// Calendar.set takes the same zero-based month the picker delivers, so the display
			// form needs no month adjustment.
			myCalendar.set(year, monthOfYear, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			// The display form goes to the field and selectedDateFrom. The request form below goes
			// to dateFrom and ApplicationClass, which onResume reads back, so a pick survives a
			// resume.
			selectedDateFrom = sdf.format(myCalendar.getTime());
			mDateFrom.setText(selectedDateFrom);
			// monthOfYear is zero-based, so 2 becomes "03". The day is zero-padded too, and a
			// trailing space is appended.
			dateFrom = year + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth) + " ";
			((ApplicationClass) activity.getApplicationContext()).setVcHistoryFromDate(dateFrom);
		}
	}

	class DateSetToListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar myCalendar = Calendar.getInstance();
			myCalendar.set(year, monthOfYear, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			selectedDateTo = sdf.format(myCalendar.getTime());
			mDateTo.setText(selectedDateTo);
			// Built like dateFrom (month plus one, two-digit month and day, trailing space) and
			// saved to ApplicationClass so onResume keeps it.
			dateTo = year + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth) + " ";
			((ApplicationClass) activity.getApplicationContext()).setVcHistoryToDate(dateTo);
		}
	}

}
