/*
 * Gson maps the top-level "data" array straight onto the team list, so the leaderboard is a plain
 * list of Team objects.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Team;

import java.util.List;

public class ChallengeLeaderboardResponse extends ApiResponse {
    @SerializedName("data")
    private List<Team> teams;

    public List<Team> getTeams() {
        return teams;
    }
}
