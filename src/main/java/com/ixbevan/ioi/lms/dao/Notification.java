/*
 * Holds one notification row as a boxed Long id plus fifteen strings, and is the entity type
 * DaoSession registers with NotificationDao. Objects come either from the sixteen-argument
 * constructor or from the no-argument one followed by setters. Nothing is validated or parsed, so
 * dates and read status stay exactly as the strings that were stored.
 */
package com.ixbevan.ioi.lms.dao;

public class Notification {
    /**
     * Boxed so it can be null, unlike a primitive long; it is the only field that is not a String.
     */
    private Long id;
    private String sentID;
    private String notificationID;
    private String notificationTitle;
    private String outlet;
    private String notificationDescription;
    /**
     * DbOpenHelper adds these two columns when upgrading a database from version 1 to 4, so rows
     * stored before that upgrade hold 'DEFAULT_VAL' in both.
     */
    private String notificationAction;
    private String notificationURL;
    private String notificationType;
    private String notificationValue;
    private String cardGroup;
    private String cardType;
    /**
     * No format is enforced here, so any comparison of these dates is a string comparison unless
     * the caller parses them first.
     */
    private String startDate;
    private String endDate;
    private String notificationSentDate;
    /**
     * A String, not a boolean, so whatever value the data supplies is kept as is.
     */
    private String readStatus;

    /**
     * Leaves all sixteen fields null.
     */
    public Notification() {
    }

    /**
     * Argument order matters. Fifteen adjacent String parameters mean a swapped pair still
     * compiles and silently stores values in the wrong fields. notificationValue comes right after
     * notificationType here, even though its accessors sit near the end of the class.
     */
    public Notification(Long id, String sentID, String notificationID,
                        String notificationTitle, String outlet, String notificationDescription, String notificationAction, String notificationURL, String notificationType,
                        String notificationValue, String cardGroup, String cardType,
                        String startDate, String endDate, String notificationSentDate,
                        String readStatus) {
        this.id = id;
        this.sentID = sentID;
        this.notificationID = notificationID;
        this.notificationTitle = notificationTitle;
        this.outlet = outlet;
        this.notificationDescription = notificationDescription;
        this.notificationAction = notificationAction;
        this.notificationURL = notificationURL;
        this.notificationType = notificationType;
        this.notificationValue = notificationValue;
        this.cardGroup = cardGroup;
        this.cardType = cardType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.notificationSentDate = notificationSentDate;
        this.readStatus = readStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSentID() {
        return sentID;
    }

    public void setSentID(String sentID) {
        this.sentID = sentID;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public String getNotificationAction() {
        return notificationAction;
    }

    public void setNotificationAction(String notificationAction) {
        this.notificationAction = notificationAction;
    }

    public String getNotificationURL() {
        return notificationURL;
    }

    public void setNotificationURL(String notificationURL) {
        this.notificationURL = notificationURL;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getCardGroup() {
        return cardGroup;
    }

    public void setCardGroup(String cardGroup) {
        this.cardGroup = cardGroup;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getNotificationSentDate() {
        return notificationSentDate;
    }

    public void setNotificationSentDate(String notificationSentDate) {
        this.notificationSentDate = notificationSentDate;
    }

    public String getNotificationValue() {
        return notificationValue;
    }

    public void setNotificationValue(String notificationValue) {
        this.notificationValue = notificationValue;
    }

    /**
     * Returns the stored string unchanged, or null if neither the constructor nor the setter set
     * it.
     */
    public String getReadStatus() {
        return this.readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

}
