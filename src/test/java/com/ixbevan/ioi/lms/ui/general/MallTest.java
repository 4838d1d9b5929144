/*
 * Opens the mall page for a member who has already picked a mall, then follows it under
 * Robolectric: the mall filter, the category pages it starts, and a promotion's detail with its
 * zoomed image. Before each test the mall name is set on the application and MallActivity is built
 * with location ID "11". One test checks that a zoomed image and its promotion come back when the
 * detail screen is rebuilt from saved state after its static promotion field has been cleared. The
 * text and count helpers read views and adapter sizes from an activity's window.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;
import com.ixbevan.ioi.lms.common.ApplicationClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall page (J7), its category promotions (J8) and a promotion's detail (J9). */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    private MallActivity mall;

    /** The member logged in has chosen Riverside Mall on the home tab, which opens its page. */
    @Before
    public void openMall() {
        TestApp.useStandIn();
        TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD);
        // Both the name on the application and the location ID extra are set, since the page is
        // opened here without the home tab's mall picker.
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        app.setMallLocation("Riverside Mall");
        mall = Robolectric.buildActivity(MallActivity.class, new Intent(app, MallActivity.class)
                .putExtra(app.getString(R.string.locationID), "11")).setup().get();
        TestApp.idle();
    }

    @Test
    public void mallPageFiltersByMallAndOpensCategoryPromotions() {
        assertEquals("Riverside Mall", text(mall, R.id.mMallName));
        assertEquals("Food & Beverage", text(mall, R.id.mCategory1));
        // The first mall's page lists two in-store promotions.
        assertEquals(2, count(mall));

        mall.findViewById(R.id.mFilterMall).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.mLocationSpinner)).setSelection(2);
        // Queued work triggered by the selection runs before Apply is pressed.
        TestApp.idle();
        filter.findViewById(R.id.mApply).performClick();
        TestApp.idle();
        // Apply changes the mall stored on the application, not only what this page shows.
        assertEquals("City Mall", ((ApplicationClass) mall.getApplicationContext()).getMallLocation());
        assertEquals(2, count(mall));
        assertEquals("Free Skin Check", text(((RecyclerView) mall.findViewById(R.id.mInStorePromo)).getChildAt(0), R.id.mPromoTitle));

        mall.findViewById(R.id.mHealthBeauty).performClick();
        CategoryMainActivity category = Robolectric.buildActivity(CategoryMainActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        TestApp.idle();
        assertEquals("Health & Beauty", text(category, R.id.mCategoryTitle));
        // The category page uses the mall chosen in the filter, where one health and beauty
        // promotion is found.
        assertEquals(1, count(category));

        // no food deals at City Mall
        mall.findViewById(R.id.mFoodBeverage).performClick();
        category = Robolectric.buildActivity(CategoryMainActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        TestApp.idle();
        assertEquals("There are no deals under Food & Beverage yet.", text(category, R.id.mNoPromo));

        // "More" offers every category
        mall.findViewById(R.id.mMore).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        ((Spinner) more.findViewById(R.id.mLocationSpinner)).setSelection(2);
        TestApp.idle();
        more.findViewById(R.id.mApply).performClick();
        Intent fashion = shadowOf(mall).getNextStartedActivity();
        assertEquals("10", fashion.getStringExtra(mall.getString(R.string.category_id)));
        assertEquals("Fashion", fashion.getStringExtra(mall.getString(R.string.category_selection)));
        // Location "12", not the "11" the page was opened with, so the category intent carries the
        // mall chosen in the filter.
        assertEquals("12", fashion.getStringExtra(mall.getString(R.string.locationID)));
    }

    @Test
    public void promotionDetailShowsTheDealAndZoomsItsImage() {
        ((RecyclerView) mall.findViewById(R.id.mInStorePromo)).getChildAt(1).findViewById(R.id.mPromoItem).performClick();
        AdvertisementSingleActivity detail = Robolectric.buildActivity(AdvertisementSingleActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        TestApp.idle();
        assertEquals("Buy 1 Free 1 Coffee", text(detail, R.id.mTitle));
        assertEquals("Kopi Corner", text(detail, R.id.mMerchantName));
        assertTrue(text(detail, R.id.mDate).startsWith("Valid from "));
        assertEquals("One per member a day.", text(detail, R.id.mTermsCondition));
        assertEquals("https://kopi.example.com/", text(detail, R.id.mWebsite));
        LinearLayout addresses = detail.findViewById(R.id.mAddressContainer);
        // This promotion has one outlet, so the container holds exactly one address row.
        assertEquals(1, addresses.getChildCount());
        assertTrue(text(addresses.getChildAt(0), R.id.mAddress).startsWith("Kopi Corner, G-12, Riverside Mall"));

        detail.findViewById(R.id.mAdvertisementImage).performClick();
        TestApp.idle();
        // The zoomed image is a DialogFragment under the tag "dialogFragment", so the fragment
        // manager can find it and restore it.
        DialogFragment zoom = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertTrue(zoom.getDialog().isShowing());
        zoom.getDialog().findViewById(R.id.mClose).performClick();
        TestApp.idle();
        // Close removes the fragment, not just hides its dialog.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
    }

    @Test
    public void zoomedImageComesBackWhenTheAppReturnsAfterItsProcessWasKilled() throws Exception {
        ((RecyclerView) mall.findViewById(R.id.mInStorePromo)).getChildAt(1).findViewById(R.id.mPromoItem).performClick();
        Intent open = shadowOf(mall).getNextStartedActivity();
        ActivityController<AdvertisementSingleActivity> detail = Robolectric.buildActivity(AdvertisementSingleActivity.class, open).setup();
        TestApp.idle();
        detail.get().findViewById(R.id.mAdvertisementImage).performClick();
        TestApp.idle();
        Bundle saved = new Bundle();
        // Saves the state while the zoom is open, so the fragment is recorded in the bundle.
        detail.saveInstanceState(saved);

        // the process is killed: the loaded promotion goes with it, and the screen comes back from its saved state
        Field loaded = AdvertisementSingleActivity.class.getDeclaredField("advertisement");
        loaded.setAccessible(true);
        loaded.set(null, null);
        // Rebuilt with the same intent and the saved bundle, as the system does when it recreates
        // the screen.
        AdvertisementSingleActivity back = Robolectric.buildActivity(AdvertisementSingleActivity.class, open).setup(saved).get();
        DialogFragment zoom = (DialogFragment) back.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        // The zoom fragment comes back from the saved state before any queued work runs.
        assertTrue(zoom.getDialog().isShowing());
        TestApp.idle();
        // Once queued work has run, the promotion is loaded again from the intent, since the
        // static field is still empty.
        assertEquals("Buy 1 Free 1 Coffee", text(back, R.id.mTitle));
    }

    /**
     * Searches the whole window, so views in any part of the screen's layout are found.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, whether or not they have been laid out.
     */
    private static int count(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.mInStorePromo)).getAdapter().getItemCount();
    }
}
