/*
 * Gson maps the top-level "data" object straight onto a single TeamDetails, so no wrapper class is
 * needed.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.TeamDetails;

public class ChallengeTeamDetailsResponse extends ApiResponse {
    @SerializedName("data")
    private TeamDetails teamDetails;

    public TeamDetails getTeamDetails() {
        return teamDetails;
    }
}
