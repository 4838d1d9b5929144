/*
 * Holds a gift card's number, point value and add date as strings, and flattens them into a Parcel
 * and back so the object can travel in an Intent or Bundle; CREATOR rebuilds it through the
 * protected Parcel constructor.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift card added to the member's account. Passed to the success screen as a Parcelable.
 */
public class GiftCard implements Parcelable {
    private String cardNo;
    private String point;
    private String addCardDate;

    public GiftCard() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected GiftCard(Parcel in) {
        // Adding, removing or reordering a field needs the same change here and in writeToParcel,
        // or each later string lands in the wrong field.
        cardNo = in.readString();
        point = in.readString();
        addCardDate = in.readString();
    }

    public static final Creator<GiftCard> CREATOR = new Creator<GiftCard>() {
        @Override
        public GiftCard createFromParcel(Parcel in) {
            return new GiftCard(in);
        }

        @Override
        public GiftCard[] newArray(int size) {
            return new GiftCard[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNo);
        dest.writeString(point);
        dest.writeString(addCardDate);
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAddCardDate() {
        return addCardDate;
    }

    public void setAddCardDate(String addCardDate) {
        this.addCardDate = addCardDate;
    }
}
