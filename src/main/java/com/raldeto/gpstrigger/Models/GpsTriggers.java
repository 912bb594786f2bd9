/*
 * Carries one trigger between MyDatabase, the list fragments, the create form and the service, all
 * as plain strings with no parsing. Coordinates such as "48.8566" and radius such as "200" stay
 * text until something reads them as numbers. The constructor sets every field except id, so getId
 * returns null until setId is called.
 */
package com.raldeto.gpstrigger.Models;

/**
 * One stored trigger. Every field is a string, as the database keeps it; the flags are "true" or
 * "false" and timeStamp is epoch milliseconds.
 */
public class GpsTriggers {
    /**
     * The only field the constructor leaves unset.
     */
    private String id;
    private String name;
    private String description;
    private String latitude;
    private String longitude;
    /**
     * Text as entered: a menu title such as "200", or "0.0" from the create form when none was
     * chosen.
     */
    private String radius;
    /**
     * May be "", for example when the create form saves with SMS turned off.
     */
    private String phone_no;
    private String notification;
    private String text_to_announce;
    private String alarm;
    /**
     * "false" puts the trigger in the scheduled list and "true" in the past list. The list
     * fragments compare with equals, so any other value shows in neither.
     */
    private String fired;
    /**
     * Set from System.currentTimeMillis() as text, for example "1700000000000".
     */
    private String timeStamp;

    public GpsTriggers(String name, String description, String latitude, String longitude, String radius,
                       String phone_no, String notification, String text_to_announce, String alarm,
                       String fired, String timeStamp) {
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.phone_no = phone_no;
        this.notification = notification;
        this.text_to_announce = text_to_announce;
        this.alarm = alarm;
        this.fired = fired;
        this.timeStamp = timeStamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getText_to_announce() {
        return text_to_announce;
    }

    public void setText_to_announce(String text_to_announce) {
        this.text_to_announce = text_to_announce;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getFired() {
        return fired;
    }

    public void setFired(String fired) {
        this.fired = fired;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Prints every field, including an id that may still be null, for logging.
        return "GpsTriggers{id=" + id + ", name=" + name + ", description=" + description
                + ", latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius
                + ", phone_no=" + phone_no + ", notification=" + notification
                + ", text_to_announce=" + text_to_announce + ", alarm=" + alarm
                + ", fired=" + fired + ", timeStamp=" + timeStamp + "}";
    }
}
