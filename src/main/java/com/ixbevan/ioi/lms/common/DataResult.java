package com.ixbevan.ioi.lms.common;

/**
 * One entry of a lookup list returned by the web service: an id and its description.
 */
public class DataResult {
    private String id;
    private String description;

    public DataResult() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
