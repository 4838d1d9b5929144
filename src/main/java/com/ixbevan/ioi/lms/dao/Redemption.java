/*
 * Carries one redemption record as twelve String fields and lets it travel between Android
 * components as a Parcel. Amounts, points and dates are kept as plain Strings, with no parsing.
 * writeToParcel and the Parcel constructor handle the fields in the same fixed order, since a
 * Parcel stores values one after another without names. Any field change must be made in both
 * places in step. CREATOR is the entry point Android uses to rebuild the object.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class Redemption implements Parcelable {

    /**
     * 兑换交易流水号
     */
    private String redeemID;
    /**
     * 会员号
     */
    private String memberID;
    /**
     * 会员姓名
     */
    private String memberName;
    /**
     * 车牌号
     */
    private String carNo;
    /**
     * 车位号
     */
    private String lotNo;
    /**
     * 进场时间
     */
    private String entryDate;
    /**
     * 付款时间
     */
    private String paymentDate;
    /**
     * 付款方式
     */
    private String paymentType;
    /**
     * 兑换金额
     */
    private String redeemAmount;
    /**
     * 兑换点数
     */
    private String redeemPoint;
    /**
     * 地址
     */
    private String address;
    /**
     * SST 编号
     */
    private String sstID;

    /**
     * All fields start null until set.
     */
    public Redemption() {
    }

    /**
     * Reads the twelve strings in the order writeToParcel wrote them, redeemID first and sstID
     * last. The getters and setters below follow a different order, which has no effect on the
     * Parcel layout. A null field comes back as null.
     */
    protected Redemption(Parcel in) {
        this.redeemID = in.readString();
        this.memberID = in.readString();
        this.memberName = in.readString();
        this.carNo = in.readString();
        this.lotNo = in.readString();
        this.entryDate = in.readString();
        this.paymentDate = in.readString();
        this.paymentType = in.readString();
        this.redeemAmount = in.readString();
        this.redeemPoint = in.readString();
        this.address = in.readString();
        this.sstID = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling a Redemption. newArray returns
     * an array of the requested size, filled with nulls.
     */
    public static final Creator<Redemption> CREATOR = new Creator<Redemption>() {
        @Override
        public Redemption createFromParcel(Parcel in) {
            return new Redemption(in);
        }

        @Override
        public Redemption[] newArray(int size) {
            return new Redemption[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout. Inserting a field anywhere but in the same position
        // on both sides would shift every later value by one, for example paymentType would be
        // read into paymentDate.
        dest.writeString(this.redeemID);
        dest.writeString(this.memberID);
        dest.writeString(this.memberName);
        dest.writeString(this.carNo);
        dest.writeString(this.lotNo);
        dest.writeString(this.entryDate);
        dest.writeString(this.paymentDate);
        dest.writeString(this.paymentType);
        dest.writeString(this.redeemAmount);
        dest.writeString(this.redeemPoint);
        dest.writeString(this.address);
        dest.writeString(this.sstID);
    }

    public String getRedeemID() {
        return redeemID;
    }

    public void setRedeemID(String redeemID) {
        this.redeemID = redeemID;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getLotNo() {
        return lotNo;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getRedeemAmount() {
        return redeemAmount;
    }

    public void setRedeemAmount(String redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    public String getRedeemPoint() {
        return redeemPoint;
    }

    public void setRedeemPoint(String redeemPoint) {
        this.redeemPoint = redeemPoint;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSstID() {
        return sstID;
    }

    public void setSstID(String sstID) {
        this.sstID = sstID;
    }
}
