/*
 * One named day of history; Gson reads its activities from the JSON key activities into a list of
 * HistoryActivity.
 */
package com.telmeria.vitalityapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Day {

    @SerializedName("activities")
    private List<HistoryActivity> historyActivities;
    private String name;

    public List<HistoryActivity> getHistoryActivities() {
        return historyActivities;
    }

    public String getName() {
        return name;
    }

}
