/*
 * Robolectric test that takes a logged-in member from MainActivity's Outlets menu item through
 * four directory screens. Each next activity is built from the intent the previous one recorded.
 * The pick helper reads the names shown in a RecyclerView and taps one row, which records that
 * intent. The next helper then builds the expected activity class from it. The last screen is a
 * ListView whose items are multi-line strings.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The outlet directory (J31), from the main menu: mall types, their locations, merchant categories, then the merchants. */
@RunWith(RobolectricTestRunner.class)
public class OutletTest {

    @Test
    public void drillsDownToTheMerchantsOfOneCategoryInOneMall() {
        TestApp.useStandIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestApp.logIn(TestApp.MEMBER_EMAIL, TestApp.MEMBER_PASSWORD)).getNextStartedActivity()).setup().get();
        TestApp.idle();
        // The menu click records an intent for OutletActivity instead of opening it, so the screen
        // is built from that intent on the next line.
        shadowOf(main).clickMenuItem(R.id.mOutlets);
        Activity screen = Robolectric.buildActivity(OutletActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.idle();
        // pick taps the first row after reading the names, so the next screen lists the locations
        // of the first type.
        assertEquals(Arrays.asList("Malls", "Dining", "Events", "Online Shop", "Hotels"), pick(screen, R.id.mLocationCategoryList, 0));

        screen = next(screen, OutletLocationActivity.class);
        assertEquals(Arrays.asList("Riverside Mall", "City Mall"), pick(screen, R.id.mLocationList, 0));

        screen = next(screen, OutletMerchantCategoryActivity.class);
        assertEquals(Arrays.asList("Food & Beverage", "Fashion", "Health & Beauty", "Entertainment & Digital"),
                pick(screen, R.id.mMerchantCategoryList, 0));

        screen = next(screen, OutletMerchantActivity.class);
        ListView merchants = screen.findViewById(R.id.mMerchantList);
        // Exactly one merchant matches the first category in the first location. Each item is a
        // single string that joins name, unit and phone with newlines.
        assertEquals(1, merchants.getCount());
        assertEquals("Kopi Corner\nLot G-12, level G\nTel: 03-80001111", merchants.getItemAtPosition(0));
    }

    /** The names the list shows; the one at the given position is tapped. */
    private static List<String> pick(Activity screen, int listId, int position) {
        // Only row views the RecyclerView has created are read, so the result can be shorter than
        // the adapter's item count if some rows are off screen.
        RecyclerView list = screen.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.mValue)).getText().toString());
        }
        // The tap happens after the names are read; getChildAt returns null, and the click throws,
        // if that row has no view.
        list.getChildAt(position).performClick();
        return names;
    }

    /**
     * getNextStartedActivity removes the recorded intent it returns, so each intent is used once;
     * Robolectric builds the given class from it whatever class the intent names.
     */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
