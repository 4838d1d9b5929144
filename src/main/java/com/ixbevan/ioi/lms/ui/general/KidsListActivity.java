/*
 * Shows the signed-in member's registered children in a list and lets the member enroll, edit or
 * withdraw a child through dialogs that send requests to a web service. onCreate builds the views
 * and requests the kids list. The list arrives through processGetKidsListReturnData, which stores
 * it and calls manageAdapter to show either the RecyclerView or the empty layout. The first time
 * the list is empty, a full-screen welcome pager also appears. The enroll and edit dialogs
 * validate their fields and call static request helpers. Success results come back through
 * processReturnData, which closes the open dialog through its static AlertDialog handle, fetches
 * the list again and shows a message. The static activity and fragmentManager fields are set in
 * setupViews, so every static helper and dismiss method depends on an activity having been created
 * first.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.Gender;
import com.ixbevan.ioi.lms.dao.Kid;
import com.ixbevan.ioi.lms.dao.Member;
import com.ixbevan.ioi.lms.helper.CommonUtil;
import com.ixbevan.ioi.lms.helper.Constant;
import com.ixbevan.ioi.lms.helper.ICNumberFormatWatcher;
import com.ixbevan.ioi.lms.helper.NonSwipingViewPager;
import com.ixbevan.ioi.lms.services.CallWebServices;
import com.ixbevan.ioi.lms.services.QueryService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class KidsListActivity extends BaseActivity
{
    /**
     * Starts empty and is replaced as a whole by processGetKidsListReturnData; manageAdapter reads
     * it to decide between the list and the empty layout.
     */
    private ArrayList<Kid> kidsList = new ArrayList<>();
    /**
     * Static so the static dialog classes and request helpers can reach an activity; it holds
     * whichever instance last ran setupViews.
     */
    private static Activity activity;
    /**
     * Support fragment manager that hosts the welcome dialog; the static dismiss methods look the
     * dialog up here by its tag.
     */
    private static FragmentManager fragmentManager;
    private Member member;
    private ImageView mProfilePic;
    private TextView mMemberName;
    private RecyclerView mKidsList;
    private LinearLayout mNoKidsLayout;
    private Button mEnroll;
    private LinearLayout mBack;
    SwipeRefreshLayout mSwipeContainer;
    private KidsListAdapter mAdapter;
    /**
     * Pulls to refresh by requesting the list again; the spinner is stopped by a timer rather than
     * by the response.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_list);
        setDarkTextStatusBar();

        // Views and the static fields must be set before the request, because the response path
        // calls manageAdapter, which touches these views, and the static helpers read activity.
        setupViews();

        reqMemberGetKidsList();
    }

    private void setupViews()
    {
        mProfilePic = findViewById(R.id.mProfilePic);
        mMemberName = findViewById(R.id.mMemberName);
        mKidsList = findViewById(R.id.mKidsList);
        mNoKidsLayout = findViewById(R.id.mNoKidsLayout);
        mEnroll = findViewById(R.id.mEnroll);
        mBack = findViewById(R.id.mBack);
        mSwipeContainer = findViewById(R.id.mSwipeContainer);

        // Must run before any dialog opens, since reqMemberAddKids, reqMemberUpdateKids and
        // reqMemberTerminateKids read this static field.
        activity = this;

        fragmentManager = getSupportFragmentManager();

        // Assumes a member is already stored in the application object; the name and, later, the
        // member id come from it.
        member = ((ApplicationClass)this.getApplicationContext()).getMember();

        mMemberName.setText(member.getMemberName());

        // Posting defers the call until the view is attached, so the picture is set once the view
        // has been laid out.
        mProfilePic.post(() -> {
            setProfilePic(mProfilePic);
        });

        swipeRefreshListener = () ->
        {
            reqMemberGetKidsList();

            // Hides the refresh spinner after a fixed 1000 ms, whether or not the list request has
            // finished by then.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mSwipeContainer.setRefreshing(false);
                }
            }, 1000);
        };

        mSwipeContainer.setOnRefreshListener(swipeRefreshListener);

        mEnroll.setOnClickListener(v -> showEnrollKid());

        mBack.setOnClickListener(v -> finish());
    }

    /**
     * Uses the framework fragment manager because EnrollKidDialog extends
     * android.app.DialogFragment, not the support class.
     */
    private void showEnrollKid()
    {
        EnrollKidDialog dlg = new EnrollKidDialog();
        dlg.show(getFragmentManager(), "Enroll Kid");
    }

    /**
     * Passes the kid as a Parcelable keyed by the Kid class name; EditKidDialog.onCreateDialog
     * reads it back with that same key.
     */
    private void showEditKid(Kid currentKid)
    {
        EditKidDialog dlg = new EditKidDialog();
        Bundle args = new Bundle();
        args.putParcelable(Kid.class.getName(), currentKid);
        dlg.setArguments(args);
        dlg.show(getFragmentManager(), "Edit Kid");
    }

    /**
     * The tag "welcomeDialog" must match the tag that dismissWelcomeDialog and
     * dismissWelcomeDialogAndFinish search for.
     */
    private void showWelcomeDialog()
    {
        WelcomeDialog dlg = new WelcomeDialog();
        dlg.show(fragmentManager, "welcomeDialog");
    }

    /**
     * Static so it can be called without an activity instance; it does nothing if no fragment with
     * the tag is found.
     */
    public static void dismissWelcomeDialog()
    {
        Fragment dlg = fragmentManager.findFragmentByTag("welcomeDialog");

        if (dlg != null)
        {
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) dlg;
            dialog.dismiss();
        }
    }

    /**
     * Finishes the activity held in the static field even when the dialog is not found.
     */
    public static void dismissWelcomeDialogAndFinish()
    {
        Fragment dlg = fragmentManager.findFragmentByTag("welcomeDialog");

        if (dlg != null)
        {
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) dlg;
            dialog.dismiss();
        }

        activity.finish();
    }

    /**
     * Each call builds a new layout manager and adapter over the current kidsList. A non-empty
     * list marks the welcome as done in the application object, while an empty list shows the
     * welcome only if that flag is still false. For example, on a first visit with zero kids the
     * dialog appears; once any kid has loaded, later empty lists no longer show it.
     */
    private void manageAdapter()
    {
        if (kidsList.size() > 0)
        {
            mKidsList.setVisibility(View.VISIBLE);
            mNoKidsLayout.setVisibility(View.GONE);

            // Tells the RecyclerView that changes to the items do not change its own size.
            mKidsList.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mKidsList.setLayoutManager(linearLayoutManager);

            mAdapter = new KidsListAdapter(kidsList);
            mKidsList.setAdapter(mAdapter);

            ApplicationClass applicationClass = (ApplicationClass) getApplicationContext();
            applicationClass.setDoneKidsWelcome(true);
        }
        else
        {
            mKidsList.setVisibility(View.GONE);
            mNoKidsLayout.setVisibility(View.VISIBLE);

            ApplicationClass applicationClass = (ApplicationClass) getApplicationContext();

            if (!applicationClass.getDoneKidsWelcome())
            {
                showWelcomeDialog();
            }
        }
    }

    /**
     * Treats the first six characters as a yyMMdd date and returns true when
     * CommonUtil.formatICDate gives a non-empty result. The input must have at least six
     * characters, or substring throws.
     */
    public static boolean checkMyKidNoInput(String myKidNo)
    {
        String dobString = myKidNo.substring(0, 6);
        String kidsDob = CommonUtil.formatICDate(dobString);

        return kidsDob.length() > 0;
    }

    /**
     * Converts the yyMMdd prefix to yyyy-MM-dd, computes the age, and accepts ages up to and
     * including 12, so an age of 12 passes and 13 fails.
     */
    public static boolean checkMyKidNoAge(String myKidNo)
    {
        String dobString = myKidNo.substring(0, 6);
        dobString = CommonUtil.formatDate(dobString, "yyMMdd", "yyyy-MM-dd");
        int age = CommonUtil.getAge(dobString);

        return age <= 12;
    }

    /**
     * Fills the date field from the number's prefix, so a prefix of 150320 gives day 20 and month
     * 03 in the dd-MM-yyyy form that showDatePicker and checkInput parse back.
     */
    public static void setAutoDob(String myKidNo, EditText mDOB)
    {
        String dobString = myKidNo.substring(0, 6);
        String kidsDob = CommonUtil.formatDate(dobString, "yyMMdd", "dd-MM-yyyy");
        mDOB.setText(kidsDob);
    }

    public static void clearDob(EditText mDOB)
    {
        mDOB.setText("");
    }

    /**
     * Sends the member id and stored password with the list command; the result is delivered later
     * to processGetKidsListReturnData.
     */
    private void reqMemberGetKidsList()
    {
        Member member = ((ApplicationClass) this.getApplicationContext()).getMember();
        String clientPassword = ((ApplicationClass) this.getApplicationContext()).getPassword();

        Bundle params = new Bundle();
        params.putString("memberId", member.getMemberId());
        params.putString("password", clientPassword);
        params.putInt("command", QueryService.QUERY_MEMBER_GET_KIDS_LIST);

        new CallWebServices(QueryService.QUERY_MEMBER_GET_KIDS_LIST, this, true).execute(params);
    }

    /**
     * Static so the nested static dialog classes can call it; it takes credentials through the
     * static activity field. The parameter keys must match what the service side reads.
     */
    private static void reqMemberAddKids(String kidsName, String myKidNo, String kidsGender, String kidsDob)
    {
        Member member = ((ApplicationClass) activity.getApplicationContext()).getMember();
        String clientPassword = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        Bundle params = new Bundle();
        params.putString("memberId", member.getMemberId());
        params.putString("password", clientPassword);
        params.putString("Name", kidsName);
        params.putString("MyKidNo", myKidNo);
        params.putString("Gender", kidsGender);
        params.putString("BirthDate", kidsDob);
        params.putInt("command", QueryService.QUERY_MEMBER_ADD_KIDS);

        new CallWebServices(QueryService.QUERY_MEMBER_ADD_KIDS, activity, true).execute(params);
    }

    /**
     * Same request shape as adding a kid, plus KidID to name which child to change.
     */
    private static void reqMemberUpdateKids(String kidsMemberID, String kidsName, String myKidNo, String kidsGender, String kidsDob)
    {
        Member member = ((ApplicationClass) activity.getApplicationContext()).getMember();
        String clientPassword = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        Bundle params = new Bundle();
        params.putString("memberId", member.getMemberId());
        params.putString("password", clientPassword);
        params.putString("KidID", kidsMemberID);
        params.putString("Name", kidsName);
        params.putString("MyKidNo", myKidNo);
        params.putString("Gender", kidsGender);
        params.putString("BirthDate", kidsDob);
        params.putInt("command", QueryService.QUERY_MEMBER_UPDATE_KIDS);

        new CallWebServices(QueryService.QUERY_MEMBER_UPDATE_KIDS, activity, true).execute(params);
    }

    /**
     * Sends only the member credentials and the KidID of the child to withdraw.
     */
    private static void reqMemberTerminateKids(String kidsMemberID)
    {
        Member member = ((ApplicationClass) activity.getApplicationContext()).getMember();
        String clientPassword = ((ApplicationClass) activity.getApplicationContext()).getPassword();

        Bundle params = new Bundle();
        params.putString("memberId", member.getMemberId());
        params.putString("password", clientPassword);
        params.putString("KidID", kidsMemberID);
        params.putInt("command", QueryService.QUERY_MEMBER_TERMINATE_KIDS);

        new CallWebServices(QueryService.QUERY_MEMBER_TERMINATE_KIDS, activity, true).execute(params);
    }

    /**
     * Non-static inner class so that binding can call the activity's getString, getDrawable and
     * showEditKid directly.
     */
    public class KidsListAdapter extends RecyclerView.Adapter<KidsListAdapter.ViewHolder>
    {
        /**
         * Raw list holding the same reference passed in from kidsList; each element is cast to Kid
         * when bound.
         */
        private ArrayList mDataset;

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView mGenderImg;
            private TextView mKidsName;
            private TextView mKidsMemberID;
            private TextView mAge;

            public ViewHolder(View v) {
                super(v);

                mGenderImg = v.findViewById(R.id.mGenderImg);
                mKidsName = v.findViewById(R.id.mKidsName);
                mKidsMemberID = v.findViewById(R.id.mKidsMemberID);
                mAge = v.findViewById(R.id.mAge);
            }
        }

        public KidsListAdapter(ArrayList myDataset) {
            mDataset = myDataset;
        }

        @Override
        public KidsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_kids_list_item, parent, false);

            return new KidsListAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final Kid kid = (Kid) mDataset.get(position);

            holder.mKidsName.setText(kid.getName());
            // Shows the member id through CommonUtil's formatting rather than the raw value.
            holder.mKidsMemberID.setText(CommonUtil.getFormattedKidsMemberID(kid.getKidsMemberID()));

            int age = CommonUtil.getAge(kid.getBirthDate());

            // Ages 0 and 1 use the singular string resource and ages 2 and above the plural; for
            // example, age 1 gives year_old and age 5 gives years_old.
            if (age <= 1)
            {
                holder.mAge.setText(getString(R.string.year_old, String.valueOf(age)));
            }
            else
            {
                holder.mAge.setText(getString(R.string.years_old, String.valueOf(age)));
            }

            // Picks the boy or girl image by the gender code; any other code sets no background.
            switch (kid.getGender())
            {
                case Constant.male:
                {
                    holder.mGenderImg.setBackground(getDrawable(R.drawable.kids_boy));
                    break;
                }
                case Constant.female:
                {
                    holder.mGenderImg.setBackground(getDrawable(R.drawable.kids_girl));
                    break;
                }
            }

            // Tapping a row opens the edit dialog for that row's kid, captured as final when the
            // row is bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditKid(kid);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Full-screen, non-cancelable support dialog hosting a two-page pager: a welcome message page
     * followed by a terms page.
     */
    public static class WelcomeDialog extends androidx.fragment.app.DialogFragment
    {
        /**
         * Static so the static setCurrentItem can move pages; it points at the pager of the dialog
         * most recently created.
         */
        private static NonSwipingViewPager welcomePager;

        private ScrollingPagerIndicator indicator;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The style must be set in onCreate, before the dialog is built, for the full-screen
            // frameless style to take effect.
            setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.custom_dialog_kids_welcome, container, false);
            welcomePager = view.findViewById(R.id.welcomePager);
            indicator = view.findViewById(R.id.indicator);

            // With this behavior only the page on screen is resumed; the other pages are held at a
            // lower lifecycle state.
            WelcomePagerAdapter adapter = new WelcomePagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

            adapter.mFragmentList.clear();

            KidsWelcomeMsgFragment kidsWelcomeMsgFragment = new KidsWelcomeMsgFragment();
            adapter.addFragment(kidsWelcomeMsgFragment);

            KidsWelcomeTnCFragment kidsWelcomeTnCFragment = new KidsWelcomeTnCFragment();
            adapter.addFragment(kidsWelcomeTnCFragment);

            // Resets the flag each time the dialog builds its view, so the terms page's web view
            // is set up on the first visit to page 1 of this showing.
            KidsWelcomeTnCFragment.isFirstLoad = true;

            welcomePager.setAdapter(adapter);

            welcomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Index 1 is the terms fragment, because it was added second.
                    switch (position)
                    {
                        case 1:
                        {
                            if (KidsWelcomeTnCFragment.isFirstLoad)
                            {
                                KidsWelcomeTnCFragment.setupWebView();
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            indicator.attachToPager(welcomePager);

            Dialog d = getDialog();
            // Window features must be requested before content is added to the window, so the
            // title bar is removed here, before the dialog sets its content view.
            d.setCancelable(false);
            d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            return view;
        }

        /**
         * Commits with state loss allowed and logs any IllegalStateException, so showing the
         * dialog after the activity has saved its state does not crash; in that case the dialog is
         * not restored later.
         */
        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
            catch (IllegalStateException e) {
                Log.d("WELCOMEDIALOGFRAG", "Exception", e);
            }
        }

        /**
         * Serves pages from mFragmentList in the order they were added; fragments must be added
         * before setAdapter, since the pager reads the count at that point.
         */
        public static class WelcomePagerAdapter extends FragmentPagerAdapter
        {
            List<Fragment> mFragmentList = new ArrayList<>();

            int mNoOfTabs;

            public WelcomePagerAdapter(FragmentManager fm, int behavior) {
                super(fm, behavior);
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            public void addFragment(Fragment fragment)
            {
                mFragmentList.add(fragment);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        }

        /**
         * Requires the dialog's view to have been created, because welcomePager is only set in
         * onCreateView.
         */
        public static void setCurrentItem(int page)
        {
            welcomePager.setCurrentItem(page);
        }
    }

    /**
     * Replaces the list reference rather than copying into it; manageAdapter then builds a fresh
     * adapter over the new list.
     */
    public void processGetKidsListReturnData(ArrayList<Kid> kids)
    {
        this.kidsList = kids;

        manageAdapter();
    }

    /**
     * On success, closes the dialog that sent the request, requests the list again so the screen
     * shows the change, and shows a message naming the kid. The kid argument must be non-null
     * because its name is read in every branch.
     */
    public void processReturnData(int command, Kid kid)
    {
        switch (command)
        {
            // add kid
            case 39:
            {
                EnrollKidDialog.closeEnrollDialog();

                reqMemberGetKidsList();

                String successMsg = getString(R.string.add_kid_successfully, kid.getName());
                displayAlertDialog(successMsg);
                break;
            }
            // update kid
            case 40:
            {
                EditKidDialog.closeEditDialog();

                reqMemberGetKidsList();

                String successMsg = getString(R.string.update_kid_successfully, kid.getName());
                displayAlertDialog(successMsg);
                break;
            }
            // terminate kid
            case 41:
            {
                // Withdrawal is started from the edit dialog, so it is the edit dialog that gets
                // closed here.
                EditKidDialog.closeEditDialog();

                reqMemberGetKidsList();

                String successMsg = getString(R.string.terminate_kid_successfully, kid.getName());
                displayAlertDialog(successMsg);
                break;
            }
        }
    }

    /**
     * Framework dialog for entering a new child. The static d, mMyKidNo and mDOB fields can be
     * reached without an instance, and each newly created dialog overwrites them.
     */
    public static class EnrollKidDialog extends DialogFragment
    {
        /**
         * Set in onResume; closeEnrollDialog dismisses whatever dialog it last held.
         */
        private static AlertDialog d;

        private EditText mFullName;
        public static EditText mMyKidNo;
        public static EditText mDOB;
        private Spinner mGender;
        private TextView mCancel;
        private TextView mConfirm;

        /**
         * fullName, myKidNo, dob and gender are filled by checkInput and sent on confirm.
         */
        private String fullName;
        private String myKidNo;
        private String dob;
        private String gender;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom2);
            View alertView = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_enroll_kid, null);
            // Not cancelable, so back presses and outside taps do not close it; only Cancel or a
            // successful add does.
            builder.setView(alertView).setCancelable(false);

            mFullName = alertView.findViewById(R.id.mFullName);
            mMyKidNo = alertView.findViewById(R.id.mMyKidNo);
            mDOB = alertView.findViewById(R.id.mDOB);
            mGender = alertView.findViewById(R.id.mGender);
            mCancel = alertView.findViewById(R.id.mCancel);
            mConfirm = alertView.findViewById(R.id.mConfirm);

            // The watcher receives the activity and this class's name.
            mMyKidNo.addTextChangedListener(new ICNumberFormatWatcher(activity, EnrollKidDialog.class.getName()));

            ArrayAdapter<Gender> genderArrayAdapter = new ArrayAdapter<Gender>(getActivity(), R.layout.custom_spinner_item, getGenderArray());
            genderArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mGender.setAdapter(genderArrayAdapter);
            // Defaults to the first entry, which is male, given the order in getGenderArray.
            mGender.setSelection(0);

            mDOB.setOnClickListener(v -> showDatePicker());

            return builder.create();
        }

        public ArrayList<Gender> getGenderArray()
        {
            ArrayList<Gender> genders = new ArrayList<>();
            genders.add(new Gender(Constant.male, getString(R.string.male)));
            genders.add(new Gender(Constant.female, getString(R.string.female)));

            return genders;
        }

        /**
         * Opens the picker at the date already in the field, parsed as dd-MM-yyyy, or at today if
         * the field is empty. The range runs from 1 January twelve years back to just after now;
         * for example, in year Y the earliest choice is 1 January of Y minus 12.
         */
        private void showDatePicker() {
            // Clears any blank-date error that checkInput set earlier.
            mDOB.setError(null);

            final Calendar c = Calendar.getInstance();
            String dobDate = mDOB.getText().toString();

            if (dobDate.length() > 0) {
                Date date = CommonUtil.parseDate(dobDate, "dd-MM-yyyy");
                c.setTime(date);
            }

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.style.DatePickerDialogStyleQ : R.style.DatePickerDialogStyle,
                    new EnrollKidDialog.DateSetListener(),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -12);
            // Moves the lower bound to the first day of that year, so the whole year twelve years
            // back is selectable.
            cal.set(Calendar.DAY_OF_YEAR, 1);

            dpd.getDatePicker().setMinDate(cal.getTimeInMillis());
            // One second beyond the current time, so today remains the last selectable day.
            long now = System.currentTimeMillis() + 1000;
            dpd.getDatePicker().setMaxDate(now);
            dpd.show();
        }

        /**
         * Checks every field before returning, so all blank-field errors show at once. Only when
         * none is blank does it convert the date to yyyy-MM-dd and, for a 12-character number,
         * compare the first six characters with the date as yyMMdd. For example, a date of
         * 20-03-2015 gives 150320: the number 150320101234 passes, while 150321101234 gets the
         * mismatch error.
         */
        private boolean checkInput()
        {
            boolean result = true;

            fullName = mFullName.getText().toString();
            myKidNo = mMyKidNo.getText().toString();
            dob = mDOB.getText().toString();
            // Takes the short code of the selected Gender, which is the value sent to the service.
            gender = ((Gender) mGender.getSelectedItem()).getShortName();

            if (fullName.trim().length() == 0)
            {
                mFullName.setError(getString(R.string.err_blank_full_name));
                result = false;
            }

            if (myKidNo.length() == 0)
            {
                mMyKidNo.setError(getString(R.string.err_blank_my_kid_no));
                result = false;
            }

            if (dob.length() == 0)
            {
                mDOB.setError(getString(R.string.err_blank_dob));
                result = false;
            }

            if (result)
            {
                // Re-reads the text field, so the submitted date always follows the displayed
                // text, whatever DateSetListener stored earlier.
                dob = mDOB.getText().toString();
                dob = CommonUtil.formatDate(dob, "dd-MM-yyyy", "yyyy-MM-dd");

                // Only 12-character numbers are matched against the date; other lengths skip this
                // check.
                if (myKidNo.length() == 12)
                {
                    String myTempKidNo = CommonUtil.formatDate(dob, "yyyy-MM-dd", "yyMMdd");

                    if (!myKidNo.substring(0, 6).equalsIgnoreCase(myTempKidNo))
                    {
                        result = false;
                        mMyKidNo.setError(getString(R.string.err_mismatch_my_kid_no));
                    }
                }
            }

            return result;
        }

        /**
         * Writes the chosen date into the field as dd-MM-yyyy and also stores a yyyy-MM-dd value,
         * which checkInput overwrites before any request.
         */
        class DateSetListener implements DatePickerDialog.OnDateSetListener {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // month start from 0 - 11
                final Calendar cal = Calendar.getInstance();
                // monthOfYear is already zero-based, as Calendar expects, so it is passed without
                // adjustment.
                cal.set(year, monthOfYear, dayOfMonth);

                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                String tempDate = formatter.format(cal.getTime());

                mDOB.setText(tempDate);

                // Here the month needs one added for display; for example, year 2015, monthOfYear
                // 2 and day 5 give "2015-03-05 " with a trailing space.
                dob = year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth) + " ";
            }
        }

        /**
         * Called from processReturnData once an add succeeds.
         */
        public static void closeEnrollDialog()
        {
            d.dismiss();
        }

        @Override
        public void onResume() {

            super.onResume();

            // The dialog exists by onResume, so its handle is stored here; the listeners are
            // replaced on every resume rather than added again.
            d = (AlertDialog) getDialog();

            if (d != null) {
                // A transparent window background lets the layout's own background shape show.
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                mConfirm.setOnClickListener(v -> {

                    if (checkInput())
                    {
                        // Confirming does not dismiss the dialog; it stays open until
                        // processReturnData calls closeEnrollDialog.
                        reqMemberAddKids(fullName, myKidNo, gender, dob);
                    }
                });

                mCancel.setOnClickListener(v -> d.dismiss());
            }
        }
    }

    /**
     * Framework dialog for changing or withdrawing an existing child, filled in from the Kid
     * passed in its arguments. Its static fields behave as in EnrollKidDialog.
     */
    public static class EditKidDialog extends DialogFragment
    {
        private static AlertDialog d;
        private Kid currentKid;
        private EditText mKidsMemberID;
        private EditText mFullName;
        public static EditText mMyKidNo;
        public static EditText mDOB;
        private Spinner mGender;
        private TextView mWithdraw;
        private TextView mCancel;
        private TextView mConfirm;

        private String kidsMemberID;
        private String fullName;
        private String myKidNo;
        private String dob;
        private String gender;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom2);
            View alertView = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_edit_kid, null);
            builder.setView(alertView).setCancelable(false);

            // The key must match the one used in showEditKid.
            currentKid = getArguments().getParcelable(Kid.class.getName());

            mKidsMemberID = alertView.findViewById(R.id.mKidsMemberID);
            mFullName = alertView.findViewById(R.id.mFullName);
            mMyKidNo = alertView.findViewById(R.id.mMyKidNo);
            mDOB = alertView.findViewById(R.id.mDOB);
            mGender = alertView.findViewById(R.id.mGender);
            mWithdraw = alertView.findViewById(R.id.mWithdraw);
            mCancel = alertView.findViewById(R.id.mCancel);
            mConfirm = alertView.findViewById(R.id.mConfirm);

            // The member id is shown in formatted form, and checkInput takes the raw id from
            // currentKid.
            mKidsMemberID.setText(CommonUtil.getFormattedKidsMemberID(currentKid.getKidsMemberID()));
            mFullName.setText(currentKid.getName());
            // The stored birth date is yyyy-MM-dd and is converted to the dd-MM-yyyy display form
            // that showDatePicker and checkInput expect.
            mDOB.setText(CommonUtil.formatDate(currentKid.getBirthDate(), "yyyy-MM-dd", "dd-MM-yyyy"));
            // The watcher is attached before setText, so it also receives the pre-filled number.
            mMyKidNo.addTextChangedListener(new ICNumberFormatWatcher(activity, EditKidDialog.class.getName()));
            mMyKidNo.setText(currentKid.getMyKidNo());

            ArrayAdapter<Gender> genderArrayAdapter = new ArrayAdapter<Gender>(getActivity(), R.layout.custom_spinner_item, getGenderArray());
            genderArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mGender.setAdapter(genderArrayAdapter);
            // Selects the entry whose code matches the kid's gender.
            mGender.setSelection(getGenderSpinnerIndex(mGender, currentKid.getGender()));

            mDOB.setOnClickListener(v -> showDatePicker());

            mWithdraw.setOnClickListener(v -> showConfirmWithdrawDialog());

            return builder.create();
        }

        public ArrayList<Gender> getGenderArray()
        {
            ArrayList<Gender> genders = new ArrayList<>();
            genders.add(new Gender(Constant.male, getString(R.string.male)));
            genders.add(new Gender(Constant.female, getString(R.string.female)));

            return genders;
        }

        /**
         * Compares codes ignoring case and returns the first match, or 0 when none matches. It
         * relies on the spinner count equaling the size of getGenderArray, which it rebuilds on
         * each iteration.
         */
        private int getGenderSpinnerIndex(Spinner spinner, String genderCode)
        {
            int index = 0;

            for (int i = 0; i < spinner.getCount(); i++)
            {
                if (getGenderArray().get(i).getShortName().equalsIgnoreCase(genderCode))
                {
                    index = i;
                    break;
                }
            }

            return index;
        }

        private void showDatePicker() {

            mDOB.setError(null);

            final Calendar c = Calendar.getInstance();
            String dobDate = mDOB.getText().toString();

            if (dobDate.length() > 0) {
                Date date = CommonUtil.parseDate(dobDate, "dd-MM-yyyy");
                c.setTime(date);
            }

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.style.DatePickerDialogStyleQ : R.style.DatePickerDialogStyle,
                    new EditKidDialog.DateSetListener(),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -12);
            cal.set(Calendar.DAY_OF_YEAR, 1);

            dpd.getDatePicker().setMinDate(cal.getTimeInMillis());
            long now = System.currentTimeMillis() + 1000;
            dpd.getDatePicker().setMaxDate(now);
            dpd.show();
        }

        private boolean checkInput()
        {
            boolean result = true;

            // Uses the raw id from the kid, not the formatted text shown in mKidsMemberID.
            kidsMemberID = currentKid.getKidsMemberID();
            fullName = mFullName.getText().toString();
            myKidNo = mMyKidNo.getText().toString();
            dob = mDOB.getText().toString();
            gender = ((Gender) mGender.getSelectedItem()).getShortName();

            if (fullName.trim().length() == 0)
            {
                mFullName.setError(getString(R.string.err_blank_full_name));
                result = false;
            }

            if (myKidNo.length() == 0)
            {
                mMyKidNo.setError(getString(R.string.err_blank_my_kid_no));
                result = false;
            }

            if (dob.length() == 0)
            {
                mDOB.setError(getString(R.string.err_blank_dob));
                result = false;
            }

            // Same date and number matching as EnrollKidDialog.checkInput.
            if (result)
            {
                dob = mDOB.getText().toString();
                dob = CommonUtil.formatDate(dob, "dd-MM-yyyy", "yyyy-MM-dd");

                if (myKidNo.length() == 12)
                {
                    String myTempKidNo = CommonUtil.formatDate(dob, "yyyy-MM-dd", "yyMMdd");

                    if (!myKidNo.substring(0, 6).equalsIgnoreCase(myTempKidNo))
                    {
                        result = false;
                        mMyKidNo.setError(getString(R.string.err_mismatch_my_kid_no));
                    }
                }
            }

            return result;
        }

        /**
         * Builds a rounded confirm dialog. Confirming sends the terminate request and closes only
         * this confirm dialog; the edit dialog is closed later by processReturnData.
         */
        private void showConfirmWithdrawDialog()
        {
            final Dialog dlg = new Dialog(getActivity());
            dlg.setCancelable(false);
            dlg.setContentView(R.layout.custom_dialog_rounded_ok_cancel);

            TextView mTitle = dlg.findViewById(R.id.mTitle);
            TextView mConfirm = dlg.findViewById(R.id.mConfirm);
            TextView mClose = dlg.findViewById(R.id.mClose);
            TextView mMessage = dlg.findViewById(R.id.mMessage);

            mTitle.setText(getString(R.string.withdraw_kid));
            mConfirm.setText(getString(R.string.confirm));
            mMessage.setText(getString(R.string.are_you_sure_withdraw_kid, currentKid.getName()));

            mConfirm.setOnClickListener((View v) -> {
                reqMemberTerminateKids(currentKid.getKidsMemberID());
                dlg.dismiss();
            });

            mClose.setText(getString(R.string.Cancel));
            mClose.setOnClickListener((View v) -> { dlg.dismiss(); });

            try {

                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dlg.show();
                // The layout is set after show, once the window exists, so it spans the full
                // width.
                dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            } catch (Exception e) {
                // Any failure while showing is only logged, and the confirm dialog is simply not
                // shown.
                Log.e("displayPopup", e.getMessage());
            }
        }

        class DateSetListener implements DatePickerDialog.OnDateSetListener {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // month start from 0 - 11
                final Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth);

                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                String tempDate = formatter.format(cal.getTime());

                mDOB.setText(tempDate);

                // Same zero-based month handling as EnrollKidDialog's listener.
                dob = year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth) + " ";
            }
        }

        /**
         * Called from processReturnData after an update or a withdrawal succeeds.
         */
        public static void closeEditDialog()
        {
            d.dismiss();
        }

        @Override
        public void onResume() {

            super.onResume();

            // Stored here for closeEditDialog, as in EnrollKidDialog.onResume.
            d = (AlertDialog) getDialog();

            if (d != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                mConfirm.setOnClickListener(v -> {

                    if (checkInput())
                    {
                        // As with enrolling, the dialog stays open until a success result closes
                        // it.
                        reqMemberUpdateKids(kidsMemberID, fullName, myKidNo, gender, dob);
                    }
                });

                mCancel.setOnClickListener(v -> d.dismiss());
            }
        }
    }
}
