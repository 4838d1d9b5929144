/*
 * Holds one parking record as twelve String fields and lets it be passed between Android
 * components as a Parcel. Fee, point and time values are all plain Strings, so they arrive
 * unparsed. writeToParcel writes the fields in a fixed order and the Parcel constructor reads them
 * back in the same order, because a Parcel carries no field names. Adding, removing or reordering
 * a field means editing both lists in step. CREATOR is what Android uses to rebuild instances.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class Parking implements Parcelable {

    /**
     * 出站交易流水号
     */
    private String outTradeNo;
    /**
     * 车牌号
     */
    private String carNo;
    /**
     * 商场名
     */
    private String mallName;
    /**
     * 车位号
     */
    private String lotNo;
    /**
     * 优惠前费用
     */
    private String feeBeforeDiscount;
    /**
     * 优惠费用
     */
    private String discountFee;
    /**
     * 优惠后费用
     */
    private String feeAfterDiscount;
    /**
     * 会员余额积分
     */
    private String memberBalancePoint;
    /**
     * 进场时间
     */
    private String entryTime;
    /**
     * 停放时间
     */
    private String duration;
    /**
     * 出场分钟数
     */
    private String exitMinute;
    /**
     * 入口点
     */
    private String entryStation;

    /**
     * Every field starts null until a setter or the Parcel constructor fills it.
     */
    public Parking() {
    }

    /**
     * Each readString returns the next string in the Parcel, whatever field it was written for.
     * Reading in another order would shift values, for example putting the carNo text into
     * outTradeNo. Null fields survive the trip, because writeString and readString both carry
     * null.
     */
    protected Parking(Parcel in) {
        this.outTradeNo = in.readString();
        this.carNo = in.readString();
        this.mallName = in.readString();
        this.lotNo = in.readString();
        this.feeBeforeDiscount = in.readString();
        this.discountFee = in.readString();
        this.feeAfterDiscount = in.readString();
        this.memberBalancePoint = in.readString();
        this.entryTime = in.readString();
        this.duration = in.readString();
        this.exitMinute = in.readString();
        this.entryStation = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to unparcel Parking objects.
     * newArray gives it a typed array of the requested size, with every slot null.
     */
    public static final Creator<Parking> CREATOR = new Creator<Parking>() {
        @Override
        public Parking createFromParcel(Parcel in) {
            return new Parking(in);
        }

        @Override
        public Parking[] newArray(int size) {
            return new Parking[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor above: the twelve strings
        // must be read back in exactly this sequence.
        dest.writeString(this.outTradeNo);
        dest.writeString(this.carNo);
        dest.writeString(this.mallName);
        dest.writeString(this.lotNo);
        dest.writeString(this.feeBeforeDiscount);
        dest.writeString(this.discountFee);
        dest.writeString(this.feeAfterDiscount);
        dest.writeString(this.memberBalancePoint);
        dest.writeString(this.entryTime);
        dest.writeString(this.duration);
        dest.writeString(this.exitMinute);
        dest.writeString(this.entryStation);
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getLotNo() {
        return lotNo;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public String getFeeBeforeDiscount() {
        return feeBeforeDiscount;
    }

    public void setFeeBeforeDiscount(String feeBeforeDiscount) {
        this.feeBeforeDiscount = feeBeforeDiscount;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getFeeAfterDiscount() {
        return feeAfterDiscount;
    }

    public void setFeeAfterDiscount(String feeAfterDiscount) {
        this.feeAfterDiscount = feeAfterDiscount;
    }

    public String getMemberBalancePoint() {
        return memberBalancePoint;
    }

    public void setMemberBalancePoint(String memberBalancePoint) {
        this.memberBalancePoint = memberBalancePoint;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExitMinute() {
        return exitMinute;
    }

    public void setExitMinute(String exitMinute) {
        this.exitMinute = exitMinute;
    }

    public String getEntryStation() {
        return entryStation;
    }

    public void setEntryStation(String entryStation) {
        this.entryStation = entryStation;
    }
}
