package com.ixbevan.ioi.lms.dao;

/**
 * A gender choice in the kids dialogs' spinner; the spinner shows its label.
 */
public class Gender {
    private String shortName;
    private String label;

    public Gender(String shortName, String label) {
        this.shortName = shortName;
        this.label = label;
    }

    public String getShortName() {
        return shortName;
    }

    @Override
    public String toString() {
        return label;
    }
}
