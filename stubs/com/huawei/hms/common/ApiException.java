// Stand-in for the Huawei API failure, written from its callers in this project: ui/general/BaseActivity
// catches it around getToken/deleteToken.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
