/*
 * Groups a title with a list of Advertisement objects; the getter returns the stored list itself,
 * so changes a caller makes to it show in this Promotion.
 */
package com.ixbevan.ioi.lms.dao;

import java.util.ArrayList;

/**
 * A titled group of advertisements shown on the home page.
 */
public class Promotion {
    private String title;
    private ArrayList<Advertisement> advertisementList;

    public Promotion() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Advertisement> getAdvertisementList() {
        return advertisementList;
    }

    public void setAdvertisementList(ArrayList<Advertisement> advertisementList) {
        this.advertisementList = advertisementList;
    }
}
