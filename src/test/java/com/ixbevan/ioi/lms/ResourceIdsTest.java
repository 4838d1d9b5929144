/*
 * Checks that the cardview library's R constants equal the ids the app's own resource table gives
 * for the same names, then builds a CardView with those resources.
 */
package com.ixbevan.ioi.lms;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void cardviewIds() {
        Context c = RuntimeEnvironment.getApplication();
        // getIdentifier looks the name up in the app's package, so equality means the library and
        // the app agree on one id.
        assertEquals(androidx.cardview.R.color.cardview_dark_background,
                c.getResources().getIdentifier("cardview_dark_background", "color", c.getPackageName()));
        assertEquals(androidx.cardview.R.style.CardView_Dark,
                c.getResources().getIdentifier("CardView.Dark", "style", c.getPackageName()));
        // Building a CardView reads these resources; an exception here fails the test.
        new androidx.cardview.widget.CardView(c);
    }
}
