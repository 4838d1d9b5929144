// Replacement of the FinestWebView utilities' Base, written from its callers in this project:
// common/ApplicationClass.onCreate calls initialize(this).
package com.thefinestartist;

import android.content.Context;

public class Base {

    /** Nothing in this replacement needs the context beforehand; kept for the call in ApplicationClass. */
    public static void initialize(Context context) {
    }
}
