/*
 * Shows a member's QR tab: name, tier, formatted member ID, a QR image of the raw member ID,
 * available points, voucher count and up to five recent transactions. Requests leave through
 * static methods that put a command and credentials in a Bundle and hand it to CallWebServices.
 * Replies come back through the public static process methods, which update views held in static
 * fields. The member inquiry reply triggers the transaction history request, and that reply fills
 * the list and closes the progress dialog the inquiry opened. The PIN creation popup appears when
 * the member has no PIN, and the nested ChangePinDialog sends PIN changes.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.dao.Transaction;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;
import com.google.zxing.WriterException;

import java.util.ArrayList;

public class MyQRFragment extends Fragment {

    /**
     * QR image encoded once in setupViews and reused by the large popup, so the popup shows the
     * same bitmap without encoding it again.
     */
    private Bitmap currentBitmap = null;
    private static Context context;
    /**
     * Starts true, so onCreateView skips the PIN check unless setUserVisibleHint reported the tab
     * visible before its view existed and set this to false.
     */
    private boolean isViewShown = true;
    private static Activity activity;
    /**
     * Replaced in onCreateView by the device's current brightness and put back when the big QR
     * popup closes; 0.5f holds only until then.
     */
    private float originalBrightness = 0.5f;
    private LinearLayout mMemberLayout, mMyProfile, mChangePIN;
    private TextView mMemberName, mTier, mMemberID, mPin, mConfirmPin;
    private ImageView mQrCode, mNotification, mCheckIn;
    /**
     * Filled by checkInput and read by reqCreatePIN, so a successful checkInput must come first,
     * as the Submit handler does.
     */
    private String pin, confirmPin;
    private static TextView mShowMore, mPoint, mVoucherCount;
    private static TransactionAdapter mAdapter;
    private static RecyclerView mTransactionList;
    /**
     * Replaced as a whole by each history reply and handed to a new adapter; starts empty.
     */
    private static ArrayList<Transaction> transactionList = new ArrayList<>();
    private static LinearLayout mVoucherLayout, mNoTransactionLayout, mExpiringPointLayout;
    private static ProgressDialog progress;
    private static Member member;
    private SwipeRefreshLayout mSwipeContainer;
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener;
    /**
     * Width given to the member card: the measured member ID width, capped at the screen width.
     */
    private int memberLayoutWidth = 0;
    private String memberID = "";
    private static AlertDialog dialog;

    public MyQRFragment() {
        // Required empty public constructor
    }

    /**
     * The pager calls this as the tab's visibility changes; when visible with a view, the PIN
     * check runs at once, otherwise it is left to onCreateView through isViewShown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)  // fragment is visible
        {
            if (getView() != null) // fragment is created
            {
                managePINCreation();
                isViewShown = true;
            } else // fragment is visible but have not created
            {
                isViewShown = false;
            }
        }
    }

    static Fragment newInstance() {
        return new MyQRFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context, activity and member are static. Every static helper and result callback
        // (progress, inquiry, PIN results, the adapter) uses the values from the most recently
        // created instance, until its screen is destroyed.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        member = ((ApplicationClass) getActivity().getApplicationContext()).getMember();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer screen may have set the static fields already; only this one's are let go.
        if (activity == getActivity() && activity.isDestroyed()) {
            // context and member stay set: processMemberInquiryReturnData still uses context to
            // store a late reply's member in the application before it checks activity.
            activity = null;
            mShowMore = mPoint = mVoucherCount = null;
            mAdapter = null;
            mTransactionList = null;
            mVoucherLayout = mNoTransactionLayout = mExpiringPointLayout = null;
            progress = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_qr, container, false);
        setupViews(view);
        // The points, vouchers and last transactions are fetched when the tab is built, as a swipe does.
        reqMemberInquiry();
        // Read when the tab is built, before the big QR popup can raise it, so closing the popup
        // restores the brightness from that moment.
        originalBrightness =CommonUtil.getOriginalBrightness(getActivity());
        // Runs the PIN check that setUserVisibleHint put off because the view did not exist yet.
        if (!isViewShown)
            managePINCreation();
        return view;
    }

    /**
     * Binds views into both instance and static fields, fills points and vouchers from the cached
     * member, sizes the member card, encodes the QR and wires the clicks; it needs member and
     * activity, which onCreate sets.
     */
    private void setupViews(View view) {
        mMemberLayout =  view.findViewById(R.id.mMemberLayout);
        mMemberName =  view.findViewById(R.id.mMemberName);
        mTier =  view.findViewById(R.id.mTier);
        mMemberID =  view.findViewById(R.id.mMemberID);
        mChangePIN =  view.findViewById(R.id.mChangePIN);
        mShowMore =  view.findViewById(R.id.mShowMore);
        mPoint =  view.findViewById(R.id.mPoint);
        mExpiringPointLayout =  view.findViewById(R.id.mExpiringPointLayout);
        mVoucherCount =  view.findViewById(R.id.mVoucherCount);
        mVoucherLayout =  view.findViewById(R.id.mVoucherLayout);
        mNoTransactionLayout =  view.findViewById(R.id.mNoTransactionLayout);
        mTransactionList =  view.findViewById(R.id.mTransactionList);
        mSwipeContainer =  view.findViewById(R.id.mSwipeContainer);
        mNotification =  view.findViewById(R.id.mNotification);
        mCheckIn =  view.findViewById(R.id.mCheckIn);
        mMyProfile =  view.findViewById(R.id.mMyProfile);

        mNotification.setVisibility(View.GONE);
        mCheckIn.setVisibility(View.GONE);

        // A swipe repeats the inquiry; the spinner stops after a fixed 1000 ms, while the progress
        // dialog closes only when the history reply arrives.
        swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqMemberInquiry();
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mSwipeContainer.setRefreshing(false);
                    }
                }, 1000);
            }
        };
        mSwipeContainer.setOnRefreshListener(swipeRefreshListener);

        // These write to the static views found just above, so they must come after the
        // findViewById calls.
        setupPoint();
        setupVoucher();

        int memberIdWidth;

        memberID = CommonUtil.getFormattedMemberID(member.getMemberId());
        mMemberID.setText(getString(R.string.member_id_, memberID));

        // measure(0,0) passes UNSPECIFIED for both sides, so the width is the text's natural
        // width. On a 1080 px screen a 900 px ID gives a 900 px card, and a 1200 px ID gives 1080.
        mMemberID.measure(0,0);
        memberIdWidth = mMemberID.getMeasuredWidth();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        if(memberIdWidth > screenWidth)
            memberLayoutWidth = screenWidth;
        else
            memberLayoutWidth = memberIdWidth;

        // The card is centred and given exactly that width, so it fits the ID line.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(memberLayoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        mMemberLayout.setLayoutParams(p);

        mMemberName.setText(member.getMemberName());
        mTier.setText(member.getMemberTier());

        // If encoding throws WriterException, currentBitmap keeps its earlier value, null on first
        // build, and that is what the ImageView gets.
        try {
            mQrCode =  view.findViewById(R.id.mQrCode);

            try {
                // The QR encodes the raw member ID, not the formatted one shown in the text.
                currentBitmap = ((ApplicationClass) getActivity().getApplicationContext()).TextToImageEncode(member.getMemberId(), getActivity());
            } catch (WriterException e) {
                e.printStackTrace();
            }
            mQrCode.setImageBitmap(currentBitmap);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        mMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyProfileActivity.class);
                startActivity(intent);
            }
        });

        mQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBigQRPopup();
            }
        });

        mChangePIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangePin();
            }
        });


        mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TrxHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new non-cancelable dialog on the static activity each call and replaces the
     * reference in progress, so dismissProgress reaches the newest one.
     */
    private static void showProgress() {
        String title = activity.getString(R.string.title_loading);
        String message = activity.getString(R.string.msg_wait_loading);
        progress = new ProgressDialog(activity,R.style.ProgressDialogCustom);
        progress.setTitle(title);
        progress.setMessage(message);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * The null check covers calls before any showProgress and after onDestroy has cleared the
     * field.
     */
    public static void dismissProgress() {
        if (progress != null)
            progress.dismiss();
    }

    public static void cancelProgress() {
        dismissProgress();
    }

    /**
     * Brightness goes to Constant.full_brightness while this popup is up, and the dismiss listener
     * puts back originalBrightness however the dialog is closed.
     */
    private void showBigQRPopup() {
        CommonUtil.adjustBrightness(Constant.full_brightness,getActivity());
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_my_qr_popup);

        ImageView mBigQrCode = (ImageView) dialog.findViewById(R.id.mBigQrCode);
        TextView mCardNo = (TextView) dialog.findViewById(R.id.mCardNo);

        // The card number under the big code uses the same formatting as the member ID on the tab.
        mCardNo.setText(CommonUtil.getFormattedMemberID(member.getMemberId()));
        mBigQrCode.setImageBitmap(currentBitmap);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CommonUtil.adjustBrightness(originalBrightness,getActivity());
            }
        });
        // A transparent window lets the layout's own background show; after show() the window
        // takes the full screen width and wraps its height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lists three months (current, next and the one after), each with the member's expiring
     * points, decimals removed, in the _pts format.
     */
    private static void showExpPointPopup() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_my_qr_exp_popup);
        TextView mThisMonth = (TextView) dialog.findViewById(R.id.mThisMonth);
        TextView mThisMonthPoint = (TextView) dialog.findViewById(R.id.mThisMonthPoint);
        TextView mNextMonth = (TextView) dialog.findViewById(R.id.mNextMonth);
        TextView mNextMonthPoint = (TextView) dialog.findViewById(R.id.mNextMonthPoint);
        TextView mNext2Month = (TextView) dialog.findViewById(R.id.mNext2Month);
        TextView mNext2MonthPoint = (TextView) dialog.findViewById(R.id.mNext2MonthPoint);
        TextView mClose = (TextView) dialog.findViewById(R.id.mClose);
        mThisMonth.setText(CommonUtil.getCurrentMonth());
        mThisMonthPoint.setText(context.getString(R.string._pts,CommonUtil.removeDecimalPoint(member.getExpiringThisMonth())));
        mNextMonth.setText(CommonUtil.getNextMonth());
        mNextMonthPoint.setText(context.getString(R.string._pts,CommonUtil.removeDecimalPoint(member.getExpiringNextMonth())));
        mNext2Month.setText(CommonUtil.getNext2Month());
        mNext2MonthPoint.setText(context.getString(R.string._pts,CommonUtil.removeDecimalPoint(member.getExpiringN2Month())));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only while the activity is not finishing.
        if(!activity.isFinishing()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * ChangePinDialog is a framework DialogFragment, not an androidx one, so it goes through the
     * activity's framework FragmentManager.
     */
    private void showChangePin()
    {
        DialogFragment newFragment = new ChangePinDialog();
        newFragment.show(activity.getFragmentManager(), "Change Pin");
    }

    /**
     * Public static with the implicit no-argument constructor, as framework fragments need to be
     * re-created; it reads member, context and activity from the outer class's static fields.
     */
    public static class ChangePinDialog extends DialogFragment {
        private EditText mPin, mConfirmPin, mCurrentPin;
        private String pin, confirmPin, currentPin;
        private TextView mForgotPin,mCancel,mConfirm;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Confirm and Cancel are plain TextViews in the layout, not builder buttons, so their
            // listeners are attached in onResume once the dialog exists.
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom2);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom_dialog_update_pin, null);
            alertDialog.setView(dialogView).setCancelable(false);

            mPin = (EditText)dialogView.findViewById(R.id.mPin);
            mConfirmPin = (EditText)dialogView.findViewById(R.id.mConfirmPin);
            mCurrentPin = (EditText)dialogView.findViewById(R.id.mCurrentPin);
            mForgotPin = (TextView) dialogView.findViewById(R.id.mForgotPin);
            mCancel = (TextView) dialogView.findViewById(R.id.mClose);
            mConfirm = (TextView) dialogView.findViewById(R.id.mConfirm);

            // Asks for a PIN-reset OTP and at once shows the message to enter the temporary PIN,
            // without waiting for the reply.
            mForgotPin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reqGetOtp();
                    ((BaseActivity) activity).displayMessageAlertDialog(context.getString(R.string.enter_temp_pin));
                }
            });

            return alertDialog.create();
        }

        /**
         * Each of the three fields must be exactly 6 characters, and every failing field gets its
         * own error. The match check runs only when all lengths pass. New "123456" with confirm
         * "12345" gives only the confirm length error; with confirm "654321" it gives the mismatch
         * error.
         */
        public boolean checkPINInput() {
            boolean valid = true;
            pin = mPin.getText().toString();
            confirmPin = mConfirmPin.getText().toString();
            currentPin = mCurrentPin.getText().toString();

            if (pin.length() != 6) {
                mPin.setError(getString(R.string.err_blank_new_pin));
                valid = false;
            }
            if (confirmPin.length() != 6) {
                mConfirmPin.setError(getString(R.string.err_blank_confirm_new_pin));
                valid = false;
            }
            if (currentPin.length() != 6) {
                mCurrentPin.setError(getString(R.string.err_blank_current_pin));
                valid = false;
            }

            if(valid) {
                if (!pin.equalsIgnoreCase(confirmPin)) {
                    mConfirmPin.setError(getString(R.string.err_unmatch_pin_new));
                    valid = false;
                }
            }

            return valid;
        }

        /**
         * Sends currentPin and pin as captured by checkPINInput, so it must follow a successful
         * check, as the Confirm handler ensures.
         */
        public void reqChangePIN() {

            String password = ((ApplicationClass)context).getPassword();
            Bundle data = new Bundle();
            data.putString("memberId", member.getMemberId());
            data.putString("password", password);
            data.putString("oldPIN", currentPin);
            data.putString("newPIN", pin);
            data.putInt("command", QueryService.QUERY_CHANGE_PIN);

            new CallWebServices(QueryService.QUERY_CHANGE_PIN,activity,true).execute(data);
        }

        /**
         * Requests an OTP of type Constant.otp_pin_reset for the current member.
         */
        private void reqGetOtp() {
            Bundle data = new Bundle();
            data.putString("memberId", member.getMemberId());
            data.putString("phoneNo", "");
            data.putString("OTPType", Constant.otp_pin_reset);
            data.putInt("command", QueryService.QUERY_GET_OTP);
            new CallWebServices(QueryService.QUERY_GET_OTP,activity,true).execute(data);
        }

        /**
         * Listeners are attached here, when getDialog() returns the AlertDialog built in
         * onCreateDialog; Confirm dismisses only after validation passes, so on errors the dialog
         * stays open showing them.
         */
        @Override
        public void onResume()
        {
            super.onResume();
            final AlertDialog d = (AlertDialog)getDialog();
            if(d != null)
            {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                mConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkPINInput()) {
                            d.dismiss();
                            reqChangePIN();
                        }
                    }
                });
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
            }
        }
    }

    /**
     * The text is set only when the member has an available point value, otherwise the view keeps
     * what it showed. The click listener is attached again on each call, after every inquiry
     * reply, and replaces the earlier one.
     */
    private static void setupPoint() {
        if (member.getAvailablePoint() != null) {
            mPoint.setText(context.getString(R.string._Points,CommonUtil.removeDecimalPoint(member.getAvailablePoint())));
        }

        mExpiringPointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExpPointPopup();
            }
        });
    }

    /**
     * Same pattern as setupPoint: the voucher count is passed unchanged into the _pcs format, and
     * a click opens the voucher list on the static activity.
     */
    private static void setupVoucher() {
        if (member.getTotalVoucher() != null) {
            mVoucherCount.setText(context.getString(R.string._pcs,member.getTotalVoucher()));
        }

        mVoucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VoucherListActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Shows the progress dialog, then reads the member again from the application. The dialog is
     * closed at the end of the reply chain: processMemberInquiryReturnData, then
     * reqTransactionHistory, then processTrxReturnData, then manageAdapter.
     */
    public static void reqMemberInquiry() {
        showProgress();

        member = ((ApplicationClass)context).getMember();
        if(member!=null){
            String password = ((ApplicationClass)context).getPassword();

            Bundle data = new Bundle();
            data.putString("memberId", member.getMemberId());
            data.putString("password", password);
            data.putString(context.getString(R.string.member_inquiry_call_page), Constant.myQR_fragment);
            data.putInt("command", QueryService.QUERY_MEMBER_INQUIRY);

            new CallWebServices(QueryService.QUERY_MEMBER_INQUIRY, activity, false).execute(data);
        }
    }

    /**
     * The member is stored in the application before the activity check, so later getMember calls
     * see the new data even after the screen is gone.
     */
    public static void processMemberInquiryReturnData(Member newMember) {
        member = newMember;
        //Keep Member For Later
        ((ApplicationClass)context).setMember(member);
        // A reply after the screen is destroyed updates nothing more, as in the handlers below.
        if (activity == null)
            return;
        setupPoint();
        setupVoucher();
        reqTransactionHistory();
    }

    /**
     * Asks for rows 1 to 5 between the date 90 days before now and today (yyyy-MM-dd), using the
     * first card in the application's card list and the member set by the inquiry reply.
     */
    public static void reqTransactionHistory(){
        String dateFr = CommonUtil.convertLongToDate(CommonUtil.get90daysBeforeLong());
        String password = ((ApplicationClass)context).getPassword();
        String cardNo = ((ApplicationClass)context).getCardInfo().get(0).getCardNo();

        Bundle data = new Bundle();
        data.putInt("command", QueryService.QUERY_GET_TRANSACTION_HISTORY);
        data.putString("memberId", member.getMemberId() );
        data.putString("password", password);
        data.putString("cardNo", cardNo);
        data.putString("dateFr", dateFr);
        data.putString("dateTo", CommonUtil.getTodaydate("yyyy-MM-dd"));
        data.putString("recordRowFr", "1");
        data.putString("recordRowTo", "5");

        new CallWebServices(QueryService.QUERY_GET_TRANSACTION_HISTORY, activity, false).execute(data);
    }

    /**
     * A reply after onDestroy is dropped; otherwise the list is replaced and the views rebuilt.
     */
    public static void processTrxReturnData(ArrayList<Transaction> trxHisList) {
        if (activity == null)
            return;
        transactionList = trxHisList;
        manageAdapter();
    }

    /**
     * A non-empty list shows the rows and Show More, and an empty one shows the no-transaction
     * layout. Both paths end by closing the progress dialog.
     */
    private static void manageAdapter() {

        if (transactionList.size()  > 0) {
            mNoTransactionLayout.setVisibility(View.GONE);
            mTransactionList.setVisibility(View.VISIBLE);
            mShowMore.setVisibility(View.VISIBLE);

            // use a linear layout manager
            mTransactionList.setHasFixedSize(true);
            // With nested scrolling off and a layout manager that never scrolls vertically, the
            // rows move with the outer page instead of scrolling themselves.
            mTransactionList.setNestedScrollingEnabled(false);
            mTransactionList.setLayoutManager(new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // A new adapter is built on each reply over the current list.
            mAdapter = new TransactionAdapter(transactionList);
            mTransactionList.setAdapter(mAdapter);
        } else{
            mNoTransactionLayout.setVisibility(View.VISIBLE);
            mTransactionList.setVisibility(View.GONE);
            mShowMore.setVisibility(View.GONE);
        }
        dismissProgress();
    }


    /**
     * Shows the same empty state as an empty reply, leaving the adapter untouched.
     */
    public static void goOffline() {
        if (activity == null)
            return;
        mNoTransactionLayout.setVisibility(View.VISIBLE);
        mTransactionList.setVisibility(View.GONE);
        mShowMore.setVisibility(View.GONE);
    }

    private void managePINCreation() {
        // The member's PIN flag is compared with Constant.pin_not_exist, ignoring case; any other
        // value shows nothing.
        if (member.getPinExisted().equalsIgnoreCase(Constant.pin_not_exist)) {
            showPopupPINCreate();
        }
    }

    /**
     * Non-cancelable popup: Close dismisses it, hides the keyboard and moves the pager to page 1;
     * Submit closes it only when checkInput passes, then sends the creation request.
     */
    private void showPopupPINCreate() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.pin_create_popup);
        // These instance fields are the ones checkInput reads.
        mPin = (TextView) dialog.findViewById(R.id.mPin);
        mConfirmPin = (TextView) dialog.findViewById(R.id.mConfirmPin);
        TextView mSubmit = (TextView) dialog.findViewById(R.id.mSubmit);
        TextView mClose = (TextView) dialog.findViewById(R.id.mClose);

        mPin.requestFocus();

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((BaseActivity) activity).hideKeyboard(activity);
                PagerFragment.setCurrentItem(1);
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                    dialog.dismiss();
                    ((BaseActivity) activity).hideKeyboard(activity);
                    reqCreatePIN();
                }

            }
        });

        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            // A failed show() is logged, and the code below still sets the window layout and shows
            // the keyboard.
            Log.e("displayPopup", e.getMessage());
        }
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((BaseActivity) activity).showKeyboard();

    }

    /**
     * The local member hides the static field and is read fresh from the application; the PIN sent
     * is the one checkInput captured.
     */
    private void reqCreatePIN() {
        Member member = ((ApplicationClass) context).getMember();
        String password = ((ApplicationClass) context).getPassword();
        Bundle data = new Bundle();
        data.putInt("command", QueryService.QUERY_CREATE_PIN);
        data.putString("memberId", member.getMemberId());
        data.putString("password", password);
        data.putString("redeemPIN", pin);
        new CallWebServices(QueryService.QUERY_CREATE_PIN, activity, true).execute(data);
    }

    /**
     * After a successful creation, the member inquiry runs again, so the cached member is replaced
     * by the server's record.
     */
    public static void processPINReturnData() {
        if (activity == null)
            return;
        ((BaseActivity)activity).displayAlertDialog(context.getString(R.string.create_pin_successfully));
        reqMemberInquiry();
    }

    /**
     * Both fields must be exactly 6 characters, and the match check runs only when both lengths
     * pass. "123456" with "123456" is valid; "123456" with "1234" gives only the confirm length
     * error.
     */
    private boolean checkInput() {
        boolean valid = true;
        pin = mPin.getText().toString();
        confirmPin = mConfirmPin.getText().toString();

        if (pin.length() != 6) {
            mPin.setError(context.getString(R.string.err_blank_pin));
            valid = false;
        }
        if (confirmPin.length() != 6) {
            mConfirmPin.setError(context.getString(R.string.err_blank_confirm_pin));
            valid = false;
        }
        if (valid) {
            if (!confirmPin.equalsIgnoreCase(pin)) {
                mConfirmPin.setError(context.getString(R.string.err_unmatch_pin));
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Like the other handlers, a reply after the screen is destroyed shows nothing.
     */
    public static void processChangePinReturnData() {
        if (activity == null)
            return;
        ((BaseActivity)activity).displayAlertDialog(activity.getString(R.string.update_pin_successfully));
    }

    /**
     * Keeps the list it is given, not a copy, and shows at most limit rows: 8 transactions give 5
     * rows, 3 give 3.
     */
    public static class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
        private ArrayList mDataset;
        private final int limit = 5;

        public TransactionAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        @Override
        public TransactionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_my_qr_trx_item, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // mDataset is a raw ArrayList, so each item is cast to Transaction here.
            Transaction transactionItem = (Transaction) mDataset.get(position);

            holder.mDate.setText(transactionItem.getTxnDate());
            holder.mMerchantName.setText(transactionItem.getMerchantName());

            // A transaction number that is empty or only whitespace is shown as "-".
            if(transactionItem.getTransNo().trim().length() == 0)
                holder.mTrxNo.setText(activity.getString(R.string.receipt_no_, "-"));
            else
                holder.mTrxNo.setText(activity.getString(R.string.receipt_no_, transactionItem.getTransNo()));

            // Redemption shows a red "- n pts", Check In hides the point area and puts the
            // check-in label before the merchant name, Award and Award Xtra show a green "+ n
            // pts", and any other type shows a grey "N/A".
            switch (transactionItem.getTransType()){
                case "Redemption":
                    holder.mPoint.setText("- " + activity.getString(R.string._pts,CommonUtil.removeDecimalPoint(transactionItem.getPoint())));
                    holder.mPoint.setTextColor(context.getResources().getColor(R.color.cs_red_2));
                    holder.mPointLayout.setVisibility(View.VISIBLE);
                    break;
                case "Check In":
                    // Check In leaves the text colour unchanged, since its point area is hidden.
                    holder.mPoint.setText("");
                    holder.mMerchantName.setText(activity.getString(R.string.check_in_history) + " " + transactionItem.getMerchantName());
                    holder.mPointLayout.setVisibility(View.GONE);
                    break;
                case "Award":
                case "Award Xtra":
                    holder.mPoint.setText("+ " + activity.getString(R.string._pts,CommonUtil.removeDecimalPoint(transactionItem.getPoint())));
                    holder.mPoint.setTextColor(context.getResources().getColor(R.color.cs_green_2));
                    holder.mPointLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.mPoint.setText("N/A");
                    holder.mPoint.setTextColor(context.getResources().getColor(R.color.cs_grey));
                    holder.mPointLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            if(mDataset.size() > limit)
                return limit;
            else
                return mDataset.size();
        }

        /**
         * Holds each row's views, found once when the holder is created and reused on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mDate, mMerchantName, mPoint, mTrxNo;
            private LinearLayout mPointLayout;

            public ViewHolder(View v) {
                super(v);
                mDate =  v.findViewById(R.id.mDate);
                mMerchantName =  v.findViewById(R.id.mMerchantName);
                mPoint =  v.findViewById(R.id.mPoint);
                mTrxNo =  v.findViewById(R.id.mTrxNo);
                mPointLayout =  v.findViewById(R.id.mPointLayout);

            }
        }
    }

}
