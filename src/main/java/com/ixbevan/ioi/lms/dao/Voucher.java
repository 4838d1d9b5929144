/*
 * Holds one voucher record, made of eleven String fields plus a list of address strings, and lets
 * it be passed between Android components as a Parcel. writeToParcel writes the strings in a fixed
 * order and then the list. The Parcel constructor reads them back in the same sequence, since a
 * Parcel has no field names. Both lists must change together when a field is added or moved.
 * CREATOR is how Android rebuilds instances.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Voucher implements Parcelable {

    /**
     * 优惠券ID
     */
    private String voucherID;
    /**
     * 优惠券编号
     */
    private String voucherSerialNo;
    /**
     * 优惠券名称
     */
    private String voucherName;
    /**
     * 描述
     */
    private String voucherDesc;
    /**
     * 优惠券图片
     */
    private String voucherImage;
    /**
     * 商户logo
     */
    private String merchantLogo;
    /**
     * 使用条款
     */
    private String voucherTerms;
    /**
     * 优惠券有效期
     */
    private String voucherExpiry;
    /**
     * 商户名称
     */
    private String merchantName;
    /**
     * 兑换日期
     */
    private String redeemDate;
    /**
     * 数量
     */
    private String quantity;
    /**
     * 地址列表
     */
    private ArrayList<String> addressList;

    /**
     * Every field, including addressList, starts null until a setter or the Parcel constructor
     * fills it.
     */
    public Voucher() {
    }

    /**
     * Reads the eleven strings in write order and then the list, which comes last because
     * writeList came last. If a string field were read out of order, its value and every later one
     * would land in the wrong field.
     */
    protected Voucher(Parcel in) {
        this.voucherID = in.readString();
        this.voucherSerialNo = in.readString();
        this.voucherName = in.readString();
        this.voucherDesc = in.readString();
        this.voucherImage = in.readString();
        this.merchantLogo = in.readString();
        this.voucherTerms = in.readString();
        this.voucherExpiry = in.readString();
        this.merchantName = in.readString();
        this.redeemDate = in.readString();
        this.quantity = in.readString();
        // readArrayList returns a new ArrayList holding the elements written by writeList. If the
        // list was null when written, it reads back as null rather than as an empty list. The
        // class loader argument is used to resolve element types.
        this.addressList = in.readArrayList(String.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR to unparcel Voucher objects. newArray returns
     * an array of the requested size with null slots.
     */
    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor.
        dest.writeString(this.voucherID);
        dest.writeString(this.voucherSerialNo);
        dest.writeString(this.voucherName);
        dest.writeString(this.voucherDesc);
        dest.writeString(this.voucherImage);
        dest.writeString(this.merchantLogo);
        dest.writeString(this.voucherTerms);
        dest.writeString(this.voucherExpiry);
        dest.writeString(this.merchantName);
        dest.writeString(this.redeemDate);
        dest.writeString(this.quantity);
        // writeList writes the size and then each element with its type tag, so the list can hold
        // only values a Parcel can write, such as the Strings used here. A null list is recorded
        // as null.
        dest.writeList(this.addressList);
    }

    public String getVoucherID() {
        return voucherID;
    }

    public void setVoucherID(String voucherID) {
        this.voucherID = voucherID;
    }

    public String getVoucherSerialNo() {
        return voucherSerialNo;
    }

    public void setVoucherSerialNo(String voucherSerialNo) {
        this.voucherSerialNo = voucherSerialNo;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getVoucherDesc() {
        return voucherDesc;
    }

    public void setVoucherDesc(String voucherDesc) {
        this.voucherDesc = voucherDesc;
    }

    public String getVoucherImage() {
        return voucherImage;
    }

    public void setVoucherImage(String voucherImage) {
        this.voucherImage = voucherImage;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getVoucherTerms() {
        return voucherTerms;
    }

    public void setVoucherTerms(String voucherTerms) {
        this.voucherTerms = voucherTerms;
    }

    public String getVoucherExpiry() {
        return voucherExpiry;
    }

    public void setVoucherExpiry(String voucherExpiry) {
        this.voucherExpiry = voucherExpiry;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getRedeemDate() {
        return redeemDate;
    }

    public void setRedeemDate(String redeemDate) {
        this.redeemDate = redeemDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public ArrayList<String> getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList<String> addressList) {
        this.addressList = addressList;
    }
}
