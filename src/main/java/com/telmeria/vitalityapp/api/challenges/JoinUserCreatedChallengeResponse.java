/*
 * Post response for joining a challenge, where the JSON data field is a boolean read as whether
 * points were awarded.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.PostResponse;

public class JoinUserCreatedChallengeResponse extends PostResponse {
    @SerializedName("data")
    private boolean awardedPoints;

    public boolean hasAwardedPoints() {
        return awardedPoints;
    }
}
