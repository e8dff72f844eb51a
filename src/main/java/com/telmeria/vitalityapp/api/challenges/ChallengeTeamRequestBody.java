/*
 * Request body pairing a challenge id with a team id; equality and hashing compare both strings
 * and treat null as a value of its own.
 */
package com.telmeria.vitalityapp.api.challenges;

public class ChallengeTeamRequestBody {
    public String challengeId;
    public String teamId;

    public ChallengeTeamRequestBody(String challengeId, String teamId) {
        this.challengeId = challengeId;
        this.teamId = teamId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChallengeTeamRequestBody)) return false;

        ChallengeTeamRequestBody that = (ChallengeTeamRequestBody) o;

        // A null challengeId equals only another null challengeId; otherwise String.equals
        // decides.
        if (challengeId != null ? !challengeId.equals(that.challengeId) : that.challengeId != null)
            return false;
        return teamId != null ? teamId.equals(that.teamId) : that.teamId == null;

    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, so a body with challengeId null and teamId "a" hashes to 31 * 0 +
        // 97 = 97.
        int result = challengeId != null ? challengeId.hashCode() : 0;
        result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
        return result;
    }
}
