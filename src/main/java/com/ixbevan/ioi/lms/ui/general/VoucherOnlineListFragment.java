/*
 * Lists the vouchers the member can collect and refreshes them through a web-service round trip.
 * onCreateView stores the host activity and the list views in static fields. onResume and a swipe
 * both call reqCollectibleVoucher, which sends the member's id and password. The reply reaches the
 * static processVoucherList, which fills the list through those same static fields. Because the
 * fields are static, a reply always lands in the most recently created view, and a request needs
 * onCreateView to have run first so that activity is set.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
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
import com.bumptech.glide.request.RequestOptions;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Voucher;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.util.ArrayList;

/**
 * Tab 1 of VoucherListActivity: the vouchers the member can collect in the online shop (command
 * 17). Like VoucherListFragment it asks again on every resume and CallWebServices hands the reply
 * to the static processVoucherList.
 */
public class VoucherOnlineListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Static so the static request and reply methods can reach the host and views without an
	 * instance; each onCreateView overwrites all three.
	 */
	private static Activity activity;
	private static RecyclerView mVoucherList;
	private static LinearLayout mNoVoucherLayout;
	/**
	 * An instance field, used only by this fragment's onRefresh.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before reqCollectibleVoucher runs, because that method reads the member and
		// password through this activity's application context.
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_voucher_list, container, false);
		mNoVoucherLayout = (LinearLayout) view.findViewById(R.id.mNoVoucherLayout);
		mVoucherList = (RecyclerView) view.findViewById(R.id.mVoucherList);
		// A RecyclerView shows nothing without a layout manager; this one stacks the vouchers
		// vertically.
		mVoucherList.setLayoutManager(new LinearLayoutManager(activity));
		mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		return view;
	}

	/**
	 * Builds the request Bundle from the logged-in member held by ApplicationClass: memberId, the
	 * stored password and the command number. The same command number is also given to
	 * CallWebServices.
	 */
	public static void reqCollectibleVoucher() {
		Member member = ((ApplicationClass) activity.getApplicationContext()).getMember();
		Bundle args = new Bundle();
		args.putString("memberId", member.getMemberId());
		args.putString("password", ((ApplicationClass) activity.getApplicationContext()).getPassword());
		args.putInt("command", QueryService.QUERY_SHOW_COLLECTIBLE_VOUCHER);
		new CallWebServices(QueryService.QUERY_SHOW_COLLECTIBLE_VOUCHER, activity, true).execute(args);
	}

	/**
	 * Replaces the adapter outright on each reply instead of updating the old one, so the rows
	 * always match the latest reply. With 0 vouchers the empty-state layout becomes VISIBLE over
	 * an empty list; with 3 it is GONE.
	 */
	public static void processVoucherList(ArrayList<Voucher> voucherList) {
		mVoucherList.setAdapter(new VoucherAdapter(voucherList));
		mNoVoucherLayout.setVisibility(voucherList.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// The spinner is turned off right after the request is sent, not when the reply arrives,
		// so it disappears while the reply is still pending.
		reqCollectibleVoucher();
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreateView, so coming back to the
		// tab reloads the list.
		reqCollectibleVoucher();
	}

	/**
	 * A static nested class, so it reaches the host through the static activity field; it binds
	 * one voucher per row, in list order.
	 */
	public static class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ViewHolder> {
		private ArrayList<Voucher> mDataset;

		public class ViewHolder extends RecyclerView.ViewHolder {
			private ImageView mVoucherImage;
			private TextView mVoucherName, mDate;

			public ViewHolder(View v) {
				super(v);
				mVoucherImage = (ImageView) v.findViewById(R.id.mVoucherImage);
				mVoucherName = (TextView) v.findViewById(R.id.mVoucherName);
				mDate = (TextView) v.findViewById(R.id.mDate);
			}
		}

		public VoucherAdapter(ArrayList<Voucher> myDataset) {
			// Keeps the caller's list itself, so later changes to that list appear only after a
			// notify or a new adapter.
			mDataset = myDataset;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_item, parent, false));
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			Voucher voucher = mDataset.get(position);
			// Glide loads the image off the main thread. It shows loading_voucher until the image
			// arrives and error_loading_voucher if the load fails. The application context ties
			// the load to the app rather than to this activity's lifecycle.
			Glide.with(activity.getApplicationContext())
					.load(voucher.getVoucherImage())
					.apply(new RequestOptions()
							.placeholder(R.drawable.loading_voucher)
							.error(R.drawable.error_loading_voucher)
							.fitCenter())
					.into(holder.mVoucherImage);
			holder.mVoucherName.setText(voucher.getVoucherName());
			// The view named mDate receives the voucher's description text.
			holder.mDate.setText(voucher.getVoucherDesc());
		}

		@Override
		public int getItemCount() {
			// The row count is the reply's list size, so an empty reply gives zero rows.
			return mDataset.size();
		}
	}
}
