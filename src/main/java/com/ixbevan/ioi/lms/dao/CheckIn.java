/*
 * Holds six strings describing one check-in, each null until its setter runs. Only the merchant
 * name, location and date-time have getters here.
 */
package com.ixbevan.ioi.lms.dao;

/**
 * Result of a check-in at a merchant, read from the web-service reply.
 */
public class CheckIn {
    private String memberID;
    private String merchantID;
    private String deviceID;
    private String merchantName;
    private String location;
    /**
     * Date and time are kept as a single received string; nothing here parses or checks it.
     */
    private String dateTime;

    public CheckIn() {
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
