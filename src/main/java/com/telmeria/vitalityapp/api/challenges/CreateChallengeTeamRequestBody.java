/*
 * Request body naming a new team for a challenge; equality and hashing cover both strings, with
 * null treated as a value.
 */
package com.telmeria.vitalityapp.api.challenges;

public class CreateChallengeTeamRequestBody {
    public String challengeId;
    public String teamName;

    public CreateChallengeTeamRequestBody(String challengeId, String teamName) {
        this.challengeId = challengeId;
        this.teamName = teamName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CreateChallengeTeamRequestBody)) return false;

        CreateChallengeTeamRequestBody that = (CreateChallengeTeamRequestBody) o;

        if (challengeId != null ? !challengeId.equals(that.challengeId) : that.challengeId != null)
            return false;
        // Two null team names count as equal, so two bodies whose fields are all null are equal.
        return teamName != null ? teamName.equals(that.teamName) : that.teamName == null;

    }

    @Override
    public int hashCode() {
        int result = challengeId != null ? challengeId.hashCode() : 0;
        // Null fields hash as 0, so an all-null body hashes to 0.
        result = 31 * result + (teamName != null ? teamName.hashCode() : 0);
        return result;
    }
}
