package com.telmeria.vitalityapp.model;

import java.io.Serializable;

/**
 * A notification shown in the dashboard's hero pager and in the notifications list. The link is a
 * route for the fragment router or a web address, and may be null. The discard URL is sent back to
 * the server to discard this notification.
 */
public class HeroNotification implements Serializable {
    private String title;
    private String message;
    private String link;
    private String discardUrl;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public String getDiscardUrl() {
        return discardUrl;
    }

    /**
     * Two notifications are equal when all four fields match. Two null values count as a match.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeroNotification)) return false;

        HeroNotification that = (HeroNotification) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (link != null ? !link.equals(that.link) : that.link != null) return false;
        return discardUrl != null ? discardUrl.equals(that.discardUrl) : that.discardUrl == null;
    }

    /**
     * Built from the same fields as equals, so equal notifications always get the same hash.
     */
    @Override public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (discardUrl != null ? discardUrl.hashCode() : 0);
        return result;
    }
}
