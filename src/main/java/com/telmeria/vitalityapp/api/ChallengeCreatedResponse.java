/*
 * Exposes the challenge id and points flag from the nested data object; both getters throw
 * NullPointerException when data is absent.
 */
package com.telmeria.vitalityapp.api;

public class ChallengeCreatedResponse extends ApiResponse {

    private Data data;

    public String getChallengeId() {
        return data.challengeId;
    }

    public boolean hasAwardedPoints() {
        return data.pointsAwarded;
    }

    private static class Data {
        public String challengeId;
        public boolean pointsAwarded;
    }
}
