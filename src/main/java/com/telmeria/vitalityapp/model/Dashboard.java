/*
 * Holds dashboard summary values: points, bucks and vitality age as strings, overall and
 * current-year status ids, a list of levels, status progress fields and hero notifications.
 * Because the class is Serializable, Java serialization succeeds only if the Level and
 * HeroNotification elements are serializable too.
 */
package com.telmeria.vitalityapp.model;

import java.io.Serializable;
import java.util.List;

public class Dashboard implements Serializable {

    private String points;
    private String overallStatusId;
    private String currentYearStatusId;
    private String bucks;
    private String vitalityAge;
    private List<Level> levels;
    /**
     * A boxed Double, so it stays null when unset, and unboxing it without a null check throws.
     */
    private Double statusProgressBarValue;
    private String statusProgressText;
    /**
     * A primitive int, so a missing value reads as 0 rather than null.
     */
    private int statusProgressPoints;
    private List<HeroNotification> notifications;

    public String getPoints() {
        return points;
    }

    public String getOverallStatusId() {
        return overallStatusId;
    }

    public String getBucks() {
        return bucks;
    }

    public String getVitalityAge() {
        return vitalityAge;
    }

    public List<Level> getLevels() {
        return levels;
    }

    public String getCurrentYearStatusId() {
        return currentYearStatusId;
    }

    public Double getStatusProgressBarValue() {
        return statusProgressBarValue;
    }

    public String getStatusProgressText() {
        return statusProgressText;
    }

    public int getStatusProgressPoints() {
        return statusProgressPoints;
    }

    public List<HeroNotification> getNotifications() {
        return notifications;
    }
}
