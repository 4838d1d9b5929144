/*
 * Plain holder for one advertisement's details: nineteen strings plus a list of address strings,
 * all null until their setters run. Dates, ages, gender and image references are kept as received
 * text, with no parsing, range check or link between start and end dates. Every field is
 * independent: setting one never changes another.
 */
package com.ixbevan.ioi.lms.dao;

import java.util.ArrayList;

/**
 * One advertisement with its description, link and the addresses where it applies.
 */
public class AdvertisementSingle {
    private String advertisementID;
    private String advertisementTitle;
    private String description;
    private String company;
    private String outlet;
    private String cardGroup;
    private String cardType;
    /**
     * The start and end dates are separate strings, so nothing here ensures that the end comes
     * after the start.
     */
    private String startDate;
    private String endDate;
    private String postingStartDate;
    private String postingEndDate;
    private String advertisementImage;
    private String merchantImage;
    private String merchantName;
    /**
     * The age bounds are strings, so compared as text '9' sorts after '10'.
     */
    private String ageFrom;
    private String ageTo;
    private String gender;
    private String termsConditions;
    private String url;
    /**
     * Null until setAddressList is called; an empty list and a null list are different states
     * here.
     */
    private ArrayList<String> addressList;

    /**
     * Leaves every field, including addressList, null.
     */
    public AdvertisementSingle() {
    }

    public void setAdvertisementID(String advertisementID) {
        this.advertisementID = advertisementID;
    }

    public String getAdvertisementTitle() {
        return advertisementTitle;
    }

    public void setAdvertisementTitle(String advertisementTitle) {
        this.advertisementTitle = advertisementTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    public void setCardGroup(String cardGroup) {
        this.cardGroup = cardGroup;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPostingStartDate(String postingStartDate) {
        this.postingStartDate = postingStartDate;
    }

    public void setPostingEndDate(String postingEndDate) {
        this.postingEndDate = postingEndDate;
    }

    public String getAdvertisementImage() {
        return advertisementImage;
    }

    public void setAdvertisementImage(String advertisementImage) {
        this.advertisementImage = advertisementImage;
    }

    public String getMerchantImage() {
        return merchantImage;
    }

    public void setMerchantImage(String merchantImage) {
        this.merchantImage = merchantImage;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setAgeFrom(String ageFrom) {
        this.ageFrom = ageFrom;
    }

    public void setAgeTo(String ageTo) {
        this.ageTo = ageTo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTermsConditions() {
        return termsConditions;
    }

    public void setTermsConditions(String termsConditions) {
        this.termsConditions = termsConditions;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list object itself, so a caller that changes it changes this
     * advertisement's addresses.
     */
    public ArrayList<String> getAddressList() {
        return addressList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getAddressList; null is accepted and returned as is.
     */
    public void setAddressList(ArrayList<String> addressList) {
        this.addressList = addressList;
    }
}
