/*
 * Lists the vouchers a member may use, loading them from the web service on every resume and on
 * pull-to-refresh. Replies arrive through the static processVoucherList, which stores the list and
 * has manageAdapter rebuild the RecyclerView. The scroll offset and the tapped row's position are
 * kept in static fields, so after returning from VoucherDetailActivity the reload scrolls back
 * toward the tapped voucher. All state is static and shared by every instance; onCreate zeroes the
 * scroll state.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Voucher;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.util.ArrayList;

public class VoucherListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private static Activity activity;
	private static SwipeRefreshLayout mSwipeRefreshLayout;

	private static RecyclerView mVoucherList;
	private static RecyclerView.Adapter mAdapter;
	/**
	 * Holds the last reply across instances, so setupViews can show it before a new reply arrives.
	 */
	private static ArrayList<Voucher> voucherList = new ArrayList<>();
	private static LinearLayout mNoVoucherLayout;
	private static Member member;
	private static String password;
	/**
	 * Sum of every vertical scroll delta since onCreate; passed to scrollToPositionWithOffset as
	 * the offset for lastPosition.
	 */
	private static int overallOffsetY = 0;
	/**
	 * Adapter position of the last tapped voucher; reset to 0 by onCreate and onRefresh.
	 */
	private static int lastPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		overallOffsetY = 0;
		lastPosition = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_voucher_list, container, false);
		setupViews(view);
		return view;
	}

	private void setupViews(View v){
		mNoVoucherLayout = (LinearLayout) v.findViewById(R.id.mNoVoucherLayout);
		mVoucherList = (RecyclerView) v.findViewById(R.id.mVoucherList);
		mSwipeRefreshLayout = v.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
				android.R.color.holo_green_dark,
				android.R.color.holo_orange_dark,
				android.R.color.holo_blue_dark);
		// Each dy is positive when scrolling down and negative when scrolling up, so the total
		// tracks net movement; for example, 300 then -120 leaves 180.
		mVoucherList.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				overallOffsetY = overallOffsetY + dy;
			}
		});
		// Shows the list held from an earlier reply, or the empty layout, before onResume asks for
		// new data.
		manageAdapter();
	}

	private static void manageAdapter(){
		if(voucherList.size() > 0){
			mVoucherList.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mNoVoucherLayout.setVisibility(View.GONE);
			mVoucherList.setHasFixedSize(true);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
			mLayoutManager.setOrientation(RecyclerView.VERTICAL);
			mVoucherList.setLayoutManager(mLayoutManager);
			// A remembered position past the end of a shorter new list, such as 7 for a list of 5,
			// resets both position and offset to 0 so the list starts at the top.
			if(lastPosition > voucherList.size()) {
				lastPosition = 0; overallOffsetY = 0;
			}
			// The scroll is set on the new layout manager before the adapter is attached, and it
			// takes effect at the next layout pass.
			mLayoutManager.scrollToPositionWithOffset(lastPosition, overallOffsetY);
			mAdapter = new VoucherAdapter(voucherList);
			mVoucherList.setAdapter(mAdapter);
		} else {
			// An empty reply also hides the swipe layout, so pull-to-refresh can't be reached
			// until a later reply has vouchers.
			mVoucherList.setVisibility(View.GONE);
			mSwipeRefreshLayout.setVisibility(View.GONE);
			mNoVoucherLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads member and password from ApplicationClass on every call, and needs activity, which
	 * onCreate sets first.
	 */
	public static void reqMemberEntitledVoucher(){
		member = ((ApplicationClass) activity.getApplicationContext()).getMember();
		password =((ApplicationClass) activity.getApplicationContext()).getPassword();
		Bundle args = new Bundle();
		args.putString("memberId", member.getMemberId());
		args.putString("password", password);
		args.putInt("command", QueryService.QUERY_MEMBER_ENTITLED_VOUCHER);
		new CallWebServices(QueryService.QUERY_MEMBER_ENTITLED_VOUCHER, activity, true).execute(args);
	}

	public static void processVoucherList(ArrayList<Voucher> vouchers) {
		voucherList = vouchers;
		manageAdapter();
	}

	@Override
	public void onRefresh() {
		// Only the position is reset; overallOffsetY keeps its total. setRefreshing(false) runs
		// right after the request starts, so the spinner stops without waiting for the reply.
		lastPosition = 0;
		reqMemberEntitledVoucher();
		mSwipeRefreshLayout.setRefreshing(false);
	}

	public static class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ViewHolder> {
		private ArrayList mDataset;

		public class ViewHolder extends RecyclerView.ViewHolder {
			private ImageView mVoucherImage, mMerchantLogo;
			private TextView mVoucherName, mDate, mQuantity;
			private LinearLayout mVoucherLayout, mQuantityLayout;

			public ViewHolder(View v) {
				super(v);
				mVoucherLayout = (LinearLayout) v.findViewById(R.id.mVoucherLayout);
				mQuantityLayout = (LinearLayout) v.findViewById(R.id.mQuantityLayout);
				mVoucherImage = (ImageView) v.findViewById(R.id.mVoucherImage);
				mQuantity = (TextView) v.findViewById(R.id.mQuantity);
				mMerchantLogo = (ImageView) v.findViewById(R.id.mMerchantLogo);
				mVoucherName = (TextView) v.findViewById(R.id.mVoucherName);
				mDate = (TextView) v.findViewById(R.id.mDate);
			}
		}

		public VoucherAdapter(ArrayList myDataset) {
			mDataset = myDataset;
		}

		@Override
		public VoucherAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.voucher_item, parent, false);
			return new VoucherAdapter.ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final VoucherAdapter.ViewHolder holder, final int position) {
			final Voucher voucher = (Voucher) mDataset.get(position);
			// Both images load with DiskCacheStrategy.NONE, so Glide stores nothing on disk and
			// fetches again whatever isn't in memory; placeholder and error drawables fill the
			// view in the meantime.
			Glide.with(activity.getApplicationContext())
					.load(voucher.getVoucherImage())
					.apply(new RequestOptions()
							.placeholder(R.drawable.loading_voucher)
							.dontAnimate()
							.error(R.drawable.error_loading_voucher)
							.fitCenter()
							.diskCacheStrategy(DiskCacheStrategy.NONE))
					.into(holder.mVoucherImage);
			Glide.with(activity.getApplicationContext())
					.load(voucher.getMerchantLogo())
					.apply(new RequestOptions()
							.placeholder(R.drawable.loading_square)
							.dontAnimate()
							.error(R.drawable.error_loading_square)
							.fitCenter()
							.diskCacheStrategy(DiskCacheStrategy.NONE))
					.into(holder.mMerchantLogo);
			holder.mVoucherName.setText(voucher.getVoucherName());
			// The expiry passes through CommonUtil.formatDate into the valid_until string
			// resource.
			holder.mDate.setText(activity.getString(R.string.valid_until, CommonUtil.formatDate(voucher.getVoucherExpiry())));
			// getQuantity must hold a decimal integer, since Integer.parseInt throws otherwise. A
			// count of 2 or more shows the badge with that number; 1 or less hides it, which also
			// clears a badge left on a recycled holder.
			if(Integer.parseInt(voucher.getQuantity()) > 1){
				holder.mQuantityLayout.setVisibility(View.VISIBLE);
				holder.mQuantity.setText(voucher.getQuantity());
			} else {
				holder.mQuantityLayout.setVisibility(View.GONE);
			}
			holder.mVoucherLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, VoucherDetailActivity.class);
					intent.putExtra(activity.getString(R.string.voucher_id), voucher.getVoucherID());
					intent.putExtra(activity.getString(R.string.voucher_serial_no), voucher.getVoucherSerialNo());
					activity.startActivity(intent);
					// Recorded after the detail screen starts; manageAdapter uses it to scroll
					// back once the onResume reload returns.
					lastPosition = holder.getAdapterPosition();
				}
			});
		}

		@Override
		public int getItemCount() {
			return mDataset.size();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Under the host pager's resume-only-current behaviour, this runs when the in-store tab
		// becomes current and when returning from the detail screen.
		reqMemberEntitledVoucher();
	}

}
