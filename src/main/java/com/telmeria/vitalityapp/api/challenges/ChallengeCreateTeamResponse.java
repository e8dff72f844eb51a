/*
 * Maps the "data" object of a create-team response and exposes its team id and awarded points.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;

public class ChallengeCreateTeamResponse extends ApiResponse {
    private Data data;

    public static class Data {
        private String teamId;
        private int pointsAwarded;
    }

    /**
     * Reads through data, so this throws NullPointerException if the response had no data object.
     */
    public String getTeamId() {
        return data.teamId;
    }

    public int getPointsAwarded() {
        return data.pointsAwarded;
    }
}
