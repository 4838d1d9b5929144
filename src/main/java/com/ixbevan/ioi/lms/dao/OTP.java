/*
 * Holds a one-time code and a phone number as strings; mobilePhone has only a setter, so it is
 * write-only here.
 */
package com.ixbevan.ioi.lms.dao;

/**
 * One-time password sent to the member's phone.
 */
public class OTP {
    private String otpCode;
    private String mobilePhone;

    public OTP() {
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
