// Stand-in for the Huawei push token service (a host that can't be had here), written from its callers in
// this project: ui/general/BaseActivity generateNewToken/deleteHuaweiToken. It issues no token.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** No push token can be had: an empty string, which BaseActivity stores as "no Huawei token". */
    public String getToken(String appId, String scope) throws ApiException {
        return "";
    }

    public void deleteToken(String appId, String scope) throws ApiException {
    }
}
