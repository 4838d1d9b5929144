/*
 * Holds an ID, a text description and a Bitmap image, set either through the three-argument
 * constructor or field by field with setters. The no-argument constructor leaves all three null.
 */
package com.ixbevan.ioi.lms.dao;

import android.graphics.Bitmap;

/**
 * A plain holder with no Parcelable or database support.
 */
public class KeyFunction {
    private String keyFunctionID;
    private String description;
    /**
     * Held as a decoded Bitmap in memory, unlike the URL strings that the Parcelable holders in
     * this package carry.
     */
    private Bitmap image;

    public KeyFunction() {
    }

    public KeyFunction(String keyFunctionID, String description, Bitmap image) {
        this.keyFunctionID = keyFunctionID;
        this.description = description;
        this.image = image;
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

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
