/*
 * Drives the logged-in main screen under Robolectric and checks what each tap, pull-down or scan
 * leaves behind: the views shown, the activities started, the dialogs and the stored
 * notifications. Before every test, MainActivity is built from the intent that the login screen
 * started, and the home tab's view is looked up. The private helpers share that state. tab finds a
 * page of MainActivity.pagerFragment, pull fires a SwipeRefreshLayout's listener, and lay sizes a
 * RecyclerView so its rows exist. scan runs the scanner through to the check-in result, and
 * assertShopPage takes the next started web page and checks the login it carries.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.ixbevan.ioi.lms.dao.NotificationDao;
import com.ixbevan.ioi.lms.services.QueryService;
import com.ixbevan.ioi.lms.services.URLEncryption;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a logged-in member does from the main screen: the home tab (J6) and its "See all" screen
 * (J12), the promotion search of the main menu (J10), the way to the mall page (J7) and category
 * promotions (J8), the online shop pages (J11), check-in by scanning a QR (J13), and notifications
 * from the bell and from their tab (J14).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Prefix of every shop page address; assertShopPage cuts it off the front to reach the
     * encrypted login that follows it.
     */
    private static final String SHOP = "https://shop.example.com/app/";
    /**
     * The login JSON expected once the URL part between SHOP and the page ending is URL-decoded
     * and passed through URLEncryption.Decrypt.
     */
    private static final String LOGIN = "{\"username\":\"aina@example.com\",\"password\":\"Password1\"}";
    /**
     * Titles as the notification list lays them out, top row first; row 2 is the promotion
     * notification and row 0 the shop one, and the click steps below rely on that.
     */
    private static final List<String> NEWEST_FIRST = Arrays.asList("Online Shop Week", "Longer hours", "Coffee deal");
    /**
     * Kept as the controller, not just the activity, so a test can pause, stop and destroy the
     * main screen itself.
     */
    private ActivityController<MainActivity> shown;
    private MainActivity main;
    private View home;

    @Before
    public void logIn() {
        TestApp.useStandIn();
        // TestApp.logIn hands back the login activity; its next started intent is the one
        // MainActivity was opened with, so the screen is built with whatever extras login passed.
        shown = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD)).getNextStartedActivity()).setup();
        main = shown.get();
        // Work the screen queued while it was created must run before the home tab's views hold
        // data.
        TestApp.idle();
        home = tab(HomeFragment.class);
    }

    @Test
    public void homeShowsPointsBannersHighlightsAndDealsAndRefreshes() throws Exception {
        assertEquals("5000", text(home, R.id.mPointBal));
        assertEquals(4, count(R.id.mTopHighlight));
        assertEquals(4, count(R.id.mKeyFunction));
        RecyclerView deals = home.findViewById(R.id.mDealsPromo);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < deals.getChildCount(); i++) {
            rows.add(text(deals.getChildAt(i), R.id.mDealsTitle));
        }
        // Deal rows in the order they are laid out; the online shop test uses row 3, the one
        // titled "Online".
        assertEquals(Arrays.asList("Fashion Picks", "Food Deals", "Health & Beauty", "Online", "Weekend Fun"), rows);

        // the first banner shown is a mall promotion; a tap opens its detail
        ((ViewGroup) home.findViewById(R.id.mHighlightPager)).getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisementSingleActivity.class.getName(), detail.getComponent().getClassName());
        // The banner's promotion id travels as a string extra whose key is a string resource, so a
        // change to that resource also changes the key.
        assertEquals("204", detail.getStringExtra(main.getString(R.string.advertisement_id)));

        // a gift card added elsewhere raises the points; pulling the home down shows them
        ApplicationClass app = (ApplicationClass) main.getApplicationContext();
        Bundle card = new Bundle();
        card.putInt("command", QueryService.QUERY_MEMBER_ADD_CARD);
        card.putString("memberId", app.getMember().getMemberId());
        card.putString("password", app.getPassword());
        card.putString("cardNo", "6018100000000001");
        card.putString("cardPIN", "111111");
        // Adds the card through QueryService directly, not through the home tab, so the balance on
        // screen stays at 5000 until the pull-down below.
        QueryService.processRequest(card, main);
        pull(home);
        // 5000 before, 5500 after, so the card is worth 500 points, and the same value must reach
        // both the view and the member held by the application.
        assertEquals("5500", text(home, R.id.mPointBal));
        assertEquals("5500", app.getMember().getAvailablePoint());
        // The progress dialog that the refresh opened must be closed again once the refresh has
        // finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // with no network a pull leaves no progress up
        TestApp.goOffline();
        // Offline, the refresh must still take down any progress dialog it raised.
        pull(home);
        // Checks every dialog shown so far, not just the latest, since the offline failure may
        // open an error dialog after the progress one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void seeAllShowsEveryHighlight() {
        home.findViewById(R.id.mSeeAll).performClick();
        KeyHighlightActivity all = Robolectric.buildActivity(KeyHighlightActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView top = all.findViewById(R.id.mTopHighlight), more = all.findViewById(R.id.mMoreMallType);
        // Four highlights, the same count the home tab shows, plus one more mall type that only
        // this screen lists.
        assertEquals(4, top.getAdapter().getItemCount());
        assertEquals(1, more.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersAsTheUserTypesAndOpensThePromotion() {
        shadowOf(main).clickMenuItem(R.id.mSearch);
        AdvertisementSearchListActivity search = Robolectric.buildActivity(AdvertisementSearchListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle();
        RecyclerView list = search.findViewById(R.id.mInStorePromo);
        assertEquals(6, list.getAdapter().getItemCount());

        ((SearchView) search.findViewById(R.id.mSearch)).setQuery("kopi", false);
        // The list's contents changed, and it needs a new layout before getChildAt can return the
        // filtered row.
        lay(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Buy 1 Free 1 Coffee", text(list.getChildAt(0), R.id.mTitle));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("201", detail.getStringExtra(search.getString(R.string.advertisement_id)));
    }

    @Test
    public void highlightsOpenTheMallAndCategoryPromotions() {
        RecyclerView highlights = home.findViewById(R.id.mTopHighlight);
        // no mall chosen yet: the user picks one, and its page opens
        highlights.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The mall-picker dialog appears only because no mall has been chosen yet in this fresh
        // session.
        RadioGroup malls = ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup);
        assertEquals("Riverside Mall", ((RadioButton) malls.getChildAt(0)).getText().toString());
        // Checking a radio button is enough to start the mall page; no separate confirm is
        // pressed.
        malls.check(malls.getChildAt(0).getId());
        Intent mall = shadowOf(main).getNextStartedActivity();
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("11", mall.getStringExtra(main.getString(R.string.locationID)));
        // The chosen mall's name is also kept on the application, where the mall page reads it
        // later.
        assertEquals("Riverside Mall", ((ApplicationClass) main.getApplicationContext()).getMallLocation());

        highlights.findViewHolderForAdapterPosition(1).itemView.performClick();
        CategoryMainActivity dining = Robolectric.buildActivity(CategoryMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle();
        assertEquals("Dining", text(dining.getWindow().getDecorView(), R.id.mCategoryTitle));
        assertEquals(1, ((RecyclerView) dining.findViewById(R.id.mInStorePromo)).getAdapter().getItemCount());
    }

    @Test
    public void onlineShopPagesOpenWithTheEncryptedLogin() throws Exception {
        // Row 3 of the deals list is the "Online" row, which holds a nested RecyclerView of shop
        // items.
        RecyclerView online = ((RecyclerView) home.findViewById(R.id.mDealsPromo)).getChildAt(3).findViewById(R.id.mDealsRecyclerView);
        online.getChildAt(0).performClick();
        // The deep link is itself URL-encoded after the slash, so the expected ending is encoded
        // the same way here.
        assertShopPage(main, "/" + URLEncoder.encode("https://shop.example.com/app/week&v=36", "utf-8"));

        ((RecyclerView) home.findViewById(R.id.mTopHighlight)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // The shop highlight opens the shop's start page; only the encoded query follows the
        // login.
        assertShopPage(main, URLEncoder.encode("?v=36", "utf-8"));

        ((RecyclerView) home.findViewById(R.id.mKeyFunction)).findViewHolderForAdapterPosition(3).itemView.performClick();
        // The order-history key function appends its path unencoded.
        assertShopPage(main, "/orderhistory?v=36");
    }

    @Test
    public void scannedCheckInPointShowsWhereAndWhen() {
        // the first scan asks for the camera
        home.findViewById(R.id.mCheckIn).performClick();
        // Without the permission, tapping check-in asks for the camera and does not open the
        // scanner yet.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric shows no permission prompt, so the grant is delivered to the activity the
        // way the system would after the user allows it.
        main.onRequestPermissionsResult(100, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});

        View result = scan("CHECKIN-KOPI-RIVERSIDE").getWindow().getDecorView();
        assertEquals(main.getString(R.string.check_in_success), text(result, R.id.mStatusText));
        assertEquals("Riverside Mall", text(result, R.id.mLocation));
        assertEquals("Kopi Corner", text(result, R.id.mMerchantEvent));
        // Only the time format is checked, since the stamp comes from the clock at check-in.
        assertTrue(text(result, R.id.mDateTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.mSuccessScrollView).getVisibility());
    }

    @Test
    public void checkInCodeTheServerRefusesOffersTryAgain() {
        // Granting first means the tap starts the scanner straight away, which scan expects as the
        // next started activity.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.mCheckIn).performClick();
        CheckInResultActivity result = scan("CHECKIN-NOWHERE");
        View screen = result.getWindow().getDecorView();
        assertEquals(main.getString(R.string.check_in_failure), text(screen, R.id.mStatusText));
        assertEquals("This QR code is not a check-in point.", text(screen, R.id.mErrorMsg));
        // A refused code hides the success details, and the error text comes from the server's
        // reply.
        assertEquals(View.GONE, screen.findViewById(R.id.mSuccessScrollView).getVisibility());
        screen.findViewById(R.id.mTryAgain).performClick();
        // Try again just finishes the result screen, so the user is back where they scanned from.
        assertTrue(result.isFinishing());
    }

    @Test
    public void bellListsReadsOpensAndClearsNotifications() throws Exception {
        home.findViewById(R.id.mNotification).performClick();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle();
        RecyclerView list = screen.findViewById(R.id.mNewNotiList);
        assertEquals(NEWEST_FIRST, titles(list));
        NotificationDao stored = ((ApplicationClass) main.getApplicationContext()).getDaoSession().getNotificationDao();
        // All three stored notifications start unread, with read status "0"; opening the bell
        // screen does not change that.
        assertEquals(3, stored.queryBuilder().where(NotificationDao.Properties.ReadStatus.eq("0")).count());

        list.getChildAt(2).performClick();
        Intent promotion = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdvertisementSingleActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals("201", promotion.getStringExtra(screen.getString(R.string.advertisement_id)));
        // Opening a notification marks only that one read, as "1".
        assertEquals("1", stored.queryBuilder().where(NotificationDao.Properties.NotificationTitle.eq("Coffee deal")).unique().getReadStatus());

        list.getChildAt(1).performClick();
        // The middle notification has no page of its own; it opens a message dialog whose confirm
        // button carries the action label.
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Riverside Mall opens until 11pm this weekend.", text(message.getWindow().getDecorView(), R.id.mMessage));
        TextView action = message.findViewById(R.id.mConfirm);
        assertEquals("See hours", action.getText().toString());
        action.performClick();
        assertShopPage(screen, "/" + URLEncoder.encode("https://mall.example.com/hours&v=36", "utf-8"));

        list.getChildAt(0).performClick();
        // The shop notification needs queued work to run before its page is started.
        TestApp.idle();
        assertShopPage(screen, "/" + URLEncoder.encode("https://shop.example.com/app/week&v=36", "utf-8"));

        clearAll(screen.getWindow().getDecorView());
    }

    @Test
    public void closedBellScreenTakesNoLaterRefresh() {
        home.findViewById(R.id.mNotification).performClick();
        ActivityController<NotificationActivity> bell = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TestApp.idle();
        // The bell screen is taken through to destroy so that its later refresh has no live screen
        // to use.
        bell.pause().stop().destroy();

        // a push after the screen is closed does not refresh through it, which would mark the unread ones read
        NotificationActivity.reqGetNotificationSentFromService();
        TestApp.idle();
        NotificationDao stored = ((ApplicationClass) main.getApplicationContext()).getDaoSession().getNotificationDao();
        assertEquals(3, stored.queryBuilder().where(NotificationDao.Properties.ReadStatus.eq("0")).count());
    }

    @Test
    public void notificationsTabRefreshesOpensAndClears() throws Exception {
        PagerFragment.setCurrentItem(1);
        View tab = tab(NotificationFragment.class);
        // The tab shows its empty layout until a refresh loads the notifications.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mNoNotiLayout).getVisibility());

        pull(tab);
        RecyclerView list = tab.findViewById(R.id.mNewNotiList);
        // Rows appear only after a layout pass, since the list was filled while the tab was not on
        // screen.
        lay(list);
        assertEquals(NEWEST_FIRST, titles(list));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        list.getChildAt(0).performClick();
        TestApp.idle();
        assertShopPage(main, "/" + URLEncoder.encode("https://shop.example.com/app/week&v=36", "utf-8"));

        clearAll(tab);
    }

    @Test
    public void promotionAskedForFromTheTabOpensNoPageOnceTheMainScreenIsLeft() throws Exception {
        PagerFragment.setCurrentItem(1);
        View tab = tab(NotificationFragment.class);
        pull(tab);
        RecyclerView list = tab.findViewById(R.id.mNewNotiList);
        lay(list);
        list.getChildAt(0).performClick();
        // The main screen is destroyed before queued work runs, so the page the click asked for
        // must not start afterwards.
        shown.pause().stop().destroy();
        TestApp.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Looks among the child fragments of MainActivity.pagerFragment for the first one of the given
     * type and returns its view. It fails with an AssertionError if there is none.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : MainActivity.pagerFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not a tab");
    }

    /** The scanner that the camera icon opened reads the code; the check-in result comes up. */
    private CheckInResultActivity scan(String code) {
        // The camera tap must have started ScanActivity; its intent is taken from the queue so the
        // next call sees the result screen.
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanner).setup().get();
        // A QR result is handed straight to barcodeResult, so no camera frame is decoded.
        scan.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        // The scanner closes itself once it has a code and sends the code on by broadcast.
        assertTrue(scan.isFinishing());
        // MainActivity's receiver is not exported, so on a device only a broadcast naming the package reaches it
        List<Intent> sent = shadowOf(scan).getBroadcastIntents();
        assertEquals(main.getPackageName(), sent.get(sent.size() - 1).getPackage());
        // MainActivity handles the broadcast when queued work runs, and then starts the result
        // screen.
        TestApp.idle();
        CheckInResultActivity result = Robolectric.buildActivity(CheckInResultActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle();
        return result;
    }

    /** The shop page opened last, whose address ends as given and carries the member's login. */
    private static void assertShopPage(Activity from, String end) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call checks the page
        // started after the previous check.
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(SHOP) && url.endsWith(end));
        // Cuts SHOP off the front and the expected ending off the back; what is left is
        // URL-decoded, then decrypted, and must equal LOGIN.
        assertEquals(LOGIN, URLEncryption.Decrypt(URLDecoder.decode(url.substring(SHOP.length(), url.length() - end.length()), "utf-8")));
    }

    /** Clears the notifications with the trash icon, after confirming. */
    private void clearAll(View screen) {
        screen.findViewById(R.id.mTrashBin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirm).performClick();
        assertEquals(0, ((ApplicationClass) main.getApplicationContext()).getDaoSession().getNotificationDao().count());
        // Three deleted, the three in NEWEST_FIRST; the toast reports the count.
        assertEquals("3 notifications deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mNoNotiLayout).getVisibility());
    }

    /**
     * Reads the title of each laid-out row, top first; only rows the list has created are counted.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.mNotiTitle));
        }
        return titles;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, not the rows laid out, so items off screen count too.
     */
    private int count(int recyclerId) {
        return ((RecyclerView) home.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /**
     * Measures at zero and lays out in a 1000 by 1000 box, which gives the RecyclerView room to
     * create its visible rows.
     */
    private static void lay(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
    }

    /** What a completed pull-down does: the refresh listener that the screen set is told. */
    private static void pull(View screen) throws ReflectiveOperationException {
        // The listener sits in a private field of SwipeRefreshLayout, so this depends on the
        // library keeping the name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.mSwipeContainer))).onRefresh();
        TestApp.idle();
    }
}
