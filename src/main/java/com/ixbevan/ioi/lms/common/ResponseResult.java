/*
 * Holds two strings, resultCode and resultValue, which start null and are set and read through
 * plain accessors; nothing here checks or interprets them.
 */
package com.ixbevan.ioi.lms.common;

/**
 * Result code and result message read from every web-service reply.
 */
public class ResponseResult {
    private String resultCode;
    private String resultValue;

    public ResponseResult() {
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }
}
