/*
 * Carries a highlight's ID, description and three URL strings, and can travel between Android
 * components inside a Parcel. writeToParcel writes the five strings in a fixed order. CREATOR
 * rebuilds an object through the protected constructor, which reads them back in that same order.
 */
package com.ixbevan.ioi.lms.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyHighlight implements Parcelable {
    private String keyHighlightID;
    private String description;
    private String imageURL;
    private String externalURL;
    private String versionURL;

    public KeyHighlight() {
    }

    /**
     * The read order must match writeToParcel exactly. Because all five values are strings,
     * swapping two reads on one side silently moves each value into the neighbouring field.
     */
    protected KeyHighlight(Parcel in) {
        keyHighlightID = in.readString();
        description = in.readString();
        imageURL = in.readString();
        externalURL = in.readString();
        versionURL = in.readString();
    }

    /**
     * Android finds this field by its name when unparcelling, so it must stay public, static and
     * called CREATOR.
     */
    public static final Creator<KeyHighlight> CREATOR = new Creator<KeyHighlight>() {
        @Override
        public KeyHighlight createFromParcel(Parcel in) {
            return new KeyHighlight(in);
        }

        @Override
        public KeyHighlight[] newArray(int size) {
            return new KeyHighlight[size];
        }
    };

    public String getKeyHighlightID() {
        return keyHighlightID;
    }

    public void setKeyHighlightID(String keyHighlightID) {
        this.keyHighlightID = keyHighlightID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getExternalURL() {
        return externalURL;
    }

    public void setExternalURL(String externalURL) {
        this.externalURL = externalURL;
    }

    public String getVersionURL() {
        return versionURL;
    }

    public void setVersionURL(String versionURL) {
        this.versionURL = versionURL;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyHighlightID);
        dest.writeString(description);
        dest.writeString(imageURL);
        dest.writeString(externalURL);
        dest.writeString(versionURL);

    }
}
