/*
 * Supplies WebPageActivity with Constant.eulaUrl as the page to show.
 */
package com.ixbevan.ioi.lms.ui.general;

import com.ixbevan.ioi.lms.helper.Constant;

public class EULAActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return Constant.eulaUrl;
    }
}
