/*
 * Value object for a notification with title, text and url, compared and hashed by all three
 * fields so equal notifications match in sets and map keys.
 */
package com.telmeria.vitalityapp.model;

public class VitalityNotification {
    private final String title;
    private final String text;
    private String url;

    public VitalityNotification(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    /**
     * Each field is compared with null equal only to null, so two notifications with the same
     * title and text but one null url differ.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VitalityNotification)) return false;

        VitalityNotification that = (VitalityNotification) o;

        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    /**
     * Hash over title, text and url with multiplier 31 and null counting as 0, consistent with
     * equals.
     */
    @Override public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
