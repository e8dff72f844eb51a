/*
 * Response wrapper whose nested data object holds the team list that getTeams returns.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Team;

import java.util.List;

public class ChallengeTeamlistResponse extends ApiResponse {
    private Data data;

    private static class Data {
        List<Team> teams;
    }

    public List<Team> getTeams() {
        // If data is null, this throws NullPointerException.
        return data.teams;
    }
}
