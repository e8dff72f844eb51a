/*
 * Maps the team-search "data" object to its teams list, exposed by getTeams.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Team;

import java.util.List;

public class ChallengeSearchTeamsResponse extends ApiResponse {
    private static class Data {
        List<Team> teams;
    }

    private Data data;

    /**
     * Throws NullPointerException if the response had no data object.
     */
    public List<Team> getTeams() {
        return data.teams;
    }
}
