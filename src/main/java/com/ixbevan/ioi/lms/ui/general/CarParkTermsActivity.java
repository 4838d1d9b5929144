/*
 * Points WebPageActivity at the parking terms page through getPageUrl.
 */
package com.ixbevan.ioi.lms.ui.general;

import com.ixbevan.ioi.lms.helper.Constant;

public class CarParkTermsActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return Constant.parkingTermsConditionsUrl;
    }
}
