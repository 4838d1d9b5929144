/*
 * Shows the terms and conditions page; WebPageActivity loads the address returned here.
 */
package com.ixbevan.ioi.lms.ui.general;

import com.ixbevan.ioi.lms.helper.Constant;

public class TermsConditionActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return Constant.termsConditionsUrl;
    }
}
