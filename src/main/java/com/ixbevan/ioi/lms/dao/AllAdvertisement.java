/*
 * Holds one advertisement as eighteen String fields, with a no-argument constructor, an all-fields
 * constructor, and a getter and setter for each field. Its fields share names with Advertisement
 * columns but omit advertisementImage2, highlightIndicator, onlineIndicator, onlineURL and
 * highlightGroup.
 */
package com.ixbevan.ioi.lms.dao;

/**
 * Nothing is validated or converted; after the no-argument constructor every field is null until a
 * setter assigns it.
 */
public class AllAdvertisement {
    private String advertisementID;
    private String advertisementTitle;
    private String advertisementCategoryID;
    private String company;
    private String outlet;
    private String cardGroup;
    private String cardType;
    /**
     * Dates are held as strings exactly as supplied, with no format enforced.
     */
    private String startDate;
    private String endDate;
    private String postingStartDate;
    private String postingEndDate;
    /**
     * Only one advertisement image is kept here, whereas the Advertisement table also has
     * ADVERTISEMENT_IMAGE2.
     */
    private String advertisementImage;
    private String merchantImage;
    private String merchantName;
    /**
     * Age bounds are strings too, so any numeric comparison needs parsing first.
     */
    private String ageFrom;
    private String ageTo;
    private String gender;
    private String termsConditions;

    /**
     * Leaves all eighteen fields null, for callers that fill the object through setters.
     */
    public AllAdvertisement() {
    }

    /**
     * All eighteen parameters are positional Strings, so swapping two arguments still compiles.
     * Here advertisementImage is followed directly by merchantImage, with no second image between
     * them.
     */
    public AllAdvertisement(String advertisementID, String advertisementTitle, String advertisementCategoryID, String company, String outlet, String cardGroup, String cardType, String startDate, String endDate, String postingStartDate, String postingEndDate, String advertisementImage, String merchantImage, String merchantName, String ageFrom, String ageTo, String gender, String termsConditions) {
        this.advertisementID = advertisementID;
        this.advertisementTitle = advertisementTitle;
        this.advertisementCategoryID = advertisementCategoryID;
        this.company = company;
        this.outlet = outlet;
        this.cardGroup = cardGroup;
        this.cardType = cardType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.postingStartDate = postingStartDate;
        this.postingEndDate = postingEndDate;
        this.advertisementImage = advertisementImage;
        this.merchantImage = merchantImage;
        this.merchantName = merchantName;
        this.ageFrom = ageFrom;
        this.ageTo = ageTo;
        this.gender = gender;
        this.termsConditions = termsConditions;
    }

    public String getAdvertisementID() {
        return advertisementID;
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

    /**
     * Accessors are plain field reads and writes with no checks, and they appear in a different
     * order from the fields; outlet, for example, comes before company.
     */
    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    public String getCardGroup() {
        return cardGroup;
    }

    public void setCardGroup(String cardGroup) {
        this.cardGroup = cardGroup;
    }

    public String getCardType() {
        return cardType;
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

    public String getPostingStartDate() {
        return postingStartDate;
    }

    public void setPostingStartDate(String postingStartDate) {
        this.postingStartDate = postingStartDate;
    }

    public String getPostingEndDate() {
        return postingEndDate;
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

    public String getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(String ageFrom) {
        this.ageFrom = ageFrom;
    }

    public String getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(String ageTo) {
        this.ageTo = ageTo;
    }

    public String getGender() {
        return gender;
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

    public String getAdvertisementCategoryID() {
        return advertisementCategoryID;
    }

    public void setAdvertisementCategoryID(String advertisementCategoryID) {
        this.advertisementCategoryID = advertisementCategoryID;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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
}
