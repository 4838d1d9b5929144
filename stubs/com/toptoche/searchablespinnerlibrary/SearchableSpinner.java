// Replacement of SearchableSpinner, written from its callers in this project: SignUpActivity only declares
// fields of this type, so a plain Spinner that can be inflated from XML does.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
