/*
 * Maps the join-team "data" object, which carries the joined team's details and the points
 * awarded.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.TeamDetails;

public class ChallengeJoinTeamResponse extends ApiResponse {
    private class Data {
        public int pointsAwarded;
        public TeamDetails teamDetails;
    }

    private Data data;

    public TeamDetails getTeamDetails() {
        return data.teamDetails;
    }

    /**
     * pointsAwarded is a primitive int, so it reads 0 when the JSON omits it.
     */
    public int getPointsAwarded() {
        return data.pointsAwarded;
    }
}
