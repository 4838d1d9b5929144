/*
 * Describes one payment method by four strings and makes it Parcelable, writing id, paymentId,
 * paymentName and logoUrl in that order and reading them back in the same order in the protected
 * constructor that CREATOR calls. The four-argument constructor fills all fields at once; the
 * empty one leaves them null for setters.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car-park payment method. Passed between the car-park screens as a Parcelable.
 */
public class PaymentType implements Parcelable {
    private String id;
    private String paymentId;
    private String paymentName;
    private String logoUrl;

    public PaymentType() {
    }

    /**
     * Arguments follow the same order as the fields are parcelled; id and paymentId are both
     * strings, so swapping them compiles but mixes them up.
     */
    public PaymentType(String id, String paymentId, String paymentName, String logoUrl) {
        this.id = id;
        this.paymentId = paymentId;
        this.paymentName = paymentName;
        this.logoUrl = logoUrl;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PaymentType(Parcel in) {
        id = in.readString();
        paymentId = in.readString();
        paymentName = in.readString();
        logoUrl = in.readString();
    }

    public static final Creator<PaymentType> CREATOR = new Creator<PaymentType>() {
        @Override
        public PaymentType createFromParcel(Parcel in) {
            return new PaymentType(in);
        }

        @Override
        public PaymentType[] newArray(int size) {
            return new PaymentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(paymentId);
        dest.writeString(paymentName);
        dest.writeString(logoUrl);
    }

    /**
     * id has a setter but no getter, so only paymentId is readable as an identifier.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
