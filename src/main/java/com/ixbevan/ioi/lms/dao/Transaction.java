/*
 * Holds one record as thirteen strings with no parsing or checks; amounts, points and dates stay
 * as text. Only merchantName, transNo, point, transType and txnDate have getters, so the other
 * eight fields can be set but not read through this class.
 */
package com.ixbevan.ioi.lms.dao;

/**
 * One row of the member's points history.
 */
public class Transaction {
    private String rowNum;
    private String txID;
    private String card;
    private String merchantName;
    private String location;
    private String level;
    private String billNo;
    private String transNo;
    private String salesAmt;
    /**
     * point is text such as "50"; summing rows means parsing each one, and a null or non-numeric
     * value fails there, not here.
     */
    private String point;
    private String transType;
    private String status;
    /**
     * txnDate is kept as given; sorting by it as a string orders correctly only if the text's
     * format sorts that way.
     */
    private String txnDate;

    public Transaction() {
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public void setTxID(String txID) {
        this.txID = txID;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setSalesAmt(String salesAmt) {
        this.salesAmt = salesAmt;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }
}
