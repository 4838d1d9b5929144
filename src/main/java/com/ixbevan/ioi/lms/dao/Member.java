/*
 * Holds one member's account and profile as a flat set of string fields with a getter and setter
 * each, except floatingPoint and professionIndustry, which only have setters. No field is checked
 * or converted: points, voucher counts and the pinExisted and otpVerified values stay as the text
 * they were set with, so a caller that does arithmetic or a comparison must parse them itself and
 * handle null for any field never set.
 */
package com.ixbevan.ioi.lms.dao;

/**
 * The signed-in member: the login and inquiry replies fill the account fields, the detail reply
 * the profile fields. Kept in the preferences as JSON by ApplicationClass.
 */
public class Member {
    /**
     * Account fields; each starts null and stays null until a setter runs, so a Member filled from
     * only one kind of reply has the other group unset.
     */
    private String memberId;
    private String memberName;
    private String memberTier;
    /**
     * Points are strings, e.g. "1200"; adding to them means parsing first, and a non-numeric value
     * would make that parse fail.
     */
    private String availablePoint;
    private String floatingPoint;
    /**
     * pinExisted and otpVerified are strings too, not booleans, so tests on them are string
     * comparisons against whatever text the setter received.
     */
    private String pinExisted;
    private String totalVoucher;
    /**
     * expiringThisMonth, expiringNextMonth and expiringN2Month are separate strings; nothing here
     * sums them or checks them against availablePoint.
     */
    private String expiringThisMonth;
    private String expiringNextMonth;
    private String expiringN2Month;
    private String otpVerified;
    /**
     * Profile fields; identityType and identityNo are stored separately, so a caller changing one
     * must keep the other consistent itself.
     */
    private String identityType;
    private String identityNo;
    private String title;
    private String name;
    private String gender;
    private String race;
    /**
     * dob is free text; no date format is enforced here.
     */
    private String dob;
    private String address;
    private String postcode;
    private String state;
    private String country;
    /**
     * mobilePhone and email are stored as given, with no format check.
     */
    private String mobilePhone;
    private String email;
    private String designation;
    private String professionIndustry;

    /**
     * The no-argument constructor leaves every field null; the object is filled through setters.
     */
    public Member() {
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberTier() {
        return memberTier;
    }

    public void setMemberTier(String memberTier) {
        this.memberTier = memberTier;
    }

    public String getAvailablePoint() {
        return availablePoint;
    }

    public void setAvailablePoint(String availablePoint) {
        this.availablePoint = availablePoint;
    }

    /**
     * floatingPoint has no getter, so a value set here can't be read back through this class.
     */
    public void setFloatingPoint(String floatingPoint) {
        this.floatingPoint = floatingPoint;
    }

    public String getPinExisted() {
        return pinExisted;
    }

    public void setPinExisted(String pinExisted) {
        this.pinExisted = pinExisted;
    }

    public String getTotalVoucher() {
        return totalVoucher;
    }

    public void setTotalVoucher(String totalVoucher) {
        this.totalVoucher = totalVoucher;
    }

    public String getExpiringThisMonth() {
        return expiringThisMonth;
    }

    public void setExpiringThisMonth(String expiringThisMonth) {
        this.expiringThisMonth = expiringThisMonth;
    }

    public String getExpiringNextMonth() {
        return expiringNextMonth;
    }

    public void setExpiringNextMonth(String expiringNextMonth) {
        this.expiringNextMonth = expiringNextMonth;
    }

    public String getExpiringN2Month() {
        return expiringN2Month;
    }

    public void setExpiringN2Month(String expiringN2Month) {
        this.expiringN2Month = expiringN2Month;
    }

    public String getOtpVerified() {
        return otpVerified;
    }

    public void setOtpVerified(String otpVerified) {
        this.otpVerified = otpVerified;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    /**
     * Like floatingPoint, write-only through this class.
     */
    public void setProfessionIndustry(String professionIndustry) {
        this.professionIndustry = professionIndustry;
    }
}
