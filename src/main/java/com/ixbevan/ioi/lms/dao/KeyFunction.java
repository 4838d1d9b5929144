package com.ixbevan.ioi.lms.dao;

import android.graphics.Bitmap;

/**
 * A plain holder with no Parcelable or database support. imageURL holds a Bitmap object, not a URL
 * string.
 */
public class KeyFunction {
    private String keyFunctionID;
    private String description;
    private Bitmap imageURL;

    public KeyFunction() {
    }

    public KeyFunction(String keyFunctionID, String description, Bitmap imageURL) {
        this.keyFunctionID = keyFunctionID;
        this.description = description;
        this.imageURL = imageURL;
    }

    public String getKeyFunctionID() {
        return keyFunctionID;
    }

    public void setKeyFunctionID(String keyFunctionID) {
        this.keyFunctionID = keyFunctionID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getImageURL() {
        return imageURL;
    }

    public void setImageURL(Bitmap imageURL) {
        this.imageURL = imageURL;
    }
}
