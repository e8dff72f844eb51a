/*
 * Read-only record of one team member with name, team name, team id and an average kept as text;
 * Serializable so Java serialization can write it.
 */
package com.telmeria.vitalityapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamMember implements Serializable {
    /**
     * Filled by Gson from the JSON key "average_text".
     */
    @SerializedName("average_text")
    private String average;
    private String name;
    private String teamName;
    private String teamId;

    public String getAverage() {
        return average;
    }

    public String getName() {
        return name;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamId() {
        return teamId;
    }
}
