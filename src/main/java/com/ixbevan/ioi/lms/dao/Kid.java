/*
 * Carries one kid's record as seven strings and makes it Parcelable: writeToParcel writes the
 * fields in a fixed order, and CREATOR hands the Parcel to the protected constructor, which reads
 * them back in that same order. memberID and status have setters only, so they are carried through
 * a parcel but not read back out through this class.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kid enrolled in the kids club. Passed to the edit dialog as a Parcelable.
 */
public class Kid implements Parcelable {
    private String memberID;
    private String kidsMemberID;
    private String name;
    private String myKidNo;
    private String gender;
    private String birthDate;
    private String status;

    public Kid() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Kid(Parcel in) {
        // The order here must match writeToParcel string for string; a field read out of step
        // shifts every later value, e.g. gender would receive birthDate.
        memberID = in.readString();
        kidsMemberID = in.readString();
        name = in.readString();
        myKidNo = in.readString();
        gender = in.readString();
        birthDate = in.readString();
        status = in.readString();
    }

    public static final Creator<Kid> CREATOR = new Creator<Kid>() {
        @Override
        public Kid createFromParcel(Parcel in) {
            return new Kid(in);
        }

        @Override
        public Kid[] newArray(int size) {
            // Only allocates the array; the framework fills each slot through createFromParcel.
            return new Kid[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberID);
        dest.writeString(kidsMemberID);
        dest.writeString(name);
        dest.writeString(myKidNo);
        dest.writeString(gender);
        dest.writeString(birthDate);
        dest.writeString(status);
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getKidsMemberID() {
        return kidsMemberID;
    }

    public void setKidsMemberID(String kidsMemberID) {
        this.kidsMemberID = kidsMemberID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMyKidNo() {
        return myKidNo;
    }

    public void setMyKidNo(String myKidNo) {
        this.myKidNo = myKidNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
