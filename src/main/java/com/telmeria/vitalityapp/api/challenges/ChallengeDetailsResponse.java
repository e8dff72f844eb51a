/*
 * Unwraps a "data" object holding the challenge, its teams and the team details, each exposed by
 * its own getter.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.Team;
import com.telmeria.vitalityapp.model.TeamDetails;

import java.util.List;

public class ChallengeDetailsResponse extends ApiResponse {
    private static class Data {
        Challenge challenge;
        List<Team> teams;
        TeamDetails teamDetails;
    }

    private Data data;

    /**
     * Every getter reads through data, so it works only on a response that had a data object. A
     * missing inner field just yields null.
     */
    public Challenge getChallengeDetails() {
        return data.challenge;
    }

    public List<Team> getTeams() {
        return data.teams;
    }

    public TeamDetails getTeamDetails() {
        return data.teamDetails;
    }
}
