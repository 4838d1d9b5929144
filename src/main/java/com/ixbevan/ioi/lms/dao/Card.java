/*
 * Plain holder for one card's nine string fields. It is filled either field by field through
 * setters or all at once through the nine-argument constructor. With the no-argument constructor
 * every field starts null and stays null until set.
 */
package com.ixbevan.ioi.lms.dao;

/**
 * A membership card of the member. DaoSession registers it with CardDao, and ApplicationClass
 * also keeps the card list in the preferences as JSON, so it holds plain strings only.
 */
public class Card {
    private String memberId;
    private String cardNo;
    private String cardType;
    private String imageUrl;
    /**
     * The expiry date is held as received text; no parsing or date check happens here.
     */
    private String expiryDate;
    /**
     * Both flags are kept as strings. Nothing here turns them into booleans, so callers compare
     * the text themselves.
     */
    private String defaultFlag;
    private String hiddenFlag;
    private String privilegeInfo;
    /**
     * Also plain text, with no format enforced.
     */
    private String lastUsedDate;

    /**
     * Leaves every field null until the setters run.
     */
    public Card() {
    }

    /**
     * The parameter order is CardDao's column order, so CardDao.readEntity can pass columns 0 to 8
     * straight through, memberId first and lastUsedDate last. Reordering parameters here without
     * changing that call would put values in the wrong fields, and since all are String the
     * compiler would not notice.
     */
    public Card(String memberId, String cardNo, String cardType, String imageUrl, String expiryDate, String defaultFlag, String hiddenFlag, String privilegeInfo, String lastUsedDate) {
        this.memberId = memberId;
        this.cardNo = cardNo;
        this.cardType = cardType;
        this.imageUrl = imageUrl;
        this.expiryDate = expiryDate;
        this.defaultFlag = defaultFlag;
        this.hiddenFlag = hiddenFlag;
        this.privilegeInfo = privilegeInfo;
        this.lastUsedDate = lastUsedDate;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getHiddenFlag() {
        return hiddenFlag;
    }

    public void setHiddenFlag(String hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
    }

    public String getPrivilegeInfo() {
        return privilegeInfo;
    }

    public void setPrivilegeInfo(String privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    public String getLastUsedDate() {
        return lastUsedDate;
    }

    public void setLastUsedDate(String lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }
}
