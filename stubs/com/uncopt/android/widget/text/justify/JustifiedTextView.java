// Replacement of JustifiedTextView, written from its callers in this project: KidsWelcomeMsgFragment,
// AdvertisementSingleActivity and VoucherDetailActivity (text with clickable links, typeface, colour).
// A TextView that justifies its lines where the platform can (API 26+).
package com.uncopt.android.widget.text.justify;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifiedTextView extends TextView {

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
