/*
 * Supplies WebPageActivity with Constant.aboutUrl as the page to show.
 */
package com.ixbevan.ioi.lms.ui.general;

import com.ixbevan.ioi.lms.helper.Constant;

public class FAQActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return Constant.aboutUrl;
    }
}
