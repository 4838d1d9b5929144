// Stand-in for the Huawei AppGallery Connect config (a push service that can't be had here), written from its
// callers in this project: ui/general/BaseActivity generateNewToken/deleteHuaweiToken. It holds no settings.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    /** No app id is configured: every key gives an empty string. */
    public String getString(String path) {
        return "";
    }
}
